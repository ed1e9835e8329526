package com.taltavik.newgameproject.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelButton;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.PanelManager;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/**
 * The dress-up round (view 500): a tap on the model opens the category of the box it hits; an
 * owned tile dresses the model at once, an unowned one is bought for its cost and then worn, and
 * one that costs more than the wallet holds is left to the coin shop; the game's sounds are
 * there from the first round.
 */
public class DressUpRoundTest {

    /**
     * The middle of the named box of a skeleton's collision, in screen units.
     */
    public static float[] centre(CollisionSpine collision, String name) {
        collision.refresh();
        for (int i = 0; i < collision.skeletonBounds.getBoundingBoxes().size; i++) {
            if (collision.skeletonBounds.getBoundingBoxes().get(i).getName().equals(name)) {
                FloatArray p = collision.skeletonBounds.getPolygons().get(i);
                float x = 0, y = 0;
                for (int j = 0; j < p.size; j += 2) {
                    x += p.get(j);
                    y += p.get(j + 1);
                }
                return new float[]{x * 2 / p.size, y * 2 / p.size};
            }
        }
        throw new AssertionError("no box " + name);
    }

    public static void tap(CollisionSpine collision, String box) {
        float[] at = centre(collision, box);
        GameRun.tap(at[0], at[1]);
    }

    /**
     * Frame 0 runs before the splash loads the game state, so what is stored there is what the
     * round starts from: no tutorial, the default skin, 1000 coins, nothing bought.
     */
    public static boolean startRound(int frame) {
        if (frame == 0) {
            Storage.save("showTutorialHand", "false");
            Storage.save("savedSkin", "DEFAULT");
            Storage.save("TotalCoinsCollected", "1000");
            for (String key : Storage.loadAll().keySet()) {
                if (key.endsWith("_purchased")) {
                    Storage.remove(key);
                }
            }
        }
        return GameManager.currentView instanceof ViewGamePlayDressUp && ViewGamePlayDressUp.screenStack.size() == 1
                && ViewGamePlayDressUp.screenStack.contains(ViewGamePlayDressUp.panelScreen);
    }

    static ApparelButton tile(String name) {
        for (int i = 0; i < PanelManager.apparelButtons.size(); i++) {
            if (PanelManager.apparelButtons.get(i).apparel.name.equals(name)) {
                return PanelManager.apparelButtons.get(i);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    /**
     * The texture that the model's slot of that name shows.
     */
    static Texture slotTexture(ViewGamePlayDressUp view, String slot) {
        return ((RegionAttachment) view.dressUpModel.spineSkeleton.skeleton.findSlot(slot).getAttachment()).getRegion().getTexture();
    }

    @Test(timeout = 240_000)
    public void modelBoxOpensItsCategoryAndTilesEquipOrBuy() {
        Apparel[] bought = new Apparel[1];
        Map<String, Texture> cute = new HashMap<>();
        int[] step = new int[1];
        GameRun.run(4000, frame -> {
            boolean ready = startRound(frame);
            if (frame == 0) {
                Storage.save("TotalCoinsCollected", "60");
            }
            ViewGamePlayDressUp view = ViewGamePlayDressUp.instance;
            if (!ready) {
                return false;
            }
            if (step[0] == 0) {
                assertNotNull("the click sound is loaded", SoundManager.getSound(157));
                tap(view.dressUpModel.collision, "topBox");
                assertTrue(PanelManager.activePanel == PanelManager.current.apparelPanel);
                assertEquals(Apparel.Type.TOP, PanelManager.current.openType);
                step[0]++;
            } else if (step[0] == 1) {
                // top_cute costs nothing: owned, so the tap dresses the model and spends nothing.
                ApparelButton free = tile("top_cute");
                tap(free.collision, "productButton_box");
                assertTrue(view.dressUpModel.apparels.contains(free.apparel));
                assertEquals(60, ScoreManager.getCoins(), 0);
                for (String part : free.apparel.attachmentPaths) {
                    cute.put(part, slotTexture(view, part));
                }
                step[0]++;
            } else if (step[0] == 2) {
                ApparelButton paid = tile("top_chic");
                bought[0] = paid.apparel;
                assertFalse(paid.apparel.purchased);
                tap(paid.collision, "productButton_box");
                assertEquals(60 - paid.apparel.cost, ScoreManager.getCoins(), 0);
                assertEquals("true", Storage.get("TOP_top_chic_purchased", "false"));
                step[0]++;
            } else if (step[0] == 3 && view.dressUpModel.apparels.contains(bought[0])) {
                // The purchase animation ends by dressing the model in the bought top; the 10
                // coins left don't buy the 30-coin jeans. The top leaves none of top_cute's parts on.
                for (Map.Entry<String, Texture> part : cute.entrySet()) {
                    assertNotSame(part.getKey(), part.getValue(), slotTexture(view, part.getKey()));
                }
                tap(view.dressUpModel.collision, "bottomBox");
                assertEquals(Apparel.Type.BOTTOM, PanelManager.current.openType);
                step[0]++;
            } else if (step[0] == 4) {
                ApparelButton dear = tile("jeans_casual");
                tap(dear.collision, "productButton_box");
                assertEquals(10, ScoreManager.getCoins(), 0);
                assertFalse(dear.apparel.purchased);
                assertSame(dear, ShopManagerV2.pendingListener);
                step[0]++;
                return true;
            }
            return false;
        });
        assertEquals(5, step[0]);
    }

    /**
     * Every model wears the same apparel objects: the results' model dressing in the AI's outfit
     * takes the Basic Top off its own copy, which leaves the player's Basic Top, put back on by
     * UNDO, drawn.
     */
    @Test(timeout = 240_000)
    public void aBasicTopPutBackOnOutlivesTheResultsModelsOutfit() {
        int[] step = new int[1];
        GameRun.run(4000, frame -> {
            ViewGamePlayDressUp view = ViewGamePlayDressUp.instance;
            if (step[0] == 0 && startRound(frame)) {
                tap(view.dressUpModel.collision, "topBox");
                step[0] = 1;
            } else if (step[0] == 1) {
                tap(tile("top_cute").collision, "productButton_box");
                tap(PanelManager.current.apparelPanel.collision, "returnBox");
                tap(PanelManager.current.categoryPanel.collision, "undoBox");
                assertTrue(view.dressUpModel.wornApparels.contains(ApparelManager.defaultTop));
                tap(PanelManager.current.categoryPanel.collision, "submitBox");
                step[0] = 2;
            } else if (step[0] == 2 && ViewGamePlayDressUp.hasScreenOfType(435)) {
                assertNotEquals(0, slotTexture(view, "CloathsTemp/topCloth").getTextureObjectHandle());
                step[0] = 3;
            }
            return step[0] == 3;
        });
        assertEquals(3, step[0]);
    }
}
