package com.taltavik.newgameproject;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.platform.PlatformService;

/**
 * Builds the first view of the game. The splash is the view that runs Game.initAllSystems. The start
 * setting game.startView names another first view, by its view code or its class name (a screen
 * class opens in the gameplay view, 506); the game is then set up as the splash sets it up before
 * that view is built.
 */
public class GameStart {

    public static GameView createStartView() {
        String startView = System.getProperty("game.startView");
        if (startView == null) {
            return new ViewSplash();
        }
        PlatformService.startLoadingThread();
        ViewSplash.initGame();
        try {
            if (startView.matches("\\d+")) {
                // The event's level select (499) has no event to show at the start.
                int code = Integer.parseInt(startView);
                if (code != 499) {
                    Game.showViewByCode(code);
                }
                if (GameManager.currentView == null) {
                    throw new IllegalArgumentException("game.startView: no view has the code " + startView);
                }
                return GameManager.currentView;
            }
            Object start = Class.forName(startView).getConstructor().newInstance();
            if (start instanceof Screen) {
                Game.showViewByCode(506);
                ViewGameplay.replaceScreen((Screen) start);
                return GameManager.currentView;
            }
            return (GameView) start;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("game.startView: " + startView, e.getCause() != null ? e.getCause() : e);
        }
    }
}
