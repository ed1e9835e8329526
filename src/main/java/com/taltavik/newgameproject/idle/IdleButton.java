/*
 * Touchable map button for one of four actions, chosen by the "buttonType" map property, which
 * also names its idle and pressed animations. Its targets come from the parent floor, or from the
 * comma-separated "belongsTo" names that onMapLoaded resolves into a lift or delivery person. Each
 * tick it follows its parent bone and shows an arrow effect while the action is affordable, and
 * tutorial progress can hide and disable it. A touch plays the pressed animation. Release opens
 * the matching level-up screen or attempts the floor unlock.
 */
package com.taltavik.newgameproject.idle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class IdleButton extends GameObject {
    public static int idleAnimId = PlatformService.convertStringToInt("idle");
    public static int enterAnimId = PlatformService.convertStringToInt("enter");
    /**
     * Derived from the type string, e.g. "unlock" yields the ids for "unlockIdle" and
     * "unlockPressed2".
     */
    public int idleAnimationId, pressedAnimationId;
    public int buttonType;
    /**
     * Codes compared against buttonType. A button whose property matches none of them keeps 0.
     */
    public static int FLOOR_UPGRADE_TYPE = 1;
    public static int WAREHOUSE_UPGRADE_TYPE = 2;
    public static int ELEVATOR_UPGRADE_TYPE = 3;
    public static int UNLOCK_TYPE = 4;
    public Bone levelBone, numberBone, arrowBone;
    public final boolean followsParentRotation;
    public final boolean ignoresParentScale;
    public Lift lift;
    public IdleDeliveryPerson deliveryPerson;
    public boolean effectPlaying;
    public SkeletonAnimation effectAnim;

    public IdleButton(SkeletonResources resources, EntityMapInfo mapinfo) {
        super(373, mapinfo);
        animation = new SkeletonAnimation(this, resources);
        effectAnim = new SkeletonAnimation(this, BitmapCacher.buttonArrowSkeleton);
        // The property must be present. An unrecognized value leaves buttonType at 0, which no
        // later branch handles.
        String type = mapinfo.properties.get("buttonType");
        if (type.equals("elevatorUpgrade")) {
            buttonType = ELEVATOR_UPGRADE_TYPE;
        } else if (type.equals("floorUpgrade")) {
            buttonType = FLOOR_UPGRADE_TYPE;
        } else if (type.equals("wareHouseUpgrade")) {
            buttonType = WAREHOUSE_UPGRADE_TYPE;
        } else if (type.equals("unlock")) {
            buttonType = UNLOCK_TYPE;
        }
        idleAnimationId = PlatformService.convertStringToInt(type + "Idle");
        pressedAnimationId = PlatformService.convertStringToInt(type + "Pressed2");
        touchEnabled = true;
        animation.setAnimation(idleAnimationId, false, -1);
        // The hit area follows the skeleton's shape and is updated every tick.
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        levelBone = animation.spineSkeleton.skeleton.findBone("level");
        numberBone = animation.spineSkeleton.skeleton.findBone("number");
        arrowBone = animation.spineSkeleton.skeleton.findBone("arrow");
        followsParentRotation = !Boolean.parseBoolean(mapinfo.properties.getOrDefault("dontRotateWithParentBone", "false"));
        ignoresParentScale = Boolean.parseBoolean(mapinfo.properties.getOrDefault("ignoreParentBoneScale", "false"));
        effectPlaying = false;
    }

    @Override
    public void playIdleAnimation() {
        animation.setAnimation(idleAnimationId, false, -1);
    }

    /**
     * Warehouse and elevator buttons stay locked until floor 1 reaches
     * IdleDeliveryTutorial.cycleMaximum, so floor 1 must be registered in Floor.floorsByNumber.
     * The floor-1 upgrade button is locked while the tutorial is before step 5 in its first cycle.
     */
    public final boolean isLockedByTutorial() {
        if (buttonType == WAREHOUSE_UPGRADE_TYPE || buttonType == ELEVATOR_UPGRADE_TYPE) {
            return (Floor.floorsByNumber.get(1).level < IdleDeliveryTutorial.cycleMaximum);
        } else if (buttonType == FLOOR_UPGRADE_TYPE && parentFloor.floorNumber == 1) {
            return (IdleDeliveryTutorial.tutorialStep < 5 && IdleDeliveryTutorial.tutorialCycle <= 1);
        }
        return false;
    }

    /**
     * Drives the arrow effect, which never shows during the first tutorial cycle. Floor upgrades
     * use the discounted price check, and unlocks use the undiscounted one.
     */
    public final boolean isActionAvailable(){
        if(IdleDeliveryTutorial.tutorialCycle <= 1){
            return false;
        }else if(buttonType == ELEVATOR_UPGRADE_TYPE){
            return lift.canAffordUpgrade();
        }else if(buttonType == FLOOR_UPGRADE_TYPE){
            return parentFloor.canAffordUpgrade();
        }else if(buttonType == WAREHOUSE_UPGRADE_TYPE){
            return deliveryPerson.canAffordNextWarehouse();
        }else if(buttonType == UNLOCK_TYPE){
            return parentFloor.canAffordUnlock();
        }
        return false;
    }


    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Each name is looked up among the map's entities. A later name of the same kind replaces
        // an earlier one, and unknown names are skipped because null fails instanceof.
        String belongsTo = entityMapInfo.properties.get("belongsTo");
        if (belongsTo != null) {
            String[] splitBelongsTo = belongsTo.split(",");
            for (int i = 0; i < splitBelongsTo.length; i++) {
                String entityName = splitBelongsTo[i];
                Entity entity = PolygonMap.entityMap.get(entityName);
                if (entity instanceof Lift) {
                    lift = (Lift) entity;
                }
                if (entity instanceof IdleDeliveryPerson) {
                    deliveryPerson = (IdleDeliveryPerson) entity;
                }
            }
        }
    }

    @Override
    public void setTransform(float mapX, float mapY, float r, float scaleX, float scaleY) {
        if (parentBone == null) {
            super.setTransform(mapX, mapY, r, scaleX, scaleY);
        }
    }

    @Override
    public void onAnimationComplete(int i) {
        // When the arrow's entry animation finishes, the arrow switches to its looping idle.
        if (i == enterAnimId) {
            effectAnim.setAnimation(idleAnimId, false, -1);
        }
    }

    @Override
    public boolean onTouch(float x, float y) {
        // Returning false leaves the touch unclaimed for tutorial-locked or hidden buttons.
        if (isLockedByTutorial()) {
            return false;
        }
        if (hidden) return false;
        animation.setAnimation(pressedAnimationId, false, 1);
        return true;
    }

    @Override
    public void draw(PolygonSpriteBatch spriteBatch, Point cameraPoint) {
        if (hidden) {
            return;
        }else if(isLockedByTutorial()){
            return;
        }

        SpineSkeleton.render(spriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
        collision.draw(spriteBatch, cameraPoint);
        // Unlock buttons show the next-level price with a "~ " prefix, and floor-upgrade buttons
        // show the floor level. Lift and delivery-person labels are drawn regardless of
        // parentFloor.
        if (parentFloor != null) {
            if (buttonType == UNLOCK_TYPE) {
                Game.fontSet4.drawString(spriteBatch, "~ " + Utility.abbreviateNumber(parentFloor.getUpgradeCost()) + " ", numberBone.getWorldX(), numberBone.getWorldY(), numberBone.getScaleX(), cameraPoint);
            } else if (buttonType == FLOOR_UPGRADE_TYPE) {
                Game.fontSet4.drawString(spriteBatch, "Level", levelBone.getWorldX(), levelBone.getWorldY(), levelBone.getScaleX(), cameraPoint);
                Game.fontSet4.drawString(spriteBatch, "" + parentFloor.level, numberBone.getWorldX(), numberBone.getWorldY(), numberBone.getScaleX(), cameraPoint);
            }
        }
        if (lift != null) {
            Game.fontSet4.drawString(spriteBatch, "Level", levelBone.getWorldX(), levelBone.getWorldY(), levelBone.getScaleX(), cameraPoint);
            Game.fontSet4.drawString(spriteBatch, "" + lift.level, numberBone.getWorldX(), numberBone.getWorldY(), numberBone.getScaleX(), cameraPoint);
        }
        if(deliveryPerson != null){
            Game.fontSet4.drawString(spriteBatch, "Level", levelBone.getWorldX(), levelBone.getWorldY(), levelBone.getScaleX(), cameraPoint);
            Game.fontSet4.drawString(spriteBatch, "" + IdleDeliveryPerson.warehouseLevel, numberBone.getWorldX(), numberBone.getWorldY(), numberBone.getScaleX(), cameraPoint);
        }

        if (effectPlaying) {
            SpineSkeleton.render(spriteBatch,effectAnim.spineSkeleton.skeleton,cameraPoint);
        }

    }


    @Override
    public boolean isEnabled() {
        // An unlock button is enabled exactly when it is visible; other types defer to the base
        // class.
        if (buttonType == UNLOCK_TYPE)
            return !hidden;
        return super.isEnabled();
    }

    @Override
    public void onEvent(int eventId, float value, String name) {

    }

    @Override
    public void reset() {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public void updatePhysics() {

        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            if (followsParentRotation) {
                rotation = parentBone.getRotation();
            }
            if (!ignoresParentScale) {
                setScale(parentBone.getScaleX(), parentBone.getScaleY());
            }

        }
        animation.spineSkeleton.skeleton.getRootBone().setScale(getScale());
        // The entry animation starts once when the action becomes available. effectPlaying is
        // cleared while the action is unavailable, so the entry replays the next time it becomes
        // affordable.
        if (isActionAvailable()&&!effectPlaying) {
            effectAnim.setAnimation(enterAnimId, false, 1);
            effectPlaying =true;
        }else if(!isActionAvailable()){
            effectPlaying = false;
        }
        if (effectPlaying) {
            // The arrow effect takes the arrow bone's scale and its position truncated to whole
            // units.
            effectAnim.spineSkeleton.skeleton.getRootBone().setScale(arrowBone.getScaleX());
            effectAnim.setPosition((int) arrowBone.getWorldX(), (int) arrowBone.getWorldY(), 0f);
        }
        animation.update();
        collision.update();
    }

    @Override
    public boolean onTouchRelease(float x, float y) {
        if (isLockedByTutorial()) {
            return false;
        }
        if (hidden) {
            return false;
        }
        animation.setAnimation(idleAnimationId, false, -1);
        // The screen is replaced first and then given its target object.
        if (buttonType == ELEVATOR_UPGRADE_TYPE) {
            ViewGameplay.replaceScreen(ViewGameplay.liftLevelUpScreen);
            ViewGameplay.liftLevelUpScreen.lift = lift;
        } else if (buttonType == FLOOR_UPGRADE_TYPE) {
            ViewGameplay.replaceScreen(ViewGameplay.floorLevelUpScreen);
            ViewGameplay.floorLevelUpScreen.floor = parentFloor;
        } else if (buttonType == WAREHOUSE_UPGRADE_TYPE) {
            ViewGameplay.replaceScreen(ViewGameplay.warehouseLevelUpScreen);
            ViewGameplay.warehouseLevelUpScreen.deliveryPerson=deliveryPerson;
        }else if(buttonType == UNLOCK_TYPE){
            // A coin effect plays at the button's screen position only when the unlock succeeds;
            // the release is consumed either way.
            if(parentFloor.tryUnlock()){
                VFX.spawn(VFX.coinId,Utility.toCameraScreenX(position.x),Utility.toCameraScreenY(position.y),1,0.5f, AboveGUIEntitiy.getInstance());
            }
        }
        return true;
    }


    public boolean touchEnabled;
}
