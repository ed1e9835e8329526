/*
 * Pooled emitter that either drifts under drag and gravity or follows a Spine bone, dropping
 * frame-animated particles along its path on a timer. loadTemplates reads named value ranges from
 * a JSON file into a static table, once. createFromTemplate and spawnBurst draw random values from
 * a template and pass them to spawnConfigured. spawnConfigured takes a pooled Trail, sets its
 * fields, then calls reset and restartTimer in that order. Each update moves the emitter, fills a
 * free particle slot when the timer fires and advances live particles. A particle's animation end
 * frees its slot again. Once spawning has stopped and every slot is free, the trail marks itself
 * removed.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.ObjectPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;

public class Trail extends GameObject {
    /**
     * spawnConfigured returns null while this is null.
     */
    public static ObjectPool pool;
    /**
     * Stays null when the JSON file is missing, so each new Trail retries the load in its
     * constructor.
     */
    public static DictionaryKeyValue<Integer, TrailJsonData> trailTemplates;
    /**
     * reset sets the real duration from spawnInterval; 0.01 only applies until then.
     */
    public Timer spawnTimer;
    public int lifetime;
    public int particleCount;
    public int animationId;
    public Entity owner;
    public boolean followsTarget;
    public float spawnInterval;
    /**
     * particles, particlePositions and particleAvailable are parallel arrays of length
     * particleCount, indexed by slot.
     */
    public FrameAnimation[] particles;
    public Point[] particlePositions;
    /**
     * True means the slot is free, and it is neither drawn nor updated.
     */
    public boolean[] particleAvailable;
    public Bone target;
    /**
     * Round-robin slot pointer that wraps to 0 after the last slot.
     */
    public int nextParticleIndex;

    public Trail() {
        super(360);
        loadTemplates("jsonFiles/trailTemplates.json");
        spawnTimer = new Timer(0.01f);
    }


    /**
     * Lets each particle's anonymous callback object reach the flags of the trail that created it.
     */
    public static boolean[] getParticleFlags(Trail trail) {
        return trail.particleAvailable;
    }

    public static Trail createFromTemplate(TrailJsonData template, float x, float y, boolean followTarget, Bone target, Entity owner) {

        // Each value is drawn independently from its template range. initialJump is negated, so a
        // positive upward range gives a negative y velocity.
        float initialSpeed = PlatformService.randomFloatBetween(template.horizontalSpeedMin, template.horizontalSpeedMax);
        float initialJump = - PlatformService.randomFloatBetween(template.upwardVelocityMin, template.upwardVelocityMax);
        float scale = PlatformService.randomFloatBetween(template.scaleMin, template.scaleMax);
        float spawnInterval = PlatformService.randomFloatBetween(template.intervalMin,template.intervalMax);
        float gravity = PlatformService.randomFloatBetween(template.gravityMin,template.gravityMax);
        float maxVelocity = PlatformService.randomFloatBetween(template.maxVelocityMin,template.maxVelocityMax);
        int particleCount = PlatformService.randomIntBetween(template.particleCountMin,template.particleCountMax + 1);
        int lifetime = PlatformService.randomIntBetween(template.animationTimeMin,template.animationTimeMax + 1);
        // The template's fileType becomes the animationId. It picks the frames added in
        // initParticles: 0 for particleFrames and 1 for trailFrames.
        Trail trail = spawnConfigured(template.fileType, particleCount, x, y, initialSpeed, initialJump, gravity,maxVelocity,spawnInterval,lifetime, followTarget, scale, target, owner);
        // trail is null when the pool is missing or empty, so additive is set only on a real
        // instance.
        if (trail != null)
            trail.isAdditive = template.additive;
        return trail;
    }

    /**
     * Only the exact string "trail" gives 1. Anything else, including a different case, gives 0.
     */
    public static int getFileType(String templateName) {
        if (templateName.equals("trail"))
            return 1;
        else
            return 0;
    }

    public static void loadTemplates(String jsonPath) {
        // Once a table exists, later calls return here, even with a different path.
        if (trailTemplates != null)
            return;

        // Remove the leading slash if present
        if (jsonPath.startsWith("/")) {
            jsonPath = jsonPath.substring(1);
        }

        FileHandle handle = Gdx.files.internal(jsonPath);
        // Returns before creating the table, so a later call tries again.
        if (!handle.exists())
            return;

        trailTemplates = new DictionaryKeyValue<Integer, TrailJsonData>();

        JsonReader parser = new JsonReader();
        JsonValue data = parser.parse(handle);
        // Each top-level child is one template, stored under stringToKey of its JSON name.
        for(int i = 0;i<data.size;i++){
            TrailJsonData templateData = new TrailJsonData();
            JsonValue  trailTemplateData = data.get(i);
            String templateName = trailTemplateData.name;
            int file = getFileType(trailTemplateData.get("file").asString());
            // parseBoolean gives true only for "true", in any letter case.
            boolean additive = Boolean.parseBoolean(trailTemplateData.get("additive").asString());


            JsonValue timeInterval = trailTemplateData.get("interval");
            // Every range is read as a string and then parsed. A missing key or a non-numeric
            // value throws, which stops the load with only the earlier templates stored.
            float inMin = Float.parseFloat(timeInterval.get("min").asString());
            float inMax = Float.parseFloat(timeInterval.get("max").asString());

            JsonValue gravityArray = trailTemplateData.get("gravity");
            float gMin = Float.parseFloat(gravityArray.get("min").asString());
            float gMax = Float.parseFloat(gravityArray.get("max").asString());

            JsonValue velocityArray = trailTemplateData.get("maxVelocity");
            float vMin = Float.parseFloat(velocityArray.get("min").asString());
            float vMax = Float.parseFloat(velocityArray.get("max").asString());

            // noOfTrails sets how many trails spawnBurst creates. noOfParticles sets the particle
            // slots of each trail.
            JsonValue noOfTrails = trailTemplateData.get("noOfTrails");
            int tMin = Integer.parseInt(noOfTrails.get("min").asString());
            int tMax = Integer.parseInt(noOfTrails.get("max").asString());

            JsonValue horizontalSpeedArray = trailTemplateData.get("horizontalSpeed");
            float hMin = Float.parseFloat(horizontalSpeedArray.get("min").asString());
            float hMax = Float.parseFloat(horizontalSpeedArray.get("max").asString());

            JsonValue upwardVelocityArray = trailTemplateData.get("upwardVelocity");
            float uMin = Float.parseFloat(upwardVelocityArray.get("min").asString());
            float uMax = Float.parseFloat(upwardVelocityArray.get("max").asString());

            JsonValue scaleArray = trailTemplateData.get("scale");
            float sMin = Float.parseFloat(scaleArray.get("min").asString());
            float sMax = Float.parseFloat(scaleArray.get("max").asString());

            JsonValue noOfParticles = trailTemplateData.get("noOfParticles");
            int npMin = Integer.parseInt(noOfParticles.get("min").asString());
            int npMax = Integer.parseInt(noOfParticles.get("max").asString());

            // animationTime becomes the trail's lifetime. initParticles passes it to addAnimation
            // for both frame sets.
            JsonValue animationTimeArray = trailTemplateData.get("animationTime");
            int aMin = Integer.parseInt(animationTimeArray.get("min").asString());
            int aMax = Integer.parseInt(animationTimeArray.get("max").asString());


            templateData.fileType = file;
            templateData.intervalMin = inMin;
            templateData.intervalMax = inMax;
            templateData.gravityMin = gMin;
            templateData.gravityMax = gMax;
            templateData.maxVelocityMin = vMin;
            templateData.maxVelocityMax = vMax;
            templateData.trailCountMin = tMin;
            templateData.trailCountMax = tMax;
            templateData.horizontalSpeedMin = hMin;
            templateData.horizontalSpeedMax = hMax;
            templateData.upwardVelocityMin = uMin;
            templateData.upwardVelocityMax = uMax;
            templateData.scaleMin = sMin;
            templateData.scaleMax = sMax;
            templateData.additive = additive;
            templateData.particleCountMin = npMin;
            templateData.particleCountMax = npMax;
            templateData.animationTimeMin = aMin;
            templateData.animationTimeMax = aMax;
            trailTemplates.put(PlatformService.stringToKey(templateName), templateData);
        }
    }

    /**
     * Must run after particleCount, lifetime and spawnInterval are set, since it sizes the arrays
     * and the timer from them. The timer is left deactivated until restartTimer, which
     * spawnConfigured calls right after.
     */
    public void reset() {
        initParticles();
        spawnTimer.setDuration(spawnInterval);
        spawnTimer.deactivate(true);
        nextParticleIndex = 0;
        if (owner != null) {
            // Particles run at the owner's time scale when there is an owner. Otherwise the
            // previous value stays.
            timeScale = owner.timeScale;
        }
    }

    /**
     * Allocates new arrays on every reset, so a reused trail's slots always match its new
     * particleCount.
     */
    public final void initParticles() {
        particles = new FrameAnimation[particleCount];
        for (int i = 0; i < particles.length; i++) {
            int particleIndex = i;
            // Each slot gets a bare GameObject that only receives the animation-end callback. It
            // captures its own index, so an ending animation frees exactly that slot.
            final GameObject go = new GameObject(-1) {
                @Override
                public void onAnimationEnd(int anim) {
                    Trail.getParticleFlags(Trail.this)[particleIndex] = true;
                }

                @Override
                public void onStateChange(int nodeID) {

                }

                @Override
                public void onSkeletonEvent(int nodeID, float frame, String eventName) {

                }

                @Override
                public void resetVelocity() {

                }

                @Override
                public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

                }

                @Override
                public void updatePhysics() {

                }

                @Override
                public void onEvent(int nodeID, float frame, String eventName) {

                }

                @Override
                public void onPostUpdate() {

                }
            };
            particles[i] = new FrameAnimation(go);
            // Both frame sets are added, so setAnimation with animationId 0 or 1 picks between
            // them.
            particles[i].addAnimation(BitmapCacher.particleFrames, lifetime);
            particles[i].addAnimation(BitmapCacher.trailFrames, lifetime);

        }
        particlePositions = new Point[particleCount];
        for (int i = 0; i < particlePositions.length; i++)
            particlePositions[i] = new Point();

        // All slots start free. updatePhysics claims them one at a time.
        particleAvailable = new boolean[particleCount];
        for (int i = 0; i < particleAvailable.length; i++) {
            particleAvailable[i] = true;
        }

    }

    public void restartTimer() {
        spawnTimer.activate();
    }

    @Override
    public void returnToPool() {
        pool.returnObject(this);
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Additive trails are handed to AdditiveObjectManager under 1 instead of being drawn here.
        if (isAdditive) {
            AdditiveObjectManager.addObject(1, this);
        } else {
            renderParticles(polygonSpriteBatch, cameraPoint);
        }
    }

    public final void renderParticles(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // Only busy slots are drawn. Each is centred on the position stored when it spawned, with
        // no rotation and with the trail's scale.
        for (int i = 0; i < particles.length; i++) {
            if (!particleAvailable[i]) {
                Bitmap.drawFrameRelative(polygonSpriteBatch,
                        particles[i].frames[particles[i].currentAnimation][particles[i].currentFrame],
                        particlePositions[i].x - particles[i].getWidth() / 2,
                        particlePositions[i].y - particles[i].getHeight() / 2,
                        particles[i].getWidth() / 2,
                        particles[i].getHeight() / 2,
                        0,
                        getScaleX(), getScaleY(),
                        cameraPoint
                );
            }
        }
        if (Debug.debugDraw) {
            Bitmap.drawPoint(polygonSpriteBatch, position.x, position.y, cameraPoint);
        }
    }

    @Override
    public void updatePhysics() {


        // The removal check runs only after spawning has stopped. While any particle is still
        // playing, the trail keeps updating.
        if (!spawnTimer.isEnabled()) {
            boolean areAllAvailable = true;
            for (int i = 0; i < particleAvailable.length; i++) {
                if (!particleAvailable[i]) {
                    areAllAvailable = false;
                }
            }

            if (areAllAvailable) {
                setRemoved(true);
                return;
            }
        }

        // Spawning is switched off when the trail is outside the camera rect while velocity.y is
        // positive.
        if (!overlaps(PolygonMap.cameraRect) && velocity.y > 0)
            spawnTimer.deactivate();

        // target must be non-null whenever followsTarget is set.
        if (followsTarget) {
            position.x = target.getWorldX();
            position.y = target.getWorldY();
        } else {
            //Drag
            position.x += velocity.x * direction;
            velocity.x -= 0.01f;
            if (velocity.x <= 0)
                velocity.x = 0;
            // Vertical motion for a free-moving trail comes only from this gravity step.
            GameObjectUtils.applyGravity(this);
        }

        // Each timer tick takes the next slot only if that slot is free. If it is busy, the tick
        // is skipped and the index does not advance.
        if (spawnTimer.update()) {
            if (particleAvailable[nextParticleIndex]) {
                particleAvailable[nextParticleIndex] = false;
                // The position is copied, not referenced, so the particle stays where it was
                // dropped while the emitter moves on.
                particlePositions[nextParticleIndex].copyFrom(this.position);
                particles[nextParticleIndex].setAnimation(animationId, true, 1);

                nextParticleIndex++;
                if (nextParticleIndex == particles.length)
                    nextParticleIndex = 0;
            }
        }
        //UPDATE
        for (int i = 0; i < particles.length; i++) {
            // Only busy slots advance. When one finishes, its callback frees it again.
            if (!particleAvailable[i])
                particles[i].update();
        }
    }

    public static void spawnBurst(TrailJsonData templateName, float x, float y, boolean followTarget, Bone target, Entity owner) {
        // Each trail in the burst makes its own random draws from the same template.
        int count = PlatformService.randomIntBetween(templateName.trailCountMin, templateName.trailCountMax + 1);
        for (int i = 0; i < count; i++)
            createFromTemplate(templateName, x, y, followTarget, target, owner);
    }

    public static Trail spawn(int animationId, int particleCount, float x, float y, boolean followTarget, float scale, Bone target, Entity owner) {
        // Defaults: horizontal speed 3 to 7, jump -10 to -17, gravity 1.5, maxVelocity 500,
        // interval 0.01 and lifetime 300.
        return spawnConfigured(animationId, particleCount, x, y, PlatformService.randomFloatBetween(3.0f, 7.0f), PlatformService.randomFloatBetween(-10.0f, -17.0f), 1.5f, 500, 0.01f, 300, followTarget, scale, target, owner);
    }

    public static Trail spawnConfigured(int animationId, int particleCount, float x, float y, float initialSpeed, float initialJump, float gravity, float maxVelocity, float spawnInterval, int lifetime, boolean followTarget, float scale, Bone target, Entity owner) {
        if (pool == null)
            return null;

        Trail trail = (Trail) pool.getObject(Trail.class);
        if (trail == null) {
            Debug.log("Trail Pool Empty");
            return null;
        }
        trail.lifetime = lifetime;
        trail.particleCount = particleCount;
        trail.animationId = animationId;
        trail.owner = owner;
        trail.followsTarget = followTarget;
        trail.target = target;
        trail.position.set(x, y);
        // Each trail drifts left or right with equal chance.
        trail.direction = PlatformService.randomBoolean() ? 1 : -1;
        trail.spawnInterval = spawnInterval;
        trail.gravity = gravity;
        trail.maxVelocity = maxVelocity;
        // x takes the horizontal speed and y the jump. The template path negates the jump, so it
        // starts with negative y velocity.
        trail.velocity.set(initialSpeed, initialJump);
        trail.setScale(scale);
        // Must follow the field assignments above, because reset sizes the arrays and the timer
        // from them.
        trail.reset();
        trail.restartTimer();
        // Clears any parent link left from the instance's previous use.
        trail.gameObject = null;
        // Un-marks the pooled instance before it is added to the map again.
        trail.setRemoved(false);
        PolygonMap.getInstance().addEntity(trail);

        return trail;

    }

    @Override
    public boolean isInView(Rect camera) {
        return true;
    }

    @Override
    public void onPostUpdate() {

    }

    @Override
    public void resetVelocity() {
    }

    @Override
    public void onEvent(int nodeID, float frame, String eventName) {

    }

    @Override
    public void onAnimationEnd(int anim) {
    }

    /**
     * Set per trail in spawnConfigured, either from the template draw or the default 500 in spawn.
     */
    public float maxVelocity;
}
