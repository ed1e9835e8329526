/*
 * Holds the game's shared graphics as public static fields and provides the methods that load,
 * free and forget them. Most loaders create an asset only while its field is null, so repeated
 * calls reuse what is already loaded; a few, such as loadCommonResources and loadPairedSkeletons,
 * build new objects on every call. Several skeleton loaders take their scale from float fields
 * that loadScaleConfig fills from a key-value file, so that method has to run first or those
 * skeletons are built with whatever the field holds, 0 by default. releaseAll disposes each loaded
 * asset and nulls its field, while resetAll only nulls references and zeroes scales without
 * disposing anything. Laser art is found by walking a folder for png files, preferring an
 * extracted bundle copy on local storage over the internal assets.
 */
package com.taltavik.newgameproject;

import b.c.a.o;
import b.c.a.q;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Deallocator;
import com.taltavik.gamemanager.FrameAnimation;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.gamemanager.permanence.BloodSplatter;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.SpriteFrame;

import java.io.IOException;

public class BitmapCacher {
    public static Bitmap cachedBitmap1;
    public static Bitmap cachedBitmap2;
    /**
     * Filled from the "vfxScaleGUI" key by loadScaleConfig; neither resetAll nor releaseAll writes
     * it, so it keeps its last value across resets.
     */
    public static float vfxScaleGUI;
    public static Bitmap cachedBitmap3;
    public static Bitmap cachedBitmap4;
    public static SkeletonResources cachedSkeleton1;
    public static Bitmap cachedBitmap5;
    public static Bitmap cachedBitmap6;
    public static SkeletonResources cachedSkeleton2;
    public static Bitmap cachedBitmap7;
    public static Bitmap cachedBitmap8;
    public static SkeletonResources cachedSkeleton3;
    public static Bitmap cachedBitmap9;
    /**
     * Loaded by loadLevelSelectSkeletons from the pallette subfolder at scale 1.0, next to
     * levelSelectSkeleton at 0.6, and freed by releaseAll; resetAll leaves it as it is.
     */
    public static SkeletonResources levelSelectPalletteSkeleton;
    public static SkeletonResources cachedSkeleton4;
    public static Bitmap cachedBitmap10;
    /**
     * Set together with pairedSkeletonFirst by loadPairedSkeletons from caller-given paths; each
     * call of that method assigns a new instance to both fields.
     */
    public static SkeletonResources pairedSkeletonSecond;
    public static SkeletonResources cachedSkeleton5;
    /**
     * Created by loadCommonResources from Images/bubbles.png each time that method runs, since it
     * has no null check for this field.
     */
    public static Bitmap bubblesBitmap;
    public static SkeletonResources pairedSkeletonFirst;
    public static SkeletonResources cachedSkeleton6;
    public static Bitmap cachedBitmap11;
    public static SkeletonResources cachedSkeleton7;
    public static SkeletonResources cachedSkeleton8;
    public static Bitmap cachedBitmap12;
    public static SkeletonResources cachedSkeleton9;
    public static SkeletonResources cachedSkeleton10;
    public static SpriteFrame[] cachedFrames1;
    /**
     * Shared by loadPlayerSkeletonWithGun and loadWaterPlayerSkeleton, which create it at scale
     * 0.1 only while it is null; loadPlayerSkeleton never touches it, and resetAll leaves it set.
     */
    public static SkeletonResources gunSkeleton;
    public static SkeletonResources cachedSkeleton11;
    public static SpriteFrame[] cachedFrames2;
    public static SkeletonResources levelSelectSkeleton;
    public static SkeletonResources cachedSkeleton12;
    public static Bitmap cachedBitmap13;
    /**
     * Acts as the loaded marker for firstGroupBitmap1 through firstGroupBitmap15:
     * disposeFirstBitmapGroup decides from this one field whether to dispose the whole group.
     */
    public static Bitmap firstGroupBitmap1;
    public static SkeletonResources cachedSkeleton13;
    public static SkeletonResources cachedSkeleton14;
    public static Bitmap firstGroupBitmap2;
    public static SkeletonResources cachedSkeleton15;
    public static Bitmap cachedBitmap14;
    public static Bitmap firstGroupBitmap3;
    public static SkeletonResources cachedSkeleton16;
    /**
     * Built by loadGameFont while bitmap packing is NONE; stays null when reading the font throws
     * IOException.
     */
    public static GameFont gameFont;
    public static Bitmap firstGroupBitmap4;
    public static SkeletonResources cachedSkeleton17;
    public static Bitmap cachedBitmap15;
    public static Bitmap firstGroupBitmap5;
    public static SkeletonResources cachedSkeleton18;
    public static Bitmap cachedBitmap16;
    public static Bitmap firstGroupBitmap6;
    public static SkeletonResources cachedSkeleton19;
    public static Bitmap cachedBitmap17;
    public static Bitmap firstGroupBitmap7;
    public static SkeletonResources cachedSkeleton20;
    public static Bitmap cachedBitmap18;
    public static Bitmap firstGroupBitmap8;
    public static SkeletonResources cachedSkeleton21;
    public static Bitmap cachedBitmap19;
    public static Bitmap firstGroupBitmap9;
    public static SkeletonResources cachedSkeleton22;
    public static Bitmap cachedBitmap20;
    public static Bitmap firstGroupBitmap10;
    public static SkeletonResources cachedSkeleton23;
    public static Bitmap cachedBitmap21;
    public static Bitmap firstGroupBitmap11;
    /**
     * Loaded by loadCoinButtonSkeleton at a fixed 0.22 scale and released by releaseAll; resetAll
     * does not clear it.
     */
    public static SkeletonResources coinButtonSkeleton;
    public static Bitmap cachedBitmap22;
    public static Bitmap firstGroupBitmap12;
    public static SkeletonResources floorUnlockedSkeleton;
    public static Bitmap cachedBitmap23;
    public static Bitmap firstGroupBitmap13;
    public static SkeletonResources tutorialHandSkeleton;
    public static SkeletonResources pauseScreenSkeleton;
    public static Bitmap firstGroupBitmap14;
    public static Bitmap cachedBitmap24;
    public static Bitmap submitBitmap;
    public static Bitmap firstGroupBitmap15;
    public static Bitmap cachedBitmap25;
    public static SkeletonResources apparelButtonSkeleton;
    public static Bitmap submitPressedBitmap;
    /**
     * Loaded marker for the second group, like firstGroupBitmap1 for the first; members 12 to 14
     * of this group may still be null while it is set.
     */
    public static Bitmap secondGroupBitmap1;
    public static Bitmap cachedBitmap26;
    public static SkeletonResources apparelPurchaseSkeleton;
    public static Bitmap closeBitmap;
    public static Bitmap secondGroupBitmap2;
    public static Bitmap cachedBitmap27;
    /**
     * Filled by whichever of loadPlayerSkeleton, loadPlayerSkeletonWithGun or
     * loadWaterPlayerSkeleton runs first while it is null; they read different skel folders for
     * the current skin, so a later call of another variant keeps the first one's data until this
     * field is cleared.
     */
    public static SkeletonResources playerSkeleton;
    public static Bitmap closePressedBitmap;
    public static Bitmap secondGroupBitmap3;
    public static Bitmap cachedBitmap28;
    public static SkeletonResources cachedSkeleton24;
    public static Bitmap rateUsBaseBitmap;
    public static Bitmap secondGroupBitmap4;
    public static Bitmap cachedBitmap29;
    public static SkeletonResources cachedSkeleton25;
    public static Bitmap reviewFullBitmap;
    public static Bitmap secondGroupBitmap5;
    public static Bitmap cachedBitmap30;
    public static SkeletonResources buttonArrowSkeleton;
    public static Bitmap reviewEmptyBitmap;
    public static Bitmap secondGroupBitmap6;
    public static Bitmap cachedBitmap31;
    public static SkeletonResources cachedSkeleton26;
    public static Bitmap cachedBitmap32;
    public static Bitmap secondGroupBitmap7;
    /**
     * Frame arrays 3 to 6 are freed in releaseAll with SpriteFrame.disposeAll, while cachedFrames1
     * and cachedFrames2 go through Disposal.dispose.
     */
    public static SpriteFrame[] cachedFrames3;
    public static SkeletonResources additiveVfxSkeleton;
    public static Bitmap cachedBitmap33;
    public static Bitmap secondGroupBitmap8;
    public static SpriteFrame[] cachedFrames4;
    public static SkeletonResources vfxSkeleton;
    public static Bitmap cachedBitmap34;
    public static Bitmap secondGroupBitmap9;
    public static SpriteFrame[] cachedFrames5;
    public static SkeletonResources cachedSkeleton27;
    public static Bitmap cachedBitmap35;
    public static Bitmap secondGroupBitmap10;
    public static Bitmap smallBarBitmap;
    /**
     * Created by loadPowerUpSkeleton at powerUpScale; loadCommonResources reaches it through that
     * method.
     */
    public static SkeletonResources powerUpSkeleton;
    public static Bitmap cachedBitmap36;
    public static Bitmap secondGroupBitmap11;
    public static Bitmap smallFillBitmap;
    public static SkeletonResources cachedSkeleton28;
    public static SpriteFrame[] cachedFrames6;
    public static Bitmap secondGroupBitmap12;
    public static Bitmap smallBarOutlineBitmap;
    public static SkeletonResources tutorialPanelSkeleton;
    /**
     * Keyed by file name without extension, the last path component of each png under
     * Images/lasers/animated; null until loadLaserAnimations runs and again after releaseAll.
     */
    public static DictionaryKeyValue<String, FrameAnimation> laserAnimations;
    public static Bitmap secondGroupBitmap13;
    public static Bitmap goldenEggBarBitmap;
    public static SkeletonResources tutorialSceneSkeleton;
    /**
     * Keyed by the full file name including its extension, unlike laserAnimations; filled in the
     * same loadLaserAnimations call and only in it.
     */
    public static DictionaryKeyValue<String, Bitmap> laserAnticipations;
    public static Bitmap secondGroupBitmap14;
    public static Bitmap goldenEggFrameBitmap;
    public static SkeletonResources groundFloorSkeleton;
    public static Bitmap cachedBitmap37;
    public static SkeletonResources cachedSkeleton29;
    public static Bitmap goldenEggFillBitmap;
    /**
     * Raw string pairs from the last file read by loadScaleConfig; null after releaseAll and an
     * empty dictionary after resetAll.
     */
    public static DictionaryKeyValue<String, String> scaleConfig;
    public static Bitmap cachedBitmap38;
    public static SkeletonResources gamePlayButtonSkeleton;
    public static Bitmap goldenEggSideFillBitmap;
    /**
     * One of the twelve floats loadScaleConfig assigns; a key absent from the file leaves the
     * previous value, which is 0 after resetAll.
     */
    public static float bulletsScale;
    public static Bitmap cachedBitmap39;
    public static Bitmap cachedBitmap40;
    public static SkeletonResources tutorialButtonSkeleton;
    public static float vfxScale;
    public static Bitmap cachedBitmap41;
    public static Bitmap cachedBitmap42;
    public static SkeletonResources goldenEggSkeleton;
    public static float powerUpScale;
    public static Bitmap cachedBitmap43;
    public static Bitmap cachedBitmap44;
    /**
     * Read once by each player skeleton loader as it builds; changing it afterwards does not
     * rescale a playerSkeleton that is already loaded.
     */
    public static float playerScale;
    public static Bitmap cachedBitmap45;
    public static Bitmap cachedBitmap46;
    /**
     * Used only when loadArmyTruckSkeleton creates the skeleton, so the value at that first call
     * is the one the skeleton keeps.
     */
    public static float armyTruckScale;
    public static Bitmap cachedBitmap47;
    public static Bitmap cachedBitmap48;
    /**
     * Passed to loadDirectionSkeleton; like the other scale fields it is zeroed by resetAll.
     */
    public static float directionScale;
    public static Bitmap cachedBitmap49;
    public static Bitmap cachedBitmap50;
    public static float directionPointerScale;
    public static Bitmap cachedBitmap51;
    public static Bitmap cachedBitmap52;
    public static float formationAttackScale;
    public static Bitmap cachedBitmap53;
    public static float tutorialSceneScale;
    public static SkeletonResources armyTruckSkeleton;
    public static Bitmap cachedBitmap54;
    public static float tutorialPanelScale;
    public static SkeletonResources directionSkeleton;
    public static Bitmap cachedBitmap55;
    /**
     * Like vfxScaleGUI, set by loadScaleConfig from its own key and left unchanged by resetAll.
     */
    public static float bulletsGUIScale;

