// Stand-in for Qiniu's upload callback (com.qiniu.android.storage.UpCompletionHandler).
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

    /** Called on the main thread; response is the answer's JSON body, or null when there is none. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
