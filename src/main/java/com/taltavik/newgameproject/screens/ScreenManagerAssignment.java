/*
 * Runs the overlay panel for one manager slot. It shows the manager assigned there, a vertically
 * scrolling list of hired managers that sit in no slot, and a hire button whose price comes from
 * the slot's cost graph. setSlot must come before activate, because activate, update and paint all
 * read the slot. Taps only start Spine animations; the matching action (hire, unassign, assign,
 * open the sell screen, close) runs when onAnimationStateComplete or
 * ManagerSlab.animationStateComplete reports that the animation is done. Drags feed dragOffset,
 * which clampScroll in update eases toward zero and applies to every slab, stopping at the list's
 * ends.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.idle.IdleDeliveryPerson;
import com.taltavik.newgameproject.idle.IdleStorage;
import com.taltavik.newgameproject.idle.Manager;
import com.taltavik.newgameproject.idle.ManagerSlot;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenManagerAssignment extends Screen {
    /**
     * Animation ids are resolved once and shared with ManagerSlab, which compares its own
     * completions against idleEventId, interEventId, assignClickId and removeClickId.
     */
    public static final int idleEventId = PlatformService.getAnimationId("idle");
    public static final int interEventId = PlatformService.getAnimationId("inter");
    public static final int hireManagerClickId = PlatformService.getAnimationId("hireManagerClick");
    public static final int unassignedClickId = PlatformService.getAnimationId("unassignedClick");
    public static final int exitEventId = PlatformService.getAnimationId("exit");
    public static final int removeClickId = PlatformService.getAnimationId("removeClick");
    public static final int assignClickId = PlatformService.getAnimationId("assignClick");
    /**
     * Dereferenced without a null check in paint, update, activate and the hire logic, so setSlot
     * must run before the screen is shown.
     */
    public ManagerSlot slot;
    public int managerType;
    public SpineSkeleton skeleton;
    public SkeletonResources resources;
    public Bitmap background;
    public Bone namePos;
    public Bone categoryPos;
    public Bone countPos;
    public Bone costPos;
    public Bone hireButton, closeButton;
    public Bone boostPos;
    public Bone effectPos;
    public Bone coinPos;
    public Bone slotLabelPos;
    public Bone backgroundPos;
    public Bone leftBound;
    public Bone rightBound;
    public CollisionSpine collisionSpine;
    public ArrayList<ManagerSlab> slabs;
    public Bone firstSlabEdge;
    public Bone lastSlabEdge;
    /**
     * -999 marks that no pointer is being tracked; initialize sets it and pointerReleased restores
     * it.
     */
    public int dragPointer;
    public int dragStartY;
    /**
     * Sum of the absolute per-move offsets of the current drag; pointerReleased treats a release
     * as a tap only while this stays at 10 or less.
     */
    public int dragDistance;
    /**
     * Scroll step applied to every slab on each update; clampScroll decays it, so the list keeps
     * gliding for a few frames after the finger stops.
     */
    public float dragOffset;
    public float returnSpeed;
    /**
     * World Y of the "left" and "right" bones, cached by clampScroll only once both slab edges
     * exist; ManagerSlab.draw culls against them, and they stay 0 until then.
     */
    public float leftLimit;
    public float rightLimit;

    public ScreenManagerAssignment(int id, GameView view) {
        super(id, view);
    }

    /**
     * Only puts the manager into the slot and shows its icons; it leaves the slab list alone, so
     * callers remove the manager's slab themselves (as ManagerSlab does right after this call).
     */
    public final void attachManager(Manager manager) {
        slot.assignManager(manager);
        setManagerIcons(manager);
    }

    /**
     * The outgoing manager is pushed back into the list as a new slab before the slot is cleared,
     * so it stays selectable; the panel icons are cleared even when the slot was already empty.
     */
    public final void unassignManager() {
        Manager manager = slot.getManager();
        if (manager != null) {
            addSlab(manager);
            slot.unassignManager();
        }
        skeleton.skeleton.setAttachment("boostIcon", null);
        skeleton.skeleton.setAttachment("manager", null);
    }

    /**
     * Appends a slab for the manager without relaying out the others. The first slab goes through
     * layoutSlabs so both edge bones get set; later ones are placed from the last slab's bones.
     */
    public final void addSlab(Manager manager) {
        ManagerSlab slab = new ManagerSlab(manager, resources);
        int numSlabs = slabs.size();
        if (numSlabs == 0) {
            slabs.add(slab);
            layoutSlabs();
        } else {
            // place the new slab directly below the last one
            ManagerSlab lastSlab = slabs.last();
            float bottomY = lastSlab.bottomAnchor.getWorldY();
            float topY = lastSlab.topAnchor.getWorldY();
            float spacing = 0.0f;
            float height = bottomY - topY;
            // Centre of the new slab = last slab's bottom + half the last slab's height (spacing
            // is 0). Example: last top 300, bottom 400 gives height 100 and a new centre of 450,
            // so the slabs touch.
            float pos = bottomY + spacing + height / 2.0f;
            slab.setY(pos);

            // Recomputes bone world positions for the new Y, because its bottomAnchor becomes
            // lastSlabEdge, which clampScroll reads for the lower scroll stop.
            slab.skeleton.updateFrame();

            slabs.add(slab);
            lastSlabEdge = slab.bottomAnchor;
        }
        // Plays "inter" once; ManagerSlab.animationStateComplete switches it to the looping "idle"
        // afterwards.
        slab.dismiss();
    }

    /**
     * The title is computed inside the Runnable, so it reflects whatever slot this screen holds
     * when the Runnable runs, not when trackHire was called.
     */
    public final void trackHire(final Manager manager) {
        GameGDX.post(new Runnable() {
            @Override
            public void run() {
                DictionaryKeyValue data = new DictionaryKeyValue();
                data.put("info", getTitle(manager));
                AnalyticsManager.logEvent("managerHire", data, false);
            }
        });
    }

    /**
     * Matches by reference and removes at most one slab; a manager with no slab leaves the list
     * unchanged. The relayout always runs so the slabs below close the gap.
     */
    public final void removeSlab(Manager manager) {
        for (int i = 0; i < slabs.size(); i++) {
            ManagerSlab slab = slabs.get(i);
            if (slab.manager == manager) {
                // The loop breaks right after removing, so it never keeps indexing into the
                // shifted list.
                slabs.remove(slab);
                break;
            }
        }
        layoutSlabs();
    }

    /**
     * Panel icons use the "assigned/" prefix, while slab and sell-screen icons use "unassigned/".
     */
    public final void setManagerIcons(Manager manager) {
        String boostName = manager.getBoostKey();
        skeleton.skeleton.setAttachment("boostIcon", "assigned/" + boostName);

        String managerName = manager.getSkeletonName();
        skeleton.skeleton.setAttachment("manager", "manager/" + managerName);
    }

    public void setSlot(ManagerSlot slot, int managerType) {
        this.slot = slot;
        this.managerType = managerType;
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void pause() {

    }

    /**
     * Starts every opening from an empty list and blank icons; the list is rebuilt by
     * populateSlabs when this "inter" animation completes, and paint hides slabs while it plays.
     */
    @Override
    public void activate() {
        slabs.clear();

        skeleton.setAnimation(interEventId, false);
        skeleton.skeleton.setAttachment("boostIcon", null);
        skeleton.skeleton.setAttachment("manager", null);
        updateHireButton();
    }

    @Override
    public void deactivate() {

    }

    /**
     * The panel stands at the screen's centre; the slab list runs from its "left" bone down to its
     * "right" bone (the scroll limits), each slab built from the shared slab skeleton.
     */
    @Override
    public void initialize() {
        // Bones are looked up once and kept; their world positions are read after each
        // skeleton.updateFrame in update.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\GamePlayView\\managerAssignmentPanel", 1.0f));
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        skeleton.updateFrame();
        collisionSpine = new CollisionSpine(skeleton.skeleton);
        resources = new SkeletonResources("Images\\GUI\\GamePlayView\\managerSlab", 1.0f);
        background = new Bitmap("Images/GUI/GamePlayView/managerAssignmentPanel/background.png");
        namePos = skeleton.skeleton.findBone("name");
        categoryPos = skeleton.skeleton.findBone("category");
        countPos = skeleton.skeleton.findBone("count");
        costPos = skeleton.skeleton.findBone("cost");
        hireButton = skeleton.skeleton.findBone("hire");
        closeButton = skeleton.skeleton.findBone("close");
        boostPos = skeleton.skeleton.findBone("boost");
        effectPos = skeleton.skeleton.findBone("effect");
        coinPos = skeleton.skeleton.findBone("coin");
        slotLabelPos = skeleton.skeleton.findBone("slotLabel");
        backgroundPos = skeleton.skeleton.findBone("background");
        leftBound = skeleton.skeleton.findBone("left");
        rightBound = skeleton.skeleton.findBone("right");
        slabs = new ArrayList<>();
        // returnSpeed is the factor clampScroll uses on each update to ease dragOffset toward
        // zero.
        dragPointer = -999;
        returnSpeed = 0.2f;
    }

    @Override
    public void onBackPressed() {
        // The guard keeps a second back press from restarting the exit animation; its completion
        // closes the screen in onAnimationStateComplete.
        if (skeleton.currentAnimation != exitEventId) {
            skeleton.setAnimation(exitEventId, false);
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        // Scrolling runs first so that the slab refresh and skeleton update below use the new
        // positions; the collision update keeps pointerReleased's hit boxes in step with the drawn
        // frame.
        clampScroll();
        updateHireButton();
        updateUnassignedButton();

        for (int i = 0; i < slabs.size(); i++) {
            slabs.get(i).refresh();
        }

        skeleton.updateFrame();
        collisionSpine.update();
    }

    public final void clampScroll() {
        // Easing toward zero instead of zeroing makes the list coast after a drag.
        dragOffset = Utility.lerp(dragOffset, 0, returnSpeed);

        if (firstSlabEdge == null || lastSlabEdge == null) {
            // No slab has been laid out yet, so there is nothing to scroll or clamp.
            return;
        }

        float firstEdgeY = firstSlabEdge.getWorldY();
        float lastEdgeY = lastSlabEdge.getWorldY();
        float dragOffsetY = dragOffset;
        leftLimit = leftBound.getWorldY();
        rightLimit = rightBound.getWorldY();

        // Because && binds before ||, there are two cases: moving down while the first edge would
        // reach the "left" bound, or moving up while the last edge would reach the "right" bound.
        // Example: leftLimit 200, first edge 195, offset 10 gives 205 >= 200, so the offset is
        // zeroed and the list stops.
        if (dragOffset >= 0 && firstEdgeY + dragOffsetY >= leftLimit || dragOffset <= 0 && lastEdgeY + dragOffsetY <= rightLimit) {
            //lock scroll to top or bottom
            dragOffset = 0;
            return;
        }

        if (dragOffset == 0) {
            return;
        }

        // Shifts every slab by the offset on each update until the offset decays to zero or hits a
        // limit.
        scrollSlabs(dragOffset);
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonBatch) {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {
        // The background bitmap is centred on the "background" bone and scaled by its X scale.
        // Example: bone x 640, width 400, scale 1.5 gives left edge 640 - 300 = 340.
        float scale = backgroundPos.getScaleX();
        float backgroundX = backgroundPos.getWorldX();
        float backgroundY = backgroundPos.getWorldY();
        float backgroundWidth = background.getWidth();
        float backgroundHeight = background.getHeight();
        float x = backgroundX - backgroundWidth * 0.5f * scale;
        float y = backgroundY - backgroundHeight * 0.5f * scale;
        Bitmap.draw(polygonBatch, background, x, y, scale);

        int animId = skeleton.currentAnimation;

        // Slabs are hidden while the panel opens or closes, and they are drawn before the panel
        // skeleton so the panel frame covers them.
        if (animId != interEventId && animId != exitEventId) {
            for (int i = 0; i < slabs.size(); i++) {
                slabs.get(i).draw(polygonBatch);
            }
        }

        SpineSkeleton.render(polygonBatch, skeleton.skeleton);
        collisionSpine.paint(polygonBatch, Point.ZERO);

        Manager manager = slot.getManager();

        // Details are drawn only while the slot holds a manager; an empty slot shows just the slot
        // label and hire cost.
        if (manager != null) {
            Game.fontSet1.drawCentered(polygonBatch, manager.managerName, namePos.getWorldX(), namePos.getWorldY(), namePos.getScaleX());
            Game.fontSet1.drawCentered(polygonBatch, manager.category, categoryPos.getWorldX(), categoryPos.getWorldY(), categoryPos.getScaleX());
            Game.fontSet1.drawCentered(polygonBatch, manager.getEffectTimeText(), effectPos.getWorldX(), effectPos.getWorldY(), effectPos.getScaleX());
            Game.fontSet1.drawCentered(polygonBatch, "" + manager.getBoostLabel(), boostPos.getWorldX(), boostPos.getWorldY(), boostPos.getScaleX());
        }

        // The HUD is drawn last so it sits above the panel.
        String slotText = describeSlot(slot);
        Game.fontSet6.draw(polygonBatch, slotText, slotLabelPos.getWorldX(), slotLabelPos.getWorldY(), slotLabelPos.getScaleX());
        drawHireCost(polygonBatch);

        HUDManager.drawHud(polygonBatch);
    }

    /**
     * Checks in a fixed order (floor, then delivery person, then lift) and the first non-null
     * field decides; a slot with none of them gets an empty label.
     */
    public final String describeSlot(ManagerSlot slot) {
        if (slot.parentFloor != null) {
            return "FLOOR " + slot.parentFloor.floorNumber + " MANAGER";
        } else if (slot.deliveryPerson != null) {
            return "WAREHOUSE MANAGER";
        } else if (slot.lift != null) {
            return "LIFT MANAGER";
        } else {
            return "";
        }
    }

    public final void drawHireCost(PolygonSpriteBatch polygonBatch) {
        double hireCost = getHireCost();

        // An unaffordable cost is drawn in red with draw instead of drawCentered; an affordable
        // one is drawn centred in the font's normal colour.
        if (hireCost > ScoreManager.getTotalCoins()) {
            Game.fontSet1.draw(polygonBatch, "" + Utility.abbreviateNumber(hireCost), costPos.getWorldX(), costPos.getWorldY(), costPos.getScaleX(), 255, 0, 0, 255);
        } else {
            Game.fontSet1.drawCentered(polygonBatch, "" + Utility.abbreviateNumber(hireCost), costPos.getWorldX(), costPos.getWorldY(), costPos.getScaleX());
        }
    }

    @Override
    public void onCommand(int id, int param1, String[] args) {

    }

    @Override
    public void onAnimationLoopComplete(int id, int param1) {

    }

    /**
     * Each action runs only when its click animation finishes, so the tap in pointerReleased
     * merely starts it.
     */
    @Override
    public void onAnimationStateComplete(int id) {
        if (id == interEventId) {
            populateSlabs();
        } else if (id == hireManagerClickId) {
            double hireCost = getHireCost();

            // Coins and remaining unhired managers are checked again here because either can
            // change while the click animation plays; the same cost is spent and then recorded on
            // the hired manager.
            if (hireCost <= ScoreManager.getTotalCoins() && hasUnhiredManager()) {
                ScoreManager.spendCoins(hireCost);
                hireManager(hireCost);
            } else {
                SoundManager.playSound(152, false);
            }

            // Back to idle first, because updateHireButton does nothing while the hire click
            // animation is current.
            skeleton.setAnimation(idleEventId, true);
            updateHireButton();
        } else if (id == unassignedClickId) {
            unassignManager();
            skeleton.setAnimation(idleEventId, true);
        } else if (id == exitEventId) {
            ViewGameplay.replaceScreen(null);
        }
    }

    /**
     * Price of the next purchase is the slot's cost graph at (managers of this type bought so far
     * + 1); the counters are static, so they are shared across all slots. Example: 2 floor
     * managers bought reads point 3. An unknown type costs 0.
     */
    public final double getHireCost() {
        if (managerType == Manager.LIFT_TYPE) {
            return slot.costGraph.getValue(ManagerSlot.liftManagersBought + 1);
        } else if (managerType == Manager.FLOOR_TYPE) {
            return slot.costGraph.getValue(ManagerSlot.floorManagersBought + 1);
        } else if (managerType == Manager.WAREHOUSE_TYPE) {
            return slot.costGraph.getValue(ManagerSlot.warehouseManagersBought + 1);
        }
        return 0;
    }

    public final void updateHireButton() {
        // While the click animation plays the attachment is left as is; onAnimationStateComplete
        // calls this again after setting idle.
        if (skeleton.currentAnimation == hireManagerClickId) {
            return;
        }
        if (getHireCost() > ScoreManager.getTotalCoins()) {
            skeleton.skeleton.setAttachment("hireManager", "hireManagerDisabled");
        } else {
            skeleton.skeleton.setAttachment("hireManager", "hireManager");
        }
    }

    public final void updateUnassignedButton() {
        if (skeleton.currentAnimation == unassignedClickId) {
            return;
        }

        // A null attachment hides the unassign button whenever isSlotEmpty is true.
        if (isSlotEmpty()) {
            skeleton.skeleton.setAttachment("unassigned", null);
        } else {
            skeleton.skeleton.setAttachment("unassigned", "unassigned");
        }
    }

    /**
     * Counts as empty when there is no manager and also when the assigned manager is busy
     * (cooldown running or boost active), so unassigning is blocked in all three cases.
     */
    public final boolean isSlotEmpty() {
        return slot.getManager() == null || slot.getManager().isCooldownRunning() || slot.getManager().isBoostActive();
    }

    /**
     * Stacks every slab downward from the "left" bone with no gap, each centre being the previous
     * bottom plus half the slab's own height. Example: bound 200 and three slabs of height 100
     * give centres 250, 350 and 450. It also records the top of the first and the bottom of the
     * last as the scroll edges.
     */
    public final void layoutSlabs() {
        float currentY = leftBound.getWorldY();
        int numOfSlabs = slabs.size();

        for (int i = 0; i < numOfSlabs; i++) {
            ManagerSlab slab = slabs.get(i);
            float height = slab.bottomAnchor.getWorldY() - slab.topAnchor.getWorldY();

            if (i == 0) {
                slab.setY(currentY + height / 2.0f);
                // Each slab's frame is updated right after moving it, so the next slab reads its
                // current bottomAnchor.
                slab.skeleton.updateFrame();
            } else {
                slab.setY(slabs.get(i - 1).bottomAnchor.getWorldY() + 0 + height / 2.0f);
                slab.skeleton.updateFrame();
            }

            if (i == 0) {
                firstSlabEdge = slab.topAnchor;
            }

            if (i == slabs.size() - 1) {
                lastSlabEdge = slab.bottomAnchor;
            }
        }
    }

    @Override
    public void onAnimationEvent(int id, float param1, String param2) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        // Any press takes over tracking and zeroes the offset, which stops a glide still running.
        this.dragPointer = pointer;
        dragStartY = y;
        dragDistance = 0;
        dragOffset = 0;
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {
        if (dragPointer == pointer) {
            // Blends the move since the last event into the previous offset, which smooths jittery
            // input; dragStartY then advances so each event measures only its own move.
            dragOffset = Utility.lerp(dragOffset, y - dragStartY, 0.5f);
            dragStartY = y;
            dragDistance += Math.abs(dragOffset);

            if (dragOffset > 100) {
                return;
            }
        }
    }

    public final void scrollSlabs(float amount) {
        for (int i = 0; i < slabs.size(); i++) {
            ManagerSlab slab = slabs.get(i);
            // Works from the stored offset.y and does not update the skeleton frame;
            // ManagerSlab.refresh in the same update does that.
            slab.setY(slab.offset.y + amount);
        }
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        if (dragPointer == pointer) {
            dragPointer = -999;

            // a release that ends a longer drag is not a tap
            if (dragDistance > 10) {
                return;
            }
        }

        String box = collisionSpine.hitTest(x, y);

        // The hire box only starts the click animation when affordable; otherwise a
        // not-enough-cash effect plays at the coin bone and nothing is bought.
        if (box.equals("hireManagerBox")) {
            double costHireManager = getHireCost();

            if (costHireManager <= ScoreManager.getTotalCoins()) {
                skeleton.setAnimation(hireManagerClickId, false);
            } else {
                VFX.spawn(VFX.notEnoughCashId, coinPos.getWorldX(), coinPos.getWorldY(), 1, 5.0f, AboveGUIEntitiy.getInstance());
            }
        } else if (box.equals("unassignedBox")) {
            if (!isSlotEmpty()) {
                skeleton.setAnimation(unassignedClickId, false);
            }
        } else if (box.equals("closeBox")) {
            skeleton.setAnimation(exitEventId, false);
        }

        // Every slab is hit-tested on each tap, independently of the panel boxes; any non-empty
        // box name is passed to that slab.
        for (int i = 0; i < slabs.size(); i++) {
            ManagerSlab slab = slabs.get(i);
            String localBox = slab.hitArea.hitTest(x, y);
            if (!localBox.equals("")) {
                slab.handleBox(localBox);
            }
        }
    }

    /**
     * The title of the slot that the manager works in, whichever slot the panel last showed.
     */
    public String getManagerInfo(Manager manager) {
        // Finds the slot through Manager.getSlotOf rather than using this screen's slot field.
        return getTitle(manager, Manager.getSlotOf(manager));
    }

    public String getTitle(Manager manager) {
        return getTitle(manager, slot);
    }

    /**
     * The text is chosen by the manager's own type, and it reads slot.lift or slot.parentFloor for
     * those types, so the slot must carry the matching object; warehouse text uses the static
     * warehouse level, and other types give an empty string.
     */
    public String getTitle(Manager manager, ManagerSlot slot) {
        if (manager.managerType == Manager.LIFT_TYPE) {
            return "LIFT LEVEL: " + slot.lift.level;
        }
        if (manager.managerType == Manager.FLOOR_TYPE) {
            return "FLOOR: " + slot.parentFloor.floorNumber + " LEVEL: " + slot.parentFloor.level;
        }
        if (manager.managerType == Manager.WAREHOUSE_TYPE) {
            return "WAREHOUSE LEVEL: " + IdleDeliveryPerson.warehouseLevel;
        }
        return "";
    }

    /**
     * Refund = price paid × coefficient, taken before resetHiredCost clears it. Example: hiredCost
     * 1000 at 0.5 returns 500. ScreenManagerSell passes 0.5 or 1.
     */
    public void sellManager(Manager manager, float coefficient) {
        ScoreManager.addCoins(manager.hiredCost * coefficient);
        manager.resetHiredCost();
        removeSlab(manager);
        VFX.spawn(VFX.coinCollectId, HUDPlayerInfo.cashX, HUDPlayerInfo.cashY, false, 1, AboveGUIEntitiy.getInstance());
    }

    /**
     * Picks one not-yet-hired manager of this screen's type at random, stores the price on it for
     * later refunds, and puts it in the slot if that is empty or in the list otherwise.
     */
    public final void hireManager(double hireCost) {
        ArrayList<Manager> allManagers;
        ArrayList<Manager> unhiredManagers = new ArrayList<>();

        allManagers = getManagerList(managerType);
        for (int i = 0; i < allManagers.size(); i++) {
            Manager manager = allManagers.get(i);
            if (!manager.hired) {
                unhiredManagers.add(manager);
            }
        }

        if (unhiredManagers.size() > 0) {
            Manager randomManager = (Manager) unhiredManagers.random();
            randomManager.setHiredCost(hireCost);
            trackHire(randomManager);

            if (slot.getManager() == null) {
                attachManager(randomManager);
            } else {
                addSlab(randomManager);
            }
        }

        // The counter rises and is saved even if no unhired manager was found, so the next
        // getHireCost reads the next graph point.
        if (managerType == Manager.LIFT_TYPE) {
            ManagerSlot.liftManagersBought++;
            IdleStorage.saveValue("noOfLiftManagersBought", ManagerSlot.liftManagersBought + "");
        }
        if (managerType == Manager.FLOOR_TYPE) {
            ManagerSlot.floorManagersBought++;
            IdleStorage.saveValue("noOfFloorManagersBought", ManagerSlot.floorManagersBought + "");
        }
        if (managerType == Manager.WAREHOUSE_TYPE) {
            ManagerSlot.warehouseManagersBought++;
            IdleStorage.saveValue("noOfWarehouseManagersBought", ManagerSlot.warehouseManagersBought + "");
        }

        VFX.spawn(VFX.coinId, coinPos.getWorldX(), coinPos.getWorldY(), 1, 0.5f, AboveGUIEntitiy.getInstance());
    }

    /**
     * Returns the shared static list itself, so callers see and change the same managers; any
     * other type gives null.
     */
    public final ArrayList<Manager> getManagerList(int managerType) {
        if (managerType == Manager.LIFT_TYPE) {
            return Manager.liftManagers;
        } else if (managerType == Manager.FLOOR_TYPE) {
            return Manager.floorManagers;
        } else if (managerType == Manager.WAREHOUSE_TYPE) {
            return Manager.warehouseManagers;
        } else {
            return null;
        }
    }

    private boolean hasUnhiredManager() {
        ArrayList<Manager> managers = getManagerList(managerType);
        for (int i = 0; i < managers.size(); i++) {
            if (!managers.get(i).hired) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs once the panel's "inter" animation ends, which fills the list that activate emptied.
     */
    public final void populateSlabs() {
        if (slot.getManager() != null) {
            setManagerIcons(slot.getManager());
        }

        ArrayList<Manager> managers = getManagerList(managerType);

        for (int i = 0; i < managers.size(); i++) {
            Manager manager = managers.get(i);
            // Skips null entries, managers not yet hired, and managers already in a slot, so only
            // free hired managers get slabs.
            if (manager == null) {
                continue;
            }
            if (!manager.hired) {
                continue;
            }
            if (manager.isSlotOccupied()) {
                continue;
            }
            slabs.add(new ManagerSlab(manager, resources));
        }

        // Everything is laid out before the entry animations start, and the panel goes to idle
        // last, which lets paint draw the slabs from then on.
        layoutSlabs();

        for (int i = 0; i < slabs.size(); i++) {
            slabs.get(i).dismiss();
        }

        skeleton.setAnimation(idleEventId, true);
    }

    @Override
    public void onTextInput(String param) {

    }

    @Override
    public void keyReleased(int id) {

    }

    @Override
    public void keyPressed(int id) {

    }

    @Override
    public boolean isOverlay() {
        return true;
    }

    /**
     * An inner class, so its callbacks call the screen's unassignManager, attachManager and
     * removeSlab and read its scroll limits; it is its own animation listener.
     */
    public class ManagerSlab implements AnimationEventListener {
        public final Manager manager;
        public SpineSkeleton skeleton;
        public Bone topAnchor;
        public Bone bottomAnchor;
        public Bone nameAnchor;
        public Bone categoryAnchor;
        public Bone boostAnchor;
        public Bone effectAnchor;
        /**
         * Last position set through setX and setY; scrollSlabs moves slabs relative to offset.y.
         */
        public Point offset;
        public CollisionSpine hitArea;

        /**
         * Every slab shares one SkeletonResources but gets its own SpineSkeleton; it is centred
         * horizontally here, and its Y is set later by layoutSlabs or addSlab.
         */
        public ManagerSlab(final Manager manager, SkeletonResources resources) {
            this.manager = manager;
            skeleton = new SpineSkeleton(this, resources);
            skeleton.setAnimation(idleEventId, true);
            topAnchor = skeleton.skeleton.findBone("top");
            bottomAnchor = skeleton.skeleton.findBone("bottom");
            nameAnchor = skeleton.skeleton.findBone("name");
            boostAnchor = skeleton.skeleton.findBone("boost");
            effectAnchor = skeleton.skeleton.findBone("effect");
            categoryAnchor = skeleton.skeleton.findBone("category");
            offset = new Point();
            skeleton.updateFrame();

            hitArea = new CollisionSpine(skeleton.skeleton);
            setX(GameManager.screenWidth / 2);

            String boostName = manager.getBoostKey();
            skeleton.skeleton.setAttachment("boostIcon", "unassigned/" + boostName);

            String managerName = manager.getSkeletonName();
            skeleton.skeleton.setAttachment("manager", "manager/" + managerName);
        }

        public void setX(float x) {
            offset.x = x;
            skeleton.skeleton.setX(x);
        }

        /**
         * Bone world positions follow only after skeleton.updateFrame.
         */
        public void setY(float y) {
            offset.y = y;
            skeleton.skeleton.setY(y);
        }

        @Override
        public void animationStateComplete(int functionId) {
            if (functionId == interEventId) {
                skeleton.setAnimation(idleEventId, true);
            } else if (functionId == assignClickId) {
                // Unassigning first pushes the current manager into the list as a slab, so it is
                // not lost; this manager then fills the slot, and its own slab is removed and the
                // list relaid out.
                unassignManager();
                attachManager(manager);
                removeSlab(manager);
            } else if (functionId == removeClickId) {
                // The sell screen must get its manager before it is shown, since its activate
                // reads it.
                ViewGameplay.managerSellScreen.setManager(manager);
                ViewGameplay.replaceScreen(ViewGameplay.managerSellScreen);
            }
        }

        public void refresh() {
            skeleton.updateFrame();
            hitArea.update();
        }

        public void draw(PolygonSpriteBatch polygonBatch) {
            // Y grows downward along the list, so a slab is skipped only when it lies wholly
            // outside the limits. Example: limits 200 and 800; a slab spanning 780 to 880 is
            // drawn, one starting at 810 is not.
            if (topAnchor.getWorldY() > ScreenManagerAssignment.this.rightLimit) {
                return;
            }

            if (bottomAnchor.getWorldY() < ScreenManagerAssignment.this.leftLimit) {
                return;
            }

            SpineSkeleton.render(polygonBatch, skeleton.skeleton);
            hitArea.paint(polygonBatch, Point.ZERO);

            Game.fontSet1.drawCentered(polygonBatch, manager.managerName, nameAnchor.getWorldX(), nameAnchor.getWorldY(), nameAnchor.getScaleX());
            Game.fontSet1.drawCentered(polygonBatch, manager.category, categoryAnchor.getWorldX(), categoryAnchor.getWorldY(), categoryAnchor.getScaleX());
            Game.fontSet1.drawCentered(polygonBatch, manager.getEffectTimeText(), effectAnchor.getWorldX(), effectAnchor.getWorldY(), effectAnchor.getScaleX());
            Game.fontSet1.drawCentered(polygonBatch, "" + manager.getBoostLabel(), boostAnchor.getWorldX(), boostAnchor.getWorldY(), boostAnchor.getScaleX());
        }

        @Override
        public void animationLoopComplete(int functionId, int param) {

        }

        @Override
        public void animationEvent(int functionId, float param, String param1) {

        }

        public void handleBox(String box) {
            if (box.equals("assignBox")) {
                // Only starts the click animation; the assign or sell action runs in
                // animationStateComplete. Other box names are ignored.
                skeleton.setAnimation(assignClickId, false);
            } else if (box.equals("sellBox")) {
                skeleton.setAnimation(removeClickId, false);
            }
        }

        public void dismiss() {
            skeleton.setAnimation(interEventId, false);
        }

    }

}