    // Disposes the whole group only when its first bitmap is loaded.
    public static void disposeFirstBitmapGroup() {
        // Members 2 to 15 are disposed with no null check of their own, so whenever
        // firstGroupBitmap1 is set all fifteen must be set; a null member throws
        // NullPointerException partway, leaving the rest undisposed and every field still set.
        if (firstGroupBitmap1 != null) {
            firstGroupBitmap1.dispose();
            firstGroupBitmap2.dispose();
            firstGroupBitmap3.dispose();
            firstGroupBitmap4.dispose();
            firstGroupBitmap5.dispose();
            firstGroupBitmap6.dispose();
            firstGroupBitmap7.dispose();
            firstGroupBitmap8.dispose();
            firstGroupBitmap9.dispose();
            firstGroupBitmap10.dispose();
            firstGroupBitmap11.dispose();
            firstGroupBitmap12.dispose();
            firstGroupBitmap13.dispose();
            firstGroupBitmap14.dispose();
            firstGroupBitmap15.dispose();
        }
        // The fields are cleared even when nothing was disposed, so a second call finds
        // firstGroupBitmap1 null and only repeats the nulling.
        firstGroupBitmap1 = null;
        firstGroupBitmap2 = null;
        firstGroupBitmap3 = null;
        firstGroupBitmap4 = null;
        firstGroupBitmap5 = null;
        firstGroupBitmap6 = null;
        firstGroupBitmap7 = null;
        firstGroupBitmap8 = null;
        firstGroupBitmap9 = null;
        firstGroupBitmap10 = null;
        firstGroupBitmap11 = null;
        firstGroupBitmap12 = null;
        firstGroupBitmap13 = null;
        firstGroupBitmap14 = null;
        firstGroupBitmap15 = null;
    }

    // Disposes the whole group only when its first bitmap is loaded.
    public static void disposeSecondBitmapGroup() {
        // Unlike the first group, only members 2 to 11 must be non-null when secondGroupBitmap1
        // is; members 12, 13 and 14 are checked one by one and may be absent.
        if (secondGroupBitmap1 != null) {
            secondGroupBitmap1.dispose();
            secondGroupBitmap2.dispose();
            secondGroupBitmap3.dispose();
            secondGroupBitmap4.dispose();
            secondGroupBitmap5.dispose();
            secondGroupBitmap6.dispose();
            secondGroupBitmap7.dispose();
            secondGroupBitmap8.dispose();
            secondGroupBitmap9.dispose();
            secondGroupBitmap10.dispose();
            secondGroupBitmap11.dispose();
            if (secondGroupBitmap12 != null) {
                secondGroupBitmap12.dispose();
            }

            if (secondGroupBitmap13 != null) {
                secondGroupBitmap13.dispose();
            }


            if (secondGroupBitmap14 != null) {
                secondGroupBitmap14.dispose();
            }

        }
        // Nulling runs whether or not the group was disposed, so the marker field reads null
        // afterwards and a repeated call disposes nothing.
        secondGroupBitmap1 = null;
        secondGroupBitmap2 = null;
        secondGroupBitmap3 = null;
        secondGroupBitmap4 = null;
        secondGroupBitmap5 = null;
        secondGroupBitmap6 = null;
        secondGroupBitmap7 = null;
        secondGroupBitmap8 = null;
        secondGroupBitmap9 = null;
        secondGroupBitmap10 = null;
        secondGroupBitmap11 = null;
        secondGroupBitmap12 = null;
        secondGroupBitmap13 = null;
        secondGroupBitmap14 = null;


    }

