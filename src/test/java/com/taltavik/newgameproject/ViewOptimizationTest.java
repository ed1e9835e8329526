package com.taltavik.newgameproject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.GUIObject;

import org.junit.Test;

/**
 * A tap on a button of the debug screen toggles the flag the button is named after, and only that
 * one; a tap on nothing changes nothing.
 */
public class ViewOptimizationTest {

    @Test
    public void aTapTogglesTheButtonsFlag() {
        ViewOptimization screen = new ViewOptimization();
        GUIObject animationPaint = screen.guiObjects.get(4);
        boolean before = ViewOptimization.isAnimationPaintStopped;
        screen.onTap(0, (int) animationPaint.getX(), (int) animationPaint.getY());
        assertTrue(before != ViewOptimization.isAnimationPaintStopped);
        assertFalse(ViewOptimization.isDecoImageStopped || ViewOptimization.isBoneTransformStopped);
        screen.onTap(0, 5, 5);
        screen.onTap(0, (int) animationPaint.getX(), (int) animationPaint.getY());
        assertTrue(before == ViewOptimization.isAnimationPaintStopped);
    }
}
