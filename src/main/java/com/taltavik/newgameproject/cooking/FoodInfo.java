/*
 * Holds one food's settings read from a JSON entry, with the food name taken from the entry's key.
 * Missing optional fields fall back to defaults: price 1, both booleans false, and folder and
 * slotForOtherFoods null. Equality and hashing use only the name, so two entries with the same
 * name count as one food in sets and maps.
 */
package com.taltavik.newgameproject.cooking;

import com.badlogic.gdx.utils.JsonValue;

public class FoodInfo {
    public String name;
    public float drawOrder;
    public String folder;
    public String slotForOtherFoods;
    public float price;
    public boolean needsBase;
    public boolean onlyBase;

    public FoodInfo(JsonValue json) {
        this.name = json.name();
        // drawOrder is read without a presence check, so every entry must define it.
        this.drawOrder = json.get("drawOrder").asFloat();
        this.folder = json.get("folder") != null ? json.get("folder").asString() : null;
        this.price = json.get("price") != null ? json.get("price").asFloat() : 1;
        this.needsBase = json.get("needsBase") != null ? json.get("needsBase").asBoolean() : false;
        this.onlyBase = json.get("onlyBase") != null ? json.get("onlyBase").asBoolean() : false;
        this.slotForOtherFoods = json.get("slotForOtherFoods") != null ? json.get("slotForOtherFoods").asString() : null;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof FoodInfo) {
            FoodInfo x = (FoodInfo) o;
            return this.name.equals(x.name);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.name.hashCode();
    }
}