    /**
     * Frees every asset this class holds that is currently loaded and nulls its field, so the
     * guarded loaders build fresh copies on their next call. The two group methods run first;
     * every later field is disposed only when non-null, so calling this on a partly loaded or
     * already released cache is allowed.
     */
    public static void releaseAll() {
        // Only the reference held by Parachute is dropped; this method calls no dispose on it.
        Parachute.bitmap = null;
        disposeSecondBitmapGroup();
        disposeFirstBitmapGroup();
        if (cachedBitmap24 != null) {
            cachedBitmap24.dispose();
        }
        cachedBitmap24 = null;

        if (cachedBitmap25 != null) {
            cachedBitmap25.dispose();
        }
        cachedBitmap25 = null;

        if (cachedBitmap26 != null) {
            cachedBitmap26.dispose();
        }
        cachedBitmap26 = null;


        if (cachedBitmap27 != null) {
            cachedBitmap27.dispose();
        }
        cachedBitmap27 = null;

        if (cachedBitmap28 != null) {
            cachedBitmap28.dispose();
        }
        cachedBitmap28 = null;

        if (cachedBitmap29 != null) {
            cachedBitmap29.dispose();
        }
        cachedBitmap29 = null;

        if (cachedBitmap30 != null) {
            cachedBitmap30.dispose();
        }
        cachedBitmap30 = null;


        if (cachedBitmap31 != null) {
            cachedBitmap31.dispose();
        }
        cachedBitmap31 = null;

        if(cachedFrames6 != null) SpriteFrame.disposeAll(cachedFrames6);
        cachedFrames6 = null;

        // goldenEggSkeleton is nulled inside the check instead of after it, which ends in the same
        // state because a null field needs no change; its four bar bitmaps are released further
        // down on their own.
        if (goldenEggSkeleton != null) {
            goldenEggSkeleton.dispose();
            goldenEggSkeleton = null;
        }

        // cachedFrames1 and cachedFrames2 are released with Disposal.dispose instead of the
        // SpriteFrame.disposeAll used for frame arrays 3 to 6.
        if (cachedFrames2 != null) Disposal.dispose(cachedFrames2);
        cachedFrames2 = null;

        if (cachedFrames1 != null) Disposal.dispose(cachedFrames1);
        cachedFrames1 = null;

        if (tutorialButtonSkeleton != null) {
            tutorialButtonSkeleton.dispose();
        }
        tutorialButtonSkeleton = null;

        if (playerSkeleton != null) {
            playerSkeleton.dispose();
        }
        playerSkeleton = null;

        if (cachedSkeleton24 != null) {
            cachedSkeleton24.dispose();
        }
        cachedSkeleton24 = null;

        if (apparelButtonSkeleton != null) {
            apparelButtonSkeleton.dispose();
        }
        apparelButtonSkeleton = null;

        if (apparelPurchaseSkeleton != null) {
            apparelPurchaseSkeleton.dispose();
        }
        apparelPurchaseSkeleton = null;


        if (cachedSkeleton7 != null) {
            cachedSkeleton7.dispose();
        }
        cachedSkeleton7 = null;

        if (cachedSkeleton25 != null) {
            cachedSkeleton25.dispose();
        }
        cachedSkeleton25 = null;


        if (buttonArrowSkeleton != null) {
            buttonArrowSkeleton.dispose();
        }
        buttonArrowSkeleton = null;

        if (floorUnlockedSkeleton != null) {
            floorUnlockedSkeleton.dispose();
        }
        floorUnlockedSkeleton = null;

        if (tutorialHandSkeleton != null) {
            tutorialHandSkeleton.dispose();
        }
        tutorialHandSkeleton = null;

        if (cachedSkeleton26 != null) {
            cachedSkeleton26.dispose();
        }
        cachedSkeleton26 = null;

        if (additiveVfxSkeleton != null) {
            additiveVfxSkeleton.dispose();
        }
        additiveVfxSkeleton = null;

        if (vfxSkeleton != null) {
            vfxSkeleton.dispose();
        }
        vfxSkeleton = null;

        if (cachedSkeleton27 != null) {
            cachedSkeleton27.dispose();
        }
        cachedSkeleton27 = null;

        if (groundFloorSkeleton != null) {
            groundFloorSkeleton.dispose();
        }
        groundFloorSkeleton = null;

        if (coinButtonSkeleton != null) {
            coinButtonSkeleton.dispose();
        }
        coinButtonSkeleton = null;

        if (cachedSkeleton28 != null) {
            cachedSkeleton28.dispose();
        }
        cachedSkeleton28 = null;

        if(cachedFrames3 != null) SpriteFrame.disposeAll(cachedFrames3);
        cachedFrames3 = null;

        if(cachedFrames4 != null) SpriteFrame.disposeAll(cachedFrames4);
        cachedFrames4 = null;

        if(cachedFrames5 != null) SpriteFrame.disposeAll(cachedFrames5);
        cachedFrames5 = null;

        if (tutorialPanelSkeleton != null) {
            tutorialPanelSkeleton.dispose();
        }
        tutorialPanelSkeleton = null;

        if (tutorialSceneSkeleton != null) {
            tutorialSceneSkeleton.dispose();
        }
        tutorialSceneSkeleton = null;

        // scaleConfig holds strings only, so it is dropped rather than disposed; the scale floats
        // copied out of it keep their values.
        scaleConfig = null;

        if (armyTruckSkeleton != null) {
            armyTruckSkeleton.dispose();
        }
        armyTruckSkeleton = null;

        if (directionSkeleton != null) {
            directionSkeleton.dispose();
        }
        directionSkeleton = null;

        if (cachedBitmap1 != null) {
            cachedBitmap1.dispose();
        }
        cachedBitmap1 = null;

        if (cachedBitmap3 != null) {
            cachedBitmap3.dispose();
        }
        cachedBitmap3 = null;

        if (cachedBitmap5 != null) {
            cachedBitmap5.dispose();
        }
        cachedBitmap5 = null;

        if (cachedBitmap7 != null) {
            cachedBitmap7.dispose();
        }
        cachedBitmap7 = null;

        if (cachedBitmap9 != null) {
            cachedBitmap9.dispose();
        }
        cachedBitmap9 = null;

        if (cachedBitmap10 != null) {
            cachedBitmap10.dispose();
        }
        cachedBitmap10 = null;

        if (bubblesBitmap != null) {
            bubblesBitmap.dispose();
        }
        bubblesBitmap = null;

        if (cachedBitmap11 != null) {
            cachedBitmap11.dispose();
        }

        cachedBitmap11 = null;

        if (cachedBitmap12 != null) {
            cachedBitmap12.dispose();
        }

        cachedBitmap12 = null;

        if (cachedBitmap13 != null) {
            cachedBitmap13.dispose();
        }
        cachedBitmap13 = null;

        if (cachedSkeleton14 != null) {
            cachedSkeleton14.dispose();
        }

        cachedSkeleton14 = null;

        if (cachedBitmap14 != null) {
            cachedBitmap14.dispose();
        }
        cachedBitmap14 = null;

        // The font is disposed like the bitmaps; loadGameFont will then build a new one on its
        // next call because the field is null.
        if (gameFont != null) {
            gameFont.dispose();
        }

        gameFont = null;

        // These four bar bitmaps are created by loadGoldenEggResources under the goldenEggSkeleton
        // check alone, so once that skeleton is null all four are rebuilt together on the next
        // load.
        if (goldenEggBarBitmap != null) {
            goldenEggBarBitmap.dispose();
        }
        goldenEggBarBitmap = null;

        if (goldenEggFrameBitmap != null) {
            goldenEggFrameBitmap.dispose();
        }
        goldenEggFrameBitmap = null;

        if (goldenEggFillBitmap != null) {
            goldenEggFillBitmap.dispose();
        }
        goldenEggFillBitmap = null;

        if (goldenEggSideFillBitmap != null) {
            goldenEggSideFillBitmap.dispose();
        }
        goldenEggSideFillBitmap = null;

        if (cachedSkeleton7 != null) {
            cachedSkeleton7.dispose();
        }
        cachedSkeleton7 = null;

        if (cachedSkeleton1 != null) {
            cachedSkeleton1.dispose();
        }
        cachedSkeleton1 = null;

        if (cachedSkeleton2 != null) {
            cachedSkeleton2.dispose();
        }
        cachedSkeleton2 = null;

        if (cachedSkeleton3 != null) {
            cachedSkeleton3.dispose();
        }
        cachedSkeleton3 = null;

        if (cachedSkeleton4 != null) {
            cachedSkeleton4.dispose();
        }
        cachedSkeleton4 = null;

        if (cachedSkeleton5 != null) {
            cachedSkeleton5.dispose();
        }
        cachedSkeleton5 = null;

        if (cachedSkeleton6 != null) {
            cachedSkeleton6.dispose();
        }
        cachedSkeleton6 = null;

        if (cachedSkeleton8 != null) {
            cachedSkeleton8.dispose();
        }
        cachedSkeleton8 = null;

        if (cachedSkeleton10 != null) {
            cachedSkeleton10.dispose();
        }
        cachedSkeleton10 = null;

        if (pairedSkeletonFirst != null) {
            pairedSkeletonFirst.dispose();
        }
        pairedSkeletonFirst = null;

        if (pairedSkeletonSecond != null) {
            pairedSkeletonSecond.dispose();
        }
        pairedSkeletonSecond = null;

        if (cachedSkeleton11 != null) {
            cachedSkeleton11.dispose();
        }
        cachedSkeleton11 = null;

        if (cachedSkeleton12 != null) {
            cachedSkeleton12.dispose();
        }
        cachedSkeleton12 = null;

        if (cachedSkeleton13 != null) {
            cachedSkeleton13.dispose();
        }
        cachedSkeleton13 = null;

        if (cachedSkeleton15 != null) {
            cachedSkeleton15.dispose();
        }
        cachedSkeleton15 = null;

        if (cachedSkeleton16 != null) {
            cachedSkeleton16.dispose();
        }
        cachedSkeleton16 = null;

        if (cachedSkeleton17 != null) {
            cachedSkeleton17.dispose();
        }
        cachedSkeleton17 = null;

        if (cachedSkeleton18 != null) {
            cachedSkeleton18.dispose();
        }
        cachedSkeleton18 = null;

        if (cachedSkeleton19 != null) {
            cachedSkeleton19.dispose();
        }
        cachedSkeleton19 = null;

        if (cachedSkeleton20 != null) {
            cachedSkeleton20.dispose();
        }
        cachedSkeleton20 = null;

        if (cachedSkeleton21 != null) {
            cachedSkeleton21.dispose();
        }
        cachedSkeleton21 = null;

        if (cachedSkeleton22 != null) {
            cachedSkeleton22.dispose();
        }
        cachedSkeleton22 = null;

        if (cachedSkeleton23 != null) {
            cachedSkeleton23.dispose();
        }
        cachedSkeleton23 = null;

        if (cachedSkeleton9 != null) {
            cachedSkeleton9.dispose();
        }
        cachedSkeleton9 = null;

        if (cachedBitmap15 != null) {
            cachedBitmap15.dispose();
        }
        cachedBitmap15 = null;

        if (cachedBitmap16 != null) {
            cachedBitmap16.dispose();
        }
        cachedBitmap16 = null;

        if (cachedBitmap17 != null) {
            cachedBitmap17.dispose();
        }
        cachedBitmap17 = null;

        if (cachedBitmap18 != null) {
            cachedBitmap18.dispose();
        }
        cachedBitmap18 = null;

        if (cachedBitmap19 != null) {
            cachedBitmap19.dispose();
        }
        cachedBitmap19 = null;

        if (cachedBitmap20 != null) {
            cachedBitmap20.dispose();
        }
        cachedBitmap20 = null;

        if (cachedBitmap21 != null) {
            cachedBitmap21.dispose();
        }
        cachedBitmap21 = null;

        if (cachedBitmap22 != null) {
            cachedBitmap22.dispose();
        }
        cachedBitmap22 = null;

        if (cachedBitmap23 != null) {
            cachedBitmap23.dispose();
        }
        cachedBitmap23 = null;

        if (pauseScreenSkeleton != null) {
            pauseScreenSkeleton.dispose();
        }
        pauseScreenSkeleton = null;

        if (submitBitmap != null) {
            submitBitmap.dispose();
        }

        submitBitmap = null;
        if (submitPressedBitmap != null) {
            submitPressedBitmap.dispose();
        }

        submitPressedBitmap = null;
        if (closeBitmap != null) {
            closeBitmap.dispose();
        }

        closeBitmap = null;
        if (closePressedBitmap != null) {
            closePressedBitmap.dispose();
        }

        closePressedBitmap = null;
        if (rateUsBaseBitmap != null) {
            rateUsBaseBitmap.dispose();
        }
        rateUsBaseBitmap = null;


        if (reviewFullBitmap != null) {
            reviewFullBitmap.dispose();
        }
        reviewFullBitmap = null;

        if (reviewEmptyBitmap != null) {
            reviewEmptyBitmap.dispose();
        }
        reviewEmptyBitmap = null;

        if (cachedBitmap32 != null) {
            cachedBitmap32.dispose();
        }
        cachedBitmap32 = null;

        if (cachedBitmap33 != null) {
            cachedBitmap33.dispose();
        }
        cachedBitmap33 = null;

        if (cachedBitmap34 != null) {
            cachedBitmap34.dispose();
        }
        cachedBitmap34 = null;

        if (cachedBitmap35 != null) {
            cachedBitmap35.dispose();
        }
        cachedBitmap35 = null;

        if (cachedBitmap36 != null) {
            cachedBitmap36.dispose();
        }
        cachedBitmap36 = null;

        if (cachedBitmap37 != null) {
            cachedBitmap37.dispose();
        }
        cachedBitmap37 = null;

        if (gunSkeleton != null) {
            gunSkeleton.dispose();
        }
        gunSkeleton = null;

        if (cachedBitmap38 != null) {
            cachedBitmap38.dispose();
        }
        cachedBitmap38 = null;

        if (cachedBitmap39 != null) {
            cachedBitmap39.dispose();
        }
        cachedBitmap39 = null;

        if (cachedBitmap41 != null) {
            cachedBitmap41.dispose();
        }
        cachedBitmap41 = null;

        if (cachedBitmap43 != null) {
            cachedBitmap43.dispose();
        }
        cachedBitmap43 = null;

        if (cachedBitmap45 != null) {
            cachedBitmap45.dispose();
        }
        cachedBitmap45 = null;

        if (cachedBitmap47 != null) {
            cachedBitmap47.dispose();
        }
        cachedBitmap47 = null;

        if (cachedBitmap49 != null) {
            cachedBitmap49.dispose();
        }
        cachedBitmap49 = null;

        if (cachedBitmap51 != null) {
            cachedBitmap51.dispose();
        }
        cachedBitmap51 = null;

        if (cachedBitmap53 != null) {
            cachedBitmap53.dispose();
        }
        cachedBitmap53 = null;

        if (cachedBitmap54 != null) {
            cachedBitmap54.dispose();
        }
        cachedBitmap54 = null;

        if (cachedBitmap55 != null) {
            cachedBitmap55.dispose();
        }
        cachedBitmap55 = null;

        if (cachedBitmap2 != null) {
            cachedBitmap2.dispose();
        }
        cachedBitmap2 = null;

        if (cachedBitmap4 != null) {
            cachedBitmap4.dispose();
        }

        cachedBitmap4 = null;
        if (cachedBitmap6 != null) {
            cachedBitmap6.dispose();
        }
        cachedBitmap6 = null;

        if (cachedBitmap8 != null) {
            cachedBitmap8.dispose();
        }
        cachedBitmap8 = null;

        if (smallBarBitmap != null) {
            smallBarBitmap.dispose();
        }
        smallBarBitmap = null;
        if (smallFillBitmap != null) {
            smallFillBitmap.dispose();
        }
        smallFillBitmap = null;

        if (smallBarOutlineBitmap != null) {
            smallBarOutlineBitmap.dispose();
        }
        smallBarOutlineBitmap = null;

        if (cachedBitmap40 != null) {
            cachedBitmap40.dispose();
        }
        cachedBitmap40 = null;

        if (cachedBitmap42 != null) {
            cachedBitmap42.dispose();
        }
        cachedBitmap42 = null;

        if (cachedBitmap44 != null) {
            cachedBitmap44.dispose();
        }
        cachedBitmap44 = null;

        if (cachedBitmap46 != null) {
            cachedBitmap46.dispose();
        }
        cachedBitmap46 = null;

        if (cachedBitmap52 != null) {
            cachedBitmap52.dispose();
        }
        cachedBitmap52 = null;

        if (cachedBitmap48 != null) {
            cachedBitmap48.dispose();
        }
        cachedBitmap48 = null;

        if (cachedBitmap50 != null) {
            cachedBitmap50.dispose();
        }
        cachedBitmap50 = null;
        if (powerUpSkeleton != null) {
            powerUpSkeleton.dispose();
        }
        powerUpSkeleton = null;

        if (gamePlayButtonSkeleton != null) {
            gamePlayButtonSkeleton.dispose();
        }
        gamePlayButtonSkeleton = null;

        // managerBoostSkeleton comes from loadCommonResources; the two wait bar bitmaps after it
        // come from loadSmallBarBitmaps, which checks only smallBarBitmap, so they are rebuilt
        // whenever smallBarBitmap is null.
        if (managerBoostSkeleton != null) {
            managerBoostSkeleton.dispose();
        }
        managerBoostSkeleton = null;

        if (waitBarBackground != null) {
            waitBarBackground.dispose();
        }
        waitBarBackground = null;

        if (waitBarFill != null) {
            waitBarFill.dispose();
        }
        waitBarFill = null;

        if (levelSelectSkeleton != null) {
            levelSelectSkeleton.dispose();
        }
        levelSelectSkeleton = null;

        if (levelSelectPalletteSkeleton != null) {
            levelSelectPalletteSkeleton.dispose();
        }
        levelSelectPalletteSkeleton = null;

        // Each animation is deallocated through its key before clear, because once the map is
        // cleared it no longer holds the values needed to reach them.
        if (laserAnimations != null) {
            Object[] keys = laserAnimations.keysArray();
            for (int i = 0; i < keys.length; i++) {
                laserAnimations.get((String) keys[i]).deallocate();
            }

            laserAnimations.clear();
            laserAnimations = null;
        }


        // The anticipation bitmaps are disposed the same way; after this block both laser maps are
        // null, so loadLaserAnimations will read the folders again on its next call.
        if (laserAnticipations != null) {
            Object[] keys = laserAnticipations.keysArray();
            for (int i = 0; i < keys.length; i++) {
                laserAnticipations.get((String) keys[i]).dispose();
            }

            laserAnticipations.clear();
            laserAnticipations = null;
        }
    }

