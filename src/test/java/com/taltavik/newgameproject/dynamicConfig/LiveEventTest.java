/*
 * Drives a whole live-event flow in one game run as a step machine. On each frame the callback
 * checks the step counter and the current view, acts once, then advances the step. Steps therefore
 * happen in strict order, and each one waits across frames until its view, sticker, prompt or
 * dialog has appeared. The run ends when step 8 is reached.
 */
package com.taltavik.newgameproject.dynamicConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.views.DressUpRoundTest;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.newgameproject.views.ViewLevelSelectEvent;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.GameRun;

import org.junit.Test;

/**
 * The live-ops server's event reaches the game at its start; its sticker shows on the hub, the
 * event's level-select spot; the sticker opens the intro prompt, whose play starts the event in
 * the event level select (499), where level 1 opens the round; back in the event level select,
 * YES in its exit dialog ends the event and opens the hub.
 */
public class LiveEventTest {

    @Test(timeout = 240_000)
    public void serverEventShowsItsStickerOnTheHubAndLeadsToItsLevel() throws Exception {
        // A one-element array lets the lambda advance the step it captures.
        int[] step = new int[1];
        GameRun.runOnStandIn("data", 4000, frame -> {
            // startRound is called on every frame, not just at the start, because its result is
            // checked again at step 4 for the event's round.
            boolean ready = DressUpRoundTest.startRound(frame);
            DynamicEventClient client = DynamicEventClient.instance;
            if (step[0] == 0 && ready) {
                // The event's spot is the hub, so the round screen carries no sticker.
                assertEquals("no sticker in the round", 0, client.eventButtons.size());
                // Step 1 waits until the view is a TabbedViewBase and the event1 sticker is
                // listed.
                Game.pushView(510);
                step[0] = 1;
            } else if (step[0] == 1 && GameManager.currentView instanceof TabbedViewBase && client.eventButtons.size() == 1) {
                GUIObjectAnimated sticker = client.eventButtons.get("event1");
                DressUpRoundTest.tap(sticker.collision, "buttonBox");
                step[0] = 2;
            } else if (step[0] == 2 && DynamicEventClient.isPromptShowing()) {
                DressUpRoundTest.tap(client.activePrompt.collision, "play");
                step[0] = 3;
            } else if (step[0] == 3 && GameManager.currentView instanceof ViewLevelSelectEvent) {
                // Pressing play made the server's event1 the current event.
                assertTrue(LiveEventManager.currentEvent.info.eventId.equals("event1"));
                ViewLevelSelectEvent map = (ViewLevelSelectEvent) GameManager.currentView;
                DressUpRoundTest.tap(map.levelButtons[0].collision, "levelBox");
                step[0] = 4;
            } else if (step[0] == 4 && ready && GameManager.currentView instanceof ViewGamePlayDressUp) {
                Game.pushView(499);
                step[0] = 5;
            } else if (step[0] == 5 && GameManager.currentView instanceof ViewLevelSelectEvent) {
                // Escape is sent as key down then key up through the current input processor,
                // which brings up the Exit dialog polled for in step 6.
                Gdx.input.getInputProcessor().keyDown(Input.Keys.ESCAPE);
                Gdx.input.getInputProcessor().keyUp(Input.Keys.ESCAPE);
                step[0] = 6;
            } else if (step[0] == 6 && GameRun.dialog("Exit") != null) {
                GameRun.press(GameRun.dialog("Exit"), "YES");
                step[0] = 7;
            } else if (step[0] == 7 && GameManager.currentView instanceof TabbedViewBase) {
                // YES ended the event, so currentEvent is cleared by the time the hub is back.
                assertNull("the event has ended", LiveEventManager.currentEvent);
                step[0] = 8;
            }
            return step[0] == 8;
        });
        // Fails if the run stopped before all eight steps had passed.
        assertEquals(8, step[0]);
    }
}
