/*
 * Holds every shop item's Information object in a static map keyed by item key, and routes
 * purchases through it. initialize must run first. It creates the payment listener instance and
 * parses the shop json, plus a regional file whose items are hidden. It registers category key
 * lists in StoreConstants and starts a background refresh that writes store prices into non-weapon
 * items. purchaseItem turns an item's purchase state into a PaymentManager request with this class
 * as listener. onPaymentEvent and applyPayment then pass successful payments to buildItem, which
 * queues timed work in ItemBuilder. applyUpgrade finishes that work and drops the matching
 * "key|level" queue entry.
 */
package com.taltavik.newgameproject.shop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.dynamicConfig.DynamicAssetReplacer;
import com.taltavik.newgameproject.player.PlayerRankInfo;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;

/**
 * Central registry for shop item definitions.
 *
 * <p>Reads the shop json assets at startup, builds a key-to-{@link Information}
 * lookup map, and provides query, purchase, and upgrade-application methods.
 */
public class InformationCenter implements PaymentManagerListener {
   private static final String STORE_ITEMS_JSON = "jsonFiles/shop.json";
   /**
    * Filled by loadShopItems; it is null until initialize runs and again after resetState, so
    * lookups here need initialize first.
    */
   public static DictionaryKeyValue<String, Information> informationMap;
   public static ArrayList<String> queuedItemKeys;
   public static ArrayList<String> recentItemKeys;
   /**
    * This is the listener passed with each payment request; it is null until initialize, so a
    * purchaseItem call before then passes a null listener.
    */
   public static InformationCenter instance;
   /**
    * Checked before starting a refresh; the background thread clears it when it ends, whether
    * normally or by exception.
    */
   public static boolean isCacheRefreshing = false;

   public InformationCenter() {
   }

   /**
    * Clears the map and listener so initialize must run again before any lookup; the two key lists
    * are left empty rather than null.
    */
   public static void resetState() {
      queuedItemKeys = new ArrayList<>();
      recentItemKeys = new ArrayList<>();
      informationMap = null;
      instance = null;
   }

   /** Refreshes the IAP product catalogue from the store in a background thread. */
   public static void refreshIapCache() {
      // Returns at once while the flag is set.
      if (isCacheRefreshing)
         return;

      // Store queries run on a separate thread, and their results are written straight into the
      // shared Information objects.
      Thread refresh = new Thread(new Runnable() {
         public void run() {
            try {
               IAPProduct[] iapData = IAP.getProductDetails(IAPManager.getProductIds());

               for (int i = 0; iapData != null && i < iapData.length; i++) {
                  try {
                     Debug.print("READING PRODUCT:  " + iapData[i]);

                     // Details are '@'-separated as name, store product id, description, price
                     // text and currency symbol; the product id is mapped to the game's item key
                     // through IAPManager.productKeyMap.
                     String productData = iapData[i].getDetails();
                     String[] tokens = Utility.splitByString(productData, "@");
                     String productName = stripVariantSuffix(tokens[0]);
                     String desc = tokens[2];
                     String price = formatPrice(tokens[3]);
                     String cs = tokens[4];
                     String itemKey = IAPManager.productKeyMap.get(tokens[1]);

                     try {
                        // A store receipt for an item that isItemUnlocked reports false replays
                        // its onLoad; failures here are logged and do not stop the price update
                        // below.
                        if (iapData[i].receipt != null && !isItemUnlocked(itemKey)) {
                           getInformation(itemKey).onLoad();
                        }
                     } catch (Throwable e) {
                        e.printStackTrace();
                     }

                     // The raw details string is stored per item key under the prefix cachedInfo_.
                     Storage.save("cachedInfo_" + itemKey, productData);
                     // Melee, pistol and rifle items (type ids 8, 7 and 1) keep their json prices;
                     // every other item gets the store price in slot 2 of both cost tables.
                     if (getInformation(itemKey).typeId == 8 || getInformation(itemKey).typeId == 7
                             || getInformation(itemKey).typeId == 1) {

                     } else {
                        // formatPrice turns price text such as "$4.99" into "4.99", which is
                        // parsed to 4.99 here.
                        getInformation(itemKey).unlockCost.values[2] = Float.parseFloat(price);
                        getInformation(itemKey).buildCost.values[2] = Float.parseFloat(price);
                        (getInformation(itemKey)).currencySymbol = cs;

                        // Dollar pricing overrides the store's symbol with "$".
                        if (Game.isDollarPricing)
                           (getInformation(itemKey)).currencySymbol = "$";

                     }
                     com.taltavik.riextensions.utilities.Debug.log("Product description added : " + itemKey);
                  } catch (Exception e) {
                     // A malformed product is logged and skipped, and the loop continues with the
                     // next one.
                     e.printStackTrace();
                  }

               }
               if (iapData != null)
                  Debug.print("IAP=> **IAP** Iap Caching successful  " + iapData.length + "   ");
               // Cleared on success so a later call can refresh again.
               isCacheRefreshing = false;
            } catch (Exception e) {
               isCacheRefreshing = false;
               Debug.print("IAP=> *-*- Error While refreshing IAP cache");
               e.printStackTrace();
            }

         }
      });
      refresh.start();
   }