    /**
     * Drops references and zeroes the scale floats without calling dispose on anything, so loaded
     * objects are not released by this method. Fields such as gunSkeleton, coinButtonSkeleton, the
     * laser maps, levelSelectSkeleton and the golden egg bar bitmaps are not written here at all.
     */
    public static void resetAll() {
        cachedFrames2 = null;
        cachedFrames1 = null;
        reviewEmptyBitmap = null;
        reviewFullBitmap = null;
        tutorialButtonSkeleton = null;
        rateUsBaseBitmap = null;
        submitBitmap = null;
        submitPressedBitmap = null;
        closeBitmap = null;
        closePressedBitmap = null;
        cachedBitmap47 = null;
        groundFloorSkeleton = null;
        cachedFrames3 = null;
        cachedFrames4 = null;
        cachedFrames5 = null;
        cachedBitmap31 = null;
        cachedBitmap30 = null;
        cachedBitmap27 = null;
        cachedBitmap28 = null;
        cachedBitmap29 = null;
        cachedBitmap24 = null;
        cachedBitmap25 = null;
        cachedBitmap26 = null;
        cachedFrames6 = null;
        playerSkeleton = null;
        apparelButtonSkeleton = null;
        apparelPurchaseSkeleton = null;
        cachedBitmap37 = null;
        powerUpSkeleton = null;
        goldenEggSkeleton = null;
        pairedSkeletonSecond = null;
        pairedSkeletonFirst = null;
        floorUnlockedSkeleton = null;
        tutorialHandSkeleton = null;
        buttonArrowSkeleton = null;
        cachedSkeleton25 = null;
        cachedSkeleton26 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        cachedSkeleton27 = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        scaleConfig = null;
        smallBarBitmap = null;
        smallFillBitmap = null;
        smallBarOutlineBitmap = null;
        // With the scales back at 0, a scaled loader called before the next loadScaleConfig builds
        // its skeleton at 0; for example loadArmyTruckSkeleton would then keep a skeleton of scale
        // 0 until its field is cleared.
        bulletsScale = 0;
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        armyTruckScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap3 = null;
        cachedBitmap5 = null;
        cachedBitmap7 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        bubblesBitmap = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedSkeleton14 = null;
        cachedBitmap14 = null;
        gameFont = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        cachedBitmap17 = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        cachedBitmap20 = null;
        cachedBitmap21 = null;
        cachedBitmap22 = null;
        cachedBitmap23 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0;
        tutorialPanelScale = 0;
        playerSkeleton = null;
        cachedSkeleton26 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        // scaleConfig ends as an empty dictionary rather than null, so code that reads it before
        // the next loadScaleConfig finds no keys instead of meeting a null field.
        scaleConfig = new DictionaryKeyValue<>();
        bulletsScale = 0;
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        armyTruckScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap3 = null;
        cachedBitmap5 = null;
        cachedBitmap7 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        bubblesBitmap = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedSkeleton14 = null;
        cachedBitmap14 = null;
        gameFont = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        cachedBitmap17 = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        cachedBitmap20 = null;
        cachedBitmap21 = null;
        cachedBitmap22 = null;
        cachedBitmap23 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0;
        tutorialPanelScale = 0;
        playerSkeleton = null;
        cachedSkeleton26 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        scaleConfig = new DictionaryKeyValue<>();
        bulletsScale = 0;
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        armyTruckScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap3 = null;
        cachedBitmap5 = null;
        cachedBitmap7 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        bubblesBitmap = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedSkeleton14 = null;
        cachedBitmap14 = null;
        gameFont = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        cachedBitmap17 = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        cachedBitmap20 = null;
        cachedBitmap21 = null;
        // BloodSplatter.reset is the only call to another class that resetAll makes; every other
        // step is a field assignment.
        BloodSplatter.reset();
        cachedBitmap22 = null;
        cachedBitmap23 = null;
        pauseScreenSkeleton = null;
        tutorialSceneScale = 0;
        tutorialPanelScale = 0;
        playerSkeleton = null;
        cachedSkeleton26 = null;
        additiveVfxSkeleton = null;
        vfxSkeleton = null;
        cachedSkeleton9 = null;
        tutorialPanelSkeleton = null;
        tutorialSceneSkeleton = null;
        scaleConfig = new DictionaryKeyValue<>();
        bulletsScale = 0;
        vfxScale = 0;
        powerUpScale = 0;
        playerScale = 0;
        armyTruckScale = 0;
        directionScale = 0;
        directionPointerScale = 0;
        formationAttackScale = 0;
        armyTruckSkeleton = null;
        directionSkeleton = null;
        cachedBitmap1 = null;
        cachedBitmap3 = null;
        cachedBitmap5 = null;
        cachedBitmap7 = null;
        cachedBitmap9 = null;
        cachedBitmap10 = null;
        bubblesBitmap = null;
        cachedBitmap11 = null;
        cachedBitmap12 = null;
        cachedBitmap13 = null;
        cachedSkeleton14 = null;
        cachedBitmap14 = null;
        gameFont = null;
        cachedBitmap15 = null;
        cachedBitmap16 = null;
        cachedBitmap17 = null;
        cachedBitmap18 = null;
        cachedBitmap19 = null;
        cachedBitmap20 = null;
        tutorialSceneScale = 0;
        tutorialPanelScale = 0;
        cachedBitmap21 = null;
        cachedBitmap22 = null;
        cachedBitmap23 = null;
        pauseScreenSkeleton = null;

    }

