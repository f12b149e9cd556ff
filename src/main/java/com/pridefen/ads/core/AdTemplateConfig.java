package com.pridefen.ads.core;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward templates by slot id, as the ad server sends them for the slot given at init.
 */
public class AdTemplateConfig {
    /**
     * Holds at most one entry, keyed by the slot id passed to parse.
     */
    public final Map<String, CloudmobiReward> rewardMap = new HashMap<>();

    public static class CloudmobiReward {
        public int clickTime;
        public String buttonColor;
        public String rewardAmount;
        public String rewardName;
        public String ppUrl;
        public boolean is_mute;
        public int vOrient;
    }

    /**
     * Reads one slot's template; an empty reply leaves the map empty.
     */
    static AdTemplateConfig parse(String slotId, JSONObject json) {
        AdTemplateConfig config = new AdTemplateConfig();
        // Missing keys take the opt defaults: 0, an empty string or false.
        if (json.length() > 0) {
            CloudmobiReward reward = new CloudmobiReward();
            reward.clickTime = json.optInt("click_time");
            reward.buttonColor = json.optString("button_color");
            reward.rewardAmount = json.optString("reward_amount");
            reward.rewardName = json.optString("reward_name");
            reward.ppUrl = json.optString("pp_url");
            reward.is_mute = json.optBoolean("is_mute");
            reward.vOrient = json.optInt("v_orient");
            // Each parse builds a new config, so a later template replaces the whole map rather
            // than merging.
            config.rewardMap.put(slotId, reward);
        }
        return config;
    }
}
