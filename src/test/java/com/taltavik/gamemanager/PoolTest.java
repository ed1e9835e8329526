package com.taltavik.gamemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PoolTest {

    // Wave spawn orders and AI names must not repeat until every entry has been used.
    @Test
    public void numberPoolGivesEveryItemOncePerRound() {
        NumberPool<Integer> pool = new NumberPool<>(new Integer[]{1, 2, 3, 4, 5});
        for (int round = 0; round < 3; round++) {
            Set<Integer> seen = new HashSet<>();
            for (int i = 0; i < 5; i++) {
                seen.add(pool.getNext());
            }
            assertEquals(5, seen.size());
        }
    }

    public static class Particle {
    }

    // Smoke trails spawn nothing when the pool is used up, and a returned object is handed out again.
    @Test
    public void objectPoolHandsOutOnlyFreeObjects() {
        ObjectPool pool = new ObjectPool();
        pool.createObjects(Particle.class, 2);
        Object first = pool.getObject(Particle.class);
        Object second = pool.getObject(Particle.class);
        assertNotNull(first);
        assertNotNull(second);
        assertNull(pool.getObject(Particle.class));

        pool.returnObject(first);
        pool.returnObject(first);
        pool.returnObject(new Particle());
        assertSame(first, pool.getObject(Particle.class));
        assertNull(pool.getObject(Particle.class));
        assertEquals(2, pool.objectMap.get(Particle.class).size());
    }
}
