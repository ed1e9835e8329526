/*
 * Victory screen shown after a level is cleared. It credits the level's coins, records the clear
 * and the best rank, and unlocks the next level. It shows a Spine panel with the level name, coins
 * and dishes served over a dimmed background with confetti. Its continue and double-reward buttons
 * only start animations; onAnimationComplete then advances to the next level or requests a
 * rewarded video, whose listener credits the coins a second time. When a live event is active,
 * showEventPrompts claims milestone rewards and may open prompts that take over input and
 * painting, with the reward prompt ahead of the event prompt. If no button is used, checkAutoExit
 * advances after a fixed frame count, once autoExitReady has been set through enableAutoExit.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;

public class ScreenLevelClear extends Screen implements AdEventListener, EventPromptListener {


    /**
     * A value of 5, set in activate, makes update call checkAutoExit.
     */
    public static int stage;
    /**
     * Cleared in activate, so enableAutoExit must be called after each activation for the
     * automatic exit to happen.
     */
    public static boolean autoExitReady;
    public int doubleButtonId;
    public int continueButtonId;
    public int idleAnimId;
    public int celebrateAnimId;
    /**
     * Set once the screen starts leaving, so checkAutoExit cannot advance a second time after
     * continue or an earlier auto-exit.
     */
    public boolean exiting;
    public int levelRank;
    public int bestRank;
    /**
     * The frame count at which checkAutoExit fires. activate sets it to 255 - 65 = 190, and
     * resetFadeAlpha restores it to 255.
     */
    public static int exitThreshold = 255;
    public static void resetFadeAlpha() {
        exitThreshold = 255;
    }

    public boolean disposing;
    public GameFont font;
    public int elapsedFrames;
    public SkeletonResources resources;
    public SpineSkeleton skeleton;

    public Timer timer;
    public CollisionSpine collision;
    /**
     * Listener handed to the rewarded video for doubling the coins; it is separate from this
     * screen's own onReward.
     */
    public AdEventListener rewardListener;
    /**
     * Once true, update keeps the watch-ads bone moved away from the panel.
     */
    public boolean rewardDoubled;

    /**
     * When set, these prompts receive input and painting before the panel. The reward prompt takes
     * priority and is cleared by the closeRewardScreen prompt event.
     */
    public LiveEventPrompt eventPrompt;
    public boolean eventShown;
    public LiveEventPrompt rewardPrompt;

    public ScreenLevelClear(int id, GameView view) {
        super(id, view);
        continueButtonId = PlatformService.getAnimationId("continue");
        doubleButtonId = PlatformService.getAnimationId("double");
        idleAnimId = PlatformService.getAnimationId("idle");
        celebrateAnimId = PlatformService.getAnimationId("celebrate");
        // The skeleton resources are created once and cached in BitmapCacher, so later instances
        // share them.
        if (BitmapCacher.levelClearResources == null) {
            BitmapCacher.levelClearResources = new SkeletonResources("Images/GUI/LevelClearScreen/", 1.0f);
        }
    }

    public static void enableAutoExit() {
        autoExitReady = true;
    }

    public static void resetState() {
    }

    @Override
    public void onAnimationComplete(int key) {
        if (key == continueButtonId) {
            // From level id 99 on, continue pushes view 505 instead of advancing. This matches
            // activate, which unlocks no level from 99 on.
            if(LevelInfo.getCurrentLevel().getId()>=99){
                Game.pushView(505);
            }else {
                // exiting is set before moving on, so checkAutoExit cannot also call
                // goToNextLevel.
                exiting = true;
                goToNextLevel();
                GameManager.nextLevelRequested = true;
            }
            // Bullets are disposed on either branch.
            CustomBulletManager.getInstance().dispose();

        } else if(key == doubleButtonId) {
            Game.showRewardedVideo("DoubleEarnedReward", rewardListener, "LvlClrScrn-DoubleEarnedReward");
        } else if(key == idleAnimId) {
            // The idle animation plays once (see activate), and its end starts the looping
            // celebrate animation.
            skeleton.setAnimation(celebrateAnimId, true);
        }
    }

    @Override
    public void keyPressed(int key) {
        if(buttonSelector!=null) {

            buttonSelector.keyPressed(key);
            // Key code 118 turns the selected button into a press at its position, so key input
            // reuses the touch handling.
            if(key == 118 && buttonSelector.getSelected() != null) {

                pointerPressed(0, (int)buttonSelector.getSelected().getX(), (int)buttonSelector.getSelected().getY());
            }
        }
    }

    @Override
    public void dispose() {
        // Guards against re-entry while disposing. The flag is cleared at the end so a later
        // dispose runs again.
        if (disposing) {
            return;
        }

        disposing = true;

        if (resources != null) {
            resources.dispose();
        }

        resources = null;

        if (timer != null) {
            timer.stop();
        }

        timer = null;

        super.dispose();

        disposing = false;
    }

    @Override
    public void deallocate() {

        Deallocator.deallocate(this, null, false);

    }

    @Override
    public void activate() {
        // The middle ad is loaded only when ads are not removed and it is not already loading or
        // loaded, so repeated activations do not request it twice.
        if(!Game.adsRemoved && !AdManager.isAdLoading("middle") && !AdManager.isAdLoaded("middle")) {
            AdManager.loadAd("middle");
        }

        if (LiveEventManager.isEventActive()) {
            showEventPrompts();
        }

        ScreenLevelClear.autoExitReady = false;
        BurstingConfettiGenerator.getInstance().start(0, -1);
        BurstingConfettiGenerator.getInstance().setActive(true);
        // Level coins are credited to the total here on each activation; the double reward later
        // credits the same amount again.
        ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getLevelCoins());
        ScoreManager.logCoinsEarned("levelClear", ScoreManager.getLevelCoins(), LevelInfo.getCurrentLevel().getName());
        MusicManager.playVictoryMusic();
        InputToGameMapper.setUIMode(true);
        LevelInfo.getCurrentLevel().setCleared(true);
        // No level is unlocked from id 99 on.
        if (LevelInfo.getCurrentLevel().getId() < 99) {
            LevelInfo.unlockNextLevel();
        }
        // Restarts the auto-exit count. With stage 5 and a threshold of 190, the auto-exit can
        // fire on the 190th update after activation.
        elapsedFrames = 0;
        stage = 5;
        exitThreshold = 255 - 65;
        // The best rank stored is the larger of the stored rank and this run's levelRank. For
        // example, stored 2 and levelRank 3 saves 3; stored 3 and levelRank 1 keeps 3.
        bestRank = LevelInfo.getBestRank(LevelInfo.getCurrentLevel());
        if(levelRank>bestRank){
            bestRank = levelRank;
        }

        LevelInfo.setBestRank(LevelInfo.getCurrentLevel(),bestRank);
        Debug.print(" level RANK "+levelRank);
        Debug.print(" Best RANK "+bestRank);
        skeleton.setAnimation(idleAnimId,false);

        // selectedLevelKey must contain a '-' with an integer before it, or parseInt or parts[1]
        // throws.
        String[] parts = Game.selectedLevelKey.split("-");
        Integer.parseInt(parts[0]);
        String part = parts[1];
    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void pointerDragged(int key, int x, int y) {

    }

    @Override
    public void onDialogResult(int key, int x, String[] args) {

    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void onAdFailed() {

    }

    @Override
    public void onCommand(String data) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void initialize() {
        skeleton = new SpineSkeleton(this, BitmapCacher.levelClearResources);
        collision = new CollisionSpine(skeleton.skeleton);
        skeleton.update();
        skeleton.update();
        skeleton.update();

        skeleton.skeleton.findBone("victoryBone");

        // On reward, the level coins are added to the total once more and levelCoins is doubled
        // for the panel. For example, with 40 level coins, activate credited 40 and the reward
        // credits another 40. The panel then shows 80, while the message shows 40.
        rewardListener = new AdEventListener() {
            @Override
            public void onReward() {
                int reward = ScoreManager.getLevelCoins();
                PlatformService.showMessage(1, "Congratulations", LocalizationManager.localize("You earned") + " " + reward + " " + LocalizationManager.localize("extra Coins") + ".");

                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins() + ScoreManager.getLevelCoins());
                ScoreManager.setLevelCoins(ScoreManager.getLevelCoins() * 2);
                ScoreManager.logCoinsEarned("levelClear_doubleCoins", ScoreManager.getLevelCoins(), LevelInfo.getCurrentLevel().getName());
                rewardDoubled = true;
            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailed() {

            }

        };

        exiting = false;

        if (font == null) {
            font = Game.fontLevelClear;
        }


        timer = new Timer(2);
        buttonSelector = new ButtonSelector();
    }

    @Override
    public void backPressed() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void paint(PolygonSpriteBatch batch) {
        PolygonMap.getInstance().paint(batch);
    }

    @Override
    public void update() {
        if(rewardDoubled) {
            // After the reward, the watch-ads bone is moved to (1000, 1000) every frame, taking
            // that button away from its place on the panel.
            skeleton.skeleton.findBone("watchAdsBone").setPosition(1000, 1000);
        }
        if(buttonSelector!=null) {
            buttonSelector.update();
        }

        // An active event that has not been passed hands over to view 510 and returns, skipping
        // the rest of this frame's update.
        if (LiveEventManager.isEventActive()&& !LiveEventManager.currentEvent.info.passed) {
            TabbedViewBase.setLiveEvent(LiveEventManager.currentEvent, eventShown, true);
            Game.pushView(510);
            return;
        }
        PolygonMap.getInstance().update();
        CollisionManager.update();

        if (stage == 5) {
            checkAutoExit();
        }
        if (eventPrompt != null) {
            if(rewardPrompt != null) {
                rewardPrompt.update();
            }
            eventPrompt.update();
            // While an event prompt exists, the panel is moved to twice the screen height, outside
            // the visible area, so the prompt stands alone.
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0F, GameManager.screenHeight * 2);
        } else {
            skeleton.skeleton.setPosition(GameManager.screenWidth / 2.0F, GameManager.screenHeight * 0.5F);
        }
        BurstingConfettiGenerator.getInstance().update();

        ScoreManager.update();
        skeleton.update();

        collision.update();
    }
    /**
     * Copies every progress key and value of the current event into the player profile.
     */
    public final void saveEventProgress() {
        DictionaryKeyValue<String, String> lastKeysAndValues = LiveEventManager.currentEvent.getProgressData();

        Iterator<String> it = lastKeysAndValues.keyIterator();
        while (it.hasNext()) {
            String key = it.next();
            PlayerProfile.saveData(key, lastKeysAndValues.get(key));
        }
    }

    public final void closeLiveEvent() {
        LiveEventManager.endCurrent();
        Game.pushView(510);
    }

    /**
     * Claims milestone rewards, then picks prompts. A completable event with a reward gets the
     * completion and reward prompts; a reward otherwise gets the milestone and reward prompts; no
     * reward gets only the level-clear prompt. Prompts are created and shown only when the event
     * is passed, but progress is saved and rewards are granted whenever a reward was claimed.
     */
    public final void showEventPrompts() {
        LiveEventManager.currentEvent.updateScore();
        CookingChefLiveEvent event = LiveEventManager.currentEvent;
        boolean passed = event.info.passed;
        DictionaryKeyValue<String, String> reward = event.claimMilestoneRewards();
        if(reward!=null && LiveEventManager.currentEvent.isCompletable()) {
            if(passed) {
                eventPrompt = new LiveEventPrompt("eventComplete", this, LiveEventManager.currentEvent);
                rewardPrompt = new LiveEventPrompt("rewardScreen", this, LiveEventManager.currentEvent);
            }
            saveEventProgress();
            eventShown = true;
        } else if(reward!=null) {
            if(passed) {
                eventPrompt = new LiveEventPrompt("mileStone", this, LiveEventManager.currentEvent);
                rewardPrompt = new LiveEventPrompt("rewardScreen", this, LiveEventManager.currentEvent);
            }
            saveEventProgress();
            eventShown = true;
        } else if(passed) {
            eventPrompt = new LiveEventPrompt("levelClear", this, LiveEventManager.currentEvent);
        }
        // A claimed milestone's reward is given as it is claimed, as a leaderboard reward is.
        if (reward != null) {
            Iterator<String> it = reward.keyIterator();
            while (it.hasNext()) {
                String key = it.next();
                PlayerProfile.giveReward(key, reward.get(key));
            }
        }

        if(passed) {
            eventPrompt.show();

            if (rewardPrompt != null) {
                rewardPrompt.show();
            }
        }
    }

    @Override
    public void handlePromptEvent(String eventName) {
        // Clearing rewardPrompt lets input and painting fall through to the event prompt beneath
        // it.
        if(eventName.equals("closeRewardScreen")) {
            rewardPrompt = null;
        } else if(eventName.equals("milestoneQuitEvent") || eventName.equals("completeEvent")) {
            closeLiveEvent();
        } else if(eventName.equals("quitEvent")) {
            closeLiveEvent();
        } else if(eventName.equals("nextLevel")) {
            goToNextLevel();
        }
    }

    public final void goToNextLevel() {
        // With an active event the next event level is loaded; otherwise the next level in order
        // becomes current. Either way, view 500 is pushed.
        if (LiveEventManager.isEventActive()) {
            LevelInfo.loadNextEventLevel();
        } else {
            LevelInfo.setCurrentLevel(LevelInfo.getNextLevel().getId());
        }
        Game.pushView(500);
    }

    public final void checkAutoExit() {
        this.elapsedFrames++;
        // The test is equality, so the exit happens only if autoExitReady is already true on the
        // frame where elapsedFrames reaches the threshold. After that frame the count passes the
        // threshold.
        if (this.elapsedFrames == ScreenLevelClear.exitThreshold && !this.exiting && ScreenLevelClear.autoExitReady) {
            this.exiting = true;
            goToNextLevel();
        }
    }

    @Override
    public void axisMoved(int x, int y) {
        if(buttonSelector!=null) buttonSelector.axisMoved(x,y);
    }

    @Override
    public void pointerReleased(int key, int x, int y) {
        // Releases go to the reward prompt if present, otherwise to the event prompt only while it
        // is visible; otherwise they are ignored.
        if(rewardPrompt != null) {
            rewardPrompt.handleTouch(x, y);
        } else if(eventPrompt != null) {
            if(eventPrompt.isVisible()) {
                eventPrompt.handleTouch(x, y);
            }
        }
    }

    @Override
    public void keyReleased(int key) {
        if(buttonSelector!=null) {

            buttonSelector.keyReleased(key);
            if(key == 118 && buttonSelector.getSelected() != null) {

                pointerReleased(0, (int)buttonSelector.getSelected().getX(), (int)buttonSelector.getSelected().getY());
            }
        }
    }

    @Override
    public void paintGUI(PolygonSpriteBatch batch) {
        HUDManager.paint(batch);
        // Dims the screen with black at alpha 200; the rectangle extends 150 beyond the top and
        // bottom edges.
        Bitmap.fillRect(batch, 0, -150, GameManager.screenWidth, GameManager.screenHeight + 300, 0, 0, 0, 200);
        BurstingConfettiGenerator.getInstance().paint(batch);
        SpineSkeleton.paint(batch, skeleton.skeleton);

        // The literal LEVEL in the display name is replaced by its localized form.
        String levelText = "" + LevelInfo.getCurrentLevel().getDisplayName().replace("LEVEL", LocalizationManager.localize("LEVEL"));
        Bone levelBone = skeleton.skeleton.findBone("currentLevel");
        // Centring at 1.5 scale shifts the text by half its scaled size. For example, a string 100
        // wide starts 75 to the left of the bone.
        font.drawScaledString(batch, levelText, levelBone.getWorldX() - font.getStringWidth(levelText) / 2.0F * 1.5F, levelBone.getWorldY() - font.getLineHeight() / 2.0F * 1.5F, 1.5F);

        String coinText = "" + ScoreManager.getLevelCoins();
        Bone coinBone = skeleton.skeleton.findBone("coin");
        font.drawPlainString(coinText, batch, coinBone.getWorldX() - font.getStringWidth(coinText) / 2.0F, coinBone.getWorldY() - font.getLineHeight() / 2.0F);

        String dishText = "" + ScoreManager.getDishesServed();
        Bone dishBone = skeleton.skeleton.findBone("dish");
        font.drawPlainString(dishText, batch, dishBone.getWorldX() - font.getStringWidth(dishText) / 2.0F, dishBone.getWorldY() - font.getLineHeight() / 2.0F);

        if (rewardPrompt != null) {
            rewardPrompt.paint(batch);
        } else if (eventPrompt != null) {
            eventPrompt.paint(batch);

            String promptCoinText = "" + ScoreManager.getLevelCoins();
            Bone promptCoinBone = eventPrompt.skeleton.skeleton.findBone("coin");
            // The coin and dish bones are optional in the prompt skeleton.
            if (promptCoinBone != null) {
                font.drawPlainString(promptCoinText, batch, promptCoinBone.getWorldX() - font.getStringWidth(promptCoinText) / 2.0F, promptCoinBone.getWorldY() - font.getLineHeight() / 2.0F);
            }

            String promptDishText = "" + ScoreManager.getDishesServed();
            Bone promptDishBone = eventPrompt.skeleton.skeleton.findBone("dish");
            if (promptDishBone != null) {
                font.drawPlainString(promptDishText, batch, promptDishBone.getWorldX() - font.getStringWidth(promptDishText) / 2.0F, promptDishBone.getWorldY() - font.getLineHeight() / 2.0F);
            }

            String promptLevelText = "" + LevelInfo.getCurrentLevel().getDisplayName().replace("LEVEL", LocalizationManager.localize("LEVEL"));
            // The prompt skeleton must have a currentLevel bone.
            Bone promptLevelBone = eventPrompt.skeleton.skeleton.findBone("currentLevel");
            font.drawScaledString(batch, promptLevelText, promptLevelBone.getWorldX() - font.getStringWidth(promptLevelText) / 2.0F * 1.5F, promptLevelBone.getWorldY() - font.getLineHeight() / 2.0F * 1.5F, 1.5F);
        }
    }

    @Override
    public void pointerPressed(int key, int x, int y) {
        // Prompts take input first: the reward prompt always, the event prompt only while visible.
        // Either one returns before the panel's buttons are tested.
        if(rewardPrompt != null) {
            rewardPrompt.pointerPressed((float) x, (float) y);
            return;
        } else if(eventPrompt != null) {
            if(eventPrompt.isVisible()) {
            eventPrompt.pointerPressed((float) x, (float) y);
            return;
        }
        }
        String button = collision.checkCollision(x, y);

        // Each button plays its animation once; the action happens in onAnimationComplete.
        if (button.equals("resume_box")) {
            skeleton.playAnimation(continueButtonId, 1);
        }
        if (button.equals("watchAds_box")) {
            skeleton.playAnimation(doubleButtonId, 1);

        }
    }

    @Override
    public void onReward() {

        // This screen's own reward callback adds the combo bonus to the wallet; the double-coins
        // reward uses rewardListener instead.
        Debug.print("ADDED REWARD....");
        PlayerWallet.add(ComboManager.getComboBonus(), 1);
    }

    @Override
    public void deactivate() {

    }
}
