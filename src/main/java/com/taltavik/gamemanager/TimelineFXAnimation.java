/*
 * Wraps a libGDX particle effect so an entity can play it like any other Animation. The outer
 * class forwards setAnimation, stop, update and deallocate to one inner Effect, which loads the .p
 * file and its images. If the file or Gdx.files is missing, Effect keeps particles null and every
 * method becomes a no-op. Effect records each emitter's loaded angle and rotation ranges so later
 * turns are measured from them. draw places the emitters just before drawing, so moving the owner
 * needs no extra call.
 */
package com.taltavik.gamemanager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.collisions.CollisionAABB;

/**
 * A particle effect for an entity, loaded from rootPath + effectName + ".p" with its images in
 * rootPath. effect and timeline are the same effect under the two names its owners use.
 */
public class TimelineFXAnimation extends Animation {

    public Entity owner;

    public TimelineFXAnimation(String rootPath, String effectName, Entity owner) {
        this.owner = owner;
        effect = new Effect(rootPath, effectName, owner);
        timeline = effect;
    }

    @Override
    public void setAnimation(int id, boolean loop, int loopCount) {
        // Only the id is recorded. Calling this again restarts the effect from its first particle.
        currentAnimation = id;
        effect.setLooping(loop);
        effect.start();
    }

    @Override
    public void stop() {
        // allowCompletion lets live particles finish instead of removing them at once.
        effect.stop();
    }

    @Override
    public void update() {
        // Always advances 1/60 s per call, whatever the game's time scale.
        effect.update(Timer.FRAME);
    }

    @Override
    public void deallocate() {
        // The Effect keeps its own owner reference, so only this wrapper forgets the entity.
        effect.dispose();
        owner = null;
    }

    /**
     * One particle effect. It stands at its owner's position, or where setPosition put it, plus
     * the offset.
     */
    public static class Effect {

        public ParticleEffect particles;
        public CollisionAABB collision;
        private final Entity owner;
        private Point position;
        private float offsetX;
        private float offsetY;
        private float[][] baseAngles;
        private float[][] baseRotations;

        public Effect(String rootPath, String effectName, Entity owner) {
            this.owner = owner;
            // Gdx.files is null when no libGDX application is running; the effect then stays empty
            // rather than failing.
            FileHandle file = Gdx.files == null ? null : Gdx.files.internal(rootPath + effectName + ".p");
            if (file == null || !file.exists()) {
                Debug.log("Particle effect not found: " + rootPath + effectName);
                return;
            }
            particles = new ParticleEffect();
            particles.load(file, Gdx.files.internal(rootPath));
            int count = particles.getEmitters().size;
            baseAngles = new float[count][];
            baseRotations = new float[count][];
            for (int i = 0; i < count; i++) {
                ParticleEmitter emitter = particles.getEmitters().get(i);
                // Only the high range is stored and shifted; the low angle range keeps its loaded
                // value.
                baseAngles[i] = new float[]{emitter.getAngle().getHighMin(), emitter.getAngle().getHighMax()};
                baseRotations[i] = new float[]{emitter.getRotation().getHighMin(), emitter.getRotation().getHighMax()};
            }
        }

        public void start() {
            if (particles != null) {
                particles.start();
            }
        }

        public void stop() {
            if (particles != null) {
                particles.allowCompletion();
            }
        }

        public void setLooping(boolean looping) {
            if (particles == null) {
                return;
            }
            for (ParticleEmitter emitter : particles.getEmitters()) {
                emitter.setContinuous(looping);
            }
        }

        /**
         * Direction in which the particles fly, turned by degrees from the loaded one.
         */
        public void setEmissionAngle(float degrees) {
            if (particles == null) {
                return;
            }
            for (int i = 0; i < baseAngles.length; i++) {
                // Turns are set from the stored base, not added to the current value. For example,
                // a loaded range of 80..100 with degrees 30 becomes 110..130, and a second call
                // with 30 still gives 110..130.
                particles.getEmitters().get(i).getAngle().setHigh(baseAngles[i][0] + degrees, baseAngles[i][1] + degrees);
            }
        }

        /**
         * Rotation of the particle images, turned by degrees from the loaded one.
         */
        public void setAngle(float degrees) {
            if (particles == null) {
                return;
            }
            for (int i = 0; i < baseRotations.length; i++) {
                particles.getEmitters().get(i).getRotation().setHigh(baseRotations[i][0] + degrees, baseRotations[i][1] + degrees);
            }
        }

        public void setScale(float scale) {
            if (particles != null) {
                // scaleEffect multiplies the current sizes and speeds, so repeated calls compound:
                // 2 then 2 gives four times the loaded size.
                particles.scaleEffect(scale);
            }
        }

        public void setOffset(float x, float y) {
            offsetX = x;
            offsetY = y;
        }

        public void setPosition(float x, float y) {
            // The point is created on first use. From then on the owner's position is ignored.
            if (position == null) {
                position = new Point();
            }
            position.set(x, y);
        }

        public void setCollision(CollisionAABB collision) {
            this.collision = collision;
        }

        /**
         * Advances the effect by the given seconds.
         */
        public void setProgress(float seconds) {
            // This moves the effect forward from where it is; it does not seek to an absolute
            // time.
            update(seconds);
        }

        public void update(float seconds) {
            if (particles != null) {
                particles.update(seconds);
            }
        }

        public void draw(PolygonSpriteBatch batch, Point camera) {
            if (particles == null) {
                return;
            }
            // setPosition wins over the owner, and the origin is used when there is neither. For
            // example, an owner at (100, 50) with offset (0, -20) and camera (40, 10) draws at
            // (60, 20).
            Point at = position != null ? position : owner != null ? owner.position : Point.ZERO;
            particles.setPosition(at.x + offsetX - camera.x, at.y + offsetY - camera.y);
            particles.draw(batch);
        }

        public void render(PolygonSpriteBatch batch, Point camera) {
            draw(batch, camera);
        }

        public void dispose() {
            if (particles != null) {
                particles.dispose();
            }
            // Clearing the field turns every later call into a no-op instead of touching disposed
            // textures.
            particles = null;
        }
    }
}