   /**
    * Single entry point for buying items.
    */
   public static int purchaseItem(String itemId, int level, int attribute, int paymentType) {
      // Demo builds never use attribute 2; it is lowered to 1 before the state check.
      if (Game.demoBuild) {

         if (attribute == 2)
            attribute = 1;
      }
      // level, attribute and paymentType fill getPurchaseResult's processingId, id and attribute
      // parameters, in that order.
      int result = getPurchaseResult(itemId, level, attribute, paymentType);
      PaymentInformation information = new PaymentInformation(paymentType);
      // Codes 1 to 3 start a payment; 4, 5 and 11 only give feedback; any other code is returned
      // with no action.
      switch (result) {
         case 1: {
            float cost = getItemCost(itemId, level, attribute);
            // Code 1 keeps the requested level, while codes 2 and 3 send the fixed levels 100 and
            // 101, each with a different third detail value.
            information.setDetails(itemId, level, 1, attribute, instance, cost);
            PaymentManager.makePayment(information);
            break;
         }
         case 2: {
            float cost = getItemCost(itemId, level, attribute);
            information.setDetails(itemId, 100, 0, attribute, instance, cost);
            PaymentManager.makePayment(information);
            break;
         }
         case 3: {
            float cost = getItemCost(itemId, level, attribute);
            information.setDetails(itemId, 101, 2, attribute, instance, cost);
            PaymentManager.makePayment(information);
            break;
         }
         case 4: {
            // Not enough credits
            SoundManager.playSound(152, false);
            float price = getItemCost(itemId, level, attribute);
            // Passes the item's full price as the shortfall for the credit pack prompt.
            ShopManagerV2.promptInsufficientCredits(0, price);
            break;
         }
         case 5: {
            // Upgrade full
            PlatformService.showMessage("UPGRADE FULL", "Upgrade is FULL");
            break;
         }
         case 11: {
            //Only player rank can unlock it
            PlatformService.showMessage("Unlock Failed", "ONLY PLAYER RANK CAN UNLOCK IT");
            break;
         }
      }
      return result;
   }

