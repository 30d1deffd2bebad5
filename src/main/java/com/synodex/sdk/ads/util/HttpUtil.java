/*
 * Sends text to a fixed server endpoint by POST, encrypting the body with DesCipher and then
 * gzipping it, and undoes both steps on the reply. sendLog reports only whether the exchange
 * completed, and postJson parses the reply as JSON. setTestMode switches all later calls to a
 * second endpoint.
 */
package com.synodex.sdk.ads.util;

import com.synodex.sdk.ads.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class HttpUtil {
    
    private static String serverUrl = "http://nsdk.acme.example/aInterface";
    
    /**
     * Passing false does not switch back, so once set, the test endpoint stays for the rest of the
     * process.
     */
    public static void setTestMode(boolean testMode) {
        if (testMode) {
            serverUrl = "http://ntest.acme.example/nsdk/aInterface";
        }
    }
    
    /**
     * postRequest returns null only when it catches an exception. Any completed exchange, even one
     * with an empty reply, counts as success. On failure the payload is logged and false is
     * returned.
     */
    public static boolean sendLog(String log) {
        try {
            String text = postRequest(serverUrl, log, "utf-8", 10000);
            if (text == null) {
                Logger.logSdk("acme",log);
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Returns null on a network failure, and also when the reply is not valid JSON, including an
     * empty reply.
     */
    public static JSONObject postJson(JSONObject json) {
        try {
            String text = postRequest(serverUrl, json.toString(), "utf-8", 10000);
            if (text == null) {
                Logger.logSdk("acme",json);
                return null;
            }
            return new JSONObject(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * Order matters: the body is encrypted (codec "2") and then gzipped (compress "1"), and the
     * reply is gunzipped before it is decrypted. A read error inside readCompressed gives null,
     * which decryptIfNeeded turns into "" rather than a null return.
     */
    public static String postRequest(String url, String data, String charset, int timeoutMill) {
        try {
            URL urlObj = new URL(url);
            HttpURLConnection urlConn = (HttpURLConnection) urlObj.openConnection();
            urlConn.setDoInput(true);
            urlConn.setDoOutput(true);
            urlConn.setReadTimeout(timeoutMill);
            urlConn.setConnectTimeout(timeoutMill);
            urlConn.setAllowUserInteraction(false);
            urlConn.setUseCaches(false);
            urlConn.setRequestMethod("POST");
            urlConn.setRequestProperty("Content-Type", "text/html;charset=" + charset);
            
            //request
            String uploadDataStr = PayloadCodec.encryptIfNeeded(data, "2");
            OutputStream out = urlConn.getOutputStream();
            
            // writeCompressed closes the gzip stream and with it the connection's output stream,
            // so the whole body is sent before the reply is read.
            PayloadCodec.writeCompressed(out, uploadDataStr, "1");
            //response
            InputStream in = urlConn.getInputStream();
            String result = PayloadCodec.readCompressed(in, "1");
            return PayloadCodec.decryptIfNeeded(result, "2");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