    /**
     * Both apparel skeletons use a fixed 0.5 scale, and each is created only while its own field
     * is null, so one can be reloaded without the other.
     */
    public static void loadApparelSkeletons() {
        if (apparelButtonSkeleton == null) {
            apparelButtonSkeleton = new SkeletonResources("Images/GUI/GamePlayView/ApparelButton/", 0.5f);
        }
        if (apparelPurchaseSkeleton == null) {
            apparelPurchaseSkeleton = new SkeletonResources("Images/GUI/GamePlayView/ApparelPurchase/", 0.5f);
        }
    }

    /**
     * The coin button skeleton has a fixed 0.22 scale and does not depend on loadScaleConfig.
     */
    public static void loadCoinButtonSkeleton() {
        if (coinButtonSkeleton == null) {
            coinButtonSkeleton = new SkeletonResources("Images/GUI/buttons/coins/", 0.22f);
        }
    }

    /**
     * Delegates to Deallocator.deallocate with this class object, null and true; no field of this
     * class is written directly here.
     */
    public static void deallocate() {
        Deallocator.deallocate(BitmapCacher.class, null, true);
    }

    /**
     * directionScale is read only at creation; if loadScaleConfig has not run yet, the skeleton is
     * built at 0 and kept, since later calls skip creation while the field is set.
     */
    public static void loadDirectionSkeleton() {
        if (directionSkeleton == null) {
            directionSkeleton = new SkeletonResources("Images/GameObjects/Direction/", directionScale);
        }
    }

    /**
     * goldenEggSkeleton is the only guard: when it is null the tutorial button skeleton is ensured
     * first, then the skeleton and all four bar bitmaps are created anew, replacing whatever the
     * bar fields held.
     */
    public static void loadGoldenEggResources() {
        if (goldenEggSkeleton == null) {
            loadTutorialButtonSkeleton();
            goldenEggSkeleton = new SkeletonResources("Images/GUI/buttons/popUps/goldenEgg", 0.80f);
            goldenEggBarBitmap = new Bitmap("Images/GUI/buttons/goldenEggBar/bar");
            goldenEggFrameBitmap = new Bitmap("Images/GUI/buttons/goldenEggBar/frame");
            goldenEggFillBitmap = new Bitmap("Images/GUI/buttons/goldenEggBar/fill");
            goldenEggSideFillBitmap = new Bitmap("Images/GUI/buttons/goldenEggBar/sideFill");
        }
    }

    /**
     * For a config that sets armyTruckScale to 0.4 before this runs, the skeleton is built at 0.4;
     * with no such key the field's earlier value is used.
     */
    public static void loadArmyTruckSkeleton() {
        if (armyTruckSkeleton == null) {
            armyTruckSkeleton = new SkeletonResources("Images/GameObjects/enemies/armyTruck/", armyTruckScale);
        }
    }

    /**
     * powerUpSkeleton reads powerUpScale, so loadScaleConfig should run before this; the two VFX
     * skeletons use a fixed 1.0. The three loaders at the top are guarded, while bubblesBitmap and
     * the six skeletons in the NONE section are assigned on every call.
     */
    public static void loadCommonResources() {
        // Both VFX loaders create their skeleton only while its field is null, so repeated calls
        // of loadCommonResources keep the first ones.
        loadVfxSkeleton(false);
        loadAdditiveVfxSkeleton(false);
        loadPowerUpSkeleton();
        bubblesBitmap = new Bitmap("Images/bubbles.png");
        // loadCommonExtras and the six skeletons below are built with packing NONE, until
        // restorePacking.
        Bitmap.setPacking(Bitmap.Packing.NONE);
        loadCommonExtras();
        buttonArrowSkeleton = new SkeletonResources("Images/GUI/GamePlayView/ButtonArrow/", 1.0f);
        floorUnlockedSkeleton = new SkeletonResources("Images/GameObjects/FloorUnlocked/", 1.0f);
        tutorialHandSkeleton = new SkeletonResources("Images/GameObjects/TutorialHand/", 1.0f);
        groundFloorSkeleton = new SkeletonResources("Images/GameObjects/GroundFloor", 0.63f);
        gamePlayButtonSkeleton = new SkeletonResources("Images/GUI/GamePlayView/button", 0.63f);
        managerBoostSkeleton = new SkeletonResources("Images/GameObjects/ManagerBoost/", 1.0f);
        Bitmap.restorePacking();
    }

    /**
     * Packing is switched before the null check, so it is set and restored even when the font is
     * already loaded.
     */
    public static void loadGameFont() {
        Bitmap.setPacking(Bitmap.Packing.NONE);

        try {
            if (gameFont == null) {
                gameFont = new GameFont("fonts/white/White");
            }
        } catch (IOException e) {
            // On IOException the trace is printed and gameFont stays null, so a later call tries
            // again; restorePacking still runs because it follows the try block.
            e.printStackTrace();
        }
        Bitmap.restorePacking();
    }

    /**
     * All five bar bitmaps, the two wait bar images included, are created together under the
     * single smallBarBitmap check.
     */
    public static void loadSmallBarBitmaps() {
        if (smallBarBitmap == null) {
            smallBarBitmap = new Bitmap("Images/GUI/GamePlayView/Bar/smallBar.png");
            smallFillBitmap = new Bitmap("Images/GUI/GamePlayView/Bar/smallFill.png");
            smallBarOutlineBitmap = new Bitmap("Images/GUI/GamePlayView/Bar/smallBar_outline.png");
            waitBarBackground = new Bitmap("Images/GUI/GamePlayView/Bar/waitBar.png");
            waitBarFill = new Bitmap("Images/GUI/GamePlayView/Bar/waitBarFill.png");
        }
    }

