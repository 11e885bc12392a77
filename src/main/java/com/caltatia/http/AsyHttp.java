package com.caltatia.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;

import cn.belvadex.qinzi.data.UserManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 异步网络请求: POSTs the parameters as a form to the url given to execute, through the qinzi
 * tree's request layer (cn.belvadex.qinzi.service.AsyHttp), and hands the callback the payload of
 * the answer's envelope {"status", "msg", "result", "kgParam"}: the result as JSON text ("{}" when
 * there is none), on the main thread. Any status other than 10000, an answer that is no envelope,
 * or a transport failure calls onException. Each payload is kept in the cache database
 * (setCachePath) under the url and the parameters but the session; while the network is marked
 * down (setNetworkConnnected(false)) the kept payload answers instead, and onException when none
 * is kept.
 */
public class AsyHttp {

    private static final String SUCCESS = "10000";
    private static final String SESSION = "kgParam";

    private static String cachePath;
    private static boolean networkConnected = true;

    private final Map<String, String> params = new HashMap<String, String>();
    private final IPostCallback callback;

    public interface IPostCallback {
        void onAsyHttpSuccess(String result);

        void onException();

        /**
         * Percent of the answer received; 100 once it is in, before onAsyHttpSuccess.
         */
        void onAsyHttpProgress(int progress);
    }

    /**
     * Values are sent as their text, null as "".
     *
     * @throws UnsupportedEncodingException when the parameters cannot be form-encoded as UTF-8
     */
    public AsyHttp(Map<String, ?> params, IPostCallback callback) throws UnsupportedEncodingException {
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                String value = e.getValue() == null ? "" : String.valueOf(e.getValue());
                URLEncoder.encode(value, "UTF-8");
                this.params.put(e.getKey(), value);
            }
        }
        this.callback = callback;
    }

    public static void setCachePath(String path) {
        cachePath = path;
    }

    public static void setNetworkConnnected(boolean connected) {
        networkConnected = connected;
    }

    /**
     * Sends the request to urls[0].
     */
    public void execute(String... urls) {
        final String url = urls[0];
        TreeMap<String, String> own = new TreeMap<String, String>(params);
        own.remove(SESSION);
        final String key = url + "?" + own;
        if (!networkConnected) {
            String kept = cachePath == null ? null : DatabaseCache.read(cachePath, key);
            if (kept == null) {
                callback.onException();
            } else {
                callback.onAsyHttpProgress(100);
                callback.onAsyHttpSuccess(kept);
            }
            return;
        }
        cn.belvadex.qinzi.service.AsyHttp.post(url, params, new cn.belvadex.qinzi.service.AsyHttp.ResponseListener() {
            @Override
            public void onGetResponseSuccess(int requestCode, String response) {
                String payload = payload(response);
                if (payload == null) {
                    callback.onException();
                    return;
                }
                if (cachePath != null) {
                    DatabaseCache.write(cachePath, key, payload);
                }
                callback.onAsyHttpProgress(100);
                callback.onAsyHttpSuccess(payload);
            }

            @Override
            public void onGetResponseError(int requestCode, VolleyError error) {
                callback.onException();
            }
        });
    }

    /**
     * The result of a successful envelope as text, or null. The session value the answer carries is
     * kept as the qinzi tree keeps it, so both trees send the same one.
     */
    private static String payload(String response) {
        JSONObject envelope;
        try {
            envelope = JSON.parseObject(response);
        } catch (RuntimeException e) {
            return null;
        }
        if (envelope == null || !SUCCESS.equals(envelope.getString("status"))) {
            return null;
        }
        UserManager.setKgParam(envelope.getString(SESSION));
        Object result = envelope.get("result");
        if (result == null || "".equals(result)) {
            return "{}";
        }
        return result instanceof String ? (String) result : JSON.toJSONString(result);
    }
}
