/*
 * An immutable holder filled by VastParser, where each of the three urls is null when its tag is
 * absent from the document.
 */
package com.pridefen.videoads.vast;

/**
 * What the SDK reads from a VAST document: the video's click urls and the impression tracking url.
 */
public class VastDocument {
    private final VideoClicks videoClicks;
    private final String impressionTracking;

    public VastDocument(VideoClicks videoClicks, String impressionTracking) {
        this.videoClicks = videoClicks;
        this.impressionTracking = impressionTracking;
    }

    public VideoClicks getVideoClicks() {
        return videoClicks;
    }

    public String getImpressionTracking() {
        return impressionTracking;
    }

    /**
     * Holds the ClickThrough and ClickTracking texts, each the trimmed text of the first such
     * element in the document.
     */
    public static class VideoClicks {
        private final String clickThrough;
        private final String clickTracking;

        public VideoClicks(String clickThrough, String clickTracking) {
            this.clickThrough = clickThrough;
            this.clickTracking = clickTracking;
        }

        public String getClickThrough() {
            return clickThrough;
        }

        public String getClickTracking() {
            return clickTracking;
        }
    }
}
