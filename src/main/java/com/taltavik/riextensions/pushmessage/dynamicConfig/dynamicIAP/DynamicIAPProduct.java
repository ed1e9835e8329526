/*
 * Models one pack or offer from the dynamic IAP JSON. The constructor parses its attributes,
 * fetches its skeleton and icon files into storage, and reads the optional icon and action blocks.
 * Display code then calls isSpotAvailable with a spot id, which also records selectedSpot for the
 * later hasSpotInState, isIconSpotShown and setState calls. A click runs on a new thread and
 * either starts a store purchase or opens a rate or install URL. onResume, which arrives because
 * the instance registers itself as a lifecycle listener, then settles rate-app offers, and
 * purchases update state, preferences, analytics and any combo children.
 */
package com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP;

import android.content.Context;

import com.taltavik.riextensions.ExtensionManager;
import com.taltavik.riextensions.LifeCycleEventListener;
import com.taltavik.riextensions.analytics.AnalyticsManager;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPPurchase;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.utilities.DictionaryKeyValue;
import com.taltavik.riextensions.utilities.Utility;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


// Represents a IAP product in the Dynamic IAP Json response
public class DynamicIAPProduct implements LifeCycleEventListener {
    /**
     * Display state, kept per normal spot in spotStates, once for all fcfs spots in fcfsState, and
     * for the pack as a whole in state.
     */
    public enum State {
        IDLE, ENABLED, SHOWN, PURCHASED, SHOWING, MINIMIZED
    }
    public enum Type {
        IAP, OFFER
    }
    public enum DisplayType{
        POPUP, SCREEN, COMBO
    }
    /**
     * Each value maps to one analytics event name in trackEvent; IMPRESSION and CLICK are named
     * differently for offers and packs.
     */
    public enum EVENTS{IMPRESSION,CLICK,PURCHASE,ALREADY_PURCHASED,PURCHASE_CANCELLED, OFFER_COMPLETE, OFFER_INCOMPLETE, DISMISS}
    public enum ActionType{NONE, RATE_APP, INSTALL_APP,SHOP}

    public String productId;
    public String price;
    public String currency;
    public String selectedSpot;

    /**
     * One state shared by every fcfs spot, so showing the pack at any one of them changes
     * availability for all of them.
     */
    public State fcfsState;
    public State state;
    public DisplayType displayType;

    public Type type;

    public DynamicIAPProduct self = null;
    /**
     * Holds up to three String[] entries keyed "spot" (normal ids), "fcfs" (ids from a
     * pipe-separated entry) and "icon_spot" (ids from the icon block).
     */
    public DictionaryKeyValue spots = new DictionaryKeyValue();
    /**
     * Keyed by normal spot id as written in the JSON; a normal spot counts only if its exact-case
     * id is a key here.
     */
    public DictionaryKeyValue spotStates;
    /**
     * Filled only when displayType is COMBO, mapping each child's productId to its
     * DynamicComboProduct.
     */
    public DictionaryKeyValue comboProducts;


    /**
     * Milliseconds remaining at parse time, for example an expire_time of now plus 60000 stores
     * 60000.
     */
    public long expiryMillis;
    public int delay;
    public int maxLaunchCount;

    public File iconFile, atlasFile, jsonFile,skelFile;
    /**
     * Pairs read from "a|b" strings in output_ids, stored as a mapped to b.
     */
    public DictionaryKeyValue outputIds = new DictionaryKeyValue();

    public IAPPurchase purchase;
    public boolean stayAlive = false;
    public boolean rateRequested = false;
    /**
     * Read from the action block and compared in onResume against milliseconds elapsed since
     * clickTime.
     */
    public int actionDelay = 0;
    public long clickTime =0;
    public String url=null;
    public String assetId;
    public String animation;
    public boolean lastChance;
    public String priceBone;
    public float positionX;
    public float positionY;
    public float importScale;
    public float scale;
    public String timeBone;
    public float priceFontScale;
    public float timeFontScale;
    public float iconX;
    public float iconY;
    public float iconScale;
    public String conditionId;
    public ActionType actionType = ActionType.NONE;
    public JSONObject json;
    public String fulfillMessage=null;


