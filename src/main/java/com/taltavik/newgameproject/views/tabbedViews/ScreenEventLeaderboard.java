/*
 * Shows a live event's leaderboard as a scrolling list of panels whose data comes from a server on
 * a background thread. activate builds the leaderboard prompt and resolves the player's name, then
 * either starts a fetch or reuses the response cached in the event's state key. The network
 * callback stores the raw response in that state key, and update parses it into Panel objects
 * while the panel list is empty. Dragging sets a scroll offset that update eases toward zero while
 * moving the panels, within bounds derived from screen height. Prompt actions pay out the rank
 * reward, and the name button opens an input dialog whose result submits the score again.
 */
package com.taltavik.newgameproject.views.tabbedViews;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.cooking.BurstingConfettiGenerator;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.EventPromptListener;
import com.taltavik.newgameproject.dynamicConfig.LiveEventPrompt;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.views.NetworkResponseListener;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.utilities.Utility;

import java.io.IOException;

/**
 * Implements Runnable so that fetchScores can hand this instance to a new Thread, whose run
 * submits the score.
 */
public class ScreenEventLeaderboard extends Screen implements EventPromptListener, Runnable {


    /**
     * Animation ids are resolved once from their names; a Panel switches to idle when its enter
     * animation completes.
     */
    private static final int idleAnimation = PlatformService.getStringId("idle");
    private static final int enterAnimation = PlatformService.getStringId("enter");

    private ArrayList<Panel> panels;
    private String userName;
    private String serverUrl;
    Bitmap background;
    private Bone yourScoreBone;
    private Bone topBone;
    private Bone bottomBone;

    private Bone firstPanelTop;
    private Bone lastPanelBottom;
    private float topBoundary;
    private float bottomBoundary;


    private int touchY;
    private int activeTouchId;
    /**
     * Sum of absolute scroll offsets since the last press; pointerReleased treats a total above 10
     * as a drag rather than a tap.
     */
    private int dragDistance;
    LiveEventPrompt leaderboardPrompt;
    LiveEventPrompt rewardPrompt;
    GUIObject submitButton;
    private boolean loadFailed;
    private GameFont font;
    private boolean loading;


    /**
     * Fraction by which clampScrollOffset lerps scrollOffset toward zero on each update, so an
     * offset of 20 becomes 18 on the next frame.
     */
    private float scrollStep=0.1f;
    private float scrollOffset;
    /**
     * Together, loading, loadFailed and hasScores choose what paint shows: loading text, failure
     * text, or the panels, checked in that order.
     */
    private boolean hasScores;
    private int entryCount;
    /**
     * Rank text taken from the server response; resetLoadState sets it to "NA" until parsing
     * replaces it, and Integer.parseInt throws on that value.
     */
    private String playerRank;
    private ViewLiveEvents parentView;
    String playerScore;
    public ScreenEventLeaderboard(int id, GameView gameView, String name) {
        super(id, gameView, name);
        parentView = (ViewLiveEvents) gameView;
        panels= new ArrayList<>();
        // -999 marks that no pointer is currently tracked for dragging.
        activeTouchId = -999;

    }

    @Override
    public void handlePromptEvent(String action) {
        // Routes the action strings that the leaderboard and reward prompts send back to this
        // listener.
        if(action.equals("back")){
            TabbedViewBase.setLiveEvent(null, false, false);
            parentView.setNextScreen(parentView.slabsScreen);

        }else if(action.equals("claimLeaderboardReward")){
            // The reward index is the parsed player rank, so this action needs parseScores to have
            // stored a numeric rank first.
            rewardPrompt=new LiveEventPrompt("rewardScreen",this, TabbedViewBase.liveEvent);
            rewardPrompt.setRewardIndex(Integer.parseInt(playerRank));
            rewardPrompt.show();
            // Each entry in the reward map is granted to the player, keyed by object ID.
            DictionaryKeyValue<String,String> rewards =rewardPrompt.liveEvent.getLeaderboardReward(Integer.parseInt(playerRank));
            Iterator<String> it = rewards.keyIterator();
            while (it.hasNext()) {
                String objectID = it.next();
                PlayerProfile.giveReward(objectID, rewards.get(objectID));
            }
            leaderboardPrompt.clearClickAnims();

        }else if(action.equals("closeRewardScreen")){
            // Marks the reward collected and drops the prompt, which sends touches and painting
            // back to the leaderboard.
            leaderboardPrompt.liveEvent.markLeaderboardRewardCollected();
            rewardPrompt=null;

        }

    }


