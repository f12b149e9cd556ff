package com.pridefen.ads.vo;

/**
 * An ad as the ad server sent it; vastXmlData is the decoded VAST document.
 */
public class AdsVO extends BaseVO {
    /**
     * Written by the public field or the setter; null until set.
     */
    public String vastXmlData;

    public void setVastXmlData(String vastXmlData) {
        this.vastXmlData = vastXmlData;
    }
}
