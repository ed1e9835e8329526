package com.taltavik.newgameproject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameView;
import com.taltavik.newgameproject.menu.AdEventListener;
import com.taltavik.newgameproject.shop.InformationCenter;
import com.taltavik.newgameproject.views.ViewGamePlayDressUp;
import com.taltavik.platform.GameRun;
import com.taltavik.platform.IAPManager;
import com.taltavik.platform.Storage;

import org.junit.Test;

/**
 * No ad is ever ready and the store never takes money: buying "remove ads" leaves ads on, a
 * rewarded video ends at once in "no internet" with no reward, and the interstitial place before
 * the next round gives way to the round at once.
 */
public class GameAdsTest {

    @Test(timeout = 240_000)
    public void noAdAndNoPurchaseLetTheGameGoOn() {
        StringBuilder calls = new StringBuilder();
        int[] step = new int[1];
        GameView[] round = new GameView[1];
        GameRun.run(3000, frame -> {
            if (frame == 0) {
                Storage.remove("REMOVE_ADS");
            }
            if (step[0] == 0 && GameManager.currentView instanceof ViewGamePlayDressUp) {
                // The shop card's purchase of the remove-ads pack.
                InformationCenter.purchaseItem("removeAds", 100, 2, 1);
                assertFalse(Game.adsRemoved);
                assertFalse(IAPManager.isRemoveAdsPurchased());

                Game.showRewardedVideo("DoubleEarnedReward", new AdEventListener() {
                    @Override
                    public void onReward() {
                        calls.append("reward ");
                    }

                    @Override
                    public void onAdFailed() {
                        calls.append("failed ");
                    }
                }, "test");
                assertNull(Game.rewardPlacement);

                // The results screen's "next level": an interstitial place on the way to view 500.
                round[0] = GameManager.currentView;
                Game.pushView(500);
                step[0]++;
            } else if (step[0] == 1 && GameManager.currentView instanceof ViewGamePlayDressUp && GameManager.currentView != round[0]) {
                step[0]++;
            }
            return step[0] == 2;
        });
        assertEquals("failed ", calls.toString());
        assertEquals("the next round opened without an ad", 2, step[0]);
    }
}
