package com.taltavik.newgameproject.cooking;

import b.b.a.w.r;

/**
 * Two infos are equal exactly when their names are equal, and hashCode follows name, so they can
 * key maps by name.
 */
public class FoodInfo {
    public String name;
    public float drawOrder;
    public String folder;
    public String slotForOtherFoods;
    public float price;
    public boolean needsBase;
    public boolean onlyBase;

    public FoodInfo(r json) {
        this.name = json.u();
        // drawOrder is required. Price defaults to 1, the flags default to false, and folder and
        // slot default to null.
        this.drawOrder = json.a("drawOrder").d();
        this.folder = json.a("folder") != null ? json.a("folder").j() : null;
        this.price = json.a("price") != null ? json.a("price").d() : 1;
        this.needsBase = json.a("needsBase") != null ? json.a("needsBase").a() : false;
        this.onlyBase = json.a("onlyBase") != null ? json.a("onlyBase").a() : false;
        this.slotForOtherFoods = json.a("slotForOtherFoods") != null ? json.a("slotForOtherFoods").j() : null;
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
