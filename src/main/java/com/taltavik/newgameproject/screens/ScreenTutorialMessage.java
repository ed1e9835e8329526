/*
 * Shows one tutorial pop-up built from message units. setMessage stores a primary and an alternate
 * unit list, sets the player's actions and plays "popUp" at popUpX/popUpY. onReset updates the
 * primary units and draw renders them relative to cameraPoint. GameGDX.useAltLayout selects the
 * list that is drawn. skeleton and cameraPoint are read here but not set, so they must be assigned
 * before a non-null unit list is reset or drawn.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.newgameproject.TutorialMessage;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

public class ScreenTutorialMessage extends Screen {

    public SpineSkeleton skeleton;
    /**
     * This starts at 0, so on a fresh screen setMessage with id 0 is ignored as a repeat.
     */
    public int messageId;
    public Bone cameraPoint;


    /**
     * This is the skeleton position applied by showPopUp each time a message is shown.
     */
    public float popUpX, popUpY;

    public ArrayList<TutorialMessage.ITutorialMessageUnit> tutorialUnits;
    public ArrayList<TutorialMessage.ITutorialMessageUnit> tutorialUnitsAlt;

    public ScreenTutorialMessage(int id, GameView view) {
        super(id, view);
    }

    @Override
    public void deallocate() {
        Deallocator.release(this, null, false);
    }

    /**
     * The parameter shadows the field, so any list can be updated, but onReset passes only the
     * primary one.
     */
    public final void updateUnits(ArrayList<TutorialMessage.ITutorialMessageUnit> tutorialUnits) {
        Iterator<TutorialMessage.ITutorialMessageUnit> iterator = tutorialUnits.iterator();
        while (iterator.hasNext()) {
            iterator.next().update();
        }
    }

    @Override
    public void onReset() {
        // Only the primary list is updated, even when the alternate layout is the one being drawn.
        if (tutorialUnits != null) {
            updateUnits(tutorialUnits);
            skeleton.refresh();
        }
    }

    @Override
    public void onEnter() {

    }

    @Override
    public void onExit() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onEvent(String s) {

    }

    @Override
    public void onDestroyed() {

    }

    @Override
    public void drawWorld(PolygonBatch batch) {

    }

    @Override
    public void draw(PolygonBatch batch) {
        // Drawing depends on tutorialUnits. A message with no alt list draws no units in the
        // alternate layout. cameraPoint must be set whenever tutorialUnits is
        // non-null.
        if (tutorialUnits != null){
            SpineSkeleton.draw(batch, skeleton.skeleton);
            // The unit offsets come from the cameraPoint bone's X and Y, read each frame.
            float camX = cameraPoint.getX();
            float camY = cameraPoint.getY();
            if (GameGDX.useAltLayout)
                drawUnits(batch, camX, camY, tutorialUnitsAlt);
            else
                drawUnits(batch, camX, camY, tutorialUnits);
        }
    }

    @Override
    public void onMessage(int id, int value, String[] values) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onTouchPressed(int pointer, int x, int y) {

    }

    @Override
    public void onTouchDragged(int pointer, int x, int y) {

    }

    @Override
    public void onTouchReleased(int pointer, int x, int y) {

    }

    @Override
    public void onKeyPressed(int i) {

    }

    @Override
    public void onScroll(int x, int y) {

    }

    @Override
    public void onAnimationStopped(int i) {

    }

    public final void showPopUp() {
        // The position is set before the animation starts, so the pop-up appears at the new place
        // from its first frame.
        skeleton.skeleton.setPosition(popUpX, popUpY);
        skeleton.setAnimation("popUp", false);
        skeleton.refresh();
    }

    public final void drawUnits(PolygonBatch batch, float camX, float camY, ArrayList<TutorialMessage.ITutorialMessageUnit> units) {
        // A null list draws nothing, which is how a message without an alternate list behaves in
        // that layout.
        if (units != null) {
            Iterator<TutorialMessage.ITutorialMessageUnit> iterator = units.iterator();
            while (iterator.hasNext()) {
                iterator.next().render((PolygonSpriteBatch) batch, camX, camY);
            }
        }
    }

    public void setMessage(ArrayList<TutorialMessage.ITutorialMessageUnit> tutorialUnits, ArrayList<TutorialMessage.ITutorialMessageUnit> tutorialUnitsAlt, int messageId, AG2Action[] actions) {
        // A repeated id is ignored. A call made while the camera is moving is dropped whole, and
        // messageId stays unchanged, so the same message can be sent again later.
        if (messageId != this.messageId && !CameraController.isMoving()) {
            // The player's actions change before the units are stored, and only when the message
            // is accepted.
            ViewGameplay.playerQuery.getPlayer().setActions(actions);
            this.tutorialUnits = tutorialUnits;
            this.tutorialUnitsAlt = tutorialUnitsAlt;
            this.messageId = messageId;
            // A null primary list clears the message: draw and onReset then skip all work, and no
            // pop-up plays.
            if (this.tutorialUnits != null) {
                showPopUp();
            }
        }
    }


}
