package com.taltavik.gamemanager;

import com.taltavik.newgameproject.Game;
import com.taltavik.platform.GameGDX;

/**
 * Switches the view on the render thread; callers may be on another thread.
 */
public class ChangeViewOnThread {

    public static void changeView(final int viewCode) {
        GameGDX.post(new Runnable() {
            @Override
            public void run() {
                Game.switchViewWithAds(viewCode);
            }
        });
    }
}