   public static void initialize() {

      // The listener instance must exist before purchaseItem can hand it to PaymentManager.
      instance = new InformationCenter();

      JsonReader jsonReader = new JsonReader();
      JsonValue root = jsonReader.parse(Gdx.files.internal(STORE_ITEMS_JSON));
      informationMap = new DictionaryKeyValue<>();
      queuedItemKeys = new ArrayList<String>();
      recentItemKeys = new ArrayList<String>();

      // Category keys map to item-key arrays; the gadget list is fixed here, and the rest come
      // from the json categories keyed by their numeric id as a string.
      StoreConstants.categoryItems = new DictionaryKeyValue<>();

      String[] gadgets = {"adrenaline", "airstrike", "doubleDamage",
              "doubleCash", "doubleJump", "life"};
      StoreConstants.categoryItems.put("GadgetsInShop", gadgets);

      // The primary shop registers each category, e.g. a "pistols" node under the key "7".
      loadShopItems(root, true);

      // The regional file loads only outside dollar pricing in the India region; its items go into
      // the same map flagged hidden and register no categories.
      if (!Game.isDollarPricing && Game.isIndiaRegion) {
         JsonReader indiaJsonReader = new JsonReader();
         JsonValue indiaRoot = indiaJsonReader.parse(Gdx.files.internal("jsonFiles/shopIndia.json"));

         loadShopItems(indiaRoot, false);

      }

      // specialItemScreen shares the array of category 10, the nonConsumables node.
      StoreConstants.categoryItems.put("specialItemScreen", StoreConstants.categoryItems.get("10"));

      PlayerRankInfo.load();

      updateItemStates();

      // Demo builds skip the store query and keep the json prices.
      if (!Game.demoBuild)
         refreshIapCache();


      DynamicAssetReplacer.loadEquippedAssets();
   }

   /**
    * Queue entries have the form "key|level", as written by addQueuedEntry; the key matches
    * case-insensitively and the level as its decimal text, e.g. key "ak47" with index 3 matches
    * "AK47|3".
    */
   public static void removeQueuedEntry(String gameKey, int index) {
      ArrayList<String> targetList = getInformation(gameKey).getItemList();
      // An item with no list has nothing to remove.
      if (targetList == null)
         return;
      String[] split;

      for (int i = 0; i < targetList.size(); i++) {
         split = Utility.splitByString(targetList.get(i), "\\|");
         if (split[0].equalsIgnoreCase(gameKey) && split[1].equalsIgnoreCase(index + "")) {
            targetList.removeAt(i);
         }
      }
   }

   public static void resetProgress() {

      for (Iterator<String> iter = InformationCenter.informationMap.keyIterator(); iter.hasNext(); ) {
         InformationCenter.informationMap.get(iter.next()).discountValue = 0;
         InformationCenter.informationMap.get(iter.next()).purchaseCount = 0;
      }

   }

   public static String getDisplayName(String gameKey) {
      return informationMap.get(gameKey).getDisplayName();
   }

   /**
    * Marks every item whose level count is zero as enabled.
    */
   public static void updateItemStates() {

      for (int j = 0; j < informationMap.size(); j++) {

         for (Iterator<String> iter = informationMap.keyIterator(); iter.hasNext(); ) {
            if (informationMap.get(iter.next()).levelCount == 0) {
               informationMap.get(iter.next()).markEnabled();
            }
         }
      }
   }

   public static String getCurrencySymbol(String itemKey) {
      return getInformation(itemKey).currencySymbol;
   }

   public static Information getInformation(String key) {
      return informationMap.get(key);
   }

   public static int getItemAmount(String key) {
      return getInformation(key).maxCountAllowed;
   }

   public static String getItemLabel(String itemiKey) {
      return informationMap.get(itemiKey).title;
   }

   /**
    * The match is case-sensitive: any key containing "life" gets "lives", and other keys append
    * "s" to displayName, e.g. "Grenade" becomes "Grenades".
    */
   public static String getPluralName(String gameKey) {
      if (gameKey.contains("life"))
         return "lives";
      return informationMap.get(gameKey).displayName + "s";
   }

   public static String getItemTag(String itemKey) {
      return getInformation(itemKey).description;
   }

   /**
    * The key is not used; the result is the global current time.
    */
   public static String getCurrentTime(String itemKey) {
      return Time.getCurrentTime();
   }

   public static boolean containsInformation(String itemKey) {
      return informationMap.containsKey(itemKey);
   }

   /**
    * Uses isConsumableItem, the same check as isItemOwned.
    */
   public static boolean isItemUnlocked(String itemKey) {
      return informationMap.get(itemKey).isConsumableItem();
   }

   public static boolean hasInformation(String itemKey) {
      return getInformation(itemKey) != null;
   }

