/*
 * Modal warehouse upgrade panel for the idle delivery mode, built on a Spine skeleton whose named
 * bones set the position and scale of every text label. initialize loads the skeleton and looks up
 * the bones. activate plays the intro animation, and when it completes the looping idle animation
 * starts. update keeps the panel centred, advances the skeleton and its hit areas, and counts how
 * long a touch is held. A press on the upgrade box only starts the click animation;
 * onAnimationComplete performs the purchase when that animation ends, and it checks the coins
 * again because they may have changed in the meantime. The displayed values come from
 * IdleDeliveryPerson's per-level graphs, scaled by the deliveryPerson's current multipliers.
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
import com.taltavik.newgameproject.idle.IdleDeliveryPerson;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.tests.RIGraph;

/**
 * Animation ids are derived from their names once, so they can be compared with
 * skeleton.currentAnimation and with the keys passed to onAnimationComplete.
 */
public class ScreenIdleWarehouseLevelUp extends Screen {
    public static int interButtonId = PlatformService.convertStringToInt("inter");
    public static int idleButtonId = PlatformService.convertStringToInt("idle");
    public static int exitButtonId = PlatformService.convertStringToInt("exit");
    public static int upgradeClickId = PlatformService.convertStringToInt("upradeClick");

    /**
     * Supplies the multipliers, the cost boost and the upgrade cost. It is not assigned in this
     * class, so it must be set before the first update or paintGUI.
     */
    public IdleDeliveryPerson deliveryPerson;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;

    /**
     * Bones are found by name in initialize. Each label is drawn at its bone's world position
     * using the bone's X scale, so labels are moved or resized in the skeleton data.
     */
    public Bone transportationBone;
    public Bone loadPerTransporterBone;
    public Bone walkingSpeedBone;
    public Bone loadingSpeedBone;
    public Bone transportersBone;
    public Bone transportationNextBone;
    public Bone loadPerTransporterNextBone;
    public Bone walkingSpeedNextBone;
    public Bone loadingSpeedNextBone;
    public Bone transportersNextBone;
    public Bone currentLevelBone;
    public Bone coinBone;
    /**
     * Counts consecutive update calls during which touchHeld stayed true. It is reset to 0
     * whenever the touch ends and after each repeated press.
     */
    public int holdFrames;
    /**
     * Set by any press that gets past the click-animation guard in pointerPressed, and cleared on
     * release.
     */
    public boolean touchHeld;
    public Bone nextLevelBone;


    public ScreenIdleWarehouseLevelUp(int id, GameView view) {
        super(id, view);
    }



    /**
     * Draws the graph value at the given level times the multiplier as a centred number. The flag
     * chooses a yellow tint over the font's default colour; callers pass true when the multiplier
     * is above 1.
     */
    public final void drawBoneValue(PolygonSpriteBatch polygonBatch, GameFont font, RIGraph graph, int index, Bone bone, double multiplier, boolean disabled) {
        if (disabled) {
            double value = graph.getValue(index) * multiplier;
            font.drawStringCenteredTinted(polygonBatch, "" + Utility.formatNumber(value), bone.getWorldX(), bone.getWorldY(), bone.getScaleX(), 255, 255, 0, 255);
        } else {
            double value = graph.getValue(index) * multiplier;
            font.drawStringCenteredDefault(polygonBatch, "" + Utility.formatNumber(value), bone.getWorldX(), bone.getWorldY(), bone.getScaleX());
        }
    }

