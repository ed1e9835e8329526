/*
 * Drives one upgrade slot of a cooking container: its own spine skeleton plays a plus marker or an
 * info panel that follows the slot's position bone. update polls whether the next container level
 * is unlocked and shows or hides the plus. A tap on an unlocked plus plays its exit, and
 * onAnimationEvent then chains a price deduction and container.upgrade. Taps made while
 * interaction is blocked are counted inside a timer window, and the matching methods test a held
 * FoodItem and its direct children against recipe ingredients.
 */
package com.taltavik.newgameproject.cooking;

import b.c.a.u;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class ContainerSlot implements AnimationEventListener {
    public CustomContainer container;
    /**
     * position is the bone whose world position the skeleton follows and whose name picks the
     * level in findLevelIndex; it must be set before update runs on an active slot.
     */
    public Bone position, anchor;
    public Bone labelAnchor;
    public Timer tapTimer;
    public int tapCount;

    public FoodItem foodItem; // Can have children

    public boolean interactionBlocked;

    public u animationHandle;

    public SpineSkeleton skeleton;

    /**
     * Animation ids shared by all slots, compared with skeleton.currentAnimationId and with the
     * ids passed to onAnimationEvent.
     */
    public static int plusIdleAnim = PlatformService.stringToId("plusIdle");
    public static int plusExitAnim = PlatformService.stringToId("plusExit");
    public static int plusEntryAnim = PlatformService.stringToId("plusEntry");

    public static int panelIdleAnim = PlatformService.stringToId("panelIdle");
    public static int panelExitAnim = PlatformService.stringToId("panelExit");
    public static int panelEntryAnim = PlatformService.stringToId("panelEntry");
    public static int priceDeductAnim = PlatformService.stringToId("priceDeduct");


    /**
     * While true, update moves and advances the skeleton and drawLevelLabel draws it; the ends of
     * plus exit, price deduct and panel exit clear it.
     */
    public boolean active;
    public int levelIndex; // The assigned index for the level.
    /**
     * Turns on the unlock and lock polling in update.
     */
    public boolean checkUnlock;
    /**
     * Decides whether the end of plusExit upgrades the container or just hides the slot.
     */
    public boolean readyToUpgrade;


    /**
     * The slot's plus and panel play on their own copy of the container's skeleton, and the level
     * label stands on its "label" bone. Two taps count within one second.
     */
    public ContainerSlot(CustomContainer container, SkeletonResources resources) {
        this.container = container;
        skeleton = new SpineSkeleton(this, resources);
        labelAnchor = skeleton.skeleton.findBone("label");
        tapTimer = new Timer(1);
    }

    public CustomContainer getContainer() {
        return container;
    }

    public boolean isLevelUnlocked() {
        // The requirement read is for the next upgrade level, upgradeLevel + 1, which must be
        // below levelCount; the current level index is made one-based before comparing. Example:
        // upgradeLevel 0 with unlockLevels[1] = 3 unlocks from level index 2.
        ContainerInfo containerInfo = CookingJsonInfo.findContainer(this.container.containerId);
        float levelToUnlockCurrentSlot = containerInfo.unlockLevels[this.container.upgradeLevel + 1];
        if ((LevelInfo.getCurrentLevel().getIndex() + 1) >= levelToUnlockCurrentSlot) {
            return true;
        }
        return false;
    }

    public boolean hasFood() {
        return foodItem != null;
    }

    public void onTap() {
        if (!interactionBlocked) {
            active = true;
            // An idle plus starts an upgrade only when unlocked; from any other animation the tap
            // opens the panel instead.
            if (skeleton.currentAnimationId == plusIdleAnim) {
                if (isLevelUnlocked()) {
                    SoundManager.playSound(153, false);
                    readyToUpgrade = true;
                    skeleton.setAnimation(plusExitAnim, false);
                }
            } else {
                skeleton.setAnimation(panelEntryAnim, false);
            }
            return;
        }
        // Taps are only counted while interaction is blocked.
        tapCount++;
        tapTimer.activate();
    }

    public boolean isTapReady() {
        return hasFood() && tapCount >= 2;
    }

    public void resetTaps() {
        tapCount = 0;
        tapTimer.deactivate();
    }

    public void update() {


        // When the window runs out the count restarts, so isTapReady needs two taps before it
        // expires.
        if (tapTimer.update()) {
            tapCount = 0;
            tapTimer.deactivate();
        }

        if (checkUnlock) {
            if (!active) {
                // for unlocking
                if (isLevelUnlocked()) {
                    active = true;
                    skeleton.setAnimation(plusEntryAnim, false);
                }
            } else  {
                // for locking
                if (!isLevelUnlocked()) {
                    // Locking only acts on an idle plus, and clearing readyToUpgrade makes the
                    // exit end by deactivating instead of upgrading.
                    if (skeleton.currentAnimationId == plusIdleAnim) {
                        readyToUpgrade = false;
                        skeleton.setAnimation(plusExitAnim, false);
                    }
                }
            }
        }

        if (active) {
            skeleton.skeleton.setX(position.getWorldX());
            skeleton.skeleton.setY(position.getWorldY());
            skeleton.update();
        }

    }

    /**
     * Returns the first level whose comma-separated bone list holds the position bone's name, or 0
     * when none does. Names are compared exactly, so spaces around commas count. Example: bones
     * {"a,b", "c"} and bone "c" give 1.
     */
    public final int findLevelIndex(ContainerInfo containerInfo) {
        for (int i = 0; i < containerInfo.levelCount; i++) {
            String thisBoneList = containerInfo.bones[i];
            String[] bonesSplit = thisBoneList.split(",");
            for (int j = 0; j < bonesSplit.length; j++) {
                if (bonesSplit[j].equals(position.getData().getName())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Clears taps and the held food; the timer and the slot skeleton's animation are left as they
     * are.
     */
    public void reset() {
        tapCount = 0;
        if (animationHandle != null) {
            animationHandle.setToSetupPose();
        }
        foodItem = null;


    }

    public boolean matchesIngredient(String recipePiece) {
        // Requires a food item; only the item's own ingredients and its direct FoodItem children
        // are checked, and other children are skipped.
        if (foodItem.ingredients.contains(recipePiece)) {
            return true;
        }
        ArrayList<Entity> children = foodItem.children;
        if (children != null) {
            Iterator<Entity> iterator = children.iterator();
            while (iterator.hasNext()) {
                Entity child = iterator.next();
                if (child instanceof FoodItem && ((FoodItem) child).ingredients.contains(recipePiece)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Checks if any of the given strings matches with the ingredients of the food item. */
    public boolean matchesAnyIngredient(ArrayList<String> recipePieces) {
        // An empty list or a slot without food yields false.
        if (!hasFood()) {
            return false;
        }
        for (int i = 0; i < recipePieces.size(); i++) {
            if (matchesIngredient(recipePieces.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws the level label, if the slot is active and if the SpineSkeleton animation matches the panelIdleAnim.
     * @param ps The sprite batch used for drawing.
     * @param cameraOffset The point representing the camera offset.
     */
    public void drawLevelLabel(PolygonSpriteBatch ps, Point cameraOffset) {
        // If the slot is active
        if (active) {
            // Draw the skeleton at the given camera offset
            SpineSkeleton.render(ps, skeleton.skeleton, cameraOffset);

            // If the current animation is panelIdleAnim
            if (skeleton.currentAnimationId == panelIdleAnim) {
                // Get the level number to unlock from CookingJsonInfo
                int levelNumberToUnlock = CookingJsonInfo.findContainer(container.containerId).unlockLevels[levelIndex];

                // Draw the level label with the level number
                String levelLabel = LocalizationManager.localize("Level") + " " + levelNumberToUnlock;
                GameFont font = Game.fontUpgrade;
                float scale;
                // sessionFlag picks the label scale, 1.5 when set and 1.15 otherwise.
                if (!Game.sessionFlag) {
                    scale = 1.15F;
                } else {
                    scale = 1.5f;
                }
                // Centres the label on the label bone: half the scaled width and line height are
                // subtracted, then the camera offset. Example: a width of 100 at scale 1.5 starts
                // 75 left of the bone.
                float xPosition = labelAnchor.getWorldX() - font.measureWidth(levelLabel) / 2.0f * scale - cameraOffset.x;
                float yPosition = labelAnchor.getWorldY() - font.getLineHeight() / 2.0f * scale - cameraOffset.y;
                font.drawSimple(ps, levelLabel, xPosition, yPosition, scale);
            }
        }
    }


    public void assignLevel(ContainerInfo container) {
        levelIndex = findLevelIndex(container);
    }

    //region AnimationEventListener
    @Override
    public void onAnimationEvent(int animID) {
        // Completed animations form these chains: plusEntry leads to looping plusIdle. plusExit
        // leads to priceDeduct and an upgrade, or to inactive. panelEntry leads to one panelIdle
        // run, then panelExit, then inactive.
        if (animID == plusEntryAnim) {
            skeleton.setAnimation(plusIdleAnim, true);
        } else if (animID == plusExitAnim) {
            if (readyToUpgrade) {
                skeleton.setAnimation(priceDeductAnim, false);
                // The skeleton advances once on priceDeduct before the container upgrades.
                skeleton.update();
                container.upgrade();
            } else {
                active = false;
            }

        } else if (animID == priceDeductAnim) {
            active = false;
        } else if (animID == panelIdleAnim) {
            skeleton.setAnimation(panelExitAnim, false);
        } else if (animID == panelEntryAnim) {
            skeleton.setAnimation(panelIdleAnim, false);
        } else if (animID == panelExitAnim) {
            active = false;
        }
    }

    @Override
    public void onAnimationEventData(int eventValue, float time, String name) {
    }

    @Override
    public void onAnimationEventCount(int animId, int loopCount) {

    }
    //endregion
}
