package com.taltavik.newgameproject;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taltavik.newgameproject.views.ViewLevelSelect;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The bundle download of BundleDownloadTest with no server at the address: the download view gives
 * up after its tries with the message, and the level map opens.
 */
public class BundleDownloadFailureTest {
    @Test(timeout = 240_000)
    public void noServerGivesTheMessageAndTheLevelMap() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("game.server", "http://127.0.0.1:" + closedPort);
        Object[] seen = BundleDownloadTest.requestMissionMap();
        assertTrue((Boolean) seen[0]);
        assertTrue("the level map opens", seen[1] instanceof ViewLevelSelect);
        assertTrue(((String) seen[3]).contains("No Internet Connection"));
        assertNull("nothing was unzipped", seen[2]);
        assertNull(seen[4]);
    }
}
