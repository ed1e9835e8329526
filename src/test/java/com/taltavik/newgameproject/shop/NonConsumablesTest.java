package com.taltavik.newgameproject.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.TestStorage;
import com.taltavik.platform.IAPManager;

import org.junit.Test;

/**
 * A bought remove-ads pack (the pack of jsonFiles/shop.json, saved as a paid purchase saves it)
 * is what the next start reads back to keep the ads off.
 */
public class NonConsumablesTest {

    @Test
    public void boughtRemoveAdsIsKeptForTheNextStart() {
        TestStorage.install();
        Gdx.files = new Lwjgl3Files();
        JsonValue shop = new JsonReader().parse(Gdx.files.internal("jsonFiles/shop.json").readString());
        Information removeAds = InformationCenter.createInformation("removeAds", shop.get("nonConsumables").get("removeAds"));
        assertFalse(IAPManager.isRemoveAdsPurchased());
        removeAds.save();
        assertTrue(Game.adsRemoved);
        assertTrue(IAPManager.isRemoveAdsPurchased());
    }
}
