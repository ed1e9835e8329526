package com.taltavik.newgameproject.shop;

/**
 * Shop items of the utilities category; they are bought and built like any other item.
 */
public class UtilitiesItems extends Information {
    public UtilitiesItems(String itemKey, int typeID) {
        super(itemKey, typeID);
    }
}
