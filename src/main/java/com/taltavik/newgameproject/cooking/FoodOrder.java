/*
 * A customer's order: a list of required ingredients, the food items shown inside it, and a small
 * state machine run from updatePhysics. OrderTracker pairs items with orders through
 * containsAllIngredients and exactlyMatches. While pending the attached items follow the order;
 * once arrived, it waits until targetItem comes within 10 units, then plays a combo animation with
 * attachments and VFX when stageCount reaches minItemsForCombo, or a tick animation otherwise, and
 * destroys targetItem. The end of the combo animation starts the tick, and the end of the tick
 * notifies the customer through handleEvent.
 */
package com.taltavik.newgameproject.cooking;

import b.c.a.u;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodOrder extends GameObject {

    public ArrayList<String> requiredIngredients;
    public ArrayList<FoodItem> attachedItems;

    public float progress;
    /**
     * Assigned 0 to 3 in the static block below.
     */
    public static int STATE_PENDING, STATE_ARRIVED, STATE_DONE, STATE_FAILED;
    public int state;
    public static int minItemsForCombo = 2;
    /**
     * Read every frame in STATE_ARRIVED, so it must be set before the state changes to that.
     */
    public FoodItem targetItem;

    /**
     * Slots whose attachments are replaced when a combo plays.
     */
    public u coinBone;
    public u comboNumberBone;
    public u comboPlusBone;
    public u comboBone;

    //animation ids
    public static int tickEvent, comboEvent;

    static {
        tickEvent = PlatformService.stringToId("tick");
        comboEvent = PlatformService.stringToId("combo");
        STATE_PENDING = 0;
        STATE_ARRIVED = 1;
        STATE_DONE = 2;
        STATE_FAILED = 3;
    }

    public boolean isActive;

    public final Customer customer;
    public int stageCount;

    /**
     * Compound += truncates after each addition, e.g. scores 1.5 and 1.5 give (int)1.5 = 1, then
     * (int)2.5 = 2, not 3.
     */
    public int getTotalScore() {
        int total = 0;

        for (int i = 0; i < attachedItems.size(); i++) {
            total += attachedItems.get(i).score;
        }

        return total;

    }

    public Customer getCustomer() {
        return customer;
    }

    //return true if item ingredients are all present in the order
    public boolean containsAllIngredients(FoodItem item) {

        if (!isActive)
            return false;

        boolean valid = false;

        ArrayList<String> orderIngredients = requiredIngredients;
        if (orderIngredients.size() >= item.ingredients.size()) {
            int count = 0;
            for (int i = 0; i < item.ingredients.size(); i++) {
                if (orderIngredients.contains(item.ingredients.get(i))) {
                    count++;
                }
                if (count == item.ingredients.size()) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    //returns true if a) lengths are same and b) contains each other's elements
    public boolean exactlyMatches(FoodItem item) {
        if (!isActive)
            return false;

        boolean valid = false;
        ArrayList<String> orderIngredients = requiredIngredients;
        if (orderIngredients.size() == item.ingredients.size()) {
            int count = 0;
            for (int i = 0; i < orderIngredients.size(); i++) {
                String orderIngredient = orderIngredients.get(i);
                if (item.ingredients.contains(orderIngredient) && orderIngredients.contains(item.ingredients.get(i))) {
                    count++;
                }
                if (count == requiredIngredients.size()) {
                    valid = true;
                    break;
                }
            }
        }
        return valid;
    }

    public static boolean isValid(String name) {
        return true;
    }


    /**
     * requiredIngredients and attachedItems are not created here; they must be assigned before
     * matching, drawing or syncing.
     */
    public FoodOrder(Customer customer) {
        super(-1);
        this.customer = customer;
        state = STATE_PENDING;
        animation = new SkeletonAnimation(this, PolygonMap.getInstance().loadSkeletonResources("foodOrder", PolygonMap.getInstance().mapPaths[0]));

        coinBone = animation.spineSkeleton.skeleton.findSlot("coin");
        comboNumberBone = animation.spineSkeleton.skeleton.findSlot("comboNumber");
        comboPlusBone = animation.spineSkeleton.skeleton.findSlot("comboPlus");
        comboBone = animation.spineSkeleton.skeleton.findSlot("combo");
        vfxBone = animation.spineSkeleton.skeleton.findBone("vfx");
    }

    @Override
    public void onAnimationComplete(int eventId) {
        if (eventId == comboEvent) {
            state = STATE_FAILED;
            animation.setAnimation(tickEvent, false, 1);
        } else if (eventId == tickEvent) {
            customer.handleEvent(621, this);
        }
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point point) {

        if (state == STATE_PENDING) {
            drawItems(polygonSpriteBatch, point);
        } else if (state == STATE_ARRIVED) {
            drawItems(polygonSpriteBatch, point);
        } else if (state == STATE_FAILED) {
            SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        } else if (state == STATE_DONE) {
            SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);
        }

    }

    public void setPosition(float x, float y) {
        position.set(x, y);
        // Running updatePhysics at once moves the items in the same frame, and in STATE_ARRIVED
        // can also finish the order.
        updatePhysics();
    }


    /**
     * Items snap to the order's exact position and are updated straight away.
     */
    public final void syncItemPositions() {
        for (int i = 0; i < attachedItems.size(); i++) {
            FoodItem foodItem = attachedItems.get(i);
            foodItem.position.x = position.x;
            foodItem.position.y = position.y;

            foodItem.updateEntity();
        }
    }


    @Override
    public void resetState() {
    }

    @Override
    public void onAnimationEvent(int aniId, float alpha, String event) {

    }

    @Override
    public void onDestroy() {

    }

    public final void drawItems(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        for (int i = 0; i < attachedItems.size(); i++) {
            attachedItems.get(i).paint(polygonSpriteBatch, point);
        }
    }

    /**
     * Set by updateComboLetter before the VFX is spawned.
     */
    public int vfxId;
    public String comboLetter;

    @Override
    public void updatePhysics() {
        if (state == STATE_PENDING) {
            syncItemPositions();
        } else if (state == STATE_ARRIVED) {
            // The check is a 10-unit box on each axis, not a circular distance.
            if (Math.abs(targetItem.position.x - position.x) < 10 && Math.abs(targetItem.position.y - position.y) < 10) {

                if (stageCount>=minItemsForCombo) {
                    state = STATE_DONE;
                    animation.setAnimation(comboEvent, false, 1);

                    updateComboLetter();
                    // Attachment names come from stageCount and the letter, e.g. stageCount 3
                    // gives "A2/3", "B1/3", "B1/plus" and "B1/combo".
                    animation.spineSkeleton.skeleton.setAttachment(coinBone.e().d(), "A2/" + stageCount);
                    animation.spineSkeleton.skeleton.setAttachment(comboNumberBone.e().d(), comboLetter + "1/" + stageCount);
                    animation.spineSkeleton.skeleton.setAttachment(comboPlusBone.e().d(), comboLetter + "1/plus");
                    animation.spineSkeleton.skeleton.setAttachment(comboBone.e().d(), comboLetter + "1/combo");

                    animation.update();
                    animation.update();

                    PolygonMap.getInstance().entities.add(AdditiveVFX.spawnWithFlags(vfxId, 1, false, this,true,vfxBone));

                } else {
                    state = STATE_FAILED;
                    animation.setAnimation(tickEvent, false, 1);
                }
                // Destroyed in both branches; the state is no longer STATE_ARRIVED afterwards, so
                // this check runs once.
                targetItem.destroy(true);
            }
            syncItemPositions();
        } else if (state == STATE_FAILED) {
            animation.update();
        } else if (state == STATE_DONE) {
            animation.update();
        }
    }

    /**
     * Maps stageCount 2 to 9 onto letters A to H; counts of 4 and above share the C effect, and
     * any other count leaves both fields unchanged.
     */
    public final void updateComboLetter() {
        switch (stageCount) {
            case 2:
                comboLetter = "A";
                vfxId = AdditiveVFX.comboAEffectId;
                break;
            case 3:
                comboLetter = "B";
                vfxId = AdditiveVFX.comboBEffectId;
                break;
            case 4:
                comboLetter = "C";
                vfxId = AdditiveVFX.comboCEffectId;
                break;
            case 5:
                comboLetter = "D";
                vfxId = AdditiveVFX.comboCEffectId;
                break;
            case 6:
                comboLetter = "E";
                vfxId = AdditiveVFX.comboCEffectId;
                break;
            case 7:
                comboLetter = "F";
                vfxId = AdditiveVFX.comboCEffectId;
                break;
            case 8:
                comboLetter = "G";
                vfxId = AdditiveVFX.comboCEffectId;
                break;
            case 9:
                comboLetter = "H";
                vfxId = AdditiveVFX.comboCEffectId;
                break;
        }
    }

    public Bone vfxBone;
}
