/*
 * Sequences a dying entity's blasts over its bones. start arms a timer, and each update that sees
 * the timer fire blasts the next bone and re-arms the timer. After the last bone, one more firing
 * calls finish, which stops the sequence and plays the die effect at the owner's position.
 * boneIndex is the shared cursor: it picks the bone and, taken modulo, the blast effect. reset
 * rewinds it, while stop keeps it.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;

/**
 * Blasts played one bone after another over a dying entity, one every interval seconds, cycling
 * through the blast effects (VFX ids, or particle names in the particle form). After the last
 * bone the die effect plays on the entity and the sequence stops.
 */
public class DieExplosions {
    public Entity owner;
    public int[] blastIds;
    public String[] particleBlasts;
    public int dieVfxId;
    public String dieParticle;
    public Array<Bone> bones;
    public Timer blastTimer;
    /**
     * Next bone to blast, also used modulo the effect arrays; it stays past the last bone until
     * reset.
     */
    public int boneIndex;
    public boolean running;

    public DieExplosions(Entity owner, int[] blastIds, int dieVfxId, float interval, Array<Bone> bones) {
        this.owner = owner;
        this.blastIds = blastIds;
        this.dieVfxId = dieVfxId;
        this.bones = bones;
        blastTimer = new Timer(interval);
    }

    public DieExplosions(Entity owner, int[] blastIds, int dieVfxId, float interval, Array<Bone> bones, String[] particleBlasts, String dieParticle) {
        this(owner, blastIds, dieVfxId, interval, bones);
        this.particleBlasts = particleBlasts;
        this.dieParticle = dieParticle;
    }

    public void activate() {
        start();
    }

    public void start() {
        running = true;
        blastTimer.start();
    }

    public void startBlasts() {
        start();
    }

    public void stop() {
        running = false;
        blastTimer.stop();
    }

    public void reset() {
        stop();
        boneIndex = 0;
    }

    public void update() {
        // Nothing happens until start has run and the timer reports a firing.
        if (!running || !blastTimer.update()) return;
        // With 3 bones the blasts land on the first, second and third firings, and the fourth
        // firing calls finish, so the die effect comes one interval after the last blast.
        if (boneIndex < bones.size) {
            blast(bones.get(boneIndex));
            boneIndex++;
            blastTimer.start();
        } else {
            finish();
        }
    }

    public final void blast(Bone bone) {
        // Particle names take precedence over VFX ids. blast reads boneIndex before update
        // increments it, so with 2 names, bones 0 to 3 use names 0, 1, 0, 1.
        if (particleBlasts != null && particleBlasts.length > 0) {
            String name = particleBlasts[boneIndex % particleBlasts.length];
            ParticleFX.spawn(name, bone.getWorldX(), bone.getWorldY(), false, -1, 0, 1, true, 255, 255, 255, 255, bone, owner, false, false, true);
        } else if (blastIds.length > 0) {
            VFX.spawn(blastIds[boneIndex % blastIds.length], bone, false, 1, owner);
        }
    }

    public final void finish() {
        stop();
        // An empty or null particle name falls back to the VFX id, and an id of 0 spawns nothing.
        if (dieParticle != null && dieParticle.length() > 0) {
            ParticleFX.spawn(dieParticle, owner.position.x, owner.position.y, false, -1, 0, 1, true, 255, 255, 255, 255, null, owner, false, false, true);
        } else if (dieVfxId != 0) {
            VFX.spawn(dieVfxId, owner.position.x, owner.position.y, 1, owner);
        }
    }

    /**
     * Drops the references so the owner and its bones can be collected; a later update returns at
     * once because running is false.
     */
    public void deallocate() {
        stop();
        owner = null;
        bones = null;
        blastIds = null;
        particleBlasts = null;
    }
}
