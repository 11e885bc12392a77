/*
 * Fetches a list by type through AsyHttp and reports the parsed JSON array, or a failure, to a
 * JsonArrayListener. One lazily created instance is shared by all callers.
 */
package com.caltatia.utility;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.moudle.listener.CaltaTiaListener;
import com.caltatia.domain.moudle.listener.JsonArrayListener;
import com.caltatia.domain.moudle.utils.MapParams;
import com.caltatia.http.AsyHttp;

public class PasterManager implements CaltaTiaListener {

    private static PasterManager mInstance;

    private PasterManager() {
    }

    public static PasterManager getInstance() {
        // 双重检查
        if (mInstance == null) {
            synchronized (PasterManager.class) {
                if (mInstance == null) {
                    mInstance = new PasterManager();
                }
            }
        }
        return mInstance;
    }

    public void getPasterList(String type, final JsonArrayListener listener) {
        // The type is the only parameter value handed to MapParams.getParamsMap, along with 313.
        String[] value = {type};
        try {
            new AsyHttp(MapParams.getInstance().getParamsMap(313,
                    value), new AsyHttp.IPostCallback() {

                @Override
                public void onException() {
                    listener.onError();
                }

                @Override
                public void onAsyHttpSuccess(String result) {
                    // An empty or unparsable response is reported to the listener through onError.
                    if (!TextUtils.isEmpty(result)) {
                        JSONArray array;
                        try {
                            array = JSON.parseArray(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                            listener.onError();
                            return;
                        }
                        // This caller always passes 0 as the first argument to onJsonArray, with
                        // the parsed array as the second.
                        listener.onJsonArray(0, array);
                    } else {
                        listener.onError();
                    }
                }

                @Override
                public void onAsyHttpProgress(int progress) {

                }
            }).execute(new String[]{"http://api.service.example/api/app/v2/paster/type"});
        } catch (Exception e) {
            // Exceptions thrown while building or starting the request are also reported through
            // onError.
            e.printStackTrace();
            listener.onError();
        }

    }
}
