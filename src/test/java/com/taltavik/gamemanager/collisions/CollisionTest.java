/*
 * Checks CollisionPoly against points, boxes and segments, mostly with a right triangle whose
 * bounding box holds an empty corner, so answers taken from the bounds alone differ from answers
 * taken from the shape.
 */
package com.taltavik.gamemanager.collisions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taltavik.gamemanager.Point;

import org.junit.Test;

public class CollisionTest {

    // World triangle (100,100) (200,100) (100,200): its box is 100..200, but the corner beyond the
    // slope x + y = 300 is empty.
    private static CollisionPoly triangle() {
        // The local vertices are offset by the origin (100,100), and the four numbers match the
        // world extent 100..200 on both axes.
        return new CollisionPoly("t", new float[]{100, 100, 0}, new float[][]{{0, 0}, {100, 0}, {0, 100}}, 100, 200, 100, 200, null);
    }

    private static CollisionAABB box(float left, float top, float right, float bottom) {
        CollisionAABB box = new CollisionAABB(null);
        box.left = left;
        box.top = top;
        box.right = right;
        box.bottom = bottom;
        box.refresh();
        return box;
    }

    @Test
    public void boxAndPolygonMeetOnlyWhereTheirAreasOverlap() {
        CollisionPoly poly = triangle();
        // The box's nearest corner (170,170) sums to 340, past the slope's 300, so the box misses
        // even though it lies within the triangle's bounds; both call orders are checked.
        assertFalse(box(170, 170, 190, 190).collidesWith(poly));
        assertFalse(poly.collidesWith(box(170, 170, 190, 190)));
        assertTrue(box(120, 120, 140, 140).collidesWith(poly));
        assertTrue(poly.collidesWith(box(140, 90, 160, 110)));
        // A box that encloses the whole triangle still counts as meeting it.
        assertTrue(box(0, 0, 300, 300).collidesWith(poly));
        assertFalse(box(0, 0, 50, 50).collidesWith(poly));
    }

    @Test
    public void concavePolygonHoldsOnlyItsOwnArea() {
        // An L: the square 0..100 without its top-right quarter.
        CollisionPoly l = new CollisionPoly("l", new float[]{0, 0, 0},
                new float[][]{{0, 0}, {50, 0}, {50, 50}, {100, 50}, {100, 100}, {0, 100}}, 0, 100, 0, 100, null);
        assertTrue(l.containsPoint(25, 25));
        assertTrue(l.containsPoint(75, 75));
        // (75,25) lies in the removed quarter, x 50..100 and y 0..50.
        assertFalse(l.containsPoint(75, 25));
        assertFalse(l.containsPoint(150, 50));
    }

    @Test
    public void movedOriginMovesTheShape() {
        CollisionPoly poly = triangle();
        poly.origin[0] = 300;
        // update recomputes the world shape from the changed origin, so the triangle moves 200 to
        // the right.
        poly.update();
        assertFalse(poly.containsPoint(120, 120));
        assertTrue(poly.containsPoint(320, 120));
        assertEquals(300, poly.getLeft(), 0);
    }

    @Test
    public void segmentStopsAtTheNearestEdge() {
        Point start = new Point(), end = new Point(), hit = new Point();
        // The line x = 120 enters across the top edge at y 100 and leaves through the slope at y
        // 180. The nearer crossing is the hit, and start and end receive the ends of the crossed
        // edge.
        assertTrue(triangle().findIntersection(new Point(120, 50), new Point(120, 250), start, end, hit));
        assertEquals(120, hit.x, 0.001);
        assertEquals(100, hit.y, 0.001);
        assertEquals(100, start.y, 0);
        assertEquals(100, end.y, 0);
        assertFalse(triangle().findIntersection(new Point(0, 0), new Point(50, 50), start, end, hit));
    }

    @Test
    public void verticalLineGivesEachSurfaceWithItsSlope() {
        CollisionPoly poly = triangle();
        // Top edge at y 100 (flat) and the slope at y 150 (-45 degrees).
        assertArrayEquals(new float[]{100, 0, 150, -45}, poly.getPointsAtX(150), 0.001f);
        assertEquals(100, poly.getIntersectionY(150), 0.001);
        assertEquals(0, poly.getPointsAtX(250).length);
    }
}
