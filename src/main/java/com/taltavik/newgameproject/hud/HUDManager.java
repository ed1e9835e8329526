/*
 * Builds, updates, draws and routes touches for the gameplay HUD. It has three parts: a main Spine
 * skeleton whose bones anchor the cash readouts and the settings widget, a settings skeleton with
 * music, sound and vibration toggles, and, in debug mode, four buttons that add coins. All state
 * is static. loadResources must run before refreshHud, drawHud or deallocate, because they use the
 * skeletons without null checks. A tap on a toggle only starts a one-shot animation; the setting
 * flips when that animation raises its event in onAnimationEvent, which also restores a looping
 * idle. The two instances created in loadResources serve only as animation listeners.
 */
package com.taltavik.newgameproject.hud;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HUDManager implements AnimationEventListener {
    public static HUDPlayerInfo playerInfo;
    public static GUIObject add10kButton;
    public static GUIObject add100Button;
    public static GUIObject add1MButton;
    public static GUIObject add1BButton;
    public static SkeletonResources settingsResources;
    public static SpineSkeleton settingsSkeleton;
    public static CollisionSpine settingsCollision;
    public static SkeletonResources hudResources;
    public static SpineSkeleton hudSkeleton;
    public static CollisionSpine hudCollision;
    public static GameFont hudFont;
    public static Bone cashIdleBone, cashBone, settingsBone;
    /**
     * Each id is hashed once from its name. The same id is used both to play an animation and to
     * match the event or currentAnimation it produces.
     */
    public static final int enterEventId = PlatformService.stringToId("enter");
    public static final int exitEventId = PlatformService.stringToId("exit");
    public static final int openIdleEventId = PlatformService.stringToId("openIdle");
    public static final int settingEventId = PlatformService.stringToId("setting");
    public static final int musicPressEventId = PlatformService.stringToId("music_press");
    public static final int soundPressEventId = PlatformService.stringToId("sound_press");
    public static final int vibrationPressEventId = PlatformService.stringToId("vibration_Press");

    /**
     * Disposes and drops the panel. forgetPlayerInfo below drops the reference without disposing
     * it.
     */
    public static void releasePlayerInfo() {
        if (playerInfo != null) playerInfo.dispose();
        playerInfo = null;
    }

    public static void loadResources() {
        // The skeleton and its collision are each updated twice before getHeight is read. The HUD
        // is then centred horizontally with its top edge at screenTopOffset.
        hudResources = new SkeletonResources("Images/GUI/buttons/hud", 0.75f);
        hudSkeleton = new SpineSkeleton(new HUDManager(), hudResources);
        hudSkeleton.playAnimation( PlatformService.stringToId("idle"), -1);
        hudCollision = new CollisionSpine(hudSkeleton.skeleton);
        hudSkeleton.update();
        hudSkeleton.update();
        hudCollision.update();
        hudCollision.update();
        hudSkeleton.skeleton.setPosition(GameManager.screenWidth / 2.0f, hudCollision.getHeight() / 2.0f + GameManager.screenTopOffset);

        // The two cash bones go to HUDPlayerInfo. settingsBone is read on every refresh to place
        // the settings skeleton.
        cashIdleBone = hudSkeleton.skeleton.findBone("idleCash");
        cashBone = hudSkeleton.skeleton.findBone("cash");
        settingsBone = hudSkeleton.skeleton.findBone("settings");


        settingsResources = new SkeletonResources("Images/GUI/buttons/settings", 0.5f);
        settingsSkeleton = new SpineSkeleton(new HUDManager(), settingsResources);
        settingsCollision = new CollisionSpine(settingsSkeleton.skeleton);
        // The settings widget starts in the looping closed ("setting") animation.
        settingsSkeleton.setAnimation( settingEventId, true);
        BitmapCacher.loadSmallBarBitmaps();
        playerInfo = new HUDPlayerInfo(cashIdleBone, cashBone);

        // The debug buttons sit at 30% of the screen width, at 20%, 25%, 30% and 35% of the
        // height. Each is sized to its label plus 10 pixels of padding.
        add10kButton = GUIObject.createButton(567, "Add 10k", (int) (GameManager.screenWidth * 0.30f), (int) (GameManager.screenHeight * 0.25f), Bitmap.defaultFont.measureWidth("Add 10k") + 10, Bitmap.defaultFont.getLineHeight() + 10);
        add100Button = GUIObject.createButton(567, "Add 100", (int) (GameManager.screenWidth * 0.30f), (int) (GameManager.screenHeight * 0.20f), Bitmap.defaultFont.measureWidth("Add 100") + 10, Bitmap.defaultFont.getLineHeight() + 10);
        add1MButton = GUIObject.createButton(567, "Add 1M", (int) (GameManager.screenWidth * 0.30f), (int) (GameManager.screenHeight * 0.3f), Bitmap.defaultFont.measureWidth("Add 1M") + 10, Bitmap.defaultFont.getLineHeight() + 10);
        add1BButton = GUIObject.createButton(567, "Add 1B", (int) (GameManager.screenWidth * 0.30f), (int) (GameManager.screenHeight * 0.35f), Bitmap.defaultFont.measureWidth("Add 1B") + 10, Bitmap.defaultFont.getLineHeight() + 10);
    }

    /**
     * settingsBone is read before hudSkeleton.update in this method, so the settings widget
     * follows the bone's position from the HUD's previous update.
     */
    public static void refreshHud() {
        if (playerInfo != null) playerInfo.update();
        settingsSkeleton.skeleton.setPosition(settingsBone.getWorldX(), settingsBone.getWorldY());
        settingsSkeleton.update();
        settingsCollision.update();
        hudSkeleton.update();
        hudCollision.update();

        // The toggle attachments are reset from the profile on every refresh. The vibration slot
        // follows PlayerProfile.soundEnabled, the same flag that the vibration press flips.
        if (PlayerProfile.isMusicOn()) {
            settingsSkeleton.skeleton.setAttachment("music", "music");
        } else {
            settingsSkeleton.skeleton.setAttachment("music", "offMusic");
        }

        if (PlayerProfile.isSfxOn()) {
            settingsSkeleton.skeleton.setAttachment("sound", "sound");
        } else {
            settingsSkeleton.skeleton.setAttachment("sound", "offSound");
        }

        if (PlayerProfile.soundEnabled) {
            settingsSkeleton.skeleton.setAttachment("vibration", "vibration");
        } else {
            settingsSkeleton.skeleton.setAttachment("vibration", "offVibrate");
        }
    }

    public static void forgetPlayerInfo() {
        playerInfo = null;
    }

    /**
     * After this, loadResources must run again before refreshHud or drawHud is called.
     */
    public static void deallocate() {
        settingsResources.dispose();
        settingsSkeleton.deallocate();
        settingsResources =null;
        settingsSkeleton =null;
        settingsCollision =null;
        hudResources.dispose();
        hudSkeleton.deallocate();
        hudResources =null;
        hudSkeleton =null;
        if(hudFont!=null) hudFont.dispose();
        hudFont=null;

        if(playerInfo!=null) playerInfo.deallocate();
        playerInfo=null;

    }

    /**
     * The debug buttons do not consume the touch, so a tap can add coins and still fall through to
     * the checks below. The booster box opens the panel from the closed loop and closes it from
     * the open idle. In any other animation it only consumes the touch. The toggle boxes start
     * their press animation unless it is already playing. A touch inside the HUD's bounding box is
     * consumed too. The result of getCollidedBoxName is dereferenced, so it must be non-null on a
     * miss.
     */
    public static boolean handlePointerDown(int id,int x,int y){
        if(Debug.debugMode&&add10kButton!=null){
            if(add10kButton.contains(x,y)){
                SoundManager.playSound(153,false);
                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins()+10000);
            }
        }

        if(Debug.debugMode&&add100Button!=null){
            if(add100Button.contains(x,y)){
                SoundManager.playSound(153,false);
                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins()+100);
            }
        }

        if(Debug.debugMode&&add1MButton!=null){
            if(add1MButton.contains(x,y)){
                SoundManager.playSound(153,false);
                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins()+1000000);
            }
        }

        if(Debug.debugMode&&add1BButton!=null){
            if(add1BButton.contains(x,y)){
                SoundManager.playSound(153,false);
                ScoreManager.setTotalCoins(ScoreManager.getTotalCoins()+1000000000);
            }
        }
        if (settingsCollision != null) {
            String collis_id = settingsCollision.getCollidedBoxName(x, y);
            if (collis_id.equals("booster_box")) {
                Game.playSound157();
                if (settingsSkeleton.currentAnimation == settingEventId) {
                    settingsSkeleton.playAnimation( enterEventId, 1);
                } else if (settingsSkeleton.currentAnimation == openIdleEventId) {
                    settingsSkeleton.playAnimation( exitEventId, 1);
                }
                return true;
            } else if (collis_id.equals("vibrationBox")) {
                Game.playSound157();
                if (settingsSkeleton.currentAnimation != vibrationPressEventId) {
                    settingsSkeleton.setAnimation( vibrationPressEventId, false);
                }
                return true;
            } else if (collis_id.equals("soundBox")) {
                Game.playSound157();
                if (settingsSkeleton.currentAnimation != soundPressEventId) {
                    settingsSkeleton.setAnimation( soundPressEventId, false);
                }
                return true;
            } else if (collis_id.equals("musicBox")) {
                Game.playSound157();
                if (settingsSkeleton.currentAnimation != musicPressEventId) {
                    settingsSkeleton.setAnimation( musicPressEventId, false);
                }
                return true;
            }
        }
        if (hudCollision != null && hudCollision.getCollidedBoxName(x, y).equals("boundingbox")) {
            return true;
        }

        return false;
    }


    /**
     * Draws the HUD, then the settings skeleton over it, then the cash texts. The debug buttons
     * are painted without null checks, so debug mode requires loadResources to have run.
     */
    public static void drawHud(PolygonSpriteBatch polygonSpriteBatch) {
        SpineSkeleton.paint(polygonSpriteBatch, hudSkeleton.skeleton);
        SpineSkeleton.paint(polygonSpriteBatch, settingsSkeleton.skeleton);
        if(playerInfo!=null){
            playerInfo.draw(polygonSpriteBatch);
        }
        if(Debug.debugMode){
            add10kButton.paint(polygonSpriteBatch);
            add100Button.paint(polygonSpriteBatch);
            add1MButton.paint(polygonSpriteBatch);
            add1BButton.paint(polygonSpriteBatch);
        }
    }

    /**
     * Hit-tests the same boxes as handlePointerDown but has no side effects.
     */
    public static boolean isHudTouch(int id,int x,int y){
        if (hudCollision != null && hudCollision.getCollidedBoxName(x, y).equals("boundingbox")) {
            return  true;
        }
        if (settingsCollision != null) {
            String collis_id = settingsCollision.getCollidedBoxName(x, y);
            if (collis_id.equals("booster_box")) {
                return true;
            } else if (collis_id.equals("vibrationBox")) {
                return true;
            } else if (collis_id.equals("soundBox")) {
                return true;
            } else if (collis_id.equals("musicBox")) {
                return true;
            }
        }
        return false;
    }


    /**
     * enter leads to the looping open idle, and exit to the looping closed animation. Each press
     * event flips its setting and then returns to the open idle. Vibration flips
     * PlayerProfile.soundEnabled directly, while sound and music go through their setters.
     */
    @Override
    public void onAnimationEvent(int animationEventId) {
        if (animationEventId == enterEventId) {
            settingsSkeleton.setAnimation( openIdleEventId, true);
        } else if (animationEventId == exitEventId) {
            settingsSkeleton.setAnimation( settingEventId, true);
        } else if (animationEventId == vibrationPressEventId) {
            PlayerProfile.soundEnabled = !PlayerProfile.soundEnabled;
            settingsSkeleton.setAnimation( openIdleEventId, true);
        } else if (animationEventId == soundPressEventId) {
            PlayerProfile.setSfxEnabled(!PlayerProfile.isSfxOn());
            settingsSkeleton.setAnimation( openIdleEventId, true);
        } else if (animationEventId == musicPressEventId) {
            PlayerProfile.setMusicEnabled(!PlayerProfile.isMusicOn());
            settingsSkeleton.setAnimation( openIdleEventId, true);
        }
    }

    @Override
    public void onAnimationInt(int previousAnimId, int animId) {

    }

    @Override
    public void onAnimationEventData(int eventValue, float time, String name) {

    }

    public static void update() {
        refreshHud();
    }

    public static void paint(PolygonSpriteBatch polygonSpriteBatch) {
        drawHud(polygonSpriteBatch);
    }

    public static boolean onTouchDown(int id, int x, int y) {
        return handlePointerDown(id, x, y);
    }

    /**
     * A touch-up only reports whether the point lies on the HUD; it triggers no action.
     */
    public static boolean onTouchUp(int id, int x, int y) {
        return isHudTouch(id, x, y);
    }
}
