/*
 * Runs a cooking station on the map: a Spine-animated object with one slot per configured bone,
 * where food items are created, combined, cooked and served. Per-level data from CookingJsonInfo
 * decides which slots take food and sets the cooking and burning times, and the level is saved in
 * Storage so that upgrade and the constructor agree. Each physics step updates the slots,
 * auto-fills empty ones from slotActions and moves both skeletons. A tap goes through onClick,
 * which tries serving, relocating, creating and sending to a customer in that order. Containers
 * named in the map's belongsTo attribute become linkedContainers, and new or moved items go to the
 * best slot found among them.
 */
package com.taltavik.newgameproject.cooking;

import b.c.a.u;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;

public class CustomContainer extends GameObject {
    /**
     * A second skeleton built from the same resources as animation; it owns the follower bone and
     * plays the create-failed animation.
     */
    public SpineSkeleton skeleton;
    /**
     * One slot per entry of the container's boneList; the current level decides which of them hold
     * food.
     */
    public ArrayList<ContainerSlot> slots;
    public String containerId;
    public String[] updateActions;
    public String[] cookActions;
    public String[] slotActions;
    public ArrayList<CustomContainer> linkedContainers;
    /**
     * Index into the per-level arrays of ContainerInfo, persisted under "upgradeLevel_" plus
     * containerId.
     */
    public int upgradeLevel;
    /**
     * Cooking time for the current level, copied from cookingTimes and passed to initCooking.
     */
    public float cookValue1;
    /**
     * Burning time for the current level, copied from burningTimes and passed to initCooking.
     */
    public float cookValue2;
    public Bone follower;
    /**
     * When set, findSlotForItem matches items against customer orders instead of just taking an
     * empty slot.
     */
    public boolean customerMode;
    /**
     * Scratch list shared by findSlotForCustomer and findSlotForOrder; each call clears it, so its
     * contents last only until the next search.
     */
    public ArrayList<ContainerSlot> candidateSlots;
    public boolean locked;
    /**
     * Set while the create-failed animation plays and cleared in onAnimationComplete.
     */
    public boolean waitingForCreate;


    @Override
    public void onDeactivate() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void updatePhysics() {
        updateSlots();
        skeleton.skeleton.setX(position.x);
        skeleton.skeleton.setY(position.y);
        skeleton.skeleton.getRootBone().setScaleX(this.getScaleX());
        // The follower's position is read before updateFrame so that, after the frame advances,
        // the difference gives how far the bone moved in this step.
        float x = follower.getWorldX();
        float y = follower.getWorldY();
        skeleton.updateFrame();

        // while the create animation plays, the root bone follows the follower bone's movement
        if(waitingForCreate)
        {
            // Only this frame's movement is applied, e.g. a follower moving from x 10 to 14 sets
            // the root bone's x to 4.
            animation.spineSkeleton.skeleton.getRootBone().setX(follower.getWorldX() - x);
            animation.spineSkeleton.skeleton.getRootBone().setY(follower.getWorldY() - y);

        }


        animation.spineSkeleton.skeleton.getRootBone().setScaleX(this.getScaleX());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(this.getScaleY());

        animation.update();
        collision.update();
    }


    public final void updateSlots() {
        // A locked container neither updates its slots nor auto-creates items; onClick also
        // ignores taps while locked.
        if (locked)return;
        Iterator<ContainerSlot> i = slots.iterator();
        while (i.hasNext()) {
            ContainerSlot s = i.next();
            s.update();
            // Slots with interactionBlocked set are the ones loadLevel gave a bone for this level,
            // so only those are refilled when empty.
            if (s.interactionBlocked && !s.hasFood() && slotActions.length >= 1) {
                autoCreateItem(s);
            }
        }
    }

