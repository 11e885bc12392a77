package com.caltatia.data;

/**
 * @Title: StatusCode.java
 */

public enum StatusCode {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAILED,
    /**
     * 无网络
     */
    NONETWORK,
    /**
     * 服务器异常
     */
    SERVER_ERROR;
}