   /**
    * Called when a build finishes: the item applies the stage, its "key|index" queue entry is
    * dropped, and the HUD is refreshed only while a map instance exists.
    */
   public static void applyUpgrade(String itemKey, int index, int stage, int processingId) {
      getInformation(itemKey).onAction(stage, index, processingId);

      removeQueuedEntry(itemKey, index);

      if (PolygonMap.getInstance() != null)
         notifyHudRefresh();
   }

   public static void notifyHudRefresh() {
   }

   /**
    * jsonVal's children are category nodes whose children are items; each item node's name is its
    * key, and the node is found again by category name for createInformation.
    */
   public static void loadShopItems(JsonValue jsonVal, boolean hasItemBundles) {
      for (int i = 0; i < jsonVal.size; i++) {
         String[] itemKeys = new String[jsonVal.get(i).size];
         for (int j = 0; j < jsonVal.get(i).size; j++) {
            itemKeys[j] = jsonVal.get(i).get(j).name;
            informationMap.put(jsonVal.get(i).get(j).name, createInformation(itemKeys[j], jsonVal.get(jsonVal.get(i).name).get(j)));
            // Secondary files mark their items hidden.
            if (!hasItemBundles) {
               informationMap.get(jsonVal.get(i).get(j).name).isHidden = true;
            }
         }
         if (hasItemBundles)  // only the primary shop registers its categories
            StoreConstants.categoryItems.put("" + getCategoryId(jsonVal.get(i)), itemKeys);
      }
   }

   public static void onReset() {

   }

   /**
    * Converts {@code "$5,698.99"} format IAP product price to {@code "5698.99"} decimal string.
    */
   public static String formatPrice(String desc) {
      // Keeps the span from the first digit to the last, then trims zeros after the point and
      // removes commas; e.g. "$5,698.00 USD" gives "5,698.00", then "5,698", then "5698".
      int endIndex = desc.length() - 1;

      // With no digits found, both loops keep their defaults and the whole text passes through.
      int beginIndex = 0;
      //Checks for Starting Index
      for (int i = 0; i < desc.length(); i++) {
         if (Character.isDigit(desc.charAt(i))) {
            beginIndex = i;
            break;
         }
      }

      //Checks for Ending Index
      for (int i = desc.length() - 1; i > 0; i--) {
         if (Character.isDigit(desc.charAt(i))) {
            endIndex = i;
            break;
         }
      }
      desc = desc.substring(beginIndex, endIndex + 1);
      desc = trimTrailingZeros(desc);

      return desc.replace(",", "") + "";
   }

   /**
    * Removes a parenthesised variant suffix from an IAP product name,
    * e.g. {@code "Coins (x500)"} → {@code "Coins "}.
    */
   public static String stripVariantSuffix(String name) {
      // Text with no '(' is returned unchanged; otherwise the first '(' and everything after it
      // are cut.
      if (name.contains("("))
         name = name.substring(0, name.indexOf("("));
      return name;
   }

   /** Returns the display label for a daily pack item. */
   public static String getDailyPackLabel(String itemKey) {
      // The key must belong to a daily pack item (category 11 or 12), as the cast requires.
      return ((DailyPackInformation) getInformation(itemKey)).getRewardText();
   }

   public static int getPurchaseCount(String itemKey, int paymentType) {
      // Payment type 2 always counts as zero purchases, so getItemCost applies no compounding for
      // it.
      return paymentType != 2 ? getInformation(itemKey).purchaseCount : 0;
   }

   /**
    * A key of a known item that cannot be bought now; any other text is not an item and counts as
    * available.
    */
   public static boolean isUnavailable(String key) {
      return containsInformation(key) && !isItemAvailable(key);
   }

   /**
    * Unknown keys report false here, and isUnavailable also reports false for them.
    */
   public static boolean isItemAvailable(String key) {
      if (containsInformation(key))
         return getInformation(key).canBuy();

      return false;
   }

   /**
    * Returns the key of the first purchased pistol whose damage is at least the given value.
    */
   public static String getPistolName(float computedDVal) {
      // Type 7 is the pistols category.
      return findItemByRank(computedDVal, 7, 1);
   }

