/*
 * Carries one rewarded video ad from the server's reply to playback as a mutable bean. The reply's
 * fields arrive through setters, and the playback activity reads back the content, the click url
 * and the reward. AdContent holds what playback and the end card need, and its creatives are
 * looked up in the creative cache by their cid.
 */
package com.pridefen.videoads.vo;

import com.pridefen.ads.vo.AdsVO;
import com.pridefen.videoads.vast.VastDocument;

/**
 * A rewarded video ad from the ad server, with its VAST data and its content (video, end card
 * image and reward).
 */
public class AdItem extends AdsVO {
    private String adId;
    private String impId;
    private String slotId;
    private String channel;
    private String country;
    private String landingType;
    private String star;
    private String button;
    private long adExpireTime;
    /**
     * Public, and read directly by the end card's details button, which opens it with ACTION_VIEW.
     */
    public String clickUrl;
    private String finalUrl;
    // pass-through parameters for the impression and the click tracking
    public String impTBK;
    public String clkTBK;
    // the VAST click and impression tracking urls
    public String bak_clk_tk_url;
    public String bak_imp_tk_url;
    private VastDocument vastDocument;
    private AdContent content;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setLandingType(String landingType) {
        this.landingType = landingType;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setAdExpireTime(long adExpireTime) {
        this.adExpireTime = adExpireTime;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setFinalUrl(String finalUrl) {
        this.finalUrl = finalUrl;
    }

    public void setVastDocument(VastDocument vastDocument) {
        this.vastDocument = vastDocument;
    }

    public void setAdContent(AdContent content) {
        this.content = content;
    }

    public AdContent getContent() {
        return content;
    }

    /**
     * The key of this ad's reward template: its slot.
     */
    public String getRewardKey() {
        // The slot id doubles as the template key, so every ad of one slot shares a reward
        // template.
        return slotId;
    }

    /**
     * The star rating shown on the end card.
     */
    public float getRating() {
        // Parses the string on each call: "3" gives 3.0f. A null or non-numeric star throws from
        // Float.parseFloat instead of falling back to a default.
        return Float.parseFloat(star);
    }

    /**
     * The playable part of the ad: the mute flag, the video and image creatives, the reward name
     * and amount, and the button color.
     */
    public static class AdContent {
        private int playLocal;
        private int clickTime;
        // used when the slot has no reward template
        private String buttonColor = "#3D8AF7";
        /**
         * Kept as the server's string and passed to onRewardedVideoAdRewarded unparsed.
         */
        private String rewardAmount;
        private String rewardName;
        private String ppUrl;
        /**
         * When true, the activity sets the player's volume to zero on both channels before
         * preparing.
         */
        private boolean mute;
        private int vOrient;
        /**
         * May be null; the activity passes getImg() != null to the end-card builder, which then
         * picks a layout without an image.
         */
        private CreativeVO img;
        private CreativeVO video;

        public void setPlayLocal(int playLocal) {
            this.playLocal = playLocal;
        }

        public void setClickTime(int clickTime) {
            this.clickTime = clickTime;
        }

        public String getButtonColor() {
            return buttonColor;
        }

        public void setButtonColor(String buttonColor) {
            this.buttonColor = buttonColor;
        }

        public String getRewardAmount() {
            return rewardAmount;
        }

        public void setRewardAmount(String rewardAmount) {
            this.rewardAmount = rewardAmount;
        }

        public String getRewardName() {
            return rewardName;
        }

        public void setRewardName(String rewardName) {
            this.rewardName = rewardName;
        }

        public void setPpUrl(String ppUrl) {
            this.ppUrl = ppUrl;
        }

        public boolean isMute() {
            return mute;
        }

        public void setMute(boolean mute) {
            this.mute = mute;
        }

        public void setVOrient(int vOrient) {
            this.vOrient = vOrient;
        }

        public CreativeVO getImg() {
            return img;
        }

        /**
         * The end card's image (the same creative as getImg).
         */
        public CreativeVO getImage() {
            return img;
        }

        public void setImg(CreativeVO img) {
            this.img = img;
        }

        public CreativeVO getVideo() {
            return video;
        }

        public void setVideo(CreativeVO video) {
            this.video = video;
        }
    }
}
