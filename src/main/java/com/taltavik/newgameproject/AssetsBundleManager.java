/*
 * Downloads, extracts and tracks mission asset bundles, which are zip archives holding the files
 * under one mission directory. A caller asks requestBundle or getBundleFile for a path. A path
 * that is not in the packaged assets is mapped to a bundle name through missionPaths. tryPreload
 * then looks for the zip in internal storage, then in local storage, and finally asks the server
 * for a URL and checksum and downloads it in fetchRemoteBundle. Extracted files go under the local
 * "assets_bundles_extracted" folder, and extracted bundle names with their checksums are persisted
 * through Storage. All state sits in static maps that initialize creates, so entry points first
 * check preloadedBundles for null, while view changes after a download are posted to the render
 * thread.
 */
package com.taltavik.newgameproject;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.dynamicConfig.DynamicAssetReplacer;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class AssetsBundleManager {
    /**
     * Bundle names (slashes turned into underscores, no ".zip") mapped to the server checksum they
     * were downloaded with, or "" for bundles unzipped from a zip already on the device. It is
     * persisted as "name,checksum|name,checksum" under "preloaded_assets_bundles". It is null
     * until initialize runs, and the lazy checks throughout the class test this field.
     */
    public static DictionaryKeyValue<String, String> preloadedBundles;
    /**
     * Marker set of bundles whose preload is in flight, with empty-string values.
     * notifyPreloadComplete only fires while a bundle is still in here, so each success path
     * notifies before removing the entry.
     */
    public static DictionaryKeyValue<String, String> preloadingBundles;
    /**
     * View code to show once a bundle finishes downloading in the foreground. The first
     * registration for a bundle wins, and fetchRemoteBundle removes the entry after a successful
     * unzip.
     */
    public static DictionaryKeyValue<String, Integer> bundleGameViewIds = new DictionaryKeyValue<>();
    /**
     * View that was current when a bundle was requested, kept so the download completion can
     * deallocate it before switching views.
     */
    public static DictionaryKeyValue<String, GameView> bundleGameViews = new DictionaryKeyValue<>();
    /**
     * One FileDownloader per bundle name while its download is running, so a later foreground
     * request can move it off the background and cancelDownloads can stop it.
     */
    public static DictionaryKeyValue<String, FileDownloader> bundleDownloaders;
    /**
     * Bundles that a foreground caller is waiting on while a background preload already owns the
     * download. fetchRemoteBundle uses this to switch views even on a background fetch, and to
     * report a failure (reason 4) if the bundle was never handled.
     */
    public static DictionaryKeyValue<String, String> pendingUnzipBundles;
    /**
     * Keyed by "bundle_name.zip" and holding "bundle_name.zip" entries. requestBundle looks it up
     * with ".zip" appended, so setNextBundles callers must pass keys in that form.
     */
    public static DictionaryKeyValue<String, String[]> bundleDependencies;

    /**
     * Missions 1 to 35, used only by isFirstAreaMission and setFirstBundle. getBundleNameForPath
     * ignores this list, so these paths never map to a bundle unless also added to missionPaths.
     */
    public static String[] firstMissionPaths = new String[]{
            "maps/episode1/area01/mission01",
            "maps/episode1/area01/mission02",
            "maps/episode1/area01/mission03",
            "maps/episode1/area01/mission04",
            "maps/episode1/area01/mission05",
            "maps/episode1/area01/mission06",
            "maps/episode1/area01/mission07",
            "maps/episode1/area01/mission08",
            "maps/episode1/area01/mission09",
            "maps/episode1/area01/mission10",
            "maps/episode1/area01/mission11",
            "maps/episode1/area01/mission12",
            "maps/episode1/area01/mission13",
            "maps/episode1/area01/mission14",
            "maps/episode1/area01/mission15",
            "maps/episode1/area01/mission16",
            "maps/episode1/area01/mission17",
            "maps/episode1/area01/mission18",
            "maps/episode1/area01/mission19",
            "maps/episode1/area01/mission20",
            "maps/episode1/area01/mission21",
            "maps/episode1/area01/mission22",
            "maps/episode1/area01/mission23",
            "maps/episode1/area01/mission24",
            "maps/episode1/area01/mission25",
            "maps/episode1/area01/mission26",
            "maps/episode1/area01/mission27",
            "maps/episode1/area01/mission28",
            "maps/episode1/area01/mission29",
            "maps/episode1/area01/mission30",
            "maps/episode1/area01/mission31",
            "maps/episode1/area01/mission32",
            "maps/episode1/area01/mission33",
            "maps/episode1/area01/mission34",
            "maps/episode1/area01/mission35"
    };
    /**
     * Mission directories that are served as bundles. It starts at mission36 and can grow through
     * addMissionPaths. Order matters: registerDependencies makes each entry depend on the ten that
     * follow it.
     */
    public static String[] missionPaths = new String[]{
//Mission Paths
            "maps/episode1/area01/mission36",
            "maps/episode1/area01/mission37",
            "maps/episode1/area01/mission38",
            "maps/episode1/area01/mission39",
            "maps/episode1/area01/mission40",
            "maps/episode1/area01/mission41",
            "maps/episode1/area01/mission42",
            "maps/episode1/area01/mission43",
            "maps/episode1/area01/mission44",
            "maps/episode1/area01/mission45",
            "maps/episode1/area01/mission46",
            "maps/episode1/area01/mission47",
            "maps/episode1/area01/mission48",
            "maps/episode1/area01/mission49",
            "maps/episode1/area01/mission50",
            "maps/episode1/area01/mission51",
            "maps/episode1/area01/mission52",
            "maps/episode1/area01/mission53",
            "maps/episode1/area01/mission54",
            "maps/episode1/area01/mission55",
            "maps/episode1/area01/mission56",
            "maps/episode1/area01/mission57",
            "maps/episode1/area01/mission58",
            "maps/episode1/area01/mission59",
            "maps/episode1/area01/mission60",
            "maps/episode1/area01/mission61",
            "maps/episode1/area01/mission62",
            "maps/episode1/area01/mission63",
            "maps/episode1/area01/mission64",
            "maps/episode1/area01/mission65",
            "maps/episode1/area01/mission66",
            "maps/episode1/area01/mission67",
            "maps/episode1/area01/mission68",
            "maps/episode1/area01/mission69",
            "maps/episode1/area01/mission70",
            "maps/episode1/area01/mission71",
            "maps/episode1/area01/mission72",
            "maps/episode1/area01/mission73",
            "maps/episode1/area01/mission74",
            "maps/episode1/area01/mission75",
            "maps/episode1/area01/mission76",
            "maps/episode1/area01/mission77",
            "maps/episode1/area01/mission78",
            "maps/episode1/area01/mission79",
            "maps/episode1/area01/mission80",
            "maps/episode1/area01/mission81",
            "maps/episode1/area01/mission82",
            "maps/episode1/area01/mission83",
            "maps/episode1/area01/mission84",
            "maps/episode1/area01/mission85",
            "maps/episode1/area01/mission86",
            "maps/episode1/area01/mission87",
            "maps/episode1/area01/mission88",
            "maps/episode1/area01/mission89",
            "maps/episode1/area01/mission90",
            "maps/episode1/area01/mission91",
            "maps/episode1/area01/mission92",
            "maps/episode1/area01/mission93",
            "maps/episode1/area01/mission94",
            "maps/episode1/area01/mission95",
            "maps/episode1/area01/mission96",
            "maps/episode1/area01/mission97",
            "maps/episode1/area01/mission98",
            "maps/episode1/area01/mission99",
            "maps/episode1/area01/mission100",
            "maps/episode1/area01/mission101",
            "maps/episode1/area01/mission102",
            "maps/episode1/area01/mission103",
            "maps/episode1/area01/mission104",
            "maps/episode1/area01/mission105",
            "maps/episode1/area01/mission106",
            "maps/episode1/area01/mission107",
            "maps/episode1/area01/mission108",
            "maps/episode1/area01/mission109",
            "maps/episode1/area01/mission110",
            "maps/episode1/area01/mission111",
            "maps/episode1/area01/mission112",
            "maps/episode1/area01/mission113",
            "maps/episode1/area01/mission114",
            "maps/episode1/area01/mission115",
            "maps/episode1/area01/mission116",
            "maps/episode1/area01/mission117",
            "maps/episode1/area01/mission118",
            "maps/episode1/area01/mission119",
            "maps/episode1/area01/mission120",
            "maps/episode1/area01/mission121",
            "maps/episode1/area01/mission122",
            "maps/episode1/area01/mission123",
            "maps/episode1/area01/mission124",
            "maps/episode1/area01/mission125",
            "maps/episode1/area01/mission126",
            "maps/episode1/area01/mission127",
            "maps/episode1/area01/mission128",
            "maps/episode1/area01/mission129",
            "maps/episode1/area01/mission130",
            "maps/episode1/area01/mission131",
            "maps/episode1/area01/mission132",
            "maps/episode1/area01/mission133",
            "maps/episode1/area01/mission134",
            "maps/episode1/area01/mission135",
            "maps/episode1/area01/mission136",
            "maps/episode1/area01/mission137",
            "maps/episode1/area01/mission138",
            "maps/episode1/area01/mission139",
            "maps/episode1/area01/mission140",
            "maps/episode1/area01/mission141",
            "maps/episode1/area01/mission142",
            "maps/episode1/area01/mission143",
            "maps/episode1/area01/mission144",
            "maps/episode1/area01/mission145",
            "maps/episode1/area01/mission146",
            "maps/episode1/area01/mission147",
            "maps/episode1/area01/mission148",
            "maps/episode1/area01/mission149",
            "maps/episode1/area01/mission150",
            "maps/episode1/area01/mission151",
            "maps/episode1/area01/mission152",
            "maps/episode1/area01/mission153",
            "maps/episode1/area01/mission154",
            "maps/episode1/area01/mission155",
            "maps/episode1/area01/mission156",
            "maps/episode1/area01/mission157",
            "maps/episode1/area01/mission158",
            "maps/episode1/area01/mission159",
            "maps/episode1/area01/mission160",
            "maps/episode1/area01/mission161",
            "maps/episode1/area01/mission162",
            "maps/episode1/area01/mission163",
            "maps/episode1/area01/mission164",
            "maps/episode1/area01/mission165",
            "maps/episode1/area01/mission166",
            "maps/episode1/area01/mission167",
            "maps/episode1/area01/mission168",
            "maps/episode1/area01/mission169",
            "maps/episode1/area01/mission170",
            "maps/episode1/area01/mission171",
            "maps/episode1/area01/mission172",
            "maps/episode1/area01/mission173",
            "maps/episode1/area01/mission174",
            "maps/episode1/area01/mission175",
            "maps/episode1/area01/mission176",
            "maps/episode1/area01/mission177",
            "maps/episode1/area01/mission178",
            "maps/episode1/area01/mission179",
            "maps/episode1/area01/mission180",
            "maps/episode1/area01/mission181",
            "maps/episode1/area01/mission182",
            "maps/episode1/area01/mission183",
            "maps/episode1/area01/mission184",
            "maps/episode1/area01/mission185",
            "maps/episode1/area01/mission186",
            "maps/episode1/area01/mission187",
            "maps/episode1/area01/mission188",
            "maps/episode1/area01/mission189",
            "maps/episode1/area01/mission190",
            "maps/episode1/area01/mission191",
            "maps/episode1/area01/mission192",
            "maps/episode1/area01/mission193",
            "maps/episode1/area01/mission194",
            "maps/episode1/area01/mission195",
            "maps/episode1/area01/mission196",
            "maps/episode1/area01/mission197",
            "maps/episode1/area01/mission198",
            "maps/episode1/area01/mission199",
            "maps/episode1/area01/mission200",
            "maps/episode1/area01/mission201",
            "maps/episode1/area01/mission202",
            "maps/episode1/area01/mission203",
            "maps/episode1/area01/mission204",
            "maps/episode1/area01/mission205",
            "maps/episode1/area01/mission206",
            "maps/episode1/area01/mission207",
            "maps/episode1/area01/mission208",
            "maps/episode1/area01/mission209",
            "maps/episode1/area01/mission210",
            "maps/episode1/area01/mission211",
            "maps/episode1/area01/mission212",
            "maps/episode1/area01/mission213",
            "maps/episode1/area01/mission214",
            "maps/episode1/area01/mission215",
            "maps/episode1/area01/mission216",
            "maps/episode1/area01/mission217",
            "maps/episode1/area01/mission218",
            "maps/episode1/area01/mission219",
            "maps/episode1/area01/mission220",
            "maps/episode1/area01/mission221",
            "maps/episode1/area01/mission222",
            "maps/episode1/area01/mission223",
            "maps/episode1/area01/mission224",
            "maps/episode1/area01/mission225",
            "maps/episode1/area01/mission226",
            "maps/episode1/area01/mission227",
            "maps/episode1/area01/mission228",
            "maps/episode1/area01/mission229",
            "maps/episode1/area01/mission230",
            "maps/episode1/area01/mission231",
            "maps/episode1/area01/mission232",
            "maps/episode1/area01/mission233",
            "maps/episode1/area01/mission234",
            "maps/episode1/area01/mission235",
            "maps/episode1/area01/mission236",
            "maps/episode1/area01/mission237",
            "maps/episode1/area01/mission238",
            "maps/episode1/area01/mission239",
            "maps/episode1/area01/mission240",
            "maps/episode1/area01/mission241",
            "maps/episode1/area01/mission242",
            "maps/episode1/area01/mission243",
            "maps/episode1/area01/mission244",
            "maps/episode1/area01/mission245",
            "maps/episode1/area01/mission246",
            "maps/episode1/area01/mission247",
            "maps/episode1/area01/mission248",
            "maps/episode1/area01/mission249",
            "maps/episode1/area01/mission250",
            "maps/episode1/area01/mission251",
            "maps/episode1/area01/mission252",
            "maps/episode1/area01/mission253",
            "maps/episode1/area01/mission254",
            "maps/episode1/area01/mission255",
            "maps/episode1/area01/mission256",
            "maps/episode1/area01/mission257",
            "maps/episode1/area01/mission258",
            "maps/episode1/area01/mission259",
            "maps/episode1/area01/mission260",
            "maps/episode1/area01/mission261",
            "maps/episode1/area01/mission262",
            "maps/episode1/area01/mission263",
            "maps/episode1/area01/mission264",
            "maps/episode1/area01/mission265",
            "maps/episode1/area01/mission266",
            "maps/episode1/area01/mission267",
            "maps/episode1/area01/mission268",
            "maps/episode1/area01/mission269",
            "maps/episode1/area01/mission270",
            "maps/episode1/area01/mission271",
            "maps/episode1/area01/mission272",
            "maps/episode1/area01/mission273",
            "maps/episode1/area01/mission274",
            "maps/episode1/area01/mission275",
            "maps/episode1/area01/mission276",
            "maps/episode1/area01/mission277",
            "maps/episode1/area01/mission278",
            "maps/episode1/area01/mission279",
            "maps/episode1/area01/mission280",
            "maps/episode1/area01/mission281",
            "maps/episode1/area01/mission282",
            "maps/episode1/area01/mission283",
            "maps/episode1/area01/mission284",
            "maps/episode1/area01/mission285",
            "maps/episode1/area01/mission286",
            "maps/episode1/area01/mission287",
            "maps/episode1/area01/mission288",
            "maps/episode1/area01/mission289",
            "maps/episode1/area01/mission290",
            "maps/episode1/area01/mission291",
            "maps/episode1/area01/mission292",
            "maps/episode1/area01/mission293",
            "maps/episode1/area01/mission294",
            "maps/episode1/area01/mission295",
            "maps/episode1/area01/mission296",
            "maps/episode1/area01/mission297",
            "maps/episode1/area01/mission298",
            "maps/episode1/area01/mission299",
            "maps/episode1/area01/mission300",
            "maps/episode1/area01/mission301",
            "maps/episode1/area01/mission302",
            "maps/episode1/area01/mission303",
            "maps/episode1/area01/mission304",
            "maps/episode1/area01/mission305",
            "maps/episode1/area01/mission306",
            "maps/episode1/area01/mission307",
            "maps/episode1/area01/mission308",
            "maps/episode1/area01/mission309",
            "maps/episode1/area01/mission310",
            "maps/episode1/area01/mission311",
            "maps/episode1/area01/mission312",
            "maps/episode1/area01/mission313",
            "maps/episode1/area01/mission314",
            "maps/episode1/area01/mission315",
            "maps/episode1/area01/mission316",
            "maps/episode1/area01/mission317",
            "maps/episode1/area01/mission318",
            "maps/episode1/area01/mission319",
            "maps/episode1/area01/mission320",
            "maps/episode1/area01/mission321",
            "maps/episode1/area01/mission322",
            "maps/episode1/area01/mission323",
            "maps/episode1/area01/mission324",
            "maps/episode1/area01/mission325",
            "maps/episode1/area01/mission326",
            "maps/episode1/area01/mission327",
            "maps/episode1/area01/mission328",
            "maps/episode1/area01/mission329",
            "maps/episode1/area01/mission330",
            "maps/episode1/area01/mission331",
            "maps/episode1/area01/mission332",
            "maps/episode1/area01/mission333",
            "maps/episode1/area01/mission334",
            "maps/episode1/area01/mission335",
            "maps/episode1/area01/mission336",
            "maps/episode1/area01/mission337",
            "maps/episode1/area01/mission338",
            "maps/episode1/area01/mission339",
            "maps/episode1/area01/mission340",
            "maps/episode1/area01/mission341",
            "maps/episode1/area01/mission342",
            "maps/episode1/area01/mission343",
            "maps/episode1/area01/mission344",
            "maps/episode1/area01/mission345",
            "maps/episode1/area01/mission346",
            "maps/episode1/area01/mission347",
            "maps/episode1/area01/mission348",
            "maps/episode1/area01/mission349",
            "maps/episode1/area01/mission350",
            "maps/episode1/area01/mission351",
            "maps/episode1/area01/mission352",
            "maps/episode1/area01/mission353",
            "maps/episode1/area01/mission354",
            "maps/episode1/area01/mission355",
            "maps/episode1/area01/mission356",
            "maps/episode1/area01/mission357",
            "maps/episode1/area01/mission358",
            "maps/episode1/area01/mission359",
            "maps/episode1/area01/mission360",
            "maps/episode1/area01/mission361",
            "maps/episode1/area01/mission362",
            "maps/episode1/area01/mission363",
            "maps/episode1/area01/mission364",
            "maps/episode1/area01/mission365",
            "maps/episode1/area01/mission366",
            "maps/episode1/area01/mission367",
            "maps/episode1/area01/mission368",
            "maps/episode1/area01/mission369",
            "maps/episode1/area01/mission370",
            "maps/episode1/area01/mission371",
            "maps/episode1/area01/mission372",
            "maps/episode1/area01/mission373",
            "maps/episode1/area01/mission374",
            "maps/episode1/area01/mission375",
            "maps/episode1/area01/mission376",
            "maps/episode1/area01/mission377",
            "maps/episode1/area01/mission378",
            "maps/episode1/area01/mission379",
            "maps/episode1/area01/mission380",
    };


    /**
     * Bundles that initialize's background thread preloads at startup. It is empty here, so that
     * thread does nothing until something else supplies entries.
     */
    public static String[] bundleList = new String[]{};
    /**
     * One-shot latch for showDownloadFailure, so that several failing downloads produce one view
     * switch and one message. The posted failure runnable sets it back to true.
     */
    public static boolean showMenuOnFailure = true;
    /**
     * Receives onPreloadBundleComplete. It stays null unless a caller assigns it, and
     * notifyPreloadComplete then only logs.
     */
    public static BundleDownloadListener downloadListener = null;

    static {
        new ArrayList<>();
    }


    /**
     * Blocks the calling thread for the whole fetch, retries included. tryPreload calls it from a
     * fresh thread when a background preload is allowed.
     */
    public static void downloadBundle(String path, String bundleName, boolean isBackground) {

        fetchRemoteBundle(path, bundleName, isBackground);

    }


    public static DictionaryKeyValue getGameViews() {
        return bundleGameViews;
    }

    public static DictionaryKeyValue getDownloaders() {
        return bundleDownloaders;
    }

    public static String[] getBundleList() {
        return bundleList;
    }

    /**
     * Resolves an asset path to a readable handle: the packaged internal file if it exists,
     * otherwise the copy under the local extracted-bundles folder. This method does not trigger a
     * download; call requestBundle first if the file may be missing.
     */
    public static FileHandle getBundleFile(String path) {
        if (preloadedBundles == null)
            initialize();
        String actualpath = DynamicAssetReplacer.getReplacementPath(path);
        FileHandle fhCheck = Gdx.files.internal(actualpath);
        if (fhCheck.exists())
            return fhCheck;
        if (getBundleNameForPath(actualpath) == null)
            return Gdx.files.local("assets_bundles_extracted/" + actualpath);
        else
            return Gdx.files.local("assets_bundles_extracted/" + actualpath);
    }

    /**
     * Returns true when the file is absent from the packaged assets and its bundle has to be
     * fetched (including when no bundle covers the path), and false when the file is packaged or
     * its bundle is already recorded as extracted. A true result also starts the download and may
     * replace the current view with view code 999.
     */
    public static boolean requestBundle(String path) {
        if (preloadedBundles == null)
            initialize();
        String replacementPath = DynamicAssetReplacer.getReplacementPath(path);
        if (replacementPath != null)
            path = replacementPath;
        // Packaged assets need no bundle, so a file found there returns false before any
        // bookkeeping.
        FileHandle fhCheck = Gdx.files.internal(path);
        if (fhCheck.exists())
            return false;

        String bundleName = getBundleNameForPath(path);
        if (bundleName == null) {
            System.out.println("This file is missing from bundles please add it" + path);
            return true;
        }

        // A bundle can be recorded as preloaded while its folder is gone from local storage.
        // Turning the name back into its folder (for example "maps_episode1_area01_mission36"
        // becomes "maps/episode1/area01/mission36") and checking it drops the stale record, so the
        // bundle is downloaded again.
        if (!Gdx.files.local("assets_bundles_extracted/" + bundleName.replace("_", "/").replace("Scene/", "Scene_")).exists()) {
            if (isPreloaded(bundleName)) {
                preloadedBundles.remove(bundleName);
                Object[] keys = preloadedBundles.keysArray();
                Object[] values = preloadedBundles.valuesArray();
                String preloadedBundlesString = "";
                for (int i = 0; i < keys.length; i++) {
                    String value = "";
                    if (i < values.length)
                        value = values[i].toString();
                    preloadedBundlesString += keys[i] + "," + value + "|";

                }
                // The string is rebuilt in the same "name,checksum|…" format as
                // recordPreloadedBundle. An empty map is saved as "" because there is no trailing
                // "|" to cut.
                Storage.saveValue("preloaded_assets_bundles", preloadedBundlesString.isEmpty() ? "" : preloadedBundlesString.substring(0, preloadedBundlesString.length() - 1));
            }
        }
        if (!isPreloaded(bundleName)) {
            // pendingViewId is consumed here and reset to -1, so only the first missing file after
            // a view request carries that view code and the current view into registerBundle.
            if (GameManager.pendingViewId != -1) {
                registerBundle(bundleName, GameManager.pendingViewId, GameManager.currentView, true);
                GameManager.pendingViewId = -1;
                GameView gameView = GameManager.currentView;
                if (gameView != null) {
                    // With view 500 current and screen 400 present, the view is torn down on the
                    // render thread and view 999 is shown with the loading progress from
                    // ScreenLoading. With any other current view, no switch is made here.
                    if (gameView.viewId == 500 && ViewGameplay.hasScreenById(400)) {
                        ViewGameplay.getScreenById(400);

                        Gdx.app.postRunnable(new Runnable() {
                            public void run() {

                                GameView gameView = GameManager.currentView;
                                GameManager.currentView = null;
                                if (gameView != null)
                                    gameView.deallocate();
                                else System.out.println("WEW");
                                System.gc();
                                Game.showViewByCode(999);
                                ViewDownloader.updateTime(ScreenLoading.sharedProgress);

                            }
                        });
                    }
                } else {
                    // With no current view, the view held in Game.view is deallocated and the
                    // dispose lists are emptied before view 999 is shown. The runnable runs on the
                    // render thread, not on the caller's.
                    Gdx.app.postRunnable(new Runnable() {
                        public void run() {
                            if (Game.view != null)
                                Game.view.deallocate();
                            try {
                                ListsToDisposeLists.disposeAll();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Game.showViewByCode(999);
                        }
                    });
                }

            } else
                registerBundle(bundleName, -1, null, true);

            //Preload dependencies
            String[] dependencies = bundleDependencies.get(bundleName + ".zip");
            // Dependencies are "name.zip" strings, which isPreloaded never matches. tryPreload
            // strips ".zip" before its own check, so a dependency that is already extracted
            // returns there without work.
            if (dependencies != null) {
                for (String dependency : dependencies) {
                    if (!isPreloaded(dependency)) {
                        if (!isPreloading(bundleName)) {
                            Debug.print("Is Preloaded " + isPreloaded(bundleName) + " Is Preloading" + isPreloading(bundleName));
                            preloadIfNeeded(dependency, true, true);
                        }
                    }
                }
            }


            // The file is still missing now, even though a download has been started.
            return true;
        } else {
            // The bundle is present, but the bundles that follow it are still warmed up, so moving
            // forward through missions finds them ready.
            String[] dependencies = bundleDependencies.get(bundleName + ".zip");
            if (dependencies != null) {
                for (String dependency : dependencies) {
                    if (!isPreloaded(dependency) && dependency != null ) {
                        if (!isPreloading(bundleName)) {
                            Debug.print("Is Preloaded " + isPreloaded(bundleName) + " Is Preloading" + isPreloading(bundleName));
                            preloadIfNeeded(dependency, true, true);
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * Runs preloadBundle on a new thread, so the up to three attempts and their 3-second pauses
     * never block the caller. Exceptions are only printed.
     */
    public static void loadBundleInBackground(final String bundleName) {


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!isBundleReady(bundleName)) {
                        preloadBundle(bundleName, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        });
        thread.start();


    }

    /**
     * Maps an asset path to the bundle that holds it by matching a missionPaths entry followed by
     * the end of the path, a space or a "/". For example, "maps/episode1/area01/mission360/a.json"
     * contains "…/mission36" but the next character is '0', so the scan moves on and matches
     * "…/mission360", which gives "maps_episode1_area01_mission360". It returns null for paths
     * outside every entry.
     */
    public static String getBundleNameForPath(String path) {
        // Check if this path belongs to any of the known bundles and return its name
        String normalizedPath = path.replace('\\', '/');
        // A leading or trailing slash would otherwise change where the match ends and make the
        // boundary check fail.
        if (normalizedPath.startsWith("/"))
            normalizedPath = normalizedPath.substring(1);
        if (normalizedPath.endsWith("/"))
            normalizedPath = normalizedPath.substring(0, normalizedPath.length() - 1);
        // Paths already inside the extraction folder are local files, not bundle members.
        if (normalizedPath.contains("assets_bundles_extracted"))
            return null;
        for (int i = 0; i < missionPaths.length; i++) {
            if (normalizedPath.contains(missionPaths[i])) {
                int missionStringEnd = normalizedPath.indexOf(missionPaths[i]) + missionPaths[i].length();
                if (missionStringEnd == normalizedPath.length() || normalizedPath.charAt(missionStringEnd) == ' ' || normalizedPath.charAt(missionStringEnd) == '/') {
                    if (missionPaths[i].endsWith("/"))
                        return (missionPaths[i] + normalizedPath.substring(normalizedPath.lastIndexOf("/") + 1)).replace("/", "_");
                    else
                        return missionPaths[i].replace("/", "_");
                }
            }
        }
        return null;
    }

    /**
     * Deactivates every registered downloader, whichever bundle it belongs to, and then removes
     * only the entry named by bundleName. Exceptions are printed and swallowed.
     */
    public static void cancelDownloads(String bundleName) {
        try {
            if (getDownloaders() != null) {
                Object[] downloadKeys = bundleDownloaders.keysArray();
                for (Object key : downloadKeys) {
                    FileDownloader downloader = bundleDownloaders.get((String) key);
                    if (downloader != null)
                        downloader.setActive(false);
                }
                bundleDownloaders.remove(bundleName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static boolean isFirstAreaMission(String path) {
        if (Utility.containsIgnoreCaseAny(firstMissionPaths, path))
            return true;
        else
            return false;
    }

    /**
     * Only tells whether the bundle is in the in-memory record. requestBundle is what checks that
     * the extracted folder still exists.
     */
    public static boolean isPreloaded(String bundleName) {
        if (preloadedBundles == null)
            initialize();
        return preloadedBundles.containsKey(bundleName);
    }

    /**
     * Lazily initializes through the preloadedBundles check because initialize creates both maps
     * together.
     */
    public static boolean isPreloading(String bundleName) {
        if (preloadedBundles == null)
            initialize();
        return preloadingBundles.containsKey(bundleName);
    }

    /**
     * Does nothing once the bundle has left preloadingBundles, so callers must notify before
     * removing that marker.
     */
    public static void notifyPreloadComplete(String bundleName) {
        if (!preloadingBundles.containsKey(bundleName))
            return;
        Debug.print("onPreloadComplete: " + bundleName);
        if (downloadListener != null) {

            downloadListener.onPreloadBundleComplete(bundleName);
        }
    }

    public static void markPreloadComplete(String bundleName) {

        notifyPreloadComplete(bundleName);

    }

    public static void cancelDownloadsFor(String bundleName) {
        cancelDownloads(bundleName);
    }

    public static boolean isBundleReady(String bundleName) {
        return isPreloaded(bundleName);
    }

    /**
     * Takes a comma-separated list of mission directories and appends each one not already
     * present. New entries are not given dependencies until registerDependencies runs again, which
     * only happens in initialize.
     */
    public static void addMissionPaths(String pathList) {
        String[] paths = pathList.split(",");
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            if (!Utility.containsIgnoreCaseAny(missionPaths, path)) {
                missionPaths = Utility.resizeStringArray(missionPaths, 1);
                missionPaths[missionPaths.length - 1] = path;
            }
        }
    }

    public static DictionaryKeyValue getPreloadingBundles() {
        return preloadingBundles;
    }

    /**
     * Asks the server for the bundle's URL, checksum and size, downloads the zip to
     * "assets_bundles/<path>.zip", checks its MD5 and unzips it, with up to three attempts 3
     * seconds apart. The path is the name sent as "<path>.zip" and used for the file, while
     * bundleName keys every map. It blocks the calling thread throughout and always clears the
     * preloading marker at the end.
     */
    public static void fetchRemoteBundle(String path, final String bundleName, final boolean isBackground) {
        int noOfTries = 3;

        String fallbackMessage;
        boolean bundleHandled;
        //Get Url of remote file and Download the bundle
        while (true) {
            fallbackMessage = "";
            bundleHandled = false;
            // noOfTries starts at 3 and is decremented at the bottom of each failed pass. An
            // exhausted count ends the loop, although the failure branches below usually break
            // first on the last pass.
            if (noOfTries <= 0)
                break;
            try {
                if (ViewDownloader.isInternetAvailable()) {


                    String url = PlatformService.serverAddress("https://assets.example/RemoteAssets/getAssetBundle.php");
                    String postString;

                    // Off the desktop, the post body comes from the device-info map; on the
                    // desktop a fixed body is used. The bundle name is appended in both cases.
                    if (Gdx.app.getType() != Application.ApplicationType.Desktop)
                        postString = com.taltavik.riextensions.utilities.Utility.toPostString(com.taltavik.riextensions.utilities.Utility.getDeviceInfo(false));
                    else
                        postString = "&packageName=com.example.fashionstylist&appVersion=150";
                    postString += "&bundleName=" + path + ".zip";

                    String response = PlatformService.postRequest(url, postString, null);
                    // The reply is parsed as JSON with "url", "checksum" and "filesize". A null
                    // reply skips to the retry handling below.
                    if (response != null) {
                        JsonValue resultJson = new JsonReader().parse(response);
                        String fileUrl = resultJson.getString("url");
                        String expectedCheckSum = resultJson.getString("checksum");
                        long expectedSize = resultJson.getLong("filesize");
                        FileDownloader fileDownloader = new FileDownloader(1);
                        // Background downloads use the single thread given to the constructor, and
                        // foreground downloads raise it to three.
                        if (!isBackground)
                            fileDownloader.threadCount = 3;
                        bundleDownloaders.put(bundleName, fileDownloader);
                        fileDownloader.download(path, fileUrl, Gdx.files.local("assets_bundles/" + path + ".zip"), expectedSize, isBackground);
                        FileHandle zipFile = Gdx.files.local("assets_bundles/" + path + ".zip");
                        boolean correctChecksum;
                        try {
                            // computeMd5 returns "" when the file cannot be read, and "" only
                            // matches an empty expected checksum, so a missing or partial zip
                            // counts as a bad checksum.
                            correctChecksum = computeMd5(zipFile).equals(expectedCheckSum);
                        } catch (GdxRuntimeException e) {
                            e.printStackTrace();
                            correctChecksum = false;
                        }

                        if (!correctChecksum) {

                            // A bad zip is deleted asynchronously and the pass continues to the
                            // retry handling, so the download is attempted again.
                            System.out.println("Incorrect bundle checksum: " + computeMd5(zipFile) + " :" + path);
                            retryDeleteFile(zipFile);
                        } else if (zipFile.exists() && correctChecksum) {
                            System.out.println("Asset bundle found in remote storage: " + path);
                            if (unzipBundle(zipFile, Gdx.files.getLocalStoragePath() + "assets_bundles_extracted/")) {
                                // Records the bundle with the server checksum so that initialize
                                // can later compare it against Game.assetBundleResponse.
                                recordPreloadedBundle(bundleName, expectedCheckSum);

                                retryDeleteFile(zipFile);

                                // Notify first, then remove the marker: notifyPreloadComplete
                                // ignores bundles that are no longer in preloadingBundles.
                                notifyPreloadComplete(bundleName);
                                preloadingBundles.remove(bundleName);
                                // No view was waiting on this bundle, so the fetch ends without a
                                // view change.
                                if (bundleGameViewIds.get(bundleName) == null) {
                                    bundleHandled = true;
                                    pendingUnzipBundles.remove(bundleName);
                                    fallbackMessage = "noViewToSet";
                                    break;
                                }
                                final int gameViewCode = bundleGameViewIds.get(bundleName);
                                if (gameViewCode != -1) {
                                    // Only a foreground fetch, or a background fetch that a
                                    // foreground caller joined through pendingUnzipBundles,
                                    // switches views. A pure background preload leaves the screen
                                    // as it is.
                                    if (!isBackground || pendingUnzipBundles.containsKey(bundleName)) {
                                        System.out.println("Setting gameView:" + gameViewCode);
                                        PlatformService.prepareForViewChange();
                                        Gdx.app.postRunnable(

                                                new Runnable() {
                                                    public void run() {

                                                        GameView gameView = (GameView) getGameViews().get(bundleName);
                                                        try {
                                                            if (gameView != null)
                                                                gameView.deallocate();
                                                            getGameViews().remove(bundleName);
                                                            // Passing an empty name still deactivates every
                                                            // downloader, because cancelDownloads stops all of
                                                            // them before removing the named entry.
                                                            cancelDownloadsFor("");
                                                            getDownloaders().remove(bundleName);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        try {
                                                            // Emptying the dispose lists between deallocating
                                                            // the old view and building the new one; a failure
                                                            // there is printed and the switch still happens.
                                                            ListsToDisposeLists.disposeAll();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }

                                                        Game.showViewByCode(gameViewCode);
                                                    }
                                                }
                                        );
                                    }
                                }
                                bundleHandled = true;
                                pendingUnzipBundles.remove(bundleName);
                                bundleGameViewIds.remove(bundleName);
                                fallbackMessage = "unzipSuccess";
                            } else {
                                // A failed unzip counts as handled, so the pending-bundle check
                                // after the loop does not report the same failure twice with
                                // reason 4.
                                bundleHandled = true;
                                retryDeleteFile(zipFile);
                                preloadingBundles.remove(bundleName);
                                System.out.println("unzip failed.." + bundleName + " is On bg " + isBackground);
                                if (!isBackground) {
                                    // Reason code 1 marks an unzip failure in the analytics event.
                                    showDownloadFailure(bundleName, 1, "");
                                }
                                bundleDownloaders.remove(bundleName);
                                fallbackMessage = "unzipFailed";
                            }
                            break;
                        }

                    }
                    // Only on the last pass: the network was up but no usable zip arrived. Reason
                    // code 2 carries the server response text in the details.
                    if (noOfTries <= 1) {
                        System.out.println("Max tries over..but internet is connected" + bundleName + " is On bg " + isBackground);
                        if (!isBackground) {
                            showDownloadFailure(bundleName, 2, "serverResponse_" + response);
                        }
                        fallbackMessage = "triesOver";
                        break;
                    }
                } else {
                    // Last pass without a connection. Reason code 3 is reported, but only for
                    // foreground fetches.
                    if (noOfTries <= 1) {
                        System.out.println("Max tries over..no internet" + bundleName + " is On bg " + isBackground);
                        if (!isBackground) {
                            showDownloadFailure(bundleName, 3, "");
                        }
                        fallbackMessage = "noInternet";
                        break;
                    }
                }
                System.out.println("Max tries over.." + bundleName + " is On bg " + isBackground);
                noOfTries--;
                if (noOfTries > 0)
                    PlatformService.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
                fallbackMessage = "";
                break;
            }
        }
        // A foreground caller joined this download but nothing finished or failed explicitly, so
        // it is told through reason code 4.
        if (pendingUnzipBundles.containsKey(bundleName) && !bundleHandled) {
            bundleDownloaders.remove(bundleName);
            pendingUnzipBundles.remove(bundleName);
            showDownloadFailure(bundleName, 4, fallbackMessage);
        }

        preloadingBundles.remove(bundleName);


    }

    /**
     * Makes each mission bundle depend on the next ten missions in missionPaths. Near the end the
     * array is not full: with 345 entries, the entry for mission376 lists mission377 to
     * mission380, and its last six slots stay null.
     */
    public static void registerDependencies() {
        for (int i = 0; i < missionPaths.length; i++) {
            String bundleName = missionPaths[i].replace("/", "_");
            String[] dependencies = new String[10];
            for (int j = 1; j <= 10; j++) {
                if (i + j >= missionPaths.length)
                    break;
                try {
                    dependencies[j - 1] = missionPaths[i + j].replace("/", "_") + ".zip";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            bundleDependencies.put(bundleName + ".zip", dependencies);
        }
    }

    /**
     * Returns the value just stored, so callers can set and read the latch in one call.
     */
    public static boolean setShowMenuOnFailure(boolean showMenuOnFailure) {
        AssetsBundleManager.showMenuOnFailure = showMenuOnFailure;
        return showMenuOnFailure;
    }

    /**
     * Synchronous entry point: preloadWithRetries downloads on the calling thread, so callers such
     * as loadBundleInBackground and initialize's thread call it from a worker thread.
     */
    public static void preloadBundle(String path, boolean isOnBackground) {
        preloadWithRetries(path, isOnBackground);
    }

    /**
     * Stores the view code and view for a bundle, keeping the first registration of each, and then
     * starts a foreground preload on a new thread. A code of -1 or a null view stores nothing for
     * that part.
     */
    public static void registerBundle(String bundleName, int gameViewCode,GameView gameView, boolean onBackgroundDownoad) {
        if (gameViewCode != -1 && !bundleGameViewIds.containsKey(bundleName))
            bundleGameViewIds.put(bundleName, gameViewCode);
        if (gameView != null && !bundleGameViews.containsKey(bundleName)) {
            bundleGameViews.put(bundleName, gameView);
        }
        preloadIfNeeded(bundleName, false, true);

    }

    public static void ensureInitialized() {
        if (preloadedBundles == null)
            initialize();

    }

    /**
     * Tries the packaged zip, then a zip in local storage, then the server, and returns true only
     * when the bundle is already preloaded or was unzipped from a zip on the device. A remote
     * fetch returns false even when it succeeds. ".zip" is stripped and slashes are turned into
     * underscores for the key, so "maps/x/mission40.zip" is keyed "maps_x_mission40" and fetched
     * as "maps/x/mission40.zip".
     */
    public static boolean tryPreload(String path, final boolean isOnBackground, boolean preloadInBackgroundIfPossible) {
        //Check if assets_bundle_extracted or assets_bundle exists
        if (preloadedBundles == null)
            initialize();
        final String zipath = path.replace(".zip", "");
        path = zipath.replace("/", "_");

        try {
            if (isPreloaded(path)) {
                System.out.println("Asset Bundle already preloaded:" + path);
                return true;
            }
            // A second request for a bundle already in flight starts no new work. A foreground
            // request joins the running download through pendingUnzipBundles and moves its
            // downloader to the foreground.
            if (preloadingBundles.containsKey(path)) {
                if (!isOnBackground) {
                    pendingUnzipBundles.put(zipath, zipath);
                    FileDownloader downloader = bundleDownloaders.get(path);
                    if (downloader != null)
                        downloader.setOnBackground(false, path);
                    System.out.println("Preloading on foregroud:" + path);
                }
                System.out.println("Asset Bundle already preloading:" + path);
                return false;
            }

            System.out.println("Preloading Asset bundle:" + path);
            // Marked before any disk or network work, so concurrent callers see the bundle as in
            // flight. Every success path below removes the marker again.
            preloadingBundles.put(path, "");


            //Check for the Bundle in internal storage
            FileHandle zipFile = Gdx.files.internal("assets_bundles/" + zipath + ".zip");
            // A packaged zip is unzipped in place and kept. If unzipping fails, the search falls
            // through to local storage and then the server.
            if (zipFile.exists()) {
                System.out.println("Asset bundle found in internal storage: " + zipath);
                if (!isPreloaded(path)) {
                    if (unzipBundle(zipFile, Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator)) {
                        recordPreloadedBundle(path, "");
                        markPreloadComplete(path);
                        preloadingBundles.remove(path);
                        return true;
                    } else
                        System.out.println("Asset bundle unzip failed: " + zipath);
                }
            }

            //Check for the Bundle in local storage
            zipFile = Gdx.files.local("assets_bundles/" + zipath + ".zip");
            // A zip left in local storage, for example by an interrupted earlier run, is tried
            // once and deleted whether or not it unzips.
            if (zipFile.exists()) {
                System.out.println("Asset bundle found in local storage: " + zipath);
                if (!isPreloaded(path) && unzipBundle(zipFile, Gdx.files.getLocalStoragePath() + File.separator + "assets_bundles_extracted" + File.separator)) {
                    recordPreloadedBundle(path, "");
                    zipFile.delete();
                    notifyPreloadComplete(path);
                    preloadingBundles.remove(path);
                    return true;
                }
                System.out.println("Asset bundle unzip failed, deleting...: " + zipath);
                zipFile.delete();
            }
            final String pathKey = path;

            //Fetch path from remote storage and download it
            if (preloadInBackgroundIfPossible)
                new Thread() {
                    public void run() {
                        downloadBundle(zipath, pathKey, isOnBackground);
                        markPreloadComplete(pathKey);
                        getPreloadingBundles().remove(pathKey);
                    }
                }.start();
            else {
                // Foreground mode: the fetch blocks this thread, and fetchRemoteBundle clears the
                // marker itself.
                fetchRemoteBundle(zipath, pathKey, isOnBackground);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * Resets all bundle state, replacing every map, so calling it again discards in-flight
     * bookkeeping. It reloads the persisted record, drops entries whose checksum disagrees with
     * the server list, builds the dependency table and starts a thread that preloads bundleList.
     */
    public static void initialize() {
        FileDownloader.stopAll = false;
        showMenuOnFailure = true;
        pendingUnzipBundles = new DictionaryKeyValue<>();
        preloadedBundles = new DictionaryKeyValue<>();
        preloadingBundles = new DictionaryKeyValue<>();
        new DictionaryKeyValue<>();
        bundleDownloaders = new DictionaryKeyValue<>();
        bundleDependencies = new DictionaryKeyValue<>();
        //Read the list of bundles previously found in local storage
        String serializedPreloadedBundles = Storage.getValue("preloaded_assets_bundles", null);

        // The stored record is trusted only while the extraction folder exists, so a wiped folder
        // leaves the map empty and bundles are fetched again.
        if (serializedPreloadedBundles != null && Gdx.files.local("assets_bundles_extracted").exists()) {
            String[] keyValuePairs = Utility.splitByString(serializedPreloadedBundles, "\\|");
            String[] keys = new String[keyValuePairs.length];
            if (keyValuePairs.length > 0) {
                String base64Bundles = "";
                for (int i = 0; i < keyValuePairs.length; i++) {
                    String[] keyValue = Utility.splitByString(keyValuePairs[i], ",");
                    String value = "";
                    if (1 < keyValue.length)
                        value = keyValue[1];
                    // An entry without a comma is kept with an empty checksum.
                    preloadedBundles.put(keyValue[0], value);
                    keys[i] = keyValue[0];
                    if (i != keyValuePairs.length - 1)
                        base64Bundles+=keyValue[0] + ".zip|";
                    else
                        base64Bundles+=keyValue[0] + ".zip";
                }
            }


            String bundleChecksums = Game.assetBundleResponse;
            //verify if all bundles were the same as the server
            if (null != bundleChecksums && !bundleChecksums.equalsIgnoreCase("Bundle Name not defined") && !bundleChecksums.equalsIgnoreCase("") && !bundleChecksums.equalsIgnoreCase("null")) {
                String[] serverChecksums = Utility.splitByString(bundleChecksums, ",");

                //Non preloaded bundles will automatically be downloaded
                for (int i = 0; i < keys.length; i++) {
                    if (preloadedBundles.containsKey(keys[i])) {
                        String value = "";
                        // Stored bundles beyond the end of the server list compare against "" and
                        // are dropped unless their own checksum is also empty.
                        if (i < serverChecksums.length)
                            value = serverChecksums[i];
                        if (!((String) preloadedBundles.get(keys[i])).equals(value)) {
                            preloadedBundles.remove(keys[i]);
                        }
                    }
                }
            }


        }


        // The dependency table is rebuilt from the current missionPaths, so paths added later
        // through addMissionPaths only get dependencies after another initialize.
        registerDependencies();
        Thread preloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getBundleList is read again on each pass, so the loop follows the array held
                    // in the field at that moment.
                    for (int i = 0; i < getBundleList().length; i++) {


                        String bundlePath = getBundleList()[i].replace(".zip", "");
                        if (!isBundleReady(bundlePath)) {
                            preloadBundle(bundlePath, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        preloadThread.start();
    }

    /**
     * Runs on its own thread. It makes up to 10 deletion attempts, 3000 ms apart, about 30 s in
     * all, and stops early once file.exists() is false.
     */
    public static void retryDeleteFile(final FileHandle file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int i = 0;
                // The first deletion only happens after a 3-second pause, so the file stays on
                // disk briefly even when it could be deleted at once.
                while (file.exists()) {
                    if (i >= 10)
                        break;
                    i++;
                    PlatformService.sleep(3000);
                    file.delete();
                }
                // Prints the number of passes made, which is 0 when the file was already gone.
                System.out.println("MAX TRIES = " + i + " " + file.file().getPath());
            }
        }).start();
    }

    /**
     * Cancels all downloads, then, if the latch is open, closes it and posts a runnable that tears
     * down the current view, shows view 505, reopens the latch, shows a no-connection message and
     * logs a "downloadFailed" event with the reason code, bundle and details.
     */
    public static void showDownloadFailure(final String path, final int code, final String fallbackMessage) {
        cancelDownloads(path);
        if (showMenuOnFailure) {
            showMenuOnFailure = false;
            System.out.println("Setting gameView:Menu View");
            PlatformService.prepareForViewChange();
            // When view 505 is already showing, nothing is posted and the latch is reopened at
            // once, so a later failure can act again.
            if (GameManager.currentView == null||GameManager.currentView.viewId!=505) {
                Gdx.app.postRunnable(new Runnable() {
                    public void run() {
                        GameView gameView = GameManager.currentView;
                        GameManager.currentView = null;
                        if (gameView != null) {
                            gameView.deallocate();
                        }


                        ViewDownloader.updateTime(0);
                        try {
                            ListsToDisposeLists.disposeAll();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // The latch is reopened only after the switch, so failures that arrive
                        // while this runnable is pending do not queue further switches.
                        Game.showViewByCode(505);

                        setShowMenuOnFailure(true);
                        PlatformService.showMessage("No Internet Connection", "Please check your internet connection and try again later. ");
                        com.taltavik.riextensions.utilities.DictionaryKeyValue con = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
                        con.put("reason", code);
                        con.put("bundle", path);
                        con.put("details", fallbackMessage);
                        AnalyticsManager.logEvent("downloadFailed", con, false);
                    }
                });
            } else {
                showMenuOnFailure = true;
            }
        }

    }

    /**
     * Calls tryPreload with synchronous fetching up to three times, 3 seconds apart, stopping at
     * the first true result. A remote success also yields false, and the record is only written
     * later on the render thread, so a retry after such a success can find the bundle not yet
     * recorded.
     */
    public static void preloadWithRetries(String path, boolean isOnBackground) {
        int downLoadRetries = 3;
        if (!isPreloaded(path)) {
            while (downLoadRetries > 0) {
                if (tryPreload(path, isOnBackground, false))
                    break;
                downLoadRetries--;
                if (downLoadRetries > 0)
                    PlatformService.sleep(3000);
            }
            // The counter reaches 0 only when all three attempts returned false.
            if (downLoadRetries == 0)
                System.out.println("Assets bundle preloading failed: " + path);
        }
    }

    /**
     * Adds the bundle and rewrites the whole stored list in the same format as requestBundle. The
     * map holds at least this entry after the put, so the substring that drops the trailing "|"
     * never sees an empty string. The Thread is only handed to Gdx.app.postRunnable as a Runnable and is never
     * started here.
     */
    public static void recordPreloadedBundle(final String bundlePath, final String checksum) {
        Gdx.app.postRunnable(
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the render thread, so isPreloaded for this bundle stays false
                        // until that thread runs the runnable.
                        preloadedBundles.put(bundlePath, checksum);
                        Object[] keys = preloadedBundles.keysArray();
                        Object[] values = preloadedBundles.valuesArray();
                        String preloadedBundlesString = "";
                        for (int i = 0; i < keys.length; i++) {
                            String value = "";
                            if (i < values.length)
                                value = values[i].toString();
                            preloadedBundlesString += keys[i] + "," + value + "|";
                        }
                        Storage.saveValue("preloaded_assets_bundles", preloadedBundlesString.substring(0, preloadedBundlesString.length() - 1));
                    }
                })
        );
    }

    /**
     * Extracts every entry under outdir, creating directories as needed. It returns false as soon
     * as an entry would resolve outside outdir or a directory cannot be made. Files extracted
     * before such an early return stay on disk.
     */
    public static boolean unzipBundle(FileHandle zipFile, String outdir) {
        File directory = new File(outdir);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        byte[] buffer = new byte[1024];
        boolean unzipped = false;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            zis = new ZipInputStream(zipFile.read());
            ZipEntry entry = zis.getNextEntry();
            unzipped = false;
            // The separator is appended so that a sibling such as "extracted_other" cannot pass
            // the prefix check for "extracted".
            String outdirCanonical = directory.getCanonicalPath() + File.separator;
            while (entry != null) {
                // Backslashes in entry names are turned into slashes so archives built on Windows
                // extract into folders instead of names containing backslashes.
                File newFile = new File(outdir, entry.getName().replace("\\", "/"));
                // Reject entries that would be written outside the target directory
                if (!newFile.getCanonicalPath().startsWith(outdirCanonical))
                    return false;
                File dir;
                if (entry.isDirectory()) {
                    dir = newFile;
                } else {
                    // A file's parent folder may have no directory entry of its own in the
                    // archive, so it is created here.
                    dir = newFile.getParentFile();
                }
                if (!dir.isDirectory() && !dir.mkdirs())
                    return false;
                if (entry.isDirectory()) {
                    zis.closeEntry();
                    entry = zis.getNextEntry();
                    continue;
                }
                // Existing files are overwritten, so re-extracting a bundle replaces stale copies.
                fos = new FileOutputStream(newFile);
                int len;
                while ((len = zis.read(buffer)) > 0) {
                    fos.write(buffer, 0, len);
                }
                // Closed and set to null per entry so the finally block does not close the same
                // stream twice.
                fos.close();
                fos = null;
                unzipped = true;
                zis.closeEntry();
                entry = zis.getNextEntry();
            }
            zis.closeEntry();
            zis.close();
            zipFile.read().close();
        } catch (IOException e) {
            e.printStackTrace();
            unzipped = false;
        } finally {
            closeQuietly(fos);
            closeQuietly(zis);
        }
        // True only if at least one file entry was written. An archive holding only directories
        // returns false, and so does any IOException.
        return unzipped;
    }

    /**
     * Checks with the name as given. tryPreload normalizes it and checks again, so names in
     * "path.zip" form are still recognized when already extracted.
     */
    public static void preloadIfNeeded(String bundleName, boolean isOnBackground, boolean preloadInBackgroundIfPossible) {
        if (!isPreloaded(bundleName)) {
            tryPreload(bundleName, isOnBackground, preloadInBackgroundIfPossible);
        }
    }

    /**
     * Streams the file through MD5 in 16 KB chunks and returns 32 lowercase hex digits, or "" on
     * any failure.
     */
    public static String computeMd5(FileHandle file) {
        InputStream is = null;
        try {
            byte[] buffer = new byte[16384];
            MessageDigest md = MessageDigest.getInstance("MD5");
            is = file.read();

            int read = 0;
            while ((read = is.read(buffer)) > 0) {
                md.update(buffer, 0, read);
            }
            byte[] md5 = md.digest();

            // BigInteger drops leading zero bytes, so a digest starting with 0x0a prints as 31
            // digits beginning with "a". The loop restores the leading "0" to reach 32.
            BigInteger bi = new BigInteger(1, md5);
            String hashtext = bi.toString(16);
            while (hashtext.length() < 32) {
                hashtext = "0" + hashtext;
            }

            // Closed here and again by closeQuietly in finally. The second close runs on an
            // already-closed stream.
            is.close();
            return hashtext;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(is);
        }
        return "";
    }

    /**
     * Swallows the IOException from close so that cleanup in finally blocks cannot hide the
     * method's result.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the array under the key exactly as given, with no ".zip" normalization.
     */
    public static void setBundleDependencies(String bundleName, String[] dependencies) {
        bundleDependencies.put(bundleName, dependencies);
    }

    public static FileHandle getFileHandle(String path) {
        return getBundleFile(path);
    }

    /**
     * True when the file is not in the assets and its bundle still has to be fetched.
     */
    public static boolean isMissing(String path) {
        return requestBundle(path);
    }

    public static void prepare() {
        ensureInitialized();
    }

    /**
     * Takes the same comma-separated list as addMissionPaths and makes those directories
     * resolvable to bundles. It does not start any download.
     */
    public static void queueBundle(String path) {
        addMissionPaths(path);
    }

    /**
     * The bundle (a "path_with_underscores.zip" name) whose path opens the list of first missions.
     */
    public static void setFirstBundle(String bundleZip) {
        // For example, "maps_episode1_area01_mission01.zip" becomes
        // "maps/episode1/area01/mission01". Every underscore becomes a slash, including any inside
        // a folder name, and a new path is appended at the end of the list.
        String path = bundleZip.replace(".zip", "").replace('_', '/');
        if (!Utility.containsIgnoreCaseAny(firstMissionPaths, path)) {
            firstMissionPaths = Utility.resizeStringArray(firstMissionPaths, 1);
            firstMissionPaths[firstMissionPaths.length - 1] = path;
        }
    }

    /**
     * The bundles preloaded once the given one is: its dependencies.
     */
    public static void setNextBundles(String bundleZip, String[] nextBundles) {
        // Initialization comes first because bundleDependencies is null until initialize creates
        // it. A later initialize replaces the map and loses this entry.
        ensureInitialized();
        setBundleDependencies(bundleZip, nextBundles);
    }
}
