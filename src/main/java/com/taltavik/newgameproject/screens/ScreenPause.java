/*
 * Shows the in-game pause overlay over the gameplay map and HUD, driven by a Spine skeleton whose
 * hit boxes act as buttons. A button release or back press records a pendingAction and starts an
 * animation, and onAnimationComplete then does the work, so each choice takes effect only when its
 * animation ends. Resume runs a countdown animation before exitToMenu hands control back. Restart
 * leaves gameplay at once. Exit sets exitRequested, after which update calls handlePendingAction
 * every frame instead of animating. Sound, music and vibration toggles flip PlayerProfile settings
 * after their on/off animations and are mirrored as skeleton attachments each frame, while static
 * isPaused and pendingGun outlive the instance until resetStatics.
 */
package com.taltavik.newgameproject.screens;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.Screen;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.bullets.CustomBulletManager;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ShopManagerV2;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.tools.GameplayRecorderHandler;

public class ScreenPause extends Screen{

    /**
     * Reads hit box names from pauseSkeleton for pointerReleased to map to actions; it is built in
     * loadResources and released in dispose.
     */
    public CollisionSpine buttonCollision;
    public SpineSkeleton pauseSkeleton;

    // action run once the closing animation has finished (1 exit, 2 resume, 3 restart, 6 after event 2006)
    public int pendingAction = 0;
    /**
     * Set only when the exit animation completes; from then on update stops animating the skeleton
     * and calls handlePendingAction each frame.
     */
    public boolean exitRequested = false;

    /**
     * Makes a re-entrant dispose return at once; it is cleared again at the end of dispose.
     */
    public boolean disposing;

    /**
     * Falls back to Game.fontLevelClear in loadResources, though paint draws the mission name with
     * ScreenGameOver.font instead.
     */
    public GameFont font;

    /**
     * Chooses in loadResources between the enter and reopen animations; onExit clears it.
     */
    public static boolean isPaused = false;
    public static Gun pendingGun = null;

    /**
     * Counts handlePendingAction calls for actions 1 and 3; each returns early while the count is
     * below 2, so the third call is the first to act.
     */
    public int restartCount = 0;

    /**
     * state is 0 while the matching setting is on and 1 while it is off, as set by
     * updateMusicToggle; either field may stay null.
     */
    public GUIObject musicToggle;
    public GUIObject soundToggle;

    public ScreenPause(int id, GameView view) {
        super(id, view);
    }

    /**
     * Clears the static state that lives across pause screen instances.
     */
    public static void resetStatics()
    {
        isPaused = false;
        pendingGun = null;
    }

    /**
     * Drops the pause screen through replaceScreen(null), resets controllers and resumes all
     * sounds, but resumes music only when the profile has it enabled. It runs after the resume
     * countdown and for pending action 2.
     */
    public static void exitToMenu()
    {
        InputToGameMapper.setActive(false);
        ViewGameplay.replaceScreen(null);
        ControllerManager.reset();
        Debug.log("--------------------on exit Anim complete");

        com.taltavik.newgameproject.SoundManager.resumeAll();
        if (PlayerProfile.isMusicOn()) {
            MusicManager.resumeMusic();
        }
    }

    /**
     * Releases the held gun if there is one and always leaves pendingGun null, so a second call
     * does nothing.
     */
    public static void releaseGun()
    {
        if( pendingGun != null) {
            pendingGun.release();
        }
        pendingGun = null;
    }

    @Override
    public void paintBackground(PolygonSpriteBatch polygonSpriteBatch) {
        ViewGameplay.getInstance().drawMap(polygonSpriteBatch);
    }

    @Override
    public void keyPressed(int key) {
        // Key 122 is swallowed here and never reaches the button selector.
        if(key == 122){
            return;
        }
        if(buttonSelector != null){
            buttonSelector.keyPressed(key);
            // key 118 activates the selected button
            if(key == 118 && buttonSelector.getSelectedButton()!= null){
                // pointerPressed is empty in this class, so a key press only moves the selection;
                // the action fires on release in keyReleased.
                pointerPressed(0,(int)buttonSelector.getSelectedButton().getCenterX(),(int)buttonSelector.getSelectedButton().getCenterY());
            }
        }
    }

