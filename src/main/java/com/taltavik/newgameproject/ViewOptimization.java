/*
 * A debug screen of five buttons, each of which flips one public static flag, so a setting
 * outlives the screen and other code can read it. onTap finds the buttons under the touch, presses
 * them and toggles the flag whose name matches each button's label. onExit clears the gameplay
 * screen by replacing it with null.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Screen;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;

public class ViewOptimization extends Screen {
    /**
     * All five flags start false, and toggleFlag flips them.
     */
    public static boolean isDecoImageStopped;
    public static boolean isDecoPolygonStopped;
    public static boolean isAnimationUpdateStopped;
    public static boolean isAnimationPaintStopped;
    public static boolean isBoneTransformStopped;
    public ArrayList<GUIObject> guiObjects;

    /**
     * One button a flag, named and labelled as the flag that it toggles.
     */
    public ViewOptimization() {
        super(0, null);
        guiObjects = new ArrayList<>();
        String[] flags = {"stopDecoImage", "stopDecoPolygon", "stopAnimationUpdate", "stopBoneTransform", "stopAnimationPaint"};
        for (int i = 0; i < flags.length; i++) {
            // Button i is 400 by 80, centred horizontally at y = 100 + i * 100, so the third
            // button (i = 2) sits at y 300.
            guiObjects.add(GUIObject.createButton(i, flags[i], GameManager.screenWidth / 2f, 100 + i * 100, 400, 80));
        }
    }

    @Override
    public void update(PolygonSpriteBatch g) {
    }

    @Override
    public void render(PolygonSpriteBatch g) {
        for (int i = 0; i < guiObjects.size(); i++) {
            guiObjects.get(i).render(g);
        }
    }

    @Override
    public void onCommand(int type, int from, String[] data) {
    }

    @Override
    public void onTap(int num, int _x, int _y) {

        for (int i = 0; i < guiObjects.size(); i++) {

            // The loop does not stop at the first hit, so every button containing the point is
            // pressed and toggles its flag.
            if (guiObjects.get(i).contains(_x, _y)) {
                String id = guiObjects.get(i).label;
                guiObjects.get(i).press();

                toggleFlag(id);
            }

        }
    }

    /**
     * Labels are matched case-insensitively, and an unknown label changes nothing.
     */
    public final void toggleFlag(String idToCheck) {
        if (idToCheck.equalsIgnoreCase("stopDecoImage")) {
            isDecoImageStopped = !isDecoImageStopped;
        } else if (idToCheck.equalsIgnoreCase("stopDecoPolygon")) {
            isDecoPolygonStopped = !isDecoPolygonStopped;
        } else if (idToCheck.equalsIgnoreCase("stopAnimationUpdate")) {
            isAnimationUpdateStopped = !isAnimationUpdateStopped;
        } else if (idToCheck.equalsIgnoreCase("stopBoneTransform")) {
            isBoneTransformStopped = !isBoneTransformStopped;
        } else if (idToCheck.equalsIgnoreCase("stopAnimationPaint")) {
            isAnimationPaintStopped = !isAnimationPaintStopped;
        }
    }

    @Override
    public void onDrag(int num, int _x, int _y) {

    }

    @Override
    public void onExit(int command) {
        ViewGameplay.replaceScreen((Screen) null);
    }

    @Override
    public void onStateChanged(int state) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onTouchUp(int _x, int _y) {
    }

    @Override
    public void onPointerUp(int p, int _x, int _y) {
    }

    @Override
    public void deallocate() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

}
