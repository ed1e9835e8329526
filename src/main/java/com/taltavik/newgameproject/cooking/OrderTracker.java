/*
 * A static registry pairing food items with orders one to one through two mirrored dictionaries,
 * plus lists of active items and orders. Item creation, update and removal and order creation and
 * removal all call in here; each looks for an unpaired counterpart with exactlyMatches, searching
 * orders customer by customer in Customer.sortByRemainingTime order. init must run before any
 * other method, and deallocate nulls every collection. drawConnections draws the pairs and points
 * for debugging.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import com.taltavik.debug.Debug;
import com.taltavik.gamemanager.ColorRGBA;
import com.taltavik.gamemanager.Point;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;

public class OrderTracker {

    /**
     * Kept as mirrors: connect writes both and every removal clears both.
     */
    public static DictionaryKeyValue<FoodOrder, FoodItem> orderToItem;
    public static DictionaryKeyValue<FoodItem, FoodOrder> itemToOrder;
    public static ArrayList<FoodOrder> activeOrders;
    public static ArrayList<FoodItem> activeItems;

    public static void init() {
        activeItems = new ArrayList<>();
        activeOrders = new ArrayList<>();
        orderToItem = new DictionaryKeyValue<>();
        itemToOrder = new DictionaryKeyValue<>();
    }

    public static void onFoodItemCreated(FoodItem foodItem) {

        // Guards against registering the same item twice.
        if (activeItems.contains(foodItem)){
            return;
        }
        Debug.log("onFoodItemCreated " + foodItem);
        activeItems.add(foodItem);

        FoodOrder possibleOrder = findOrderFor(foodItem,false);
        if (possibleOrder != null) {
            connect(foodItem,possibleOrder);
        }
    }

    public static void onFoodItemUpdated(FoodItem foodItem) {
        Debug.log("onFoodItemUpdated " + foodItem);
        // Removing with reconnect first offers the freed order to another item, then the item
        // itself searches again; it is out of activeItems meanwhile, so it cannot be re-picked for
        // its old order by findItemFor.
        onFoodItemRemoved(foodItem,true);
        onFoodItemCreated(foodItem);
    }

    /**
     * Existing pairings are not cleared here, so callers pass only items and orders found
     * unpaired.
     */
    public static void connect(FoodItem key, FoodOrder value) {
        Debug.log("createConnection " + key + " " + value);
        orderToItem.put(value, key);
        itemToOrder.put(key, value);
    }


    public static void onFoodItemRemoved(FoodItem item, boolean reconnect) {
        Debug.log("onFoodItemRemoved " + item);
        activeItems.remove(item);

        FoodOrder existingOrder = itemToOrder.get(item);
        if (existingOrder != null) {
            orderToItem.remove(existingOrder);
            itemToOrder.remove(item);

            // The freed order goes to the first unpaired active item that matches it exactly.
            if (reconnect) {
                FoodItem li = findItemFor(existingOrder);
                if (li != null) {
                    connect(li,existingOrder);
                }
            }
        }
    }

    /**
     * Scans activeItems in order and returns the first unpaired item that exactly matches, or
     * null.
     */
    public static FoodItem findItemFor(FoodOrder order) {
        FoodItem result = null;
        for (int i = 0; i < activeItems.size(); i++) {
            FoodItem item = activeItems.get(i);
            if (itemToOrder.get(item) == null) {
                boolean matches = order.exactlyMatches(item);
                if (matches) {
                    Debug.log("connection possible:: "+order+", FOUND: "+item);
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns null if the holder is already paired; otherwise tests a copy of its ingredients with
     * the new one added at the end or front per addsLast, using the subset test, so holder [bun]
     * plus "patty" can match an order for [bun, patty, cheese].
     */
    public static FoodOrder findOrderWithAddedIngredient(FoodItem holder, String ingredients) {
        if (itemToOrder.get(holder) != null) return null;


        FoodItem itemCopy = new FoodItem();
        itemCopy.ingredients = new ArrayList<>(holder.ingredients);
        if (holder.addsLast) {
            itemCopy.ingredients.add(ingredients);
        } else {
            itemCopy.ingredients.insert(0, ingredients);
        }

        return findOrderFor(itemCopy,true);
    }

    public static FoodOrder findOrderFor(FoodItem item,boolean contains) {
        Debug.log("checkForConnectionPossible: " + item);
        // Customers are visited in the order sortByRemainingTime returns, then each customer's
        // orders in list order; null customers, inactive orders and already paired orders are
        // skipped.
        ArrayList<Customer> sortedCustomers = Customer.sortByRemainingTime();
        for (int i = 0; i < sortedCustomers.size(); i++) {
            Customer customer = sortedCustomers.get(i);
            if (customer != null) {
                ArrayList<FoodOrder> foodOrders = customer.orders;
                for (int j = 0; j < foodOrders.size(); j++) {
                    FoodOrder order = foodOrders.get(j);
                    if (order.isActive) {
                        FoodItem connectedItem = orderToItem.get(order);
                        if (connectedItem == null) {
                            boolean matches = contains?order.containsAllIngredients(item):order.exactlyMatches(item);
                            if (matches) {
                                Debug.log("connection possible: " + item + ", FOUND: " + order);
                                return order;
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    public static Customer getCustomerOf(FoodItem foodItem) {
        FoodOrder order = itemToOrder.get(foodItem);
        Customer customer = null;
        // Null when the item is unpaired or its order is inactive.
        if (order == null) return customer;

        if (order.isActive) {
            customer = order.getCustomer();
        }
        return customer;
    }

    public static void onFoodOrdersCreated(ArrayList<FoodOrder> foodOrders) {
        for (int i = 0; i < foodOrders.size(); i++) {
            FoodOrder foodOrder = foodOrders.get(i);
            Debug.log("onFoodOrderCreated: " + foodOrder);
            // Each order is registered first and then offered the first unpaired item that matches
            // it exactly.
            activeOrders.add(foodOrder);
            FoodItem posibleItem = findItemFor(foodOrder);
            if (posibleItem!=null) {
                connect(posibleItem,foodOrder);
            }
        }
    }

    public static void onFoodOrderRemoved(FoodOrder foodOrder, boolean reconnect) {
        // Unknown or already removed orders are ignored.
        if (!activeOrders.contains(foodOrder))return;

        Debug.log("onFoodOrderRemoved: " + foodOrder);
        activeOrders.remove(foodOrder);
        FoodItem existingFoodItem = orderToItem.get(foodOrder);
        if (existingFoodItem != null) {
            itemToOrder.remove(existingFoodItem);
            orderToItem.remove(foodOrder);
            if (reconnect) {
                // With reconnect, the freed item is given the first other unpaired order it
                // exactly matches.
                FoodOrder replacementOrder =  findOrderFor(existingFoodItem,false);
                if (replacementOrder!=null){
                    connect(existingFoodItem,replacementOrder);
                }
            }
        }
    }

    public static void drawConnections(PolygonSpriteBatch polygonSpriteBatch, Point point) {
        // Does nothing unless debug drawing is on: lines join each paired item and order, then
        // points mark every active item and order.
        if (!Debug.isDebugDrawEnabled)return;
        Object[] keys = itemToOrder.getAllKeys();

        for (int i = 0; i < keys.length; i++) {
            FoodItem foodItem = (FoodItem) keys[i];
            FoodOrder orderItem = itemToOrder.get(foodItem);

            Point foodItemPos = foodItem.position;
            Point foodOrderPos = orderItem.position;
            Bitmap.drawLine(polygonSpriteBatch,foodItemPos.x,foodItemPos.y,foodOrderPos.x,foodOrderPos.y,2,255,100,0,255,point);
        }

        Iterator<FoodItem> activeItemsIterator = activeItems.iterator();

        while (activeItemsIterator.hasNext()) {
            Point foodItemPos = activeItemsIterator.next().position;
            Bitmap.drawPoint(polygonSpriteBatch,foodItemPos.x,foodItemPos.y,point, ColorRGBA.foodItemColor);
        }

        Iterator<FoodOrder> activeOrdersIterator = activeOrders.iterator();

        while (activeOrdersIterator.hasNext()) {
            Point foodItemPos = activeOrdersIterator.next().position;
            Bitmap.drawPoint(polygonSpriteBatch,foodItemPos.x,foodItemPos.y,point, ColorRGBA.foodOrderColor);
        }

    }

    public static void deallocate() {
        // After this every method here fails on the null collections until init runs again.
        orderToItem = null;
        activeOrders = null;
        activeItems = null;
        itemToOrder = null;
    }

    public static void onFoodOrdersRemoved(ArrayList<FoodOrder> foodOrders, boolean reconnect) {
        for (int i = 0; i < foodOrders.size(); i++) {
            FoodOrder foodOrder = foodOrders.get(i);
            onFoodOrderRemoved(foodOrder, reconnect);
        }
    }
}
