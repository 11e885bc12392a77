/*
 * Holds two strings, a paster URL and a type label, with plain getters and setters and no
 * validation or conversion.
 */
package com.caltatia.data;

/**
 * @Title: Paster.java
 * @Package com.caltatia.data
 */

public class Paster extends BaseBean {
    private String pasterUrl;
    private String type;

    public String getPasterUrl() {
        return pasterUrl;
    }

    public void setPasterUrl(String pasterUrl) {
        this.pasterUrl = pasterUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
