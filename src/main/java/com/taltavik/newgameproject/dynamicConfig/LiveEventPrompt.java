/*
 * Draws a live event's Spine prompt centered on the screen and reacts to the events its animations
 * fire. The constructor resolves the asset folder through event.info.assets, builds the skeleton
 * and its collision, finds the named bones and loads three fonts; the prompt stays hidden until
 * showPrompt plays an enter animation. Animation event 6969 switches animations and event 808 goes
 * to handleEvent, which enables the progress, objective, timer or wins overlays, opens the gift,
 * starts the event, or forwards other names to the listener. update eases the displayed progress
 * toward the current score, and paint draws the skeleton and every enabled overlay.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class LiveEventPrompt implements AnimationEventListener {

    /**
     * Animation ids are resolved by name once, when the class is initialized.
     */
    public static final int ENTER_FAST_ANIM = PlatformService.getAnimationId("enterFast");
    public static final int ENTER_ANIM = PlatformService.getAnimationId("enter");
    public static final int GIFT_OPEN_1_CARD_ANIM = PlatformService.getAnimationId("giftOpen_1card");
    public static final int GIFT_OPEN_2_CARD_ANIM = PlatformService.getAnimationId("giftOpen_2card");
    public static final int GIFT_OPEN_3_CARD_ANIM = PlatformService.getAnimationId("giftOpen_3card");

    /**
     * Holds the path looked up in event.info.assets, not the key passed to the constructor.
     */
    public final String folderName;
    public boolean hidden;
    /**
     * Set to the screen center in the constructor; update moves the skeleton back to it every
     * frame.
     */
    public Point anchor;
    public SpineSkeleton skeleton;
    public CollisionSpine collision;
    public EventPromptListener listener;

    public Bone costBone;
    public Bone timeBone;
    public Bone infoBone;
    public Bone barBone;
    public Bone winsBone;
    public CookingChefLiveEvent liveEvent;

    public GameFont messageFont;
    public GameFont coinFont;
    public GameFont winsFont;

    /**
     * All four flags start false and are set only by handleEvent; nothing in this class clears
     * them.
     */
    public boolean showProgress;
    public boolean showEndsIn;
    public boolean showWinsCount;
    public boolean showObjective;

    public Bitmap progressBaseImage;
    public Bitmap progressFillImage;
    public Bitmap progressTickImage;
    public Bitmap progressGiftImage;
    public Bitmap progressDividerImage;
    public Point position = new Point(0, 0);
    /**
     * Picks which leaderboard reward playGiftOpen shows when the event has a leaderboard.
     */
    public int rewardIndex;
    /**
     * progress is the displayed score: it starts at liveEvent.previousScore when the bar is shown
     * and is eased toward the current score at progressSpeed, so a speed of 0 holds it still.
     */
    public float progress;
    public float progressSpeed;
    /**
     * Started when the bar is shown; once it reports finished, update raises progressSpeed to 0.1
     * and stops it, so the bar first holds at the previous score and then moves.
     */
    public Timer timer;

    public LiveEventPrompt(String folderName, EventPromptListener listener, CookingChefLiveEvent event) {
        liveEvent = event;
        Debug.log("searching for folder: " + folderName + " for event: " + liveEvent.info.eventId);
        this.folderName = event.info.assets.get(folderName);
        skeleton = new SpineSkeleton(this, new SkeletonResources(this.folderName, 0.3f));
        anchor = new Point();
        anchor.set(GameManager.screenWidth * 0.5f, GameManager.screenHeight * 0.5f);
        skeleton.skeleton.setX(anchor.x);
        skeleton.skeleton.setY(anchor.y);
        collision = new CollisionSpine(skeleton.skeleton);
        this.listener = listener;
        hidden = true;
        // Bones the skeleton lacks come back null; paint checks only infoBone, so the other bones
        // must exist whenever their overlays are turned on.
        try {
            loadFonts(event);

            skeleton.skeleton.findBone("text");
            barBone = skeleton.skeleton.findBone("bar");
            infoBone = skeleton.skeleton.findBone("info");
            costBone = skeleton.skeleton.findBone("cost");
            timeBone = skeleton.skeleton.findBone("time");
            winsBone = skeleton.skeleton.findBone("wins");

        } catch (Exception e) {
           e.printStackTrace();
        }

        progress = 0;
        progressSpeed = 0f;
        timer = new Timer(1f);
    }

    /**
     * Each font is loaded in its own try from the event's "fonts" folder, so one failure leaves
     * only that font null.
     */
    public final void loadFonts(CookingChefLiveEvent event) {
        try {
            winsFont = new GameFont(event.info.assets.get("fonts")+"/winsFont");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            messageFont = new GameFont(event.info.assets.get("fonts")+"/messageFont");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            coinFont = new GameFont(event.info.assets.get("fonts")+"/coinFont");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The base bar is centered on position.x, so xByX is its left edge and w is its scaled width.
     * Each milestone level is placed at xByX + level * w / lastMilestone; for example, center 400,
     * width 200 at scale 1 and lastMilestone 10 put level 5 at x 400. position must already have
     * been set by drawProgressBar.
     */
    public final void drawProgressTicks(PolygonSpriteBatch g) {
        float scaleX = barBone.getScaleX();
        float xByX = position.x - (progressBaseImage.getWidth() * scaleX) / 2;
        float w = (position.x + (progressBaseImage.getWidth() * scaleX) / 2) - (xByX);

        liveEvent.getCurrentScore();

        float lastMilestone = liveEvent.getLastMilestone();

        Iterator<Integer> iterator = liveEvent.milestoneStates.keyIterator();
        while (iterator.hasNext()) {
            int level = iterator.next();
            Bitmap tickImage;
            // A milestone marked true draws the tick image and any other milestone draws the gift
            // image.
            if (liveEvent.milestoneStates.get(level)) {
                tickImage = progressTickImage;
            } else {
                tickImage = progressGiftImage;
            }

        // Divider
            float xDivider = xByX + level * w / lastMilestone;
            Bitmap image = progressDividerImage;
            float x = xDivider - image.getWidth() / 2;
            float y = position.y - image.getHeight() / 2;
            Bitmap.drawBitmap(g, image, x, y, 255);
        // Tick
            x = xDivider - tickImage.getWidth() / 2;
            // The tick sits just above the bar: its bottom edge lies half the scaled bar height
            // above the bar's center.
            float h = barBone.getScaleY() * progressBaseImage.getHeight() / 2;
            y = position.y - h - tickImage.getHeight();
            Bitmap.drawBitmap(g, tickImage, x, y, 255);

        }
    }

    /**
     * Centers the objective lines vertically on infoBone, with each line one text height plus a
     * padding of 10 (both scaled by the bone) below the previous one. Example with a step of 30:
     * three lines start 30 above the bone and land at -30, 0 and +30, while two lines start 15
     * above it and land at -15 and +15.
     */
    public final void drawObjective(PolygonSpriteBatch g) {
        float textScale = infoBone.getScaleX();
        float textHeight = messageFont.lineHeight * textScale;
        float padding = 10 * textScale;
        int lines = liveEvent.info.objectiveMessage.length;
        float oneLineHeight = textHeight + padding;
        float startY = infoBone.getWorldY();
        if (lines % 2 == 0) { // EVEN
            float oneOffset = oneLineHeight / 2f;
            startY = startY - (oneOffset + oneLineHeight * ((lines / 2) - 1));
        } else { //ODD
            startY = startY - oneLineHeight * (lines / 2);
        }

        for (int i = 0; i < liveEvent.info.objectiveMessage.length; i++) {
            String message = liveEvent.info.objectiveMessage[i];
            messageFont.drawCenteredX(g, message, infoBone.getWorldX(), startY, textScale);
            startY = startY + oneLineHeight;
        }
    }

    /**
     * Moves position to the bar bone before drawing, and passes the bone's scale as the drawing
     * scale. The fill is clipped to progress / lastMilestone of its width; for example, progress 5
     * of 10 draws half the fill. The ticks are drawn last so they appear on top.
     */
    public final void drawProgressBar(PolygonSpriteBatch g) {
        liveEvent.getCurrentScore();
        float lastMilestone = liveEvent.getLastMilestone();

        position.x = barBone.getWorldX();
        position.y = barBone.getWorldY();

        float x = position.x;
        float y = position.y;

        float originX = barBone == null ? 1 : barBone.getScaleX();
        float originY = barBone == null ? 1 : barBone.getScaleY();

        float calcScore = progress / lastMilestone;

        barBone.getWorldScaleX();

        // Draw PROGRESS BASE
        Bitmap progressBaseBitmap = progressBaseImage;
        Bitmap.drawBitmapTransformed(g, progressBaseBitmap, x - progressBaseBitmap.getWidth() / 2, y - progressBaseBitmap.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, progressBaseBitmap.getWidth() / 2, progressBaseBitmap.getHeight() / 2, 0, originX, originY);

        // Draw PROGRESS BAR
        Bitmap progressFillBitmap = progressFillImage;
        Bitmap.drawBitmapTransformed(g, progressFillBitmap, x - progressFillBitmap.getWidth() / 2, y - progressFillBitmap.getHeight() / 2, 0, 0, progressFillBitmap.getWidth() * calcScore, progressFillBitmap.getHeight(), 255, 255, 255, 255, progressFillBitmap.getWidth() / 2, progressFillBitmap.getHeight() / 2, 0, originX, originY);

        drawProgressTicks(g);
    }

    public void show() {
        showPrompt(false);
    }

    /**
     * Each attachment is changed only when its slot exists, so skeletons without these slots are
     * left untouched.
     */
    public void resetAnimations() {
        if (skeleton.skeleton.findSlot("play") != null) {
            skeleton.skeleton.setAttachment("play", "claim");
        }
        if (skeleton.skeleton.findSlot("playClick") != null) {
            skeleton.skeleton.setAttachment("playClick", null);
        }
        if (skeleton.skeleton.findSlot("claimClick") != null) {
            skeleton.skeleton.setAttachment("claimClick", "claimClick");
        }
    }

    /**
     * Losses map to slots "cross", "cross2", "cross3" and so on, and only the first lossesAllowed
     * of them are marked. Example: 3 losses with 2 allowed mark "cross" and "cross2" only. Once
     * the loss limit is reached, the play slot shows the continue attachment.
     */
    public final void updateCrosses() {
        for (int i = 0; i < liveEvent.currentLosses; i++) {
            String slotToSet = "cross" + (i + 1);
            if (i == 0) {
                slotToSet = "cross";
            }
            if (i + 1 <= liveEvent.info.lossesAllowed) {
                skeleton.skeleton.setAttachment(slotToSet, "cross");
            }
        }
        if (liveEvent.isLossLimitReached()) {
            skeleton.skeleton.setAttachment("play", "continue");
        }
    }

    /**
     * Because && binds tighter than ||, an event that has ended is ignored whether or not it has a
     * leaderboard.
     */
    public final void startEventFromPrompt() {
        //Ignore click on prompt if the event has ended, or if all milestones are claimed for an event without a leaderboard
        if (liveEvent.hasEnded() ||
                (liveEvent.info.leaderboardUrl == null)
                    && liveEvent.areAllMilestonesClaimed()) {
            return;
        }
        if (liveEvent.isLossLimitReached()) {
            int coinsForContinue = liveEvent.info.coinsForContinue;
        }
        // The event is made current before the view is pushed, and the play is logged to analytics
        // in both branches.
        LiveEventManager.startEvent(liveEvent);
        if (liveEvent.info.useAlternateLevelSelect) {
            Game.pushView(499);
            if (DynamicEventClient.instance != null) {
                DynamicEventClient.getInstance().closePrompt();
            }
        } else {
            Game.pushView(500);
        }

        LiveEventManager.trackPlay(liveEvent.info);
    }

    /**
     * A hidden prompt does no work. The skeleton is pinned to anchor each frame, and the collision
     * is updated after updateFrame so the hit areas match the pose that was just computed.
     */
    public void update() {
        if (hidden) {
            return;
        }

        if (timer.isFinished()) {
            progressSpeed = 0.1f;
            timer.stop();
        }
        progress = Utility.lerp(progress, liveEvent.getCurrentScore(), progressSpeed);

        skeleton.skeleton.setX(anchor.x);
        skeleton.skeleton.setY(anchor.y);
        skeleton.updateFrame();
        collision.update();
    }

    /**
     * The skeleton and collision are drawn first, then the enabled overlays on top. The cost line
     * appears only once the loss limit is reached, as coinsForContinue followed by "~", or FREE
     * when that value is 0.
     */
    public void paint(PolygonSpriteBatch g) {
        if (hidden) {
            return;
        }

        SpineSkeleton.paint(g, skeleton.skeleton);
        collision.paint(g, Point.ZERO);

        if (showProgress) {
            drawProgressBar(g);
        }

        if (showObjective && infoBone != null && liveEvent.info.objectiveMessage != null) {
            drawObjective(g);
        }
        if (liveEvent.isLossLimitReached()) {
            String costMessage = liveEvent.info.coinsForContinue + "~";
            if (liveEvent.info.coinsForContinue == 0) {
                costMessage = "FREE";
            }
            coinFont.drawCenteredX(g, costMessage, costBone.getWorldX(), costBone.getWorldY(), costBone.getScaleX());
        }
        if (showEndsIn) {
            // Only the first matching case is drawn: ended, then locked below its level, then
            // running; before the event starts nothing is drawn here.
            if (liveEvent.hasEnded()) {
                messageFont.drawCenteredX(g, "Event Ended", timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
            } else if (!liveEvent.isLevelAccessible()) {
                messageFont.drawCenteredX(g, "Unlocks At Level " + liveEvent.info.lastUnlockedLevel, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
            } else if (liveEvent.hasStarted()) {
                String endsIn = Time.formatTime(liveEvent.info.endTime - PlatformService.currentTimeMillis());
                messageFont.drawCenteredX(g, "Ends In: " + endsIn, timeBone.getWorldX(), timeBone.getWorldY(), timeBone.getScaleX());
            }
        }
        if (showWinsCount) {
            winsFont.drawCenteredX(g, liveEvent.getCurrentScore()+"", winsBone.getWorldX(), winsBone.getWorldY(), winsBone.getScaleX());
        }
    }

    /**
     * The reward is the leaderboard entry at rewardIndex when the event has a leaderboard, and
     * otherwise the current milestone reward; a null reward falls back to 200 coins. The reward's
     * size chooses the one, two or three card animation, and any other size keeps the current
     * animation. The keys, in iteration order, become the attachments of card1 to card3; keys
     * beyond the third are skipped, and a failing attachment is logged and skipped.
     */
    public final void playGiftOpen() {
        DictionaryKeyValue reward;
        if (liveEvent.info.hasLeaderboard()) {
            reward = liveEvent.getLeaderboardReward(rewardIndex);
        } else {
            reward = liveEvent.getCurrentMilestoneReward();
        }

        if (reward == null) {
            reward = new LinkedDictionaryKeyValue<>();
            reward.put("coins", "200");
        }

        int attachmentNumber = reward.size();
        switch (attachmentNumber) {
            case 1:
                skeleton.setAnimation(GIFT_OPEN_1_CARD_ANIM, false);
                break;
            case 2:
                skeleton.setAnimation(GIFT_OPEN_2_CARD_ANIM, false);
                break;
            case 3:
                skeleton.setAnimation(GIFT_OPEN_3_CARD_ANIM, false);
                break;
        }

        int attachmentCount = 0;
        Iterator iterator = reward.keyIterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            try {
                if (attachmentCount == 0) {
                    skeleton.skeleton.setAttachment("card1", key);
                } else if (attachmentCount == 1) {
                    skeleton.skeleton.setAttachment("card2", key);
                } else if (attachmentCount == 2) {
                    skeleton.skeleton.setAttachment("card3", key);
                }
            } catch (Exception e) {
                Debug.log("ATTACHMENT NOT FOUND: " + key);
                e.printStackTrace();
            }

            attachmentCount++;
        }
    }

    /**
     * A value of the form "name*count" plays the named animation count times, so "idle*3" repeats
     * idle 3 times; a plain name is passed with -1. A count that is not an integer makes parseInt
     * throw.
     */
    public void setAnimation(String animToSet) {
        Debug.log(this + "animToSet: " + animToSet + " in anim: " + PlatformService.getAnimationName(skeleton.currentAnimation));
        if (animToSet.contains("*")) {
            String[] arr = animToSet.split("\\*");
            int anim = PlatformService.getAnimationId(arr[0]);
            int repeat = Integer.parseInt(arr[1]);
            skeleton.playAnimation(anim, repeat);
        } else {
            skeleton.playAnimation(PlatformService.getAnimationId(animToSet), -1);
        }
    }

    /**
     * Every touch is consumed while the prompt is visible; a non-empty animation name from the
     * touched collision area is played once.
     */
    public boolean handleTouch(float x, float y) {
        if (hidden) {
            return false;
        }
        String animToSet = collision.checkCollision(x, y);
        if (!animToSet.equals("")) {
            skeleton.setAnimation(animToSet, false);
        }
        return true;
    }

    /**
     * A press on the prompt only keeps it from the screen under it; the prompt acts on release
     * (handleTouch).
     */
    public void pointerPressed(float x, float y) {
    }

    /**
     * Coordinates are ignored; a visible prompt accepts a touch anywhere.
     */
    public boolean isTouchable(float x, float y) {
        return !hidden;
    }

    public void showPrompt(boolean fast) {
        Debug.log("Showing Prompt: " + folderName);
        hidden = false;
        if (fast) {
            skeleton.setAnimation(ENTER_FAST_ANIM, false);
        } else {
            skeleton.setAnimation(ENTER_ANIM, false);
        }
    }

    public void hide() {
        hidden = true;
    }

    public boolean isVisible() {
        return !hidden;
    }

    public void setRewardIndex(int rewardIndex) {
        this.rewardIndex = rewardIndex;
    }

    /**
     * Unlike resetAnimations, this clears all three click slots, including play.
     */
    public void clearClickAnims() {
        if (skeleton.skeleton.findSlot("play") != null) {
            skeleton.skeleton.setAttachment("play", null);
        }
        if (skeleton.skeleton.findSlot("playClick") != null) {
            skeleton.skeleton.setAttachment("playClick", null);
        }
        if (skeleton.skeleton.findSlot("claimClick") != null) {
            skeleton.skeleton.setAttachment("claimClick", null);
        }
    }

    @Override
    public void onAnimationComplete(int animation) {

    }

    @Override
    public void onAnimationStateChanged(int previousAnimation, int nextAnimation) {

    }

    @Override
    public void onAnimationEvent(int eventId, float time, String data) {
        // A hidden prompt ignores animation events, so events that arrive after hide() have no
        // effect.
        if (hidden) {
            return;
        }
        if (eventId == 6969) { //Set Animation
            setAnimation(data);
        } else if (eventId == 808) { //Generic Custom Event
            handleEvent(data);
        }
    }

    public final void handleEvent(String event) {
        if (event.equals("showLosses")) {
            updateCrosses();
        } else if (event.equals("hideBar")) {
            //Nothing to do
        } else if (event.equals("showEndsIn")) {
            showEndsIn = true;
        } else if (event.equals("showWinsCount")) {
            showWinsCount = true;
        } else if (event.equals("showObjective")) {
            showObjective = true;
        } else if (event.equals("giftOpen")) {
            playGiftOpen();
        } else if (event.equals("")) {
            //Ignore empty events
        } else if (event.equals("startEvent")) {
            startEventFromPrompt();
        } else if (event.equals("showProgress")) {
            showProgress = true;
            // The previous score is read before savePreviousScore runs, so the bar starts from the
            // last score shown and then moves to the current one.
            progress = liveEvent.previousScore;
            liveEvent.savePreviousScore();

            // The five progress bar images are loaded again from the eventInfo folder each time
            // showProgress fires.
            progressBaseImage = new Bitmap(liveEvent.info.assets.get("eventInfo")+"/progressBar/base.png");
            progressFillImage = new Bitmap(liveEvent.info.assets.get("eventInfo")+"/progressBar/fill.png");
            progressTickImage = new Bitmap(liveEvent.info.assets.get("eventInfo")+"/progressBar/tick.png");
            progressGiftImage = new Bitmap(liveEvent.info.assets.get("eventInfo")+"/progressBar/gift.png");
            progressDividerImage = new Bitmap(liveEvent.info.assets.get("eventInfo")+"/progressBar/divider.png");

            // Speed 0 freezes the bar until the timer finishes and update raises the speed.
            progressSpeed = 0f;
            timer.start();

        } else {
            // Any unrecognized name is forwarded, so the listener must be non-null once events can
            // reach this branch.
            listener.handlePromptEvent(event);
        }
    }
}