    @Override
    public void paintGUI(PolygonSpriteBatch polygonBatch) {
        SpineSkeleton.paint(polygonBatch, skeleton.skeleton);
        collision.paint(polygonBatch, Point.ZERO);
        GameFont font = Game.fontSet1;
        GameFont fontMax = Game.fontSet6;

        // The rate is tinted yellow when any of the three rate multipliers is above 1.
        drawTransportRates(polygonBatch, font, deliveryPerson.getLoadPerTransporterMultiplier() > 1 || deliveryPerson.getWalkingSpeedMultiplier() > 1 || deliveryPerson.getLoadingSpeedMultiplier() > 1);

        drawBoneValue(polygonBatch, font, IdleDeliveryPerson.loadPerGuyGraph, IdleDeliveryPerson.warehouseLevel, loadPerTransporterBone, deliveryPerson.getLoadPerTransporterMultiplier(), deliveryPerson.getLoadPerTransporterMultiplier() > 1);
        drawUpgradeDelta(polygonBatch, font, IdleDeliveryPerson.loadPerGuyGraph, IdleDeliveryPerson.warehouseLevel, loadPerTransporterNextBone, deliveryPerson.getLoadPerTransporterMultiplier());

        drawBoneValue(polygonBatch, font, IdleDeliveryPerson.walkingSpeedGraph, IdleDeliveryPerson.warehouseLevel, walkingSpeedBone, deliveryPerson.getWalkingSpeedMultiplier(), deliveryPerson.getWalkingSpeedMultiplier() > 1);
        drawUpgradeDelta(polygonBatch, font, IdleDeliveryPerson.walkingSpeedGraph, IdleDeliveryPerson.warehouseLevel, walkingSpeedNextBone, deliveryPerson.getWalkingSpeedMultiplier());

        drawBoneValue(polygonBatch, font, IdleDeliveryPerson.loadingSpeedGraph, IdleDeliveryPerson.warehouseLevel, loadingSpeedBone, deliveryPerson.getLoadingSpeedMultiplier(), deliveryPerson.getLoadingSpeedMultiplier() > 1);
        drawUpgradeDelta(polygonBatch, font, IdleDeliveryPerson.loadingSpeedGraph, IdleDeliveryPerson.warehouseLevel, loadingSpeedNextBone, deliveryPerson.getLoadingSpeedMultiplier());

        // The transporter count has no multiplier, so it is drawn with a factor of 1 and never
        // tinted.
        drawBoneValue(polygonBatch, font, IdleDeliveryPerson.guyNumberGraph, IdleDeliveryPerson.warehouseLevel, transportersBone, 1, false);
        drawUpgradeDelta(polygonBatch, font, IdleDeliveryPerson.guyNumberGraph, IdleDeliveryPerson.warehouseLevel, transportersNextBone, 1);

        drawUpgradeCost(polygonBatch, font, deliveryPerson.getUpgradeCostBoost() > 0);

        font = fontMax;
        // The level title uses the larger font and is drawn with drawString at the bone, not
        // centred.
        font.drawString(polygonBatch, "WAREHOUSE LEVEL " + IdleDeliveryPerson.warehouseLevel, currentLevelBone.getWorldX(), currentLevelBone.getWorldY(), currentLevelBone.getScaleX());

        HUDManager.drawHud(polygonBatch);
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Ends the hold, so update resets holdFrames to 0 on its next call.
        touchHeld = false;
    }

    @Override
    public void activate() {
        // The intro plays once. Its completion switches to the looping idle animation, which
        // update requires before it repeats presses.
        skeleton.setAnimation(interButtonId, false);

        updateUpgradeButton();
    }

    @Override
    public void initialize() {
        skeleton = new SpineSkeleton(this, new SkeletonResources("Images\\GUI\\GamePlayView\\wareHouseUpgradePanel", 1F));
        collision = new CollisionSpine(skeleton.skeleton);

        transportationBone = skeleton.skeleton.findBone("transportation");
        loadPerTransporterBone = skeleton.skeleton.findBone("loadPerTransporter");
        walkingSpeedBone = skeleton.skeleton.findBone("walkingSpeed");
        loadingSpeedBone = skeleton.skeleton.findBone("loadingSpeed");
        transportersBone = skeleton.skeleton.findBone("transporters");

        transportationNextBone = skeleton.skeleton.findBone("transportationNext");
        loadPerTransporterNextBone = skeleton.skeleton.findBone("loadPerTransporterNext");
        walkingSpeedNextBone = skeleton.skeleton.findBone("walkingSpeedNext");
        loadingSpeedNextBone = skeleton.skeleton.findBone("loadingSpeedNext");
        transportersNextBone = skeleton.skeleton.findBone("transportersNext");

        currentLevelBone = skeleton.skeleton.findBone("currentLevel");
        coinBone = skeleton.skeleton.findBone("coin");
        nextLevelBone = skeleton.skeleton.findBone("nextLevel");
    }

    @Override
    public void backPressed() {
        // The guard keeps repeated back presses from restarting the exit animation; the screen
        // closes when that animation completes.
        if (skeleton.currentAnimation != exitButtonId) {
            skeleton.setAnimation(exitButtonId, false);
        }
    }

