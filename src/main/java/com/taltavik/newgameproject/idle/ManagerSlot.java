/*
 * Places a tappable slot on a Spine skeleton that holds the manager of a floor, a lift or the
 * delivery person, and draws that manager's boost or cooldown countdown. linkGraphs and
 * onAttachedToFloor decide which owner the slot serves and pick the matching cost graph, and
 * getManager checks the owners in the order parentFloor, lift, deliveryPerson. assignManager and
 * unassignManager write the manager into the owner and persist its name in IdleStorage under
 * "assignedManager" plus the slot name, which linkGraphs reads back. Each physics step copies the
 * parent bone's transform onto the slot and the slot's position onto any assigned manager, and
 * render then draws the timer at timeBone.
 */
package com.taltavik.newgameproject.idle;

import b.c.a.u;
import b.c.a.z.b_2;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.tests.RIGraph;

public class ManagerSlot extends GameObject {
    /**
     * Read once from the map attributes; updatePhysics uses these to decide whether the slot also
     * takes its parent bone's rotation and scale.
     */
    public final boolean rotateWithParentBone;
    public final boolean ignoreParentBoneScale;
    public Lift lift;
    public IdleDeliveryPerson deliveryPerson;
    public RIGraph costGraph;
    public Bone bone;
    public Bone timeBone;
    /**
     * Both are found under the name "box"; updatePhysics passes boxMaterial to boxAttachment while
     * the manager's boost or cooldown runs, and null otherwise.
     */
    public u boxAttachment;
    public b_2 boxMaterial;

    /**
     * Animation ids are resolved once from their names. The three counters are shared by all
     * slots, and linkGraphs and onAttachedToFloor reload one from storage only while it equals
     * -999.
     */
    public static int shineAnimationId = PlatformService.stringToId("showShine"), showAnimationId = PlatformService.stringToId("show"), hideAnimationId = PlatformService.stringToId("hide"),
            animationTrack = 1, floorManagersBought, liftManagersBought, warehouseManagersBought;

    /**
     * Looks up the bones, collider and box attachment on the new skeleton and starts the show loop
     * on track 1 at once; render reads timeBone whenever a countdown is drawn.
     */
    public ManagerSlot(SkeletonResources skeleton, EntityMapInfo data) {
        super(379, data);

        animation = new SkeletonAnimation(this, skeleton);

        this.bone = ((SkeletonAnimation) animation).spineSkeleton.skeleton.findBone("bone");
        this.timeBone = ((SkeletonAnimation) animation).spineSkeleton.skeleton.findBone("timeBone");

        // The attribute is negated, so a slot rotates with its parent bone unless the map sets
        // dontRotateWithParentBone to true.
        rotateWithParentBone = !Boolean.parseBoolean(data.attributes.getOrDefault("dontRotateWithParentBone", "false"));
        ignoreParentBoneScale = Boolean.parseBoolean(data.attributes.getOrDefault("ignoreParentBoneScale", "false"));

        collision = collider = new CollisionSpine(((SkeletonAnimation) animation).spineSkeleton.skeleton);
        active = true;

        playShowAnimation();

        boxAttachment = ((SkeletonAnimation) animation).spineSkeleton.skeleton.findSlot("box");
        boxMaterial = ((SkeletonAnimation) animation).spineSkeleton.skeleton.getAttachment("box", "box");
    }

    public Bone getBone() {
        return bone;
    }

    /**
     * Owners are checked in a fixed order, so a slot on a floor reports the floor's manager even
     * when lift or deliveryPerson is also set. The delivery manager is a static field, shared by
     * every delivery person.
     */
    public Manager getManager() {
        if (parentFloor != null) return parentFloor.manager;
        else if (lift != null) return lift.manager;
        else if (deliveryPerson != null) return IdleDeliveryPerson.manager;
        else return null;
    }

    /**
     * Uses the same owner order as getManager, and gives -1 when the slot has no owner yet.
     */
    public final int getManagerType() {
        return parentFloor != null ? Manager.FLOOR_TYPE : lift != null ? Manager.LIFT_TYPE : deliveryPerson != null ? Manager.WAREHOUSE_TYPE : -1;
    }

    /**
     * True while the manager's boost or cooldown runs; onTouch refuses to open the assignment
     * screen in that case.
     */
    public final boolean hasActiveManager() {
        return getManager() != null && (getManager().isCooldownRunning() || getManager().isBoostActive());
    }

