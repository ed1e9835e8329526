/*
 * Runs the modal panel for levelling up one Floor. A Spine skeleton supplies the artwork, the
 * animations and the bones where each label is drawn, and a CollisionSpine built on it maps
 * touches to named boxes. A tap on the upgrade box plays the click animation when the coins
 * suffice. The purchase itself happens in onAnimationComplete when that animation ends, after a
 * fresh coin check. update counts frames while a touch is held and re-fires the press to repeat
 * upgrades, and paint reads the floor's graphs each frame to show current stats and next-level
 * deltas. initialize must run before show, update or paint, and floor must be set.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.GameFont;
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
import com.taltavik.newgameproject.idle.Floor;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.tests.RIGraph;

public class ScreenIdleFloorLevelUp extends Screen  {
    public CollisionSpine collision;
    /**
     * Animation ids are hashed once from the names used in the skeleton data and shared by every
     * instance; state checks compare them against skeleton.currentAnimation.
     */
    public static int interId = PlatformService.stringToId("inter");
    public static int idleId = PlatformService.stringToId("idle");
    public static int exitId = PlatformService.stringToId("exit");
    public static int upgradeClickId = PlatformService.stringToId("upradeClick");
    /**
     * Floor being upgraded; it is not assigned in this class, so it must be set before show,
     * update or paint, each of which dereferences it.
     */
    public Floor floor;

    //Points
    public Bone extractionPoint;
    /**
     * Each Bone is a label anchor: its world position places the text and its X scale is passed as
     * the font scale; the Next bones carry the green next-level deltas.
     */
    public Bone waiterPoint;
    public Bone walkingSpeedPoint;
    public Bone cookingSpeedPoint;
    public Bone workerCapacityPoint;
    public Bone extractionNextPoint;
    public Bone waiterNextPoint;
    public Bone walkingSpeedNextPoint;
    public Bone cookingSpeedNextPoint;
    public Bone workerCapacityNextPoint;
    public Bone currentLevelPoint;
    public Bone coinPoint;
    public Bone nextLevelPoint;


    /**
     * Counts consecutive updates during which a touch has been held; it is reset to zero when the
     * touch ends or a repeat fires.
     */
    public int upgradeFrames;

    /**
     * Set by pointerPressed and cleared by pointerReleased, so it stays true for the whole hold,
     * even when the touch is over no button.
     */
    public boolean isTouching;
    public Bone closePoint;
    public Bone upgradeButton;
    public SpineSkeleton skeleton;

    public ScreenIdleFloorLevelUp(int id, GameView view) {
        super(id, view);
    }

    /**
     * Level cap compared by isMaxLevel; as the code stands it is Floor.floorWidth.
     */
    public int maxLevel() {
        return Floor.floorWidth;
    }
    public double getUpgradeCost() {
        return floor.getUnlockCost();
    }

    /**
     * Logs the floorUpgrade event off the render thread. floor.level is read when the task runs,
     * and its only caller runs it right after incrementLevel, so the new level is what gets
     * reported.
     */
    public void sendUpgradeAnalytics() {
        GameGDX.runAsync((new Runnable() {
            @Override
            public void run() {
        DictionaryKeyValue params = new DictionaryKeyValue();
        params.put("upgradeLevel",floor.level);
        AnalyticsManager.logCustomEvent("floorUpgrade",params,false);
            }
        }));
    }



    public final boolean isMaxLevel() {
        return floor.level == maxLevel();
    }
    /**
     * Starts a purchase but does not pay. On success it only vibrates, plays the click animation
     * and shows the level-up text, while coins are spent later in onAnimationComplete. It does
     * nothing at max level; with too few coins it plays sound 152, keeps the idle loop and shows
     * the not-enough-cash effect.
     */
    public final void attemptUpgrade() {
        if (isMaxLevel()) return;
        if (canAfford(getUpgradeCost())) {
            PlatformService.vibrate(30);
            skeleton.setAnimation(upgradeClickId, false);
            VFX.spawn(PlatformService.stringToId("levelUpText"), nextLevelPoint.getWorldX(), nextLevelPoint.getWorldY(), 1, 5f, AboveGUIEntitiy.getInstance());
        } else {
            SoundManager.playSound(152, false);
            skeleton.setAnimation(idleId, true);
            VFX.spawn(VFX.notEnoughCashId, nextLevelPoint.getWorldX(), nextLevelPoint.getWorldY(), 1, 5f, AboveGUIEntitiy.getInstance());
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        // The panel is re-centred on every frame, so it follows screen size changes even though
        // onResize is empty.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        skeleton.update();

        // Updated after the skeleton so the collision boxes follow the pose set just above.
        collision.update();


        // Example: when a hold reaches its 31st update, the repeat below fires if the idle loop is
        // playing. If the click animation is still playing, the counter keeps rising and the
        // repeat fires on the first idle update.
        if (isTouching) {
            upgradeFrames++;
        } else {
            upgradeFrames = 0;
        }
        // holding the upgrade button repeats the upgrade
        if (upgradeFrames > 30 && skeleton.currentAnimation == idleId) {
            upgradeFrames = 0;
            // The repeat re-runs the full press at the pointer's current position, so the hit test
            // decides whether it lands on the upgrade box again; an unaffordable repeat shows the
            // feedback directly without a press.
            if (canAfford(getUpgradeCost())) {
                pointerPressed(0, GameGDX.instance.getPointerX(), GameGDX.instance.getPointerY());
            } else {
                SoundManager.playSound(152,false);
                skeleton.setAnimation(idleId, true);
                VFX.spawn(VFX.notEnoughCashId,nextLevelPoint.getWorldX(), nextLevelPoint.getWorldY(), 1, 5f, AboveGUIEntitiy.getInstance());

            }
        }
        // Called with false so the button art is left alone while the click animation is running.
        updateUpgradeButton(false);

    }

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {
        // Draw order is skeleton art, then collision boxes, then all text, with the HUD last so it
        // sits on top.
        SpineSkeleton.render(polygonBatch, skeleton.skeleton);
        collision.paint(polygonBatch, Point.ZERO);

        GameFont font = Game.fontSet1;

        // The income line turns yellow when either the cooking boost or the speed boost is above
        // 1.
        drawRate(polygonBatch, font, floor.getCookingMultiplier() > 1 || floor.getSpeedMultiplier() > 1);

        // Waiter count uses multiplier 1 and is never tinted. The speed and cooking rows scale by
        // tierMultiplier times their boost and tint yellow while that boost exceeds 1, and
        // capacity scales by tierMultiplier only.
        drawStat(polygonBatch, font, floor.waiterNumberGraph, floor.level, waiterPoint, 1, false);
        drawStatDelta(polygonBatch, font, floor.waiterNumberGraph, floor.level, waiterNextPoint, 1);


        drawStat(polygonBatch, font, floor.walkingSpeedGraph, floor.level, walkingSpeedPoint, floor.tierMultiplier * floor.getSpeedMultiplier(),floor.getSpeedMultiplier()>1);
        drawStatDelta(polygonBatch, font, floor.walkingSpeedGraph, floor.level, walkingSpeedNextPoint, floor.tierMultiplier * floor.getSpeedMultiplier());


        drawStat(polygonBatch, font, floor.cookingSpeedGraph, floor.level, cookingSpeedPoint, floor.tierMultiplier * floor.getCookingMultiplier(), floor.getCookingMultiplier() > 1);
        drawStatDelta(polygonBatch, font, floor.cookingSpeedGraph, floor.level, cookingSpeedNextPoint, floor.tierMultiplier * floor.getCookingMultiplier());


        drawStat(polygonBatch, font, floor.capacityGraph, floor.level, workerCapacityPoint, floor.tierMultiplier, false);
        drawStatDelta(polygonBatch, font, floor.capacityGraph, floor.level, workerCapacityNextPoint, floor.tierMultiplier);


        // The cost is tinted yellow when the floor has a discount, unless it is unaffordable, in
        // which case red takes priority.
        drawCost(polygonBatch, font, floor.getDiscountPercent() > 0);

        Game.fontSet6.drawCentered(polygonBatch, "FLOOR " + floor.floorNumber + " LEVEL " + floor.level, currentLevelPoint.getWorldX(), currentLevelPoint.getWorldY(), currentLevelPoint.getScaleX());
        HUDManager.paint(polygonBatch);
    }


    /**
     * Draws the graph value at level times multiplier, abbreviated and right-aligned at the bone;
     * green set to true draws it with RGBA tint 255,255,0,255.
     */
    public final void drawStat(PolygonSpriteBatch polygonBatch, GameFont font, RIGraph graph, int level, Bone point, double multiplier, boolean green) {

        if (green) {
            font.drawRightTinted(polygonBatch, "" + Utility.abbreviateNumber(graph.getValue(level) * multiplier), point.getWorldX(), point.getWorldY(), point.getScaleX(), 255, 255, 0, 255);
        } else {
            font.drawRight(polygonBatch, "" + Utility.abbreviateNumber(graph.getValue(level) * multiplier), point.getWorldX(), point.getWorldY(), point.getScaleX());
        }
    }

    /**
     * Shows waiter earnings per second at the extraction bone, and below it the rest of total
     * income. For example, total income 12 and waiter earnings 10 give a difference of 2, drawn in
     * green after a plus sign.
     */
    public final void drawRate(PolygonSpriteBatch polygonBatch, GameFont font, boolean green) {
        if (green) {
            font.drawRightTinted(polygonBatch, Utility.formatDecimal(floor.getWaiterEarnings()) + "/s", extractionPoint.getWorldX(), extractionPoint.getWorldY(), extractionPoint.getScaleX(), 255, 255, 0, 255);
        } else {
            font.drawRight(polygonBatch, Utility.formatDecimal(floor.getWaiterEarnings()) + "/s", extractionPoint.getWorldX(), extractionPoint.getWorldY(), extractionPoint.getScaleX());
        }
        font.drawRightTinted(polygonBatch, "+" + Utility.formatDecimal(floor.getTotalIncome() - floor.getWaiterEarnings()) + "/s", extractionNextPoint.getWorldX(), extractionNextPoint.getWorldY(), extractionNextPoint.getScaleX(), 0, 255, 0, 255);
    }

    /**
     * Shows how much the stat gains at the next level. Graph values 4 at level 3 and 5 at level 4
     * with multiplier 2 give (5*2)-(4*2) = 2, drawn as +2 in green. It is skipped at max level, so
     * level + 1 is never read there.
     */
    public final void drawStatDelta(PolygonSpriteBatch polygonBatch, GameFont font, RIGraph graph, int level, Bone point, double multiplier) {
        if (isMaxLevel()) return;
        font.drawRightTinted(polygonBatch, "+" + Utility.abbreviateNumber((graph.getValue(level + 1) * multiplier) - (graph.getValue(level) * multiplier)), point.getWorldX(), point.getWorldY(), point.getScaleX(), 0, 255, 0, 255);
    }

    /**
     * Draws the cost label left-aligned at the coin bone: red when the cost exceeds total coins,
     * else yellow when discounted, else untinted. It is hidden at max level.
     */
    public final void drawCost(PolygonSpriteBatch polygonBatch, GameFont font, boolean discount) {

        if (isMaxLevel()) return;
        double upgradeCost = getUpgradeCost();
        if (upgradeCost > ScoreManager.getTotalCoins()) {
            font.drawLeftTinted(polygonBatch, "" + Utility.abbreviateNumber(upgradeCost), coinPoint.getWorldX(), coinPoint.getWorldY(), coinPoint.getScaleX(), 255, 0, 0, 255);
        } else if (discount) {
            font.drawLeftTinted(polygonBatch, "" + Utility.abbreviateNumber(upgradeCost), coinPoint.getWorldX(), coinPoint.getWorldY(), coinPoint.getScaleX(), 255, 255, 0, 255);
        } else {
            font.drawLeft(polygonBatch, "" + Utility.abbreviateNumber(upgradeCost), coinPoint.getWorldX(), coinPoint.getWorldY(), coinPoint.getScaleX());
        }
    }


    @Override
    public void initialize() {
        // Loads the panel skeleton and builds its hit boxes. Every bone below is looked up by
        // name, and a name absent from the skeleton data gives null, which the first paint reading
        // that bone would dereference.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\GamePlayView\\floorUpgradePanel", 1));
        collision = new CollisionSpine(skeleton.skeleton);
        extractionPoint = skeleton.skeleton.findBone("extraction");
        waiterPoint = skeleton.skeleton.findBone("waiter");
        walkingSpeedPoint = skeleton.skeleton.findBone("walkingSpeed");
        cookingSpeedPoint = skeleton.skeleton.findBone("cookingSpeed");
        workerCapacityPoint = skeleton.skeleton.findBone("workerCapacity");

        extractionNextPoint = skeleton.skeleton.findBone("extractionNext");
        waiterNextPoint = skeleton.skeleton.findBone("waiterNext");
        walkingSpeedNextPoint = skeleton.skeleton.findBone("walkingSpeedNext");
        cookingSpeedNextPoint = skeleton.skeleton.findBone("cookingSpeedNext");
        workerCapacityNextPoint = skeleton.skeleton.findBone("workerCapacityNext");
        currentLevelPoint = skeleton.skeleton.findBone("currentLevel");

        closePoint = skeleton.skeleton.findBone("close");
        upgradeButton = skeleton.skeleton.findBone("upgrade");
        coinPoint = skeleton.skeleton.findBone("coin");
        nextLevelPoint = skeleton.skeleton.findBone("nextLevel");

    }

    @Override
    public void onBackPressed() {
        // The guard keeps repeated back presses from restarting the exit animation, which would
        // postpone the close done in onAnimationComplete.
        if (skeleton.currentAnimation != exitId) skeleton.setAnimation(exitId, false);
    }

    @Override
    public void pause() {

    }

    @Override
    public boolean isModal() {
        return true;

    }

    @Override
    public void onAnimationComplete(int animationId) {
        // Animation completions drive the panel: the intro leads to the idle loop, exit closes the
        // panel by replacing the screen with null, and the click animation performs the purchase.
        if (animationId == interId) {
            skeleton.setAnimation(idleId, true);
        } else if (animationId == exitId) {
            ViewGameplay.replaceScreen((Screen) null);
        } else if (animationId == upgradeClickId) {
            double upgradeCost = getUpgradeCost();
            // Coins are checked again because the balance can change while the click animation
            // plays; a balance equal to the cost is enough, matching canAfford.
            if (ScoreManager.getTotalCoins() >= upgradeCost) {
                ScoreManager.spendCoins(upgradeCost);
                floor.incrementLevel();
                sendUpgradeAnalytics();
                skeleton.setAnimation(idleId,true);

            } else {
                SoundManager.playSound(152, false);
                skeleton.setAnimation(idleId, true);
            }
            // Passing true forces the button art to refresh even if currentAnimation still reads
            // as the click animation.
            updateUpgradeButton(true);

        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void show() {
        // Each opening replays the intro and clears the touch state, so a hold left over from a
        // previous opening cannot trigger repeats.
        skeleton.setAnimation(interId, false);
        updateUpgradeButton(false);
        isTouching = false;
        upgradeFrames = 0;
    }

    /**
     * A cost equal to the balance counts as affordable: cost 100 with 100 coins gives true.
     */
    public boolean canAfford(double cost) {
        return cost <= ScoreManager.getTotalCoins();
    }

    public final void updateUpgradeButton(boolean upgraded) {
        // Skipped during the click animation unless called after it finishes with upgraded set to
        // true. Otherwise the uprade slot shows upgradeDisabled when the cost exceeds the coins or
        // the level is at the cap, else upradeButton.
        if (skeleton.currentAnimation == upgradeClickId && !upgraded) return;
        if (getUpgradeCost() > ScoreManager.getTotalCoins()  || isMaxLevel()) {
            skeleton.skeleton.setAttachment("uprade", "upgradeDisabled");
        } else {
            skeleton.skeleton.setAttachment("uprade", "upradeButton");
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

        // Presses during the click animation are ignored, so one purchase cannot be queued on top
        // of another.
        if (skeleton.currentAnimation == upgradeClickId) return;
        isTouching = true;

        // Box names come from the skeleton's bounding boxes; any name other than the two below
        // does nothing beyond starting the hold count.
        String touch = collision.getCollidingBoxName(x, y);

        if (touch.equals("closeBox")) {
            skeleton.setAnimation(exitId, false);
        } else if (touch.equals("upradeBox")) {
            attemptUpgrade();
        }
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void onMessage(String s) {

    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Ending the touch stops the hold count; update zeroes upgradeFrames on its next run.
        isTouching = false;
    }

    @Override
    public void onResize(int i, int i1) {

    }

    @Override
    public void onHide() {

    }

    @Override
    public void onExternalEvent(int i, int i1, String[] strings) {
    }
    @Override
    public void keyReleased(int keyCode) {
    }

    @Override
    public void paintOverlay(PolygonSpriteBatch polygonBatch) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }
}
