/*
 * Runs the modal panel for levelling up the Lift. A Spine skeleton supplies the art, the
 * animations and the bones that anchor every label, and a CollisionSpine on it turns touches into
 * named boxes. pointerPressed on the upgrade box checks coins and plays the click animation.
 * onAnimationComplete then rechecks the coins, spends them, levels the lift up and shows the
 * level-up text. update refreshes the button art, positions the skeleton and repeats the press
 * while a touch is held past 30 frames. paint draws stats scaled by the lift's boosts, with
 * next-level deltas. initialize must run first and lift must be set.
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
import com.taltavik.newgameproject.idle.Lift;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.tests.RIGraph;

public class ScreenIdleLiftLevelUp extends Screen {

    public CollisionSpine collision;
    /**
     * Animation ids are hashed once from the skeleton's animation names, shared by all instances,
     * and compared with skeleton.currentAnimation.
     */
    public static int interId = PlatformService.stringToId("inter");
    public static int idleId = PlatformService.stringToId("idle");
    public static int exitId = PlatformService.stringToId("exit");
    public static int upgradeClickId = PlatformService.stringToId("upradeClick");
    /**
     * Lift being upgraded; it is not assigned in this class, so it must be set before show, update
     * or paint dereference it.
     */
    public Lift lift;

    //Points
    public Bone transportationPoint;
    /**
     * Label anchors: each bone's world position places the text and its X scale is the font scale;
     * the Next bones hold the green deltas.
     */
    public Bone loadPoint;
    public Bone movementSpeedPoint;
    public Bone loadingSpeedPoint;
    public Bone transportationNextPoint;
    public Bone loadNextPoint;
    public Bone movementSpeedNextPoint;
    public Bone loadingSpeedNextPoint;
    public Bone currentLevelPoint;
    public Bone coinPoint;
    public Bone nextLevelPoint;


    /**
     * Counts consecutive updates a touch has been held; it is zeroed on release or when a repeat
     * fires.
     */
    public int upgradeFrames;

    public boolean isTouching;
    public SpineSkeleton skeleton;

    public ScreenIdleLiftLevelUp(int id, GameView view) {
        super(id, view);
    }


    /**
     * Level cap for isMaxLevel; as the code stands it is Lift.BASE_CAPACITY.
     */
    public int maxLevel() {
        return Lift.BASE_CAPACITY;
    }

    /**
     * Logs liftUpgrade off the render thread. lift.level is read when the task runs, and its only
     * caller runs it right after levelUp.
     */
    public void sendUpgradeAnalytics() {
        GameGDX.runAsync((new Runnable() {
            @Override
            public void run() {
                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("upgradeLevel", lift.level);
                AnalyticsManager.logCustomEvent("liftUpgrade", params, false);
            }
        }));
    }

    public final double getUpgradeCost() {
        return lift.getRequiredCoins();
    }

    public final boolean isMaxLevel() {
        return lift.level == maxLevel();
    }

    @Override
    public void resume() {

    }

    @Override
    public void update() {
        // Button art is refreshed both before and after the hold logic, so a state change made
        // this frame shows at once.
        updateUpgradeButton();
        // Re-centred each frame, so the panel tracks screen size even though onResize is empty.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        skeleton.update();

        collision.update();


        // A hold fires at most one repeat per 31 held updates, since the count restarts at each
        // repeat, and it fires none while the click animation plays.
        if (isTouching) {
            upgradeFrames++;
        } else {
            upgradeFrames = 0;
        }
        // holding the upgrade button repeats the upgrade
        if (upgradeFrames > 30 && skeleton.currentAnimation == idleId) {
            upgradeFrames = 0;
            if (canAfford(getUpgradeCost())) {
                // The repeat replays the press at the pointer's current position, so it only
                // upgrades if the pointer is still over the upgrade box; an unaffordable repeat
                // gives the not-enough-cash feedback without a press.
                pointerPressed(0, GameGDX.instance.getPointerX(), GameGDX.instance.getPointerY());
            } else {
                VFX.spawn(VFX.notEnoughCashId,nextLevelPoint.getWorldX(), nextLevelPoint.getWorldY(), 1, 5f, AboveGUIEntitiy.getInstance());
                SoundManager.playSound(152, false);
                skeleton.setAnimation(idleId, true);

            }
        }
        updateUpgradeButton();
    }

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {
        // Draws the skeleton, then the collision boxes, then the text, with the HUD last on top.
        SpineSkeleton.render(polygonBatch, skeleton.skeleton);
        collision.paint(polygonBatch, Point.ZERO);

        GameFont font = Game.fontSet1;

        // The rate line turns yellow when any of the elevator, manager or loading speed scales
        // exceeds 1.
        drawRate(polygonBatch, font, lift.getElevatorSpeedScale() > 1 || lift.getManagerSpeedScale() > 1 || lift.getLoadingSpeedScale()>1);


        // Each stat row is scaled and tinted by its own boost: load by manager speed, movement by
        // elevator speed and loading by loading speed.
        drawStat(polygonBatch, font, lift.loadGraph, lift.level, loadPoint, lift.getManagerSpeedScale(), lift.getManagerSpeedScale() > 1);
        drawStatDelta(polygonBatch, font, lift.loadGraph, lift.level, loadNextPoint, lift.getManagerSpeedScale());


        drawStat(polygonBatch, font, lift.speedGraph, lift.level, movementSpeedPoint, lift.getElevatorSpeedScale(), lift.getElevatorSpeedScale() > 1);
        drawStatDelta(polygonBatch, font, lift.speedGraph, lift.level, movementSpeedNextPoint, lift.getElevatorSpeedScale());


        drawStat(polygonBatch, font, lift.loadingSpeedGraph, lift.level, loadingSpeedPoint, lift.getLoadingSpeedScale(), lift.getLoadingSpeedScale() > 1);
        drawStatDelta(polygonBatch, font, lift.loadingSpeedGraph, lift.level, loadingSpeedNextPoint, lift.getLoadingSpeedScale());


        // The cost is drawn yellow when the upgrade bonus percent is positive, unless it is
        // unaffordable.
        drawCost(polygonBatch, font, lift.getUpgradeBonusPercent() > 0);

        Game.fontSet6.drawCentered(polygonBatch, "LIFT LEVEL " + lift.level, currentLevelPoint.getWorldX(), currentLevelPoint.getWorldY(), currentLevelPoint.getScaleX());
        HUDManager.paint(polygonBatch);
    }

    /**
     * Draws the graph value at level times multiplier, abbreviated and right-aligned at the bone;
     * green set to true tints it RGBA 255,255,0,255.
     */
    public final void drawStat(PolygonSpriteBatch polygonBatch, GameFont font, RIGraph graph, int level, Bone point, double multiplier, boolean green) {
        if (green) {
            font.drawRightTinted(polygonBatch, "" + Utility.abbreviateNumber(graph.getValue(level) * multiplier), point.getWorldX(), point.getWorldY(), point.getScaleX(), 255, 255, 0, 255);
        } else {
            font.drawRight(polygonBatch, "" + Utility.abbreviateNumber(graph.getValue(level) * multiplier), point.getWorldX(), point.getWorldY(), point.getScaleX());
        }
    }

    /**
     * Next-level gain: values 20 at level 5 and 26 at level 6 with multiplier 1.5 give 39 - 30 =
     * 9, drawn as +9 in green. It is skipped at max level, so level + 1 is never read there.
     */
    public final void drawStatDelta(PolygonSpriteBatch polygonBatch, GameFont font, RIGraph graph, int level, Bone point, double multiplier) {
        if (isMaxLevel()) return;
        font.drawRightTinted(polygonBatch, "+" + Utility.abbreviateNumber((graph.getValue(level + 1) * multiplier) - (graph.getValue(level) * multiplier)), point.getWorldX(), point.getWorldY(), point.getScaleX(), 0, 255, 0, 255);
    }

    /**
     * Shows getFillTime with a /s suffix at the transportation bone and the change to
     * getNextLevelFillTime below it. For example, 8 now and 10 next give a difference of 2, drawn
     * after a plus sign.
     */
    public final void drawRate(PolygonSpriteBatch polygonBatch, GameFont font, boolean green) {
        if (green) {
            font.drawRightTinted(polygonBatch, Utility.formatDecimal(lift.getFillTime()) + "/s", transportationPoint.getWorldX(), transportationPoint.getWorldY(), transportationPoint.getScaleX(), 255, 255, 0, 255);
        } else {
            font.drawRight(polygonBatch, Utility.formatDecimal(lift.getFillTime()) + "/s", transportationPoint.getWorldX(), transportationPoint.getWorldY(), transportationPoint.getScaleX());
        }
        font.drawRightTinted(polygonBatch, "+" + Utility.formatDecimal(lift.getNextLevelFillTime() - lift.getFillTime()) + "/s", transportationNextPoint.getWorldX(), transportationNextPoint.getWorldY(), transportationNextPoint.getScaleX(), 0, 255, 0, 255);
    }

    /**
     * Draws the cost at the coin bone: red when it is above total coins, otherwise yellow with a
     * bonus, otherwise plain. It is hidden at max level.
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
        // Bones are found by name in the elevator panel skeleton; a name missing from its data
        // gives null, which the first paint using that bone would dereference.
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\GamePlayView\\elevatorUpgradePanel", 1));
        collision = new CollisionSpine(skeleton.skeleton);
        transportationPoint = skeleton.skeleton.findBone("transportation");
        loadPoint = skeleton.skeleton.findBone("load");
        movementSpeedPoint = skeleton.skeleton.findBone("movementSpeed");
        loadingSpeedPoint = skeleton.skeleton.findBone("loadingSpeed");

        transportationNextPoint = skeleton.skeleton.findBone("transportationNext");
        loadNextPoint = skeleton.skeleton.findBone("loadNext");
        movementSpeedNextPoint = skeleton.skeleton.findBone("movementSpeedNext");
        loadingSpeedNextPoint = skeleton.skeleton.findBone("loadingSpeedNext");
        currentLevelPoint = skeleton.skeleton.findBone("currentLevel");

        coinPoint = skeleton.skeleton.findBone("coin");
        nextLevelPoint = skeleton.skeleton.findBone("nextLevel");

    }

    @Override
    public void onBackPressed() {
        // The guard stops repeated back presses from restarting exit and delaying the close.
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
        // The intro leads to the idle loop, exit closes the panel through replaceScreen(null), and
        // the end of the click animation performs the purchase.
        if (animationId == interId) {
            skeleton.setAnimation(idleId, true);
        } else if (animationId == exitId) {
            ViewGameplay.replaceScreen((Screen) null);
        } else if (animationId == upgradeClickId) {
            double upgradeCost = getUpgradeCost();
            // Rechecked because the balance can change while the click animation plays; coins
            // equal to the cost are enough.
            if (ScoreManager.getTotalCoins() >= upgradeCost) {
                ScoreManager.spendCoins(upgradeCost);
                lift.levelUp();
                sendUpgradeAnalytics();
                VFX.spawn(PlatformService.stringToId("levelUpText"), nextLevelPoint.getWorldX(), nextLevelPoint.getWorldY(), 1, 5f, AboveGUIEntitiy.getInstance());
            } else {
                SoundManager.playSound(152, false);
            }
            // Idle is restored whether or not the purchase went through, and then the button art
            // is refreshed.
            skeleton.setAnimation(idleId, true);
            updateUpgradeButton();

        }
    }

    @Override
    public void deallocate() {

    }

    @Override
    public void show() {
        skeleton.setAnimation(interId, false);
        // Each opening replays the intro and sets the button art for the current balance.
        updateUpgradeButton();
    }

    /**
     * A cost equal to the balance counts as affordable: cost 50 with 50 coins gives true.
     */
    public final boolean canAfford(double cost) {
        return cost <= ScoreManager.getTotalCoins();
    }

    public final void updateUpgradeButton() {
        // Left as is during the click animation. Otherwise uprade shows upgradeDisabled when the
        // cost exceeds the coins or the cap is reached, else upradeButton.
        if (skeleton.currentAnimation == upgradeClickId) return;
        if (getUpgradeCost() > ScoreManager.getTotalCoins() || isMaxLevel()) {
            skeleton.skeleton.setAttachment("uprade", "upgradeDisabled");
        } else {
            skeleton.skeleton.setAttachment("uprade", "upradeButton");
        }
        if (isMaxLevel()) {
        }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {
        // Presses during the click animation are ignored, so purchases cannot stack.
        if (skeleton.currentAnimation == upgradeClickId) return;
        isTouching = true;

        String touch = collision.getCollidingBoxName(x, y);

        if (touch.equals("closeBox")) {
            skeleton.setAnimation(exitId, false);
        } else if (touch.equals("upradeBox")) {
            // At the cap a press on the upgrade box does nothing. Otherwise it only starts the
            // click animation, and payment waits for onAnimationComplete.
            if (isMaxLevel()) return;
            if (getUpgradeCost() <= ScoreManager.getTotalCoins()) {
                skeleton.setAnimation(upgradeClickId, false);
            } else {
                VFX.spawn(VFX.notEnoughCashId, nextLevelPoint.getWorldX(), nextLevelPoint.getWorldY(), 1, 5f, AboveGUIEntitiy.getInstance());
                SoundManager.playSound(152, false);
            }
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