    public final void playShowAnimation() {
        ((SkeletonAnimation) animation).setAnimation(showAnimationId, true, animationTrack);
    }

    /**
     * Reads floor number 1 from floorsByNumber; the slot stays locked, neither drawn nor tappable,
     * until that floor's level reaches IdleDeliveryTutorial.cycleMinimum.
     */
    public final boolean isLocked() {
        Floor floor = Floor.floorsByNumber.get(1);
        return floor.level < IdleDeliveryTutorial.cycleMinimum;
    }

    @Override
    public void linkGraphs() {
        super.linkGraphs();

        // belongsTo holds comma-separated entity names; each one that is a Lift or an
        // IdleDeliveryPerson becomes this slot's owner of that kind, and the last match decides
        // costGraph.
        String elevatorName = info.attributes.get("belongsTo");

        if (elevatorName != null) {
            String[] elevatorIds = elevatorName.split(",");
            for (int i = 0; i < elevatorIds.length; i++) {
                Entity e = PolygonMap.entityMap.get(elevatorIds[i]);
                if (e instanceof Lift) {
                    lift = ((Lift) e);
                    costGraph = PolygonMap.graphs.get("Graph_managerCost_elevator");

                    // The counter is loaded from storage only while it holds -999; any other value
                    // is kept as it is.
                    if (liftManagersBought == -999) {
                        liftManagersBought = Integer.parseInt(IdleStorage.loadValue("noOfLiftManagersBought", "0"));
                    }
                }
                if (e instanceof IdleDeliveryPerson) {
                    deliveryPerson = ((IdleDeliveryPerson) e);
                    costGraph = PolygonMap.graphs.get("Graph_managerCost_warehouse");

                    if (warehouseManagersBought == -999) {
                        warehouseManagersBought = Integer.parseInt(IdleStorage.loadValue("noOfWarehouseManagersBought", "0"));
                    }
                }
            }
        }

        // "---" marks a slot with no saved manager. A saved name is restored only if it still
        // names a Manager in the entity map, and assignManager then saves the same name again.
        String nameString = IdleStorage.loadValue("assignedManager" + this.name, "---");
        if (!nameString.equals("---")) {
            Entity e = PolygonMap.entityMap.get(nameString);
            if (e instanceof Manager) assignManager(((Manager) e));
        }
    }

    @Override
    public void updatePosition(float angle, float ignorePivotX, float ignorePivotY, float angleSin, float angleCos) {
        // A slot with a parent bone is placed by updatePhysics from that bone, so the
        // parent-driven placement is skipped for it.
        if (parentBone == null) super.updatePosition(angle, ignorePivotX, ignorePivotY, angleSin, angleCos);
    }

    @Override
    public void onAnimationEvent(int eventId) {
        // Show and shine alternate: the show event plays shine once on track 1, and the shine
        // event restarts the show loop.
        if (eventId == showAnimationId) animation.setAnimation(shineAnimationId, false, 1);
        if (eventId == shineAnimationId) playShowAnimation();
    }

    @Override
    public boolean onTouch(float x, float y) {
        // Returning false leaves the touch unhandled for locked slots, slots on a floor not yet
        // unlocked and slots whose manager is busy; the busy case also plays sound 152.
        if (isLocked()) return false;
        if (parentFloor != null && !parentFloor.unlocked) return false;

        if (hasActiveManager()) {
            SoundManager.playSound(152, false);
            return false;
        }

        // The slot and its manager type are handed to the screen before it replaces the current
        // one.
        ViewGameplay.managerAssignmentScreen.setSlot(this, getManagerType());
        ViewGameplay.replaceScreen(ViewGameplay.managerAssignmentScreen);

        return true;
    }

