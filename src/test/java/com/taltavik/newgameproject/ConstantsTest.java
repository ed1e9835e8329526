/*
 * Checks the type-number rules in Constants. It covers which ids count as transports, moving
 * types, ground types, turrets and static enemies, and that id 380 falls under none of the special
 * enemy rules.
 */
package com.taltavik.newgameproject;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConstantsTest {

    @Test
    public void transportsAndParachutesMoveTheEnemiesOnThem() {
        // 34 is both a transport and a moving type, while 111 moves without being a transport, so
        // isMovingType covers more ids than isTransport.
        assertTrue(Constants.isTransport(34));
        assertTrue(Constants.isMovingType(34));
        assertTrue(Constants.isMovingType(111));
        assertFalse(Constants.isTransport(111));
        assertTrue(Constants.isGroundType(9991));
        // Neither id is both ground and moving: 34 is not ground and 9991 does not move.
        assertFalse(Constants.isGroundType(34) || Constants.isMovingType(9991));
    }

    @Test
    public void onlyTheBulletSpawnerIsAStaticShooter() {
        assertTrue(Constants.isTurretType(353));
        assertTrue(Constants.isStaticEnemy(353));
        // The map's enemies (EnemyCustomAnim, 380) fall, scroll and respawn as plain enemies.
        assertFalse(Constants.isStaticEnemy(380) || Constants.isBoss(380) || Constants.isMovingType(380));
        assertFalse(Constants.isExcludedFromRespawn(380));
    }
}
