package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ScreenInputTest {

    // Each screen overrides its own form of the input entries; the view only calls the common one.
    private static class RecordingScreen extends Screen {
        final List<String> calls = new ArrayList<>();

        RecordingScreen() {
            super(400, null, "test");
        }

        @Override
        public void onTouchDown(int pointer, int x, int y) {
            calls.add("onTouchDown " + x + "," + y);
        }

        @Override
        public void handleTouch(int pointer, int x, int y) {
            calls.add("handleTouch " + x + "," + y);
        }

        @Override
        public void onTouchReleased(int pointer, int x, int y) {
            calls.add("onTouchReleased");
        }

        @Override
        public void onKeyPressed(int keyCode) {
            calls.add("onKeyPressed " + keyCode);
        }

        @Override
        public void onBack() {
            calls.add("onBack");
        }

        @Override
        public void deallocate() {
        }
    }

    @Test
    public void commonEntriesReachTheFormsScreensOverride() {
        RecordingScreen screen = new RecordingScreen();
        screen.pointerPressed(0, 5, 6);
        screen.pointerReleased(0, 5, 6);
        screen.keyPressed(19, 0);
        screen.onBackPressed();
        assertEquals(List.of("onTouchDown 5,6", "handleTouch 5,6", "onTouchReleased", "onKeyPressed 19", "onBack"), screen.calls);
    }

    // Gameplay goes on under overlays; a full screen such as the pause screen stops it.
    @Test
    public void onlyOverlaysLetGameplayRun() {
        Screen overlay = new RecordingScreen() {
            @Override
            public boolean isOverlay() {
                return true;
            }
        };
        assertEquals(true, overlay.isReady());
        assertEquals(false, new RecordingScreen().isReady());
    }
}
