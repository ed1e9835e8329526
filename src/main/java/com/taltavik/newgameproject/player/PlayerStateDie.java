/*
 * Death state. On entry it stops the player, starts a camera shake if asked to, and logs a
 * PlayerDie analytics event with lives, level, unlocked level and position. getNextState advances
 * a Timer built with 1.2 by player.deltaTime; when it reports done, the player is flipped and its
 * animation stopped. getDeathNextState returns null here. Event 169 plays one random death sound
 * per entry.
 */
package com.taltavik.newgameproject.player;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class PlayerStateDie extends PlayerStateMoveAbstract
{
    public boolean deathSoundPlayed;
    public Entity deathEntity;
    public boolean shakeCamera;
    public Timer deathTimer;

    public PlayerStateDie(Player player, PlayerStateManager manager)
    {
        super(player, manager);

        this.stateId = 8;
        deathTimer = new Timer(1.2f);
    }

    @Override
    public void onEvent(int eventID) {}

    @Override
    public void onEventData(int eventID, float eventData1, String eventData2)     //only one event: Death-sound
    {
        // onEnter resets deathSoundPlayed, so the sound plays at most once per entry even if event
        // 169 arrives repeatedly.
        if(eventID == 169 && !deathSoundPlayed)
        {
            deathSoundPlayed = true;
            SoundManager.playSound(PlatformService.getRandom(361, 363), false);
        }
    }

    @Override
    public void onEnter(PlayerState prevState)
    {
        deathSoundPlayed = false;
        player.movementSpeed = 0;
        player.velocity = 0;			//stop player

        // A shake starts only when shakeCamera is set and none is already running, so an ongoing
        // shake is not restarted.
        if(shakeCamera && !CameraController.isShaking())
        {
            CameraController.startShake();
        }

        logDeath();
    }

    @Override
    public PlayerState getNextState()
    {
        if(deathTimer.update(player.deltaTime))
        {
            deathTimer.stop();
            player.flipped = true;
            player.animation.stop();
        }
        return getDeathNextState();
    }

    public PlayerState getDeathNextState(){ return null; }

    @Override
    public void onExit(PlayerState nextState)
    {
        deathEntity = null;
    }

    public final void logDeath()
    {
        // Any exception while building or sending the event is caught and logged, so a logging
        // failure does not stop the state from entering.
        try
        {
            final DictionaryKeyValue properties = new DictionaryKeyValue();
            properties.put("lives", "" + PlayerProfile.getLives());
            // The level entry is added only when a current level exists.
            if (LevelInfo.getCurrentLevel() != null)
                properties.put("level", "" + LevelInfo.getCurrentLevel().getId());
            properties.put("unlockedLevel", LevelInfo.getLastUnlocked());
            properties.put("playerPosition", player.position);
            AnalyticsManager.logEvent("PlayerDie", properties, false);
        }
        catch (final Exception e)
        {
            try
            {
                Debug.log("Error while logging event");
            }
            catch (final Exception e1)
            {
                Debug.log("Error While Creating Analytics Die Event");
            }
        }
    }

    @Override
    public void beforeMove() {}

    @Override
    public void afterMove() {}

    @Override
    public void update() {
        // The updating flag blocks re-entrant calls while this update is running.
        if(updating)
            return;

        updating = true;

        // The entity is destroyed once and then nulled, so later updates skip it.
        if(deathEntity != null)
        {
            deathEntity.destroy();
            deathEntity = null;
        }

        super.update();
        updating = false;
    }
}
