/*
 * Static hub that starts the game, builds views from integer codes and receives ad, reward and
 * remote-config callbacks. startGame sets up localization, fonts and listeners, then calls
 * initGameState and opens the start view. It then starts the config fetch and server ping.
 * initAllSystems starts the bundle check, loads the saved player and shop systems and decides
 * whether ads run. View changes go through pushView, switchViewWithAds or showViewByCode.
 * switchViewWithAds may show an interstitial first and leave the new view to onReturnFromAd
 * through lastViewCode. Nearly all state sits in public static fields shared by these paths, and
 * remote config feeds the rate-me value, level info and interstitial thresholds.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ChangeViewOnThread;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Selector;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionManager;
import com.taltavik.gamemanager.customGuiOBjects.GuiViewAssetCacher;
import com.taltavik.gamemanager.levels.Level;
import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.localization.LocalizationManager;
import com.taltavik.newgameproject.dressUp.ApparelManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicConfigClient;
import com.taltavik.newgameproject.dynamicConfig.DynamicEventClient;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.menu.HtmlSupportView;
import com.taltavik.newgameproject.menu.LevelSelect.ViewLevelSelectDebug;
import com.taltavik.newgameproject.menu.StackOfViewsEntered;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.PlayerInventory;
import com.taltavik.newgameproject.player.PlayerProfile;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.shop.ItemBuilder;
import com.taltavik.newgameproject.shop.SkillsTracker;
import com.taltavik.newgameproject.shop.StoreConstants;
import com.taltavik.newgameproject.views.NetworkResponseListener;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.newgameproject.views.ViewGamePlayVoteNWin;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewLevelSelect;
import com.taltavik.newgameproject.views.ViewLevelSelectEvent;
import com.taltavik.newgameproject.views.ViewScores;
import com.taltavik.newgameproject.views.ViewSplash;
import com.taltavik.newgameproject.views.ViewTitle;
import com.taltavik.newgameproject.views.tabbedViews.TabbedViewBase;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.GameGDX;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.platform.inputmapping.InputToGameMapper;
import com.taltavik.riextensions.admanager.AdManager;
import com.taltavik.riextensions.admanager.AdManagerEvents;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.gpgs.GPGS;
import com.taltavik.riextensions.pushmessage.dynamicConfig.assetBundle.AssetDownloadManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.FirebaseRemoteConfigImpl;
import com.taltavik.riextensions.pushmessage.dynamicConfig.remoteConfig.RemoteConfig;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The instance handed to AdManager.setListener and RemoteConfig.setListener receives the callbacks
 * below; everything else is reached statically.
 */
public class Game implements AdManagerEvents,RemoteConfig.RemoteConfigListener
{
    public static String testName = "TESTNAME";
    public static String defaultTestValue = "120";
    public static Game _instance;
    /**
     * Set by onRewardVideoComplete and consumed by onReturnFromAd, which plays the reward sound
     * once and clears it.
     */
    public boolean adRewardPending;
    /**
     * Target of the last switchViewWithAds call, -1 before the first one; onReturnFromAd reopens
     * this view after an ad closes.
     */
    public static int lastViewCode = -1;
    public static JSONObject dynaConfigData;
    /**
     * Replaced by the remote "rateMe" value in loadRateMeConfig once config is fetched.
     */
    public static String rateMeConfig = "5-even";
    /**
     * Lines of Configs\names.csv split on "\n" by loadNamesConfig; stays null if the file can't be
     * read.
     */
    public static String[] namesCsvLines;
    public static boolean isP, isWarrant, isExtraMode;
    public static boolean sessionFlag = false;
    /**
     * Restored in initAllSystems from the stored "savedSkin" name, DEFAULT when nothing is saved.
     */
    public static ApparelManager.SKIN_TONE skinTone;
    public static boolean isPokie;
    public boolean useLocalizedStrings;
    //Use to determining the Interstitial Threshold level
    public static int interstitialMissionThreshold = -1, interstitialCountThreshold = -1;
    /**
     * Read by LocaleSetter to choose the locale when localized strings are on.
     */
    public static String languageCode = "es";
    /**
     * Written by the bundle-check thread in preloadAssetBundles and read later on the render
     * thread; reset to null at the start of each check.
     */
    public static String assetBundleResponse;
    public static boolean debugEnabled;

