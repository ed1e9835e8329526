/*
 * Wraps a Spine skeleton as a dressable model and manages what it wears, its effects, its zoom and
 * a one-step undo. Wearing goes through wearApparel, which records an undo action, evicts
 * conflicting items through addApparel, sets slot attachments and bitmaps, spawns effects and
 * applies coat overlap. Removing reverses those steps and re-wears defaults for the removed type.
 * Shared state is wornApparels (everything worn, defaults included), apparels (the same items
 * without the defaults), four effect lists drawn in layers around the skeleton, and apparelStack,
 * which is shared with ApparelManager. initIdleAnimations must run before a model is built, and
 * update then paint run each frame.
 */
package com.taltavik.newgameproject;

import b.c.a.a_2;
import b.c.a.Skeleton;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.ApparelVFXData;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class DressUpModel implements AnimationEventListener {
    /**
     * Filled by initIdleAnimations (or loadIdleAnimations) with ids for "idle1" up to "idle" +
     * idleAnimationCount; the constructor's playRandomIdle indexes it, so it must be filled before
     * any model is built.
     */
    public static int[] idleAnimations;
    public static final int ANIM_IDLE = PlatformService.getAnimationId("idle1");
    /**
     * Read only when initIdleAnimations sizes the array; changing it afterwards has no effect
     * until that runs again.
     */
    public static int idleAnimationCount = 22;
    public static final int ANIM_PHOTO_SHOOT = PlatformService.getAnimationId("photoShoot");
    public static final int ANIM_PHOTO_SHOOT_1 = PlatformService.getAnimationId("photoShoot1");
    public static final int ANIM_PHOTO_SHOOT_2 = PlatformService.getAnimationId("photoShoot2");
    /**
     * Maintained by recordAction: lastAction is the most recent change and undoAction is the
     * change that undo applies.
     */
    public Action lastAction;
    public Action undoAction;
    /**
     * Passed unchanged to every apparel bitmap load, region lookup and dispose call, so all of
     * them see the same setting.
     */
    public boolean bitmapFlag;
    public AnimationEventListener listener;
    /**
     * Zoom targets set by setZoomed and resetZoom; update eases offsetY and scale toward them with
     * Utility.lerp at factor 0.05 per call.
     */
    public float targetOffsetY;
    public float offsetY;
    /**
     * Gates only addApparelVFX; removeApparelVFX still flags effects when this is false.
     */
    public boolean vfxEnabled = true;
    public ApparelManager.SKIN_TONE skinTone;
    public SpineSkeleton spineSkeleton;
    /**
     * Bone named "vfx" that every apparel effect is created on; it is looked up again whenever the
     * skeleton is rebuilt.
     */
    public Bone vfxBone;
    public CollisionSpine collision;
    /**
     * When non-null, update places the skeleton at this bone's world position (plus offsetY) and
     * scales its root by this bone's scaleX times scale.
     */
    public Bone parentBone;
    /**
     * Holds every worn item, including the default top and bottom; apparels holds the same items
     * minus those two defaults.
     */
    public ArrayList<Apparel> wornApparels;
    public ArrayList<Apparel> apparels;
    /**
     * The same list object as ApparelManager.apparelStack, so popping it in wearNextApparel
     * changes the manager's list too.
     */
    public ArrayList<Apparel> apparelStack;
    /**
     * Effect entities per draw layer: paint draws the back lists before the skeleton and the front
     * lists after it, and the additive lists go through SpineSkeleton.paintWithOffset.
     */
    public ArrayList<Entity> vfxBack;
    public ArrayList<Entity> vfxFront;
    public ArrayList<Entity> additiveVfxBack;
    public ArrayList<Entity> additiveVfxFront;
    public float targetScale;
    public float scale;

    /**
     * Fields are set in a fixed order: the skeleton and vfx bone come first, then the lists,
     * because wearDefaults at the end calls wearApparel, which needs all of them. The BitmapCacher
     * loading flags are cleared once the model is loaded. The model starts at 25% of screen width
     * and 85% of screen height until a parent bone or setPosition moves it.
     */
    public DressUpModel(ApparelManager.SKIN_TONE skinTone, float modelScale, Bone parentBone) {
        this.skinTone = skinTone;
        spineSkeleton = new SpineSkeleton(this, BitmapCacher.loadModel(skinTone, modelScale));
        spineSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.25F, GameManager.screenHeight * 0.85F);
        vfxBone = spineSkeleton.skeleton.findBone("vfx");
        playRandomIdle();
        spineSkeleton.update();
        collision = new CollisionSpine(spineSkeleton.skeleton);
        this.parentBone = parentBone;
        this.wornApparels = new ArrayList<>();
        apparels = new ArrayList<>();
        apparelStack = ApparelManager.apparelStack;
        vfxBack = new ArrayList<>();
        vfxFront = new ArrayList<>();
        additiveVfxBack = new ArrayList<>();
        additiveVfxFront = new ArrayList<>();
        setMixDuration(1.0F);
        BitmapCacher.setModelLoading(false);
        BitmapCacher.setApparelLoading(false);
        wearDefaults(Apparel.Type.TOP, Apparel.Type.BOTTOM);
        targetScale = 1.0F;
        scale = 1.0F;
    }

    /**
     * Slot i holds the id for "idle" + (i + 1), so with the default count index 0 is "idle1" and
     * index 21 is "idle22".
     */
    public static void initIdleAnimations() {
        idleAnimations = new int[idleAnimationCount];
        int i = 0;
        while (true) {
            int[] animations = idleAnimations;
            if (i >= animations.length) {
                return;
            }
            int next = i + 1;
            animations[i] = PlatformService.getAnimationId("idle" + next);
            i = next;
        }
    }

    public void setListener(AnimationEventListener listener) {
        this.listener = listener;
    }

    public void playIdle() {
        spineSkeleton.setAnimation(ANIM_IDLE, -1);
    }

    /**
     * Maps PlatformService.getRandomNumber(3) to an animation: 0 plays photoShoot, 1 plays
     * photoShoot1 and 2 plays photoShoot2; any other result leaves the current animation.
     * onAnimationComplete forwards the completion of any of the three.
     */
    public void playPhotoShoot() {
        int random = PlatformService.getRandomNumber(3);
        if (random != 0) {
            if (random != 1) {
                if (random == 2) {
                    spineSkeleton.setAnimation(ANIM_PHOTO_SHOOT_2, 1);
                }
            } else {
                spineSkeleton.setAnimation(ANIM_PHOTO_SHOOT_1, 1);
            }
        } else {
            spineSkeleton.setAnimation(ANIM_PHOTO_SHOOT, 1);
        }
    }

    /**
     * Picks an entry of idleAnimations by a random index below the array's length.
     */
    public void playRandomIdle() {
        SpineSkeleton skeleton = this.spineSkeleton;
        int[] animations = idleAnimations;
        skeleton.setAnimation(animations[PlatformService.getRandomNumber(animations.length)], -1);
        this.spineSkeleton.update();
    }

    /**
     * After this spineSkeleton is null, so update, paint and the wearing methods must not be
     * called on this model again.
     */
    public void deallocate() {
        SpineSkeleton skeleton = this.spineSkeleton;
        if (skeleton != null) {
            skeleton.deallocate();
        }
        this.spineSkeleton = null;
    }

    /**
     * Strips ".png" from each image path to get the slot name, e.g. "CloathsTemp/topCloth.png"
     * gives "CloathsTemp/topCloth", and sets that slot's attachment to null so the apparel's
     * images no longer show.
     */
    public void clearApparelImages(Apparel apparel) {
        int i = 0;
        while (true) {
            String[] paths = apparel.imagePaths;
            if (i >= paths.length) {
                return;
            }
            String slot = paths[i].replace(".png", "");
            spineSkeleton.skeleton.setAttachment(slot, null);
            i++;
        }
    }

    /**
     * Records the change so undo can re-wear the item, drops it from both lists, clears its images
     * and effects, restores slots it hid and frees its bitmaps. wearDefaults(apparel.type) then
     * fills the gap: a TOP brings back the default top, a BOTTOM the default bottom, a DRESS both,
     * and other types nothing. Because updateCoatOverlap runs after removeFromWorn, a removed coat
     * is already gone from wornApparels.
     */
    public void removeApparel(Apparel apparel) {
        recordAction(apparel, false);
        removeFromWorn(apparel);
        clearApparelImages(apparel);
        removeApparelVFX(apparel);
        setSlotAttachments(apparel, false);
        updateCoatOverlap(apparel, false);
        apparel.disposeBitmaps(bitmapFlag);
        wearDefaults(apparel.type);
    }

    /**
     * Unlike setZoomed(false), this also sets the current values, so the zoom snaps back instead
     * of easing.
     */
    public void resetZoom() {
        targetOffsetY = 0.0F;
        targetScale = 1.0F;
        offsetY = 0.0F;
        scale = 1.0F;
    }

    /**
     * Re-wearing or removing here records again, so two undos in a row on same-type changes switch
     * back and forth between the last two states.
     */
    public void undo() {
        Action action = undoAction;
        if (action != null) {
            Apparel apparel = action.apparel;
            if (apparel != null) {
                if (action.wear) {
                    wearApparel(apparel, true);
                } else {
                    removeApparel(apparel);
                }
            }
        }
    }

    /**
     * Eases the zoom, follows the parent bone when one is set and steps the effects, then updates
     * the skeleton and after it the collision shape built from that skeleton.
     */
    public void update() {
        offsetY = Utility.lerp(offsetY, targetOffsetY, 0.05F);
        scale = Utility.lerp(scale, targetScale, 0.05F);
        Bone parent = this.parentBone;
        if (parent != null) {
            spineSkeleton.skeleton.setX(parent.getWorldX());
            spineSkeleton.skeleton.setY(this.parentBone.getWorldY() + offsetY);
            spineSkeleton.skeleton.getRootBone().setScale(this.parentBone.getScaleX() * scale);
        }
        updateVFX();
        spineSkeleton.update();
        collision.update();
    }

    /**
     * Each entity's updatePhysics runs first, and the entity leaves its list in the same pass once
     * it reports removed; entities flagged by removeApparelVFX actually leave the lists here.
     */
    public final void updateVFX() {
        Iterator<Entity> backIterator = vfxBack.iterator();
        while (backIterator.hasNext()) {
            Entity entity = backIterator.next();
            entity.updatePhysics();
            if (entity.isRemoved()) {
                backIterator.remove();
            }
        }
        Iterator<Entity> frontIterator = vfxFront.iterator();
        while (frontIterator.hasNext()) {
            Entity entity = frontIterator.next();
            entity.updatePhysics();
            if (entity.isRemoved()) {
                frontIterator.remove();
            }
        }
        Iterator<Entity> additiveBackIterator = additiveVfxBack.iterator();
        while (additiveBackIterator.hasNext()) {
            Entity entity = additiveBackIterator.next();
            entity.updatePhysics();
            if (entity.isRemoved()) {
                additiveBackIterator.remove();
            }
        }
        Iterator<Entity> additiveFrontIterator = additiveVfxFront.iterator();
        while (additiveFrontIterator.hasNext()) {
            Entity entity = additiveFrontIterator.next();
            entity.updatePhysics();
            if (entity.isRemoved()) {
                additiveFrontIterator.remove();
            }
        }
    }

    /**
     * Disposes the old atlas and builds a new skeleton for the tone. The worn list is copied
     * before removeAll because removeAll clears wornApparels. Each item is then worn again on the
     * new skeleton without recording, so the undo history is unchanged. This method starts no idle
     * animation; setSkinTone restores the previous one.
     */
    public void changeSkinTone(ApparelManager.SKIN_TONE skinTone, float modelScale) {
        spineSkeleton.atlas.dispose();
        this.skinTone = skinTone;
        spineSkeleton = new SpineSkeleton(this, BitmapCacher.loadModel(skinTone, modelScale));
        spineSkeleton.skeleton.setPosition(GameManager.screenWidth * 0.25F, GameManager.screenHeight * 0.85F);
        vfxBone = spineSkeleton.skeleton.findBone("vfx");
        collision = new CollisionSpine(spineSkeleton.skeleton);
        setMixDuration(1.0F);
        ArrayList<Apparel> worn = new ArrayList<>();
        for (int i = 0; i < this.wornApparels.size(); i++) {
            worn.add(this.wornApparels.get(i));
        }
        removeAll();
        for (int i = 0; i < worn.size(); i++) {
            wearApparel(worn.get(i), false);
        }
    }

    // Clears the top-cloth parts (sleeves, collar, patches) of an apparel.
    public final void hideTopClothParts(Apparel apparel) {
        int i = 0;
        while (true) {
            String[] paths = apparel.imagePaths;
            if (i >= paths.length) {
                return;
            }
            String path = paths[i];
            // A path matches if it contains any of these substrings anywhere, so a path containing
            // "CloathsTemp/front_patch_R" is also caught by the "CloathsTemp/front_patch" check;
            // slots for other paths are left untouched.
            if (path.contains("CloathsTemp/upperHand_R") || path.contains("CloathsTemp/lowerHand_R")
                    || path.contains("CloathsTemp/upperHand_L") || path.contains("CloathsTemp/lowerHand_L")
                    || path.contains("CloathsTemp/front_patch_L") || path.contains("CloathsTemp/coller")
                    || path.contains("CloathsTemp/back_patch") || path.contains("CloathsTemp/topCloth")
                    || path.contains("CloathsTemp/front_patch")) {
                String slot = path.replace(".png", "");
                spineSkeleton.skeleton.setAttachment(slot, null);
            }
            i++;
        }
    }

    // Takes off whatever conflicts with the new apparel, then adds it to the worn list.
    public void addApparel(Apparel apparel) {
        ArrayList<Apparel> list = new ArrayList<>();
        boolean isTop = apparel.type.equals(Apparel.Type.TOP);
        int i = 0;
        // A TOP or BOTTOM evicts any worn DRESS, a DRESS evicts every worn TOP and BOTTOM, and
        // other types evict nothing here. Evicted items get replaced=false, so their images are
        // cleared.
        if (!isTop && !apparel.type.equals(Apparel.Type.BOTTOM)) {
            if (apparel.type.equals(Apparel.Type.DRESS)) {
                for (int i1 = 0; i1 < wornApparels.size(); i1++) {
                    if (wornApparels.get(i1).type.equals(Apparel.Type.TOP) || wornApparels.get(i1).type.equals(Apparel.Type.BOTTOM)) {
                        takeOff(list, wornApparels.get(i1), false);
                    }
                }
            }
        } else {
            for (int i1 = 0; i1 < wornApparels.size(); i1++) {
                if (wornApparels.get(i1).type.equals(Apparel.Type.DRESS)) {
                    takeOff(list, wornApparels.get(i1), false);
                }
            }
        }
        // Any worn item of the same type, including this apparel when it is worn again, is taken
        // off with replaced=true, which skips clearing its images.
        for (int i1 = 0; i1 < wornApparels.size(); i1++) {
            if (wornApparels.get(i1).type.equals(apparel.type)) {
                takeOff(list, wornApparels.get(i1), true);
            }
        }
        // Removal from the lists waits until the loops above finish, so the index-based scans are
        // not disturbed while they run.
        for (; i < list.size(); i++) {
            wornApparels.remove(list.get(i));
            apparels.remove(list.get(i));
        }
        // Re-adding puts the apparel at the end of wornApparels; the default top and bottom go
        // only into wornApparels, never into apparels.
        wornApparels.add(apparel);
        if (apparel != ApparelManager.defaultTop && apparel != ApparelManager.defaultBottom) apparels.add(apparel);
    }

    /**
     * With fromStack, pops the last element of apparelStack and wears it, doing nothing on an
     * empty stack. Otherwise wears a random apparel from ApparelManager.allApparels, but a DRESS
     * pick means nothing is worn this call. Both paths record an undo action.
     */
    public void wearNextApparel(boolean fromStack) {
        if (fromStack) {
            if (apparelStack.size() > 0) {
                ArrayList<Apparel> stack = apparelStack;
                Apparel apparel = stack.get(stack.size() - 1);
                wearApparel(apparel, true);
                apparelStack.remove(apparel);
            }
        } else {
            int index = PlatformService.getRandomNumber(ApparelManager.allApparels.size());
            Apparel apparel = ApparelManager.allApparels.get(index);
            if (apparel.type != Apparel.Type.DRESS) {
                wearApparel(apparel, true);
            }
        }
    }

    /**
     * Undoes every worn item without recording and without coat overlap handling, then empties
     * both lists. With nothing worn, wearDefaults() puts on the default top and bottom.
     */
    public void removeAll() {
        for (int i = 0; i < wornApparels.count(); i++) {
            clearApparelImages(wornApparels.get(i));
            removeApparelVFX(wornApparels.get(i));
            setSlotAttachments(wornApparels.get(i), false);
            wornApparels.get(i).disposeBitmaps(bitmapFlag);
        }
        wornApparels.clear();
        apparels.clear();
        wearDefaults();
    }

    /**
     * Picks the target list from additive and layer (-1 back, 1 front, any other layer skipped).
     * It flags every entity there whose current animation equals the vfx id, including ones
     * spawned by another apparel with the same id; they leave the list in updateVFX.
     */
    public void removeApparelVFX(Apparel apparel) {
        if (apparel.vfxList.size() == 0) {
            return;
        }
        for (int i = 0; i < apparel.vfxList.size(); i++) {
            ApparelVFXData data = apparel.vfxList.get(i);
            ArrayList<Entity> list = null;
            if (!data.additive) {
                int layer = data.layer;
                if (layer == -1) {
                    list = this.vfxBack;
                } else if (layer == 1) {
                    list = vfxFront;
                }
            } else {
                int layer = data.layer;
                if (layer == -1) {
                    list = additiveVfxBack;
                } else if (layer == 1) {
                    list = additiveVfxFront;
                }
            }
            if (list == null) {
                continue;
            }
            for (int i1 = 0; i1 < list.size(); i1++) {
                Entity entity = list.get(i1);
                if (entity.animation.currentAnimation == data.vfxId) {
                    entity.setRemove(true);
                }
            }
        }
    }

    /**
     * Removes the first removable item in worn order, which records an undo action and may put
     * defaults back. The loop stops there because removeApparel has changed wornApparels; if no
     * item is removable, nothing happens.
     */
    public void removeFirstRemovable() {
        for (int i = 0; i < wornApparels.size(); i++) {
            Apparel apparel = wornApparels.get(i);
            if (apparel.removable) {
                removeApparel(apparel);
                break;
            }
        }
    }

    /**
     * addApparel runs first so conflicting items are gone and the lists are current; then come
     * slot overrides, clearing its image slots and effects. The loop attaches each attachment path
     * to the slot named by the path without ".png", loads bitmap i for the current skin tone and
     * sets that slot's region.
     */
    public void wearApparel(Apparel apparel, boolean record) {
        if (record) {
            recordAction(apparel, true);
        }
        addApparel(apparel);
        setSlotAttachments(apparel, true);
        clearApparelImages(apparel);
        addApparelVFX(apparel);
        int i = 0;
        while (true) {
            String[] paths = apparel.attachmentPaths;
            if (i >= paths.length) {
                break;
            }
            String path = paths[i];
            String slot = path.replace(".png", "");
            spineSkeleton.skeleton.setAttachment(slot, path);
            apparel.loadBitmap(skinTone, i, bitmapFlag);
            SpineSkeleton.setSlotRegion(spineSkeleton.skeleton.findSlot(apparel.attachmentPaths[i]), apparel.getRegion(i, bitmapFlag));
            i++;
        }
        // Runs after this apparel's attachments are set, so parts hidden because of a coat are
        // cleared after being attached rather than before.
        updateCoatOverlap(apparel, true);
    }

    // A "null" value hides the slot while worn and restores its default attachment when removed.
    public void setSlotAttachments(Apparel apparel, boolean wearing) {
        if (apparel.slotNames != null) {
            for (int i = 0; i < apparel.slotNames.length; i++) {
                if (apparel.slotValues[i].equals("null")) {
                    if (wearing) {
                        spineSkeleton.skeleton.setAttachment(apparel.slotNames[i], null);
                    } else {
                        Skeleton skeleton = spineSkeleton.skeleton;
                        String[] slotNames = apparel.slotNames;
                        skeleton.setAttachment(slotNames[i], slotNames[i]);
                    }
                } else {
                    spineSkeleton.skeleton.setAttachment(apparel.slotNames[i], apparel.slotValues[i]);
                }
            }
        }
    }

    // Puts the default top and bottom back on where nothing covers them.
    public void wearDefaults(Apparel.Type... types) {
        for (int i = 0; i < types.length; i++) {
            if (((Apparel.Type[]) types.clone())[i].equals(Apparel.Type.TOP)) {
                wearApparel(ApparelManager.defaultTop, false);
            } else if (((Apparel.Type[]) types.clone())[i].equals(Apparel.Type.BOTTOM)) {
                wearApparel(ApparelManager.defaultBottom, false);
            } else if (((Apparel.Type[]) types.clone())[i].equals(Apparel.Type.DRESS)) {
                wearApparel(ApparelManager.defaultTop, false);
                wearApparel(ApparelManager.defaultBottom, false);
            }
        }
        // With no types, the worn list decides: a worn DRESS means nothing is added; otherwise
        // each missing TOP or BOTTOM gets its default, e.g. wearing only a custom top adds just
        // the default bottom.
        if (types.length == 0) {
            boolean hasDress = false;
            boolean hasTop = false;
            boolean hasBottom = false;
            for (int i = 0; i < wornApparels.count(); i++) {
                if (wornApparels.get(i).type.equals(Apparel.Type.TOP)) {
                    hasTop = true;
                } else if (wornApparels.get(i).type.equals(Apparel.Type.BOTTOM)) {
                    hasBottom = true;
                } else if (wornApparels.get(i).type.equals(Apparel.Type.DRESS)) {
                    hasDress = true;
                }
            }
            if (!hasDress) {
                if (!hasTop) {
                    wearApparel(ApparelManager.defaultTop, false);
                }
                if (!hasBottom) {
                    wearApparel(ApparelManager.defaultBottom, false);
                }
            }
        }
    }

    /**
     * The first call creates both actions. After that, a change of a different type from
     * undoAction's apparel makes undo the inverse of this change. A same-type change makes undo
     * repeat the previous change, e.g. wearing top A then top B leaves undo as "wear A", which
     * brings A back and, through addApparel, takes B off.
     */
    public void recordAction(Apparel apparel, boolean wear) {
        if (this.lastAction == null) {
            this.lastAction = new Action(apparel, wear);
            undoAction = new Action(apparel, !wear);
            return;
        }
        if (!apparel.type.equals(undoAction.apparel.type)) {
            this.lastAction.set(apparel, wear);
            undoAction.set(apparel, !wear);
            return;
        }
        Action undo = undoAction;
        Action last = this.lastAction;
        undo.set(last.apparel, last.wear);
        this.lastAction.set(apparel, wear);
    }

    public void setFlip(boolean flip) {
        spineSkeleton.skeleton.setFlipX(flip);
    }

    public void removeFromWorn(Apparel apparel) {
        wornApparels.remove(apparel);
        apparels.remove(apparel);
    }

    public void setParentBone(Bone parentBone) {
        this.parentBone = parentBone;
    }

    /**
     * Only sets targets; update eases offsetY toward 450 and scale toward 1.4 when zoomed, and
     * back toward 0 and 1 otherwise.
     */
    public void setZoomed(boolean zoomed) {
        if (zoomed) {
            targetOffsetY = 450.0F;
            targetScale = 1.4F;
        } else {
            targetOffsetY = 0.0F;
            targetScale = 1.0F;
        }
    }

    /**
     * Each effect data becomes a VFX or AdditiveVFX on the vfx bone with the data's loop count,
     * kept in the back list for layer -1 or the front list for layer 1.
     */
    public void addApparelVFX(Apparel apparel) {
        if (vfxEnabled && apparel.vfxList.size() != 0) {
            for (int i = 0; i < apparel.vfxList.size(); i++) {
                ApparelVFXData data = apparel.vfxList.get(i);
                if (!data.additive) {
                    VFX vfx = VFX.create(data.vfxId, vfxBone, true, data.loopCount, null);
                    int layer = data.layer;
                    if (layer == -1) {
                        this.vfxBack.add(vfx);
                    } else if (layer == 1) {
                        vfxFront.add(vfx);
                    }
                } else {
                    AdditiveVFX vfx = AdditiveVFX.create(data.vfxId, data.loopCount, null, true, vfxBone);
                    int layer = data.layer;
                    if (layer == -1) {
                        additiveVfxBack.add(vfx);
                    } else if (layer == 1) {
                        additiveVfxFront.add(vfx);
                    }
                }
            }
        }
    }

    public void setPosition(float x, float y) {
        spineSkeleton.skeleton.setX(x);
        spineSkeleton.skeleton.setY(y);
    }

    /**
     * Draw order sets depth: back effects, additive back effects, the skeleton, its collision
     * shape, front effects, then additive front effects. The batch's blend source and destination
     * are read before each additive pass and set back after it, so later draws keep the earlier
     * blend.
     */
    public void paint(PolygonSpriteBatch batch) {
        int i = 0;
        for (int i1 = 0; i1 < this.vfxBack.size(); i1++) {
            this.vfxBack.get(i1).paint(batch, Point.ZERO);
        }
        if (additiveVfxBack.size() > 0) {
            int srcFunc = batch.getBlendSrcFunc();
            int dstFunc = batch.getBlendDstFunc();
            for (int i1 = 0; i1 < additiveVfxBack.size(); i1++) {
                SpineSkeleton.paintWithOffset(batch, additiveVfxBack.get(i1).animation.spineSkeleton.skeleton, Point.ZERO, true);
            }
            batch.setBlendFunction(srcFunc, dstFunc);
        }
        SpineSkeleton.paint(batch, spineSkeleton.skeleton);
        collision.paint(batch, Point.ZERO);
        for (int i1 = 0; i1 < vfxFront.size(); i1++) {
            vfxFront.get(i1).paint(batch, Point.ZERO);
        }
        if (additiveVfxFront.size() > 0) {
            int srcFunc = batch.getBlendSrcFunc();
            int dstFunc = batch.getBlendDstFunc();
            for (; i < additiveVfxFront.size(); i++) {
                SpineSkeleton.paintWithOffset(batch, additiveVfxFront.get(i).animation.spineSkeleton.skeleton, Point.ZERO, true);
            }
            batch.setBlendFunction(srcFunc, dstFunc);
        }
    }

    @Override
    public void onAnimationComplete(int animation) {
        // Only the three photo shoot animations are forwarded, so the listener never hears when an
        // idle completes.
        if (animation == ANIM_PHOTO_SHOOT || animation == ANIM_PHOTO_SHOOT_1 || animation == ANIM_PHOTO_SHOOT_2) {
            AnimationEventListener listener1 = listener;
            if (listener1 != null) {
                listener1.onAnimationComplete(animation);
            }
        }
    }

    /**
     * Each item is worn and recorded in list order, so later items evict earlier ones they
     * conflict with, and only the last recorded changes shape undo.
     */
    public void wearAll(ArrayList<Apparel> list) {
        for (int i = 0; i < list.count(); i++) {
            wearApparel(list.get(i), true);
        }
    }

    // A coat hides the top-cloth parts of a worn top or dress; removing it puts them back.
    public final void updateCoatOverlap(Apparel apparel, boolean wearing) {
        // Wearing a COAT hides parts of every worn TOP and DRESS, and wearing a TOP or DRESS while
        // a coat is worn hides its own parts, once per worn coat. Other types change nothing.
        int i = 0;
        if (wearing) {
            if (apparel.type.equals(Apparel.Type.COAT)) {
                for (int i1 = 0; i1 < wornApparels.size(); i1++) {
                    if (wornApparels.get(i1).type.equals(Apparel.Type.TOP)) {
                        hideTopClothParts(wornApparels.get(i1));
                    }
                }
            }
            if (apparel.type.equals(Apparel.Type.TOP)) {
                for (int i1 = 0; i1 < wornApparels.size(); i1++) {
                    if (wornApparels.get(i1).type.equals(Apparel.Type.COAT)) {
                        hideTopClothParts(apparel);
                    }
                }
            }
            if (apparel.type.equals(Apparel.Type.COAT)) {
                for (int i1 = 0; i1 < wornApparels.size(); i1++) {
                    if (wornApparels.get(i1).type.equals(Apparel.Type.DRESS)) {
                        hideTopClothParts(wornApparels.get(i1));
                    }
                }
            }
            if (apparel.type.equals(Apparel.Type.DRESS)) {
                for (; i < wornApparels.size(); i++) {
                    if (wornApparels.get(i).type.equals(Apparel.Type.COAT)) {
                        hideTopClothParts(apparel);
                    }
                }
            }
        } else if (apparel.type.equals(Apparel.Type.COAT)) {
            // On removing a coat, the first TOP or DRESS in worn order is worn again without
            // recording, which resets its attachments and moves it to the end of wornApparels;
            // only that one item is restored.
            for (int i1 = 0; i1 < wornApparels.size(); i1++) {
                Apparel worn = wornApparels.get(i1);
                if (worn.type.equals(Apparel.Type.TOP)) {
                    wearApparel(worn, false);
                    return;
                }
                if (worn.type.equals(Apparel.Type.DRESS)) {
                    wearApparel(worn, false);
                    return;
                }
            }
        }
    }

    /**
     * Frees the item's bitmaps and effects and adds it to list; the caller removes it from the
     * worn lists afterwards. replaced=true leaves its slot images untouched.
     */
    public final void takeOff(ArrayList<Apparel> list, Apparel apparel, boolean replaced) {
        if (!replaced) {
            clearApparelImages(apparel);
        }
        apparel.disposeBitmaps(bitmapFlag);
        removeApparelVFX(apparel);
        list.add(apparel);
    }

    /**
     * Sets the same mix duration for every ordered pair of entries, each entry paired with itself
     * included, so 3 entries give 9 setMix calls.
     */
    public final void setMixDuration(float duration) {
        Array animations = spineSkeleton.skeleton.d().a();
        for (int i = 0; i < animations.size; i++) {
            a_2 from = (a_2) animations.get(i);
            for (int i1 = 0; i1 < animations.size; i1++) {
                a_2 to = (a_2) animations.get(i1);
                spineSkeleton.setMix(from, to, duration);
            }
        }
    }

    /**
     * True when any worn item's name contains "default" (case-sensitive), and false for an empty
     * worn list.
     */
    public boolean hasDefaultApparel() {
        for (int i = 0; i < wornApparels.size(); i++) {
            if (wornApparels.get(i).name.contains("default")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onAnimationEvent(int animation, float time, String event) {
        if (listener != null) listener.onAnimationEvent(animation, time, event);
    }

    @Override
    public void onAnimationLoop(int animation, int loop) {}

    /**
     * Each method from here through updateModel only delegates to the method it calls.
     */
    public static void loadIdleAnimations() {
        initIdleAnimations();
    }

    public void render(PolygonSpriteBatch batch) {
        paint(batch);
    }

    public void applyApparel(Apparel apparel, boolean record) {
        wearApparel(apparel, record);
    }

    public void setApparel(Apparel apparel, boolean record) {
        wearApparel(apparel, record);
    }

    /**
     * Tapping an apparel that is already worn takes it off again.
     */
    public void equipApparel(Apparel apparel) {
        // Calls removeApparel without checking whether the apparel is worn, so it always records
        // an undo action and re-wears defaults for its type.
        removeApparel(apparel);
    }

    public void applyDefaultApparel(Apparel.Type[] types) {
        wearDefaults(types);
    }

    public void equipDefaultApparel() {
        wearDefaults();
    }

    public void changeRandomApparel(boolean fromStack) {
        wearNextApparel(fromStack);
    }

    public void clearApparels() {
        removeAll();
    }

    public void wearApparels(ArrayList<Apparel> list) {
        wearAll(list);
    }

    public void setMirrored(boolean mirrored) {
        setFlip(mirrored);
    }

    public void setBone(Bone bone) {
        setParentBone(bone);
    }

    public void setAnchorBone(Bone bone) {
        setParentBone(bone);
    }

    public void reset() {
        resetZoom();
    }

    public void resetOffsets() {
        resetZoom();
    }

    public void resetPose() {
        playIdle();
    }

    public void refresh() {
        update();
    }

    public void updateModel() {
        update();
    }

    /**
     * The skin changes under the animation that is playing, which carries on on the new skeleton.
     */
    public void setSkinTone(ApparelManager.SKIN_TONE skinTone, float modelScale) {
        // The current id is read first because changeSkinTone replaces spineSkeleton with a new
        // one.
        int current = spineSkeleton.currentAnimation;
        changeSkinTone(skinTone, modelScale);
        spineSkeleton.setAnimation(current, -1);
    }

    /**
     * Wears the worn apparels again, e.g. after the skeleton changed.
     */
    public void refreshApparel() {
        // Iterates a copy because each wearApparel removes its item and re-adds it at the end of
        // wornApparels, which would disturb a scan of the live list; nothing is recorded.
        ArrayList<Apparel> worn = new ArrayList<>();
        for (int i = 0; i < wornApparels.size(); i++) {
            worn.add(wornApparels.get(i));
        }
        for (int i = 0; i < worn.size(); i++) {
            wearApparel(worn.get(i), false);
        }
    }

    public float getTime() {
        // Reads track 0 of the Spine animation state and returns 0 when nothing plays on it;
        // setTime likewise does nothing on an empty track.
        com.esotericsoftware.spine.AnimationState.TrackEntry entry = spineSkeleton.state.getCurrent(0);
        return entry == null ? 0.0F : entry.getTrackTime();
    }

    public void setTime(float time) {
        com.esotericsoftware.spine.AnimationState.TrackEntry entry = spineSkeleton.state.getCurrent(0);
        if (entry != null) entry.setTrackTime(time);
    }

    /**
     * One undo step: the apparel and whether applying it means wearing (true) or removing (false);
     * set reuses the same object instead of allocating.
     */
    public class Action {
        public Apparel apparel;
        public boolean wear;

        public Action(Apparel apparel, boolean wear) {
            this.apparel = apparel;
            this.wear = wear;
        }

        public void set(Apparel apparel, boolean wear) {
            this.apparel = apparel;
            this.wear = wear;
        }
    }
}