    public final ContainerSlot findEmptySlot() {
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot containerSlot = slots.get(i);
            // Takes the first qualifying slot in list order, not the nearest one.
            if (containerSlot.interactionBlocked && containerSlot.foodItem == null)
                return containerSlot;
        }
        return null;
    }

    public final boolean isLinkedToSelf() {
        for (int i = 0; i < linkedContainers.size(); i++) {
            // True when this container appears in its own belongsTo list; onClick and
            // autoCreateItem then fill the given slot directly instead of searching the linked
            // containers.
            if (linkedContainers.get(i).uniqueId == uniqueId)
                return true;
        }
        return false;

    }


    public void upgrade() {
        ContainerInfo info = CookingJsonInfo.findContainer(containerId);
        upgradeLevel++;
        // Clamps to the last level, e.g. with three bone entries a level going from 2 to 3 is set
        // back to 2.
        if (upgradeLevel >= info.bones.length)
        {
            Debug.log("CRASH AVERTED: " + info + ", upgrade: " + upgradeLevel + ",  bones: " + info.bones.length);
            upgradeLevel = info.bones.length - 1;
        }
        loadLevel(info, upgradeLevel);
        animation.setAnimation(info.animationIds[upgradeLevel], false, -1);
        // Saved as a string; the constructor reads it back with Integer.parseInt on the next load.
        Storage.save("upgradeLevel_" + containerId, upgradeLevel + "");

    }

    @Override
    public void onAllObjectsCreated() {
        super.onAllObjectsCreated();
        // Runs after every map object exists, so the names in belongsTo can be looked up in
        // PolygonMap.entityMap.
        String belongsTo = entityMapInfo.attributes.get("belongsTo");
        if (belongsTo != null) {
            if (linkedContainers == null)
                linkedContainers = new ArrayList<>();

            // Names are split on commas without trimming, so they must match the entity names
            // exactly; entries that are not CustomContainers are skipped.
            String[] delimit = belongsTo.split(",");
            for (int i = 0; i < delimit.length; i++) {
                String name = delimit[i];
                Entity entity = PolygonMap.entityMap.get(name);
                if (entity instanceof CustomContainer) {
                    linkedContainers.add((CustomContainer) entity);

                }
            }
        }
    }


    /**
     * Keeps each entry of results that Utility.containsIgnoreCaseAny does not find in current,
     * e.g. current {a, b} and results {a, b, c} give {c}.
     */
    public final ArrayList<String> filterNotIn(String[] current, String[] results) {
        ArrayList<String> filtered = new ArrayList<>();
        for (int i = 0; i < results.length; i++) {
            String val = results[i];
            if (!Utility.containsIgnoreCaseAny(current, val)) {
                filtered.add(val);
            }
        }
        return filtered;
    }

    public final void loadLevel(ContainerInfo info, int level) {
        // Each level entry is a comma list of bone names, one per slot that takes food at that
        // level; the list must have at least slotCounts[level] names, or bones[i] goes out of
        // range.
        String[] bones = info.bones[level].split(",");
        // Timer and draw-order lists are optional per level but, when present, are indexed with
        // the same slot index as bones.
        String[] timeBones = info.timerBones[level] != null ? info.timerBones[level].split(",") : null;
        String[] drawOrderSlots = info.drawOrderSlots[level] != null ? info.drawOrderSlots[level].split(",") : null;


        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot containerSlot = slots.get(i);
            // Slots past this level's count keep their boneList bone and are not given
            // interactionBlocked, an anchor or a handle here.
            if (i >= info.slotCounts[level]) {
                containerSlot.position = (animation.spineSkeleton.skeleton.findBone(info.boneList[i]));
            } else {
                containerSlot.position = (animation.spineSkeleton.skeleton.findBone(bones[i]));
                containerSlot.interactionBlocked = true;
                if (timeBones != null)
                    containerSlot.anchor = animation.spineSkeleton.skeleton.findBone(timeBones[i]);

                // A "---" entry leaves that slot without an animationHandle.
                if (drawOrderSlots != null && !drawOrderSlots[i].equals("---")) {
                    containerSlot.animationHandle = animation.spineSkeleton.skeleton.findSlot(drawOrderSlots[i]);
                }

            }
            // Only the container entity with exactly this name gets the "mug2" slot for its second
            // slot, replacing any handle set above.
            if(name.equals("CustomContainer_cofeeMachine") && i == 1)
            {
                containerSlot.animationHandle = animation.spineSkeleton.skeleton.findSlot("mug2");
            }
            containerSlot.assignLevel(info);

        }
        // Without these arrays the previous cook values are kept.
        if (info.cookingTimes != null)
            cookValue1 = info.cookingTimes[level];
        if (info.burningTimes != null)
            cookValue2 = info.burningTimes[level];

        updateSlotAvailability(info, level);
    }

    public final void updateSlotAvailability(ContainerInfo info, int level) {
        // Finds the bones that the next level adds, e.g. level 0 "b1,b2" and level 1 "b1,b2,b3"
        // give {b3}; slots on those bones are flagged to check for unlocking.
        String[] current = info.bones[level].split(",");
        int nextLevel = level + 1;
        ArrayList<String> filtered = new ArrayList<>();
        // At the last level nothing is added, so every slot ends with active false and checkUnlock
        // false.
        if (nextLevel < info.levelCount)
            filtered = filterNotIn(current, info.bones[level + 1].split(","));

        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot containerSlot = slots.get(i);
            // This check uses plain List.contains on the bone name, which is case-sensitive.
            if (filtered.contains(containerSlot.position.getData().getName())) {
                containerSlot.checkUnlock = true;
            } else {
                containerSlot.active = (false);
                containerSlot.checkUnlock = false;
            }
        }
    }



    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        if (hidden)
            return;
        // The skeleton is drawn before the tint call below, so a tint set here shows from the next
        // paint on.
        SpineSkeleton.paint(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);

        if (tintColor != null)
            animation.spineSkeleton.skeleton.a(tintColor);

        collision.paint(polygonSpriteBatch, point);

        boolean showBounds = Debug.debugMode;

        if (showBounds) {
            for (int i = 0; i < slots.size(); i++) {
                ContainerSlot s = slots.get(i);
                // Debug mode marks each slot's bone with a point.
                Bitmap.drawPoint(polygonSpriteBatch, s.position.getWorldX(), s.position.getWorldY(), point);
            }
        }

        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot s = slots.get(i);
            // Level labels are drawn for every slot, in or out of debug mode.
            s.drawLevelLabel(polygonSpriteBatch, point);
        }

        if (Debug.debugMode) {
            if (linkedContainers != null) {
                for (int i = 0; i < linkedContainers.size(); i++) {
                    CustomContainer customContainer = linkedContainers.get(i);
                    drawDebugLine(polygonSpriteBatch, point, customContainer.position.x, customContainer.position.y);
                }
            }
        }
    }


    @Override
    public void initHPBar() {
        if (collision != null) {
            // Pads the horizontal span 20 units out on each side; the vertical values move 20
            // units the other way, maxY below the top and minY above the bottom.
            minX = collision.getLeft() - 20;
            maxX = collision.getRight() + 20;
            maxY = collision.getTop() - 20;
            minY = collision.getBottom() + 20;
        } else if (animation != null) {
            // Without a collision, the animation size centred on the position is used, e.g. x 50
            // and width 100 give minX -20 and maxX 120.
            minX = position.x - animation.getWidth() / 2 - 20;
            maxX = position.x + animation.getWidth() / 2 + 20;
            maxY = position.y - animation.getHeight() / 2 - 20;
            minY = position.y + animation.getHeight() / 2 + 20;
        }
    }



    public final ContainerSlot findSlotForItem(String foodItem) {
        if (customerMode) {
            FoodInfo foodInfo = CookingJsonInfo.findFood(foodItem);
            // Items that need a base go only onto a slot that already holds one of their preceding
            // ingredients; with no preceding ingredients there is no slot at all, not even an
            // empty one.
            if (foodInfo.needsBase) {
                ArrayList<String> preceding = Customer.getPrecedingIngredients(foodItem);
                if (preceding.size() == 0)
                    return null;
                return findSlotForOrder(preceding, foodItem, foodInfo.onlyBase);
            } else {
                ArrayList<String> preceding = Customer.getPrecedingIngredientsForAll(foodItem);
                ContainerSlot candidate = findSlotForCustomer(foodItem, preceding);

                if (candidate != null) {
                    // A candidate that some order wants combined with this item wins; otherwise it
                    // is used only when no empty slot is left.
                    if (OrderTracker.findOrderWithAddedIngredient(candidate.foodItem, foodItem) != null)
                        return candidate;
                    if (findEmptySlot() == null)
                        return candidate;
                }
                ContainerSlot emptySlot = findEmptySlot();
                return emptySlot;
            }
        }
        return findEmptySlot();
    }

    // A tap on a slot that isn't enabled is passed to that slot and ends the tap handling.
    public final boolean handleTapOnEmpty(float tapX, float tapY) {
        ContainerSlot nearest = findNearestSlot(tapX, tapY);
        // Reached only for a slot without interactionBlocked, so onClick stops before the serve,
        // create and send steps.
        if (nearest == null || nearest.interactionBlocked) return false;

        nearest.onTap();

        return true;
    }

    // Counts a tap on an occupied slot; once the slot has enough taps, the item is removed
    // with a VFX, the order tracker is told and the slot is cleared.
    public final void handleSlotServe(float tapX, float tapY) {
        ContainerSlot nearest = findNearestSlot(tapX, tapY);
        if (nearest == null || nearest.foodItem == null) return;


        // Each call counts one tap; the item leaves only when isTapReady reports enough taps.
        nearest.onTap();

        if (nearest.isTapReady()) {
            nearest.resetTaps();

            AdditiveVFX.spawn(AdditiveVFX.smokeEffectId, nearest.position.getWorldX(), nearest.position.getWorldY(), 1, this);

            nearest.foodItem.setRemove(true);
            // The tracker is told after the item is marked for removal and before reset clears the
            // slot's reference to it.
            OrderTracker.onFoodItemRemoved(nearest.foodItem, true);
            nearest.reset();
        }
    }

    // Returns the slot whose bone is closest to (x, y), or null if there are no slots.
    public final ContainerSlot findNearestSlot(float x, float y) {
        ContainerSlot nearest = null;
        // The search starts at a squared distance of 99999, so a slot about 316 units or more from
        // the tap is never chosen, e.g. 300 units (90000) qualifies but 320 (102400) does not.
        float minDist = 99999f;
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot s = slots.get(i);
            float squaredDist = Utility.squaredDistanceCoords(x, y, s.position.getWorldX(), s.position.getWorldY());
            if (squaredDist < minDist) {
                minDist = squaredDist;
                nearest = s;
            }
        }
        return nearest;
    }

    /**
     * Makes two passes over the linked containers. The first looks for a slot that already has
     * food, so the item combines with it, and the second takes any slot found. Returns null when
     * linkedContainers is null.
     */
    public final ContainerSlot findSlotFor(String foodName) {
        if (linkedContainers == null) return null;
        int i = 0;
        for (i = 0; i < linkedContainers.size(); i++) {
            CustomContainer c = linkedContainers.get(i);
            ContainerSlot matchedSlot = c.findSlotForItem(foodName);
            // A slot that already has food beats an empty slot in any container, e.g. with links
            // [A, B], A offering an empty slot and B a slot with food, B's slot is returned.
            if (matchedSlot != null && matchedSlot.hasFood()) {
                return matchedSlot;
            }
        }

        // findSlotForItem is called again for each container, so the first container in link order
        // that offers any slot wins.
        for (i = 0; i < linkedContainers.size(); i++) {
            CustomContainer c = linkedContainers.get(i);
            ContainerSlot matchedSlot = c.findSlotForItem(foodName);
            if (matchedSlot != null) {
                return matchedSlot;
            }
        }
        return null;
    }

    @Override
    public boolean onClick(float x, float y) {
        if (locked)return false;
        // Found before the steps below, which may reset this slot, so the later steps check
        // foodItem again before using it.
        ContainerSlot nearest = findNearestSlot(x, y);
        if (handleTapOnEmpty(x, y)) return true;

        handleSlotServe(x, y);

        // A container linked to itself skips relocation and instead creates into the tapped slot.
        if (linkedContainers != null && !isLinkedToSelf()) {
            relocateItem(x, y);
        }

        if (Utility.containsIgnoreCaseAny(updateActions, "create")) {
            int index = Utility.indexOfIgnoreCase(updateActions, "create");
            String action = updateActions[index];
            // The create action has the form "create,<food name>"; the food name is the second
            // comma-separated field.
            String[] vals = action.split(",");
            String foodName = vals[1];

            ContainerSlot emptySlot = null;
            if (linkedContainers != null && isLinkedToSelf()) {
                if (nearest != null) {
                    if (!nearest.hasFood())
                        emptySlot = nearest;
                }
            } else {
                emptySlot = findSlotFor(foodName);
            }
            if (emptySlot != null) {
                // The item starts at the container's position and is then moved into the chosen
                // slot's container.
                FoodItem item = FoodItem.createAndRegister(foodName, position.x, position.y);
                if (linkedContainers != null) {
                    CustomContainer container = emptySlot.getContainer();
                    container.placeItemInSlot(item, emptySlot);
                }
            }
            if (emptySlot == null) {
                // With no free slot the create-failed animation plays, and while waitingForCreate
                // is set updatePhysics makes the root bone follow the follower bone.
                skeleton.setAnimation(Constants.CREATE_FAILED_ANIM, false);
                waitingForCreate = true;
            }
        }


        if (Utility.containsIgnoreCaseAny(updateActions, "sendToCustomer") && nearest != null) {
            FoodItem foodItem = nearest.foodItem;
            if (foodItem != null) {
                if (foodItem != null) {
                    // An item still cooking is not sent; the customer comes from the order tracker
                    // first and is searched for only when the tracker has none.
                    if (!foodItem.isCookTimerRunning()) {
                        Customer customer = OrderTracker.getCustomerOf(nearest.foodItem);
                        if (customer == null)
                            customer = Customer.findCustomerForItem(nearest.foodItem);
                        if (customer != null) {
                            customer.serveItem(nearest.foodItem);
                            nearest.foodItem.removeFromParent();
                            nearest.reset();
                        }
                    }
                }
            }
        }

        // Always false, even after handling, so onClick never reports the tap as consumed past the
        // empty-slot case.
        return false;
    }

    public final void relocateItem(float x, float y) {
        ContainerSlot s = findNearestSlot(x, y);
        if (s != null) {
            FoodItem i = s.foodItem;
            if (i != null) {
                // Only finished items move: cooking or burned items stay in their slot.
                if (!i.isCookTimerRunning() && !i.isBurned()) {
                    ContainerSlot targetSlot = findSlotFor(i.foodInfo.name);
                    if (targetSlot != null) {
                        // Detached from its current parent before placeItemInSlot adds it to the
                        // target container, and the old slot is reset only after placement.
                        i.removeFromParent();
                        CustomContainer container = targetSlot.getContainer();
                        container.placeItemInSlot(i, targetSlot);
                        s.reset();

                    }
                }
            }
        }
    }

    public void drawDebugLine(PolygonSpriteBatch polygonSpriteBatch, Point point, float x, float y) {
        // Both ends are shifted by the camera point and drawn as a two-unit green line.
        Bitmap.drawLine(polygonSpriteBatch, position.x - point.x, position.y - point.y, x - point.x, y - point.y, 2, 0, 255, 0, 255);
    }

    public final void autoCreateItem(ContainerSlot emptySlot) {
        // Same "create,<food name>" form as in onClick, but read from slotActions and without the
        // failed-create animation.
        if (Utility.containsIgnoreCaseAny(slotActions, "create")) {
            int index = Utility.indexOfIgnoreCase(slotActions, "create");
            String action = slotActions[index];
            String[] vals = action.split(",");
            String foodName = vals[1];


            // When linked to itself the slot passed in by updateSlots is filled if it is still
            // empty; otherwise any linked container's slot is searched.
            if (linkedContainers != null && isLinkedToSelf()) {
                if (emptySlot != null) {
                    if (emptySlot.hasFood())
                        emptySlot = null;
                }
            } else {
                emptySlot = findSlotFor(foodName);
            }

            if (emptySlot != null) {
                FoodItem item = FoodItem.createAndRegister(foodName, position.x, position.y);
                if (linkedContainers != null) {
                    CustomContainer container = emptySlot.getContainer();
                    container.placeItemInSlot(item, emptySlot);
                }
            }
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 s, String name, String value) {
        if (name.equals("animToSet")) {
            setAnimation(value);
        } else if (name.equals("lock")) {
            locked = Boolean.parseBoolean(value);
        }
    }

    public final void placeItemInSlot(FoodItem item, ContainerSlot emptySlot) {
        // Timers are reset first, so a moved item starts cooking again from zero in its new
        // container.
        item.resetTimers();
        if (emptySlot.foodItem != null) {
            // An item already in the slot with addsLast set absorbs the new one; otherwise the new
            // item takes over the slot and absorbs the old, which is removed from the tracker
            // first.
            if (emptySlot.foodItem.addsLast) {
                emptySlot.foodItem.combineWith(item, containerId);
                OrderTracker.onFoodItemUpdated(emptySlot.foodItem);
            } else {
                FoodItem existing = emptySlot.foodItem;
                OrderTracker.onFoodItemRemoved(existing, true);
                emptySlot.reset();
                emptySlot.foodItem = (item);
                item.combineWith(existing, containerId);
                addChild(item);
                if (emptySlot.animationHandle != null)
                    emptySlot.animationHandle.a(item);
                if (item.isPlainIngredient()) {
                    item.parentBone = emptySlot.position;
                }
                OrderTracker.onFoodItemUpdated(emptySlot.foodItem);
            }
        } else {
            // The first item placed in an empty slot gets addsLast, so the next item placed here
            // is merged into it.
            item.addsLast = true;
            emptySlot.foodItem = (item);
            addChild(item);
            if (emptySlot.animationHandle != null)
                attachToSlot(emptySlot.animationHandle, item);
            // Plain ingredients follow the slot's bone through parentBone.
            if (item.isPlainIngredient()) {
                item.parentBone = emptySlot.position;
            }
            OrderTracker.onFoodItemCreated(emptySlot.foodItem);
        }
        // Each food plays an animation named after itself and this container, e.g. food "bun" in
        // container "grill" plays "bun_grill".
        item.playAnimation(item.foodInfo.name + "_" + containerId);
        // Food sorts just above the container by a tenth of its own draw order, e.g. container 5
        // and food 3 give 5.3.
        item.drawOrder = drawOrder + item.foodInfo.drawOrder / 10f;
        if (item.children != null) {
            for (int i = 0; i < item.children.size(); i++) {
                FoodItem f = (FoodItem) item.children.get(i);
                f.drawOrder = drawOrder + f.foodInfo.drawOrder / 10f;
                f.playAnimation(f.foodInfo.name + "_" + containerId);
            }
        }

        if (Utility.containsIgnoreCaseAny(cookActions, "cook")) {
            // Cooking uses this level's cooking and burning times and the slot's timer bone as
            // anchor, which stays null when the level has no timerBones.
            item.initCooking(this, cookValue1, cookValue2, emptySlot.anchor);
        }
    }

    @Override
    public void onAnimationEvent(int id, float progress, String animName) {

    }

    @Override
    public void onAnimationComplete(int id) {
        if(id == Constants.CREATE_FAILED_ANIM)
        {
            waitingForCreate = false;
        }

    }


    public final ContainerSlot findSlotForCustomer(String foodItem, ArrayList<String> preceding) {
        candidateSlots.clear();
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            // Candidates are slots with food that does not already match the new item and whose
            // every ingredient is a preceding one, e.g. preceding {bun, patty} accepts {bun} but
            // rejects {bun, cheese}.
            if (slot.interactionBlocked) {
                if (slot.hasFood()) {
                    if (!slot.matchesIngredient(foodItem)) {
                        boolean found = true;
                        ArrayList<String> foodItemIngredients = slot.foodItem.ingredients;
                        for (int j = 0; j < foodItemIngredients.size(); j++) {
                            if (!preceding.contains(foodItemIngredients.get(j))) {
                                found = false;
                                break;
                            }
                        }
                        if (!found)
                            continue;
                        candidateSlots.add(slot);
                    }
                }
            }
        }
        // A candidate that some order wants combined with the item is preferred; otherwise the
        // first candidate in slot order is taken.
        for (int i = 0; i < candidateSlots.size(); i++) {
            ContainerSlot slot = candidateSlots.get(i);
            if (OrderTracker.findOrderWithAddedIngredient(slot.foodItem, foodItem) != null) {
                return slot;
            }
        }
        if (candidateSlots.size() > 0) {
            return candidateSlots.get(0);
        }
        return null;
    }

    public final ContainerSlot findSlotForOrder(ArrayList<String> preceding, String foodItem, boolean onlyBase) {
        candidateSlots.clear();
        for (int i = 0; i < slots.size(); i++) {
            ContainerSlot slot = slots.get(i);
            if (slot.interactionBlocked) {
                if (slot.foodItem != null) {
                    // With onlyBase, slots whose food already has more than one ingredient are
                    // skipped.
                    if (onlyBase && slot.foodItem.ingredients.size() > 1)
                        continue;
                    // Unlike findSlotForCustomer, a single matching preceding ingredient is enough
                    // here.
                    boolean foundMatch = slot.matchesAnyIngredient(preceding);
                    if (foundMatch && !slot.matchesIngredient(foodItem)) {
                        candidateSlots.add(slot);
                    }

                }
            }
        }
        for (int i = 0; i < candidateSlots.size(); i++) {
            ContainerSlot slot = candidateSlots.get(i);
            if (OrderTracker.findOrderWithAddedIngredient(slot.foodItem, foodItem) != null) {
                return slot;
            }
        }
        if (candidateSlots.size() > 0) {
            return candidateSlots.get(0);
        }
        return null;
    }

    protected CustomContainer() {
        super(0);
    }

    /**
     * The map names the container's entry in containers.json (containerId) and its actions, each
     * list split on "|": updateActions on a tap, cookActions on a placed item, slotActions on an
     * empty slot. A slot stands on each bone of the entry's totalBones.
     */
    public CustomContainer(SkeletonResources resources, EntityMapInfo info) {
        super(366, info);
        animation = new SkeletonAnimation(this, resources);
        skeleton = new SpineSkeleton(this, resources);
        // The follower bone must exist in the skeleton, since updatePhysics reads it every step.
        follower = skeleton.skeleton.findBone("follower");
        collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        containerId = info.properties.get("containerId");
        // Each action list is split on "|" (escaped as a regex); a missing property falls back to
        // the empty string.
        updateActions = Utility.splitByString(info.properties.getOrDefault("updateActions", ""), "\\|");
        cookActions = Utility.splitByString(info.properties.getOrDefault("cookActions", ""), "\\|");
        slotActions = Utility.splitByString(info.properties.getOrDefault("slotActions", ""), "\\|");
        candidateSlots = new ArrayList<>();
        slots = new ArrayList<>();
        ContainerInfo containerInfo = CookingJsonInfo.findContainer(containerId);
        for (int i = 0; i < containerInfo.boneList.length; i++) {
            slots.add(new ContainerSlot(this, resources));
        }
        // parseInt needs the stored value to be a number; the default "0" starts a new container
        // at its first level.
        upgradeLevel = Integer.parseInt(Storage.load("upgradeLevel_" + containerId, "0"));
        // loadLevel runs only after every slot exists, because it assigns bones to the slots by
        // index.
        loadLevel(containerInfo, upgradeLevel);
        animation.setAnimation(containerInfo.animationIds[upgradeLevel], false, -1);
    }

    public void attachToSlot(u slot, FoodItem item) {
        item.attachedBone = slot;
        addChild(item);
    }
}