    /**
     * Synchronized on the Game class, so two calls can't run DynamicConfigClient.fetch at once;
     * any exception is printed and swallowed, so callers never see a failed fetch.
     */
    public synchronized static void fetchDynamicConfig()
    {
        try
        {
            DynamicConfigClient.fetch();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Centres the touch position, records the current view id with the target code on
     * StackOfViewsEntered, then lets the current view perform the change; GameManager.currentView
     * must be non-null here.
     */
    public static void pushView(int viewCode)
    {
        PlatformService.setTouchPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
        StackOfViewsEntered.push(GameManager.currentView.viewId, viewCode);
        GameManager.currentView.changeView(viewCode);
    }

    public static void switchViewWithAds(int viewCode)
    {
        // The old view is taken out of currentView, the disposal lists are flushed and the view is
        // deallocated before any new view exists; the target goes into both lastViewCode and
        // GameManager.pendingViewId.
        GameView previousView = GameManager.currentView;
        GameManager.currentView = null;
        ListsToDisposeLists.disposeAll();
        previousView.deallocate();
        lastViewCode = GameManager.pendingViewId = viewCode;

        // When the thresholds rule out an interstitial, the view opens at once with no ad check at
        // all.
        if (!shouldShowInterstitial()) {
            showViewByCode(viewCode);
        } else if (previousView instanceof ViewGamePlayDressUp && viewCode == 505) {
            // Code 505 leaving the dress-up gameplay view shows the "start" interstitial if it is
            // ready, otherwise "middle", and re-caches "middle". In those two branches no view is
            // built here; onReturnFromAd opens lastViewCode after the ad. The last branch builds
            // the view right away.
            if (!adsRemoved && AdManager.isAdReady("start")) {
                AdManager.showAd("start");
                AdManager.cacheAd("middle");
            } else if (!adsRemoved && AdManager.isAdReady("middle")) {
                AdManager.showAd("middle");
                AdManager.cacheAd("middle");
            } else {
                AdManager.showAd("middle");
                showViewByCode(viewCode);
            }
            // Runs after whichever ad choice the 505 branch made.
            AssetDownloadManager.update(false);

        } else if (viewCode == 500) {
            // For code 500 the "start" ad is preferred, after which both "middle" and "end" are
            // cached; if nothing is ready or loading, "middle" starts caching and the view opens
            // without an ad.
            if (!adsRemoved && AdManager.isAdReady("start")) {
                AdManager.showAd("start");
                AdManager.cacheAd("middle");
                AdManager.cacheAd("end");

            } else if (!adsRemoved && !AdManager.isAdLoading("start") && !AdManager.isAdLoading("middle") && !AdManager.isAdReady("middle")) {
                AdManager.cacheAd("middle");
                showViewByCode(viewCode);

            } else {

                showViewByCode(viewCode);
            }

        } else {

            showViewByCode(viewCode);
        }
    }

    /**
     * Defaults to true: if either threshold is unset, there is no current level, the episode isn't
     * "1", or parsing throws, an interstitial is allowed. With count 3 and mission 5, area 3 with
     * mission "5" gives true, while area 2 or mission "4" gives false.
     */
    public static boolean shouldShowInterstitial() {

        boolean shouldShow = true;
        try {
            if (interstitialMissionThreshold != -1 && interstitialCountThreshold != -1) {

                Level level = LevelInfo.getCurrentLevel();
                if (level != null && level.getEpisode().equalsIgnoreCase("1")) {
                    // A mission string that isn't a number throws NumberFormatException, which the
                    // catch below prints, leaving the result true.
                    if (level.area >= interstitialCountThreshold && Integer.parseInt(level.getMission()) >= interstitialMissionThreshold) {
                        shouldShow = true;
                    } else
                        shouldShow = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return shouldShow;
    }

    /**
     * currentViewId is set before the switch, so it changes even for codes with no case; such
     * codes build nothing and leave GameManager.currentView as it was, which after
     * switchViewWithAds is null.
     */
    public static void showViewByCode(int viewCode)
    {
        GameManager.currentViewId = viewCode;
        switch (viewCode)
        {

            case 510:
                GameManager.currentView = new TabbedViewBase();
                break;
            // 505 and 517 build the same view; useDebugLevelSelect, read from the system property
            // game.debugLevelSelect in startGame, picks the debug variant.
            case 517:
            case 505: {
                if (useDebugLevelSelect)
                    GameManager.currentView = new ViewLevelSelectDebug();
                else
                    GameManager.currentView = new ViewLevelSelect();
            }
            break;
            case 516:
                GameManager.currentView = new ViewSplash();
                break;
            case 540:
                GameManager.currentView = new ViewTitle();
                break;
            case 502:
                GameManager.currentView = new ViewCredits();
                break;
            // 506 needs a current level; without one it opens ViewLevelSelect instead of the
            // ViewStory view.
            case 506:
                if (LevelInfo.getCurrentLevel() == null) {
                    GameManager.currentView = new ViewLevelSelect();
                } else {
                    GameManager.currentView = ViewStory.createGameView();
                }
                break;
            case 1212:
                GameManager.currentView = new ViewGamePlayVoteNWin();
                break;
            case 530:
                GameManager.currentView = new HtmlSupportView();
                break;
            case 999:
                GameManager.currentView = new ViewDownloader();
                break;
            case 531:
                GameManager.currentView = new ViewScores();
                break;

            case 500:
                GameManager.currentView = new ViewGamePlayDressUp();
                break;

            case 499:
                GameManager.currentView = new ViewLevelSelectEvent();
                break;
        }
        // Every code except 516 resets the global timer, including codes that built no view.
        if (viewCode != 516) {
            GameGDX.instance.timer.reset();
        }
    }

    public static boolean demoBuild;


    /**
     * Runs only when "preloaded_assets_bundles" is stored and the local assets_bundles_extracted
     * folder exists; the stored value is "|"-separated entries whose first comma field is a bundle
     * name.
     */
    public static void preloadAssetBundles()
    {
        assetBundleResponse = null;
        String preloadedInfo = Storage.getValue("preloaded_assets_bundles", null);
        if (preloadedInfo != null && Gdx.files.local("assets_bundles_extracted").exists())
        {

            String[] preloaded = Utility.splitByRegex(preloadedInfo, "\\|");

            String bundleName = "";
            if (preloaded.length > 0) {
                for (int iter = 0; iter < preloaded.length; iter++) {
                    String arr[] = Utility.splitByRegex(preloaded[iter], ",");
                    // Example: stored "a,3|b,7" gives bundleName "a.zip|b.zip"; every entry but
                    // the last gets a trailing "|".
                    if (iter != preloaded.length - 1) {
                        bundleName = bundleName + arr[0] + ".zip|";
                    } else {
                        bundleName = bundleName + arr[0] + ".zip";
                    }
                }
            }

            // A final copy, so the anonymous thread can read the joined name list.
            final String preBundleName = bundleName;
            Thread BundleManager = new Thread(new Runnable() {
                @Override
                public void run() {
                    String url = PlatformService.serverAddress("http://assets.example/RemoteAssets/getAssetBundle.php");
                    String parameters = "";
                    // Desktop sends fixed package and version parameters instead of device info.
                    if (Gdx.app.getType() != Application.ApplicationType.Desktop) {
                        parameters = com.taltavik.riextensions.utilities.Utility.toQueryString(com.taltavik.riextensions.utilities.Utility.getDeviceInfo());
                    } else {
                        parameters = "&packageName=com.example.app" + "&appVersion=" + "0";
                    }

                    parameters += "&bundleName=" + preBundleName;
                    parameters += "&initialize=true";
                    // The listener is empty; the returned string is what gets used, kept in the
                    // static field so the runnable posted below can read it.
                    assetBundleResponse = PlatformService.sendRequest(url, parameters, new NetworkResponseListener() {
                        @Override
                        public void onResponse(String response) {
                        }
                    });

                    // Storage is read again after the network call, so the names come from the
                    // latest saved list rather than the one joined above.
                    String latestInfo = Storage.getValue("preloaded_assets_bundles", null);
                    final String[] preloaded = latestInfo != null && Gdx.files.local("assets_bundles_extracted").exists() ? Utility.splitString(latestInfo, "|", new ArrayList()) : null;

                    final String[] bundleNames;
                    if (preloaded != null) {
                        bundleNames = new String[preloaded.length];
                        if (preloaded.length > 0) {
                            for (int iter = 0; iter < preloaded.length; iter++) {
                                String arr[] = Utility.splitString(preloaded[iter], ",", new ArrayList());
                                bundleNames[iter] = arr[0];
                            }
                        }


                        // Matching is posted to the render thread through Gdx.app.postRunnable, so
                        // AssetsBundleManager.preloadedBundles is changed there and not on this
                        // network thread.
                        Gdx.app.postRunnable(new Runnable() {
                            @Override
                            public void run() {

                                if (preloaded != null) {
                                    // A null, empty or "null" response, or the "Bundle Name not
                                    // defined" reply, skips matching, so no bundle is removed in
                                    // those cases.
                                    if (Game.assetBundleResponse != null && !Game.assetBundleResponse.equalsIgnoreCase("Bundle Name not defined") && !Game.assetBundleResponse.equalsIgnoreCase("") && !Game.assetBundleResponse.equalsIgnoreCase("null")) {

                                        //fetching previous information and matching it with current information.
                                        Game.assetBundleResponse = Game.assetBundleResponse.trim();
                                        // Versions are matched by position: bundle i of the saved
                                        // list is checked against field i of the response. With
                                        // names [a,b] and response "3,8", a is kept if its stored
                                        // version is "3", and b is dropped unless its stored
                                        // version is "8".
                                        String[] parts = Utility.splitByRegex(Game.assetBundleResponse, ",");

                                        for (int iter = 0; iter < bundleNames.length; iter++) {

                                            String preBundle = bundleNames[iter];

                                            //check if the updated entry exists in preloaded list.
                                            if (AssetsBundleManager.preloadedBundles.containsKey(preBundle)) {

                                                String prevUpdate = "";

                                                //Get the current version info, fetched from the server
                                                if (iter < parts.length) {
                                                    // If the response has fewer fields than there are
                                                    // bundles, the remaining bundles are compared
                                                    // against "".
                                                    prevUpdate = parts[iter];
                                                }

                                                //Check if the current version number matches with the pre saved version number for that asset
                                                if (!AssetsBundleManager.preloadedBundles.get(preBundle).equals(prevUpdate)) {
                                                    //Remove the outdated entry.
                                                    AssetsBundleManager.preloadedBundles.remove(preBundle);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            });
            // Returns at once; the check finishes later on this thread and then on the render
            // thread.
            BundleManager.start();
        }
    }

    /**
     * Replaces _instance with a fresh Game, so startGame registers the ad listener after this call
     * for ad callbacks to reach the current instance; it also resets gameSpeed to 1 and drops any
     * pending rewarded-ad listener.
     */
    public static void initGameState()
    {
        _instance = new Game();

        InputToGameMapper.setEnabled(true);

        ItemBuilder.initQueue();

        GuiViewAssetCacher.cacheAssets();

        Game.gameSpeed = 1.0f;

        adListener = null;

    }

    /**
     * Starts the asynchronous bundle check first, then loads or resets the profile, store, wallet,
     * inventory, stamina, skills, crates and collisions, selects mode 1 and restores the item
     * queue before the ad decision.
     */
    public static void initAllSystems()
    {
        preloadAssetBundles();

        PlatformService.init();
        AchievementsStorageClass.load();

        PlayerRankInfo.unload();

        IAPManager.initialize();
        InformationCenter.initialize();
        PlayerProfile.loadProfile();
        InformationCenter.onReset();
        TabbedViewBase.resetStatics();
        PlayerProfile.clearState();

        StoreConstants.load();
        PlayerWallet.load();
        PlayerInventory.init();
        PlayerInventory.reset();

        StackOfViewsEntered.reset();
        StaminaRecharger.load();

        SkillsTracker.load();
        CommonLootCrateBuilder.loadRechargeTime();
        RareLootCrateBuilder.loadRechargeTime();
        CollisionManager.initialize();

        LevelInfo.selectMode(1);

        ItemBuilder.restoreQueue();

        // adsRemoved ends up true if remove-ads was bought, ads are disabled or this is a demo
        // build; AdManager is enabled only when adsRemoved is false and adsEnabled is true.
        adsRemoved = IAPManager.isRemoveAdsPurchased();

        if (Game.adsDisabled || demoBuild) {
            adsRemoved = true;
        }


        if (!adsRemoved && Game.adsEnabled)
        {
            AdManager.enableAds();
        } else
        {
            AdManager.disableAds();
        }

        Debug.log("disable Ads:" + adsRemoved, (short) 1);

        // The "start" interstitial and "nativeAd1" are cached only when ads stay on.
        if (!adsRemoved)
        {
            AdManager.cacheAd("start");
            AdManager.cacheAd("nativeAd1");
        }

        ApparelManager.load();
        loadNamesConfig();
        DressUpModel.loadIdleAnimations();
        // Enum.valueOf throws IllegalArgumentException if the stored name matches no SKIN_TONE
        // constant.
        skinTone = ApparelManager.SKIN_TONE.valueOf(Storage.getValue("savedSkin", ApparelManager.SKIN_TONE.DEFAULT.name()));

    }


    /**
     * Desktop always reports no network, so showRewardedVideo on desktop always takes the
     * no-internet path.
     */
    public static boolean isInternetAvailable()
    {
        if (Gdx.app.getType() == Application.ApplicationType.Desktop)
            return false;

        return com.taltavik.riextensions.utilities.Utility.isNetworkAvailable();
    }

    /**
     * True if any one of the three reward placements has a video loaded.
     */
    public static boolean hasRewardVideoReady()
    {
        return (AdManager.isAdReady("video1") || AdManager.isAdReady("video2") || (AdManager.isAdReady("video3")));
    }

    public static boolean isAdSupported()
    {
        return adsEnabled;
    }

    /**
     * The title view loads everything the splash would before it opens the level select.
     */
    public static void loadAssets()
    {
        initAllSystems();
    }

    public static void playClickSound()
    {
        playSound157();
    }

    public static void playSound156()
    {
        SoundManager.playSound(156, false);
    }

    public static void playSound157()
    {
        SoundManager.playSound(157, false);
    }

    public static void playSound159()
    {
        SoundManager.playSound(159, false);
    }

    /**
     * Takes effect at once, since switchViewWithAds checks adsRemoved before showing "start" or
     * "middle"; the stored "REMOVE_ADS" value keeps the choice across runs.
     */
    public static void removeAds()
    {
        Storage.save("REMOVE_ADS", "true");
        AdManager.disableAds();
        adsRemoved = true;
    }

    /**
     * The remote "interstitialThresh" value has the form count-mission, so "3-5" sets count 3 and
     * mission 5; "-1" turns the thresholds off, and null or blank keeps the current values.
     */
    public static void loadInterstitialThreshold() {
        try {
            String thr = FirebaseRemoteConfigImpl.getString("interstitialThresh");

            if (thr == null || thr.trim().isEmpty())
                return;

            if (thr.trim().equalsIgnoreCase("-1")) {
                interstitialMissionThreshold = interstitialCountThreshold = -1;
            } else {
                String parts[] = thr.trim().split("-");
                interstitialCountThreshold = Integer.parseInt(parts[0].trim());
                // With just "3", only the count changes and the mission threshold keeps its
                // previous value, and while that is -1 shouldShowInterstitial still ignores the
                // thresholds. A bad number is printed, and any value set before the throw remains.
                if (parts.length > 1)
                    interstitialMissionThreshold = Integer.parseInt(parts[1].trim());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the names CSV through LoadResources; each element of namesCsvLines is one raw line of
     * the file.
     */
    public static void loadNamesConfig()
    {
        try
        {
            String namesString = LoadResources.readText("Configs\\names.csv");
            namesCsvLines = namesString.split("\n");
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public static int currentViewCode = 50;
    public static GameFont fontSet1;
    public static GameFont fontSet2;
    public static GameFont fontSet3;
    public static GameFont fontSet4;
    public static GameFont fontSet6;
    public static GameFont fontUpgrade;
    public static GameFont fontLevelClear;
    public static GameFont fontShopSmall;
    public static GameFont fontShopLarge;
    public static GameFont font;
    public static GameFont gameFont;
    public static GameFont textFont;
    public static GameFont titleFont;
    public static JSONObject configJson;
    public static boolean allItemsUnlocked;
    public static boolean reducedContent;
    public static boolean stopParticlesGracefully;
    public static boolean disableFormationAttacks;
    public static boolean isDollarPricing;
    public static boolean isIndiaRegion;
    public static boolean isReleaseBuild = true;
    public static boolean levelLockEnabled = true;
    public static boolean particlesEnabled = true;
    public static boolean playersConfigured;
    public static boolean showTutorialHand;
    public static boolean skipTutorial;
    public static boolean testMode;
    public static boolean tutorialMode;
    public static boolean useAABBCollision;
    public static float musicVolumeScale = 1.0f;
    public static float timeScale = 1.0f;
    public static int pendingAdAction;
    public static String selectedLevelKey = "";
    /**
     * True once ads are off for this player, from a purchase, removeAds, adsDisabled or a demo
     * build; switchViewWithAds checks it before showing interstitials.
     */
    public static boolean adsRemoved;
    /**
     * Forces adsRemoved in initAllSystems and makes showRewardedVideo return at once; startGame
     * sets it for demo builds.
     */
    public static boolean adsDisabled;
    public static float gameSpeed = 1;
    public static float fontScale = 1.0f;
    public static GameView view;

    public static boolean useDebugLevelSelect;
    /**
     * Placement key of the last rewarded video requested; onRewardVideoComplete grants the reward
     * for it and leaves it set.
     */
    public static String rewardPlacement;

    /**
     * Localization comes first, then the listeners, the GPGS thread, demo flags and fonts.
     * initGameState runs before the start view and before AdManager.setListener, because it
     * replaces _instance.
     */
    public static void startGame()
    {

        Math.floor(99.99);
        Utility.abbreviateNumber(99.99);
        // The stored "setLocale" name, "english" by default, must match a locale constant, or
        // valueOf throws.
        LocalizationManager.initialize(LocalizationManager.locale.valueOf(Storage.get("setLocale", "english")));


        Game._instance = new Game();
        // Boolean.getBoolean reads a JVM system property and is true only when it is set to
        // "true".
        useDebugLevelSelect = Boolean.getBoolean("game.debugLevelSelect");
        new JsonReader().parse(Gdx.files.internal("jsonFiles/boosterCost.json"));


        RemoteConfig.setListener(Game._instance);
        // The launcher's part on the phone: cloud save reports to the game, and Play Games signs in.
        com.taltavik.platform.CloudSyncManager.register(null);
        // Starting a thread doesn't block, so startGame continues while the Play Games connection
        // runs.
        new GpgsConnectThread().start();

        // Demo builds clear GameFont.separator and force adsDisabled, which initAllSystems later
        // turns into adsRemoved.
        if (demoBuild)
        {
            GameFont.separator = "";
            Game.adsDisabled = true;
        }


        ListsToDisposeLists.trackingEnabled = false;

        Selector.initialize();

        // Debug.init runs only when adsEnabled is false.
        if (!Game.adsEnabled)
        {
            Debug.init();
        }

        // An IOException from any font skips the rest, leaving later fonts null; font and gameFont
        // share one object, as do textFont and titleFont.
        try
        {
            font = gameFont = new GameFont("fonts/fonts");
            fontSet1 = new GameFont("fonts/1/fonts");
            fontSet2 = new GameFont("fonts/2/fonts");
            fontSet3 = new GameFont("fonts/3/fonts");
            fontSet4 = new GameFont("fonts/4/fonts");
            textFont = titleFont = new GameFont("fonts/5/fonts");
            fontSet6 = new GameFont("fonts/6/fonts");

            fontLevelClear = new GameFont("fonts/levelClear/fonts");
            fontUpgrade = new GameFont("fonts/upgrade/fonts");
            fontShopSmall = new GameFont("fonts/shop/font1/fonts");
            fontShopLarge = new GameFont("fonts/shop/font2/fonts");


        } catch (IOException e)
        {
            e.printStackTrace();
        }

        Debug.menuMode = 231;
        initGameState();
        GameManager.currentView = GameStart.createStartView();
        // video1 is cached here so a rewarded video can be ready for the first request.
        AdManager.setListener(_instance);
        AdManager.cacheAd("video1");
        fetchDynamicConfig();
        DynamicEventClient.getInstance().pingServer();
    }


    /**
     * Resets the timer and plays the reward sound only if a reward was earned. It then opens
     * lastViewCode through ChangeViewOnThread, which finishes a view switch that switchViewWithAds
     * left to the ad.
     */
    @Override
    public void onReturnFromAd()
    {

        GameGDX.instance.timer.reset();

        if (adRewardPending)
        {
            SoundManager.playSound(153,false);
            adRewardPending = false;
        }

        Debug.log("onReturnFromAdEvent ", (short) 1);

        ChangeViewOnThread.changeView(Game.lastViewCode);
    }


    /**
     * Forwards to the current view if there is one, then starts caching "video2" when "video1"
     * failed; a null placementName throws in equals and the catch prints it.
     */
    @Override
    public void onAdDownloadFailed(String placementName)
    {
        if (GameManager.currentView != null)
            GameManager.currentView.onAdDownloadFailed(placementName);

        Debug.print("onAdDownloadFailed(" + placementName + ")");

        try
        {
            if (placementName.equals("video1"))
                AdManager.cacheAd("video2");
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    public static void unlockAchievement(String achievementId)
    {
        GPGS.unlockAchievement(achievementId);
    }

    public static void submitScore(String leaderboardId, int score)
    {
        GPGS.submitScore(leaderboardId, score);
    }

    /**
     * Does nothing while sound is off; the same speed is passed as both minimum and maximum.
     */
    public static void setSpeed(int channel, float speed)
    {

        if (!PlayerProfile.soundEnabled)
            return;

        PlatformService.setSoundSpeed(speed, speed, (int) channel);
    }

    public static void setSpeedRange(int channel, float minSpeed, float maxSpeed)
    {
        if (!PlayerProfile.soundEnabled)
            return;

        PlatformService.setSoundSpeed(minSpeed, maxSpeed, channel);
    }

    /**
     * Needs at least two entries, otherwise ArrayIndexOutOfBoundsException; an entry that isn't a
     * number throws NumberFormatException.
     */
    public static void setSpeedFromArgs(String[] pitch)
    {

        float minSpeed = Float.parseFloat(pitch[0]);
        float maxSpeed = Float.parseFloat(pitch[1]);

        // The first value, scaled by 1000, is used as the channel
        int channel = (int) (minSpeed * 1000f);
        // Example: ["0.5","1.2"] gives channel 500 and currentSpeed 1.2, so the call is
        // setSpeedRange(500, 1.2, 1.2); a third entry "0.9" makes it (500, 1.2, 0.9).
        float currentSpeed;
        if (pitch.length == 3)
        {
            currentSpeed = Float.parseFloat(pitch[2]);
        } else
        {
            currentSpeed = maxSpeed;
        }
        setSpeedRange(channel, maxSpeed, currentSpeed);
    }

    public static float smoothingFactor = 0.2f;
    public static float maxValue = 10000f;
    public static float maxPercent = 100;


    /**
     * Logs, then forwards to the current view if one exists.
     */
    @Override
    public void onAdDownloaded(String placementName)
    {
        Debug.print("onAdDownloadEvent(" + placementName + ")");

        if (GameManager.currentView != null)
            GameManager.currentView.onAdDownloaded(placementName);
    }


    /**
     * Listener for the current rewarded-video request; set by showRewardedVideo and cleared by
     * onRewardVideoComplete and initGameState.
     */
    public static AdEventListener adListener;

    /**
     * Notifies the listener once and clears it, so a later completion with no new request reaches
     * no listener. adRewardPending is set either way for onReturnFromAd, and a failing reward
     * sound is caught so it can't stop the grant below.
     */
    @Override
    public void onRewardVideoComplete()
    {

        if (adListener != null)
        {
            adListener.onRewardEarned();
            try
            {
                SoundManager.playSoundWithVolume(222, 1, false);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        adRewardPending = true;

        if (Game.rewardPlacement != null)
            PlayerProfile.grantAdReward(Game.rewardPlacement);

        adListener = null;
    }

    @Override
    public void onAdShown()
    {
        Debug.log("onadshown", (short) 1);
    }


    @Override
    public void onVideoSkipped()
    {
        Debug.print("//** User Skipped Video");
    }

    @Override
    public void onAdClicked()
    {


    }

    @Override
    public void onAdEvent(DictionaryKeyValue params)
    {

    }

    /**
     * Runs the three remote readers in this order; onRemoteConfigFailed is empty, so a failed
     * fetch keeps the current values.
     */
    @Override
    public void onRemoteConfigFetched()
    {
        System.out.println("Remote Config Fetch Success " + FirebaseRemoteConfigImpl.getFetchStatus());
        loadRateMeConfig();
        loadLevelInfoConfig();
        loadInterstitialThreshold();
    }

    @Override
    public void onRemoteConfigFailed() {

    }

    /**
     * Parses the remote "levelInfo" JSON into LevelInfo.storyJson; loadStory runs only if
     * LevelInfo.levels is already loaded.
     */
    public final void loadLevelInfoConfig() {
        String levelInfo = FirebaseRemoteConfigImpl.getString("levelInfo");
        if (levelInfo != null && !levelInfo.equals("")) {
            LevelInfo.storyJson = new JsonReader().parse(levelInfo);
            if (LevelInfo.levels != null) LevelInfo.loadStory();
        }
    }

    public final void loadRateMeConfig() {
        // Takes the remote value as returned, replacing the "5-even" default even when that value
        // is empty.
        rateMeConfig = FirebaseRemoteConfigImpl.getString("rateMe");
    }

    //Show rewarded video ad
    public static void showRewardedVideo(String keyRewardPlacement, AdEventListener listener,String prevScreen)
    {

        // With adsDisabled set, the call returns before storing the listener and never notifies
        // it. Otherwise the listener is stored, the network is checked, the request is logged and
        // video1 is tried before video2.
        if (adsDisabled)
        {
            return;
        }

        adListener = listener;

        if (!isInternetAvailable())
        {
            if (adListener != null)
            {
                adListener.onNoInternet();
            }
            Debug.print("NO INTERNET SO LISTNER SET TO NULL");
            PlatformService.showMessage("No Internet Connection." ,"Please Connect to Internet");
            return;
        }

        Game.rewardPlacement = keyRewardPlacement;

        try
        {
            DictionaryKeyValue parameter = new DictionaryKeyValue();
            // A null prevScreen is logged as "null". The level is added only from ViewGameplay; a
            // null current level throws there, and the catch skips the whole analytics event.
            parameter.put("place", "" + prevScreen);
            if(GameManager.currentView instanceof ViewGameplay){
                parameter.put("level", "" + LevelInfo.getCurrentLevel().getDisplayName());
            }
            AnalyticsManager.logEvent("rewarded_ad", parameter,false);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        // Each shown placement caches the other one, so a spare can load for the next request.
        if (AdManager.isAdReady("video1"))
        {
            Debug.print("//**  Showing video1 for reward = " + keyRewardPlacement);
            AdManager.showAd("video1");
            AdManager.cacheAd("video2");

        } else if (AdManager.isAdReady("video2"))
        {
            Debug.print("//** Showing video2");
            AdManager.showAd("video2");
            AdManager.cacheAd("video1");
        } else
        {
            Debug.print("NO VIDEO DOWNLOAD");
            // With neither video ready, video1 starts caching, a message is shown and the listener
            // gets onVideoUnavailable.
            AdManager.cacheAd("video1");
            PlatformService.showMessage("No Video" , "Sorry No Video Available try after sometime.");
            if (adListener != null)
            {
                adListener.onVideoUnavailable();
            }
        }
    }


    public static boolean flagP2;
    public static boolean flagP;

    /**
     * Read by initAllSystems to enable AdManager, by isAdSupported, and by startGame to decide on
     * Debug.init.
     */
    public static boolean adsEnabled = true;

    public static boolean isExtraLevelOpen;


}
