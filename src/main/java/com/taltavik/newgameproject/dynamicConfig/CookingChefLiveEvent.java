/*
 * Tracks one player's progress in a live cooking event described by a CookingChefLiveEventInfo.
 * The constructor restores milestone flags, status, level indices, score and losses from Storage
 * under keys prefixed with the event id, then picks one map per level and queues its asset
 * bundles. During play, recordProgress or updateScore raise currentScore, advanceLevel moves
 * through mapPaths, and claimMilestoneRewards turns reached thresholds into rewards. restart
 * applies the event's asset replacements, while suspendEvent, finishEvent and abandonEvent remove
 * them. Every write goes through setStoredValue, so nothing persists when saveProgress is false.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.taltavik.gamemanager.levels.LevelInfo;
import com.taltavik.newgameproject.AssetsBundleManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.analytics.AnalyticsManager;

public class CookingChefLiveEvent {
    public int currentScore;
    public int eventStatus;
    public CookingChefLiveEventInfo info;
    public boolean leaderboardRewardCollected;
    public int levelCount;
    /**
     * Threshold of the last key returned by milestoneRewards.keys(); isCompletable requires
     * currentScore to reach it.
     */
    public int lastMilestone;
    /**
     * Milestone threshold mapped to its claimed flag, filled in the order milestoneRewards.keys()
     * returns.
     */
    public DictionaryKeyValue<Integer, Boolean> milestoneStates;
    /**
     * One chosen map folder per level, maximumStreak entries long, indexed by currentLevelIndex.
     */
    public String[] mapPaths;
    public String stateKey;
    public int currentLevelIndex;
    /**
     * Furthest level index reached so far; advanceLevel raises it by one when currentLevelIndex
     * passes it.
     */
    public int latestLevelIndex;
    public int previousScore;

    public int currentLosses;
    public CookingChefLiveEvent(CookingChefLiveEventInfo eventInfo) {
        this.info = eventInfo;
        Object[] milestoneKeys = eventInfo.milestoneRewards.keys();
        this.milestoneStates = new LinkedDictionaryKeyValue<>();
        for (int i = 0; i < milestoneKeys.length; i++) {
            // Milestone keys are strings in the config, so a key that is not an integer throws
            // NumberFormatException here.
            int milestone = Integer.parseInt(milestoneKeys[i] + "");
            // A milestone reads as claimed only if "true" was saved under milestone_<n>; otherwise
            // the "false" default applies.
            this.milestoneStates.put(Integer.valueOf(milestone), Boolean.valueOf(Boolean.parseBoolean(getStoredValue("milestone_" + milestone, "false"))));
            if (i == milestoneKeys.length - 1) {
                this.lastMilestone = milestone;
            }
        }
        this.eventStatus = Integer.parseInt(getStoredValue("eventStatus", DynamicEventClient.statusNotStarted + ""));
        this.currentLevelIndex = Integer.parseInt(getStoredValue("currentEventLevelIndex", "0"));
        this.latestLevelIndex = Integer.parseInt(getStoredValue("latestLevelIndex", "0"));
        this.currentScore = Integer.parseInt(getStoredValue("currentScore", "0"));
        this.currentLosses = Integer.parseInt(getStoredValue("currentNoOfLosses", "0"));
        Integer.parseInt(getStoredValue("milestonesClaimed", "0"));
        this.previousScore = Integer.parseInt(getStoredValue("previousScore", "0"));
        this.leaderboardRewardCollected = Boolean.parseBoolean(getStoredValue("leaderboardRewardCollected", "false"));
        // Runs last because initMapPaths needs info.levels and info.maximumStreak, and it draws a
        // fresh random map choice on every construction.
        initMapPaths();
    }
    /**
     * A lossesAllowed of zero or less means unlimited. For example, with 3 allowed and 3 losses
     * this returns true, and with 0 allowed it is always false.
     */
    public boolean isLossLimitReached() {
        int lossesAllowed = this.info.lossesAllowed;
        return lossesAllowed > 0 && this.currentLosses >= lossesAllowed;
    }
    /**
     * The status change is kept in memory only; unlike the other status changes it is not written
     * to Storage here.
     */
    public void restart() {
        applyAssetReplacements();
        this.eventStatus = DynamicEventClient.statusActive;
    }
    public final void removeAssetReplacements() {
        DictionaryKeyValue<String, String> replacements = this.info.assetReplacements;
        Iterator<String> keys = replacements.keyIterator();
        while (keys.hasNext()) {
            DynamicAssetReplacer.removeReplacement(keys.next());
        }
    }
    public void savePreviousScore() {
        this.previousScore = getCurrentScore();
        setStoredValue("previousScore", this.previousScore + "");
    }


    /**
     * Reads from the shared Storage under "<eventId>_<key>", so different events never read each
     * other's values.
     */
    public String getStoredValue(String key, String defaultValue) {
        return Storage.get(this.info.eventId + "_" + key, defaultValue);
    }
    /**
     * The progress this event keeps, under the keys it is stored by.
     */
    public DictionaryKeyValue<String, String> getProgressData() {
        DictionaryKeyValue<String, String> data = new DictionaryKeyValue<>();
        data.put(this.info.eventId + "_eventStatus", "" + this.eventStatus);
        data.put(this.info.eventId + "_currentEventLevelIndex", "" + this.currentLevelIndex);
        data.put(this.info.eventId + "_latestLevelIndex", "" + this.latestLevelIndex);
        data.put(this.info.eventId + "_currentScore", "" + this.currentScore);
        data.put(this.info.eventId + "_currentNoOfLosses", "" + this.currentLosses);
        data.put(this.info.eventId + "_previousScore", "" + this.previousScore);
        return data;
    }

    public void setStoredValue(String key, String value) {
        // With saveProgress off, values live only in this object and the next construction reads
        // the defaults again.
        if (this.info.saveProgress) {
            Storage.save(this.info.eventId + "_" + key, value);
        }
    }
    /**
     * Takes a one-based level number: level 3 sets index 2.
     */
    public void setCurrentLevelIndex(int level) {
        this.currentLevelIndex = level - 1;
        setStoredValue("currentEventLevelIndex", this.currentLevelIndex + "");
    }
    /**
     * Replacements are removed before the event is dropped from DynamicEventClient, so the swapped
     * assets stop applying. Unlike abandonEvent, this also logs the completed analytics event.
     */
    public void finishEvent() {
        removeAssetReplacements();
        this.eventStatus = DynamicEventClient.statusFinished;
        setStoredValue("eventStatus", this.eventStatus + "");
        sendCompletedAnalytics(this.info);
        DynamicEventClient.getInstance().removeEvent(this.info);
    }
    public void abandonEvent() {
        removeAssetReplacements();
        this.eventStatus = DynamicEventClient.statusFinished;
        setStoredValue("eventStatus", this.eventStatus + "");
        DynamicEventClient.getInstance().removeEvent(this.info);
    }

    public boolean isCompleted() {
        return isCompletable();
    }

    /**
     * Leaderboard events never complete this way. Otherwise the score must reach lastMilestone,
     * and only the customersToServe and combos objectives qualify. For example, with lastMilestone
     * 50, a score of 49 gives false.
     */
    public boolean isCompletable() {
        if (this.info.leaderboardUrl != null) {
            return false;
        }
        if (this.currentScore < this.lastMilestone) return false;

        if (this.info.objective.equals("customersToServe")) {
            return true;
        } else if (this.info.objective.equals("combos")) {
            return true;
        } else return false;
    }
    public int getCurrentScore() {
        return this.currentScore;
    }
    /**
     * Builds "<folder>/<last segment>.map": "maps/level7" gives "maps/level7/level7.map". A path
     * without "/" uses the whole path as the segment, since lastIndexOf returns -1.
     */
    public String getMapFilePath() {
        String[] paths = this.mapPaths;
        int index = this.currentLevelIndex;
        int slashIndex = paths[index].lastIndexOf("/");
        String path = this.mapPaths[index];
        String folderName = path.substring(slashIndex + 1);
        return this.mapPaths[this.currentLevelIndex] + "/" + folderName + ".map";
    }
    public String getCurrentMapPath() {
        return this.mapPaths[this.currentLevelIndex];
    }
    public int getMaximumStreak() {
        return this.info.maximumStreak;
    }
    /**
     * Walks milestones in order and returns the reward of the last claimed one before the first
     * unclaimed one. If the first milestone is unclaimed, previousMilestone is still null and its
     * string form becomes the lookup key.
     */
    public DictionaryKeyValue<String, String> getCurrentMilestoneReward() {
        DictionaryKeyValue<Integer, Boolean> states = this.milestoneStates;
        Integer previousMilestone = null;
        Iterator<Integer> keys = states.keyIterator();
        while (keys.hasNext()) {
            Integer milestone = keys.next();
            if (!states.get(milestone).booleanValue()) {
                return this.info.milestoneRewards.get("" + previousMilestone);
            }
            previousMilestone = milestone;
        }
        return this.info.milestoneRewards.get("" + previousMilestone);
    }
    public boolean hasEnded() {
        // Uses endTime, which parseConfig defaults to expireTime when end_Time is absent.
        if (PlatformService.currentTimeMillis() > this.info.endTime) {
            return true;
        }
        return false;
    }
    public boolean isActive() {
        return this.eventStatus == DynamicEventClient.statusActive;
    }
    public boolean hasStarted() {
        return PlatformService.currentTimeMillis() > this.info.startTime;
    }
    public boolean isAvailable() {
        if (!hasStarted() || !isLevelAccessible()) {
            return false;
        }
        return true;
    }
    public boolean isLastLevel() {
        return this.currentLevelIndex == this.mapPaths.length - 1;
    }
    /**
     * A lastUnlockedLevel of -1 means no gate. Otherwise the player's last unlocked level plus one
     * must reach it: config 10 with player at 8 gives 10 > 9, so the level is inaccessible.
     */
    public boolean isLevelAccessible() {
        if (this.info.lastUnlockedLevel == -1) {
            return true;
        }
        if (this.info.lastUnlockedLevel > LevelInfo.getLastUnlocked() + 1) {
            return false;
        }
        return true;
    }
    @Override
    public String toString() {
        return this.info.eventId;
    }
    public void incrementLosses() {
        this.currentLosses++;
        setStoredValue("currentNoOfLosses", this.currentLosses + "");
    }
    /**
     * Maps the objective name to a type, then computes this level's increment. The score is saved
     * and the level advanced even when the increment is 0, including for unknown objectives, so
     * this is meant to run once per finished level.
     */
    public void updateScore() {
        int objectiveType;
        int increment = 0;
        String objective = this.info.objective;
        switch (objective) {
            case "levelsToComplete":
                objectiveType = 1;
                break;
            case "coinsCollected":
                objectiveType = 2;
                break;
            case "specialItemsEarned":
                objectiveType = 3;
                break;
            case "noBurnLevels":
                objectiveType = 4;
                break;
            default:
                objectiveType = -1;
                break;
        }
        switch (objectiveType) {
            case 1:
                // Levels count only when isCurrentLevelCounted allows it, so replays may add
                // nothing.
                if (isCurrentLevelCounted()) {
                    increment = 0 + 1;
                }
                break;
            case 2:
                increment = 0 + ScoreManager.getCollectedCoins();
                break;
            case 3:
                increment = 0 + ScoreManager.getPerfectHits();
                break;
            case 4:
                // noBurnLevels scores a level only when ScoreManager reports zero combo hits for
                // it.
                if (ScoreManager.getComboHits() == 0 && isCurrentLevelCounted()) {
                    increment = 0 + 1;
                }
                break;

        }
        this.currentScore += increment;
        setStoredValue("currentScore", this.currentScore + "");
        advanceLevel();
    }
    public void suspendEvent() {
        removeAssetReplacements();
        this.eventStatus = DynamicEventClient.statusSuspended;
        setStoredValue("eventStatus", this.eventStatus + "");
    }
    public final void applyAssetReplacements() {
        DictionaryKeyValue<String, String> replacements = this.info.assetReplacements;
        Iterator<String> keys = replacements.keyIterator();
        while (keys.hasNext()) {
            String originalPath = keys.next();
            DynamicAssetReplacer.addReplacement(originalPath, replacements.get(originalPath));
        }
    }
    public void markLeaderboardRewardCollected() {
        this.leaderboardRewardCollected = true;
        setStoredValue("leaderboardRewardCollected", "" + true);
    }

    /**
     * A looping event wraps from the last level back to 0. Otherwise the index grows past the end,
     * and isLastLevel and mapPaths no longer line up with it.
     */
    public void advanceLevel() {
        if (this.info.loopingLevel && isLastLevel()) {
            this.currentLevelIndex = 0;
        } else {
            this.currentLevelIndex++;
        }
        setStoredValue("currentEventLevelIndex", this.currentLevelIndex + "");
        // latestLevelIndex follows by one step. For example, with latest 2 and current moving to
        // 3, latest becomes 3, while wrapping to 0 leaves it unchanged.
        if (this.currentLevelIndex > this.latestLevelIndex) {
            this.latestLevelIndex++;
            setStoredValue("latestLevelIndex", this.latestLevelIndex + "");
        }
    }
    public final void sendMilestoneAnalytics(CookingChefLiveEventInfo eventInfo, Integer milestone) {
        // Failures are printed, not thrown, so a logging error cannot interrupt
        // claimMilestoneRewards.
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            params.put("eventName", eventInfo.eventId);
            params.put("milestoneName", milestone + "");
            AnalyticsManager.logEvent("liveEvent_milstoneComplete", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasFailCondition(String event) {
        return tracksDishBurn(event);
    }

    /**
     * Only non-leaderboard noBurnLevels events treat a "dishBurned" event as a failure.
     */
    public boolean tracksDishBurn(String event) {
        if (this.info.leaderboardUrl != null) {
            return false;
        }
        return this.info.objective.equals("noBurnLevels") && event.equals("dishBurned");
    }
    public final void initMapPaths() {
        int count = this.info.maximumStreak;
        this.mapPaths = new String[count];
        // Each level picks one of its map variants at random
        for (int i = 0; i < count; i++) {
            String[] variants = this.info.levels[i];
            if (variants.length == 1) {
                this.mapPaths[i] = variants[0];
            } else {
                // getRandom(n) is used as an index into variants, so it is taken to return a value
                // in 0 to n-1.
                this.mapPaths[i] = variants[PlatformService.getRandom(variants.length)];
            }
            AssetsBundleManager.prepare();
        }
        // Queue missing bundles and chain up to ten following ones behind the previous level's bundle
        for (int i = 0; i < count; i++) {
            // Bundles already ready are skipped, and no chain is set up for them.
            if (!AssetsBundleManager.isBundleReady(this.mapPaths[i])) {
                AssetsBundleManager.queueBundle(this.mapPaths[i]);
                if (i > 0) {
                    // Bundle names are the map path with '/' turned into '_' plus ".zip", so
                    // "maps/a" becomes "maps_a.zip".
                    String previousBundle = this.mapPaths[i - 1].replace('/', '_');
                    StringBuilder sb = new StringBuilder();
                    sb.append(previousBundle);
                    sb.append(".zip");
                    String previousZip = sb.toString();
                    int batchSize = 10;
                    String[] nextZips = new String[10];
                    int j = 0;
                    // Fills at most ten names starting at the current level. For example, with i=2
                    // and count=5, slots 0 to 2 hold levels 2 to 4 and the remaining slots stay
                    // null.
                    while (true) {
                        if (j >= batchSize) {
                            break;
                        }
                        int levelIndex = i + j;
                        if (levelIndex >= count) {
                            break;
                        }
                        nextZips[j] = this.mapPaths[levelIndex].replace('/', '_') + ".zip";
                        j++;
                        batchSize = 10;
                    }
                    // When level 1 is missing, level 0's bundle is also registered as the first
                    // bundle.
                    if (i == 1) {
                        AssetsBundleManager.setFirstBundle(previousZip);
                    }
                    AssetsBundleManager.setNextBundles(previousZip, nextZips);
                }
            }
        }
    }
    /**
     * Marks every reached, unclaimed milestone as claimed and saves it, but returns only the
     * reward of the last one claimed in this call. For example, with thresholds 10, 20 and 30,
     * score 25 and none claimed, 10 and 20 are marked and 20's reward is returned. Returns null
     * when nothing new was reached.
     */
    public DictionaryKeyValue<String, String> claimMilestoneRewards() {
        ArrayList claimed = new ArrayList();
        Object[] milestones = this.milestoneStates.keys();
        Integer lastClaimed = null;
        for (int i = 0; i < milestones.length; i++) {
            Integer milestone = (Integer) milestones[i];
            if (this.currentScore >= milestone.intValue() && !this.milestoneStates.get(milestone).booleanValue()) {
                this.milestoneStates.put(milestone, true);
                claimed.add(milestone);
                lastClaimed = milestone;
                setStoredValue("milestone_" + milestone, "true");
                sendMilestoneAnalytics(this.info, milestone);
            }
        }
        if (lastClaimed != null) {
            return this.info.milestoneRewards.get("" + lastClaimed);
        }
        return null;
    }
    public boolean areAllMilestonesClaimed() {
        Object[] milestones = this.milestoneStates.keys();
        for (int i = 0; i < milestones.length; i++) {
            if (!this.milestoneStates.get((Integer) milestones[i]).booleanValue()) return false;
        }
        return true;
    }

    /**
     * With alternate level select and no looping, only the furthest reached level counts, so
     * replaying an earlier index adds no score.
     */
    public final boolean isCurrentLevelCounted() {
        boolean alternateSelect = this.info.useAlternateLevelSelect;
        if (!alternateSelect) {
            return true;
        }
        if (this.info.loopingLevel) {
            return true;
        }
        if (this.currentLevelIndex == this.latestLevelIndex) {
            return true;
        }
        return false;
    }
    public final void sendCompletedAnalytics(CookingChefLiveEventInfo eventInfo) {
        try {
            com.taltavik.riextensions.utilities.DictionaryKeyValue params = new com.taltavik.riextensions.utilities.DictionaryKeyValue();
            params.put("eventName", eventInfo.eventId);
            AnalyticsManager.logEvent("liveEvent_completed", params, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first rank key, in iteration order, that the position does not exceed. With keys
     * "1", "3" and "10", position 2 gets the "3" reward and position 11 gets null.
     */
    public DictionaryKeyValue<String, String> getLeaderboardReward(int position) {
        Iterator<String> ranks = this.info.leaderboardRewards.keyIterator();
        while (ranks.hasNext()) {
            String rank = ranks.next();
            if (position <= Integer.parseInt(rank)) {
                return this.info.leaderboardRewards.get(rank);
            }
        }
        return null;
    }
    public void setLevelCount(int count) {
        this.levelCount = count;
    }
    public void setStateKey(String key) {
        this.stateKey = key;
    }
    public void registerAction(String event) {
        recordProgress(event);
    }

    /**
     * Increments only the in-memory score; nothing is saved here, so the value persists only
     * through a later updateScore or getProgressData.
     */
    public void recordProgress(String event) {
        if (this.info.objective.equals("customersToServe") && event.equals("customerServed")) {
            this.currentScore++;
        } else if (this.info.objective.equals("combos") && event.equals("comboDone")) {
            this.currentScore++;
        }
    }
    public int getLastMilestone() {
        return this.lastMilestone;
    }
    /**
     * Never returns less than 3, even when leaderboardRewards is empty or its ranks are all
     * smaller.
     */
    public int getMaxLeaderboardRank() {
        int maxRank = 3;
        Iterator<String> ranks = this.info.leaderboardRewards.keyIterator();
        while (ranks.hasNext()) {
            int rank = Integer.parseInt(ranks.next());
            if (rank > maxRank) {
                maxRank = rank;
            }
        }
        return maxRank;
    }
}
