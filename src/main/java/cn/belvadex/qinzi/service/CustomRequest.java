/*
 * A Volley request that sends the caller's params merged with the app's common parameters and
 * delivers the response body parsed as an org.json JSONObject. The short constructor defaults to
 * GET. parseNetworkResponse turns the bytes into a JSONObject on success or into a ParseError, and
 * deliverResponse hands the result to the stored listener.
 */
package cn.belvadex.qinzi.service;

import cn.belvadex.qinzi.http.params.MapParams;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley的入口，多参数支持
 */
public class CustomRequest extends Request<JSONObject> {

    private Response.Listener<JSONObject> listener;

    private HashMap<String, String> params;

    public CustomRequest(String url, HashMap<String, String> params,
                         Response.Listener<JSONObject> reponseListener,
                         Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    public CustomRequest(int method, String url,
                         HashMap<String, String> params, Response.Listener<JSONObject> reponseListener,
                         Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = reponseListener;
        this.params = params;
    }

    /**
     * Volley calls this when it builds the request body; MapParams adds the common parameters to
     * the caller's params.
     */
    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return MapParams.getInstance().addCommonPara(params);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> result;
        try {
                // The charset comes from the response headers, defaulting to UTF-8.
                String jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            // The response's cache headers become the cache entry, so Volley can store this
            // response. Invalid JSON becomes a ParseError, which goes to the error listener and
            // not to the response listener.
            result = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JSONException je) {
            result = Response.error(new ParseError(je));
        }
        return result;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Volley calls this only with a successfully parsed object; errors go to the error
        // listener passed to the constructor.
        listener.onResponse(response);
    }
}
