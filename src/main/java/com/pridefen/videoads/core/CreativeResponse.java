/*
 * parse never throws: it reads err_msg, err_no and the creatives array into a fresh response, and
 * JSON that does not parse is logged and kept as errMsg with errCode still -1, so isError is true.
 */
package com.pridefen.videoads.core;

import com.pridefen.ads.utils.Utils;
import com.pridefen.ads.utils.YeLog;
import com.pridefen.videoads.vo.CreativeVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsed creative list from the ad server. As in VideoAdResponse, a missing err_no (-1) or any
 * non-zero one is an error.
 */
public class CreativeResponse {
    private String errMsg;
    /**
     * Starts at -1 so a response whose JSON never parsed reads as an error.
     */
    private int errCode = -1;
    public List<CreativeVO> creatives = new ArrayList<>();

    public boolean isError() {
        return errCode != 0;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public static CreativeResponse parse(String responseData) {
        CreativeResponse response = new CreativeResponse();
        try {
            JSONObject json = new JSONObject(responseData);
            // JSON null or a missing key leaves errMsg null.
            response.errMsg = Utils.optStringHelper(json, "err_msg");
            response.errCode = json.optInt("err_no", -1);
            JSONArray list = json.optJSONArray("creatives");
            // A missing or non-array creatives key gives an empty list; entries that are not
            // objects are skipped, e.g. [1, {...}] gives one creative.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                CreativeVO creative = new CreativeVO();
                // Missing fields become "" for id and url and 0 for w and h.
                creative.setCid(item.optString("id"));
                creative.setUrl(item.optString("url"));
                creative.setWidth(item.optInt("w"));
                creative.setHeight(item.optInt("h"));
                response.creatives.add(creative);
            }
        } catch (JSONException e) {
            YeLog.e("CreativeResponse", "bad creative list: " + e);
            response.errMsg = e.getMessage();
        }
        return response;
    }
}
