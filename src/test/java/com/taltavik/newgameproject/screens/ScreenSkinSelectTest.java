package com.taltavik.newgameproject.screens;

import static com.taltavik.newgameproject.views.DressUpRoundTest.startRound;
import static com.taltavik.newgameproject.views.DressUpRoundTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * The skin-tone picker (screen 438), opened from the wardrobe's skin button: a tone box stores the
 * tone and rebuilds the model on that tone's atlas, and save closes the picker, as does a tap on
 * nothing.
 */
public class ScreenSkinSelectTest {

    @Test(timeout = 240_000)
    public void skinButtonOpensThePickerAndAToneIsSavedAndWorn() {
        String[] body = new String[1];
        int[] step = new int[1];
        GameRun.run(4000, frame -> {
            if (step[0] == 0) {
                if (startRound(frame)) {
                    tap(PanelManager.current.categoryPanel.collision, "skinBox");
                    step[0]++;
                }
                return false;
            }
            ScreenSkinSelect picker = (ScreenSkinSelect) ViewGamePlayDressUp.skinSelectScreen;
            if (step[0] == 1 && picker.skeleton.currentAnimation == ScreenSkinSelect.animIdle) {
                assertTrue(ViewGamePlayDressUp.hasScreenOfType(438));
                tap(picker.collision, "darkBox");
                assertEquals("DARK", Storage.get("savedSkin", ""));
                assertEquals(ApparelManager.SKIN_TONE.DARK, Game.skinTone);
                RegionAttachment region = (RegionAttachment) ViewGamePlayDressUp.instance.dressUpModel
                        .spineSkeleton.skeleton.findSlot("body").getAttachment();
                body[0] = ((FileTextureData) region.getRegion().getTexture().getTextureData()).getFileHandle().path();
                tap(picker.collision, "saveBox");
                step[0]++;
            } else if (step[0] == 2 && !ViewGamePlayDressUp.hasScreenOfType(438) && ViewGamePlayDressUp.screenStack.size() == 1) {
                // The save animation ends by closing the picker, back to the wardrobe alone.
                tap(PanelManager.current.categoryPanel.collision, "skinBox");
                step[0]++;
            } else if (step[0] == 3 && picker.skeleton.currentAnimation == ScreenSkinSelect.animIdle) {
                // A tap on no box closes the picker as its close button does.
                GameRun.tap(2, 2);
                step[0]++;
            } else if (step[0] == 4 && !ViewGamePlayDressUp.hasScreenOfType(438) && ViewGamePlayDressUp.screenStack.size() == 1) {
                step[0]++;
                return true;
            }
            return false;
        });
        assertEquals(5, step[0]);
        assertTrue("the model wears the dark atlas: " + body[0], body[0].contains(ApparelManager.getSkinFolder(ApparelManager.SKIN_TONE.DARK)));
    }
}
