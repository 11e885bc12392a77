/*
 * Pairs a place with up to three experiences and a total count, all held as independent fields
 * with plain accessors.
 */
package com.caltatia.data;

/**
 * @Title: POIExpList.java
 */

public class POIExpList extends BaseBean {

    private Poi poi;// 地点
    private Experience exp1;// 第一条经验
    private Experience exp2;// 第二条
    private Experience exp3;// 第三条
    private int count;// 经验总数

    public Poi getPOI() {
        return poi;
    }

    public void setPOI(Poi poi) {
        this.poi = poi;
    }

    /**
     * Unlike IndexXQList and TagExpList, these slots have no list fallback, so they return null
     * until set, and count is not derived from them.
     */
    public Experience getExp1() {
        return exp1;
    }

    public void setExp1(Experience exp1) {
        this.exp1 = exp1;
    }

    public Experience getExp2() {
        return exp2;
    }

    public void setExp2(Experience exp2) {
        this.exp2 = exp2;
    }

    public Experience getExp3() {
        return exp3;
    }

    public void setExp3(Experience exp3) {
        this.exp3 = exp3;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