    @Override
    public void update() {
        // The panel is re-centred every frame before the skeleton and its collision boxes update,
        // so hit tests use the current screen size.
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        skeleton.update();
        collision.update();

        // A held touch adds one per call. For example, after 31 held calls holdFrames is 31, which
        // passes the check below.
        if (touchHeld) {
            holdFrames++;
        } else {
            holdFrames = 0;
        }

        // holding the button repeats the upgrade press
        if (holdFrames > 30 && skeleton.currentAnimation == idleButtonId) {
            // Resetting to 0 means the repeat fires again only after another 31 held calls.
            holdFrames = 0;
            if (canAfford(getUpgradeCost())) {
                // Replays a press at the current pointer position. This starts the upgrade click
                // only if the pointer is over the upgrade box and the level is not at its maximum.
                pointerPressed(0, GameGDX.input.getX(), GameGDX.input.getY());
            }
            else {
                VFX.spawn(VFX.notEnoughCashId, nextLevelBone.getWorldX(), nextLevelBone.getWorldY(), 1, 5, AboveGUIEntitiy.getInstance());
                SoundManager.playSound(152, false);
                // Restarts the looping idle animation along with the not-enough-cash effect and
                // sound.
                skeleton.setAnimation(idleButtonId, true);

            }
        }

        // The button art is refreshed every frame, so it follows coin changes made elsewhere.
        updateUpgradeButton();
    }

    @Override
    public void pointerMoved(int x, int y) {
    }

    @Override
    public void keyReleased(int keyCode) {
    }

    public int getMaxLevel()
    {
        return IdleDeliveryPerson.baseCost;
    }

    public final double getUpgradeCost() {
        return deliveryPerson.getUpgradeCost();
    }

    public void reportUpgrade() {
        // Analytics logging is deferred through postRunnable, so warehouseLevel is read when the
        // runnable runs, not when it is posted.
        GameGDX.postRunnable(new Runnable() {
            @Override
            public void run() {
                DictionaryKeyValue params = new DictionaryKeyValue();
                params.put("upgradeLevel", Integer.valueOf(IdleDeliveryPerson.warehouseLevel));
                AnalyticsManager.logEvent("warehouseUpgrade", params, false);
            }
        });
    }
    public final boolean isMaxLevel() {
        // True only when warehouseLevel equals getMaxLevel() exactly.
        return IdleDeliveryPerson.warehouseLevel == getMaxLevel();
    }

    public final void updateUpgradeButton() {
        // While the click animation plays the button art is left unchanged. Otherwise the disabled
        // attachment is shown when the cost exceeds the coins or the maximum level is reached.
        if (skeleton.currentAnimation == upgradeClickId) {
            return;
        }

        if (getUpgradeCost() > ScoreManager.getTotalCoins() || isMaxLevel())
            skeleton.skeleton.setAttachment("uprade", "upgradeDisabled");
        else
            skeleton.skeleton.setAttachment("uprade", "upradeButton");

        isMaxLevel();
    }

    /**
     * Shows the green gain the next level would bring: the graph at level+1 minus the graph at
     * level, times the multiplier. For example, values 10 and 12 at levels 3 and 4 with a
     * multiplier of 2 give "+4". It is skipped at the maximum level, so index+1 is never read
     * there.
     */
    public final void drawUpgradeDelta(PolygonSpriteBatch polygonBatch, GameFont font, RIGraph graph, int index, Bone bone, double multiplier) {
        if (isMaxLevel()) //none will be displayed
            return;
            double value = graph.getValue(index + 1) * multiplier - graph.getValue(index) * multiplier;
            font.drawStringCenteredTinted(polygonBatch, "+" + Utility.formatNumber(value), bone.getWorldX(), bone.getWorldY(), bone.getScaleX(), 0, 255, 0, 255);
    }

    public final void drawTransportRates(PolygonSpriteBatch polygonBatch, GameFont font, boolean disabled) {
        if (disabled) {
            font.drawStringCenteredTinted(polygonBatch, Utility.formatDouble(IdleDeliveryPerson.getTransportationRate()) + "/s", transportationBone.getWorldX(), transportationBone.getWorldY(), transportationBone.getScaleX(), 255, 255, 0, 255);
        } else {
            font.drawStringCenteredDefault(polygonBatch, Utility.formatDouble(IdleDeliveryPerson.getTransportationRate()) + "/s", transportationBone.getWorldX(), transportationBone.getWorldY(), transportationBone.getScaleX());
        }

        // The green delta is the next-level transportation rate minus the current one.
        font.drawStringCenteredTinted(polygonBatch, "+" + Utility.formatDouble(IdleDeliveryPerson.getNextTransportationRate() - IdleDeliveryPerson.getTransportationRate()) + "/s", transportationNextBone.getWorldX(), transportationNextBone.getWorldY(), transportationNextBone.getScaleX(), 0, 255, 0, 255);
    }

