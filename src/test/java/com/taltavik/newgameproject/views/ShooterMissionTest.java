package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.PowerUpGoldenEgg;
import com.taltavik.newgameproject.PowerUps;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SmallHealthBar;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.enemies.Enemy;
import com.taltavik.newgameproject.idle.IdleDeliveryTutorial;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * Mission 3 from the start with the debug level select, after the delivery tutorial: its wave
 * brings the map's enemies in at their spawn points, a touch on one is the player's hit, which
 * its health bar shows, and the wave finishes once its enemies are killed.
 */
public class ShooterMissionTest {

    @Test(timeout = 240_000)
    public void aWaveComesAndItsEnemiesCanBeHit() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        int[] kills = new int[1];
        int[] since = new int[1];
        Enemy[] target = new Enemy[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                Storage.save("lastLoadedM", "3");
                IdleStorage.saveValue("tutorialStep", "999");
            }
            if (step[0] == 0 && inMission) {
                Wave wave = PolygonMap.waveMap.get("wave1");
                assertNotNull(wave);
                assertEquals(2, wave.entities.size());
                step[0] = 1;
            } else if (step[0] == 1 && PolygonMap.waveMap.get("wave1").currentEntity != null) {
                target[0] = (Enemy) PolygonMap.waveMap.get("wave1").currentEntity;
                since[0] = frame;
                step[0] = 2;
            } else if (step[0] == 2 && frame - since[0] == 5) {
                // The spawned enemy stands at its spawn point, alive and hit-testable.
                assertEquals(PolygonMap.entityMap.get(target[0].spawnLocations[0]).position.x, target[0].position.x, 0.01);
                assertEquals(2, target[0].health, 0.01);
                assertTrue("its bar shows it full", bar(target[0]).displayedHealth > 1.5f);
                kills[0] = ScoreManager.killCount;
                tap(target[0]);
                assertEquals("one hit of two", 1, target[0].health, 0.01);
                tap(target[0]);
                assertTrue(target[0].health <= 0);
                assertEquals(kills[0] + 1, ScoreManager.killCount);
                // A third touch on the dead enemy counts nothing.
                tap(target[0]);
                assertEquals(kills[0] + 1, ScoreManager.killCount);
                step[0] = 3;
            } else if (step[0] == 3 && target[0].isRemovedForSteam()) {
                assertNull("the dead enemy left its wave", target[0].wave);
                assertTrue("its bar drains", bar(target[0]).displayedHealth < 1);
                step[0] = 4;
            } else if (step[0] == 4 && PolygonMap.waveMap.get("wave1").spawnedCount == 2) {
                since[0] = frame;
                step[0] = 5;
            } else if (step[0] == 5 && frame - since[0] == 5) {
                // Both have come, but the wave waits while one of its enemies still lives.
                Wave wave = PolygonMap.waveMap.get("wave1");
                assertTrue("the wave still runs", wave.waveManager.activeWaves.contains(wave));
                target[0] = (Enemy) wave.currentEntity;
                tap(target[0]);
                tap(target[0]);
                assertTrue(target[0].health <= 0);
                step[0] = 6;
            } else if (step[0] == 6 && !PolygonMap.waveMap.get("wave1").waveManager.activeWaves.contains(PolygonMap.waveMap.get("wave1"))) {
                step[0] = 7;
            }
            return step[0] == 7;
        });
        assertEquals("the wave finished once its enemies were killed", 7, step[0]);
    }

    /**
     * Mission 3's golden egg bounces in the right half of the view; a touch on it breaks it, and
     * its break opens the golden egg pop-up over the gameplay. Mission 3 comes after mission 1,
     * left through the debug level select, whose images went with it: the pop-up's bar is loaded
     * again.
     */
    @Test(timeout = 240_000)
    public void aTouchOnTheGoldenEggOpensItsPopUp() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] quit = new int[1];
        int[] step = new int[1];
        GameRun.run(4000, frame -> {
            boolean ready = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
            }
            if (step[0] == 0 && ready) {
                Storage.save("lastLoadedM", "3");
                step[0] = 1;
            } else if (step[0] == 1 && GameplayMissionTest.quitToPicker(quit) && GameplayMissionTest.startInPicker()) {
                step[0] = 2;
            } else if (step[0] == 2 && GameManager.currentView instanceof ViewGameplay && ViewGameplay.isStackEmpty()) {
                PowerUpGoldenEgg egg = (PowerUpGoldenEgg) PolygonMap.entityMap.get("PowerUpGoldenEgg");
                GameRun.tap(Utility.toCameraScreenX(egg.position.x), Utility.toCameraScreenY(egg.position.y));
                assertEquals(PowerUpGoldenEgg.goldenEggBreakId, egg.animation.currentAnimation);
                assertTrue("the pop-up waits for the break", ViewGameplay.isStackEmpty());
                step[0] = 3;
            } else if (step[0] == 3 && !ViewGameplay.isStackEmpty()) {
                assertEquals(ViewGameplay.overlayScreen, ViewGameplay.screenStack.get(ViewGameplay.screenStack.size() - 1));
                for (Bitmap bar : new Bitmap[]{BitmapCacher.goldenEggBarBitmap, BitmapCacher.goldenEggFrameBitmap,
                        BitmapCacher.goldenEggFillBitmap, BitmapCacher.goldenEggSideFillBitmap}) {
                    assertNotEquals(0, bar.region.getTexture().getTextureObjectHandle());
                }
                step[0] = 4;
            }
            return step[0] == 4;
        });
        assertEquals(4, step[0]);
    }

    /**
     * Mission 3's power-up stays for its active time (8 s), then blinks for its blink time (2 s)
     * and goes.
     */
    @Test(timeout = 240_000)
    public void thePowerUpBlinksAndExpires() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] step = new int[1];
        int[] since = new int[1];
        PowerUps[] powerUp = new PowerUps[1];
        GameRun.run(4000, frame -> {
            boolean ready = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                Storage.save("lastLoadedM", "3");
                IdleStorage.saveValue("tutorialStep", "999");
            }
            if (step[0] == 0 && ready) {
                powerUp[0] = (PowerUps) PolygonMap.entityMap.get("PowerUpVariant1");
                assertTrue(powerUp[0].spawnTimer.isActive() && !powerUp[0].expiryTimer.isActive());
                step[0] = 1;
            } else if (step[0] == 1 && powerUp[0].expiryTimer.isActive()) {
                // Blinking: still there, not yet removed.
                assertFalse(powerUp[0].isRemovedForSteam());
                since[0] = frame;
                step[0] = 2;
            } else if (step[0] == 2 && powerUp[0].isRemovedForSteam()) {
                // Updated once a frame, its 2 s blink takes 120 frames.
                assertEquals(120, frame - since[0], 2);
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
    }

    /**
     * Mission 3 for a new player: a tap anywhere on the delivery tutorial's hint (here just
     * inside its lower edge) reaches what the hint points at, so each step is taken through its
     * hint, and step 4's tap starts the delivery person's delivery, whose sale moves the tutorial
     * on to step 5.
     */
    @Test(timeout = 240_000)
    public void eachDeliveryTutorialHintTakesItsStep() {
        System.setProperty("game.debugLevelSelect", "true");
        int[] reach = new int[1];
        int[] seen = new int[1];
        int[] since = new int[1];
        int[] tapped = new int[1];
        GameRun.run(4000, frame -> {
            boolean inMission = GameplayMissionTest.reachMission(frame, reach);
            if (frame == 0) {
                Storage.save("lastLoadedM", "3");
            }
            int step = IdleDeliveryTutorial.tutorialStep;
            if (step != seen[0]) {
                seen[0] = step;
                since[0] = frame;
            }
            if (inMission && step < 5 && tapped[0] != step && frame - since[0] >= 50) {
                CollisionSpine hint = ((ViewGameplay) GameManager.currentView).deliveryTutorial.tutorialCollision;
                GameRun.tap((hint.getLeft() + hint.getRight()) / 2, hint.getBottom() - 2);
                tapped[0] = step;
            }
            return step == 5;
        });
        assertEquals(5, IdleDeliveryTutorial.tutorialStep);
    }

    static SmallHealthBar bar(Enemy enemy) {
        SmallHealthBar bar = (SmallHealthBar) PolygonMap.entityMap.get(enemy.name.replace("enemyCustomAnim", "smallHealthBar"));
        assertEquals(enemy, bar.parent);
        return bar;
    }

    static void tap(Enemy enemy) {
        GameRun.tap(Utility.toCameraScreenX(enemy.position.x), Utility.toCameraScreenY(enemy.position.y - 40));
    }
}
