package com.taltavik.newgameproject.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.cooking.ContainerSlot;
import com.taltavik.newgameproject.cooking.CustomContainer;
import com.taltavik.newgameproject.cooking.Customer;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.GameplayMissionTest;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelectEvent;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.PlatformService;

import org.junit.Test;

/**
 * A mission cleared by playing it, from the start with the debug setting and the stand-in server's
 * combo event (data folder missionEvent): the event's sticker shows in the round, its play opens
 * the event's level select, whose level (mission 4) the debug picker's START opens. Two dishes
 * served in a row reach the event's combo goal, and the level clears (404) once they reach the
 * customer: the level counts as cleared and the event's milestone is claimed; its reward shows and
 * is given, CLAIM closes it, and the event's complete prompt, showing the two dishes and the coins
 * they earned, ends the event for the hub with CONTINUE.
 */
public class MissionClearTest {

    @Test(timeout = 240_000)
    public void twoDishesInARowReachTheLiveEventsComboGoalAndClearTheLevel() throws Exception {
        System.setProperty("game.debugLevelSelect", "true");
        int[] step = new int[1];
        Level[] level = new Level[1];
        CookingChefLiveEvent[] event = new CookingChefLiveEvent[1];
        double[] coins = new double[1];
        int[] served = new int[2];
        GameRun.runOnStandIn("missionEvent", 8000, frame -> {
            if (frame == 0) {
                IdleStorage.saveValue("tutorialStep", "999");
            }
            boolean roundReady = DressUpRoundTest.startRound(frame);
            DynamicEventClient client = DynamicEventClient.instance;
            if (step[0] == 0 && roundReady && client.eventButtons.size() == 1) {
                DressUpRoundTest.tap(client.eventButtons.get("combo1").collision, "buttonBox");
                step[0] = 1;
            } else if (step[0] == 1 && DynamicEventClient.isPromptShowing()) {
                DressUpRoundTest.tap(client.activePrompt.collision, "play");
                step[0] = 2;
            } else if (step[0] == 2 && GameManager.currentView instanceof ViewLevelSelectEvent) {
                DressUpRoundTest.tap(((ViewLevelSelectEvent) GameManager.currentView).levelButtons[0].collision, "levelBox");
                step[0] = 3;
            } else if (step[0] == 3 && roundReady) {
                Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
                Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
                step[0] = 4;
            } else if (step[0] == 4 && GameplayMissionTest.startInPicker()) {
                step[0] = 5;
            } else if (step[0] == 5 && GameManager.currentView instanceof ViewGameplay && ViewGameplay.isStackEmpty()
                    && Customer.activeCustomers != null && Customer.activeCustomers.size() == 1) {
                // The customer of the event's level orders two drinks; a tap on the counter
                // makes one and serves it.
                level[0] = LevelInfo.getCurrentLevel();
                coins[0] = ScoreManager.getTotalCoins();
                served[0] = ScoreManager.getDishesServed();
                served[1] = ScoreManager.getLevelCoins();
                event[0] = LiveEventManager.currentEvent;
                assertTrue("the event's level", PolygonMap.getInstance().mapPaths[0].contains("mission04"));
                assertFalse(level[0].isCompleted());
                ContainerSlot slot = ((CustomContainer) PolygonMap.entityMap.get("CustomContainer_drinks")).slots.get(0);
                for (int i = 0; i < 2; i++) {
                    GameRun.tap(Utility.toCameraScreenX(slot.position.getWorldX()), Utility.toCameraScreenY(slot.position.getWorldY()));
                }
                step[0] = 6;
            } else if (step[0] == 6 && PauseScreenTest.top(404)) {
                // The event is passed: its reward screen stands over its complete screen.
                ScreenLevelClear clear = (ScreenLevelClear) ViewGameplay.clearScreen;
                assertTrue("the level is cleared", level[0].isCompleted());
                assertTrue("the milestone is claimed", event[0].areAllMilestonesClaimed());
                assertEquals("the level's coins and the milestone's 100", coins[0] + ScoreManager.getLevelCoins() + 100, ScoreManager.getTotalCoins(), 0);
                if (PlatformService.getAnimationName(clear.rewardPrompt.skeleton.currentAnimation).equals("giftOpen_1card")) {
                    DressUpRoundTest.tap(clear.rewardPrompt.collision, "close");
                    step[0] = 7;
                }
            } else if (step[0] == 7 && ((ScreenLevelClear) ViewGameplay.clearScreen).rewardPrompt == null) {
                // The complete prompt's DISHES and COINS: two drinks at 5 coins, the second
                // with 1 for the combo.
                assertEquals("dishes", served[0] + 2, ScoreManager.getDishesServed());
                assertEquals("coins", served[1] + 11, ScoreManager.getLevelCoins());
                DressUpRoundTest.tap(((ScreenLevelClear) ViewGameplay.clearScreen).eventPrompt.collision, "complete");
                step[0] = 8;
            } else if (step[0] == 8 && GameManager.currentView instanceof TabbedViewBase) {
                assertEquals("the event ends", null, LiveEventManager.currentEvent);
                step[0] = 9;
            }
            return step[0] == 9;
        });
        assertEquals(9, step[0]);
    }
}
