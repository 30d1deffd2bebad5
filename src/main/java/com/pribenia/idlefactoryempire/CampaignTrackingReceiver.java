/*
 * Receives the install-referrer broadcast, lets the Google Analytics base receiver process it
 * first, then parses the referrer as a query string and saves its utm_source value as "track_info"
 * in the game_info preferences file. getParamsByQueryStr splits a query string on '&' and then on
 * the first '=' of each piece, optionally URL-decoding keys and values as UTF-8.
 */
package com.pribenia.idlefactoryempire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;

import java.net.URLDecoder;
import java.util.HashMap;

public class CampaignTrackingReceiver extends com.google.android.gms.analytics.CampaignTrackingReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The base receiver handles the campaign data first; the steps below only store one extra
        // value.
        super.onReceive(context, intent);
        GoogleAnalytics.getInstance(context);

        Bundle bundle = intent.getExtras();
        if(bundle!=null){
            String referrer = bundle.getString("referrer");
            Log.d("Cashrush","referrer "+referrer+" "+bundle);
            if(referrer!=null && !"".equals(referrer)){
                // Decoding runs after splitting, so utm_source=my%20ads stores "my ads", while an
                // encoded %26 or %3D never acts as a separator.
                HashMap<String,String> map = getParamsByQueryStr(referrer,true);
                String trackInfo = map.get("utm_source");
                if(trackInfo!=null && !"".equals(trackInfo)){
                    // Each new non-empty source overwrites an earlier track_info; setString also
                    // ignores empty values.
                    SharedPreferencesUtils.setString(context, SharedPreferencesUtils.KEY_GAME_INFO,"track_info",trackInfo);
                }
            }
        }
    }

    /**
     * 根据查询参数的字符串, 得到参数的map
     * @param queryStr 查询参数的字符串
     * @param isNeedDecode 是否需要对值进行Urldecode解码
     */
    public static HashMap<String, String> getParamsByQueryStr(String queryStr, boolean isNeedDecode) {
        // The result is never null: null input gives an empty map.
        HashMap<String, String> paramsMap = new HashMap<String,String>();
        if(queryStr == null) {
            return paramsMap;
        }
        // A malformed escape such as "%zz" makes URLDecoder throw; pairs parsed before it stay in
        // the map and the rest are dropped.
        try{
            // Example: "a=1&b&c=x=y" gives a→"1", b→"" and c→"x=y", since only the first '='
            // splits a pair.
            String[] paramsArr = queryStr.split("&");
            String paramKey, paramValue;
            int equalsIndex; //'='号所在的index
            for(String oneParamStr : paramsArr) {
                equalsIndex = oneParamStr.indexOf('=');
                if(isNeedDecode) {
                    if(equalsIndex < 0) {//没有'='号
                        paramsMap.put(URLDecoder.decode(oneParamStr, "UTF-8"), "");
                    }else {
                        paramKey = URLDecoder.decode( oneParamStr.substring(0, equalsIndex), "UTF-8");
                        paramValue = URLDecoder.decode(oneParamStr.substring(equalsIndex+1) , "UTF-8");
                        // For a repeated key the later pair wins, because put replaces the earlier
                        // value.
                        paramsMap.put(paramKey, paramValue);
                    }
                }else { //不需要进行urldecode操作
                    if(equalsIndex < 0) {//没有'='号
                        paramsMap.put(oneParamStr, "");
                    }else {
                        paramKey = oneParamStr.substring(0, equalsIndex);
                        paramValue = oneParamStr.substring(equalsIndex+1);
                        paramsMap.put(paramKey, paramValue);
                    }
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }
        return paramsMap;
    }
}
