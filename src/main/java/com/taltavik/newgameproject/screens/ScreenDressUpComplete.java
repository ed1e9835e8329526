/*
 * Runs the results sequence of a dress-up round. It scores the player's outfit against the first
 * three theme tags, shown one at a time as cards, beside a mirrored AI model dressed in the AI's
 * outfit or, in PVP, the opponent's. Completion callbacks from the Spine animations drive the
 * flow: THEME_IN, then IDLE, then CARD_IN, CARD_IDLE and CARD_OUT for each card, and after the
 * third card a winner entry, a popup and a button press that hands off to another view. onEnter
 * must run before update or paint, because it allocates targetScores and cardWins and decides the
 * winner of every card up front. While a card idles, drawStarBars animates both score bars and
 * awards that card's star once both settle. The star totals then decide rewards, analytics and
 * which buttons are live.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.ConfettiGenerator;
import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.levels.DressUpTheme;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.Coin;
import com.taltavik.newgameproject.DressUpModel;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dressUp.Apparel;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dressUp.TagData;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.newgameproject.views.ViewGamePlayVoteNWin;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

public class ScreenDressUpComplete extends Screen {
    //Animations
    public static final int THEME_IN = PlatformService.getAnimationId("themeIn");
    /**
     * Animation ids are looked up by name once, when the class loads; paint, pointerReleased and
     * animationStateComplete compare against them to know which step of the sequence is running or
     * has just ended.
     */
    private static final int THEME_OUT = PlatformService.getAnimationId("themeOut");
    public static final int IDLE = PlatformService.getAnimationId("idle");
    public static final int CARD_IN = PlatformService.getAnimationId("cardIn");
    public static final int CARD_OUT = PlatformService.getAnimationId("cardOut");
    public static final int CARD_IDLE = PlatformService.getAnimationId("cardIdle");
    public static final int POPUP_IN_NO_TICKET = PlatformService.getAnimationId("popupIn_NoTicket");
    public static final int POPUP_IN_NO_TICKET_SECOND = PlatformService.getAnimationId("popupIn_NoTicket");
    public static final int POPUP_OUT = PlatformService.getAnimationId("popupOut");
    public static final int POPUP_IDLE = PlatformService.getAnimationId("popupIdle");
    public static final int LEFT_WINNER_ENTRY = PlatformService.getAnimationId("leftWinnerEntry");
    public static final int RIGHT_WINNER_ENTRY = PlatformService.getAnimationId("rightWinnerEntry");
    public static final int HOME_PRESS = PlatformService.getAnimationId("homePress");
    public static final int LEFT_IDLE = PlatformService.getAnimationId("leftIdle");
    public static final int LEFT_IDLE_2 = PlatformService.getAnimationId("leftIdle2");
    /**
     * MOVE_IDLE loops on focusLights from construction until showWinnerEntry replaces it with
     * LEFT_IDLE or RIGHT_IDLE.
     */
    public static final int MOVE_IDLE = PlatformService.getAnimationId("moveIdle");
    public static final int RIGHT_IDLE = PlatformService.getAnimationId("rightIdle");

    //Bones
    public Bone topBone;
    /**
     * Bones of the layout skeleton used as anchors: text, buttons, models and bars are drawn at
     * their world positions and X scales, which change as the layout animates.
     */
    public Bone playerSlot, aiSlot, themePanelSlot, coinSlot, playerNameSlot, aiNameSlot, ticketSlot, leftSlot, rightSlot, centerSlot,
            score1Slot, score2Slot;

    //Objects
    public String playerLabel;
    /**
     * currentCard is 1-based and runs from 1 to 3, so every per-card array lookup subtracts one;
     * aiStars and playerStars count the stars awarded so far and also pick the next star slot to
     * fill.
     */
    public int aiStars, playerStars, currentCard;
    /**
     * Per-card AI bar target in tag points; 0 means no target has been chosen yet, so drawStarBars
     * draws one while the entry stays 0.
     */
    public float[] targetScores;
    /**
     * True where the player won that card; every entry is fixed in onEnter before any card is
     * shown.
     */
    public boolean[] cardWins;
    /**
     * playPressed records which button closed the popup and is read when POPUP_OUT ends;
     * starAwarded stops drawStarBars from awarding the current card's star twice, and it is
     * cleared for each new card.
     */
    public boolean playPressed, starAwarded;
    public GUIObject leftButton, centerButton, rightButton;
    public DressUpModel dressUpModel;
    public ViewGamePlayDressUp gamePlayView;
    /**
     * Started when a card reaches CARD_IDLE; when it finishes, update sends the card out without
     * waiting for CARD_IDLE to complete.
     */
    public Timer resultTimer;
    /**
     * Per-tag point totals filled by calculateTagScores; playerScores is also handed to
     * onLevelFinished.
     */
    public int[] playerScores, aiScores;

    //Images and Skeletons
    public Bitmap background, barBitmap, fillBitmap;
    public SkeletonResources coinResources;
    /**
     * Reward coins spawned in onLevelFinished; update advances them and drops each one once
     * isFinished reports true.
     */
    public ArrayList<Coin> coins;

    /**
     * skeleton is the layout with the cards, stars and hit boxes; focusLights is a separate light
     * effect drawn behind the models.
     */
    public SpineSkeleton skeleton, focusLights;
    /**
     * Hit boxes of the layout skeleton; pointerReleased asks it which named box contains the
     * touch.
     */
    public CollisionSpine collision;

    // instance this class
    public ScreenDressUpComplete(GameView gameView) {
        super(435, gameView, "ScreenDressUpComplete");

        // The cast requires gameView to be a ViewGamePlayDressUp. The field must be set before
        // initLayout runs, because initLayout reads gamePlayView.skinTone in PVP.
        this.gamePlayView = (ViewGamePlayDressUp) gameView;
        initLayout();

        // The timer, the score arrays and the assets are created once here; onEnter resets the
        // per-round state instead.
        resultTimer = new Timer(2);
        playerScores = new int[3];
        aiScores = new int[3];

        background = new Bitmap("Images\\GUI\\GamePlayView\\LevelComplete\\bg.png");

        barBitmap = new Bitmap("Images\\GUI\\GamePlayView\\LevelComplete\\bar.png");
        fillBitmap = new Bitmap("Images\\GUI\\GamePlayView\\LevelComplete\\fill.png");

        coinResources = new SkeletonResources("Images/GameObjects/Coin", 0.2f);
        coins = new ArrayList<>();

        // The light effect gets mixes between all of its animations, then loops MOVE_IDLE.
        focusLights = new SpineSkeleton(this, new SkeletonResources("Images/GUI/GamePlayView/focusLights", 0.2f));
        setAnimationMixes(focusLights, 1);
        focusLights.setAnimation(MOVE_IDLE, true);

        // barFill[0] and barFill[1] hold the current horizontal scale of the player's and the AI's
        // fill bars.
        barFill = new float[2];
    }

    // reset star count for final screen
    public final void clearStarLabels(){
        // Blanks all three star slots on each side and removes both winner badges, so a repeated
        // visit starts from an empty board; star slot names are 1-based, from playerStar1 to
        // playerStar3.
        for(int i = 0; i < 3; i++){
            String slotName = "playerStar" + (i + 1);
            skeleton.skeleton.setAttachment(slotName, "blankStar");
            slotName = "AIStar" + (i + 1);
            skeleton.skeleton.setAttachment(slotName, "blankStar");
        }
        skeleton.skeleton.setAttachment("leftWinner", null);
        skeleton.skeleton.setAttachment("rightWinner", null);
    }

    // reset star positions on cards
    public final void clearCardStars(){
        // Removes the star from both card positions before a new card enters, so the previous
        // card's winner does not show on it.
        skeleton.skeleton.setAttachment("cardStar2", null);
        skeleton.skeleton.setAttachment("cardStar1", null);
    }
    // initialize layout
    public final void initLayout() {
        //Skeletons
        SkeletonResources resources = (LevelInfo.isPVP)? new SkeletonResources("Images\\GUI\\GamePlayView\\LevelComplete_pvp\\", 0.5f): new SkeletonResources("Images\\GUI\\GamePlayView\\LevelComplete\\", 0.5f);

        // The skeleton is built from the PVP or the normal resources chosen above and centred on
        // the screen; every bone name below is looked up in whichever one was loaded.
        skeleton = new SpineSkeleton(this, resources);
        skeleton.skeleton.setPosition(GameManager.screenWidth / 2f, GameManager.screenHeight / 2f);

        //Bones
        topBone = skeleton.skeleton.findBone("topBone");
        collision = new CollisionSpine(skeleton.skeleton);

        playerSlot = skeleton.skeleton.findBone("player");
        aiSlot = skeleton.skeleton.findBone("AI");
        score1Slot = skeleton.skeleton.findBone("score1");
        score2Slot = skeleton.skeleton.findBone("score2");

        // PVP uses the skin tone kept by the gameplay view, and normal levels use the one from
        // ApparelManager. This model is the AI side, anchored to the AI bone and mirrored to face
        // the player.
        ApparelManager.SKIN_TONE skinTone = (LevelInfo.isPVP)?gamePlayView.skinTone:ApparelManager.getSkinTone();

        dressUpModel = new DressUpModel(skinTone, 0.3f, aiSlot);
        dressUpModel.setMirrored(true);

        themePanelSlot = skeleton.skeleton.findBone("themepanel");
        coinSlot = skeleton.skeleton.findBone("coin");
        ticketSlot = skeleton.skeleton.findBone("ticket");
        playerLabel = "You";
        playerNameSlot = skeleton.skeleton.findBone("playerName");
        aiNameSlot = skeleton.skeleton.findBone("AIName");
        skeleton.skeleton.findBone("themeName");
        leftSlot = skeleton.skeleton.findBone("left");
        rightSlot = skeleton.skeleton.findBone("right");
        centerSlot = skeleton.skeleton.findBone("center");

        Bitmap playBitmap = new Bitmap("Images\\GUI\\GamePlayView\\LevelComplete\\play1.png");
        Bitmap nextLevelBitmap = new Bitmap("Images\\GUI\\GamePlayView\\LevelComplete\\play2.png");
        Bitmap rematchBitmap = new Bitmap("Images\\GUI\\GamePlayView\\LevelComplete\\restart.png");

        // The three buttons are created at their slot positions, but update repositions them every
        // frame according to who won.
        leftButton = GUIObject.createButton(1, leftSlot.getWorldX(), leftSlot.getWorldY(), playBitmap);
        centerButton = GUIObject.createButton(1, centerSlot.getWorldX(), centerSlot.getWorldY(), nextLevelBitmap);
        rightButton = GUIObject.createButton(1, rightSlot.getWorldX(), rightSlot.getWorldY(), rematchBitmap);

        leftButton.setup();
        centerButton.setup();
        rightButton.setup();
    }

    // set card star for the winner of the current card
    public final void updateCardStar(){
        // currentCard - 1 converts to the 0-based cardWins index. A player win puts the star on
        // cardStar1 and an AI win on cardStar2. This runs when animationEvent sees track 99.
        if(cardWins[currentCard - 1]){
            skeleton.skeleton.setAttachment("cardStar1", "cardStar");
        } else {
            skeleton.skeleton.setAttachment("cardStar2", "cardStar");
        }
    }

    /**
     * Adds the current card's star to its winner. The next free slot is the count plus one, so
     * with playerStars at 1 the star goes to playerStar2 and the count becomes 2. Only a player
     * star plays a sound. These counts later drive isPlayerWinner, the coin reward and isMatchWon.
     */
    public final void addPlayerOrAiStar(){
        if(cardWins[currentCard - 1]){
            String slotName = "playerStar" + (playerStars + 1);
            skeleton.skeleton.setAttachment(slotName, "star");
            SoundManager.playSound(161, false);
            playerStars++;
        } else {
            String slotName = "AIStar" + (aiStars + 1);
            skeleton.skeleton.setAttachment(slotName, "star");
            aiStars++;
        }
    }

    // set correct theme text for the current card
    public final void updateThemeText(){
        // Tags come from the PVP theme or from the current level's theme, the same choice made in
        // drawStarBars and onEnter; the current card's tag name selects the attachment "text/"
        // plus that name.
        TagData [] tags = (LevelInfo.isPVP)?gamePlayView.theme.tags:LevelInfo.getCurrentLevel().getTheme().tags;
        String tex = tags[currentCard - 1].name;
        skeleton.skeleton.setAttachment("text", "text/" + tex);
    }

    /**
     * Called after the third card. A player win plays the left entry and a one-shot LEFT_IDLE
     * light, which animationStateComplete follows with a looping LEFT_IDLE_2; otherwise the right
     * entry plays with RIGHT_IDLE looping.
     */
    public void showWinnerEntry(){
        if(isPlayerWinner()){
            skeleton.setAnimation(LEFT_WINNER_ENTRY, false);
            focusLights.setAnimation(LEFT_IDLE, false);
        } else {
            skeleton.setAnimation(RIGHT_WINNER_ENTRY, false);
            focusLights.setAnimation(RIGHT_IDLE, true);
        }
    }

    // set animation mix for all animations
    public final void setAnimationMixes(SpineSkeleton skeleton, float duration) {

        // Sets a mix of the given duration for every ordered pair of entries in the list read from
        // the skeleton, including each entry paired with itself, so n entries make n times n
        // setMix calls.
        Array animations = skeleton.skeleton.d().a();

        for (int i = 0; i < animations.size; ++i) {

            b.c.a.a_2 from = (b.c.a.a_2) animations.get(i);

            for (int j = 0; j < animations.size; ++j) {

                b.c.a.a_2 to = (b.c.a.a_2) animations.get(j);
                skeleton.setMix(from, to, duration);

            }
        }

    }// method ends

    // render objects on the screen
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        // The draw order sets the layering: background, lights, both models, layout skeleton and
        // collision first, then text, bars, confetti, coins and buttons on top.
        Bitmap.drawBitmap(polygonSpriteBatch, background,
                GameManager.screenWidth / 2f - background.getWidth() / 2f,
                GameManager.screenHeight / 2f - background.getHeight() / 2f);

        // The blend functions are saved because paintWithBlend changes them for the lights;
        // restoring them afterwards keeps the models and the layout drawn with the batch's earlier
        // blending.
        int srcBlend = polygonSpriteBatch.getBlendSrcFunc(), dstBlend = polygonSpriteBatch.getBlendDstFunc();

        SpineSkeleton.paintWithBlend(polygonSpriteBatch, focusLights.skeleton, true);

        polygonSpriteBatch.setBlendFunction(srcBlend, dstBlend);

        //Player model
        ViewGamePlayDressUp.instance.dressUpModel.paint(polygonSpriteBatch);

        //AI model
        dressUpModel.paint(polygonSpriteBatch);

        //Layout
        SpineSkeleton.paint(polygonSpriteBatch, skeleton.skeleton);
        //Collision
        collision.paint(polygonSpriteBatch, Point.ZERO);

        {
            // Ticket and coin counts are read fresh every frame, so amounts added by
            // onLevelFinished appear on the next paint; each text is scaled by its bone's X scale.
            int ticketCount = ScoreManager.getTickets();
            Game.gameFont.drawString(polygonSpriteBatch,""+ticketCount, ticketSlot.getWorldX(), ticketSlot.getWorldY(), ticketSlot.getScaleX());

            String coinText = (Utility.formatNumber((int)ScoreManager.getCoins()));
            Game.gameFont.drawString(polygonSpriteBatch,""+coinText, coinSlot.getWorldX(), coinSlot.getWorldY(), coinSlot.getScaleX());

            GameFont font = ViewGamePlayDressUp.instance.font;
            DressUpTheme lt = (LevelInfo.isPVP)? gamePlayView.theme :LevelInfo.getCurrentLevel().getTheme();
            font.drawString(polygonSpriteBatch, lt.displayName, themePanelSlot.getWorldX(), themePanelSlot.getWorldY(), themePanelSlot.getScaleX());
            font.drawString(polygonSpriteBatch, playerLabel, playerNameSlot.getWorldX(), playerNameSlot.getWorldY(), playerNameSlot.getScaleX());
            // The AI name slot shows ViewGamePlayDressUp.randomHint.
            font.drawString(polygonSpriteBatch, ViewGamePlayDressUp.randomHint, aiNameSlot.getWorldX(), aiNameSlot.getWorldY(), aiNameSlot.getScaleX());
            {
                // Bars are drawn only while the card idles, which is also the only time a card's
                // star can be awarded.
                if(skeleton.currentAnimation == CARD_IDLE){
                    drawStarBars(polygonSpriteBatch);
                }

            }

            ConfettiGenerator.getInstance().paint(polygonSpriteBatch);

            for (int i = 0; i < coins.size(); i++) {
                coins.get(i).paint(polygonSpriteBatch, Point.ZERO);
            }

            // Only the buttons that update placed on screen are drawn: the play1 button for a
            // winner, and the restart and play2 buttons for a loser.
            if (isPlayerWinner()) {
                leftButton.paint(polygonSpriteBatch);
            } else {
                rightButton.paint(polygonSpriteBatch);
                centerButton.paint(polygonSpriteBatch);
            }
        }
    }

    /**
     * Reset to 0 whenever the next card enters, then eased toward the targets in drawStarBars.
     */
    public float[] barFill;

    /**
     * Draws both score bars for the current card and awards its star once both have settled on
     * their targets.
     */
    public final void drawStarBars(PolygonSpriteBatch polygonSpriteBatch) {
        TagData[] tags = (LevelInfo.isPVP)?gamePlayView.theme .tags:LevelInfo.getCurrentLevel().getTheme().tags;

        int index = currentCard - 1;
        boolean isCardFinish = cardWins[index];

        Bitmap.drawBitmap(polygonSpriteBatch, barBitmap,
                score1Slot.getWorldX() - barBitmap.getWidth() / 2f, score1Slot.getWorldY() - barBitmap.getHeight() / 2f);

        int maxPoint = tags[index].points;
        // The player's points are capped at the tag's points so the bar cannot run past full. The
        // float cast avoids integer division. Example: a 200-pixel bar, a 20-pixel fill image and
        // 3 of 4 points give 200 × 0.75 / 20 = 7.5, the X scale that makes the fill span three
        // quarters of the bar.
        int playerPoint = Math.min(maxPoint, countApparelTag(ViewGamePlayDressUp.instance.dressUpModel.apparels, tags[index].name));

        float fillPlayer = barBitmap.getWidth() * ((float) playerPoint / maxPoint) / fillBitmap.getWidth();

        // Each frame barFill moves part of the way toward its target with factor 0.25, so the bar
        // grows over several frames instead of jumping.
        barFill[0] = Utility.lerp(barFill[0], fillPlayer, 0.25f);

        Bitmap.drawBitmapTransformed(polygonSpriteBatch, fillBitmap,
                score1Slot.getWorldX() - barBitmap.getWidth() / 2f,
                score1Slot.getWorldY() - fillBitmap.getHeight() / 2f,
                0, 0, 0, barFill[0], 1);

        //region AI
        boolean playerDone = Math.abs(barFill[0] - fillPlayer) < 0.001f;

        Bitmap.drawBitmap(polygonSpriteBatch, barBitmap,
                score2Slot.getWorldX() - barBitmap.getWidth() / 2f, score2Slot.getWorldY() - barBitmap.getHeight() / 2f);

        // aiPoint is capped at the tag's points, like the player's, and then serves only as a
        // bound for the random target below.
        int aiPoint = Math.min(maxPoint, (LevelInfo.isPVP)? countApparelTag(ViewGamePlayDressUp.instance.dressUpModel.apparels, tags[index].name):countApparelTag(ApparelManager.aiApparels, tags[index].name));

        maxPoint = tags[index].points;
        // The AI target is drawn only while the card's entry is 0, so it stays fixed once it is
        // nonzero; a draw of 0 is simply drawn again on the next frame. When the player won the
        // card, the target is drawn between 0 and aiPoint, with aiPoint raised to 1 if it was 0.
        // When the player lost, it is drawn between aiPoint and maxPoint, with maxPoint raised by
        // one when the two are equal, so the bounds always differ.
        if (targetScores[index] == 0) {
            if (isCardFinish) {
                if(aiPoint == 0){aiPoint++;}
                targetScores[index] = PlatformService.getRandom(0, aiPoint);
            } else {
                if(aiPoint == maxPoint){maxPoint++;}
                targetScores[index] = PlatformService.getRandom(aiPoint, maxPoint);
            }
        }

        // maxPoint here may be the raised value, so with 4 points and aiPoint 4 the fill is
        // computed over 5; targetScores holds floats, so this division is not truncated.
        float fillAI = barBitmap.getWidth() * (targetScores[index] / maxPoint) / fillBitmap.getWidth();
        barFill[1] = Utility.lerp(barFill[1], fillAI, 0.25f);

        Bitmap.drawBitmapTransformed(polygonSpriteBatch, fillBitmap,
                score2Slot.getWorldX() - barBitmap.getWidth() / 2f,
                score2Slot.getWorldY() - fillBitmap.getHeight() / 2f,
                0, 0, 0, barFill[1], 1);

        // aiDone uses the same 0.001 tolerance. The card's star is added only when both bars have
        // settled, and starAwarded stops later frames of the same card from adding it again.
        boolean aiDone = Math.abs(barFill[1] - fillAI) < 0.001f;
        //endregion

        if (playerDone && aiDone && !starAwarded) {
            starAwarded = true;
            addPlayerOrAiStar();
        }
    }// draw method ends

    // reset the screen state when it becomes active
    @Override
    public void onEnter() {
        // The player's model from the gameplay view is moved onto this layout's player bone and
        // reset, so both models stand side by side; the AI model is then dressed.
        ViewGamePlayDressUp.instance.dressUpModel.setBone(playerSlot);
        ViewGamePlayDressUp.instance.dressUpModel.resetPose();
        ViewGamePlayDressUp.instance.dressUpModel.refresh();

        applyOwnedApparels();

        calculateTagScores();
        clearStarLabels();
        // Cards start at 1, and the star counts are reset below, so each new round starts from an
        // empty score.
        currentCard = 1;
        starAwarded = false;
        // start with theme in animation
        skeleton.setAnimation(THEME_IN, false);
        //reset both star count
        playerStars = 0;
        aiStars = 0;

        MusicManager.playMusic(1f, "audio\\compareScreen\\music1.ogg", -1);

        // Confetti spawns across the full screen width but stays off until a player win turns it
        // on after the winner entry.
        ConfettiGenerator.getInstance().setSpawnRange(0 * GameManager.screenWidth, 1 * GameManager.screenWidth);
        ConfettiGenerator.getInstance().setActive(false);

        // Fresh arrays are made on each entry: all targets are 0, so drawStarBars draws new AI
        // targets, and every card counts as lost until filled in below.
        targetScores = new float[3];
        cardWins = new boolean[3];
        DressUpTheme theme = (LevelInfo.isPVP)? gamePlayView.theme: LevelInfo.getCurrentLevel().getTheme();
        // When the player's outfit is the same set of items as the AI's, the result is fixed: the
        // first card is lost and the other two are won. That gives two stars, which isPlayerWinner
        // counts as a win in both modes. Otherwise each of the first three theme tags is checked
        // against the player's apparels, so the theme needs at least three tags.
        if(!containsSameApparels(gamePlayView.dressUpModel.apparels, ApparelManager.aiApparels)){
            for (int i = 0; i < cardWins.length; i++) {
                cardWins[i] = ApparelManager.isTagMatched(theme, theme.tags[i], gamePlayView.dressUpModel.apparels);
            }
        } else {
            cardWins[0] = false;
            cardWins[1] = true;
            cardWins[2] = true;
        }


    }// method ends

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onExit() {
        ConfettiGenerator.getInstance().setActive(false);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void keyPressed(int eventId) {

    }

    @Override
    public void keyReleased(int keyCode) {

    }

    @Override
    public void pointerMoved(int x, int y) {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {

    }

    @Override
    public void onDialogResult(int dialogId, int result, String[] values) {

    }

    @Override
    public void paintOverlay(PolygonSpriteBatch polygonSpriteBatch) {

    }

    // update function
    @Override
    public void update() {
        // The card rests until this timer or CARD_IDLE's loop ends, whichever comes first, then
        // leaves. CARD_OUT completing moves to the next card or to the result.
        if (resultTimer.hasFinished()) {
            // Stopping the timer first makes CARD_OUT start only once; the completion of CARD_IDLE
            // also stops it.
            resultTimer.stop();
            skeleton.setAnimation(CARD_OUT, false);
        }

        // Both models animate every frame, whatever step the sequence is in.
        ViewGamePlayDressUp.instance.dressUpModel.update();
        dressUpModel.update();

        // Keeps the layout's top bone offset by GameManager.topOffset.
        topBone.setY((0 - GameManager.topOffset));

        ConfettiGenerator.getInstance().update();

        // The iterator's remove drops finished coins while walking the list, without skipping the
        // coin that follows.
        Iterator<Coin> coinIterator = coins.iterator();
        while (coinIterator.hasNext()) {
            Coin coin = coinIterator.next();
            coin.update();
            if (coin.isFinished()) {
                coinIterator.remove();
            }
        }

        // Buttons are repositioned every frame because their slots move with the layout animation,
        // and unused buttons are parked far off screen at -999,-999. A winner gets the play1
        // button on the centre slot; a loser gets restart on the left slot and play2 on the right
        // slot.
        if (isPlayerWinner()) {
            leftButton.setPosition(centerSlot.getWorldX(), centerSlot.getWorldY());
            leftButton.setScale(centerSlot.getScaleX());
            rightButton.setPosition(-999, -999);
            centerButton.setPosition(-999, -999);
        } else {
            rightButton.setPosition(leftSlot.getWorldX(), leftSlot.getWorldY());
            rightButton.setScale(leftSlot.getScaleX());
            centerButton.setPosition(rightSlot.getWorldX(), rightSlot.getWorldY());
            centerButton.setScale(rightSlot.getScaleX());
            leftButton.setPosition(-999, -999);
        }

        // should be in last to update positions
        skeleton.update();
        focusLights.skeleton.setX(GameManager.screenWidth / 2f);
        focusLights.skeleton.setY(GameManager.screenHeight / 2f);
        // focusLights is re-centred each frame before its update, so it tracks the current screen
        // size.
        focusLights.update();

        collision.update();
    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        // Hit-box names come from the layout skeleton. playBox acts only during POPUP_IDLE, and
        // homeBox is ignored in demo builds; when HOME_PRESS ends, view 505 is pushed.
        String status = collision.collisionAt(x, y);

        if (status.equals("playBox")) {
            if (skeleton.currentAnimation == POPUP_IDLE) {
                SoundManager.playSound(157, false);
                skeleton.setAnimation(POPUP_OUT, false);
            }
        } else if (status.equals("homeBox")) {
            if (!Game.demoBuild) {
                SoundManager.playSound(156, false);
                skeleton.setAnimation(HOME_PRESS, false);
            }
        }

        // The button checks run after the hit-box checks and apart from them. The play1 and play2
        // buttons set playPressed, which sends the end of POPUP_OUT to proceedToNext; the restart
        // button clears it, so the end of POPUP_OUT pushes view 500 with isNewLevel false.
        if(leftButton.contains(x, y) || centerButton.contains(x, y)){
            SoundManager.playSound(157, false);
            skeleton.setAnimation(POPUP_OUT, false);
            playPressed = true;
        } else if(rightButton.contains(x, y)){
            SoundManager.playSound(157, false);
            skeleton.setAnimation(POPUP_OUT, false);
            playPressed = false;
        }
    }

    @Override
    public void onButtonClicked(String buttonString) {
    }

    @Override
    public void animationStateComplete(int animationId){
        // Each finished animation starts the next step, which makes this method the screen's state
        // machine. THEME_IN leads to IDLE, IDLE to the first CARD_IN, CARD_IN to a looping
        // CARD_IDLE with resultTimer running, and the end of CARD_IDLE (or the timer) to CARD_OUT.
        if (animationId == LEFT_IDLE){
            focusLights.setAnimation(LEFT_IDLE_2, true);
        }else if(animationId == HOME_PRESS){
            Game.pushView(505);
        } else if(animationId == THEME_IN) {
            skeleton.playAnimation(IDLE, 5);
        } else if(animationId == IDLE) {
            skeleton.playAnimation(CARD_IN, 1);
            // The card stars are cleared and the theme text is set as the new card begins to
            // enter, so the card shows its own tag.
            clearCardStars();
            updateThemeText();
        } else if(animationId == CARD_IN) {
            skeleton.setAnimation(CARD_IDLE, true);
            resultTimer.start();
        } else if(animationId == CARD_IDLE){
            resultTimer.stop();
            skeleton.playAnimation(CARD_OUT, 1);
        } else if(animationId == CARD_OUT){
            // After CARD_OUT, cards 1 and 2 move on to the next card with the bars and the star
            // flag reset; currentCard is raised before updateThemeText so the new tag shows. After
            // card 3 the winner entry plays, and the star total goes to onLevelFinished as the
            // score.
            if (currentCard < 3) {
                skeleton.playAnimation(CARD_IN, 1);
                clearCardStars();
                currentCard++;
                barFill[0] = 0;
                barFill[1] = 0;
                starAwarded = false;
                updateThemeText();
            } else {
                showWinnerEntry();
                int playerScore = playerStars;
                onLevelFinished(playerScore, playerScores);
            }
        }else if (animationId == POPUP_IN_NO_TICKET || animationId == POPUP_IN_NO_TICKET_SECOND){
            // The popup then loops its idle, and that is when playBox can close it.
            skeleton.setAnimation(POPUP_IDLE, true);
            noOp();
        }else if (animationId == POPUP_OUT){
            // playPressed was set by whichever button closed the popup.
            if(playPressed){
                proceedToNext();
            }else{
                ViewGamePlayDressUp.isNewLevel = false;
                Game.pushView(500);
            }
        }else if(animationId == LEFT_WINNER_ENTRY || animationId == RIGHT_WINNER_ENTRY){
            // After the winner entry, a match that qualifies for the final popup shows either the
            // rate-me screen flagged as final or the shared popup screen, with this screen as the
            // return target. Otherwise a winner may first get the rate-me screen without the final
            // flag, and then the popup enters with level-clear music and confetti; a loser gets
            // only the popup.
            boolean shouldShowFinalPopup = isMatchWon();
            boolean shouldShowRateMeScreen = shouldShowRateMe();
            if (shouldShowFinalPopup) {
                if (shouldShowRateMeScreen) {
                    gamePlayView.rateMeScreen.showFinalPopup = true;
                    ViewGamePlayDressUp.showPopupScreen(gamePlayView.rateMeScreen);
                } else {
                    ViewGamePlayDressUp.setReturnScreen(this);
                    // show popup
                    ViewGamePlayDressUp.showPopupScreen(ViewGamePlayDressUp.popupScreen);
                }
            } else {
                if (isPlayerWinner() && shouldShowRateMeScreen) {
                    gamePlayView.rateMeScreen.showFinalPopup = false;
                    ViewGamePlayDressUp.showPopupScreen(gamePlayView.rateMeScreen);
                }
                if (isPlayerWinner()) {
                    skeleton.playAnimation(POPUP_IN_NO_TICKET, 1);

                    if (isPlayerWinner()) {
                        MusicManager.playMusic(1f, "audio\\levelClear\\music1.ogg", -1);
                        ConfettiGenerator.getInstance().setActive(true);
                    }
                } else {
                    skeleton.playAnimation(POPUP_IN_NO_TICKET_SECOND, 1);
                }
            }
        }
    }


    @Override
    public void animationEvent(int trackIndex, float totalTime, String eventName) {
        super.animationEvent(trackIndex, totalTime, eventName);

        // Events on track 25 are ignored here; an event on track 99 places the current card's
        // star.
        if (trackIndex == 25) {
        } else if (trackIndex == 99) {
            updateCardStar();
        }
    }

    // proceed to next screen based on the state
    public void proceedToNext() {

        // In PVP, nextLevelAfterPVP holds the index of the level that follows the one which led
        // into PVP, so 0 means nothing is pending and view 505 is pushed. Example: after level 5
        // it holds 6, and level 5 is checked for being the last. If it is, the value is cleared
        // and view 505 is pushed; otherwise level 6 becomes current with PVP off, its AI outfit is
        // rebuilt and view 500 is pushed.
        if (LevelInfo.isPVP) {
            if(ViewGamePlayDressUp.nextLevelAfterPVP > 0){
                if(LevelInfo.isLastLevel(LevelInfo.getLevel(ViewGamePlayDressUp.nextLevelAfterPVP - 1))){
                    ViewGamePlayDressUp.nextLevelAfterPVP = 0;
                    Game.pushView(505);
                }else{
                    LevelInfo.setCurrentLevel(ViewGamePlayDressUp.nextLevelAfterPVP);
                    LevelInfo.isPVP = LevelInfo.ready = false;
                    ViewGamePlayDressUp.isNewLevel = true;
                    selectLevel(LevelInfo.getCurrentLevel());
                    Game.pushView(500);
                }
            }else{
                Game.pushView(505);
            }

        } else {
            // On a normal level, a win moves on by checking in order: a vote-and-win view for the
            // next index, a PVP round that remembers the next index, the end view 505 after the
            // last level, or the next level itself. A loss pushes view 500 with isNewLevel false.
            if (isPlayerWinner()) {
                Level level = LevelInfo.getCurrentLevel();
                if(level.showVoteNWinAfterLevel){
                    ViewGamePlayVoteNWin.levelIndex = level.getIndex() + 1;
                    Game.pushView(1212);
                } else if (level.showPVPAfterLevel){
                    ViewGamePlayDressUp.isNewLevel = true;
                    LevelInfo.isPVP = LevelInfo.ready = true;
                    ViewGamePlayDressUp.nextLevelAfterPVP = level.getIndex() + 1;
                    Game.pushView(500);
                }else{
                    if (LevelInfo.isLastLevel(level)){
                        Game.pushView(505);
                    } else {
                        ViewGamePlayDressUp.isNewLevel = true;
                        LevelInfo.isPVP = LevelInfo.ready = false;
                        selectLevel(LevelInfo.getLevel(level.getIndex() + 1));
                        Game.pushView(500);
                    }
                }
            } else {
                ViewGamePlayDressUp.isNewLevel = false;
                Game.pushView(500);
            }

        }

    }

    // no action
    public final void noOp(){
    }


    // select a dress up level
    public static void selectLevel(Level level) {

        // Makes the level current and builds a fresh AI outfit from its theme, replacing the
        // shared ApparelManager.aiApparels that this screen later compares and draws from.
        LevelInfo.setCurrentLevel(level.getIndex());

        ApparelManager.aiApparels = ApparelManager.createAIApparels(LevelInfo.getLevel(level.getIndex()).getTheme(), level);
    }


    // dress the AI model with the opponent's or the AI's apparels
    public void applyOwnedApparels(){

        // Dresses the mirrored AI model with each item of the PVP opponent's outfit, or with each
        // item of the AI apparel list on normal levels.
        if (LevelInfo.isPVP) {//PVP Level

            for(int i = 0; i < ViewGamePlayDressUp.instance.opponentOutfit.items.size(); i++){
                dressUpModel.wearApparel(ViewGamePlayDressUp.instance.opponentOutfit.items.get(i), true);
            }
        } else {//DressUp Level
            for(int i = 0; i < ApparelManager.aiApparels.size(); i++){
                dressUpModel.wearApparel(ApparelManager.aiApparels.get(i), true);
            }
        }
    }

    // sum the tag points of the player's and the AI's apparels for each theme tag
    public final void calculateTagScores() {
        // For each theme tag, adds the points of every matching tag on the player's apparels into
        // playerScores, then does the same for the AI list into aiScores. This uses each tag's own
        // points, whereas countApparelTag sums whole-apparel points. Example: two player apparels
        // tagged with the first theme tag at 2 and 3 points add 5 to playerScores[0].
        TagData[] tags = (LevelInfo.isPVP) ? gamePlayView.theme.tags : LevelInfo.getCurrentLevel().getTheme().tags;
        for (int i = 0; i < tags.length; i++) {
            for (int j = 0; j < ViewGamePlayDressUp.instance.dressUpModel.apparels.size(); j++) {
                TagData[] apparelTags = ViewGamePlayDressUp.instance.dressUpModel.apparels.get(j).tags;
                for (int k = 0; k < apparelTags.length; k++) {
                    if (apparelTags[k].name.equals(tags[i].name)) {
                        playerScores[i] += apparelTags[k].points;
                    }
                }
            }
        }
        ArrayList<Apparel> aiApparels = getAIApparels();
        for (int i = 0; i < tags.length; i++) {
            for (int j = 0; j < aiApparels.size(); j++) {
                TagData[] apparelTags = aiApparels.get(j).tags;
                for (int k = 0; k < apparelTags.length; k++) {
                    if (apparelTags[k].name.equals(tags[i].name)) {
                        aiScores[i] += apparelTags[k].points;
                    }
                }
            }
        }
    }

    // log the AI apparels and the player's points per tag, then return the AI apparels
    public final ArrayList<Apparel> getAIApparels() {
        // Returns the shared list itself, not a copy, after logging it along with the player's
        // count for each theme tag as name count/points.
        ArrayList<Apparel> aiApparels = ApparelManager.aiApparels;
        Debug.print("AI list chosen: " + aiApparels);
        TagData[] tags = (LevelInfo.isPVP) ? gamePlayView.theme.tags : LevelInfo.getCurrentLevel().getTheme().tags;
        for (int i = 0; i < tags.length; i++) {
            TagData tag = tags[i];
            int maxPoint = tag.points;
            int playerPoint = ViewGamePlayDressUp.countApparelWithTag(ViewGamePlayDressUp.instance.dressUpModel.apparels, tag.name);
            String log = tag.name + " " + playerPoint + "/" + maxPoint;
            Debug.print("" + log);
        }
        return aiApparels;
    }



    // invoked when level finishes
    public void onLevelFinished(int playerScore, int[] cardScores) {


        // Unless ads are removed, the middle ad is cached when it is neither cached nor loading.
        if (!Game.adsRemoved) {
            if (!AdManager.isAdCached("middle")
                    && !AdManager.isAdLoading("middle")) {
                AdManager.cacheAd("middle");
            }
        }

        // Rewards apply only outside PVP: two tickets on every finish, and coins, best score and
        // the next unlock only when at least one star was earned.
        if (!LevelInfo.isPVP) {

            SoundManager.playSound(159, false);

            ScoreManager.addTickets(2);

            Level level = LevelInfo.getCurrentLevel();
            if (playerScore > 0) {
                int reward = calculateReward(playerScore, level);
                // The reward is split across the spawned coins: each coin gets a tenth and the
                // last also gets the remainder. Example: 85 gives 8 per coin and 8 + 5 = 13 on the
                // last coin, which adds up to 85 if ten coins come back.
                int rewardMultiplier = reward / 10;
                int remainingReward = reward % 10;
                ScoreManager.addCoins("levelClear", reward, (LevelInfo.isPVP) ? "PVP": LevelInfo.getCurrentLevel().getName());
                ArrayList<Coin> rewardedCoins = Coin.spawnCoins(GameManager.screenWidth * 0.5f, GameManager.screenHeight / 2, coinSlot, 10, coinResources);
                for (int i = 0; i < rewardedCoins.size(); i++) {
                    Coin c = rewardedCoins.get(i);
                    c.addValue(rewardMultiplier);
                    if (i == rewardedCoins.size() - 1) {
                        c.addValue(remainingReward);
                    }
                    coins.add(c);
                }
                if (level.getBestScore() < playerScore) {
                    level.setBestScore(playerScore);
                }
                // The next level is unlocked only while the current index is below 99.
                if (LevelInfo.getCurrentLevel().getIndex() < 99) {
                    LevelInfo.unlockNextLevel();
                }
            }
        }

        // The analytics events go out in both modes, chosen by isPlayerWinner.
        if (isPlayerWinner()) {
            //Analytics
            sendLevelClearAnalytics();
        } else {
            //Analytics
            sendLevelFailAnalytics();
        }
    }

    // calculate reward based on the final points
    public final int calculateReward(int playerScore, Level level) {
        // Scales the level's coin reward by stars: 1 star gives 50%, 2 give 80%, and any other
        // nonzero count gives the full amount, with the int cast truncating. Example: a 25-coin
        // reward gives 12, 20 or 25.
        int reward = level.getCoinReward();
        switch (playerScore) {
            case 0:
                return 0;
            case 1:
                return (int) (reward * 0.50);
            case 2:
                return (int) (reward * 0.80);
        }
        return reward;
    }

    // check if player is final winner
    public boolean isPlayerWinner() {
        // PVP needs at least two of the three stars and a normal level at least one, so a single
        // star wins a level but loses a PVP round.
        return (LevelInfo.isPVP) ? playerStars >= 2 : playerStars >= 1;
    }

    // returns true if the rate-me screen should be shown for the current level
    public final boolean shouldShowRateMe(){
        // Never true in PVP; otherwise ScreenRateMe decides for the current level.
        return (!LevelInfo.isPVP && ScreenRateMe.shouldShow(LevelInfo.getCurrentLevel()));
    }

    // returns true if the final popup should be shown
    public final boolean isMatchWon(){

        // Demo builds always show the final popup; otherwise only a three-star round can, and the
        // platform then decides.
        if (Game.demoBuild)
            return true;

        if (playerStars == 3)
            return PlatformService.shouldShowPopup();
        return false;
    }

    // sum the points of the apparels that have the tag
    public static int countApparelTag(ArrayList<Apparel> apparels, String tagString){
        // Sums apparel.points, not the tag's own points, for each apparel that carries the tag;
        // thanks to the break, an apparel that lists the tag twice still counts once. Example:
        // tagged apparels worth 2 and 3 give 5, and an empty list gives 0.
        int count = 0;
        for(int a = 0; a < apparels.size(); a++){
            Apparel apparel = apparels.get(a);
            TagData[] tags = apparel.tags;
            boolean hasTag = false;
            for(int b = 0; b < tags.length; b++){
                if(tags[b].name.equals(tagString)){
                    hasTag = true;
                    break;
                }
            }
            if(hasTag){
                count += apparel.points;
            }

        }
        return count;
    }

    // check if two array of apparels are same
    public final boolean containsSameApparels(ArrayList<Apparel> apparel1, ArrayList<Apparel> apparel2){
        // Empty lists never match, and lists of different sizes never match. Each item of the
        // first list must appear in the second by reference, not by equals.
        if(apparel1.size() == 0 || apparel2.size() == 0){return false;}
        if(apparel1.size() != apparel2.size()){return false;}

        boolean areAllApparelsInternal = true;

        for(int a = 0; a < apparel1.size(); a++){
            Apparel apparel = apparel1.get(a);
            boolean isPresent = false;
            for(int b = 0; b < apparel2.size(); b++){
                if(apparel2.get(b) == apparel){
                    isPresent = true;
                    break;
                }
            }
            if(!isPresent){
                areAllApparelsInternal = false;
            }
        }
        return areAllApparelsInternal;
    }

    public final void sendLevelClearAnalytics() {

        // Sends five keys: lives as NA, the current coins and tickets, the level name or PVP, and
        // the unlocked level. Any exception while building or sending is caught and logged, so the
        // level flow continues.
        final String LIVES = "lives", CURRENCY = "currency", TICKETS = "tickets"
                , LEVEL = "level", UNLOCKED_LEVELS = "unlockedLevel";
        String eventName = "Level_Clear";

        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put(LIVES, "NA");
            params.put(CURRENCY, ScoreManager.getCoins() + "");
            params.put(TICKETS, ScoreManager.getTickets() + "");
            if (LevelInfo.isPVP) {
                params.put(LEVEL, "PVP");
            } else {
                params.put(LEVEL, LevelInfo.getCurrentLevel().getName() + "");
            }
            params.put(UNLOCKED_LEVELS, Integer.valueOf(LevelInfo.getUnlockedLevel()));
            AnalyticsManager.logEvent(eventName, params, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics Level clear Event");
        }
    }

    public final void sendLevelFailAnalytics() {

        final String LIVES = "lives", CURRENCY = "currency", TICKETS = "tickets"
                , LEVEL = "level", UNLOCKED_LEVELS = "unlockedLevel";
        // Sends the same parameters as the clear event, under the Level_Fail name.
        String eventName = "Level_Fail";

        try {
            DictionaryKeyValue params = new DictionaryKeyValue();
            params.put(LIVES, "NA");
            params.put(CURRENCY, ScoreManager.getCoins() + "");
            params.put(TICKETS, ScoreManager.getTickets() + "");
            if (LevelInfo.isPVP) {
                params.put(LEVEL, "PVP");
            } else {
                params.put(LEVEL, LevelInfo.getCurrentLevel().getName() + "");
            }
            params.put(UNLOCKED_LEVELS, Integer.valueOf(LevelInfo.getUnlockedLevel()));
            AnalyticsManager.logEvent(eventName, params, false);
        } catch (Exception e) {
            Debug.print("Error While Creating Analytics View gamePlay Event");
        }
    }
}
