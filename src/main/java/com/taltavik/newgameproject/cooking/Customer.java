/*
 * A cooking-game customer built from a map entity: it reads its dish list from the "foodOrder"
 * property and waits at a spawn point for those dishes to be served. Its visit runs from
 * setSpawnPoint (entry animation) to onMessage type 32 (joins activeCustomers, opens the order
 * panel) to onAnimationEvent (the end of the entry animation starts the wait timer and idles
 * loop). Then serveItem and event 621 move orders to servedOrders, and finish/exit play the happy
 * or exit animation and finally remove the object. The static lists allCustomers and
 * activeCustomers are shared by every customer, are created by initStatics, and are queried by
 * other cooking code to match items and ingredients. updatePhysics advances the wait timer each
 * frame, and if the timer runs out the visit ends unsatisfied.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Bone;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.NumberPool;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.collisions.CollisionAABB;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.CoinStack;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.ConfigrationAttributes;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpecialItem;
import com.taltavik.newgameproject.WaveManagerSpawnPoint;
import com.taltavik.newgameproject.dynamicConfig.CookingChefLiveEvent;
import com.taltavik.newgameproject.dynamicConfig.LiveEventManager;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class Customer extends GameObject {
    /*
    contains the customer who will order the food
    - an orderPanel which will contain the order and the position of that order
    * get the type of food he wants from a list
    * initialize the panel on enter and remove it on exit
     */


    public ArrayList<FoodOrder> orders;
    /**
     * Orders that event 621 moved out of orders; getPrecedingIngredients still scans them when the
     * name is valid.
     */
    public ArrayList<FoodOrder> servedOrders;
    /**
     * Hands out the next idle animation id each time an idle or entry animation ends.
     */
    public NumberPool<Integer> idlePool;
    /**
     * Same ids as idlePool, kept as an array so hasIdleAnimation can tell whether the current
     * animation is an idle one.
     */
    public Integer[] idleAnimationIds;
    /**
     * World position used for the coin stack and the bonus item; loadFromProperties shows an error
     * message if the skeleton has no "coinBone".
     */
    public Bone coinBone;

    /**
     * Duration comes from "waitTime"; it is started only when the entry animation reports its end.
     */
    public Timer waitTimer;
    public WaveManagerSpawnPoint spawnPoint;
    /**
     * Decremented once per event 621; reaching zero finishes the customer as satisfied.
     */
    public int remainingOrders;

    public int  entryAnimId;
    public int  exitAnimId;
    public int  happyAnimId;
    public int  angryAnimId;
    /**
     * Compared against the elapsed wait as a whole percentage from 0 to 100 in checkAngry.
     */
    public float angryPercentThreshold;
    /**
     * Grows in serveItem and is paid out as collected coins once every order is served.
     */
    public int comboScore;
    /**
     * Set by markLiveEventCustomers; spawnBonusItem spawns a special item only for these
     * customers.
     */
    public boolean isLiveEventCustomer;
    /**
     * Static sum of getTotalScore over the orders of every customer, added to in onLoaded.
     */
    public static int totalOrderValue;
    public FoodOrderPanel orderPanel;
    public static ConfigrationAttributes configAttributes;
    /**
     * Customers whose orders are open; filled by message 32 and emptied by finish.
     */
    public static ArrayList<Customer> activeCustomers;
    /**
     * Every constructed customer, including those not yet active or already finished.
     */
    public static ArrayList<Customer> allCustomers;

    // Marks a share of all customers so that serving them spawns a special item.
    public static void markLiveEventCustomers() {
        // Needs allCustomers filled first; a probability of 0 returns before any pick. Example: 10
        // customers with probability 0.25 gives ceil(2.5) = 3 customers marked.
        if (LiveEventManager.isEventActive()) {
            CookingChefLiveEvent currentEvent = LiveEventManager.currentEvent;
            if (currentEvent != null) {
                float weight = currentEvent.info.specialItemProbability;
                if (weight == 0.0F) return;
                int count = (int) Math.ceil(allCustomers.size() * weight);
                ArrayList<Customer> picks = pickRandomCustomers(count, allCustomers);
                for (int i = 0; i < picks.size(); i++) {
                    picks.get(i).isLiveEventCustomer = true;
                }
            }
        }
    }

    /**
     * Copies the list into an array for NumberPool and draws requiredCount customers from it with
     * getNext.
     */
    public static ArrayList<Customer> pickRandomCustomers(int requiredCount, ArrayList<Customer> source) {
        ArrayList<Customer> out = new ArrayList<>();
        int totalWeight = source.size();
        Customer[] customers = new Customer[source.size()];
        for (int i = 0; i < customers.length; i++) {
            customers[i] = source.get(i);
        }
        NumberPool<Customer> picker = new NumberPool<>(customers);
        for (int i = 0; i < requiredCount; i++) {
            out.add((Customer) picker.getNext());
        }
        return out;
    }

    /**
     * Returns the first active customer that has an order exactly matching the item, or null when
     * none does.
     */
    public static Customer findCustomerForItem(FoodItem item) {
        for (int i = 0; i < activeCustomers.size(); i++) {
            Customer customer = activeCustomers.get(i);
            if (customer.findOrderFor(item) != null) return customer;
        }
        return null;
    }

    /**
     * For each recipe containing requiredName, collects the ingredient listed just before it.
     * Example: the recipe [bun, patty, cheese] with "cheese" yields "patty". A match in first
     * position adds nothing and only prints a debug line. Results are not deduplicated.
     */
    public static ArrayList<String> getPrecedingIngredients(String requiredName) {
        ArrayList<String> output = new ArrayList<>();
        for (int i = 0; i < allCustomers.size(); i++) {
            Customer customer = allCustomers.get(i);
            for (int x = 0; x < customer.orders.size(); x++) {
                FoodOrder order = customer.orders.get(x);
                // An open order is always scanned; a finished order is scanned only when the name
                // passes FoodOrder.isValid.
                if (!FoodOrder.isValid(requiredName) && !order.isActive) continue;
                ArrayList<String> ingredients = order.requiredIngredients;
                for (int k = 0; k < ingredients.size(); k++) {
                    if (requiredName.equals(ingredients.get(k))) {
                        if (k == 0) {
                            Debug.print("NO BASE FOOD FOUND FOR" + requiredName);
                            continue;
                        } else {
                            String baseIngredient = (String) ingredients.get(k - 1);
                            output.add(baseIngredient);
                        }
                    }
                }
            }

            // Served orders are searched only for names that pass FoodOrder.isValid.
            if (FoodOrder.isValid(requiredName)) {
                for (int x = 0; x < customer.servedOrders.size(); x++) {
                    FoodOrder item = customer.servedOrders.get(x);
                    ArrayList<String> pickItems = item.requiredIngredients;
                    for (int k = 0; k < pickItems.size(); k++) {
                        if (requiredName.equals(pickItems.get(k))) {
                            if (k == 0) {
                                Debug.print("NO BASE FOOD FOUND FOR" + requiredName);
                                continue;
                            } else {
                                String baseIngredient = (String) pickItems.get(k - 1);
                                output.add(baseIngredient);
                            }
                        }
                    }
                }
            }
        }
        return output;
    }


    /**
     * Merges the full ingredient lists of every order that contains the name, across all
     * customers, with addAllUnique keeping each name once.
     */
    public static ArrayList<String> getPrecedingIngredientsForAll(String requiredName) {
        ArrayList<String> finalOutput = new ArrayList<>();
        for (int i = 0; i < allCustomers.size(); i++) {
            Customer customer = allCustomers.get(i);
            finalOutput.addAllUnique(customer.findOrdersWithIngredient(requiredName));
        }
        return finalOutput;
    }

    /**
     * The null check makes repeated calls harmless, so every constructor can call it and only the
     * first one loads the CSV and creates the lists.
     */
    public static void initStatics() {
        if (configAttributes != null) return;
        configAttributes = new ConfigrationAttributes("Configs/GameObjects/Customer.csv");
        activeCustomers = new ArrayList<>();
        allCustomers = new ArrayList<>();

    }

    /**
     * After this, the static helpers have no lists until the next initStatics call, which happens
     * when the next customer is constructed.
     */
    public static void disposeStatics() {
        configAttributes = null;
        activeCustomers = null;
        allCustomers = null;
    }




    /**
     * The order matters: statics must exist before allCustomers.add, the skeleton must exist
     * before the collision, and loadFromProperties needs the skeleton for its idle animations and
     * coinBone.
     */
    public Customer(SkeletonResources resources, EntityMapInfo info) {
        super(365, info);
        initStatics();
        initSkeleton(resources);
        if (animation != null) {
            collision = new CollisionSpine(animation.spineSkeleton.skeleton);
        } else {
            collision = new CollisionAABB(this);
        }
        loadFromProperties(info.properties);
        collision.setType("ignoreCollisions");
        setBoundsFromInfo(resources, info);
        animation.update();
        collision.update();
        orderPanel = new FoodOrderPanel();
        SoundManager.preload(1143, "audio/surrounding/orderComplete.ogg");
        allCustomers.add(this);
    }

    /**
     * Lays the orders out between the panel's topBone and bottomBone and builds a FoodItem for
     * each ingredient, playing its "<name>_order" animation. Example: top 100 and bottom 400 give
     * 300 units of space; three orders get step 150 and progress 0, 150 and 300, while a single
     * order sits at 150.
     */
    @Override
    public void onLoaded() {
        super.onLoaded();
        float totalDrawSpace, step;
        float topY = orderPanel.topBone.getWorldY();
        float bottomY = orderPanel.bottomBone.getWorldY();
        totalDrawSpace = bottomY - topY;
        // orders are spread evenly over the panel; a single order sits in the middle
        float alignY = 0;
        if (orders.size() == 1) {
            alignY = totalDrawSpace / 2.0F;
            step = 0;
        } else {
            step = totalDrawSpace / (orders.size() - 1);
        }

        // Counted once per customer as it loads.
        ScoreManager.incrementKills();
        for (int i = 0; i < orders.size(); i++) {
            FoodOrder order = (FoodOrder) ((orders.get(i)));
            order.progress = alignY;
            order.attachedItems = new ArrayList<>();
            FoodItem optionalCarrier = null;
            for (int k = 0; k < order.requiredIngredients.size(); k++) {
                String ingredientName = order.requiredIngredients.get(k);
                FoodItem item = FoodItem.create(ingredientName, position.x, position.y);
                String animationName = (ingredientName + "_order");
                item.playAnimation(animationName);
                order.attachedItems.add(item);
                // If several items have an optionalBone, the last one becomes the carrier.
                if (item.optionalBone != null) optionalCarrier = item;
            }

            onOrderUpdated(order);
            totalOrderValue += order.getTotalScore();
            if (optionalCarrier != null) {
                for (int k = 0; k < order.attachedItems.size(); k++) {
                    FoodItem item = order.attachedItems.get(k);
                    if (item == optionalCarrier) continue;
                    // Every other ingredient of the order is attached to the carrier's
                    // optionalBone.
                    optionalCarrier.combineWith(optionalCarrier.optionalBone, item);
                }
            }
            alignY += step;
        }
    }

    /**
     * Empty hook, called once per order from onLoaded.
     */
    public final void onOrderUpdated(FoodOrder order) {

    }


    /**
     * Splits the comma-separated dish names and gives each its own FoodOrder, with the ingredient
     * list looked up in CookingJsonInfo.dishIngredients.
     */
    public final void loadFromProperties(DictionaryKeyValue<String, String> properties) {

        String foodOrder = properties.get("foodOrder");
        String[] foodItemStrings = Utility.splitByString(foodOrder, ",");
        orders = new ArrayList<>(foodItemStrings.length);
        servedOrders = new ArrayList<>();
        for (int i = 0; i < foodItemStrings.length; i++) {
            FoodOrder order = new FoodOrder(this);
            order.isActive = true;
            order.requiredIngredients = CookingJsonInfo.dishIngredients.get(foodItemStrings[i]);
            orders.add(order);
        }
        remainingOrders = orders.size();

        // Both values go through getConfigFloat, so a map property can override the CSV value.
        float waitTime = getConfigFloat("waitTime");
        waitTimer = new Timer(waitTime);
        angryPercentThreshold = getConfigFloat("angryPercentThreshold");
        loadIdleAnimations();
        coinBone = animation.spineSkeleton.skeleton.findBone("coinBone");
        if (coinBone == null) PlatformService.showMessage("ERROR", "COIN BONE NOT FOUND IN: " + animation.spineSkeleton.skeleton.d().toString().toUpperCase().replace("GAMEDATA", "GAMEDATA "));

    }

    /**
     * Collects the ids of the attachments matching "idle" in the skeleton; both the pool and
     * hasIdleAnimation rely on this set.
     */
    public final void loadIdleAnimations() {
        ArrayList<String> matchingAnimations = Utility.findMatchingAttachments("idle", animation.spineSkeleton);
        Integer[] animationIds = new Integer[matchingAnimations.size()];
        for (int i = 0; i < animationIds.length; i++) animationIds[i] = PlatformService.getIdFromString((String) (matchingAnimations.get(i)));
        idleAnimationIds = animationIds;
        idlePool = new NumberPool<>(animationIds);
    }

    // Map properties override the values from the config file.
    public final float getConfigFloat(String name) {
        // The chosen string is parsed as a float; for example, a map property waitTime "30" wins
        // over any CSV value.
        return Float.parseFloat(entityMapInfo.properties.getOrDefault(name, configAttributes.attributes.get(name)));
    }

    @Override
    public void render(PolygonSpriteBatch polygonBatch, Point cameraPoint) {
        // Hidden customers draw nothing, including the panel and their orders.
        if (isHidden) return;
        SpineSkeleton.draw(polygonBatch, animation.spineSkeleton.skeleton, cameraPoint);
        // The color is set after the draw call, so it shows from the next frame on.
        if (tint != null) animation.spineSkeleton.skeleton.setColor(tint);
        collision.draw(polygonBatch, cameraPoint);
        orderPanel.paint(polygonBatch, cameraPoint);
        if (Debug.debugMode) drawDebugString(polygonBatch, PlatformService.getStringFromId(animation.currentAnimation), 0, cameraPoint);
        // The wait bar and the order icons appear only while the panel reports idle, so not while
        // it is entering or exiting.
        if (orderPanel.isIdle()) {
            drawWaitIndicator(polygonBatch, cameraPoint);
            for (int i = 0; i < orders.size(); i++) {
                orders.get(i).paint(polygonBatch, cameraPoint);
            }
        }
    }

    // Draws the bar background, then the fill shrinking with the elapsed wait time.
    public final void drawWaitIndicator(PolygonSpriteBatch polygonBatch, Point cameraPoint) {
        float x, y;
        x = orderPanel.barBone.getWorldX() - cameraPoint.x;
        y = orderPanel.barBone.getWorldY() - cameraPoint.y;
        float angle = this.rotation, scX, scY;
        scX = orderPanel.barBone.getScaleX();
        scY = orderPanel.barBone.getScaleY();
        Bitmap bitmap;

        // Share of the wait still left. Example: duration 20 with 5 seconds elapsed gives 0.75, so
        // three quarters of the fill height is drawn.
        float percentage = 1.0f - waitTimer.getElapsedTime() / waitTimer.getDuration();
        bitmap = BitmapCacher.waitBarBackground;
        Bitmap.drawBitmap(polygonBatch, bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, -1, -1, -1, -1, 255, 255, 255, 255, bitmap.getWidth() / 2, bitmap.getHeight() / 2, angle, scX, scY);
        bitmap = BitmapCacher.waitBarFill;
        // The fill is tinted green and turned 180 degrees relative to the background around the
        // same center.
        Bitmap.drawBitmap(polygonBatch, bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2, 0, 0, bitmap.getWidth(), bitmap.getHeight() * percentage, 81, 218, 10, 255, bitmap.getWidth() / 2, bitmap.getHeight() / 2, angle + 180, scX, scY);

    }

    @Override
    public void onUpdateEnd() {
    }

    @Override
    public void updatePhysics() {

        // The timer is updated before checkAngry so the angry check uses this frame's elapsed
        // time.
        updateWaitTimer();
        checkAngry();
        orderPanel.position.x = position.x;
        // The panel sits 500 units below the customer in y and is updated before the orders, so
        // their placement uses this frame's topBone.
        orderPanel.position.y = position.y - 500;
        orderPanel.updatePhysics();
        for (int i = 0; i < orders.size(); i++) {
            // Each order sits at the panel's topBone plus the offset that onLoaded stored in
            // progress.
            orders.get(i).setPosition(position.x, orderPanel.topBone.getWorldY() + orders.get(i).progress);

        }
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleX());
        animation.spineSkeleton.skeleton.getRootBone().setScaleY(getScaleY());
        animation.update();
        collision.update();
    }

    public final void checkAngry() {
        Timer timer = waitTimer;
        // Example: 12 of 20 seconds elapsed gives 60; with a threshold of 50 the angry animation
        // plays. It replaces only an idle animation, so entry, happy and exit are never cut off,
        // and once angry plays it no longer matches, so it is not restarted.
        int percentage = (int) (timer.getElapsedTime() * 100 / timer.getDuration());
        if (percentage > angryPercentThreshold && hasIdleAnimation(animation.currentAnimation)) animation.setAnimation(angryAnimId, false, -1);
    }

    public final void updateWaitTimer() {
        // While the hideEvent booster is active, the timer runs at half speed.
        float timerScale = QuickBooster.isBoosterActive(QuickBooster.hideEvent) ? 0.5F : 1.0F;
        // A true result means the wait ran out, so the customer leaves unsatisfied through
        // finish(false).
        if (waitTimer.update(timerScale)) {
            finish(false);
            waitTimer.stop();
        }
    }

    public final float getWaitTimeLeft() {
        // Time left is the duration minus the timer's current time; sortByRemainingTime orders
        // customers by this value.
        return (waitTimer.getDuration() - waitTimer.getCurrentTime());

    }

    @Override
    public void initHPBar() {
        // The bounds are padded by 220 units around the collision box, or around the animation
        // size when there is no collision.
        if (collision != null) {
            minX = collision.getLeft() - 220;
            maxX = collision.getRight() + 220;
            maxY = collision.getTop() -220;
            minY = collision.getBottom() + 220;
        } else if (animation != null) {
            minX = position.x - animation.getWidth() / 2 - 220;
            maxX = position.x + animation.getWidth() / 2 + 220;
            maxY = position.y - animation.getHeight() / 2 - 220;
            minY = position.y + animation.getHeight() / 2 + 220;
        }
    }

    @Override
    public void onReset() {
    }

    public boolean hasIdleAnimation(int id) {
        for (int i = 0; i < idleAnimationIds.length; i++) {
            if (id == idleAnimationIds[i]) return true;
        }
        return false;
    }

    /**
     * Only the absolute values of the map scale are applied, so a negative (mirrored) scale is not
     * kept.
     */
    public final void setBoundsFromInfo(SkeletonResources resources, EntityMapInfo entityMapInfo) {

        setScale(Math.abs(entityMapInfo.scale[0]), Math.abs(entityMapInfo.scale[1]));
    }

    /**
     * Returns the active customers from least to most wait time left. Each sorted time is matched
     * back to a customer by value, and a matched entry is removed, so two equal times still map to
     * two different customers.
     */
    public static ArrayList<Customer> sortByRemainingTime() {
        DictionaryKeyValue<Customer, Float> timeMapping = new DictionaryKeyValue<>();
        ArrayList<Customer> output = new ArrayList<>();
        Array<Float> sortable = new Array<>();
        for (int i = 0; i < activeCustomers.size(); i++) {
            Customer customer = activeCustomers.get(i);
            float remainingTime = customer.getWaitTimeLeft();
            timeMapping.put(customer, remainingTime);
            sortable.add(remainingTime);
        }
        sortable.sort();
        for (int i = 0; i < sortable.size; i++) {
            // Fetched again on every pass because the previous match was removed from the
            // dictionary.
            Object[] values = timeMapping.valuesArray();
            Object[] keys = timeMapping.keysArray();
            Float remainingTime = sortable.get(i);
            for (int j = 0; j < values.length; j++) {
                Float val = (Float) values[j];
                if (val.equals(remainingTime)) {

                    Customer customer = (Customer) keys[j];
                    timeMapping.remove(customer);
                    output.add(customer);
                    break;
                }
            }
        }
        return output;
    }

    public void setSpawnPoint(GameObject point) {
        // The point must be a WaveManagerSpawnPoint; it stays unavailable until exit frees it.
        spawnPoint = (WaveManagerSpawnPoint) point;
        spawnPoint.isAvailable = false;
        // Customers right of the camera center use the Right entry/exit animations and the others
        // use the Left ones.
        if (point.position.x > CameraController.getCenterX()) {
            entryAnimId = PlatformService.getIdFromString("entryRight");
            exitAnimId = PlatformService.getIdFromString("exitRight");
            happyAnimId = PlatformService.getIdFromString("happy");
            angryAnimId = PlatformService.getIdFromString("angry");
        } else {
            entryAnimId = PlatformService.getIdFromString("entryLeft");
            exitAnimId = PlatformService.getIdFromString("exitLeft");
            happyAnimId = PlatformService.getIdFromString("happy");
            angryAnimId = PlatformService.getIdFromString("angry");
        }
        animation.setAnimation(entryAnimId, false, 1);
        animation.update();
        // Two updates apply the entry animation's first pose before the first render.
        animation.update();
    }

    @Override
    public void onMessage(int msgType, float msgValue, String msgString) {
        // Message type 32 activates the customer: its orders go to OrderTracker, it joins
        // activeCustomers and the panel enters. Only after this can findCustomerForItem return it.
        if (msgType == 32) {
            OrderTracker.onFoodOrdersCreated(orders);
            activeCustomers.add(this);
            orderPanel.enter();
        }
    }

    @Override
    public void onSwitchMessageString(Switch_v2 switch_, String param, String value) {
        if (param.equals("animToSet")) playAnimationShort(value);
    }

    @Override
    public void onAnimationEvent(int animId) {
        // The end of the entry animation starts the wait, and every idle animation is followed by
        // another one from the pool. The end of happy leads to exit, and the end of exit removes
        // the object.
        if (animId == entryAnimId) {
            waitTimer.start();
            animation.setAnimation(idlePool.getNext(), false, 1);
        } else if (hasIdleAnimation(animId)) {
            animation.setAnimation(idlePool.getNext(), false, 1);
        } else {
            if (animId == happyAnimId) {
                exit();
            } else {
                if (animId == exitAnimId) {
                    setRemove(true);
                }
            }
        }
    }

    @Override
    public void onEvent(int event, Entity entity) {
        switch (event) {
            // Events 606 and 607 are passed on unchanged to the customer's wave.
            case 606:
                wave.onEvent(606, wave);
                break;
            case 607:
                wave.onEvent(607, wave);
                break;
            // Event 621 carries the served FoodOrder as the entity; it moves from orders to
            // servedOrders.
            case 621:
                remainingOrders--;
                ScoreManager.incrementPickups();
                orders.remove((FoodOrder) entity);
                servedOrders.add((FoodOrder) entity);
                // With the last order served, the customer finishes happy, a coin stack spawns at
                // coinBone, the bonus item may spawn, and comboScore is paid out, twice while the
                // resetEvent booster is active. A live event also records the served customer.
                if (remainingOrders == 0) {
                    finish(true);
                    CoinStack stack = CoinStack.spawn(coinBone.getWorldX(), coinBone.getWorldY(), QuickBooster.isBoosterActive(QuickBooster.resetEvent));
                    // Places the stack one above the customer's height value.
                    stack.height = height + 1;

                    spawnBonusItem();
                    ScoreManager.addCollectedCoins(comboScore);
                    if (QuickBooster.isBoosterActive(QuickBooster.resetEvent)) ScoreManager.addCollectedCoins(comboScore);
                    if (LiveEventManager.isEventActive()) {
                        LiveEventManager.currentEvent.recordProgress("customerServed");
                        if (LiveEventManager.currentEvent.isCompletable()) {
                            ViewGameplay.getPlayer().setEventCompleted(true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public boolean onTouch(float x, float y) {
        return false;
    }

    public final void spawnBonusItem() {
        if (isLiveEventCustomer) {
            // The item appears at coinBone's x, 40 percent of the screen height below the camera
            // top.
            SpecialItem bonusItem = SpecialItem.create(coinBone.getWorldX(), CameraController.getTop() + CameraController.getHeight() * 0.4F);
            bonusItem.height = height + 100;
        }
    }

    /**
     * Stops the wait, lowers height by 2, closes the panel, leaves activeCustomers and drops the
     * orders still open from OrderTracker. A served customer plays happy, whose end event calls
     * exit; an unserved one exits at once.
     */
    public final void finish(boolean killgiven) {
        waitTimer.stop();
        height -= 2;
        orderPanel.exit();
        activeCustomers.remove(this);
        OrderTracker.onFoodOrdersRemoved(orders, true);
        if (killgiven) {
            ScoreManager.incrementBonus();
            animation.setAnimation(happyAnimId, false, 1);
        } else {
            exit();
        }
    }

    /**
     * The exit animation's end event removes the object; the spawn point is freed right away for
     * the next customer.
     */
    public final void exit() {
        cancelWave();
        animation.setAnimation(exitAnimId, false, 1);
        spawnPoint.isAvailable = true;
    }

    public final void cancelWave() {
        if (wave != null) {
            // The wave is sent event 607 and then cleared, so a second call does not notify it
            // again.
            wave.onEvent(607, wave);
            wave = null;
        }
    }

    /**
     * The combo is registered before it is read, so the first item of a combo adds nothing extra.
     * Example: item score 10 at combo count 3 adds 12. The caller must pass an item that
     * findOrderFor matches, because the found order is used without a null check.
     */
    public void serveItem(FoodItem item) {
        ComboManager.registerKill(this);
        int combo = ComboManager.getComboCount() - 1;

        comboScore += (int) item.score + combo;
        SoundManager.playSoundWithVolume(1143, 1.0f, false);
        FoodOrder order = findOrderFor(item);
        item.playOrderAnimation();
        order.stageCount = ComboManager.getComboCount();
        order.isActive = false;
        order.state = FoodOrder.STATE_ARRIVED;
        order.targetItem = item;
        item.linkedOrder = order;
        OrderTracker.onFoodOrderRemoved(order, false);
        OrderTracker.onFoodItemRemoved(item, false);
    }

    /**
     * Returns the first open order that exactlyMatches the item, or null.
     */
    public final FoodOrder findOrderFor(FoodItem item) {
        for (int i = 0; i < orders.size(); i++) {
            FoodOrder order = orders.get(i);
            if (order.exactlyMatches(item)) return order;
         }
        return null;
    }

    /**
     * Ingredient lists of all this customer's orders that contain the name, merged without
     * duplicates.
     */
    public final ArrayList<String> findOrdersWithIngredient(String requiredIngredient) {
        ArrayList<String> output = new ArrayList<>();
        for (int i = 0; i < orders.size(); i++) {
            FoodOrder order = orders.get(i);
            if (order.requiredIngredients.contains(requiredIngredient)) {
                output.addAllUnique(order.requiredIngredients);
            }

        }
        return output;
    }

    public void initSkeleton(SkeletonResources resources) {
        // A failure is only printed and leaves animation unset; the constructor then falls back to
        // an AABB collision.
        try {
            animation = new SkeletonAnimation(this, resources);
            animation.spineSkeleton.basePath = resources.basePath;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawDebugString(PolygonSpriteBatch batch, String text, int line, Point cameraPoint) {
        drawDebugText(batch, text, line, cameraPoint);
    }

    public void playAnimationShort(String animationName) {
        setAnimation(animationName);
    }

    public static int customerCount;

    public static void resetStatics() {
        customerCount = 0;
    }
}