   /** Factory: creates the correct {@link Information} subclass for the given key. */
   public static Information createInformation(String itemKey, JsonValue value) {
      Information information;
      // The type comes from the parent category node's name; an unknown name yields -999 and falls
      // through to the base Information class.
      final int information_id = getCategoryId(value.parent);

      switch (information_id) {

         case 2:
         case 3:
            information = new CreditPacks(itemKey, information_id);
            break;
         case 4:
            information = new ConsumableItems(itemKey, information_id);
            break;
         case 9:
            information = new Gadgets(itemKey, information_id);
            break;
         case 5:
            information = new UtilitiesItems(itemKey, information_id);
            break;
         case 14:
         case 13:
         case 6:
            information = new ComboPack(itemKey, information_id, value);
            break;
         case 12:
         case 11:
            information = new DailyPackInformation(itemKey, information_id, value);
            break;
         case 0:
            information = new CharacterItems(itemKey, information_id);
            break;
         case 8:
         case 7:
         case 1:
            information = new GunAndMeleeItems(itemKey, information_id);
            break;
         case 10:
            information = new NonConsumables(itemKey, information_id);
            break;

         default:
            information = new Information(itemKey, information_id);
            break;
      }

      // Each object fills itself from the item node, its type id and the ItemInfo child.
      information.populate(value, information.typeId, value.get("ItemInfo"));

      return information;
   }

   public static float getDiscount(String itemKey, int attribute) {
      // Attribute 2 always has no discount.
      return (attribute != 2 ? getInformation(itemKey).discountValue : 0);
   }

   public static void reloadItem(String itemKey) {
      final Information information = getInformation(itemKey);
      if (itemKey != null) {

         // Saves and enables the item; the item keyed smg4 also runs onPurchase.
         information.save();
         information.markEnabled();

         if (information.itemKey.equals("smg4"))

            information.onPurchase();
      }
   }

   /**
    * Delegates to removeItem with the level; applyPayment reaches this for transaction type 4.
    */
   public static void advanceItemStage(String itemKey, int level) {
      getInformation(itemKey).removeItem(level);
   }

   /**
    * Strips trailing zeros from a decimal price string, e.g. {@code "99.00"} → {@code "99"}.
    */
   public static String trimTrailingZeros(String value) {
      // Without a decimal point the value is returned as is; otherwise zeros after the point are
      // dropped, and the point too when nothing else remains, e.g. "12.50" gives "12.5" and
      // "12.00" gives "12".
      final int dotIndex = value.indexOf(".");
      if (dotIndex < 0)
         return value;

      for (int i = value.length() - 1; i > dotIndex; i--) {
         if (value.charAt(i) != '0') {
            return value.substring(0, i + 1);
         }
      }

      return value.substring(0, dotIndex);
   }

   /**
    * Returns the key of the first purchased rifle whose damage is at least the given value.
    */
   public static String getRifleName(float computedDVal) {
      // Type 1 is the rifles category.
      return findItemByRank(computedDVal, 1, 1);
   }

   /** Returns all recorded daily-pack item keys (cash + gold combined). */
   public static String[] getDailyPackNames() {
      // Categories 11 and 12 hold the DailyPacksCash and DailyPacksGold keys; only items with
      // isRecorded set are kept.
      String[] names = Utility.concatArrays(new String[][]{StoreConstants.categoryItems.get("11"), StoreConstants.categoryItems.get("12")});

      ArrayList<String> packNames = new ArrayList<String>();
      for (int i = 0; i < names.length; i++) {
         if (((DailyPackInformation) getInformation(names[i])).isRecorded) {
            packNames.add(names[i]);
         }
      }

      return (String[]) packNames.toArray();
   }

   /**
    * Returns the key of the second purchased rifle whose damage is at least the given value.
    */
   public static String getSecondaryRifleName(float computedDVal) {
      // Rank 2 skips the first qualifying rifle.
      return findItemByRank(computedDVal, 1, 2);
   }