    @Override
    public void keyReleased(int key) {
        if(buttonSelector != null){
            buttonSelector.keyReleased(key);
            if(key == 118 && buttonSelector.getSelectedButton()!= null){
                // Replays the release at the selected button's centre so pointerReleased resolves
                // the same hit box a touch there would.
                pointerReleased(0,(int)buttonSelector.getSelectedButton().getCenterX(),(int)buttonSelector.getSelectedButton().getCenterY());
            }
        }
    }

    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch) {
        HUDManager.paint(polygonSpriteBatch);
        // Dims the scene with translucent black. The rect starts 20% of the screen before each
        // edge and spans 140%, so on a 1280-wide screen it runs from x -256 to 1536.
        Bitmap.fillRect(polygonSpriteBatch, -GameManager.screenWidth * 0.2f, (-GameManager.screenHeight * 0.2f), GameManager.screenWidth * 1.4f, (GameManager.screenHeight * 1.4f), 0, 0, 0, 100);
        SpineSkeleton.render(polygonSpriteBatch, pauseSkeleton.skeleton);

        // The word LEVEL inside the level name is replaced by its localized form.
        String missionName = LevelInfo.getCurrentLevel().getLevelName().replace("LEVEL", LocalizationManager.localize("LEVEL"));

        Bone missionNameBone = pauseSkeleton.skeleton.findBone("missionName");
        // Centres the text on the missionName bone at scale 1.5. Half the measured width and line
        // height are scaled by 1.5, so a name 200 pixels wide starts 150 pixels left of the bone.
        ScreenGameOver.font.drawSimple(polygonSpriteBatch, missionName, missionNameBone.getWorldX() - ScreenGameOver.font.measureWidth(missionName) / 2.0f * 1.5f, missionNameBone.getWorldY() - ScreenGameOver.font.getLineHeight() / 2.0f * 1.5f, 1.5f);
    }

    @Override
    public void deallocate() {
        Deallocator.deallocate(this, null, false);
    }

    @Override
    public void pointerDragged(int pointer, int x, int y) {

    }

    @Override
    public void pointerPressed(int pointer, int x, int y) {

    }

    @Override
    public void mouseMoved(int x, int y) {
        if(buttonSelector != null)
            buttonSelector.mouseMoved(x, y);
    }


    @Override
    public void onTextInput(String text) {

    }

    @Override
    public void dispose() {
        // Later calls find the fields already null and skip their release through the null checks.
        if (disposing) return;
        disposing = true;

        if (buttonCollision != null) {
            buttonCollision.release();
        }
        buttonCollision = null;
        if(pauseSkeleton != null)
        {
            pauseSkeleton.dispose();
        }
        pauseSkeleton= null;
        super.dispose();
        disposing = false;
    }

    @Override
    public void onEnter() {
        // Plays the enter animation on every entry, on top of the one chosen in loadResources.
        pauseSkeleton.playAnimation(Constants.pauseAnimConstants.enter, 1);
        // Game.useDebugLevelSelect is set on entry and cleared in onExit and in
        // handlePendingAction.
        Game.useDebugLevelSelect = true;
    }

    @Override
    public void onExit() {
        Game.useDebugLevelSelect = false;
        // Clearing isPaused makes the next loadResources play the enter animation rather than
        // reopen.
        isPaused = false;
    }

    @Override
    public void loadResources() {
        // The skeleton data is cached before the SpineSkeleton is built from it, and the collision
        // reads the built skeleton, so these three steps keep this order.
        BitmapCacher.loadPauseScreenSkeleton();
        this.pauseSkeleton= new SpineSkeleton(this, BitmapCacher.pauseScreenSkeleton);
        buttonCollision = new CollisionSpine(pauseSkeleton.skeleton);

        if (font == null) font = Game.fontLevelClear;
        if (!isPaused){
            pauseSkeleton.playAnimation(Constants.pauseAnimConstants.enter, 1);
        }
        else{
            pauseSkeleton.playAnimation(Constants.pauseAnimConstants.reopen, 1);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored while the countdown animation plays, so it cannot restart resume
        // mid-countdown; otherwise it acts like the resume button.
        if(pauseSkeleton.currentAnimation != PlatformService.getIdFromName("countdown")){
            pendingAction = 2;
            pauseSkeleton.playAnimation(Constants.pauseAnimConstants.resume, 1);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void update() {
        if(buttonSelector != null){
            buttonSelector.update();
        }
        if(exitRequested){
            // Act on animation finish and not the button press
            handlePendingAction();
        }else
        {
            // Recentres the skeleton every frame so the overlay follows changes in screen size.
            pauseSkeleton.skeleton.setX(GameManager.screenWidth/2);
            pauseSkeleton.skeleton.setY(GameManager.screenHeight/2);
            buttonCollision.update();
            pauseSkeleton.update();

            // Mirrors the profile settings into skeleton attachments each frame, so a change made
            // elsewhere also shows here.
            updateSoundToggle();
            updateMusicToggle();
            updateOverlay();
            updateVibrationToggle();

            if(Game.demoBuild){
                // Demo builds force the selector onto the pcBound group every frame.
                buttonSelector.selectGroup("pcBound");
            }

            boolean value = GameGDX.controllerConnected;
        }
    }

    /**
     * Action 2 returns control through exitToMenu and action 3 leaves gameplay. Action 1 leaves
     * and then opens view 499 or 510 depending on the live event, and action 6 opens view 517 with
     * a cleared view stack. Any other value, such as -999 from onEvent, does nothing.
     */
    public final void handlePendingAction(){
        if(pendingAction == 2){
            exitToMenu();
        }
        else if(pendingAction == 3){
            if(restartCount++ < 2) return;
            // Lives at zero or below are refilled before leaving, and a profile whose prologue was
            // not played is reset after exitGameplay.
            if(PlayerProfile.getLives() <= 0){
                PlayerProfile.resetLives();
            }
            ViewGameplay.checkpointInfo = null;
            ViewGameplay.exitGameplay(false);
            if(!PlayerProfile.prologuePlayed){
                PlayerProfile.resetProfile();
            }
        }else if(pendingAction == 1){
            if(restartCount++ < 2) return;
            ViewGameplay.checkpointInfo = null;
            if(PlayerProfile.getLives() <= 0){
                PlayerProfile.resetLives();
            }

            if(!PlayerProfile.prologuePlayed) {
                PlayerProfile.resetProfile();
            }

            // A valid active live event leads to view 499; otherwise the event is handed to
            // TabbedViewBase and ended before view 510 opens.
            if( LiveEventManager.isActive() && LiveEventManager.currentEvent.info.isFormatValid) {
                Game.pushView(499);
            }else {
                TabbedViewBase.setLiveEvent(LiveEventManager.currentEvent, false, false);
                LiveEventManager.endCurrent();
                Game.pushView(510);
            }

            Game.useDebugLevelSelect =false;
            CustomBulletManager.getInstance().dispose();
        }
        else if(pendingAction == 6){
            Game.useDebugLevelSelect =false;
            Game.pushView(517);
            // The recorded view stack is cleared after view 517 is pushed.
            StackOfViewsEntered.clear();
        }
    }

    public void updateOverlay() {
    }

    /**
     * Besides the music attachment, this also sets the sound toggle's state.
     */
    public void updateMusicToggle()
    {
        if(PlayerProfile.isMusicOn()){
            pauseSkeleton.skeleton.setAttachment("music", "MUSIC");
        }else{
            pauseSkeleton.skeleton.setAttachment("music", "MUSIC_off");
        }
        if(musicToggle != null)
        {
            musicToggle.state= (PlayerProfile.isMusicOn() ? 0:1 );
        }
        if(soundToggle != null)
        {
            soundToggle.state= (PlayerProfile.isSfxOn() ? 0:1 );
        }
    }

    public final void reverseAnimation(){
        // Passes -1 where the other playAnimation calls in this class pass 1.
        pauseSkeleton.playAnimation(Constants.pauseAnimConstants.reverse, -1);

    }

    public void updateSoundToggle(){
        if(PlayerProfile.isSfxOn()){
            pauseSkeleton.skeleton.setAttachment("sound", "SOUND");
        }else{
            pauseSkeleton.skeleton.setAttachment("sound", "SOUND_off");
        }
    }

    public void updateVibrationToggle(){
        // The vibration attachment follows PlayerProfile.soundEnabled, which the vibration
        // animations also flip.
        if(PlayerProfile.soundEnabled){
            pauseSkeleton.skeleton.setAttachment("vibration", "VIBRATION");
        }else{
            pauseSkeleton.skeleton.setAttachment("vibration", "VIBRATION_off");
        }
    }

    @Override
    public void onEvent(int eventID, int inputEventID, String[] args) {
        // Event 2006 queues action 6 and plays the hide animation.
        if(eventID == 2006){
            pendingAction = 6;
            pauseSkeleton.playAnimation(Constants.pauseAnimConstants.hide, 1);
        }else if(eventID == 1){
            // Events 1 and 3 play hide when inputEventID is 0. Any other input sets pendingAction
            // to -999, which handlePendingAction ignores, and plays the reverse animation.
            if(inputEventID == 0){
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.hide, 1);
            }else{
                pendingAction = -999;
                reverseAnimation();
            }
        }else if(eventID == 3){
            if(inputEventID == 0){
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.hide, 1);
            }else{
                pendingAction = -999;
                reverseAnimation();
            }
        }else if(eventID == 4){
            if( inputEventID == 0)
            {
                // Buys the in-game primary gadget only while InformationCenter reports it
                // unavailable; otherwise it shows a message built from the in-game item's amount
                // and plural name.
                if(!InformationCenter.isItemAvailable(StoreConstants.Gadgets.primary)){
                    ShopManagerV2.purchaseItem(StoreConstants.Gadgets.primary+"InGame", 100, 0);
                } else{
                    PlatformService.showMessage("Sorry.", "Maximum "+
                            InformationCenter.getItemAmount(StoreConstants.Gadgets.primary+"InGame")+ " "+InformationCenter.getPluralName(StoreConstants.Gadgets.primary+"InGame")
                            + " allowed.");
                }
            }

        }
        else if( eventID == 5)
        {
            // Buys the secondary gadget on inputEventID 0 with no availability check.
            if( inputEventID == 0) {
                ShopManagerV2.purchaseItem(StoreConstants.Gadgets.secondary, 100, 1);
            }
        }
    }

    @Override
    public void onAnimationComplete(int id) {
        if(id == Constants.pauseAnimConstants.resume){
            // Resume chains into the non-looping countdown, whose completion calls exitToMenu.
            pauseSkeleton.setAnimation(PlatformService.getIdFromName("countdown"), false);
        }else if(id == Constants.pauseAnimConstants.exit){
            exitRequested = true;
        }else if(id == Constants.pauseAnimConstants.countdown){
            exitToMenu();
        }else if(id == Constants.pauseAnimConstants.restart){
            // Restart acts as soon as its animation ends. It follows the same steps as action 3 in
            // handlePendingAction, but also sets the recorder to LevelRestart and disposes custom
            // bullets.
            if(PlayerProfile.getLives() <= 0){
                PlayerProfile.resetLives();
            }
            ViewGameplay.checkpointInfo = null;
            GameplayRecorderHandler.setState(GameplayRecorderHandler.GameplayState.LevelRestart);
            ViewGameplay.exitGameplay(false);
            if(!PlayerProfile.prologuePlayed){
                PlayerProfile.resetProfile();
            }
            CustomBulletManager.getInstance().dispose();
        }else if(id == Constants.pauseAnimConstants.musicOff || id == Constants.pauseAnimConstants.musicOn ){
            // Each setting flips only after its on/off animation ends, and then the attachment is
            // refreshed to match.
            PlayerProfile.setMusicEnabled(!PlayerProfile.isMusicOn());
            updateMusicToggle();
            MusicManager.pauseCurrent();
            refreshToggles();
        }else if(id == Constants.pauseAnimConstants.soundOff || id == Constants.pauseAnimConstants.soundOn){
            PlayerProfile.setSfxEnabled(!PlayerProfile.isSfxOn());
            updateSoundToggle();
            refreshToggles();
        }
        else if(id == Constants.pauseAnimConstants.vibrationOff || id == Constants.pauseAnimConstants.vibrationOn ){
            PlayerProfile.soundEnabled = !PlayerProfile.soundEnabled;
            updateVibrationToggle();
            refreshToggles();
        }
    }

    public final void refreshToggles(){
    }

    @Override
    public void pointerReleased(int pointer, int x, int y) {
        // Only the release chooses a button. Resume, restart and exit record pendingAction now and
        // act when their animation completes, while each toggle picks its off or on animation from
        // the current setting.
        String buttonType = buttonCollision.getHitBoxName(x, y);
        if(buttonType.equals("resume_box"))	{
            pendingAction = 2;
            pauseSkeleton.playAnimation(Constants.pauseAnimConstants.resume, 1);
        }else if(buttonType.equals("restart_box")){
            pendingAction = 3;
            pauseSkeleton.playAnimation(Constants.pauseAnimConstants.restart, 1);
        }else if(buttonType.equals("exit_box")){
            pendingAction = 1;
            pauseSkeleton.playAnimation(Constants.pauseAnimConstants.exit, 1);
        }else if (buttonType.equals("sound_box")){
            if(PlayerProfile.isSfxOn()){
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.soundOff, 1);
            }else{
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.soundOn, 1);
            }
        }else if (buttonType.equals("music_box")){
            if(PlayerProfile.isMusicOn()){
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.musicOff, 1);
            }else{
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.musicOn, 1);
            }
        }
        else if (buttonType.equals("vibration_box")){
            if(PlayerProfile.soundEnabled){
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.vibrationOff, 1);
            }else{
                pauseSkeleton.playAnimation(Constants.pauseAnimConstants.vibrationOn, 1);
            }
        }
    }

    @Override
    public void onTap(int x, int y) {

    }

}
