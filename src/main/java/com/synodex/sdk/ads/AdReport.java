/*
 * Holds one ad-event record and flattens it into a JSON object for upload. The counter fields
 * (request, fill, show and so on) are set to 1 for the event being reported and stay 0 otherwise.
 * gameId is kept as text but sent as a number.
 */
package com.synodex.sdk.ads;

import com.synodex.sdk.ads.util.AppUtils;

import org.json.JSONObject;

public class AdReport {
    
    public int adType; //广告类型
    
    /**
     * Defaults to -1 rather than 0 when no place is assigned.
     */
    public int adPlace = -1;//广告位
    public String gameId;
    public int adPlatform; //广告平台
    public int request, fill, noAd; //请求
    public int show, showOver, click; // 展示结束,点击
    public int index;
    public String localTime;
    public int init, reInit; // 初始化 次数
    public int timeoutDisable; // 超时多少次不展示
    public int maxReqDisable; // 超出最大请求次数时 不展示
    
    
    /**
     * Writes every field into the JSON. gameId goes through parseIntSafe, so a null or non-numeric
     * id is sent as 0. If a put throws, the trace is printed and the partly filled object is
     * returned, not null.
     */
    public JSONObject toJson() {
        JSONObject obj = null;
        try {
            obj = new JSONObject();
            obj.put("adPlatform", adPlatform);
            obj.put("adType", adType);
            obj.put("adPlace", adPlace);
            
            obj.put("request", request);
            obj.put("noAd", noAd);
            obj.put("fill", fill);
            
            obj.put("show", show);
            obj.put("showOver", showOver);
            obj.put("click", click);
            
            obj.put("index", index);
            obj.put("localTime", localTime);
            
            obj.put("init", init);
            obj.put("reInit", reInit);
            obj.put("gameId", AppUtils.parseIntSafe(gameId));
            
            obj.put("timeoutDisable", timeoutDisable);
            obj.put("maxReqDisable", maxReqDisable);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }
}
