package cn.belvadex.qinzi.service;

import cn.belvadex.qinzi.BabyApplication;
import cn.belvadex.qinzi.utils.LogManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 网络请求: every request of PublicService goes out here, as a Volley POST on the application's
 * request queue. Answers arrive on the main thread (Volley's delivery).
 */
public class AsyHttp {

    /**
     * The request code handed to the listener; PublicService does not tell requests apart by it.
     */
    public static final int REQUEST_CODE = 0;

    /**
     * 10 s per attempt and no retry: a retried POST could place an order twice.
     */
    private static final int TIMEOUT_MS = 10000;

    /**
     * The answer text of a request, or its transport failure (no connection, timeout, or an HTTP
     * status other than 2xx).
     */
    public interface ResponseListener {
        void onGetResponseSuccess(int requestCode, String response);

        void onGetResponseError(int requestCode, VolleyError error);
    }

    /**
     * POSTs params as a UTF-8 form body to url. The answer body is decoded as UTF-8 and also kept
     * in the queue's cache under the plain url, which PublicService.getUrlDataCache reads when a
     * later request fails.
     */
    public static void post(final String url, final Map<String, String> params, final ResponseListener listener) {
        LogManager.i("请求-----" + url + " " + params);
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onGetResponseSuccess(REQUEST_CODE, response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onGetResponseError(REQUEST_CODE, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            /**
             * The plain url, not Volley's "method:url", so getUrlDataCache finds the entry.
             */
            @Override
            public String getCacheKey() {
                return url;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String body;
                try {
                    body = new String(response.data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    body = new String(response.data);
                }
                return Response.success(body, cacheEntry(response));
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(true);
        BabyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * A cache entry for the answer whatever its cache headers say, and always expired: it is kept
     * only as the offline copy, so every request still goes to the network.
     */
    private static Cache.Entry cacheEntry(NetworkResponse response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        if (entry == null) {
            entry = new Cache.Entry();
            entry.data = response.data;
            entry.responseHeaders = response.headers;
            entry.serverDate = System.currentTimeMillis();
        }
        // No etag or date, so the next request is never made conditional (a POST wants a full
        // answer).
        entry.etag = null;
        entry.lastModified = 0;
        entry.ttl = 0;
        entry.softTtl = 0;
        return entry;
    }
}
