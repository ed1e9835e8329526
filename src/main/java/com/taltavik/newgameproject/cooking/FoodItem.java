/*
 * A cookable food object built from a JSON food entry: the constructor looks up its info, finds
 * already loaded skeleton resources by path, and sets score, draw layer and an optional slot for
 * stacking other foods. After initCooking, updatePhysics runs a cook timer; onCookComplete may
 * start a burn timer, and when that ends the item is marked burned, reported to ScoreManager, and
 * can show a one-time tutorial or fail the level. combineWith merges another item's ingredients
 * and score into this one, and that ingredient list is what orders compare against. draw renders
 * the skeleton plus a radial timer ring placed at anchorBone, which initCooking sets.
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
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class FoodItem extends GameObject {

    /**
     * Shared by every item; onCookComplete starts no burn timer while this is false.
     */
    public static boolean burnEnabled;
    /**
     * Shared by every item: set after the first burn that shows the tutorial, so later burns skip
     * it.
     */
    public static boolean burnTutorialShown;

    /**
     * Copied from the container's id in initCooking; it is the middle part of burn animation names
     * such as "<ingredient 0>_<container>_burn".
     */
    public String containerType;

    /**
     * Animation id recorded each frame while the cook timer is active, so cancelling a burn can
     * return to the cooking pose.
     */
    public int lastAnimIndex;
    /**
     * Burn duration in seconds; 0 means onCookComplete never starts a burn.
     */
    public float burnTime;

    /**
     * Inner class, so its constructor reads the enclosing item's skeleton; it takes a bone name
     * for a scoop and one for its toppings.
     */
    public class IceCreamScoopSlot {

        public IceCreamScoopSlot(String iceCreamBone, String toppingsBone) {
            animation.spineSkeleton.skeleton.findBone(iceCreamBone);
            animation.spineSkeleton.skeleton.findBone(toppingsBone);
        }
    }

    public FoodInfo foodInfo;
    /**
     * While non-null, updatePhysics eases this item toward the order's position every frame.
     */
    public FoodOrder linkedOrder;

    /**
     * Starts at foodInfo.price and grows by each child's score in combineWith(FoodItem, String).
     */
    public float score;
    /**
     * isTopLayer is checked first in playOrderAnimation, so an item with both flags uses the
     * "_order_top" animation.
     */
    public boolean isBaseLayer;
    public boolean isTopLayer;
    //if false, this item is added in the front of the list
    public boolean addsLast;

    /**
     * Entry 0 is this item's own food name and is used to build animation names; combineWith
     * appends the other item's entries after it.
     */
    public ArrayList<String> ingredients;
    /**
     * Only created for "icecreamcone" and "cup"; null for every other food.
     */
    public ArrayList<IceCreamScoopSlot> scoopSlots;

    /**
     * Set only when foodInfo.slotForOtherFoods names a slot; combineWith attaches children to it
     * when non-null.
     */
    public u optionalBone;

    /**
     * Unlike createAndRegister, the new item is not added to the map's entity list.
     */
    public static FoodItem create(String name, float x, float y) {
        return new FoodItem(name, x, y);
    }

    public static FoodItem createAndRegister(String name, float x, float y) {
        FoodItem item = new FoodItem(name, x, y);
        PolygonMap.getInstance().entityList.add(item);
        return item;
    }

    /**
     * Null until initCooking, and updatePhysics skips all cook logic while it is null.
     */
    public Timer cookTimer;

    /**
     * Source of the timer ring's position and scale in drawTimerRing.
     */
    public Bone anchorBone;

    //starts the cook timer and stores the burn settings
    public void initCooking(CustomContainer container, float cookTimerSeconds, float burnTimerSeconds, Bone anchorBone) {
        // A fresh Timer each call, so calling initCooking again restarts cooking from zero.
        cookTimer = new Timer(cookTimerSeconds);
        cookTimer.activate();
        burnTime = burnTimerSeconds;
        containerType = container.containerId;
        this.anchorBone = anchorBone;
    }

    /**
     * Sets no fields; OrderTracker uses it as a throwaway holder whose only field it fills is
     * ingredients.
     */
    public FoodItem(){
        super(-1);
    }

    public FoodItem(String name, float x, float y) {
        super(364);
        position.set(x, y);
        ingredients = new ArrayList<>();
        foodInfo = CookingJsonInfo.getFoodInfo(name);
        if (foodInfo==null)
            Debug.print("WARING: FOOD NOT FOUND IN JSON: "+name);
        // Matches by substring of the loaded resource paths, so the skeleton must already be
        // loaded under a path containing foodInfo.folder.
        SkeletonResources skeletonResources = findResources(foodInfo.folder);
        animation = new SkeletonAnimation(this, skeletonResources);
        collision = new CollisionAABB(this);
        collision.setTag("onlyWithPlayer");
        // The item's own name becomes ingredient 0, which animation names and isPlainIngredient
        // read.
        ingredients.add(name);

        score = foodInfo.price;

        onInit();


        String boneName = foodInfo.slotForOtherFoods;
        if (boneName != null)
            optionalBone = animation.spineSkeleton.skeleton.findSlot(boneName);

        // The draw order is truncated to an int, so 2.7 becomes layer 2.
        layerIndex = (int) foodInfo.drawOrder;

        // Only these two names get the pair of scoop slots.
        if (name.equals("icecreamcone") || name.equals("cup")) {
            scoopSlots = new ArrayList<>();
            scoopSlots.add(new IceCreamScoopSlot("iceCream1Bone", "toppings1Bone"));
            scoopSlots.add(new IceCreamScoopSlot("iceCream2Bone", "toppings2Bone"));
        }

    }

    public final void onInit(){}

    public final void onCookComplete() {
        // Deactivating here keeps the booster branch in updatePhysics from calling this again on
        // later frames.
        cookTimer.deactivate();
        // A burn starts only when burnTime is nonzero, the unusedCounter booster is inactive and
        // burning is enabled globally.
        if (burnTime != 0 && !QuickBooster.isActive(QuickBooster.unusedCounter) && FoodItem.burnEnabled)
            startBurn(burnTime);
        animation.spineSkeleton.refresh();
        SoundManager.playSound(2291, false);
    }

    public DoubleTapTutorial burnTutorial;
    public boolean burned;

    //returns true once the item has burned
    public boolean isBurned() {
        return burned;
    }

    public void startBurn(float burnTime) {
        burnTimer = new Timer(burnTime);
        burnTimer.activate();
        // Animation name from ingredient 0 and the container, e.g. ingredients [bun, patty] in
        // container "grill" give "bun_grill_burn".
        playAnimation(ingredients.get(0) + "_" + containerType + "_burn");
    }

    public Timer burnTimer;

    @Override
    public void updatePhysics() {

        // Following a parent bone comes first; a linked order then pulls the item part of the way
        // toward it, so the order wins over time.
        if (parentBone != null) {
            position.x = parentBone.getWorldX();
            position.y = parentBone.getWorldY();
        }

        if (linkedOrder!=null) {
            position.x = Utility.lerp(position.x, linkedOrder.position.x, .15f);
            position.y = Utility.lerp(position.y, linkedOrder.position.y, .15f);
        }

        animation.update();

        if (cookTimer != null) {

            if (cookTimer.isActive()) {
                // Recorded only while cooking, so lastAnimIndex holds the last cooking animation
                // once the timer finishes.
                lastAnimIndex = animation.currentAnimation;
            }

            // A true result from update marks the end of the cook time.
            if (cookTimer.update())
                onCookComplete();

            else if (QuickBooster.isActive(QuickBooster.idleEvent)) {
                if (cookTimer.isActive()) {
                    onCookComplete();
                }
            }
        }

        if (burnTimer != null) {
            // Burn time has run out: the item switches to the "_burned" animation and the timer is
            // deactivated so this block runs once.
            if (burnTimer.update()) {
                ScoreManager.onDishBurned();
                playAnimation(ingredients.get(0) + "_" + containerType + "_burned");
                burned = true;
                burnTimer.deactivate();
                PlatformService.vibrate(100);

                if (!burnTutorialShown){
                    burnTutorial = new DoubleTapTutorial(position);
                    burnTutorial.drawOrder = drawOrder+10;
                    PolygonMap.getInstance().addEntity(burnTutorial);
                    burnTutorialShown = true;
                }

                // A live event that lists "dishBurned" as a fail condition ends the level on any
                // burn.
                if (LiveEventManager.isEventRunning() && LiveEventManager.currentEvent.hasFailCondition("dishBurned")) {
                    ViewGameplay.getInstance().onLevelFail();
                }

            }

            if (burnTimer.isActive()) {
                // The unusedCounter booster cancels a running burn and puts back the animation
                // saved while cooking.
                if (QuickBooster.isActive(QuickBooster.unusedCounter)) {
                    burnTimer.deactivate();
                    animation.setAnimation(lastAnimIndex, false, -1);
                }
            }
        }
    }

    //animator interface
    @Override
    public void onAnimationEvent(int id, float frameLPAlpha, String event) {

    }

    //animator interface
    @Override
    public void onAnimationComplete(int aniId) {

    }

    @Override
    public String toString() {
        return "[" + FoodItem.class.getSimpleName() + " :: " + ingredients.toString() + "]";
    }

    @Override
    public void resetState() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void draw(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, point);

        // The cook ring takes priority; the burn ring shows only once the cook timer is no longer
        // active.
        if (isCookTimerRunning()) {
            drawTimerRing(polygonSpriteBatch, point, BitmapCacher.cookTimerBack, BitmapCacher.cookTimerTop, BitmapCacher.cookTimerRing, cookTimer);
        } else if (isBurnTimerRunning()) {
            drawTimerRing(polygonSpriteBatch, point, BitmapCacher.burnTimerBack, BitmapCacher.burnTimerTop, BitmapCacher.burnTimerRing, burnTimer);
        }

    }

    /**
     * Timers are deactivated, not cleared, so isCookTimerRunning and isBurnTimerRunning then
     * return false.
     */
    public void resetTimers() {
        if (cookTimer != null) {
            cookTimer.deactivate();
        }

        if (burnTimer != null) {
            burnTimer.deactivate();
        }
    }

    public final void drawTimerRing(PolygonSpriteBatch polygonSpriteBatch, Point point, Bitmap back, Bitmap top, Bitmap ring, Timer timer) {
        // The ring is centred on anchorBone's world position, offset by the camera point, and
        // scaled by the bone's scale.
        float originX = (anchorBone.getWorldX() - point.x);
        float originY = (anchorBone.getWorldY() - point.y);
        float degrees = rotation;

        float sx = anchorBone.getScaleX();
        float sy = anchorBone.getScaleY();

        // The arc shrinks from 360 to 0 as time passes, e.g. 3 s elapsed of 12 s gives 360 - 90 =
        // 270 degrees.
        float angle = 360 - ((timer.getElapsedTime() / timer.getTotalTime()) * 360);
        // Layers are drawn back plate, then the radial fill, then the ring on top.
        Bitmap.drawBitmap(polygonSpriteBatch, back, originX - back.getWidth() / 2, originY - back.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, back.getWidth() / 2, back.getHeight() / 2, degrees, sx, sy);
        Bitmap.drawRadial(polygonSpriteBatch, top, (int) (originX - top.getWidth() / 2), (int) (originY - top.getHeight() / 2), angle, 90, sx, sy, 255, 195, 255, 255);
        Bitmap.drawBitmap(polygonSpriteBatch, ring, originX - ring.getWidth() / 2, originY - ring.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, ring.getWidth() / 2, ring.getHeight() / 2, degrees, sx, sy);
    }

    public boolean isCookTimerRunning() {
        return cookTimer != null && cookTimer.isActive();
    }

    public boolean isBurnTimerRunning(){
        return burnTimer!=null && burnTimer.isActive();
    }

    //returns the already loaded resources whose path contains the given path
    public final SkeletonResources findResources(String path) {
        DictionaryKeyValue<String, SkeletonResources> skeletonData;
        skeletonData = PolygonMap.getInstance().skeletonResources;
        Iterator<String> paths = skeletonData.keyIterator();
        while (paths.hasNext()) {
            String eachPath = paths.next();
            if (eachPath.contains(path)) {
                return skeletonData.get(eachPath);
            }
        }
        return null;
    }

    //merges 'other' into this item as a child, attaching it to the optional bone if present
    public void combineWith(FoodItem other, String imageQ) {

        ingredients.addAll(other.ingredients);
        other.position.copyFrom(position);
        addChild(other);
        score += other.score;

        if (optionalBone != null)
            attachChild(optionalBone, other);


        // The "<food>_<imageQ>_group" animation plays only when the skeleton lookup for that name
        // returns non-null.
        if (animation.spineSkeleton.skeleton.d().a(foodInfo.name + "_" + imageQ + "_group") != null) {
            playAnimation(foodInfo.name + "_" + imageQ + "_group");
        }
    }


    public void playAnimation(String anim) {
        // Names are turned into ids through PlatformService.stringToId before being passed to the
        // animation.
        animation.setAnimation(PlatformService.stringToId(anim), false, -1);
    }

    @Override
    public void destroy(boolean shoudBurstParticles) {
        // The burn tutorial belongs to this item, so it is destroyed along with it.
        if (burnTutorial!=null)
            burnTutorial.destroy(true);
        super.destroy(shoudBurstParticles);
    }

    @Override
    public void applyAnimation(String animToSet) {

        // Requests for other foods' animations are ignored; a "name*N" form is split so N is
        // parsed as the third argument, e.g. "cake_idle*3" sets "cake_idle" with 3, and a
        // non-integer N throws NumberFormatException.
        if (animToSet.contains(foodInfo.name)) {
            Debug.print(this + "animToSet: " + animToSet + " in anim: " + PlatformService.idToString(animation.currentAnimation));
            if (animToSet.contains("*")) {
                String[] animArr = animToSet.split("\\*");
                animation.setAnimation(PlatformService.stringToId(animArr[0]), true, Integer.parseInt(animArr[1]));
            } else {
                animation.setAnimation(PlatformService.stringToId(animToSet), true, -1);
            }
        }
    }

    //playOrderAnimation on this node and all children
    public void playOrderAnimation() {
        if (isTopLayer) {
            playAnimation(ingredients.get(0) + "_order_top");
        } else if (isBaseLayer) {
            playAnimation(ingredients.get(0) + "_order_base");
        } else {
            playAnimation(ingredients.get(0) + "_order");
        }

        if (children == null) return;
        Iterator<Entity> childrenIt = children.iterator();
        while (childrenIt.hasNext()) {
            Entity e = childrenIt.next();
            if (e instanceof FoodItem) {
                ((FoodItem) e).playOrderAnimation();
            }
        }
    }

    /**
     * False only when ingredient 0 is one of the seven cream, chip or fruit-slice names below.
     */
    public boolean isPlainIngredient() {
        String name = ingredients.get(0);
        return !name.equals("butterscotchCream") &&
                !name.equals("chocolateCream") &&
                !name.equals("vanillaCream") &&
                !name.equals("strawberryCream") &&
                !name.equals("chocochips") &&
                !name.equals("orangeslice") &&
                !name.equals("pineappleslice");
    }

    /**
     * Hangs another food item on one of this item's slots.
     */
    public void attachChild(u slot, FoodItem child) {
        child.attachedBone = slot;
        addChild(child);
    }

    /**
     * Unlike combineWith(FoodItem, String), this overload only attaches the child and merges no
     * ingredients or score.
     */
    public void combineWith(u slot, FoodItem child) {
        attachChild(slot, child);
    }

    public void removeFromParent() {
        detachFromParent();
    }
}
