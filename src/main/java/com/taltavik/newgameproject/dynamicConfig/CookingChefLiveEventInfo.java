/*
 * Parses one live event's JSON config into public fields that CookingChefLiveEvent reads. These
 * include timing, objective, level map variants, "name|amount" milestone and leaderboard rewards,
 * and asset path replacements. The constructor creates the reward and replacement maps, parses,
 * then calls consumeLaunch, which counts down maximum_launch_count inside the config and saves it
 * through DynamicEventClient. isFormatValid becomes true only in consumeLaunch and is false after
 * any parse exception.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.utils.JsonValue;

import com.taltavik.newgameproject.shop.Time;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.LinkedDictionaryKeyValue;
import com.taltavik.platform.PlatformService;

import java.util.Iterator;

public class CookingChefLiveEventInfo extends DynamicEvent {
    public long expireTime;
    public long startTime;
    public JsonValue config;
    public String eventId;
    public String objectiveMessage[];
    public String infoPanelMessage[];
    public String leaderboardUrl;
    public boolean isFormatValid;
    public DictionaryKeyValue<String, String> assets;
    /**
     * Milestone threshold as a string mapped to reward name and amount; CookingChefLiveEvent
     * parses these keys as integers.
     */
    public LinkedDictionaryKeyValue<String, DictionaryKeyValue<String, String>> milestoneRewards;
    public LinkedDictionaryKeyValue<String, DictionaryKeyValue<String, String>> leaderboardRewards;
    public DictionaryKeyValue<String, String> assetReplacements;
    public boolean useCustomersFromMap;
    public boolean saveProgress;
    public boolean loopingLevel;
    public int lossesAllowed;
    /**
     * -1 when absent, which isLevelAccessible treats as no unlock requirement.
     */
    public int lastUnlockedLevel;
    /**
     * Falls back to expireTime when end_Time is absent; hasEnded compares against it.
     */
    public long endTime;
    public int coinsForContinue;
    public int minimumLaunchCount;
    public int maximumLaunchCount;
    public boolean showSticker;
    public String objective;
    public int maximumStreak;
    public SpotProperties spots;
    public String[][] levels;
    public float specialItemProbability;
    public boolean useAlternateLevelSelect;
    private boolean parseFailed;

    public CookingChefLiveEventInfo(JsonValue configValue) {
        // Created before parseConfig so the parse loops can fill them, and so they stay non-null
        // even when parsing stops early.
        this.milestoneRewards = new LinkedDictionaryKeyValue<>();
        this.leaderboardRewards = new LinkedDictionaryKeyValue<>();
        this.assetReplacements = new DictionaryKeyValue<>();
        this.config = configValue;
        parseConfig();
        // Must follow parseConfig, which sets maximumLaunchCount, expireTime and parseFailed.
        consumeLaunch();
    }

    /**
     * Skipped when the launch count or expireTime is zero or less. The decremented count is
     * written back into the config and saved, so it drops across launches. Any exception is
     * swallowed and leaves isFormatValid unchanged.
     */
    public void consumeLaunch() {
        try {
            if (this.maximumLaunchCount <= 0) return;
            if (this.expireTime <= 0) return;

            this.maximumLaunchCount--;
            // Written back as a string, so a config with count 3 holds "2" after one launch.
            this.config.get("maximum_launch_count").set(this.maximumLaunchCount + "");
            DynamicEventClient.getInstance().saveEventConfig();
            if (!parseFailed) isFormatValid = true;
        } catch (Exception e) {
        }
    }
    public String getTimeRemainingText() {
        // Counts down to expireTime, not endTime, and shows "0" once it has passed.
        long todaysTime = expireTime - PlatformService.currentTimeMillis();

        if (todaysTime > 0) {
            return Time.formatDuration(todaysTime);
        } else {
            return "0";
        }
    }
    public boolean hasLeaderboard() {
        return this.leaderboardUrl != null;
    }

    /**
     * The first exception stops parsing and sets isFormatValid to false, so every field after the failing
     * one keeps its default.
     */
    public final void parseConfig() {
        try {
            if (this.config.has("eventID")) this.eventId = this.config.get("eventID").asString();
            if (this.config.has("expire_time")) this.expireTime = this.config.getLong("expire_time");
            // A missing start time means the event counts as starting at parse time.
            if (this.config.has("start_time")) this.startTime = this.config.getLong("start_time");
            else this.startTime = PlatformService.currentTimeMillis();
            if (this.config.has("lossesAllowed")) this.lossesAllowed = this.config.getInt("lossesAllowed");
            if (this.config.has("showSticker")) this.showSticker = this.config.getBoolean("showSticker");
            else this.showSticker = true;
            if (this.config.has("lastUnlockedLevel")) this.lastUnlockedLevel = this.config.getInt("lastUnlockedLevel");
            else this.lastUnlockedLevel = -1;
            // expire_time is read before this line, so the fallback uses the parsed value.
            if (this.config.has("end_Time")) this.endTime = this.config.getLong("end_Time");
            else this.endTime = this.expireTime;
            if (this.config.has("coinsForContinue")) this.coinsForContinue = this.config.getInt("coinsForContinue");
            if (this.config.has("delay")) this.config.getInt("delay");
            if (this.config.has("maximum_launch_count")) this.maximumLaunchCount = this.config.getInt("maximum_launch_count");
            if (this.config.has("specialItemProbability")) this.specialItemProbability = this.config.getFloat("specialItemProbability");
            if (this.config.has("saveProgress")) this.saveProgress = this.config.getBoolean("saveProgress");
            if (this.config.has("preloadLevel")) this.config.getBoolean("preloadLevel");
            if (this.config.has("loopingLevel")) this.loopingLevel = this.config.getBoolean("loopingLevel");
            if (this.config.has("leaderboardURL")) {
                String remoteLeaderboardUrl = this.config.getString("leaderboardURL");
                this.leaderboardUrl = remoteLeaderboardUrl;
            }
            if (this.config.has("objectiveMessage")) this.objectiveMessage = this.config.get("objectiveMessage").asStringArray();
            if (this.config.has("infoPanelMessage")) this.infoPanelMessage = this.config.get("infoPanelMessage").asStringArray();
            else infoPanelMessage=objectiveMessage;
            if (this.config.has("objective")) this.objective = this.config.getString("objective");
            if (this.config.has("minimum_launch_count")) this.minimumLaunchCount = this.config.getInt("minimum_launch_count");

            if (this.config.has("spots")) this.spots = SpotProperties.parse((JsonValue) this.config.get("spots"));

            if (this.config.has("useCustomersFromMap")) this.useCustomersFromMap = this.config.getBoolean("useCustomersFromMap");

            if (this.config.has("assetsToReplace")) {
                JsonValue asset = this.config.get("assetsToReplace");
                // Each entry is an [original, replacement] path pair
                if (asset != null) for (JsonValue.JsonIterator it = asset.iterator(); it.hasNext(); ) {
                    String[] pair = it.next().asStringArray();
                    // Backslash separators become '/', so keys match paths written either way.
                    pair[0] = pair[0].replace('\\', '/');
                    pair[1] = pair[1].replace('\\', '/');
                    assetReplacements.put(pair[0], pair[1]);
                }

            }
            if (this.config.has("useAlternateLevelSelect")) this.useAlternateLevelSelect = this.config.getBoolean("useAlternateLevelSelect");
            if (this.config.has("levels")) {
                JsonValue levels = this.config.get("levels");
                JsonValue.JsonIterator levelIterator = levels.iterator();
                // The array is sized from the JSON, and i advances even for non-array entries.
                // Those entries leave a null slot, keeping level positions aligned with the
                // config.
                this.levels = new String[levels.size][];

                int i = 0;
                while (levelIterator.hasNext()) {
                    JsonValue levelContainer = levelIterator.next();
                    if (levelContainer != null && levelContainer.isArray()) {
                        String[] variants = levelContainer.asStringArray();
                        this.levels[i] = variants;
                    }
                    i++;
                }
            }
            if (this.config.has("maximum_streak")) this.maximumStreak = this.config.getInt("maximum_streak");
            if (this.config.has("milestoneRewards")) {
                Iterator<JsonValue> it = this.config.get("milestoneRewards").iterator();
                while (it.hasNext()) {
                    JsonValue entry = it.next();
                    if (entry != null && entry.has("milestone") && entry.has("reward")) {
                        String milestone = entry.getString("milestone");
                        String[] reward = entry.get("reward").asStringArray();
                        DictionaryKeyValue<String, String> rewards = new DictionaryKeyValue();
                        // Rewards are written as "name|amount"
                        for (String reward1 : reward) {
                            // A reward string without "|" throws on split[1], and the catch then
                            // ends the whole parse.
                            String[] split = reward1.split("\\|");
                            rewards.put(split[0], split[1]);
                        }
                        this.milestoneRewards.put(milestone, rewards);
                    }
                }
            }
            if (this.config.has("leaderboardRewards")) {
                Iterator<JsonValue> it2 = this.config.get("leaderboardRewards").iterator();

                while (it2.hasNext()) {
                    JsonValue next = it2.next();
                    if (next != null && next.has("leaderboardRank") && next.has("reward")) {
                        String leaderboardRank = next.getString("leaderboardRank");
                        String[] rewardList = next.get("reward").asStringArray();
                        DictionaryKeyValue<String, String> resultMap = new DictionaryKeyValue<>();
                        for (String s1 : rewardList) {
                            String[] split2 = s1.split("\\|");
                            resultMap.put(split2[0], split2[1]);
                        }
                        this.leaderboardRewards.put(leaderboardRank, resultMap);
                    }
                }
            }
            if (this.config.has("assets")) {
                this.assets = new DictionaryKeyValue();
                Iterator assetIterator = this.config.get("assets").iterator();
                while (assetIterator.hasNext()) {
                    // Each child of "assets" maps its JSON name to its string value.
                    JsonValue asset = (JsonValue) assetIterator.next();
                    this.assets.put(asset.name, asset.asString());
                }
            }
        } catch (Exception e) {
            // parseFailed stops consumeLaunch from later setting isFormatValid back to true.
            parseFailed = true;
            isFormatValid = false;
        }
    }

    public boolean isExpired() {
        if (PlatformService.currentTimeMillis() > this.expireTime) {
            return true;
        }
        return false;
    }

    public void onStart() {
    }
}
