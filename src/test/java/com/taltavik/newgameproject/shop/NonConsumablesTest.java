package com.taltavik.newgameproject.shop;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import b.b.a.w.q;
import b.b.a.w.r;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Files;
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
        r shop = new q().a(Gdx.files.internal("jsonFiles/shop.json").readString());
        Information removeAds = InformationCenter.createInformation("removeAds", shop.a("nonConsumables").a("removeAds"));
        assertFalse(IAPManager.isRemoveAdsPurchased());
        removeAds.save();
        assertTrue(Game.adsRemoved);
        assertTrue(IAPManager.isRemoveAdsPurchased());
    }
}
