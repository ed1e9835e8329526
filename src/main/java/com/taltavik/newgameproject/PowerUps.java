/*
 * Drives a collectible power-up entity: the static spawn helpers build an EntityMapInfo with a
 * unique name and register a new instance with the map, and each instance reads its tuning from a
 * CSV config that all instances share. Per frame, updatePhysics either bounces the power-up inside
 * the camera view or drops it under gravity onto solid or platform polygons. Meanwhile its two
 * timers hand off from an active phase to a blinking phase that ends in removal. A variant whose
 * name contains "Ad" carries a chosen reward name and reacts to ad callbacks: a rewarded ad spawns
 * that reward at its position, while a failed or closed ad returns to the menu. Homing instances
 * are pulled toward the player and count as collected once within 400 units.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionPoly;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class PowerUps extends GameObject implements AdEventListener {
    public static final String[] powerUpVariants;
    /**
     * Shared by every instance and loaded lazily by initTimers the first time an instance is
     * built; resetConfig only drops the reference while releaseConfig also disposes it, and in
     * both cases the next construction reloads the CSV.
     */
    public static ConfigrationAttributes config;
    public static final String[] chaserGunVariants;

    static {
        PlatformService.stringToId("powerup");
        // Matched as case-insensitive substrings by isPowerUpVariant, so a spawned name carrying a
        // unique-id suffix still matches its base variant.
        powerUpVariants = new String[]{"PowerUpVariant1", "PowerUpVariant2", "PowerUpVariant3", "PowerUpVariant4", "PowerUpVariant5"};

        chaserGunVariants = new String[]{"PowerUpChaserGun"};
    }

    public Timer spawnTimer, expiryTimer;
    public boolean isDisposing = false;
    public boolean isHoming;
    /**
     * Fraction of the remaining distance to the player covered per homing frame; it grows by 0.01
     * each frame and is not reset anywhere in this class.
     */
    public float homingSpeed = 0.3f;
    public boolean moveInScreen, isRandom;
    public float flySpeed;
    /**
     * Set after the first paint; onOutOfScreen only removes a power-up once this is true, so one
     * that starts off screen survives until it has been drawn at least once.
     */
    public boolean isRendered;
    public String chosenPowerUp;
    public boolean isAd;
    public boolean isLaunched;

    public PowerUps(EntityMapInfo mapInfo) {
        this(mapInfo, false);
    }

    public PowerUps(EntityMapInfo mapInfo, boolean isPlayerPowerUp) {
        super(112, mapInfo);

        // Runs after the field initializers, so the false that initialize gives showHealthBar is
        // the value that stays, and it loads jumpHeight before the launch velocity below reads it.
        initialize();

        if (isPlayerPowerUp) {
            // Negative y is upward here, as bounceOffCameraBounds treats the camera bottom as the
            // larger y, so a launched power-up first rises at jumpHeight and then falls under
            // gravity.
            velocity.y = -jumpHeight;
        }
        // Makes updatePhysics call applyFlyMotion every frame, drifting the power-up sideways and
        // switching off its collisions while it rises.
        isLaunched = isPlayerPowerUp;
    }

    public static void resetConfig() {
        config = null;
    }

    /**
     * Builds a unit-scale, unrotated map entry at the given 3D position and registers a launched
     * power-up with the current map; the caller gives the base name, such as a value from
     * powerUpVariants.
     */
    public static void spawnPowerUp(String powerUps, Point position) {
        // A dot and a unique id are added after the given name, such as "PowerUpVariant2.37",
        // so repeated spawns get different entity names.
        String powerUpName = powerUps + "." + PlatformService.generateUniqueId();
        EntityMapInfo entityMapInfo = new EntityMapInfo();
        DictionaryKeyValue<String, String> entityProperties = new DictionaryKeyValue<>();
        entityMapInfo.init(powerUpName, new float[]{position.x, position.y, position.z}, new float[3], new float[]{1f, 1f, 1f}, new float[]{1f, 1f, 1f, 1f}, entityProperties);
        // These entity properties win over the CSV values in getConfigValue, so for example
        // isRandom is false for every power-up spawned here whatever the config says.
        entityMapInfo.properties.put("hasBox", "false");
        entityMapInfo.properties.put("isRandom", "false");
        entityMapInfo.properties.put("isFlying", "true");
        entityMapInfo.properties.put("removeOnTimer", "true");
        PowerUps powerUp = new PowerUps(entityMapInfo, true);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), powerUp, entityMapInfo.name, entityProperties);
    }

    /**
     * Case-insensitive substring test against each variant name: "powerupvariant3.12" returns
     * true, and so does a longer name such as "PowerUpVariant10" because it contains
     * "PowerUpVariant1".
     */
    public static boolean isPowerUpVariant(String variant) {
        for (String s : powerUpVariants)
            if (Utility.containsIgnoreCase(variant, s))
                return true;
        return false;
    }

    public static void releaseConfig() {
        if (config != null) {
            config.dispose();
        }
        config = null;
    }

    public void deactivate() {
        setRemove(true);
    }

    /**
     * Ad reward path: plays a sound, spawns the chosenPowerUp picked in loadAttributes as a
     * launched power-up at this position, then removes this one.
     */
    public void giveReward() {
        SoundManager.playSound(153, false);

        spawnChosenPowerUp();
        setRemove(true);
    }

    public final void updateTimers() {
        // once the spawn timer runs out, the expiry timer starts; when that runs out the power-up is removed
        if (spawnTimer.update(deltaTime)) {
            spawnTimer.stop();
            expiryTimer.start();
        }
        if (expiryTimer.update(deltaTime)) {
            setRemove(true);
        }

    }

    /**
     * With the list holding a single entry, an in-range pick is always PowerUpChaserGun.
     */
    public final String pickChaserGun() {
        return chaserGunVariants[PlatformService.getRandom(chaserGunVariants.length)];
    }

    public final void spawnChosenPowerUp() {
        spawnPowerUp(chosenPowerUp, position);
    }

    /**
     * Order matters: initTimers creates the shared config that loadAttributes reads through
     * getConfigValue, and initCollision needs moveInScreen and flySpeed from loadAttributes to set
     * the starting velocity.
     */
    public void initialize() {
        BitmapCacher.loadPowerUpSkeleton();
        SoundManager.loadSounds();
        initTimers();
        loadAttributes();
        initCollision();
        showHealthBar = false;
    }

    public final void initTimers() {
        if (config == null) {
            config = new ConfigrationAttributes("Configs/GameObjects/powerUps.csv");
        }
        // The active phase starts at once for activeTime; the blink phase timer is only created
        // here and is started by updateTimers when the active phase ends.
        spawnTimer = new Timer(config.activeTime);
        spawnTimer.start();
        expiryTimer = new Timer(config.blinkTime);
    }

    /**
     * Moves by velocity times deltaTime, then mirrors and clamps any axis that crossed a margin of
     * 5% of the camera size; with left 0, right 1000 and width 1000, an x of 960 is set back to
     * 950 and its x velocity flips sign.
     */
    public final void bounceOffCameraBounds() {
        position.x += velocity.x * deltaTime;
        position.y += velocity.y * deltaTime;

        if (position.x > CameraController.getRight() - (CameraController.getWidth() * 0.05)) {
            velocity.x = -velocity.x;
            position.x = CameraController.getRight() - (CameraController.getWidth() * 0.05f);
        } else if (position.x < CameraController.getLeft() + (CameraController.getWidth() * 0.05)) {
            velocity.x = -velocity.x;
            position.x = CameraController.getLeft() + (CameraController.getWidth() * 0.05f);
        }
        // Vertical limits use getBottom minus the margin as the upper bound and getTop plus the
        // margin as the lower one, so this code treats bottom as the larger y.
        if (position.y > CameraController.getBottom() - (CameraController.getHeight() * 0.05)) {
            velocity.y = -velocity.y;
            position.y = CameraController.getBottom() - (CameraController.getHeight() * 0.05f);
        } else if (position.y < CameraController.getTop() + (CameraController.getHeight() * 0.05)) {
            velocity.y = -velocity.y;
            position.y = CameraController.getTop() + (CameraController.getHeight() * 0.05f);
        }
    }


    /**
     * Every value here goes through getConfigValue, so a property on the map entry overrides the
     * CSV column of the same key.
     */
    public final void loadAttributes() {
        maxHP = Float.parseFloat(getConfigValue("HP"));
        currentHP = maxHP;
        gravity = Float.parseFloat(getConfigValue("gravity"));
        maxDownwardVelocity = Float.parseFloat(getConfigValue("maxDownwardVelocity"));
        flySpeed = Float.parseFloat(getConfigValue("flySpeed"));
        isRandom = Boolean.parseBoolean(getConfigValue("isRandom"));
        Boolean.parseBoolean(getConfigValue("removeOnTimer"));
        jumpHeight = Float.parseFloat(getConfigValue("jumpHeight"));
        jumpSpeed = Float.parseFloat(getConfigValue("jumpSpeed"));
        moveInScreen = Boolean.parseBoolean(getConfigValue("moveInScreen"));

        // Names containing "Ad" in any case match, which makes this an ad power-up with its own
        // gravity, fall cap and HP, plus a reward picked now for giveReward.
        if (Utility.containsIgnoreCase(name, "Ad")) {
            // These two read the CSV directly, so unlike the other keys they cannot be overridden
            // by a map entry property.
            gravity = Float.parseFloat(config.attributes.get("adGravity"));
            maxDownwardVelocity = Float.parseFloat(config.attributes.get("adMaxDownwardVelocity"));
            maxHP = Float.parseFloat(getConfigValue("HPAdPowerUp"));
            currentHP = maxHP;
            isAd = true;


            if (entityMapInfo.properties.containsKey("powerUpList")) {
                // The powerUpList property is comma separated; "A,B,C" yields three names and one
                // is drawn at random, otherwise a chaser gun becomes the reward.
                String[] powerUpList = Utility.splitByString(entityMapInfo.properties.get("powerUpList"), ",");
                chosenPowerUp = powerUpList[PlatformService.getRandom(powerUpList.length)];
            }
            else chosenPowerUp = pickChaserGun();
        }
    }

    public void initCollision() {
        animation = new SkeletonAnimation(this, BitmapCacher.powerUpSkeleton);
        String animationName = isRandom ? pickChaserGun() : name;
        if (animationName.contains(".")) {
            animationName.substring(0, animationName.indexOf("."));
        }

        // Screen-bound power-ups start moving diagonally at flySpeed on both axes;
        // bounceOffCameraBounds keeps them moving afterwards.
        if (moveInScreen) velocity.set(flySpeed, flySpeed);
        animation.update();

        // The power-up layer set here is the one applyFlyMotion restores once a launched power-up
        // stops rising.
        collision = new CollisionAABB(this);
        collision.aabb.widthPadding = -2000;
        collision.aabb.heightPadding = -2000;
        collision.setLayer("layerPowerUp");

    }

    /**
     * Looks the key up on this entity's map properties with the shared CSV value as the fallback;
     * config must already exist, which initTimers ensures.
     */
    public String getConfigValue(String key) {
        return entityMapInfo.properties.get(key, config.attributes.get(key));
    }

    //-----------------------------------------------------------------------------------------------------------
    // Update

    @Override
    public void updatePhysics() {
        // While the camera is dragged only the animation advances: timers, motion, homing and
        // collision updates all wait, and paint hides the power-up in the same state.
        if (CameraController.isDragging()) {

            animation.update();
            return;
        }
        // Flagged for removal but still updated for the rest of this frame.
        if (Game.adsDisabled && isAd)
            setRemove(true);

        if (moveInScreen) {
            updateTimers();
            bounceOffCameraBounds();
        } else {
            GameObjectUtils.applyGravity(gameObject);
            // Alignment to solid and platform polygons happens only when not rising; on those
            // frames, once isDeallocated is set, timers advance and followPlayerMotion shifts the
            // position, while any rising frame clears isDeallocated again.
            if (velocity.y >= 0) {

                GameObjectUtils.alignToPolygon(gameObject, CollisionPoly.SOLID | CollisionPoly.PLATFORM);
                if (isDeallocated) {
                    if (parent.ID == 111)
                        onLanded();
                    updateTimers();
                    followPlayerMotion();
                }

            } else isDeallocated = false;
        }

        if (isLaunched)
            applyFlyMotion();
        // Homing needs a living player; each frame both coordinates are interpolated toward the
        // player by homingSpeed, and the distance is measured before that move.
        if (isHoming && !ViewGameplay.playerQuery.getPlayer().isDead()) {
            float dis = Utility.getDistance(ViewGameplay.playerQuery.getPlayer().position, position);
            position.x = Utility.lerp(position.x, ViewGameplay.playerQuery.getPlayer().position.x, homingSpeed);
            position.y = Utility.lerp(position.y, ViewGameplay.playerQuery.getPlayer().position.y, homingSpeed);
            // Starting at 0.3, the pull covers 30% of the gap on the first frame, 31% on the next
            // and so on, so the approach speeds up.
            homingSpeed += 0.01f;

            // Within 400 units the pickup resolves: a sound, onPlayerContact, a taken effect drawn
            // five below the player's draw order, and removal.
            if (dis < 400) {
                SoundManager.playSound(222, 1f, false);
                onPlayerContact(ViewGameplay.playerQuery.getPlayer());
                AdditiveVFX.spawnFromPool(PlatformService.stringToId("powerupTaken"), 0.0f, 0.0f, true, 1, 0, 1, false, 1, 1, 1, 1, 1, ViewGameplay.playerQuery.getPlayer(), false, null, (int) (ViewGameplay.playerQuery.getPlayer().drawOrder - 5.0f));
                setRemove(true);
            }
        }
        animation.update();
        collision.update();

    }

    /**
     * Horizontal drift at jumpSpeed applies only while isDeallocated is false; while velocity.y is
     * negative, meaning rising, the power-up sits on a layer that ignores collisions.
     */
    public final void applyFlyMotion() {
        if (!isDeallocated) position.x += jumpSpeed * deltaTime;
        if (velocity.y < 0) {
            collision.setLayer("ignoreCollisions");
        } else {
            collision.setLayer("layerPowerUp");
        }
    }

    /**
     * Shifts the power-up against the initialSpeed of the SimpleObject instance, scaled by
     * deltaTime, when one exists; with initialSpeed (200, 0) and deltaTime 0.5 it moves 100 units
     * toward smaller x.
     */
    public final void followPlayerMotion() {
        if (SimpleObject.getInstance() != null) {
            position.x -= SimpleObject.getInstance().initialSpeed.x * deltaTime;
            position.y -= SimpleObject.getInstance().initialSpeed.y * deltaTime;
        }
    }

    public void onPlayerContact(Player player) {
    }

