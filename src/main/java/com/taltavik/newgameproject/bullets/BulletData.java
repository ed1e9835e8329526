/*
 * Plain parameter holder for spawning a bullet or a debris piece. Because one instance is reused
 * for every shot, each set overload overwrites only its own fields and leaves every other field at
 * the value from the previous use. deallocate and release drop the object references but leave the
 * numbers, flags and strings in place.
 */
package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;

/**
 * Parameters a bullet or a debris piece is spawned from. One instance is refilled and reused by
 * its owner for every shot.
 */
public class BulletData {
    public float x;
    public float y;
    public float depth;
    public float angle;
    public float rotation;
    public float dirX;
    public float dirY;
    public float velocityX;
    public float velocityY;
    /**
     * Scale and speed multiplier start at 1 so that a fresh instance spawns at normal size and
     * speed.
     */
    public float scaleX = 1.0F;
    public float scaleY = 1.0F;
    public float speed;
    public float speedMultiplier = 1.0F;
    public float initialSpeed;
    public float initialDuration;
    public float homingDelay;
    public float lifeTime;
    public float targetSearchInterval;
    public float hp;
    public int animationId;
    public int impactEffectId;
    public int destroyableMode;
    public int eventBonus;
    public int trailSize;
    public int cameraShakeType;
    public int cameraShakeFrames;
    public int cameraShakeAmount;
    public int[] cameraShakeIds;
    public boolean isPlayerBullet;
    public boolean isHoming;
    public boolean hasGravity;
    public boolean bounceOffScreen;
    public boolean flipWithVelocity;
    public boolean followBoneRotation;
    public boolean useSkeletonAnimation;
    public boolean isReflectable;
    public boolean isAlternateImpact;
    public boolean isTripleJump;
    public String trailTexture;
    public String trailVfx;
    public String alternateTrailVfx;
    public Bone followBone;
    public Bone[] trailBones;
    public Entity owner;
    public Player player;
    public VFXData vfx;
    public VFXData bulletVfx;
    public VFXData hitVfx;
    public VFXData alternateHitVfx;
    public VFXData impactVfx;
    public VFXData alternateImpactVfx;
    public ArrayList<Integer> impactSoundIds;

    /**
     * A debris piece: position, velocity, scale and rotation.
     */
    public void set(float x, float y, float velocityX, float velocityY, float scaleX, float scaleY, float rotation) {
        // Only these seven fields change; speed, hit points, effects and the rest keep their
        // earlier values.
        this.x = x;
        this.y = y;
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
    }

    /**
     * A shot: position, scale, speed and its multiplier, camera shake, hit points, side and depth.
     */
    public void set(float x, float y, int scaleX, int scaleY, int speed, int speedMultiplier, int cameraShakeType, int hp, boolean isPlayerBullet, float depth) {
        // The int arguments are widened to float, so scale, speed and its multiplier can only be
        // whole numbers on this path.
        this.x = x;
        this.y = y;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.speed = speed;
        this.speedMultiplier = speedMultiplier;
        this.cameraShakeType = cameraShakeType;
        this.hp = hp;
        this.isPlayerBullet = isPlayerBullet;
        this.depth = depth;
    }

    /**
     * Only object references are cleared, so bones, owner, player and effects are not held between
     * uses. Numbers, flags, strings and the shake id array keep their values until overwritten.
     */
    public void deallocate() {
        followBone = null;
        trailBones = null;
        owner = null;
        player = null;
        vfx = null;
        bulletVfx = null;
        hitVfx = null;
        alternateHitVfx = null;
        impactVfx = null;
        alternateImpactVfx = null;
        impactSoundIds = null;
    }

    /**
     * Releasing does exactly what deallocate does.
     */
    public void release() {
        deallocate();
    }
}