   /** Maps a shop category JSON node name to its integer type ID (e.g. {@code rifles → 1}). */
   public static int getCategoryId(JsonValue value) {
      // Fixed names compare case-insensitively, while the four daily and deal names match by
      // case-sensitive substring, so "DailyDealsWeek1" maps to 13; anything else gives -999.
      if (value.name.equalsIgnoreCase("pistols")) {
         return 7;
      }

      if (value.name.equalsIgnoreCase("rifles")) {
         return 1;
      }

      if (value.name.equalsIgnoreCase("Character")) {
         return 0;
      }

      if (value.name.equalsIgnoreCase("melee")) {
         return 8;
      }

      if (value.name.equalsIgnoreCase("Gadgets")) {
         return 9;
      }

      if (value.name.equalsIgnoreCase("cashPacks")) {
         return 3;
      }

      if (value.name.equalsIgnoreCase("goldPacks")) {
         return 2;
      }

      if (value.name.equalsIgnoreCase("consumable")) {
         return 4;
      }

      if (value.name.equalsIgnoreCase("Utilities")) {
         return 5;
      }

      if (value.name.equalsIgnoreCase("comboPacks")) {
         return 6;
      }

      if (value.name.equalsIgnoreCase("nonConsumables")) {
         return 10;
      }

      if (value.name.contains("DailyPacksCash")) {
         return 11;
      }

      if (value.name.contains("DailyPacksGold")) {
         return 12;
      }

      if (value.name.contains("DailyDeals")) {
         return 13;
      }

      if (value.name.contains("WeeklyDeals")) {
         return 14;
      }
      return -999;
   }

   public static int getPurchaseResult(String itemKey, int processingId, int id, int attribute) {
      // Returns 14 without a lookup when the key is null or processingId is -999; otherwise the
      // item decides the state code.
      return itemKey != null && (processingId) != -999 ? getInformation(itemKey).getPurchaseState(processingId, id, attribute) : 14;
   }

   public static String getItemStatValue(int attribute, String itemKey, int level) {
      return informationMap.get(itemKey).getUnitText(attribute, level);
   }

   public static String getItemStatText(int offset, String itemKey) {
      return informationMap.get(itemKey).getUnitValue(offset);
   }

   /**
    * Records the "key|level" queue entry and then queues the build; build modes 1 to 3 use build
    * time 0, and other modes use the item's getCost(level, true, paymentType) value as the time.
    */
   public static void buildItem(String itemKey, int level, int attribute, int paymentType, int id) {
      addQueuedEntry(itemKey, level);
      ItemBuilder.queueBuild(itemKey, level, attribute, isPurchasableType(id) ? 0 : getInformation(itemKey).getCost(level, true, paymentType), id);

      // Entities on the current map are notified only when a map exists.
      if (PolygonMap.getInstance() != null)
         PolygonMap.getInstance().applyToEntities(8000);

      // The sound plays only for modes outside 1 to 3.
      if (!isPurchasableType(id))
         SoundManager.playSound(153, false);
   }

   public static void addQueuedEntry(String itemKey, int level) {
      // Entries are "key|level" strings, the form removeQueuedEntry matches; items without a list
      // record nothing.
      ArrayList<String> targetList = getInformation(itemKey).getItemList();
      if (targetList != null)
         targetList.add(itemKey + "|" + level);

   }

   /**
    * Determines whether a given item is currently owned by the player.
    *
    * @param itemTag the key of the item
    * @return {@code true} if the item is owned, {@code false} otherwise
    */
   public static boolean isItemOwned(String itemTag) {
      return informationMap.get(itemTag).isConsumableItem();
   }

   /**
    * Returns the key of the first purchased melee weapon whose damage is at least the given value.
    */
   public static String getMeleeName(float dVal) {
      return InformationCenter.findItemByRank(dVal, 8, 1);
   }

