// Stand-in for AMap location's error holder (com.amap.api.location.core.AMapLocException).
package com.amap.api.location.core;

/** Error code 0 means the fix is good; the stand-in's fixes always are. */
public class AMapLocException extends Exception {

    private final int errorCode;

    public AMapLocException() {
        this(0);
    }

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
