/*
 * Drives one preload through a chain of messages on the main thread. VIDEO_START checks that the
 * ad's video creative is already cached and moves on to VAST_START, which parses the ad's VAST XML
 * and ends in PRELOAD_SUCCESS or PRELOAD_FAILED. Both end states drop every creative reference in
 * CreativeCache. Success then re-adds references for the creatives just used and passes the
 * holder's CTVideo to the load listener; failure reports a CTError carrying the message in
 * msg.obj. All steps read and update the single RequestHolder given at construction.
 */
package com.pridefen.videoads.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pridefen.ads.callback.VideoAdLoadListener;
import com.pridefen.ads.core.CTError;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.ads.vo.AdsVO;
import com.pridefen.videoads.vast.VastDocument;
import com.pridefen.videoads.parser.VastParser;
import com.pridefen.videoads.cache.CreativeCache;
import com.pridefen.videoads.vo.AdItem;
import com.pridefen.videoads.vo.CreativeVO;

import java.util.List;

public class VideoAdHandler extends Handler {

    private RequestHolder holder;

    public VideoAdHandler(RequestHolder holder) {
        // Binding to the main looper makes every handleMessage run, and every listener get called,
        // on the main thread, whatever thread sends the message.
        super(Looper.getMainLooper());
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Context context = ContextHolder.getGlobalAppContext();
        // msg.what holds an enum ordinal, as written by sendMessageType and
        // sendMessageWithPayload, so senders and this lookup both depend on CTMsgEnum's
        // declaration order.
        CTMsgEnum type = CTMsgEnum.values()[msg.what];
        YeLog.i("VideoAdsHandler", "handleMessage --> " + type.name());
        final VideoAdLoadListener videoAdLoadListener =
                holder.getVideoAdLoadListener();
        switch (type) {
            case MSG_ID_VIDEO_START:
                handleVideoStart(context);
                break;
            case MSG_ID_VIDEO_VAST_START:
                startVastParsing(context);
                break;
            case MSG_ID_VIDEO_PRELOAD_SUCCESS:
                // 引用减1
                CreativeCache.getInstance(context).decrementAllRef();
                // 然后有效的资源+1
                updateCreativeCache(context);
                if (videoAdLoadListener != null) {
                    videoAdLoadListener.onSuccess(holder.getCTVideo());
                }
                break;
            case MSG_ID_VIDEO_PRELOAD_FAILED:
                // 引用减1
                CreativeCache.getInstance(context).decrementAllRef();
                // Failure messages carry their reason as a String payload, such as "Empty
                // VastXmlData" or "vastError:: " followed by the parser's code.
                String errMsg = (String) msg.obj;
                if (videoAdLoadListener != null) {
                    videoAdLoadListener.onError(new CTError("022", errMsg));
                }
                break;
            default:
                break;
        }
    }

    void sendMessageType(CTMsgEnum type) {
        sendEmptyMessage(type.ordinal());
    }

    void sendMessageWithPayload(CTMsgEnum type, Object payload) {
        Message message = obtainMessage(type.ordinal());
        message.obj = payload;
        sendMessage(message);
    }

    private void handleVideoStart(Context context) {
        AdItem adItem = (AdItem) holder.getAdsVO();
        CreativeVO video = adItem.getContent().getVideo();
        // 检查视频创意是否已在本地缓存中
        List<CreativeVO> cacheList = CreativeCache.getInstance(context).getCreatives();
        // contains and indexOf rely on CreativeVO equality, so the freshly parsed creative is
        // matched to its cache entry and replaced by that cached object. A video not yet cached
        // fails the preload instead of being downloaded here.
        if (cacheList.contains(video)) {
            // 使用缓存中的video creative
            CreativeVO cacheVideo = cacheList.get(cacheList.indexOf(video));
            adItem.getContent().setVideo(cacheVideo);
            sendMessageType(CTMsgEnum.MSG_ID_VIDEO_VAST_START);
        } else {
            sendMessageWithPayload(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED, "Empty Data");
        }
    }

    /**
     * Keeps one reference for the video and one for the image last preloaded. The handler has just
     * dropped every reference, the last preload's too, so both count again even when unchanged.
     */
    private void updateCreativeCache(Context context) {
        AdItem adItem = (AdItem) holder.getAdsVO();
        CreativeVO video = adItem.getContent().getVideo();
        CreativeVO img = adItem.getContent().getImg();
        // increment the ref count of the newly cached video (assumes the ad always has a video)
        CreativeCache.getInstance(context).incrementRef(new String[]{video.getCid()});
        VideoAdManager.lastVideoVO = video;
        if (img != null) {
            // increment the ref count of the newly cached img
            CreativeCache.getInstance(context).incrementRef(new String[]{img.getCid()});
            VideoAdManager.lastImgVO = img;
        }
    }

    private void startVastParsing(final Context context) {
        final AdsVO adsVO = holder.getAdsVO();
        String vastXmlData = adsVO.vastXmlData;

        // An empty VAST string fails the preload before any parser is built; the response parser
        // also stores "" when Base64 decoding fails.
        if (TextUtils.isEmpty(vastXmlData)) {
            sendMessageWithPayload(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED, "Empty VastXmlData");
            return;
        }
        VastParser vastParser = new VastParser(context, new VastParser.VastCallback() {
            @Override
            public void onVastReady(VastDocument vastDocument) {
                YeLog.i("VideoAdsHandler", "VAST Document is ready and we can play it now");
                AdItem item = (AdItem) adsVO;
                item.setVastDocument(vastDocument);

                // Tracking URLs from the VAST document are copied onto the item. The click-through
                // fills clickUrl only when the server sent none, so a server clk_url takes
                // priority.
                item.bak_clk_tk_url = vastDocument.getVideoClicks().getClickTracking();
                if (TextUtils.isEmpty(item.clickUrl)) {
                    item.setClickUrl(vastDocument.getVideoClicks().getClickThrough());
                }

                item.bak_imp_tk_url = vastDocument.getImpressionTracking();

                // Success is posted as a message rather than handled inline, so the cache update
                // and listener call happen on the main looper.
                sendMessageType(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_SUCCESS);
            }

            @Override
            public void onVastError(int errorCode) {
                YeLog.e("VideoAdsHandler", "Unable to play VAST Document: Error: " + errorCode);
                sendMessageWithPayload(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED, "vastError:: " + errorCode);
            }

            @Override
            public void onVastComplete() {
                YeLog.e("VideoAdsHandler", "VAST complete event fired");
            }
        });

        vastParser.parse(vastXmlData);

    }

}