    /**
     * Builds both laser maps once; a second call finds laserAnimations set and returns without
     * reading any file or folder.
     */
    public static void loadLaserAnimations() {
        if (laserAnimations == null) {
            laserAnimations = new DictionaryKeyValue<>();
            // Maps an animation name to its frame speed as text, read from a CSV key-value file;
            // names absent from it fall back to the default speed below.
            DictionaryKeyValue<String, String> configDict = LoadResources.readKeyValueFile("Configs/GameObjects/Bullets/laserAnimSpeeds.csv");
            ArrayList<String> paths = new ArrayList<>();
            // true strips the extension, so each collected path, and the key taken from it, lacks
            // .png.
            collectImagePaths("Images/lasers/animated", paths, true);

            for (int i = 0; i < paths.size(); i++) {
                // Created before its frames load; if loading throws IOException this instance is
                // dropped and no entry is stored for that path, while the loop goes on with the
                // next one.
                FrameAnimation anim = new FrameAnimation(null);
                try {
                    SpriteFrame[] frames = SpriteFrame.loadFrames(paths.get(i));
                    for (int j = 0; j < frames.length; j++) {
                        frames[j].image.setMode(1, 0);
                    }

                    // The key is the last path component: for a path ending in red/beam the key is
                    // beam. The speed is 150 unless the CSV has that key, so an entry beam with 80
                    // gives 80; a non-integer entry makes parseInt throw NumberFormatException,
                    // which the IOException catch does not take.
                    String[] pathComponents = paths.get(i).split("/");
                    int speed = 150;
                    if (configDict.get(pathComponents[pathComponents.length - 1]) != null) {
                        speed = Integer.parseInt(configDict.get(pathComponents[pathComponents.length - 1]));
                    }

                    anim.setFrames(frames, speed);
                    laserAnimations.put(pathComponents[pathComponents.length - 1], anim);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            laserAnticipations = new DictionaryKeyValue<>();
            paths = new ArrayList<>();
            // false keeps the extension here, so for a file glow.png the key is glow.png, unlike
            // the extensionless keys of laserAnimations.
            collectImagePaths("Images/lasers/anticipations", paths, false);
            for (int i = 0; i < paths.size(); i++) {
                String[] pathComponents = paths.get(i).split("/");
                // There is no try block in this loop, so one bitmap that fails to load stops the
                // loop and leaves the remaining anticipations out of the map.
                laserAnticipations.put(pathComponents[pathComponents.length - 1], new Bitmap(paths.get(i)));
            }
        }
    }

    /**
     * levelSelectSkeleton is built at 0.6 and the pallette skeleton at 1.0; neither depends on
     * loadScaleConfig.
     */
    public static void loadLevelSelectSkeletons() {
        // Each skeleton is created only while its field is null, so a repeated call keeps the
        // loaded ones.
        if (levelSelectSkeleton == null) {
            levelSelectSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect", 0.6f);
        }
        if (levelSelectPalletteSkeleton == null) {
            levelSelectPalletteSkeleton = new SkeletonResources("Images/GUI/viewLevelSelect/pallette", 1.0f);
        }
    }

    /**
     * Fixed scale 1.0; the skeleton is released by releaseAll and its reference dropped by
     * resetAll.
     */
    public static void loadPauseScreenSkeleton() {
        if (pauseScreenSkeleton == null) {
            pauseScreenSkeleton = new SkeletonResources("Images/GUI/PauseScreen/skeleton/", 1.0f);
        }
    }

    /**
     * Builds the player from the skel file in the skin's max_air folder and the skin's shared
     * skeleton.atlas, then ensures the gun skeleton.
     */
    public static void loadPlayerSkeletonWithGun() {

        if (playerSkeleton == null) {
            Debug.log("Loading loadPlayerSkeleton");
            // playerScale is copied when building starts, so the skeleton keeps that scale even if
            // loadScaleConfig changes the field later.
            final float playerScaleLocal = playerScale;
            // PlayerProfile.getSkinName picks the folder; a skin change does not replace a
            // playerSkeleton that is already loaded, because this block runs only while the field
            // is null.
            final String path = "Images/GameObjects/Player/Skin/" + PlayerProfile.getSkinName() + "/skel/max_air/";
            // When the skel file is missing, the method returns before loading the atlas or
            // building the player or gun skeleton. playerSkeleton stays null, so the next call
            // tries again.
            if (AssetsBundleManager.isMissing(path + "/skeleton.skel")) return;
            // The atlas sits directly in the skin folder while the skel file comes from the
            // variant subfolder, so all three player loaders use one atlas per skin.
            final TextureAtlas atlas = Bitmap.loadAtlas("Images/GameObjects/Player/Skin/" + PlayerProfile.getSkinName() + "/skeleton.atlas");
            final o skeletonJson = new o(atlas);
            skeletonJson.setScale(playerScaleLocal);
            // The skel file handle comes from AssetsBundleManager, the same source the isMissing
            // check above consulted for that path.
            final q skeletonData = skeletonJson.a(AssetsBundleManager.getFileHandle(path + "/skeleton.skel"));
            playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }
        // This check sits outside the player block, so the gun still loads when playerSkeleton was
        // already set by an earlier call.
        if (gunSkeleton == null) {
            gunSkeleton = new SkeletonResources("Images/GameObjects/Player/guns/animated/CR_Gun", 0.1f);
        }
    }
    /**
     * Same steps as loadPlayerSkeletonWithGun, but the skel file sits directly in the skin folder
     * and no gun skeleton is loaded.
     */
    public static void loadPlayerSkeleton() {

        if(playerSkeleton == null) {
            Debug.log("Loading loadPlayerSkeleton");
            final float playerScaleLocal = playerScale;
            final String path = "Images/GameObjects/Player/Skin/" + PlayerProfile.getSkinName() + "/" ;
            // A missing skel file returns with playerSkeleton still null, so the next call checks
            // the file again.
            if (AssetsBundleManager.isMissing(path + "/skeleton.skel")) return;
            final TextureAtlas atlas = Bitmap.loadAtlas("Images/GameObjects/Player/Skin/" + PlayerProfile.getSkinName() + "/skeleton.atlas");
            final o skeletonJson = new o(atlas);
            skeletonJson.setScale(playerScaleLocal);
            final q skeletonData = skeletonJson.a(AssetsBundleManager.getFileHandle(path + "/skeleton.skel"));
            playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }
    }
    /**
     * Same as loadPlayerSkeletonWithGun but reads the max_water skel folder; if another variant
     * has already filled playerSkeleton, that one is kept and only the gun is ensured.
     */
    public static void loadWaterPlayerSkeleton() {
        if(playerSkeleton == null) {
            Debug.log("Loading loadPlayerSkeleton");
            final float playerScaleLocal = playerScale;
            final String path = "Images/GameObjects/Player/Skin/" + PlayerProfile.getSkinName() + "/skel/max_water/";
            if (AssetsBundleManager.isMissing(path + "/skeleton.skel")) return;
            final TextureAtlas atlas = Bitmap.loadAtlas("Images/GameObjects/Player/Skin/" + PlayerProfile.getSkinName() + "/skeleton.atlas");
            final o skeletonJson = new o(atlas);
            skeletonJson.setScale(playerScaleLocal);
            final q skeletonData = skeletonJson.a(AssetsBundleManager.getFileHandle(path + "/skeleton.skel"));
            playerSkeleton = new SkeletonResources(atlas, skeletonData);
        }
        // As in the air variant, the gun loads at 0.1 whenever its field is null, independent of
        // the player block.
        if (gunSkeleton == null) {
            gunSkeleton = new SkeletonResources("Images/GameObjects/Player/guns/animated/CR_Gun", 0.1f);
        }
    }

    /**
     * powerUpScale is read only here at creation, so it must be set by loadScaleConfig before the
     * first call to take effect.
     */
    public static void loadPowerUpSkeleton() {
        if (powerUpSkeleton == null) {
            powerUpSkeleton = new SkeletonResources("Images/GameObjects/PowerUp/", powerUpScale);
        }
    }

    /**
     * Each image is created only while its field is null; the pressed images are tied to their
     * normal ones, so submitPressedBitmap and closePressedBitmap are created only together with
     * submitBitmap and closeBitmap.
     */
    public static void loadRateUsBitmaps() {
        if (reviewEmptyBitmap == null) {
            reviewEmptyBitmap = new Bitmap("Images/GUI/rateUs/reviewEmpty.png");
        }
        if (reviewFullBitmap == null) {
            reviewFullBitmap = new Bitmap("Images/GUI/rateUs/reviewFull.png");
        }
        if (rateUsBaseBitmap == null) {
            rateUsBaseBitmap = new Bitmap("Images/GUI/rateUs/base.png");
        }
        if (submitBitmap == null) {
            submitBitmap = new Bitmap("Images/GUI/rateUs/submit.png");
            submitPressedBitmap = new Bitmap("Images/GUI/rateUs/submitPressed.png");
        }
        if (closeBitmap == null) {
            closeBitmap = new Bitmap("Images/GUI/rateUs/close.png");
            closePressedBitmap = new Bitmap("Images/GUI/rateUs/closePressed.png");
        }
    }

    /**
     * Also called by loadGoldenEggResources, so the button is present whenever the golden egg
     * resources are built.
     */
    public static void loadTutorialButtonSkeleton() {
        if (tutorialButtonSkeleton == null) {
            tutorialButtonSkeleton = new SkeletonResources("Images/GUI/buttons/tutorial", 1.0f);
        }
    }

    /**
     * tutorialPanelScale comes from loadScaleConfig; a panel loaded before that uses the field's
     * value at that time and keeps it.
     */
    public static void loadTutorialPanelSkeleton() {
        if (tutorialPanelSkeleton == null) {
            tutorialPanelSkeleton = new SkeletonResources("Images/GUI/Tutorial/Panel/", tutorialPanelScale);
        }
    }

    /**
     * tutorialSceneScale is read only at creation, with the same ordering rule as the panel
     * skeleton.
     */
    public static void loadTutorialSceneSkeleton() {
        if (tutorialSceneSkeleton == null) {
            tutorialSceneSkeleton = new SkeletonResources("Images/GUI/Tutorial/Scene/", tutorialSceneScale);
        }
    }

    /**
     * Creates the VFX skeleton at a fixed 1.0 only while the field is null; the packing switch
     * that follows is undone on the very next line with nothing loaded in between.
     */
    public static void loadVfxSkeleton(boolean forceLoad) {
        if (vfxSkeleton == null) {
            vfxSkeleton = new SkeletonResources("Images/GameObjects/VFX/", 1.0f);
        }
        Bitmap.setPacking(Bitmap.Packing.NONE);
        Bitmap.restorePacking();
    }

    /**
     * If assets_bundles_extracted/<path> exists on local storage, that copy is walked; otherwise
     * the internal asset folder is. For Images/lasers/animated it first checks
     * assets_bundles_extracted/Images/lasers/animated. Paths found in the local copy carry that
     * prefix, which does not change the laser map keys because those use only the last component.
     */
    public static boolean collectImagePaths(String path, ArrayList<String> filePaths, boolean removeExtension) {
        if (Gdx.files.local("assets_bundles_extracted/" + path).exists()) {
            collectPngFiles(Gdx.files.local("assets_bundles_extracted/" + path), filePaths, removeExtension);
        } else {
            collectPngFiles(Gdx.files.internal(path), filePaths, removeExtension);
        }
        // The result is false in both branches; callers get their data only through filePaths.
        return false;
    }

    /**
     * Appends to filePaths rather than replacing its contents, so a caller passing a non-empty
     * list keeps its earlier entries ahead of the new ones.
     */
    public static void collectPngFiles(FileHandle directory, ArrayList<String> filePaths, boolean removeExtension) {
        // Entries for which isDirectory() is true are searched recursively. Paths are appended in the order
        // list() returns them, and that order decides which entry wins when two share a key.
        FileHandle[] files = directory.list();
        for (FileHandle file : files) {
            if (file.isDirectory()) {
                collectPngFiles(file, filePaths, removeExtension);
            } else {
                // An entry is kept when the text of extension() contains "png" anywhere, not only at its
                // end.
                if (file.extension().contains("png")) {
                    // pathWithoutExtension drops the text from the last dot in the name, so
                    // a/b/beam.png becomes a/b/beam.
                    if (removeExtension) {
                        filePaths.add(file.pathWithoutExtension());
                    } else {
                        filePaths.add(file.path());
                    }

                }
            }
        }
    }

    /**
     * Replaces scaleConfig with the file's pairs and copies twelve known keys into the scale
     * floats; a key absent from the file leaves its float unchanged. A file entry playerScale with
     * 0.75 makes playerScale 0.75f, used by any player loader that runs afterwards.
     */
    public static void loadScaleConfig(String configFilePath) {
        scaleConfig = LoadResources.readKeyValueFile(configFilePath);
        if (scaleConfig.containsKey("tutorialSceneScale")) {
            tutorialSceneScale = Float.parseFloat(scaleConfig.get("tutorialSceneScale"));
        }
        if (scaleConfig.containsKey("tutorialPanelScale")) {
            tutorialPanelScale = Float.parseFloat(scaleConfig.get("tutorialPanelScale"));
        }
        if (scaleConfig.containsKey("watchScale")) {
            // Values under keys that have no field here are parsed and the result discarded; a
            // non-numeric value under any of them still makes Float.parseFloat throw
            // NumberFormatException and ends the method before later keys are read.
            Float.parseFloat(scaleConfig.get("watchScale"));
        }

        if (scaleConfig.containsKey("bigGuyScale")) {
            Float.parseFloat(scaleConfig.get("bigGuyScale"));
        }

        if (scaleConfig.containsKey("fatGuyScale")) {
            Float.parseFloat(scaleConfig.get("fatGuyScale"));
        }

        if (scaleConfig.containsKey("smallGuyScale")) {
            Float.parseFloat(scaleConfig.get("smallGuyScale"));
        }

        if (scaleConfig.containsKey("humanTurretScale")) {
            Float.parseFloat(scaleConfig.get("humanTurretScale"));
        }

        if (scaleConfig.containsKey("bombThrowerPlane")) {
            Float.parseFloat(scaleConfig.get("bombThrowerPlane"));
        }

        if (scaleConfig.containsKey("smasherPlane")) {
            Float.parseFloat(scaleConfig.get("smasherPlane"));
        }

        if (scaleConfig.containsKey("flyingBot1Scale")) {
            Float.parseFloat(scaleConfig.get("flyingBot1Scale"));
        }

        if (scaleConfig.containsKey("flyingBot2Scale")) {
            Float.parseFloat(scaleConfig.get("flyingBot2Scale"));
        }

        if (scaleConfig.containsKey("wallTurretScale")) {
            Float.parseFloat(scaleConfig.get("wallTurretScale"));
        }

        if (scaleConfig.containsKey("tank1Scale")) {
            Float.parseFloat(scaleConfig.get("tank1Scale"));
        }

        if (scaleConfig.containsKey("tank2Scale")) {
            Float.parseFloat(scaleConfig.get("tank2Scale"));
        }

        if (scaleConfig.containsKey("tank3Scale")) {
            Float.parseFloat(scaleConfig.get("tank3Scale"));
        }

        if (scaleConfig.containsKey("tank4Scale")) {
            Float.parseFloat(scaleConfig.get("tank4Scale"));
        }

        if (scaleConfig.containsKey("tank5Scale")) {
            Float.parseFloat(scaleConfig.get("tank5Scale"));
        }

        // bulletsScale is one of the few values stored; the other readers of the file can still
        // get any key from scaleConfig itself.
        if (scaleConfig.containsKey("bulletsScale")) {
            bulletsScale = Float.parseFloat(scaleConfig.get("bulletsScale"));
        }

        if (scaleConfig.containsKey("powerUpGUIScale")) {
            Float.parseFloat(scaleConfig.get("powerUpGUIScale"));
        }

        if (scaleConfig.containsKey("shotGunBulletScale")) {
            Float.parseFloat(scaleConfig.get("shotGunBulletScale"));
        }

        if (scaleConfig.containsKey("bulletsGUIScale")) {
            bulletsGUIScale = Float.parseFloat(scaleConfig.get("bulletsGUIScale"));
        }

        if (scaleConfig.containsKey("vfxScaleGUI")) {
            vfxScaleGUI = Float.parseFloat(scaleConfig.get("vfxScaleGUI"));
        }

        if (scaleConfig.containsKey("formationBlastScale")) {
            Float.parseFloat(scaleConfig.get("formationBlastScale"));
        }

        if (scaleConfig.containsKey("policeJeepScale")) {
            Float.parseFloat(scaleConfig.get("policeJeepScale"));
        }

        if (scaleConfig.containsKey("truckScale")) {
            Float.parseFloat(scaleConfig.get("truckScale"));
        }

        if (scaleConfig.containsKey("waveCompleteScale")) {
            Float.parseFloat(scaleConfig.get("waveCompleteScale"));
        }

        // armyTruckScale set here reaches loadArmyTruckSkeleton only if that runs after this
        // method and while its field is null.
        if (scaleConfig.containsKey("armyTruckScale")) {
            armyTruckScale = Float.parseFloat(scaleConfig.get("armyTruckScale"));
        }

        if (scaleConfig.containsKey("helicopterScale")) {
            Float.parseFloat(scaleConfig.get("helicopterScale"));
        }

        if (scaleConfig.containsKey("smallBugBotScale")) {
            Float.parseFloat(scaleConfig.get("smallBugBotScale"));
        }

        if (scaleConfig.containsKey("robotWithShieldScale")) {
            Float.parseFloat(scaleConfig.get("robotWithShieldScale"));
        }

        if (scaleConfig.containsKey("jellyFishScale")) {
            Float.parseFloat(scaleConfig.get("jellyFishScale"));
        }

        if (scaleConfig.containsKey("submarine1Scale")) {
            Float.parseFloat(scaleConfig.get("submarine1Scale"));
        }

        if (scaleConfig.containsKey("submarine2Scale")) {
            Float.parseFloat(scaleConfig.get("submarine2Scale"));
        }

        if (scaleConfig.containsKey("submarine3Scale")) {
            Float.parseFloat(scaleConfig.get("submarine3Scale"));
        }

        if (scaleConfig.containsKey("vfxScale")) {
            vfxScale = Float.parseFloat(scaleConfig.get("vfxScale"));
        }

        if (scaleConfig.containsKey("waterMineScale")) {
            Float.parseFloat(scaleConfig.get("waterMineScale"));
        }

        if (scaleConfig.containsKey("sensorBombScale")) {
            Float.parseFloat(scaleConfig.get("sensorBombScale"));
        }

        if (scaleConfig.containsKey("bugBossScale")) {
            Float.parseFloat(scaleConfig.get("bugBossScale"));
        }

        if (scaleConfig.containsKey("jumBossScale")) {
            Float.parseFloat(scaleConfig.get("jumBossScale"));
        }

        if (scaleConfig.containsKey("jumBossWaveScale")) {
            Float.parseFloat(scaleConfig.get("jumBossWaveScale"));
        }

        if (scaleConfig.containsKey("ninjaRoboScale")) {
            Float.parseFloat(scaleConfig.get("ninjaRoboScale"));
        }

        if (scaleConfig.containsKey("motherSpawnerBossScale")) {
            Float.parseFloat(scaleConfig.get("motherSpawnerBossScale"));
        }

        if (scaleConfig.containsKey("parachuteScale")) {
            Float.parseFloat(scaleConfig.get("parachuteScale"));
        }

        // playerScale feeds all three player skeleton loaders, each copying it when it builds.
        if (scaleConfig.containsKey("playerScale")) {
            playerScale = Float.parseFloat(scaleConfig.get("playerScale"));
        }

        if (scaleConfig.containsKey("powerUpScale")) {
            powerUpScale = Float.parseFloat(scaleConfig.get("powerUpScale"));
        }

        if (scaleConfig.containsKey("mothertankBossScale")) {
            Float.parseFloat(scaleConfig.get("mothertankBossScale"));
        }

        if (scaleConfig.containsKey("aerialAI")) {
            Float.parseFloat(scaleConfig.get("aerialAI"));
        }

        if (scaleConfig.containsKey("motherbotScale")) {
            Float.parseFloat(scaleConfig.get("motherbotScale"));
        }

        if (scaleConfig.containsKey("runningBombScale")) {
            Float.parseFloat(scaleConfig.get("runningBombScale"));
        }

        if (scaleConfig.containsKey("runningBombScale")) {
            Float.parseFloat(scaleConfig.get("runningBombScale"));
        }

        if (scaleConfig.containsKey("antBossScale")) {
            Float.parseFloat(scaleConfig.get("antBossScale"));
        }

        if (scaleConfig.containsKey("smasherScale")) {
            Float.parseFloat(scaleConfig.get("smasherScale"));
        }

        if (scaleConfig.containsKey("airStrikePlaneScale")) {
            Float.parseFloat(scaleConfig.get("airStrikePlaneScale"));
        }

        if (scaleConfig.containsKey("explosiveObjectScale")) {
            Float.parseFloat(scaleConfig.get("explosiveObjectScale"));
        }

        if (scaleConfig.containsKey("formationAttackScale")) {
            formationAttackScale = Float.parseFloat(scaleConfig.get("formationAttackScale"));
        }

        if (scaleConfig.containsKey("playerDrone")) {
            Float.parseFloat(scaleConfig.get("playerDrone"));
        }

        if (scaleConfig.containsKey("dancingBotScale")) {
            Float.parseFloat(scaleConfig.get("dancingBotScale"));
        }

        if (scaleConfig.containsKey("switchScale")) {
            Float.parseFloat(scaleConfig.get("switchScale"));
        }

        if (scaleConfig.containsKey("crawlerScale")) {
            Float.parseFloat(scaleConfig.get("crawlerScale"));
        }

        // directionScale and directionPointerScale are read from separate keys; only
        // directionScale is used by a loader in this class.
        if (scaleConfig.containsKey("directionScale")) {
            directionScale = Float.parseFloat(scaleConfig.get("directionScale"));
        }

        if (scaleConfig.containsKey("wallCrawlerBossScale")) {
            Float.parseFloat(scaleConfig.get("wallCrawlerBossScale"));
        }

        if (scaleConfig.containsKey("ariesBossScale")) {
            Float.parseFloat(scaleConfig.get("ariesBossScale"));
        }

        if (scaleConfig.containsKey("scorpioBossScale")) {
            Float.parseFloat(scaleConfig.get("scorpioBossScale"));
        }

        if (scaleConfig.containsKey("sagittariusBossScale")) {
            Float.parseFloat(scaleConfig.get("sagittariusBossScale"));
        }

        if (scaleConfig.containsKey("geminiBossScale")) {
            Float.parseFloat(scaleConfig.get("geminiBossScale"));
        }

        if (scaleConfig.containsKey("zodiacBossScale")) {
            Float.parseFloat(scaleConfig.get("zodiacBossScale"));
        }

        if (scaleConfig.containsKey("wallMachineBossScale")) {
            Float.parseFloat(scaleConfig.get("wallMachineBossScale"));
        }

        if (scaleConfig.containsKey("wallMachineBossSpawnerScale")) {
            Float.parseFloat(scaleConfig.get("wallMachineBossSpawnerScale"));
        }

        if (scaleConfig.containsKey("wallMachineBossWeakSpotScale")) {
            Float.parseFloat(scaleConfig.get("wallMachineBossWeakSpotScale"));
        }

        if (scaleConfig.containsKey("komodoBossScale")) {
            Float.parseFloat(scaleConfig.get("komodoBossScale"));
        }

        if (scaleConfig.containsKey("komodoBossScale")) {
            Float.parseFloat(scaleConfig.get("komodoBossScale"));
        }

        if (scaleConfig.containsKey("giantRoboBossScale")) {
            Float.parseFloat(scaleConfig.get("giantRoboBossScale"));
        }

        if (scaleConfig.containsKey("laserNodeScale")) {
            Float.parseFloat(scaleConfig.get("laserNodeScale"));
        }

        if (scaleConfig.containsKey("platformScale")) {
            Float.parseFloat(scaleConfig.get("platformScale"));
        }

        if (scaleConfig.containsKey("collapsingPlatformScale")) {
            Float.parseFloat(scaleConfig.get("collapsingPlatformScale"));
        }

        if (scaleConfig.containsKey("raftPlatformScale")) {
            Float.parseFloat(scaleConfig.get("raftPlatformScale"));
        }

        if (scaleConfig.containsKey("machineGunScale")) {
            Float.parseFloat(scaleConfig.get("machineGunScale"));
        }

        if (scaleConfig.containsKey("crawlerBotScale")) {
            Float.parseFloat(scaleConfig.get("crawlerBotScale"));
        }

        if (scaleConfig.containsKey("directionPointerScale")) {
            directionPointerScale = Float.parseFloat(scaleConfig.get("directionPointerScale"));
        }

        if (scaleConfig.containsKey("dropPodScale")) {
            Float.parseFloat(scaleConfig.get("dropPodScale"));
        }

        if (scaleConfig.containsKey("bombSiteScale")) {
            Float.parseFloat(scaleConfig.get("bombSiteScale"));
        }
    }

    /**
     * Builds a new skeleton for the given skin tone on each call and stores it in no field, so
     * releaseAll and resetAll never reach it. The atlas comes from the tone's folder while every
     * tone shares the skel file at Images/Character/skeleton.skel.
     */
    public static SkeletonResources createSkinSkeleton(ApparelManager.SKIN_TONE skinTone, float scale) {
        final TextureAtlas atlas = Bitmap.loadAtlas(ApparelManager.getSkinFolder(skinTone) +"/skeleton.atlas");
        final o skeletonJson = new o(atlas);
        skeletonJson.setScale(scale);
        final q skeletonData = skeletonJson.a(AssetsBundleManager.getFileHandle("Images/Character/skeleton.skel"));
        return new SkeletonResources(atlas, skeletonData);
    }

    /**
     * Fixed scale 1.0, created only while the field is null, like loadVfxSkeleton.
     */
    public static void loadAdditiveVfxSkeleton(boolean forceLoad) {
        if (additiveVfxSkeleton == null) {
            additiveVfxSkeleton = new SkeletonResources("Images/GameObjects/AdditiveVFX/", 1.0f);
        }
    }

    public static void loadOptionalResources(boolean enabled) {
    }

    /**
     * No null check: each call builds both skeletons at scale 1.0 from the given paths and assigns
     * them, replacing the earlier references.
     */
    public static void loadPairedSkeletons(String path1, String path2) {
        pairedSkeletonFirst = new SkeletonResources(path1, 1.0f);
        pairedSkeletonSecond = new SkeletonResources(path2, 1.0f);
    }

    public static void loadCommonExtras() {
    }

    public static void unusedLoadHookOne() {
    }

    public static void unusedLoadHookTwo() {
    }

    public static void unusedLoadHookThree() {
    }

    public static void unusedLoadHookFour() {
    }

    public static Bitmap hpBarBackground;
    public static Bitmap hpBarFill;
    public static Bitmap hpBarFrame;
    public static Bitmap hpCountBadge;
    public static Bitmap hpIconBackground;
    public static Bitmap hpIconFrame;
    public static Bitmap hpIconGlow;
    public static Bitmap cookTimerBack;
    public static Bitmap cookTimerRing;
    public static Bitmap cookTimerTop;
    public static Bitmap burnTimerBack;
    public static Bitmap burnTimerRing;
    public static Bitmap burnTimerTop;
    /**
     * Created under smallBarBitmap's check in loadSmallBarBitmaps, released by releaseAll, and not
     * written by resetAll.
     */
    public static Bitmap waitBarBackground;
    public static Bitmap waitBarFill;
    public static SpriteFrame[] confettiFrames1;
    public static SpriteFrame[] confettiFrames2;
    public static SpriteFrame[] confettiFrames3;
    public static SpriteFrame[] particleFrames;
    public static SpriteFrame[] trailFrames;
    public static SkeletonResources fireVFXResources;
    public static SkeletonResources levelClearResources;
    /**
     * Created in loadCommonResources while packing is NONE, on every call of that method.
     */
    public static SkeletonResources managerBoostSkeleton;
    public static SkeletonResources smokeTrailSkeleton;
    /**
     * Set by loadShakeSkeleton; neither releaseAll nor resetAll writes this field, so once loaded
     * it stays.
     */
    public static SkeletonResources shakeSkeletonData;

    /**
     * Returns what createSkinSkeleton builds; the skeleton is a new instance each time and is not
     * cached.
     */
    public static SkeletonResources loadModel(ApparelManager.SKIN_TONE skinTone, float scale) {
        return createSkinSkeleton(skinTone, scale);
    }

    public static void setModelLoading(boolean loading) {
    }

    public static void setApparelLoading(boolean loading) {
    }

    /**
     * Runs loadCommonResources, including its ordering need on powerUpScale.
     */
    public static void loadCommon() {
        loadCommonResources();
    }

    /**
     * Runs loadLevelSelectSkeletons, which reuses skeletons already loaded.
     */
    public static void loadLevelSelect() {
        loadLevelSelectSkeletons();
    }

    /**
     * Runs loadScaleConfig with the given path, replacing scaleConfig and the known scale floats
     * it finds.
     */
    public static void loadScales(String configFilePath) {
        loadScaleConfig(configFilePath);
    }

    /**
     * Loads only the two VFX skeletons; each still loads only while its own field is null.
     */
    public static void load(boolean forceLoad) {
        loadVfxSkeleton(forceLoad);
        loadAdditiveVfxSkeleton(forceLoad);
    }

    /**
     * Same as releaseAll, so loaded assets are disposed, unlike resetAll which only drops
     * references.
     */
    public static void clearAll() {
        releaseAll();
    }

    /**
     * Fixed scale 1.0; a second call keeps the skeleton already loaded.
     */
    public static void loadShakeSkeleton() {
        if (shakeSkeletonData == null) {
            shakeSkeletonData = new SkeletonResources("Images/GameObjects/Shake/", 1.0f);
        }
    }

    /**
     * The switches draw their skeletons only; there are no switch bitmaps to cache.
     */
    public static void loadSwitchBitmaps() {
    }

    /**
     * Event views take their art from the event's own bundle; nothing is cached here.
     */
    public static void cacheEventBitmaps() {
    }
}
