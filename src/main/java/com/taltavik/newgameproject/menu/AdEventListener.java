package com.taltavik.newgameproject.menu;

/**
 * Told how a rewarded video ended. Game calls onRewardEarned, onNoInternet and onVideoUnavailable;
 * the listeners of this game answer under their own names for the reward, the failure and the
 * close, so each call is passed on to every name of its kind.
 */
public interface AdEventListener {
    default void onRewardEarned() {
        onAdRewarded();
        onReward();
        rewardUser();
        onRewardedVideoComplete();
    }

    default void onNoInternet() {
        onAdFailed();
        adFailed();
    }

    default void onVideoUnavailable() {
        onAdFailed();
        adFailed();
    }

    default void onAdRewarded() {
    }

    default void onReward() {
    }

    default void rewardUser() {
    }

    default void onRewardedVideoComplete() {
    }

    default void onAdFailed() {
    }

    default void adFailed() {
    }

    default void onAdClosed() {
    }

    default void onAdShown() {
    }

    default void adShown() {
    }
}
