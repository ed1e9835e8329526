package com.taltavik.newgameproject.views;

import static com.taltavik.newgameproject.views.DressUpRoundTest.startRound;
import static com.taltavik.newgameproject.views.DressUpRoundTest.tap;
import static com.taltavik.newgameproject.views.DressUpRoundTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The tutorial hand of a first round points at one control a step; a tap beside it is swallowed,
 * and the tap on the photoshoot ends the tutorial for good.
 */
public class DressUpTutorialTest {

    @Test(timeout = 240_000)
    public void tutorialHandLeadsControlByControlToThePhotoshootAndEnds() {
        // Each row: the panel or tile tapped, its box, and the step the hand shows before the tap.
        // Each item put on moves the hand to the next category; the fourth leads to the photoshoot.
        Object[][] taps = {{"panel", "topBox", ViewGamePlayDressUp.categoryClick1Id}, {"top_cute", null, ViewGamePlayDressUp.clothingClickId},
                {"apparels", "returnBox", ViewGamePlayDressUp.returnClickId}, {"panel", "bottomBox", ViewGamePlayDressUp.categoryClick2Id},
                {"skirt_cute", null, ViewGamePlayDressUp.clothingClickId}, {"apparels", "returnBox", ViewGamePlayDressUp.returnClickId},
                {"panel", "hairstyleBox", ViewGamePlayDressUp.categoryClick3Id},
                {"hair_sassy", null, ViewGamePlayDressUp.clothingClickId}, {"apparels", "returnBox", ViewGamePlayDressUp.returnClickId},
                {"panel", "shoeBox", ViewGamePlayDressUp.categoryClick4Id}, {"heels_chic", null, ViewGamePlayDressUp.clothingClickId},
                {"apparels", "returnBox", ViewGamePlayDressUp.returnClickId}, {"panel", "photoshootBox", ViewGamePlayDressUp.photoShootClickId}};
        int[] step = new int[1];
        GameRun.run(6000, frame -> {
            boolean ready = startRound(frame);
            if (frame == 0) {
                Storage.save("showTutorialHand", "true");
            }
            ViewGamePlayDressUp view = ViewGamePlayDressUp.instance;
            if (step[0] == taps.length) {
                return ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.photoshootScreen);
            }
            if (!ready || view.tutorialTimer.isActive()) {
                return false;
            }
            Object[] next = taps[step[0]];
            assertEquals("step " + step[0], (int) next[2], view.tutorialSkeleton.currentAnimation);
            if (step[0] == 0) {
                // A tap beside the control the hand points at is swallowed.
                tap(PanelManager.current.categoryPanel.collision, "bottomBox");
                assertTrue(PanelManager.activePanel == PanelManager.current.categoryPanel);
            }
            if (next[1] == null) {
                tap(tile((String) next[0]).collision, "productButton_box");
            } else {
                tap((next[0].equals("panel") ? PanelManager.current.categoryPanel : PanelManager.current.apparelPanel).collision, (String) next[1]);
            }
            step[0]++;
            return false;
        });
        assertEquals(taps.length, step[0]);
        assertEquals("the tutorial is not shown again", "false", Storage.get("showTutorialHand", null));
        assertNull(ViewGamePlayDressUp.instance.tutorialSkeleton);
    }
}
