/*
 * Handles video ad server replies in two modes, chosen by the holder's VideoLoadType. INIT and
 * COMPLETE replies are creative lists reconciled against CreativeCache; any other reply is an ad
 * response passed to a new VideoAdHandler. Reconciling drops a reference from local creatives the
 * server no longer lists, adds one for newly listed creatives and starts their downloads. Image
 * downloads report back through updateStatusByCid or deleteByCid. The static lastVideoVO and
 * lastImgVO fields are written by VideoAdHandler after each successful preload.
 */
package com.pridefen.videoads.core;

import android.content.Context;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.pridefen.ads.config.Const;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.enums.CTMsgEnum;
import com.pridefen.ads.enums.VideoLoadType;
import com.pridefen.ads.utils.ContextHolder;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.image.Callback;
import com.pridefen.image.ImageLoader;
import com.pridefen.multidownload.MultiDownloadManager;
import com.pridefen.multidownload.entitis.FileInfo;
import com.pridefen.videoads.cache.CreativeCache;
import com.pridefen.videoads.vo.AdItem;
import com.pridefen.videoads.vo.CreativeVO;

import java.util.ArrayList;
import java.util.List;

public class VideoAdManager {

    private static final String TAG = "VideoAdManager";
    // the last video creative that was cached during a preload
    public static CreativeVO lastVideoVO = null;
    // the last img creative that was cached during a preload
    public static CreativeVO lastImgVO = null;

    /**
     * 处理响应内容
     */
    @Keep
    private static void handleResponse(RequestHolder holder, String result) {
        // Any load type other than INIT or COMPLETE is treated as a normal ad request.
        VideoLoadType loadType = holder.getVideoLoadType();
        if (loadType == VideoLoadType.INIT || loadType == VideoLoadType.COMPLETE) {
            // 创意列表
            CreativeResponse response = CreativeResponse.parse(result);
            handleVideoCreativeResponse(response);
        } else {
            // 正常广告请求
            VideoAdResponse response = VideoAdResponse.parse(result, holder);
            handleVideoAdResponse(response, holder);
        }
    }

    /**
     * 缓存成功，更新状态
     */
    @Keep
    private static void updateStatusByCid(String cid) {
        CreativeCache.getInstance(ContextHolder.getGlobalAppContext()).updateStatus(cid);
    }

    /**
     * 缓存失败，删除创意
     */
    @Keep
    private static void deleteByCid(String cid) {
        CreativeCache.getInstance(ContextHolder.getGlobalAppContext()).delete(cid);
    }

    /**
     * 获取创意列表
     */
    @Keep
    private static String getCreativeCids() {
        return CreativeCache.getInstance(ContextHolder.getGlobalAppContext()).getCreativeCids();
    }

    /**
     * 重置创意
     */
    @Keep
    private static void resetCreative() {
        CreativeCache.getInstance(ContextHolder.getGlobalAppContext()).resetCreative();
    }

    /**
     * 所有被引用的资源，使用减1
     */
    @Keep
    private static void decrementAllRef() {
        CreativeCache.getInstance(ContextHolder.getGlobalAppContext()).decrementAllRef();
    }

    private static void handleVideoCreativeResponse(final CreativeResponse response) {
        final Context context = ContextHolder.getGlobalAppContext();
        // An error reply returns before any reference count changes, so the local cache stays as
        // it was.
        if (response.isError()) {
            YeLog.i(TAG, "handleVideoCreativeResponse::errMsg: " + response.getErrMsg());
            return;
        }
        // 服务端下发的creative
        List<CreativeVO> serverList = response.creatives;
        YeLog.i(TAG, "server creative list ->  " + serverList);
        // 本地缓存的creative
        List<CreativeVO> localList = CreativeCache.getInstance(context).getCreatives();
        YeLog.i(TAG, "local creative list ->  " + localList);
        // 待删除资源列表
        List<CreativeVO> deleteList = new ArrayList<CreativeVO>(localList);
        // Both lists are set differences judged by CreativeVO equality. With local {A, B} and
        // server {B, C}, deleteList is {A} and loses one reference, while downloadList is {C} and
        // gains one before its download starts; B is left untouched.
        deleteList.removeAll(serverList);
        // 待下载资源列表
        List<CreativeVO> downloadList = new ArrayList<CreativeVO>(serverList);
        // 和本地列表取差集
        downloadList.removeAll(localList);
        YeLog.i(TAG, "delete size >>" + deleteList.size());
        YeLog.i(TAG, "delete list ->" + deleteList);
        CreativeCache.getInstance(context).decrementRef(1, deleteList);
        YeLog.i(TAG, "download size >>" + downloadList.size());
        YeLog.i(TAG, "download list ->" + downloadList);
        CreativeCache.getInstance(context).incrementRef(downloadList);
        // 开始下载创意
        for (final CreativeVO creative : downloadList) {
            final String url = creative.getUrl();
            final String cid = creative.getCid();
            // Creatives with no URL or an unknown type are not downloaded, although they were
            // already counted in the increment above.
            if (TextUtils.isEmpty(url) || creative.getType() == CreativeVO.CreativeType.unknown) {
                continue;
            } else if (creative.getType() == CreativeVO.CreativeType.mp4) {
                // 下载视频
                MultiDownloadManager.startDownloadFile(context,
                        new FileInfo(2, url, cid, Const.CreativePath, 3, 10, true));
            } else {
                // 下载图片
                ImageLoader.with(ContextHolder.getGlobalAppContext()).load(url).fetch(new Callback() {
                    @Override
                    public void onSuccess() {
                        // A fetched image marks its cache entry by cid; a failed fetch removes the
                        // entry instead.
                        VideoAdManager.updateStatusByCid(cid);
                    }

                    @Override
                    public void onError() {
                        VideoAdManager.deleteByCid(cid);
                    }
                });
            }
        }
    }

    /**
     * 视频广告请求
     */
    private static void handleVideoAdResponse(VideoAdResponse response, RequestHolder holder) {
        // Each ad response gets its own handler bound to this holder, so its messages act only on
        // this request.
        VideoAdHandler handler = new VideoAdHandler(holder);
        if (response.isError()) {
            YeLog.i(TAG, "handleVideoAdResponse::errMsg: " + response.getErrMsg());
            handler.sendMessageWithPayload(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED, "ADServer: " + response.getErrMsg());
            return;
        }

        // Only the first parsed ad is used; any further ads in the list are ignored.
        AdItem ad = response.getFirstAd();
        if (ad == null) {
            handler.sendMessageWithPayload(CTMsgEnum.MSG_ID_VIDEO_PRELOAD_FAILED, "Invalid Data");
            return;
        }

        // The ad must be stored on the holder before VIDEO_START, because the handler reads it
        // back from there.
        holder.setAdsVO(ad);
        handler.sendMessageType(CTMsgEnum.MSG_ID_VIDEO_START);
    }
}
