package com.pridefen.ads.core;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.vo.AdsVO;

/**
 * One request to the ad server and what it yields: the slot, the load type, the listener, the
 * slot's template config, the video it fills and the ad once parsed.
 */
public class RequestHolder {
    private final String slotId;
    private final VideoLoadType videoLoadType;
    private final VideoAdLoadListener videoAdLoadListener;
    /**
     * The config current when the request ran; a later template reply assigns a new object and
     * leaves this one as it is.
     */
    private final AdTemplateConfig adTemplateConfig;
    /**
     * One video per request, created with the holder, so the holder and its video always refer to
     * each other.
     */
    private final CTVideo ctVideo = new CTVideo(this);
    /**
     * Stays null until setAdsVO is called.
     */
    private AdsVO adsVO;

    public RequestHolder(String slotId, VideoLoadType videoLoadType, VideoAdLoadListener listener,
                         AdTemplateConfig adTemplateConfig) {
        this.slotId = slotId;
        this.videoLoadType = videoLoadType;
        this.videoAdLoadListener = listener;
        this.adTemplateConfig = adTemplateConfig;
    }

    public String getSlotId() {
        return slotId;
    }

    public VideoLoadType getVideoLoadType() {
        return videoLoadType;
    }

    public VideoAdLoadListener getVideoAdLoadListener() {
        return videoAdLoadListener;
    }

    public AdTemplateConfig getAdTemplateConfig() {
        return adTemplateConfig;
    }

    public CTVideo getCTVideo() {
        return ctVideo;
    }

    public AdsVO getAdsVO() {
        return adsVO;
    }

    public void setAdsVO(AdsVO adsVO) {
        this.adsVO = adsVO;
    }
}
