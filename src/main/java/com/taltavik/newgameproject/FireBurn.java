/*
 * Keeps a fire overlay attached to an owner entity: it copies the owner's position, draws one step
 * above it, and holds the skeleton bones whose names contain "fire" so debug rendering can mark
 * them. The constructor gathers the bones first and then aligns with the owner. Animation event 0
 * stops every particle timeline, and any other id flags the object for removal. release tears down
 * the bones, the owner and the particles under an isDisposed guard.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;

public class FireBurn extends GameObject {

    public Array<Bone> fireEffects;
    public ArrayList<ParticleFX> particles;
    public boolean isDisposed = false;
    public Entity owner;
    public boolean isRunning;

    /**
     * owner must be assigned before syncWithOwner, because that method reads owner.position,
     * owner.drawOrder and nothing else.
     */
    public FireBurn(Entity owner, Array<Bone> fireEffects) {
        super(431);
        this.owner = owner;
        collectFireEffects(fireEffects);
        syncWithOwner();
    }

    public void resetParticles() {
        isRunning = false;
        for (int i = 0; i < particles.size(); i++) {
            particles.get(i).stopTimeline();
        }
    }

    public void syncWithOwner() {
        position.set(owner.position.x, owner.position.y, owner.position.z);
        // One above the owner's draw order puts this object after the owner in draw order, so the
        // fire lies over it.
        drawOrder = owner.drawOrder + 1;
        // Clearing the remove flag lets a reused object that was flagged earlier stay alive after
        // it is synced again.
        setRemove(false);

        isRunning = false;
    }

    /**
     * Each call replaces both lists with new ones, so bones from an earlier call are dropped
     * rather than merged.
     */
    public final void collectFireEffects(Array<Bone> fireEffects) {
        this.fireEffects = new Array<Bone>();
        particles = new ArrayList<ParticleFX>();
        VFXData.parseAdditive("timelineFX/fire/fireBlast_human");

        Bone b;
        for (int i = 0; i < fireEffects.size; i++) {
            b = fireEffects.get(i);
            // The match is case-insensitive on the bone's toString, so "FireLeft" and "leftfire"
            // are both kept, while "flame" is not.
            if (b.toString().toLowerCase().contains("fire") == true) {
                this.fireEffects.add(b);
            }
        }
    }

    @Override
    public void onAnimationEvent(int id) {
        if (id == 0) {
            resetParticles();
        } else {
            setRemove(true);
        }
    }


    @Override
    public void renderDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {
        for (int i = 0; i < fireEffects.size; i++) {
            Bone fireEffect = fireEffects.get(i);

            // A point is drawn at every kept bone's world position, offset by the camera position.
            Bitmap.drawPoint(polygonSpriteBatch, fireEffect.getWorldX(), fireEffect.getWorldY(), cameraPosition, ColorRGBA.debugColor);
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public void updatePhysics() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onUpdateEnd() {

    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPosition) {

    }

    public static void onLoad() {
    }

    public static void onUnload() {
    }

    @Override
    public void release() {
        // isDisposed is true while the teardown below runs, so a nested release returns at once.
        // It is cleared at the end so a later release runs in full.
        if (isDisposed) {
            return;
        }
        isDisposed = true;

        fireEffects = null;
        if (owner != null) {
            // Releasing this overlay also releases the entity it is attached to.
            owner.release();
        }
        owner = null;

        if (particles != null) {
            for (int i = 0; i < particles.size(); i++) {
                if (particles.get(i) != null) {
                    particles.get(i).release();
                }
            }
            particles.clear();
        }
        particles = null;

        super.release();
        isDisposed = false;
    }

    @Override
    public void onMessage(int messageReceived, float extraFloat, String extraString) {

    }

    @Override
    public void initHPBar() {
        // The bounds are copied from the owner, so owner must be non-null; after release it is
        // null.
        minX = owner.minX;
        maxX = owner.maxX;
        maxY = owner.maxY;
        minY = owner.minY;
    }

}
