package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * A skeleton of a mission bundle (missions 36-380) is not among the game's files. Once its bundle
 * has been downloaded and unzipped in an earlier session, the skeleton loads from the extracted
 * copy; a missing file that belongs to no bundle is skipped. The bundle server's address is fixed
 * in the code, so no download is made here: mission380 has no later bundles to preload.
 */
public class AssetsBundleManagerTest {
    static final String SOURCE = "Images/GUI/Title/loadingCoin_skeleton/skeleton.";

    @Test(timeout = 240_000)
    public void extractedBundleSkeletonLoadsAndAnUnbundledMissingOneIsSkipped() {
        SkeletonResources[] loaded = new SkeletonResources[2];
        GameView[] views = new GameView[2];
        try {
            GameRun.run(3000, frame -> {
                if (!(GameManager.currentView instanceof ViewGamePlayDressUp)) {
                    return false;
                }
                // What an earlier session left: the unzipped bundle and its record.
                for (String ext : new String[]{"atlas", "skel", "png"}) {
                    Gdx.files.internal(SOURCE + ext).copyTo(Gdx.files.local("assets_bundles_extracted/maps/episode1/area01/mission380/coin/skeleton." + ext));
                }
                Storage.saveValue("preloaded_assets_bundles", "maps_episode1_area01_mission380,0123");
                AssetsBundleManager.initialize();

                views[0] = GameManager.currentView;
                loaded[0] = new SkeletonResources("maps/episode1/area01/mission380/coin", 1);
                loaded[1] = new SkeletonResources("maps/episode1/area01/mission01/coin", 1);
                views[1] = GameManager.currentView;
                return true;
            });
        } finally {
            Gdx.files.local("assets_bundles_extracted").deleteDirectory();
            Storage.remove("preloaded_assets_bundles");
        }
        assertNotNull("the bundled skeleton is read from the extracted bundle", loaded[0].skeletonData);
        assertTrue(loaded[0].atlas.getRegions().size > 0);
        assertTrue(AssetsBundleManager.isPreloaded("maps_episode1_area01_mission380"));
        assertNull("a missing file outside the bundles is skipped", loaded[1].skeletonData);
        assertSame("no download view opens", views[0], views[1]);
        assertEquals(500, views[1].viewId);
    }
}
