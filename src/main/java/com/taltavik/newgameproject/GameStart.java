package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.views.ViewSplash;

/**
 * Builds the first view of the game. The splash is the view that runs Game.initAllSystems.
 */
public class GameStart {

    public static GameView createStartView() {
        return new ViewSplash();
    }
}
