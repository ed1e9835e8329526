/*
 * Drives the idle game's guided tutorial as a numbered step machine; its step and pass counters
 * are static and saved to storage, so a session resumes where it stopped and other classes can
 * read them. showStep points the hint skeleton at a map entity or a screen button and picks its
 * enter and idle animations. updateTutorial runs each frame while no screen, or one of two
 * screens, is open; it re-aims the hint and lets checkStepComplete advance when the step's goal is
 * met. Steps 2 to 7 repeat until the pass count exceeds 2, then steps 9 to 12 lead to hiring a
 * manager, and step 13 ends everything at 999.
 */
package com.taltavik.newgameproject.idle;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class IdleDeliveryTutorial implements AnimationEventListener {
    /**
     * Animation ids swapped by showStep for each target; completing the enter animation switches
     * to the idle one.
     */
    public static int enterAnimEventId;
    public static int idleAnimEventId;
    public static int blankAnimId;
    /**
     * Current step, loaded from storage; 999 means finished or skipped.
     */
    public static int tutorialStep = 1;
    /**
     * Pass count: finishing step 1 raises it to 1, and each finish of step 7 adds one more.
     */
    public static int tutorialCycle;
    public boolean highlightActive;
    public SpineSkeleton tutorialSkeleton;
    /**
     * Screen-space position of the hint; -999, -999 parks it off-screen when a step has no target.
     */
    public Point targetPoint;
    public CollisionSpine tutorialCollision;
    public Entity highlightEntity;
    public Bone highlightPoint;
    /**
     * When false, hideHintAnimation leaves the hint running; step 6 clears it and step 7 sets it
     * again.
     */
    public boolean hintVisible;
    public FoodContainer foodContainer;
    public Floor groundFloor;
    /**
     * Floor 1 must reach this level before step 9 moves on to the manager; skipping sets it to 0.
     */
    public static int cycleMinimum = 5;
    public static int cycleMaximum = 10;
    /**
     * Value captured when a step is shown; steps 2 to 4 complete once their watched value rises
     * above it.
     */
    public double baselineValue;
    public ManagerSlot managerSlot;

    public IdleDeliveryTutorial(SkeletonResources sr) {
        tutorialSkeleton = new SpineSkeleton(this, sr);
        targetPoint = new Point();
        tutorialCollision = new CollisionSpine(tutorialSkeleton.skeleton);
        // With nothing saved, the step starts at 1 and the pass at 0.
        tutorialStep = Integer.parseInt(IdleStorage.loadValue("tutorialStep", "1"));
        hintVisible = true;
        enterAnimEventId = PlatformService.stringToId("enter");
        idleAnimEventId = PlatformService.stringToId("idle");
        blankAnimId = PlatformService.stringToId("blank");

        tutorialCycle = Integer.parseInt(IdleStorage.loadValue("tutorialCycle", "0"));
        // The saved step resumes with its target; built after the map, whose entities it points at.
        showStep(tutorialStep);
        // The skip flag is applied after showStep, so step and pass become 999 in memory without
        // being saved here.
        if (Game.skipTutorial) {
            tutorialStep = 999;
            cycleMinimum = 0;
            cycleMaximum = 0;
            tutorialCycle = 999;
        }
    }

    //Determine whether we are in specific tutorial phase window.
    public static boolean isMidTutorialPhase() {
        // Covers steps 6 to 9 after the first pass; with the default start these are the second
        // pass's upgrade and close steps plus steps 8 and 9.
        return (tutorialStep > 5 && tutorialStep <= 9 && tutorialCycle > 1);
    }

    //Configure overlay skeleton animations and target point for a tutorial step (persist step index).
    public final void showStep(int stepIndex) {
        // Every step starts with no highlight and an off-screen target, so steps that set nothing
        // show no hint.
        highlightActive = false;
        highlightEntity = null;
        highlightPoint = null;
        targetPoint.set(-999f, -999f);

        switch (stepIndex) {
            case 1:
                // The ids must be set before highlightTarget, which starts the enter animation
                // with them.
                enterAnimEventId = PlatformService.stringToId("enterOnUnlockButton");
                idleAnimEventId = PlatformService.stringToId("idleOnUnlockButton");
                highlightTarget("Unlockbutton.009");
                break;
            case 2:
                // The baseline is taken when the step is shown, so only coins gained afterwards
                // count.
                foodContainer = (FoodContainer) PolygonMap.entityMap.get("FoodContainer");
                baselineValue = foodContainer.getCollectedCoins();
                enterAnimEventId = PlatformService.stringToId("enterOnWaiter");
                idleAnimEventId = PlatformService.stringToId("idleOnWaiter");
                highlightTarget("IdleWaiter");
                break;
            case 3:
                groundFloor = (Floor) PolygonMap.entityMap.get("groundFloor");
                baselineValue = groundFloor.getWarehouseCoins();
                enterAnimEventId = PlatformService.stringToId("enterOnLiftguy");
                idleAnimEventId = PlatformService.stringToId("idleOnLiftguy");
                highlightTarget("liftGuy");
                break;
            case 4:
                baselineValue = ScoreManager.getTotalCoins();
                enterAnimEventId = PlatformService.stringToId("enterOnDeliveryBoy");
                idleAnimEventId = PlatformService.stringToId("idleOnOnDeliveryBoy");
                highlightTarget("IdleDeliveryPerson");
                break;
            case 5:
                enterAnimEventId = PlatformService.stringToId("enterOnLevelButton");
                idleAnimEventId = PlatformService.stringToId("idleOnLevelButton");
                highlightTarget("IdleButton");
                break;
            // Screen-button steps clear the entity target, aim at a bone of the open screen in
            // world coordinates and start the enter animation themselves.
            case 6: {
                highlightTarget(null);
                enterAnimEventId = PlatformService.stringToId("enterOnUpgradeButton");
                idleAnimEventId = PlatformService.stringToId("idleOnUpgradeButton");
                highlightPoint = ViewGameplay.floorLevelUpScreen.upgradeButton;
                float targetX = highlightPoint.getWorldX();
                float targetY = highlightPoint.getWorldY();
                targetPoint.set(targetX, targetY);
                highlightActive = true;
                tutorialSkeleton.setAnimation(enterAnimEventId, 1);
                hintVisible = false;
                break;
            }
            case 7: {
                highlightTarget(null);
                enterAnimEventId = PlatformService.stringToId("enterCross");
                idleAnimEventId = PlatformService.stringToId("idleCross");
                highlightPoint = ViewGameplay.floorLevelUpScreen.closePoint;
                float targetX = highlightPoint.getWorldX();
                float targetY = highlightPoint.getWorldY();
                targetPoint.set(targetX, targetY);
                highlightActive = true;
                tutorialSkeleton.setAnimation(enterAnimEventId, 1);
                hintVisible = true;
                break;
            }
            case 8: {
                highlightTarget(null);
                // Reset the idle animations of the characters
                IdleWaiter waiter = (IdleWaiter) PolygonMap.entityMap.get("IdleWaiter");
                if (waiter != null) {
                    waiter.playIdleAnimation();
                }
                LiftGuy guy = (LiftGuy) PolygonMap.entityMap.get("liftGuy");
                if (guy != null) {
                    guy.playIdleAnimation();
                }
                IdleDeliveryPerson person = (IdleDeliveryPerson) PolygonMap.entityMap.get("IdleDeliveryPerson");
                if (person != null) {
                    person.playIdleAnimation();
                }
                break;
            }
            // Step 9 only looks up the manager slot; the hint appears again at step 10.
            case 9:
                managerSlot = (ManagerSlot) PolygonMap.entityMap.get("ManagerSlot");
                break;
            case 10:
                enterAnimEventId = PlatformService.stringToId("enterOnLevelButton");
                idleAnimEventId = PlatformService.stringToId("idleOnLevelButton");
                highlightTarget("ManagerSlot");
                break;
            case 11: {
                enterAnimEventId = PlatformService.stringToId("enterHireManager");
                idleAnimEventId = PlatformService.stringToId("idleHireManager");
                highlightPoint = ViewGameplay.managerAssignmentScreen.hireButton;
                float targetX = highlightPoint.getWorldX();
                float targetY = highlightPoint.getWorldY();
                targetPoint.set(targetX, targetY);
                tutorialSkeleton.setAnimation(enterAnimEventId, 1);
                break;
            }
            case 12: {
                enterAnimEventId = PlatformService.stringToId("enterCross");
                idleAnimEventId = PlatformService.stringToId("idleCross");
                highlightPoint = ViewGameplay.managerAssignmentScreen.closeButton;
                float targetX = highlightPoint.getWorldX();
                float targetY = highlightPoint.getWorldY();
                targetPoint.set(targetX, targetY);
                highlightActive = true;
                tutorialSkeleton.setAnimation(enterAnimEventId, 1);
                break;
            }
            case 13:
                // 999 matches no case, so reloading it later leaves the tutorial finished.
                stepIndex = 999;
                hintVisible = false;
                break;
        }
        // Every shown step is saved, including 999 and the re-shown step 2 of a new pass.
        tutorialStep = stepIndex;
        IdleStorage.saveValue("tutorialStep", "" + tutorialStep);
    }

    @Override
    public void onAnimationComplete(int aId) {
        // Only completion of the current enter animation switches to its idle animation.
        if (aId == enterAnimEventId) {
            tutorialSkeleton.setAnimation(idleAnimEventId, -1);
        }
    }

    @Override
    public void onAnimationStateChange(int aId, int trackTime) {
    }

    @Override
    public void onAnimationEvent(int aId, float trackTime, String event) {
    }

    /**
     * @brief Hide hint arrow/indicator when hintVisible == true.
     */
    public void hideHintAnimation() {
        if (hintVisible) {
            tutorialSkeleton.setAnimation(blankAnimId, -1);
        }
    }

    /**
     * @brief Per-frame update: check completion, update visuals.
     */
    public void updateTutorial() {
        // Steps advance only while no screen, or one of the two screens given by id, is open; the
        // hint is drawn at one fifth scale at the target.
        if ((ViewGameplay.isStackEmpty() || ViewGameplay.hasScreenById(426) || ViewGameplay.hasScreenById(429))) {
            checkStepComplete();
            tutorialSkeleton.skeleton.getRootBone().setScale(0.2f);
            tutorialSkeleton.skeleton.setPosition(targetPoint.x, targetPoint.y);
            tutorialSkeleton.update();
            this.tutorialCollision.update();
        }
    }

    /**
     * @brief Assign highlight target entity; computes screen-space point; enqueues enter animation.
     */
    public final void highlightTarget(String entityId) {
        // null clears only the entity and leaves targetPoint as the caller or showStep set it.
        if (entityId == null) {
            highlightEntity = null;
            return;
        }
        // The entity must exist in the map; its world position is projected onto the camera
        // screen.
        highlightEntity = PolygonMap.entityMap.get(entityId);
        float targetX = Utility.toCameraScreenX(highlightEntity.position.x);
        float targetY = Utility.toCameraScreenY(highlightEntity.position.y);
        targetPoint.set(targetX, targetY);
        // The enter animation restarts for each new entity target.
        tutorialSkeleton.setAnimation(enterAnimEventId, 1);

    }

    /**
     * @brief Binary step-progress check; advances tutorialStep when criteria met.
     */
    public final void checkStepComplete() {
        // Entity targets are re-projected every frame, so the hint follows the camera.
        if (highlightEntity != null) {
            float targetX = Utility.toCameraScreenX(highlightEntity.position.x);
            float targetY = Utility.toCameraScreenY(highlightEntity.position.y);
            targetPoint.set(targetX, targetY);
        }

        if (tutorialStep == 1) {
            // Step 1 completes when floor 1 is unlocked, and this also opens the first pass.
            if (Floor.floorsByNumber.get(Integer.valueOf(1)).unlocked) {
                incrementCycle();
                showStep(2);
            }
        } else if (tutorialStep == 2) {
            // E.g. with a baseline of 50 and 55 collected, 5 > 0, so the hint moves on to the lift
            // guy.
            if (foodContainer.getCollectedCoins() - baselineValue > 0) {
                showStep(3);
            }
        } else if (tutorialStep == 3) {
            if (groundFloor.getWarehouseCoins() - baselineValue > 0) {
                showStep(4);
            }
        } else if (tutorialStep == 4) {
            if (ScoreManager.getTotalCoins() - baselineValue > 0) {
                showStep(5);
            }
        } else if (tutorialStep == 5) {
            if (ViewGameplay.hasScreenById(ViewGameplay.floorLevelUpScreen.id)) {
                showStep(6);
            }
        } else if (tutorialStep == 6) {
            // Screen buttons are re-read each frame, so the hint follows the bone.
            float targetX = highlightPoint.getWorldX();
            float targetY = highlightPoint.getWorldY();
            targetPoint.set(targetX, targetY);
            if (ViewGameplay.hasScreenById(ViewGameplay.floorLevelUpScreen.id)) {
                double theLevel = ViewGameplay.floorLevelUpScreen.getUpgradeCost();
                // The hint moves on to the close button once the level-up screen reports that the
                // next upgrade cannot be afforded.
                if (!ViewGameplay.floorLevelUpScreen.canAfford(theLevel)) {
                    showStep(7);
                }
            }
        } else if (tutorialStep == 7) {
            float targetX = highlightPoint.getWorldX();
            float targetY = highlightPoint.getWorldY();
            targetPoint.set(targetX, targetY);
            if (ViewGameplay.isStackEmpty()) {
                // With the default start, the first finish raises the pass to 2 and returns to
                // step 2; the second raises it to 3 and moves on to step 8.
                incrementCycle();
                if (tutorialCycle > 2) {
                    showStep(8);
                } else {
                    showStep(2);
                }
            }
        } else if (tutorialStep == 8) {
            // Step 8 resets the idle animations when shown and hands over to step 9 on its first
            // check.
            showStep(9);
        } else if (tutorialStep == 9) {
            // Waits until there are enough coins for the next manager, floor 1 is at cycleMinimum
            // or higher, and no screen is open.
            if (managerSlot.costGraph.getValue(ManagerSlot.floorManagersBought + 1) <= ScoreManager.getTotalCoins() && Floor.floorsByNumber.get(Integer.valueOf(1)).level >= cycleMinimum && ViewGameplay.isStackEmpty()) {
                showStep(10);
            }
        } else if (tutorialStep == 10) {
            if (ViewGameplay.hasScreenById(ViewGameplay.managerAssignmentScreen.id)) {
                showStep(11);
            }
        } else if (tutorialStep == 11) {
            float targetX = highlightPoint.getWorldX();
            float targetY = highlightPoint.getWorldY();
            targetPoint.set(targetX, targetY);
            if (ViewGameplay.hasScreenById(ViewGameplay.managerAssignmentScreen.id)) {
                // Step 11 completes once the slot on the assignment screen has a manager.
                if (ViewGameplay.managerAssignmentScreen.slot.getManager() != null) {
                    showStep(12);
                }
            }
        } else if (tutorialStep == 12) {
            float targetX = highlightPoint.getWorldX();
            float targetY = highlightPoint.getWorldY();
            targetPoint.set(targetX, targetY);
            if (ViewGameplay.isStackEmpty()) {
                showStep(13);
            }
        }
    }

    /**
     * @brief Render tutorial skeleton & debug overlay.
     */

    public void paint(PolygonSpriteBatch gSpriteBatch) {
        // Nothing is drawn when the tutorial is finished or when the target's context is not on
        // screen; the debug text sits 100 above mid-screen.
        if (tutorialStep == 999 || isHighlightBlocked()) return;
        SpineSkeleton.draw(gSpriteBatch, tutorialSkeleton.skeleton);
        tutorialCollision.paint(gSpriteBatch, Point.ORIGIN);
        if (Debug.showDebugInfo) {
            Bitmap.drawPoint(gSpriteBatch, targetPoint.x, targetPoint.y);
            Bitmap.drawString(gSpriteBatch, PlatformService.idToString(tutorialSkeleton.currentAnimation), (GameManager.screenWidth / 2), (GameManager.screenHeight / 2) + 100);
        }
    }

    /**
     * True while a hint is shown at a target, so the touches that miss it are held. Steps 8 and 9
     * and a finished tutorial show none.
     */
    public boolean isShowing() {
        return tutorialStep != 999 && (highlightEntity != null || highlightPoint != null) && !isHighlightBlocked();
    }

    public final boolean isHighlightBlocked() {
        // Entity highlights are hidden while a screen is open
        if (highlightEntity != null && !ViewGameplay.isStackEmpty()) return true;
        // Screen highlights are hidden when no screen is open
        return highlightPoint != null && ViewGameplay.isStackEmpty();
    }

    public boolean hitsBoundingBox(float px, float py) {
        // Compares the collision name at the point with boundingbox.
        return tutorialCollision.getCollisionName(px, py).equals("boundingbox");
    }

    public final void incrementCycle() {
        // Saved at once, so a restart keeps the pass count.
        tutorialCycle++;
        IdleStorage.saveValue("tutorialCycle", "" + tutorialCycle);
    }

    public void update() {
        updateTutorial();
    }

    /**
     * Any non-empty collision name counts as a touch on the hint; a missing collision reports
     * none.
     */
    public boolean isTouched(int x, int y) {
        if (tutorialCollision == null) return false;
        String hit = tutorialCollision.checkCollision(x, y);
        return hit != null && hit.length() > 0;
    }

    public void dismiss() {
        hideHintAnimation();
    }
}