    @Override
    public void render(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // A locked slot draws nothing, not even debug output or its collider.
        if (isLocked()) return;
        SpineSkeleton.draw(polygonSpriteBatch, ((SkeletonAnimation) animation).spineSkeleton.skeleton, point);

        Manager man = getManager();

        if (man != null) {
            if (man.isBoostActive() || man.isCooldownRunning()) {
                // A running boost draws the text with alpha 0 and a cooldown with alpha 255; the
                // boost branch wins when both run.
                int alpha = 0;
                GameFont font = null;
                int timeRemainingSeconds = -1;
                if (man.isBoostActive()) {
                    font = Game.fontSet1;
                    timeRemainingSeconds = man.effectTimer.getRemainingSeconds();
                    alpha = 0;
                } else if (man.isCooldownRunning()) {
                    font = Game.fontSet1;
                    timeRemainingSeconds = man.cooldownTimer.getRemainingSeconds();
                    alpha = 255;
                }

                // formatTime takes milliseconds, so the seconds are scaled by 1000, and colons in
                // the result become spaces.
                String timeString = Time.formatTime(timeRemainingSeconds * 1000).replace(":", " ");
                Bone b = timeBone;

                // The text is centred on timeBone in the coordinates render draws in (world
                // position minus point) and sized by the bone's x scale.
                font.drawCenteredTinted(polygonSpriteBatch, timeString, b.getWorldX() - point.x, b.getWorldY() - point.y, b.getScaleX(), alpha, 255, 255, 255);
            }
        }

        if (Debug.debugMode) {
            Bitmap.drawPoint(polygonSpriteBatch, position.x, position.y, point);
            drawDebugText(polygonSpriteBatch, PlatformService.idToString(((SkeletonAnimation) animation).currentAnimation), 0, point);
        }

        collider.paint(polygonSpriteBatch, point);
    }

    @Override
    public void updatePhysics() {
        // Follows the parent bone each step: position always, rotation and scale unless the map
        // attributes turned them off.
        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
            if (rotateWithParentBone) rotation = parentBone.getRotation();
            if (!ignoreParentBoneScale) setScale(parentBone.getScaleX(), parentBone.getScaleY());
        }

        Manager man = getManager();
        // With a manager assigned, the manager is placed on the slot, the box follows its boost or
        // cooldown state and the hide animation is requested every step; unassignManager brings
        // back the show loop.
        if (man != null) {
            man.position.set(position);
            if (man.isBoostActive() || man.isCooldownRunning()) {
                boxAttachment.a(boxMaterial);
            } else
                boxAttachment.a((b_2) null);

            ((SkeletonAnimation) animation).setAnimation(hideAnimationId, false, -1);
        }

        ((SkeletonAnimation) animation).spineSkeleton.skeleton.getRootBone().setScale(getScaleX());

        // Animation and collider are stepped after the root bone has taken the slot's x scale.
        animation.update();
        collider.update();
    }

    /**
     * Writes the manager into every owner that is set and tells it which slot holds it, then
     * persists the name that getManager reports, which is the floor's manager when several owners
     * are set.
     */
    public void assignManager(Manager man) {
        if (parentFloor != null) {
            parentFloor.manager = man;
            parentFloor.manager.assignSlot(true, this);
        }

        if (lift != null) {
            lift.manager = man;
            lift.manager.assignSlot(true, this);
        }

        if (deliveryPerson != null) {
            IdleDeliveryPerson.manager = man;
            IdleDeliveryPerson.manager.assignSlot(true, this);
        }

        IdleStorage.saveValue("assignedManager" + this.name, getManager().name);
    }

    /**
     * Does nothing when no manager is assigned. Otherwise releases the manager from each owner,
     * stores "---" so linkGraphs restores nothing, and restarts the show loop.
     */
    public void unassignManager() {
        if (getManager() == null) return;

        if (parentFloor != null) {
            parentFloor.manager.assignSlot(false, this);
            parentFloor.manager = null;
        }

        if (lift != null) {
            lift.manager.assignSlot(false, this);
            lift.manager = null;
        }

        if (deliveryPerson != null) {
            IdleDeliveryPerson.manager.assignSlot(false, this);
            IdleDeliveryPerson.manager = null;
        }

        IdleStorage.saveValue("assignedManager" + this.name, "---");

        playShowAnimation();
    }

    @Override
    public void onEvent(int eventID, float extraEventNo, String extraEventString) {
    }

    @Override
    public void onRelease() {

    }

    @Override
    public void onUpdateEnd() {

    }

    @Override
    public void onAttachedToFloor(Floor f) {
        super.onAttachedToFloor(f);

        // Whichever of this and linkGraphs runs last decides costGraph for the slot.
        costGraph = PolygonMap.graphs.get("Graph_managerCost_floor");

        if (floorManagersBought == -999) {
            floorManagersBought = Integer.parseInt(IdleStorage.loadValue("noOfFloorManagersBought", "0"));
        }
    }

    /**
     * Set to true in the constructor.
     */
    public boolean active;
}
