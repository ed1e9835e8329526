package com.taltavik.newgameproject.bullets;

import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;

/**
 * Parameters of a bullet trail: texture, the entity it follows (or one of its bones), how many
 * points long it is, how many frames the tail lingers, its width and its alpha (0-255).
 */
public class BulletTrailMetaData {
    public String texture;
    public Entity owner;
    public int size;
    public int duration;
    public Bone bone;
    public int width;
    public int alpha;

    public BulletTrailMetaData(String texture, Entity owner, int size, int duration, Bone bone) {
        this(texture, owner, size, duration, bone, 8, 255);
    }

    public BulletTrailMetaData(String texture, Entity owner, int size, int duration, Bone bone, int width, int alpha) {
        set(texture, owner, size, duration, bone, width, alpha);
    }

    public void set(String texture, Entity owner, int size, int duration, Bone bone, int width, int alpha) {
        this.texture = texture;
        this.owner = owner;
        this.size = size;
        this.duration = duration;
        this.bone = bone;
        this.width = width;
        this.alpha = alpha;
    }
}