    @Override
    public void activate() {
        // Base asset folder for the background, buttons, font and panel skeleton.
        String basePath = TabbedViewBase.liveEvent.info.assets.get("leaderboard");
        leaderboardPrompt =new LiveEventPrompt("leaderboard",this, TabbedViewBase.liveEvent);

        leaderboardPrompt.show();
        playerScore=""+leaderboardPrompt.liveEvent.getCurrentScore();
        entryCount=leaderboardPrompt.liveEvent.getMaxLeaderboardRank();
        // yourScore places the player's score text in paint; top anchors the first panel in
        // layoutPanels; bottom is the line below which layoutPanels scrolls the player's panel
        // into view.
        yourScoreBone=leaderboardPrompt.skeleton.skeleton.findBone("yourScore");
        topBone=leaderboardPrompt.skeleton.skeleton.findBone("top");
        bottomBone=leaderboardPrompt.skeleton.skeleton.findBone("bottom");
        submitButton=GUIObject.createButton(11,(int)(GameManager.screenWidth*0.15f),(int) (GameManager.screenHeight*0.80f),new Bitmap[]{new Bitmap(basePath+"/setName.png"),
                new Bitmap(basePath+"/setNamePressed.png")});

        serverUrl=PlatformService.serverAddress(TabbedViewBase.liveEvent.info.leaderboardUrl);
        background=new Bitmap(basePath+"/base.png");

        // Blocks until the uuid is ready, because the default name and the posted data both use
        // it.
        waitForUuid();

        // The default name is "P" plus the uuid, cut to 8 characters and then stripped of anything
        // but ASCII letters and digits, so it can end up shorter than 8.
        userName = Storage.getValue("userName", "P" + GameManager.uuid);
        userName=truncateName(userName);
        userName=sanitizeName(userName);

        background=new Bitmap(basePath+"/base.png");
        try {
            font = new GameFont(basePath + "/font/fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }

        int myScore=Integer.parseInt(playerScore);
        CookingChefLiveEvent event= leaderboardPrompt.liveEvent;
        // A new fetch happens when there is no cached response or the current score exceeds
        // levelCount, which parseScores sets from the last scores. Otherwise the cached response
        // is reused and the flags are set so that update parses it.
        if(event.stateKey==null ||  myScore>event.levelCount){
            event.setStateKey(null);
            reloadScores();

        }else{
            loadFailed=false;
            hasScores=true;
            loading=false;
        }
        // An empty list makes update parse the state key again.
        if(panels!=null) panels.clear();
        BurstingConfettiGenerator.getInstance().setBurstLimit(0,3);
        BurstingConfettiGenerator.getInstance().setRunning(TabbedViewBase.showEventOnReturn);

        // An ended event whose reward is already collected no longer needs the prompt's click
        // animations.
        if(leaderboardPrompt.liveEvent.hasEnded() && leaderboardPrompt.liveEvent.leaderboardRewardCollected) leaderboardPrompt.clearClickAnims();

    }
    private void updateScrollBounds() {
        // With a screen height of 1000 and no vertical offset, the bounds are 350 and 600.
        topBoundary= GameManager.screenHeight*0.35f  - GameManager.verticalOffset;
        bottomBoundary=GameManager.screenHeight*0.6f +  GameManager.verticalOffset;

    }

    @Override
    public void deactivate() {
        BurstingConfettiGenerator.getInstance().setRunning(false);
        TabbedViewBase.showEventOnReturn=false;
    }

    @Override
    public void update() {

        // The response arrives on a network callback, so update polls the state key each frame and
        // parses only while no panels exist. A parse failure clears hasScores, which stops
        // repeated attempts.
        if(leaderboardPrompt!=null && leaderboardPrompt.liveEvent.stateKey!=null && panels.size()==0) {
            if(hasScores){
                parseScores(leaderboardPrompt.liveEvent.stateKey);
            }

        }

        parentView.releaseLiveEvent();
        // screenOffset is a fraction of the screen width, used to slide this screen sideways
        // together with the parent view.
        float xPos=parentView.screenOffset*GameManager.screenWidth;
        if(leaderboardPrompt!=null) {
            submitButton.setPosition((int) (GameManager.screenWidth * 0.15f) + xPos, (int) (GameManager.screenHeight * 0.83f));
            submitButton.update();
            for (int j = 0; j < panels.size(); j++) {
                panels.get(j).refreshXPosition(GameManager.screenWidth / 2 + xPos);
            }
            clampScrollOffset();
            leaderboardPrompt.anchor.x = GameManager.screenWidth / 2 + xPos;
            leaderboardPrompt.update();
        }

        if(rewardPrompt!=null){
            rewardPrompt.anchor.x=GameManager.screenWidth/2+xPos;
            rewardPrompt.update();
        }

        BurstingConfettiGenerator.getInstance().update();

    }




    /**
     * Runs on the thread started by fetchScores.
     */
    public void run() {
        submitScore();
    }
    private void updateRewardPrompt() {
        // Once the event has ended and its reward is not collected, the prompt's animations are
        // reset if this rank has a reward. If it has none, the reward is marked collected at once.
        if(leaderboardPrompt!=null && leaderboardPrompt.liveEvent.hasEnded() && !leaderboardPrompt.liveEvent.leaderboardRewardCollected){

            if(leaderboardPrompt.liveEvent.getLeaderboardReward(Integer.parseInt(playerRank))!=null) leaderboardPrompt.resetAnimations();
            else{
                leaderboardPrompt.clearClickAnims();
                leaderboardPrompt.liveEvent.markLeaderboardRewardCollected();
            }
        }
    }

    /**
     * Eases the offset first. If moving by it would carry the first panel's top to or past
     * topBoundary (positive offset), or the last panel's bottom to or past bottomBoundary
     * (negative offset), the offset is zeroed instead. Example: top 300, offset 60, boundary 350
     * gives 360 >= 350, so nothing moves.
     */
    private void clampScrollOffset() {
        scrollOffset= com.taltavik.gamemanager.Utility.lerp(scrollOffset,0,scrollStep);

        // Before layoutPanels has run there are no edge bones, so only the easing takes effect.
        if(firstPanelTop==null || lastPanelBottom==null) return;
        float top=firstPanelTop.getWorldY();
        float bottom=lastPanelBottom.getWorldY();
        updateScrollBounds();
        if((scrollOffset>=0 && top+scrollOffset>=topBoundary)||
                (scrollOffset<=0&& bottom+scrollOffset<=bottomBoundary )){
            scrollOffset=0;
            return;
        }if(scrollOffset==0) return;

        scrollPanels(scrollOffset);
    }



    /**
     * Keeps calling refresh with the converted screen size on the calling thread until uuidReady
     * is set.
     */
    private void waitForUuid() {
        Debug.log("checking UUID: "+GameManager.uuid);
        while (!GameManager.uuidReady) {
            GameManager.instance.refresh(
                    PlatformService.convertSize(GameManager.screenWidth),
                    PlatformService.convertSize(GameManager.screenHeight));

        }
        Debug.log("done checking UUID: "+GameManager.uuid);


    }


    /**
     * Sets the loading state, then does the network work in run on a separate thread.
     */
    private void fetchScores() {
        Debug.log("downloadingSCores");
        loadFailed = false;
        hasScores = false;
        loading =true;
        new Thread(this).start();
    }



    // entries arrive as "name|score|" pairs, followed by the player's rank
    private void parseScores(String scores) {
        try {

            String[] nameArr = new String[entryCount];
            String[] scoreArr = new String[entryCount];
            int endIndex=0;

            // Example with entryCount 2: "ann|50|bob|40|7|" gives names ann and bob, scores 50 and
            // 40, and leaves endIndex at the rank. A missing '|' makes indexOf return -1, so
            // substring throws and the catch below records a failure.
            for (int i = 0; i < entryCount; i++) {
                int startIndex=endIndex;
                nameArr[i] = scores.substring(startIndex, scores.indexOf("|", startIndex));
                startIndex = scores.indexOf("|", startIndex)+1;
                scoreArr[i] = scores.substring(startIndex, scores.indexOf("|", startIndex));
                startIndex = scores.indexOf("|", startIndex) + 1;
                endIndex=startIndex;
            }

            // The value stored as the event's level count is what activate compares the current
            // score against when deciding whether to fetch again.
            int min= (int) com.taltavik.gamemanager.Utility.maxOfParsed(scoreArr);
            leaderboardPrompt.liveEvent.setLevelCount(min);
            String basePath = TabbedViewBase.liveEvent.info.assets.get("leaderboard");
            panels.clear();
            // A single SkeletonResources instance is shared by every panel built in this parse.
            SkeletonResources panelResources =new SkeletonResources(basePath+"/tab",0.3f);

            for (int i = 0; i < entryCount; i++) {
                if(nameArr[i]!=null){
                    Panel p =new Panel(panelResources);

                    // Ranks are 1-based positions in the response.
                    p.setData(i+1,nameArr[i],scoreArr[i]);
                    panels.add(p);

                }
            }

            int myRank;
            // The rank is the field after the last name and score pair and must also end with '|'.
            playerRank= scores.substring(endIndex, scores.indexOf("|", endIndex));
            myRank=Integer.parseInt(playerRank);
            // A player ranked outside the listed entries gets an extra panel appended with their
            // own name, rank and score.
            if(myRank>entryCount){
                Panel p =new Panel(panelResources);
                p.setData(myRank,userName,playerScore);
                panels.add(p);
            }

            layoutPanels();
            updateRewardPrompt();


        } catch (Exception e) {
            loadFailed = true;
            loading=false;
            hasScores = false;
            e.printStackTrace();
        }

    }
    /**
     * Keeps only ASCII letters and digits, so "Jo_3!" becomes "Jo3"; an empty name returns at
     * once.
     */
    private String sanitizeName(String name) {
        if(name.length()==0) return name;
        ArrayList<Character> chars=com.taltavik.gamemanager.Utility.toCharList(name.toCharArray());

        Iterator<Character> it = chars.iterator();
        while (it.hasNext()) {
            Character c = it.next();
            if(!isAlphanumeric(c)){
                it.remove();
            }
        }
        String sanitized="";
        for (int i = 0; i < chars.size(); i++) {
            sanitized+=chars.get(i);
        }
        return sanitized;

    }
    private boolean isAlphanumeric(Character c) {
        if((c>='0' && c<='9') || (c>='a' && c<='z' )|| (c>='A' && c<='Z')) return true;
        return false;
    }

    /**
     * Keeps the first 8 characters, so "Alexandria" becomes "Alexandr".
     */
    private String truncateName(String name) {
        if(name.length()>8) return name.substring(0,8);
        return name;

    }
    /**
     * Posts the uuid, name and score along with request parameters; the response body is the
     * leaderboard string that parseScores reads. The callback only sets fields, which update reads
     * later on the game thread.
     */
    private void submitScore(){
        Debug.log(" ======  Submitting Score: "+playerScore +" with Username: "+userName);



        String postData="&UUID="+GameManager.uuid+"&fname="+userName+"&score="+playerScore;
        Debug.log("postData: "+postData);
        // The server is asked for entryCount entries, which is exactly how many pairs parseScores
        // expects before the rank.
        String entriesCountTag="&packageName=com.example.fashionstylist&responseEntriesCount="+entryCount;
        String url=buildRequestUrl(entriesCountTag);
        url=url+entriesCountTag;


        PlatformService.sendPostRequest(serverUrl, postData+url,
                new NetworkResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        Debug.log("response:"+response);

                        try {

                            // A null response is treated as a failed load.
                            if (response != null) {
                                leaderboardPrompt.liveEvent.setStateKey(response);

                                loadFailed = false;
                                hasScores = true;
                                loading = false;
                            } else {
                                loadFailed = true;
                                loading = false;
                                hasScores = false;
                            }

                        } catch (Exception e) {
                            loadFailed = true;
                            loading = false;
                            hasScores = false;
                        }
                    }


                });
    }

