package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ScreenInputTest {

    private static class PlainScreen extends Screen {
        PlainScreen() {
            super(400, null, "test");
        }

        @Override
        public void deallocate() {
        }
    }

    // Gameplay goes on under overlays; a full screen such as the pause screen stops it.
    @Test
    public void onlyOverlaysLetGameplayRun() {
        Screen overlay = new PlainScreen() {
            @Override
            public boolean isOverlay() {
                return true;
            }
        };
        assertEquals(true, overlay.isReady());
        assertEquals(false, new PlainScreen().isReady());
    }
}
