/*
 * Turns an ad server JSON reply into AdItem objects for the rewarded video flow. parse reads
 * err_no and err_msg, then builds one AdItem per usable ad_list entry. For each it decodes the
 * Base64 VAST XML, routes the tbk value by tbk_t, fills reward settings from the holder's template
 * config and attaches the cover image and video creatives. The manager then reads isError and
 * getFirstAd.
 */
package com.pridefen.videoads.core;

import android.util.Base64;

import com.pridefen.ads.core.AdTemplateConfig;
import com.pridefen.ads.core.CTService;
import com.pridefen.ads.core.RequestHolder;
import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.videoads.vo.AdItem;
import com.pridefen.videoads.vo.CreativeVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAdResponse {

    private String errMsg;
    private int errCode;
    /**
     * Starts empty, so getFirstAd answers null instead of failing when no ad was parsed.
     */
    private List<AdItem> adList = new ArrayList<>();

    public VideoAdResponse() {

    }

    public boolean isError() {
        // Any non-zero code is an error, including the -1 used when err_no is absent or the reply
        // is not JSON.
        return errCode != 0;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public AdItem getFirstAd() {
        return adList.isEmpty() ? null : adList.get(0);
    }

    public static VideoAdResponse parse(String responseData, RequestHolder holder) {
        VideoAdResponse response = new VideoAdResponse();
        Map<String, AdTemplateConfig.CloudmobiReward> rewardMap = holder.getAdTemplateConfig().rewardMap;
        try {
            YeLog.i(CTService.TAG, "VideoAdResponse::responseData==" + responseData);
            JSONObject jsonObj = new JSONObject(responseData);
            // 解析错误提示信息和错误码
            response.setErrMsg(Utils.optStringHelper(jsonObj, "err_msg"));
            // A reply without err_no defaults to -1 and so counts as an error even if it lists
            // ads; {"err_no":0,"ad_list":[...]} is the success form.
            response.setErrCode(jsonObj.optInt("err_no", -1));

            // 取视频广告列表
            JSONArray ads = jsonObj.optJSONArray("ad_list");
            if (ads != null && ads.length() > 0) {
                for (int i = 0; i < ads.length(); i++) {
                    JSONObject ad = ads.optJSONObject(i);
                    // Entries that are not JSON objects are skipped rather than failing the whole
                    // list.
                    if (ad == null) {
                        continue;
                    }
                    AdItem item = new AdItem();
                    // ad info
                    item.setAdId(ad.optString("adid"));
                    item.setImpId(ad.optString("impid"));
                    item.setSlotId(ad.optString("slot_id"));
                    item.setChannel(ad.optString("channel"));
                    item.setCountry(ad.optString("country"));
                    item.setLandingType(ad.optString("landing_type"));
                    item.setStar(ad.optString("star", "4"));
                    item.setButton(ad.optString("button", "DETAILS"));
                    // ad expire time
                    item.setAdExpireTime(ad.optLong("ad_expire_time"));
                    // ad click url
                    item.setClickUrl(ad.optString("clk_url"));
                    item.setFinalUrl(ad.optString("final_url"));
                    // VAST 广告
                    String vastXmlData;
                    try {
                        String base64vastXmlData = ad.optString("vast_xml_data");
                        // Invalid Base64 throws IllegalArgumentException, caught here so the ad
                        // keeps an empty VAST string, which VideoAdHandler later rejects with
                        // "Empty VastXmlData".
                        vastXmlData = new String(Base64.decode(base64vastXmlData, Base64.NO_WRAP));
                    } catch (IllegalArgumentException exception) {
                        vastXmlData = "";
                        exception.printStackTrace();
                    }
                    item.setVastXmlData(vastXmlData);
                    // tbk(透传参数)
                    String tbk = ad.optString("tbk");
                    int tbk_t = ad.optInt("tbk_t", 0);
                    // tbk_t decides where the pass-through value goes: 2 stores it for
                    // impressions, 3 for clicks, and any other value, including the default 0,
                    // drops it.
                    if (tbk_t == 2) {// impression
                        item.impTBK = tbk;
                    } else if (tbk_t == 3) {// click
                        item.clkTBK = tbk;
                    }
                    // ad content
                    JSONObject content = ad.optJSONObject("rewarded_video_adobj");
                    // An ad without rewarded_video_adobj is dropped here, after its other fields
                    // were read, so it never reaches adList.
                    if (content == null) {
                        continue;
                    }
                    AdItem.AdContent adContent = new AdItem.AdContent();
                    adContent.setPlayLocal(content.optInt("play_local", 1));
                    // Reward获取额外信息
                    AdTemplateConfig.CloudmobiReward reward = rewardMap.get(item.getRewardKey());
                    // Without a reward entry for this ad's key, click time, button color and the
                    // reward fields stay unset, and click_time and button_color are not read from
                    // the JSON.
                    if (reward != null) {
                        // The JSON value takes priority; the template only fills a missing
                        // click_time or button_color.
                        adContent.setClickTime(content.optInt("click_time", reward.clickTime));
                        adContent.setButtonColor(content.optString("button_color", reward.buttonColor));
                        adContent.setRewardAmount(reward.rewardAmount);
                        adContent.setRewardName(reward.rewardName);
                        adContent.setPpUrl(reward.ppUrl);
                        adContent.setMute(reward.is_mute);
                        adContent.setVOrient(reward.vOrient);
                    }
                    // 封面创意信息
                    JSONObject img = content.optJSONObject("img");
                    // The cover image is optional. The video creative below is read the same way,
                    // but from video_url, videoh and videow.
                    if (img != null) {
                        CreativeVO imgVO = new CreativeVO();
                        imgVO.setCid(img.optString("id"));
                        imgVO.setUrl(img.optString("img_url"));
                        imgVO.setHeight(img.optInt("imgh"));
                        imgVO.setWidth(img.optInt("imgw"));
                        adContent.setImg(imgVO);
                    }
                    // 视频创意信息
                    JSONObject video = content.optJSONObject("video");
                    if (video != null) {
                        CreativeVO videoVO = new CreativeVO();
                        videoVO.setCid(video.optString("id"));
                        videoVO.setUrl(video.optString("video_url"));
                        videoVO.setHeight(video.optInt("videoh"));
                        videoVO.setWidth(video.optInt("videow"));
                        adContent.setVideo(videoVO);
                    }
                    item.setAdContent(adContent);
                    response.adList.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // a reply that is not JSON is an error, not a success without ads
            response.setErrCode(-1);
            response.setErrMsg(e.getMessage());
        }

        return response;
    }

    @Override
    public String toString() {
        return "VideoAdResponse{" +
                "errMsg='" + errMsg + '\'' +
                ", errCode='" + errCode + '\'' +
                ", videoAdList=" + adList +
                '}';
    }
}