//-----------------------------------------------------------------------------------------------------------
// Render

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        collision.paint(polygonSpriteBatch, cameraPoint);
        paintBounds(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void onOutOfScreen() {
        super.onOutOfScreen();
        setRemove(isRendered);
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        if (CameraController.isDragging()) {
            setVisible(false);
            return;
        }
        setVisible(true);
        // blink while the expiry timer is running
        if (expiryTimer.isActive()) {
            // Within each cycle of ten counts, counts 5 to 9 draw the skeleton and 0 to 4 do not,
            // which produces the blink.
            if ((expiryTimer.getCount() % 10) >= 5)
                renderSkeleton(polygonSpriteBatch, cameraPoint);
        } else renderSkeleton(polygonSpriteBatch, cameraPoint);
        isRendered = true;

    }

    public final void renderSkeleton(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {

        SpineSkeleton.render(polygonSpriteBatch, this.animation.spineSkeleton.skeleton, cameraPoint);
    }

    /**
     * Builds a box centered on the position that is five animation widths across and one animation
     * height tall; maxY takes the smaller y and minY the larger.
     */
    @Override
    public void initHPBar() {
        if (animation != null) {
            minX = position.x - (animation.getWidth() * getScaleX() * 5) / 2;
            maxX = position.x + (animation.getWidth() * getScaleX() * 5) / 2;
            maxY = position.y - (animation.getHeight() * getScaleY() * 1) / 2;
            minY = position.y + (animation.getHeight() * getScaleY() * 1) / 2;
        }
    }

    @Override
    public boolean shouldUpdate(Rect rect) {
        // Stays updated whenever isRemovedForSteam() reports true; otherwise the base rectangle
        // test decides.
        return isRemovedForSteam() || super.shouldUpdate(rect);
    }

    //-----------------------------------------------------------------------------------------------------------

    @Override
    public void dispose() {
        // The flag stops a nested call from disposing twice while this one runs, and is cleared at
        // the end so a later call runs in full.
        if (isDisposing) return;
        isDisposing = true;
        if (spawnTimer != null)
            spawnTimer.dispose();
        spawnTimer = null;
        if (expiryTimer != null)
            expiryTimer.dispose();
        expiryTimer = null;
        super.dispose();
        isDisposing = false;
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onDeath() {
        // Only power-ups that belong to a wave report their death, through onEvent, which forwards
        // it to that wave.
        if (parentWave != null)
            onEvent(607, this);
    }

    @Override
    public void postUpdate() {

    }

    @Override
    public void onRespawn() {
    }

    /**
     * A failed ad, like a closed one, leaves for the menu and removes this power-up without any
     * reward.
     */
    @Override
    public void onAdFailed() {
        ScreenPause.exitToMenu();

                deactivate();
    }

    @Override
    public void onSpawn() {

    }

    @Override
    public void onAdRewarded() {
        Debug.print("//** Giving In Game reward");
        giveReward();
    }

    @Override
    public void onAdClosed() {
        ScreenPause.exitToMenu();
        deactivate();
    }

    @Override
    public void onAnimationComplete(int eventId) {

    }

    @Override
    public void onAnimationEvent(int eventID, float percentWatched, String name) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onEvent(int eventID, Entity eventThrower) {
        super.onEvent(eventID, eventThrower);
        // Both handled ids are passed on to parentWave with the wave itself as the thrower; other
        // ids only reach the base handler.
        switch (eventID) {
            case 606:
                parentWave.onEvent(606, parentWave);
                break;
            case 607:
                parentWave.onEvent(607, parentWave);
                break;
        }
    }

    public float jumpHeight;
    public float jumpSpeed;
    public boolean showHealthBar = true;
    /**
     * Read by onDeath and onEvent; onDeath skips reporting when it is null.
     */
    public Wave parentWave;

    /**
     * The power-up has come down and rests where it is.
     */
    public void onLanded() {
        velocity.set(0, 0);
    }

    public final void paintBounds(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        renderDebugBounds(polygonSpriteBatch, cameraPoint);
    }

    public final void setVisible(boolean visible) {
        hidden = !visible;
    }

    /**
     * Drops the named power-up (the chaser gun when no name is given) at the point.
     */
    public static void spawn(String name, Point point) {
        // A null or empty name falls back to the chaser gun; unlike spawnPowerUp this sets z to 0
        // and adds no properties, so every value comes from the CSV, and the power-up is not
        // launched.
        String powerUpName = (name == null || name.isEmpty()) ? "PowerUpChaserGun" : name;
        EntityMapInfo info = new EntityMapInfo();
        DictionaryKeyValue<String, String> attributes = new DictionaryKeyValue<>();
        info.init(powerUpName + "." + PlatformService.generateUniqueId(), new float[]{point.x, point.y, 0.0F}, new float[3],
                new float[]{1.0F, 1.0F, 1.0F}, new float[]{1.0F, 1.0F, 1.0F, 1.0F}, attributes);
        PowerUps powerUp = new PowerUps(info);
        EntityCreatorAlphaGuns2.addToList(PolygonMap.getInstance(), powerUp, info.name, attributes);
    }
}