    /**
     * Builds the product from one pack entry of the response, with packName becoming productId.
     */
    public DynamicIAPProduct(JSONObject json, String packName)
    {
        self = this;
        // Registration is what lets onResume run after the user returns from the store page opened
        // for a rate-app offer.
        ExtensionManager.lifeCycleListeners.add(self);

        this.productId = packName;

        DynamicIAPManager.log("Product ID to be displayed"+packName);
        this.json=json;
        spotStates = new DictionaryKeyValue();
        // Defaults apply until parsing overrides them: IDLE everywhere, a plain IAP, shown as a
        // popup.
        fcfsState = state = State.IDLE;
        type = Type.IAP;
        displayType = DisplayType.POPUP;

        try
        {

            // parseAttributes must run before downloadFiles because it sets assetId, which decides
            // the folder the files are saved in. A missing "attributes" or "files" key throws here
            // and skips all later steps, leaving icon and action settings at their defaults.
            parseAttributes(json.getJSONObject("attributes"));
            downloadFiles(json.getJSONArray("files"));

            if(json.has("icon"))
            {
                parseIcon(json.getJSONObject("icon")); // Icon related stuff.
            }

            if(json.has("action"))
                parseAction(json.getJSONObject("action"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void parseAttributes(JSONObject attributes)
    {
        // Only guards against a null packName; attributes are left unparsed in that case.
        if(productId == null)
            return;
        try
        {
            // expire_time, delay, the launch counts and type are read from the whole pack JSON,
            // while the rest come from the attributes object.
            if(json.has("expire_time"))
            {
                expiryMillis = json.getLong("expire_time") - System.currentTimeMillis();
            }
            if (json.has("delay"))
            {
                delay = Integer.parseInt(json.getString("delay"));
            }

            if(json.has("maximum_launch_count"))
            {
                maxLaunchCount = Integer.parseInt(json.getString("maximum_launch_count"));
            }

            if(json.has("minimum_launch_count"))
            {
                int minimumLaunchCount = Integer.parseInt(json.getString("minimum_launch_count"));
            }

            if(json.has("type"))
            {
                String typeString = json.getString("type");
                // Any type other than "offer" makes the product a plain IAP.
                switch (typeString){
                    case "offer": type = Type.OFFER;break;
                    default: type = Type.IAP;break;
                }
            }

            // animation is read without a has check, so a missing key throws and the catch below
            // skips every later attribute.
            animation = attributes.getString("animation");
            if(attributes.has("last_chance"))
                lastChance = Boolean.parseBoolean(attributes.getString("last_chance"));
            if(attributes.has("spot"))
            {
                JSONArray spotArray = attributes.getJSONArray("spot");
                if(spotArray!=null)
                {
                    String[] normalIds = new String[spotArray.length()];
                    int normalIdCount = 0;
                    for(int i = 0; i < spotArray.length(); i++)
                    {
                        // An entry holding "|" is split into fcfs ids, for example "a|b" gives
                        // ["a","b"]; any other entry becomes a normal spot that starts IDLE.
                        if(spotArray.getString(i)!=null && spotArray.getString(i).contains("|"))
                        {
                            spots.put("fcfs",spotArray.getString(i).split("\\|"));
                        }
                        else if(spotArray.getString(i)!=null)
                        {
                            normalIds[normalIdCount] = spotArray.getString(i);
                            spotStates.put(spotArray.getString(i), State.IDLE);
                            normalIdCount++;
                        }
                    }
                    if(normalIdCount > 0)
                    {
                        spots.put("spot",normalIds);
                    }
                }
                else
                {
                    state = State.ENABLED;
                }
            }
            if(attributes.has("position"))
            {
                // A position of "0.5,0.25" gives positionX 0.5 and positionY 0.25.
                positionX = Float.parseFloat(attributes.getString("position").split(",")[0]);
                positionY = Float.parseFloat(attributes.getString("position").split(",")[1]);
            }

            if(attributes.has("import_scale"))
                importScale = Float.parseFloat(attributes.getString("import_scale"));
            if(attributes.has("scale"))
                scale = Float.parseFloat(attributes.getString("scale").split(",")[0]);

            if(attributes.has("priceBone"))
                priceBone = attributes.getString("priceBone");
            if(attributes.has("price_font_scale"))
                priceFontScale = Float.parseFloat(attributes.getString("price_font_scale"));
            if(attributes.has("timeBone"))
                timeBone = attributes.getString("timeBone");
            if(attributes.has("time_font_scale"))
                timeFontScale = Float.parseFloat(attributes.getString("time_font_scale"));
            if(attributes.has("stayAlive"))
                stayAlive = attributes.getBoolean("stayAlive");

            // The literal text "null" is treated as having no condition.
            if(attributes.has("condition_id") && !attributes.getString("condition_id").equalsIgnoreCase("null"))
                conditionId = attributes.getString("condition_id");

            if(attributes.has("output_ids"))
            {
                JSONArray outputIdArray = attributes.getJSONArray("output_ids");

                for (int i = 0; i < outputIdArray.length(); i++) {
                    String outputId = outputIdArray.getString(i);
                    String[] outputIdSplit = outputId.split("\\|");
                    outputIds.put(outputIdSplit[0], outputIdSplit[1]);
                }
            }

            if(attributes.has("asset_id"))
            {
                assetId = attributes.getString("asset_id");
            }
            else
            {
                assetId = "";
            }
            if(attributes.has("displayType")){
                // Any displayType other than "comboPopUp" or "screen" falls back to POPUP.
                displayType = DisplayType.POPUP;
                switch (attributes.getString("displayType")){
                    case "comboPopUp": displayType = DisplayType.COMBO;break;
                    case "screen": displayType = DisplayType.SCREEN; break;
                }
            }
            if(displayType == DisplayType.COMBO){
                // Combo popups need a sku_meta array, and each of its entries becomes a child
                // product built with this pack's id.
                JSONArray skuMeta = attributes.getJSONArray("sku_meta");
                for(int i = 0; i<skuMeta.length(); i++)
                {
                    DynamicComboProduct dcp = new DynamicComboProduct(skuMeta.getJSONObject(i),this.productId);
                    if(comboProducts == null)
                        comboProducts = new DictionaryKeyValue();
                    comboProducts.put(dcp.productId,dcp);
                }
            }
        }

        catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Calls run() on every child of a combo pack and needs comboProducts to be filled, so it only
     * suits COMBO packs.
     */
    public void runComboProducts()
    {
        Object[] comboProdArr = comboProducts.getAllValues();
        for(int i = 0; i<comboProdArr.length; i++){
            DynamicComboProduct product =((DynamicComboProduct)comboProdArr[i]);
            product.run();

        }
    }

    /**
     * The work runs on a new thread, so the caller returns at once and the store purchase or URL
     * opening happens in the background.
     */
    public void handleClick(){
        try
        {
            new Thread(new Runnable(){
                @Override
                public void run() {
                    switch (type)
                    {
                        case OFFER:
                            if(actionType==ActionType.RATE_APP)
                            {
                                // Marks the click so the next onResume can decide whether the
                                // offer was completed.
                                rateRequested = true; // Check onResume() for change
                                // Builds a store-page link for this app from the context's package
                                // name.
                                String url = "market://details?id=" + ((Context) ExtensionManager.context).getPackageName();

                                Utility.openUrl(url);
                                trackEvent(EVENTS.CLICK);
                                // Start time for the actionDelay check made in onResume.
                                clickTime = System.currentTimeMillis();

                            }
                            else if(actionType==ActionType.INSTALL_APP && url!=null)
                            {
                                // Install offers need a url from the action block. They record no
                                // click event and no clickTime, and onResume takes no action for
                                // them.
                                rateRequested = true; // Check onResume() for change
                                Utility.openUrl(url);

                            }
                            break;
                        default:
                            // Every non-offer product goes through the store purchase flow.
                            startPurchase(DynamicIAPProduct.this, productId);
                            break;
                    }
                }
            }).start();

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * True when each combo child has either been shown at an icon spot or has the SHOP action
     * type; a combo with no children counts as done.
     */
    public boolean allComboProductsDone()
    {
        Object[] comboProdArr = comboProducts.getAllValues();
        for(int i = 0; i<comboProdArr.length; i++){
            DynamicComboProduct product=((DynamicComboProduct)comboProdArr[i]);
            if(!product.isIconSpotShown()){
                if(product.actionType != ActionType.SHOP)
                    return false;

            }
        }
        return true;
    }
    
    /**
     * Reads the icon placement and the icon spot ids, which isSpotAvailable only offers after the
     * pack has been shown.
     */
    public final void parseIcon(JSONObject icon) {

        // Handle icons and stuff
        try
        {
            String positionString = icon.getString("position");
            String[] positionSplit = positionString.split(",");

            iconX = Float.parseFloat(positionSplit[0]);
            // Reads the second comma-separated value of the same position string, so "0.1,0.9"
            // gives iconY 0.9.
            iconY = Float.parseFloat(icon.getString("position").split(",")[1]);

            iconScale = Float.parseFloat(icon.getString("scale"));

            Float.parseFloat(icon.getString("import_scale"));

            // Spots

            // During spot check, check if it is normal spot
            JSONArray spotArray = icon.getJSONArray("spot");
            // Ids are stored at their original index, so the array matches the JSON order one to
            // one.
            String[] normalIds = new String[spotArray.length()];

            int normalIdCount = 0;
            for(int i = 0; i < spotArray.length(); i++)
            {
                if(spotArray.getString(i)!=null)
                {
                    normalIds[i] = spotArray.getString(i);
                    normalIdCount++;
                }
            }
            if(normalIdCount > 0)
                spots.put("icon_spot",normalIds);

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }



    }
    /**
     * Saves each listed file under storagePath, inside an assetId subfolder when assetId is set,
     * and then points the file fields at the expected skeleton and icon names.
     */
    public final void downloadFiles(JSONArray files) {

        String iconName = "";
        try
        {

            for (int i = 0; i < files.length(); i++)
            {
                String url = files.getString(i);

                String fileName = url.substring(url.lastIndexOf('/') + 1);
                if(fileName.contains("icon"))
                    iconName = fileName;

                String savePath = "";
                if (assetId != null && !assetId.equals("") && !assetId.equals("null"))
                    savePath = DynamicIAPManager.storagePath + "/" + assetId + "/" + fileName;
                else
                    savePath = DynamicIAPManager.storagePath + "/" + fileName;

                // Files already on disk are kept and not fetched again.
                if (new File(savePath).exists()) {
                    continue;
                }

                // The first path that resolves outside storage, or the first failed copy or
                // download, ends the loop. That early return also leaves atlasFile, jsonFile,
                // skelFile and iconFile unassigned.
                if (!isInStorage(savePath))
                {
                    DynamicIAPManager.log("Invalid file path " + url);
                    return;
                }

                // Paths starting with "assets/" are copied from the app package; everything else
                // is downloaded.
                if(url.startsWith("assets/"))
                {
                    if (!Utility.copyAssetFile(url, savePath))
                    {
                        DynamicIAPManager.log("Failed to copy file " + url);
                        return;
                    }
                }
                else
                {
                    if (!Utility.downloadFile(url, savePath))
                    {
                        DynamicIAPManager.log("Failed to download file " + url);
                        return;
                    }
                }

            }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        // The skeleton files always use the fixed names skeleton.atlas, skeleton.json and
        // skeleton.skel inside the assetId folder.
        atlasFile = new File(DynamicIAPManager.storagePath + "/" + assetId+"/skeleton.atlas");
        new File(DynamicIAPManager.storagePath + "/" + assetId+"/skeleton.png");
        jsonFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/skeleton.json");
        skelFile = new File(DynamicIAPManager.storagePath + "/" + assetId + "/skeleton.skel");

        // With no "icon" file among the downloads, icon.png is assumed.
        if(iconName.equalsIgnoreCase(""))
            iconFile =  new File(DynamicIAPManager.storagePath + "/" + assetId+"/icon.png");
        else
            iconFile =  new File(DynamicIAPManager.storagePath + "/" + assetId+"/"+iconName);
    }

    /**
     * Compares canonical paths, so "..", "." and symlinks are resolved before the check.
     */
    private static boolean isInStorage(String path)
    {
        try
        {
            String base = new File(DynamicIAPManager.storagePath + "/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling folder from matching: with base /d/store, the
            // target /d/store2/x fails the prefix /d/store/, while /d/store/x passes.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved is treated as outside storage.
            return false;
        }
    }

    /**
     * Reads the optional action block; an unknown type resets actionType to NONE, so the click
     * does nothing for offers.
     */
    public final void parseAction(JSONObject action)
    {
        try
        {
            if(action.has("type"))
            {
                switch (action.getString("type"))
                {
                    case "rate_app":
                        actionType = ActionType.RATE_APP;
                        break;
                    case "install_app":
                        actionType = ActionType.INSTALL_APP;
                        break;
                    default:
                        actionType=ActionType.NONE;//Invalid
                }
            }
            if(action.has("url"))
            {
                url = action.getString("url");
            }
            if(action.has("delay"))
            {
                actionDelay = action.getInt("delay");
            }

            if(action.has("fulfillMessage"))
            {
                fulfillMessage=action.getString("fulfillMessage");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs when the host activity resumes and does work only after handleClick set rateRequested.
     */
    @Override
    public void onResume(Object data)
    {
        // Track for rating
        if(rateRequested)
        {
            // The flag is cleared first, so each store visit is judged only once, even for install
            // offers, which take no further action.
            rateRequested = false;
            try
            {
                new Thread(new Runnable(){
                    @Override
                    public void run() {
                        switch (type)
                        {
                            case OFFER:
                                if(actionType==ActionType.RATE_APP)
                                {
                                    // The user has to stay away longer than actionDelay. With
                                    // actionDelay 5000, returning after 3000 ms logs
                                    // OFFER_INCOMPLETE, while returning after 6000 ms completes
                                    // the offer through onPurchased.
                                    if(System.currentTimeMillis() - clickTime > actionDelay)
                                    {
                                        trackEvent(EVENTS.OFFER_COMPLETE);
                                        onPurchased(getPurchase(self));
                                    }
                                    else
                                    {
                                        trackEvent(EVENTS.OFFER_INCOMPLETE);
                                        // An incomplete rate offer is still marked PURCHASED, but
                                        // no preference is saved and the listener is not told.
                                        state = State.PURCHASED;
                                    }
                                }
                                else if(actionType==ActionType.INSTALL_APP)
                                {

                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).start();

            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the flag on the given product and returns the value just stored.
     */
    public static boolean setRateRequested(DynamicIAPProduct self, boolean requestRating){
        self.rateRequested =  requestRating;return self.rateRequested;
    }

    @Override
    public void onPause(Object data) {

    }

    /**
     * Static bridge that handleClick's thread uses to run purchase on the given product.
     */
    public static void startPurchase(DynamicIAPProduct obj,String productId){
        obj.purchase( productId);
    }
    public static IAPPurchase getPurchase(DynamicIAPProduct product){
        return product.purchase;
    }
    @Override
    public void onDestroy(Object data) {

    }

    @Override
    public void onNewIntent(Object data) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Object data) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    /**
     * Reads price and currency from the store item data; the item name is read but not kept.
     */
    public void parseItemInfo(DictionaryKeyValue data)
    {
        String pITemName = data.get("iap_item_name").toString();
        price = data.get("iap_item_price").toString();
        currency  = data.get("iap_item_currency").toString();

    }

    /**
     * Besides answering, it stores spotId in selectedSpot, which hasSpotInState, isIconSpotShown
     * and setState all read, so call it first for the current spot.
     */
    public boolean isSpotAvailable(String spotId)
    {
        selectedSpot = spotId;
        // A normal spot is available whenever it was parsed, whatever state spotStates holds for
        // it; the id match ignores case, but the spotStates lookup uses spotId as given.
        if(spots.containsKey("spot"))
        {
            String[] spotIds = (String[]) spots.get("spot");
            for(String id : spotIds)
                if(id.equalsIgnoreCase(spotId) && spotStates.containsKey(spotId))
                    return true;
        }
        if(spots.containsKey("fcfs"))
        {
            String[] fcfsIds = (String[]) spots.get("fcfs");
            // An fcfs spot is available only while the shared fcfsState is still IDLE, so once one
            // fcfs spot has shown the pack, all of them stop offering it.
            for(String id : fcfsIds)
                if(id.equalsIgnoreCase(spotId) && fcfsState == State.IDLE)
                    return true;
        }
        if(spots.containsKey("icon_spot"))
        {
            String[] iconSpotIds = (String[]) spots.get("icon_spot");
            // A shown fcfs state counts for any icon spot
            for(String id : iconSpotIds)
                if((id.equalsIgnoreCase(spotId) && spotStates.containsKey(spotId) && spotStates.get(spotId) == State.SHOWN) || fcfsState == State.SHOWN)
                    return true;
        }
        return false;
    }
    /**
     * Saves a "Dynamic_" + purchased id preference and notifies the config listener before state
     * changes, for both single and combo purchases.
     */
    public void onPurchased(IAPPurchase purchase) {
        Utility.saveSharedPreference("Dynamic_" + purchase.productId, "true");
        DynamicConfigManager.listener.onProductPurchased(self, purchase.productId);

        // In a combo, a child purchase marks the whole pack PURCHASED and saves the pack's
        // preference only after allComboProductsDone reports every child finished.
        if(displayType==DisplayType.COMBO) {
            onComboPurchased(purchase);
            if(allComboProductsDone() )  {

                Utility.saveSharedPreference("Dynamic_" + this.productId, "true");
                state = State.PURCHASED;

            }
        }else
            state = State.PURCHASED;

    }

    /**
     * Checks the state of selectedSpot as a normal or fcfs spot. Its fallback returns true for an
     * ENABLED stayAlive pack, whatever state was asked for.
     */
    public boolean hasSpotInState(State state)
    {
        if(spots.containsKey("spot"))
        {
            String[] spotIds = (String[]) spots.get("spot");
            for(String id : spotIds)
                if(id.equalsIgnoreCase(selectedSpot) && spotStates.containsKey(selectedSpot) && spotStates.get(selectedSpot) == state)
                    return true;
        }
        if(spots.containsKey("fcfs"))
        {
            String[] fcfsIds = (String[]) spots.get("fcfs");
            for(String id : fcfsIds)
            {
                if(id.equalsIgnoreCase(selectedSpot) && fcfsState == state)
                {
                    return true;
                }
            }
        }

        return (this.state == State.ENABLED && stayAlive);
    }

    /**
     * Uses selectedSpot, so it only reflects the spot last passed to isSpotAvailable.
     */
    public boolean isIconSpotShown()
    {
        if(spots.containsKey("icon_spot"))
        {
            String[] spotIds = (String[]) spots.get("icon_spot");
            for(String id : spotIds)
                if(id.equalsIgnoreCase(selectedSpot))
                    if((spotStates.containsKey(selectedSpot) && spotStates.get(selectedSpot) == State.SHOWN) || fcfsState == State.SHOWN)
                        return true;
        }

        return false;
    }

    /**
     * Writes to spotStates for a normal spot and to the shared fcfsState for an fcfs spot; icon
     * spots and the pack-wide state field are left unchanged.
     */
    public void setState(State state)
    {
        if(spots.containsKey("spot"))
        {
            String[] spotIds = (String[]) spots.get("spot");
            for(String id : spotIds)
                if(id.equalsIgnoreCase(selectedSpot))
                    spotStates.put(selectedSpot, state);
        }
        if(spots.containsKey("fcfs"))
        {
            String[] fcfsIds = (String[]) spots.get("fcfs");
            for(String id : fcfsIds)
                if(id.equalsIgnoreCase(selectedSpot))
                    this.fcfsState = state;
        }
    }

    public void trackEvent(EVENTS event)
    {
        // Every event carries the pack id and the spot currently recorded by DynamicConfigManager,
        // not selectedSpot.
        DictionaryKeyValue map=new DictionaryKeyValue();
        map.put("pack", productId);
        map.put("spot", DynamicConfigManager.currentSpot);

        switch (event)
        {
            case IMPRESSION:
                if(type==Type.OFFER)
                    AnalyticsManager.logEvent("offer_impression", map, false);
                else AnalyticsManager.logEvent("pack_impression", map, false);
                break;
            case CLICK:
                if(type==Type.OFFER)
                    AnalyticsManager.logEvent("offer_click", map, false);
                else AnalyticsManager.logEvent("pack_click", map, false);
                break;
            case PURCHASE:
                AnalyticsManager.logEvent("pack_purchase", map, false);
                break;
            case PURCHASE_CANCELLED:
                AnalyticsManager.logEvent("pack_purchaseCancelled", map, false);
                break;
            case OFFER_COMPLETE:
                AnalyticsManager.logEvent("offer_complete", map, false);
                break;
            case OFFER_INCOMPLETE:
                AnalyticsManager.logEvent("offer_incomplete", map, false);
                break;
            case ALREADY_PURCHASED:
                AnalyticsManager.logEvent("pack_alreadyPurchased", map, false);
                break;
            case DISMISS:
                AnalyticsManager.logEvent("pack_dismiss", map, false);
                break;
        }
    }


    /**
     * Runs on handleClick's thread. The store result code decides the outcome: 101 logs PURCHASE
     * and 103 logs ALREADY_PURCHASED, both then calling onPurchased; 105 only logs a cancellation,
     * and any other code leaves the product unchanged.
     */
    public final void purchase(String productId)
    {
        purchase = IAP.purchase(productId, "");
        int resultCode = IAP.getResultCode();
        switch (resultCode)
        {
            case 101:
                trackEvent(EVENTS.PURCHASE);
                onPurchased(purchase);
                break;
            case 105:
                trackEvent(EVENTS.PURCHASE_CANCELLED);
                break;
            case 103:
                trackEvent(EVENTS.ALREADY_PURCHASED);
                onPurchased(purchase);
                break;
        }

    }

    /**
     * Routes a child purchase to the combo child with the same productId. A completed child has
     * the purchase consumed at once; otherwise the purchase is kept in pendingPurchase. A null
     * purchase or an unmatched id changes nothing.
     */
    public final void onComboPurchased(IAPPurchase purchase) {
        if(purchase==null)return;
        String purchaseId=purchase.productId;
        Object[] comboProdArr = comboProducts.getAllValues();
        for(int i = 0; i<comboProdArr.length; i++){
            DynamicComboProduct product =((DynamicComboProduct)comboProdArr[i]);
            if(product.productId.equals(purchaseId)){
                if(product.completed)
                    IAP.consumePurchase(purchase);
                else product.pendingPurchase=purchase;
                break;
            }
        }

    }
}