    /**
     * On non-desktop platforms the device info map becomes the query string and urlStart is not
     * used. On desktop, fixed parameters are appended to urlStart.
     */
    private String buildRequestUrl(String urlStart) {
        String url;
        if (Gdx.app.getType() != Application.ApplicationType.Desktop) {

            url = Utility.toQueryString(Utility.getDeviceInfo(true));

        } else {
            url = urlStart;
            url += ( "&appVersion=" + 150);

            url += ( "&appName=" + "Idle Delivery Tycoon");
            url += ( "&deviceUID=" + "desktopID");
        }
        return url;
    }

    private void reloadScores() {
        resetLoadState();
        fetchScores();

    }


    /**
     * The rank stays "NA" until a response is parsed.
     */
    private void resetLoadState() {
        loadFailed = false;
        loading=true;
        hasScores = false;
        playerRank="NA";
    }

    /**
     * Moves every panel by the same amount, keeping their spacing.
     */
    private void scrollPanels( float yMovement) {
        for (int j = 0; j < panels.size(); j++) {
            panels.get(j).setPositionY(panels.get(j).position.y+ yMovement);

        }
    }








    @Override
    public void postPaint(PolygonSpriteBatch polygonSpriteBatch) {

    }

    /**
     * Draws the confetti and background, then loading text, failure text or panels. An open reward
     * prompt is drawn over the parent background and returns early, so the leaderboard prompt,
     * button and score are skipped.
     */
    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        float xPos=parentView.screenOffset*GameManager.screenWidth;

