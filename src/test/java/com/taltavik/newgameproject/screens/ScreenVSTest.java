package com.taltavik.newgameproject.screens;

import static com.taltavik.newgameproject.views.DressUpRoundTest.startRound;
import static com.taltavik.newgameproject.views.DressUpRoundTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Pixmap;
import com.esotericsoftware.spine.Bone;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/**
 * The versus intro (screen 436) of a PvP round, flagged as the results screen does after a level
 * that leads to PvP: it searches an opponent, settles on the round's theme, waits for start and
 * then hands on to the wardrobe, where the opponent changes its outfit every 100 frames, in the
 * last minute to the pieces of the round's outfit.
 */
public class ScreenVSTest {

    @Test(timeout = 240_000)
    public void versusIntroRunsThroughToTheRound() {
        int[] step = new int[1];
        int[] handOff = new int[1];
        int[] changes = new int[1];
        int[] stacked = new int[1];
        Apparel[] next = new Apparel[1];
        ArrayList<Object> worn = new ArrayList<>();
        try {
            GameRun.run(4000, frame -> {
                if (frame == 0) {
                    LevelInfo.isPVP = LevelInfo.ready = true;
                }
                startRound(frame);
                ViewGamePlayDressUp view = ViewGamePlayDressUp.instance;
                if (view == null || view.versusScreen == null) {
                    return false;
                }
                ScreenVS vs = view.versusScreen;
                if (step[0] == 0 && vs.skeleton.currentAnimation == vs.animThemeIdle2) {
                    assertTrue(ViewGamePlayDressUp.hasScreenOfType(436));
                    assertTrue(Arrays.asList(Game.namesCsvLines).contains(vs.aiName));
                    assertSame("the theme shown last is the round's", view.theme, vs.selectedTheme);
                    tap(vs.collision, "startBox");
                    step[0]++;
                } else if (step[0] == 1 && ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.panelScreen)) {
                    assertFalse(ViewGamePlayDressUp.hasScreenOfType(436));
                    assertEquals(vs.aiName, ViewGamePlayDressUp.randomHint);
                    handOff[0] = frame;
                    worn.addAll(view.opponentModel.wornApparels.items);
                    step[0]++;
                } else if (step[0] == 2) {
                    if (!worn.equals(view.opponentModel.wornApparels.items)) {
                        changes[0]++;
                        worn.clear();
                        worn.addAll(view.opponentModel.wornApparels.items);
                    }
                    if (frame > handOff[0] + 150) {
                        // In the last minute the opponent puts on the round's outfit, a piece at a time.
                        assertTrue("the opponent's outfit is stacked", ApparelManager.apparelStack.size() > 0);
                        next[0] = ApparelManager.apparelStack.last();
                        stacked[0] = ApparelManager.apparelStack.size();
                        view.pvpFrameCounter = 3500;
                        step[0]++;
                    }
                } else if (step[0] == 3 && view.pvpFrameCounter < 3500) {
                    assertEquals(stacked[0] - 1, ApparelManager.apparelStack.size());
                    assertTrue(view.opponentModel.wornApparels.contains(next[0]));
                    step[0]++;
                    return true;
                }
                return false;
            });
        } finally {
            LevelInfo.isPVP = LevelInfo.ready = false;
        }
        assertEquals(4, step[0]);
        assertTrue("the opponent changes at most twice in 150 frames: " + changes[0], changes[0] <= 2);
    }

    /**
     * The round draws the opponent where the category panel's opponent bone puts it: the pixels
     * there, as the frame just drawn holds them, change once it has put on the round's outfit.
     */
    @Test(timeout = 240_000)
    public void theOpponentIsDrawnAtItsBoneAsItsOutfitGrows() {
        byte[][] shots = new byte[2][];
        try {
            GameRun.run(4000, frame -> {
                if (frame == 0) {
                    LevelInfo.isPVP = LevelInfo.ready = true;
                }
                ViewGamePlayDressUp view = ViewGamePlayDressUp.instance;
                if (!startRound(frame)) {
                    if (view != null && view.versusScreen != null && view.versusScreen.skeleton.currentAnimation == view.versusScreen.animThemeIdle2) {
                        tap(view.versusScreen.collision, "startBox");
                    }
                    return false;
                }
                // A 60 x 110 box standing on the bone (GL rows bottom up).
                Bone bone = PanelManager.current.opponentModelPosition;
                Pixmap shot = Pixmap.createFromFrameBuffer((int) bone.getWorldX() - 30, (int) (GameManager.screenHeight - bone.getWorldY()), 60, 110);
                byte[] pixels = new byte[shot.getPixels().remaining()];
                shot.getPixels().get(pixels);
                shot.dispose();
                if (shots[0] == null) {
                    shots[0] = pixels;
                } else if (ApparelManager.apparelStack.size() > 0) {
                    // The last minute: the opponent puts on a piece of the round's outfit each frame.
                    view.pvpFrameCounter = 3500;
                } else {
                    shots[1] = pixels;
                    return true;
                }
                return false;
            });
        } finally {
            LevelInfo.isPVP = LevelInfo.ready = false;
        }
        assertNotNull("the opponent wore its whole outfit", shots[1]);
        assertFalse("the pixels at the opponent bone change", Arrays.equals(shots[0], shots[1]));
    }
}
