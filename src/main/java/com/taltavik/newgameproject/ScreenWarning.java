/*
 * Runs a warning overlay above live gameplay: each update advances the gameplay view and the
 * warning skeleton, and painting draws the map first and the skeleton in the GUI pass. Entering
 * the screen starts the show animation, and the completion callback chains the idle and hide
 * animations before activating the shared exit switch and clearing the screen.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;

public class ScreenWarning extends Screen {

    /**
     * Static, so one switch is shared by all instances; it must be set before the hide animation
     * completes.
     */
    public static Switch_v2 exitSwitch;
    public int showAnimId;
    public int idleAnimId;
    public int hideAnimId;
    /**
     * Must be assigned, along with the three animation ids, before the screen is entered, since
     * update, paintGUI and the play methods use it without a null check.
     */
    public SpineSkeleton warningSkeleton;

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {

        ViewGameplay.getInstance().drawMap(polygonSpriteBatch);
    }
    @Override
    public void paintGUI(PolygonSpriteBatch polygonSpriteBatch) {
        SpineSkeleton.render(polygonSpriteBatch, warningSkeleton.skeleton);
    }

    @Override
    public void onEnter() {
        Iterator<Player> itr = ViewGameplay.playerQuery.getPlayers().iterator();
        while (itr.hasNext()) {
            Player player = itr.next();
        }

        playShowAnimation();
    }

    @Override
    public void onExit() {
        Iterator<Player> itr = ViewGameplay.playerQuery.getPlayers().iterator();
        while (itr.hasNext()) {
            Player player = itr.next();
        }
    }

    @Override
    public void update() {
        // Gameplay keeps running beneath the warning rather than pausing.
        ViewGameplay.getInstance().updateGameplay();
        warningSkeleton.update();

    }

    public void playHideAnimation(){
        warningSkeleton.setAnimation(hideAnimId, 1);
    }

    public final void playShowAnimation(){
        warningSkeleton.setAnimation(showAnimId, 1);
    }

    public final void playIdleAnimation(){
        warningSkeleton.setAnimation(idleAnimId, 1);
    }

    public ScreenWarning(int id, GameView view) {
        super(id, view);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void onBackKeyPressed() {
    }

    @Override
    public void resetScreen() {

    }

    @Override
    public void keyPressed(int keyCode) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void onGameEvent(String otherGameEvent) {
    }

    @Override
    public void onInputPressed(int keyCode, int pointerId) {
    }

    @Override
    public void onInputReleased(int keyCode, int pointerId) {
    }

    @Override
    public void onAnimationEvent(int keyCode, float delta, String xy) {
    }

    @Override
    public void pointerPressed(int keyCode, int x, int y) {
    }

    @Override
    public void pointerDragged(int keyCode, int pointerId, int pressure) {
    }

    @Override
    public void pointerReleased(int keyCode, int x, int y) {
    }

    @Override
    public void onMenuOptionSelected(int keyCode, int pointerId, String[] options) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onAnimationComplete(int animationId) {
        // show -> idle -> hide, then activate the switch and close the screen
        if(animationId == showAnimId) {
            playIdleAnimation();
        } else if(animationId == idleAnimId) {
            playHideAnimation();
        } else if(animationId == hideAnimId) {
            exitSwitch.activate();
            ViewGameplay.replaceScreen(null);
        }
    }


}
