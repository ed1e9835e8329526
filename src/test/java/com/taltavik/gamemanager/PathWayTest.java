/*
 * Drives a shared walker entity along the three-node path (0,0), (100,0), (100,100) by asking the
 * path each frame for a direction and stepping speed units along it. It then checks where the
 * LOOP, ONCE and PING_PONG path types leave the walker.
 */
package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PathWayTest {

    private final Entity walker = new Entity() {
    };

    // Walks speed units a frame along the path's direction, as the enemies do.
    private static void walk(Entity entity, float speed, int frames) {
        for (int i = 0; i < frames; i++) {
            entity.velocity = entity.path.getNextVelocity(entity.position, entity.velocity, speed, null);
            // With speed 10 a unit direction moves the walker 10 units a frame, so 10 frames cover
            // one 100-unit leg.
            entity.position.x += entity.velocity.x * speed;
            entity.position.y += entity.velocity.y * speed;
        }
    }

    private PathWay follow(int pathType) {
        PathWay path = new PathWay("p", new float[][]{{0, 0}, {100, 0}, {100, 100}});
        walker.pathType = pathType;
        walker.path = path;
        path.startFollowing(walker, -1);
        return path;
    }

    @Test
    public void walkerVisitsTheNodesInOrder() {
        follow(PathWay.LOOP);
        walk(walker, 10, 10);
        assertEquals(100, walker.position.x, 0.001);
        assertEquals(0, walker.position.y, 0.001);
        walk(walker, 10, 10);
        assertEquals(100, walker.position.x, 0.001);
        assertEquals(100, walker.position.y, 0.001);
    }

    @Test
    public void onceStopsAtTheLastNodeAndPingPongTurnsBack() {
        follow(PathWay.ONCE);
        // 40 frames are 400 units, twice the path's length, yet the walker stays on the last node.
        walk(walker, 10, 40);
        assertEquals(100, walker.position.x, 0.001);
        assertEquals(100, walker.position.y, 0.001);

        // follow does not move the walker, so it is put back on the first node before the second
        // path starts.
        walker.position.set(0, 0);
        follow(PathWay.PING_PONG);
        // 20 frames reach (100,100), and the 5 frames after go back 50 units down the second leg
        // to (100,50).
        walk(walker, 10, 25);
        assertEquals(100, walker.position.x, 0.001);
        assertEquals(50, walker.position.y, 0.001);
    }

    @Test
    public void loopReturnsToTheFirstNode() {
        follow(PathWay.LOOP);
        walk(walker, 10, 20);
        walk(walker, 10, 5);
        // After (100,100) the next leg runs back to (0,0) on the diagonal, so 50 units move x by
        // 50/√2, about 35.4, which leaves x at about 64.6.
        assertEquals(100 - 50 / (float) Math.sqrt(2), walker.position.x, 0.5);
    }
}
