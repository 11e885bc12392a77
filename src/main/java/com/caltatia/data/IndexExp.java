/*
 * Wraps a single Experience in a BaseBean with a plain getter and setter.
 */
package com.caltatia.data;

/**
 * @Title: IndexExp.java
 */

public class IndexExp extends BaseBean {
    private Experience exp;

    public Experience getExp() {
        return exp;
    }

    public void setExp(Experience exp) {
        this.exp = exp;
    }
}