    /**
     * Colour priority: red when the cost is unaffordable, otherwise yellow when a cost boost is
     * active, otherwise the default colour. The tinted forms use drawStringTinted and the default
     * uses drawStringCentered.
     */
    public final void drawUpgradeCost(PolygonSpriteBatch polygonBatch, GameFont font, boolean disabled) {
        if (isMaxLevel()) //none will be displayed
            return;

            double value = getUpgradeCost();
            if (value > ScoreManager.getTotalCoins()) {
                font.drawStringTinted(polygonBatch, "" + Utility.formatNumber(value), coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getScaleX(), 255, 0, 0, 255);
            } else if (disabled) {
                font.drawStringTinted(polygonBatch, "" + Utility.formatNumber(value), coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getScaleX(), 255, 255, 0, 255);
            } else {
                font.drawStringCentered(polygonBatch, "" + Utility.formatNumber(value), coinBone.getWorldX(), coinBone.getWorldY(), coinBone.getScaleX());
            }
    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

        // Presses are ignored while the click animation plays, so a purchase cannot be started
        // twice.
        if (skeleton.currentAnimation == upgradeClickId) {
            return;
        }

        // Set before the hit test, so holding anywhere on the panel counts toward the repeat in
        // update.
        touchHeld = true;

        // The returned box name is compared with equals, so it must not be null.
        String button = collision.checkCollision(x, y);

        if (button.equals("closeBox")) {
            skeleton.setAnimation(exitButtonId, false);
        } else if (button.equals("upradeBox")) {
            if (this.isMaxLevel()) {
                return;
            }
            else if (getUpgradeCost() <= ScoreManager.getTotalCoins()) {
                // Only starts the animation; the coins are deducted when it completes.
                skeleton.setAnimation(upgradeClickId, false);
            }
            else {
                VFX.spawn(VFX.notEnoughCashId, nextLevelBone.getWorldX(), nextLevelBone.getWorldY(), 1, 5, AboveGUIEntitiy.getInstance());
                SoundManager.playSound(152, false);
            }
        }
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void onDialogResult(int id, int value, String[] values) {

    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void onAnimationComplete(int key) {
        if (key == interButtonId) {
            skeleton.setAnimation(idleButtonId, true);
        }
        else if (key == exitButtonId) {
            // When the exit animation completes, the panel closes by replacing the gameplay screen
            // with null.
            ViewGameplay.replaceScreen((Screen) null);
        }
        else if (key == upgradeClickId) {

            // The cost and coins are read again because they can change while the click animation
            // plays. If the upgrade is no longer affordable, only the failure sound plays.
            double upgradeCost = getUpgradeCost();

            if (ScoreManager.getTotalCoins() >= upgradeCost) {
                // Coins are deducted at the pre-upgrade cost. reportUpgrade runs after
                // upgradeWarehouse, so the logged level is the new one.
                ScoreManager.deductCoins(upgradeCost);
                IdleDeliveryPerson.upgradeWarehouse();
                reportUpgrade();
                VFX.spawn(PlatformService.convertStringToInt("levelUpText"), nextLevelBone.getWorldX(), nextLevelBone.getWorldY(), 1, 5, AboveGUIEntitiy.getInstance());
            } else {
                SoundManager.playSound(152, false);
            }

            // Returning to the looping idle animation lifts the guards in pointerPressed and
            // updateUpgradeButton; the button is then refreshed at once.
            skeleton.setAnimation(idleButtonId, true);
            updateUpgradeButton();
        }

    }

    public final boolean canAfford(double upgradeCost) {
        // The upgrade is affordable when the cost is at most the total coins, so an equal amount
        // counts.
        return upgradeCost <= ScoreManager.getTotalCoins();
    }

    @Override
    public void onCommand(String data) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public boolean isModal() {
        return true;
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public void paint(PolygonSpriteBatch polygonBatch) {

    }


}
