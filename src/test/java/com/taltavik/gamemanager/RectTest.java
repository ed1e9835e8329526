package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RectTest {
    // Sound and music nodes build their trigger area from (minX, maxY, width, minY - maxY), so the
    // height can be negative; the activator must still be found inside.
    @Test
    public void containsAcceptsSwappedEdges() {
        Rect area = new Rect(100, 300, 50, -200);
        assertTrue(area.contains(new Point(120, 200)));
        assertFalse(area.contains(new Point(120, 301)));
        assertFalse(area.contains(new Point(99, 200)));
    }

    // The map's update and removal rects are the camera rect scaled about its centre.
    @Test
    public void scaleKeepsTheCentre() {
        Rect rect = new Rect(0, 0, 100, 50);
        rect.scale(1.8f, 1.8f);
        assertEquals(50, rect.getCenterX(), 1e-4f);
        assertEquals(25, rect.getCenterY(), 1e-4f);
        assertEquals(180, rect.getWidth(), 1e-4f);
        assertEquals(90, rect.getHeight(), 1e-4f);
    }

    // The camera object rebuilds its rect edge by edge: moving an edge keeps the size.
    @Test
    public void setXAndYMoveTheRect() {
        Rect rect = new Rect(10, 20, 30, 40);
        rect.setX(100);
        rect.setY(200);
        assertEquals(130, rect.right, 0f);
        assertEquals(240, rect.bottom, 0f);
        rect.translate(-100, -200);
        assertEquals(0, rect.left, 0f);
        assertEquals(40, rect.bottom, 0f);
    }

    // Map positions come as two or three numbers.
    @Test
    public void pointFromMapPositionTakesZOnlyWhenGiven() {
        assertEquals(0, new Point(new float[]{1, 2}).z, 0f);
        assertEquals(3, new Point(new float[]{1, 2, 3}).z, 0f);
    }
}