        BurstingConfettiGenerator.getInstance().draw(polygonSpriteBatch);
        Bitmap.drawBitmap(polygonSpriteBatch,background,GameManager.screenWidth/2-background.getWidth()/2+xPos,GameManager.screenHeight/2-background.getHeight()/2);

        if(loading){
            Game.fontSet1.drawAt("Loading",polygonSpriteBatch,GameManager.screenWidth/2-Game.fontSet1.measureWidth("Loading")/2+xPos,GameManager.screenHeight/2-Game.fontSet1.getLineHeight()/2);
        }else if(loadFailed){
            Game.fontSet1.drawAt("Could not load scores. Please try again later",polygonSpriteBatch,GameManager.screenWidth/2- Game.fontSet1.measureWidth("Could not load scores. Please try again later")/2+xPos,GameManager.screenHeight/2);
        }else if(hasScores){

            for (int j = 0; j < panels.size(); j++) {
                panels.get(j).draw(polygonSpriteBatch);

            }
        }

        if(rewardPrompt!=null){
            parentView.drawBackground(polygonSpriteBatch);
            rewardPrompt.paint(polygonSpriteBatch);
            return;
        }
            leaderboardPrompt.paint(polygonSpriteBatch);
            submitButton.paint(polygonSpriteBatch);
            Game.fontSet1.drawCenteredX(polygonSpriteBatch,""+playerScore,yourScoreBone.getWorldX(),yourScoreBone.getWorldY(),yourScoreBone.getScaleX());