   /**
    * Returns the key of the rank-th purchased item of the given type
    * whose damage meets the minimum value.
    */
   public static String findItemByRank(float imDVal, int information_typeId, int rank) {

      // Counts qualifying items in map iteration order; e.g. rank 2 with pistols of damage 5, 12
      // and 20 met in that order and a minimum of 10 returns the pistol with 20. Returns null when
      // fewer items qualify.
      int variable = 1;
      for (Iterator<String> iter = informationMap.keyIterator(); iter.hasNext(); ) {
         Information information = informationMap.get(iter.next());
         if (information.typeId == information_typeId) {
            if (information.isPurchased || false) {
               if (information.computedDamage >= imDVal) {
                  if (variable == rank) {
                     return information.itemKey;
                  }
                  variable++;
               }
            }
         }
      }
      return null;
   }

   /**
    * Checks whether the given build mode completes without a build timer.
    *
    * @param paymentType build mode to check
    * @return true for build modes 1, 2 and 3, false otherwise
    */
   public static boolean isPurchasableType(int paymentType) {
      return paymentType == 3 || paymentType == 1 || paymentType == 2;
   }

   /**
    * Handles payment event callbacks from PaymentManager.
    *
    * Processes different payment outcomes and updates item states/records accordingly.
    *
    * @param information The PaymentInformation object containing purchase details
    * @param value The payment event code
    */
   @Override
   public void onPaymentEvent(PaymentInformation information, int value) {

      Debug.print("On Payment event: " + value);

      // Real-money events with no product id are dropped when ads are enabled.
      if (Game.adsEnabled && information.getProductId() == null && information.paymentMode == 2)
         return;

      // Every real-money event that gets this far stores the current time under
      // IAP_PURCHASED_TIME_LAST, including failed ones.
      if (information.paymentMode == 2)
         Storage.save("IAP_PURCHASED_TIME_LAST", "" + PlatformService.currentTimeMillis());

      // Only codes 103 and 101 apply the payment; 105 is logged and other codes are ignored.
      switch (value) {
         case 105:
            Debug.print("IAP response failed for " + information.itemKey);
            break;
         case 103:
            // For an owned item the store purchase is consumed first when a product id exists; the
            // payment applies either way.
            if (InformationCenter.isItemOwned(information.itemKey))
               if (information.getProductId() != null)
                  IAP.consumePurchase(information.getProductId());

            applyPayment(information);

            break;

         case 101:
            // Same as 103, but consumption happens only for real-money payments.
            if (InformationCenter.isItemOwned(information.itemKey) && information.paymentMode == 2)
               if (information.getProductId() != null)
                  IAP.consumePurchase(information.getProductId());
            applyPayment(information);

            break;
      }
   }

   public void applyPayment(PaymentInformation information) {
      // Real-money payments also unlock an achievement.
      if (information.paymentMode == 2) {
         Game.unlockAchievement("YOUR_ACHIEVEMENT_ID");
      }

      // Transaction types 0, 1 and 2 build with that number as the attribute, type 4 advances the
      // stage instead, and other types do nothing.
      switch (information.transactionType) {
         case 2:
            buildItem(information.itemKey, information.level, 2, information.paymentMode, information.buildMode);
            break;
         case 1:
            buildItem(information.itemKey, information.level, 1, information.paymentMode, information.buildMode);
            break;
         case 0:
            buildItem(information.itemKey, information.level, 0, information.paymentMode, information.buildMode);
            break;
         case 4:
            advanceItemStage(information.itemKey, information.level);
            break;
      }
      int paymentMode = information.paymentMode;
   }

   /**
    * Returns the item's price for the given level, with the item's discount value
    * compounded once for each recorded purchase.
    *
    * @param level     item level index
    * @param attribute attribute determining purchase state
    * @return the price of the item
    */
   public static float getItemCost(String itemId, int level, int attribute) {
      // Parses the item's price text, then compounds the discount once per recorded purchase:
      // price 100 with discount 0.1 and two purchases gives 110, then 121. Attribute 2 skips both
      // steps, leaving the base price.
      float price = Float.parseFloat(InformationCenter.getInformation(itemId).getPriceText(level, attribute));
      for (int i = 0; i < getPurchaseCount(itemId, attribute); i++) {
         float discount = getDiscount(itemId, attribute);
         price = price + discount * price;
      }
      return price;
   }
}
