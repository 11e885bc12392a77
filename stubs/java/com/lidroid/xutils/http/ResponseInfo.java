// Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http): a finished request's result with the answer's status and headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.util.List;
import java.util.Map;

public final class ResponseInfo<T> {

    public final T result;
    public final int statusCode;
    private final Map<String, List<String>> headers;

    public ResponseInfo(T result, int statusCode, Map<String, List<String>> headers) {
        this.result = result;
        this.statusCode = statusCode;
        this.headers = headers;
    }

    /** The first value of the named header (any case), or null when the answer had none. */
    public Header getFirstHeader(String name) {
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() != null && entry.getKey().equalsIgnoreCase(name)
                    && !entry.getValue().isEmpty()) {
                return new BasicHeader(entry.getKey(), entry.getValue().get(0));
            }
        }
        return null;
    }
}
