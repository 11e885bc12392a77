// Stand-in for Qiniu's upload result (com.qiniu.android.http.ResponseInfo).
package com.qiniu.android.http;

public class ResponseInfo {

    /** Status of the request sent by the SDK itself failing (no connection, unreadable file). */
    public static final int NetworkError = -1;

    /** The HTTP status of the upload answer, or NetworkError. */
    public final int statusCode;

    public ResponseInfo(int statusCode) {
        this.statusCode = statusCode;
    }
}
