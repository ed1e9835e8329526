package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.views.GameplayMissionTest;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.BinaryFileReader;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.Storage;
import com.taltavik.server.StandInServer;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

/**
 * A view is opened as Game.switchViewWithAds opens one (the current view let go, its code pending)
 * and asks for its mission's map, which lies in the bundle of mission 36 and not among the game's
 * files: the download view (999) shows while the bundle comes from the stand-in server, then the
 * game goes on to the view that was asked for.
 */
public class BundleDownloadTest {
    static final String MAP = "maps/episode1/area01/mission36/mission36.bin";
    static final File DATA = new File("stubs/com/taltavik/server/data");

    /**
     * Runs the game until the bundle request has ended in another view than 999; answers the views
     * seen after the request, the first line of the map as read then, the game's output and the
     * stored bundle record; the downloaded files and the record are then removed.
     */
    static Object[] requestMissionMap() {
        GameView[] asking = new GameView[1];
        boolean[] downloadShown = new boolean[1];
        String[] mapLine = new String[1];
        long[] deadline = new long[1];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(output, true));
        try {
            GameRun.run(Integer.MAX_VALUE, frame -> {
                GameView view = GameManager.currentView;
                if (asking[0] == null) {
                    if (!(view instanceof ViewGamePlayDressUp)) return false;
                    Gdx.files.local("assets_bundles_extracted").deleteDirectory();
                    Storage.remove("preloaded_assets_bundles");
                    AssetsBundleManager.initialize();
                    asking[0] = view;
                    GameManager.currentView = null;
                    view.deallocate();
                    GameManager.pendingViewId = 500;
                    deadline[0] = System.currentTimeMillis() + 60_000;
                    try {
                        assertNull("the map is not there yet", new BinaryFileReader(MAP).stream);
                    } catch (java.io.IOException e) {
                        throw new RuntimeException(e);
                    }
                    return false;
                }
                if (view == null) return System.currentTimeMillis() > deadline[0];
                if (view.viewId == 999) downloadShown[0] = true;
                if (view.viewId == 999 || view == asking[0]) return System.currentTimeMillis() > deadline[0];
                if (Gdx.files.local("assets_bundles_extracted/" + MAP).exists()) {
                    try {
                        mapLine[0] = new BinaryFileReader(MAP).readLine();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
                asking[0] = view;
                return true;
            });
        } finally {
            System.setOut(out);
            out.print(output);
        }
        String record = Storage.getValue("preloaded_assets_bundles", null);
        Storage.remove("preloaded_assets_bundles");
        Gdx.files.local("assets_bundles_extracted").deleteDirectory();
        Gdx.files.local("assets_bundles").deleteDirectory();
        return new Object[]{downloadShown[0], asking[0], mapLine[0], output.toString(), record};
    }

    @Test(timeout = 240_000)
    public void missingMissionAssetDownloadsItsBundleAndOpensTheAskedView() throws Exception {
        StandInServer server = StandInServer.start(0, DATA);
        System.setProperty("game.server", server.address());
        Object[] seen;
        try {
            seen = requestMissionMap();
        } finally {
            server.stop();
        }
        assertTrue("the download view shows meanwhile", (Boolean) seen[0]);
        assertTrue("the view that was asked for opens", seen[1] instanceof ViewGamePlayDressUp);
        assertEquals("=====###=====\n", seen[2]);
        String checksum = StandInServer.md5(Files.readAllBytes(new File(DATA, "bundles/maps_episode1_area01_mission36.zip").toPath()));
        assertEquals("maps_episode1_area01_mission36," + checksum, seen[4]);
    }

    /**
     * A new player (no restaurant saved) starts mission 36 from the debug level select: the
     * download view shows while its bundle comes, then the gameplay view is built with its map.
     */
    @Test(timeout = 240_000)
    public void newPlayersMissionDownloadsThenPlaysWithItsMap() throws Exception {
        StandInServer server = StandInServer.start(0, DATA);
        System.setProperty("game.server", server.address());
        System.setProperty("game.debugLevelSelect", "true");
        boolean[] downloadShown = new boolean[1];
        Object[] waiter = new Object[1];
        int[] reach = new int[1];
        try {
            GameRun.run(20_000, frame -> {
                boolean inMission = GameplayMissionTest.reachMission(frame, reach);
                if (frame == 0) {
                    Storage.save("lastLoadedM", "36");
                    Gdx.files.local("assets_bundles_extracted").deleteDirectory();
                    Storage.remove("preloaded_assets_bundles");
                }
                if (GameManager.currentView instanceof ViewDownloader) downloadShown[0] = true;
                if (inMission) waiter[0] = PolygonMap.entityMap.get("IdleWaiter");
                return inMission;
            });
        } finally {
            server.stop();
            Storage.remove("preloaded_assets_bundles");
            Gdx.files.local("assets_bundles_extracted").deleteDirectory();
            Gdx.files.local("assets_bundles").deleteDirectory();
        }
        assertTrue("the download view shows meanwhile", downloadShown[0]);
        assertNotNull("the map's restaurant is built", waiter[0]);
    }
}