        // In debug mode, red lines mark the two scroll boundaries.
        if(Debug.debugMode){
            Bitmap.drawRect(polygonSpriteBatch,parentView.screenOffset*GameManager.screenWidth+0,topBoundary,GameManager.screenWidth,2,255,0,0,255);
            Bitmap.drawRect(polygonSpriteBatch,parentView.screenOffset*GameManager.screenWidth+0,bottomBoundary,GameManager.screenWidth,2,255,0,0,255);

        }

    }

    @Override
    public void onResume() {

    }

    @Override
    public void pointerDragged(int pointerId, int x, int y) {
        if (activeTouchId == pointerId) {

            scrollOffset= com.taltavik.gamemanager.Utility.lerp(scrollOffset,y-touchY,0.5f);
            touchY = y;
            dragDistance +=(int) Math.abs(scrollOffset);
            if(scrollOffset>100) return;

        }
    }

    @Override
    public void pointerMoved(int pointerId, int x) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void pointerPressed(int pointerId, int x, int y) {
        // While the reward prompt is open it receives every touch.
        if(rewardPrompt!=null){
            rewardPrompt.isTouchable(x, y);
            return;
        }
        // A press starts drag tracking and zeroes the offset, which halts any ongoing scroll.
        activeTouchId = pointerId;
        touchY = y;
        dragDistance=0;
        scrollOffset=0;
        leaderboardPrompt.isTouchable(x, y);
        if (submitButton.contains(x, y)) {
            // State 1 shows the pressed bitmap until release resets it to 0.
            submitButton.state = 1;
            Game.playSound157();
        }

    }

    @Override
    public void pointerReleased(int pointerId, int x, int y) {
        if(rewardPrompt!=null){
            rewardPrompt.handleTouch(x,y);
            return;
        }
        if (activeTouchId == pointerId) {
            activeTouchId = -999;
            // a drag is not treated as a tap
            if (dragDistance > 10) return;
        }

        // A tap, or any release of an untracked pointer, reaches the prompt and the name button.
        leaderboardPrompt.handleTouch(x, y);
        submitButton.state=0;
        if(submitButton.contains(x,y)){
            // Request code 634 is the one onInputResult checks for.
            PlatformService.showInputDialog(634,"Please enter your name");
        }
    }

    @Override
    public void keyPressed(int keyCode) {

    }

    @Override
    public void deallocate() {

    }

    @Override
    public void onCommand(String key) {

    }

    @Override
    public void pointerCancelled(int pointerId) {

    }

    @Override
    public void onDialogResult(int requestCode, int resultCode, String[] values) {

    }

    @Override
    public void onInputResult(int keyCode, String message) {
        // The entered name is truncated and then sanitized, and an empty result is ignored.
        // Otherwise the cached response and the panels are cleared and the score is submitted
        // again.
        if(keyCode==634 && message != null) {
            String sanitizedMessage = sanitizeName(truncateName(message));
            if(sanitizedMessage.equals("")) return;
            Storage.setValue("userName", message);
            leaderboardPrompt.liveEvent.setStateKey(null);
            panels.clear();
            // Assigned before the fetch thread starts, so that submission uses the new name.
            userName=sanitizedMessage;
            reloadScores();

        }

    }

    /**
     * One leaderboard row, drawn from a Spine skeleton with the rank, name and score placed at
     * named bones in the outer screen's font.
     */
    private class Panel implements AnimationEventListener {
        Point position =new Point();
        SpineSkeleton skeleton;
        private Bone topBone,bottomBone;

        private final Bone rankBone;
        private final Bone nameBone;
        private final Bone scoreBone;
        int rank;
        String playerName,score;
        Panel(SkeletonResources panelResources){
            skeleton =new SpineSkeleton(this,panelResources);
            topBone =skeleton.skeleton.findBone("top");
            bottomBone =skeleton.skeleton.findBone("bottom");
            rankBone=skeleton.skeleton.findBone("rank");
            nameBone=skeleton.skeleton.findBone("name");
            scoreBone=skeleton.skeleton.findBone("totalScore");


        }

        void setData(int rank,String playerName,String score){
            this.playerName=playerName;
            this.score=score;
            this.rank=rank;
            setRankMedal(rank);
        }


        /**
         * Ranks 1 to 3 get gold, silver and bronze; every other rank, including an appended player
         * rank, gets normal.
         */
        private void setRankMedal(int index) {
            switch (index) {
                case 1:
                    skeleton.skeleton.setAttachment("rank","gold");
                    break;
                case 2:
                    skeleton.skeleton.setAttachment("rank","silver");
                    break;
                case 3:
                    skeleton.skeleton.setAttachment("rank","bronze");
                    break;
                default:
                    skeleton.skeleton.setAttachment("rank","normal");

            }
        }

        void draw(PolygonSpriteBatch g2d){
            // Point.ZERO is passed because the skeleton's position is already set through setX and
            // setY.
            SpineSkeleton.draw(g2d,skeleton.skeleton, Point.ZERO);
            font.drawCenteredX(g2d,""+rank,rankBone.getWorldX(),rankBone.getWorldY(),rankBone.getScaleX());
            // The name is centered vertically on its bone by subtracting half the scaled line
            // height.
            font.drawCentered(g2d,""+playerName,nameBone.getWorldX(),nameBone.getWorldY()-font.lineHeight*nameBone.getScaleX()/2,nameBone.getScaleX());
            font.drawCenteredX(g2d,""+score,scoreBone.getWorldX(),scoreBone.getWorldY(),scoreBone.getScaleX());
        }

        void setPositionY(float y) {
            position.y=y;
            skeleton.skeleton.setY(y);

        }

        /**
         * Unlike setXPosition, this also updates the skeleton so that its bone world positions
         * follow the new x; update calls it every frame.
         */
        public void refreshXPosition(float x) {

            position.x=x;
            skeleton.skeleton.setX(position.x);
            skeleton.update();
        }

        void setXPosition(float x) {
            position.x=x;
            skeleton.skeleton.setX(position.x);

        }

        @Override
        public void onAnimationComplete(int id) {
            // After the enter animation finishes, the idle animation loops.
            if(id==enterAnimation) skeleton.setAnimation(idleAnimation,true);
        }

        @Override
        public void onAnimationEvent(int id, float trackTime, String event) {

        }

        @Override
        public void onAnimationLoop(int id, int loopCount) {

        }
    }


    private void layoutPanels() {
        // gap between consecutive panels
        int offset = 50;
        // Panels stack from the prompt's top bone. Each later panel sits at the previous bottom
        // plus 50 plus half its own height, so a bottom of 400 and a height of 120 give 510.
        float y=topBone.getWorldY();
        for (int i = 0; i < panels.size(); i++) {
            Panel panel =panels.get(i);
            float height=panel.bottomBone.getWorldY()-panel.topBone.getWorldY();
            if(i==0){
               panel.setPositionY(y);
               panel.skeleton.update();
            }else{
                panel.setPositionY( panels.get(i-1).bottomBone.getWorldY()+offset+height/2);
                panel.skeleton.update();
            }
            panel.setXPosition( GameManager.screenWidth/2);
            // These edge bones are what clampScrollOffset uses to stop scrolling.
            if(i==0) firstPanelTop=panel.topBone;
            if(i==panels.size()-1) lastPanelBottom=panel.bottomBone;
        }
        int myRank=  Integer.valueOf(playerRank);
        // A player placed outside the list was appended last, so no automatic scroll is done.
        if(myRank>entryCount) return;
        Panel myPanel=null;
        for (int j = 0; j < panels.size(); j++) {
            Panel panel =panels.get(j);
            // The player's panel is the first one matching both the name and the score.
            if(panel.playerName.equals(userName) && panel.score.equals(playerScore)) {
                myPanel=panel;
                break;
            }
        }
        if(myPanel!=null){
            // If the panel lies past the prompt's bottom bone, the list moves to bring it to
            // mid-screen, but not so far that the last bottom passes bottomBoundary. Example:
            // panel at 900 on a 1000-high screen gives -400; a last bottom at 900 would reach 500,
            // so 100 is taken back and the movement is -300, leaving that bottom at exactly 600.
            if(myPanel.position.y>bottomBone.getWorldY()){
                updateScrollBounds();
                float movement=-(myPanel.position.y-GameManager.screenHeight/2);
                float newBottomPos=lastPanelBottom.getWorldY()+movement;
                if(movement<=0 && newBottomPos<=bottomBoundary){
                    float dist=newBottomPos-bottomBoundary;
                    movement-=dist;
                }

                if(movement==0) return;
                scrollPanels(movement);
            }
        }


    }
}
