/*
 * Second-hand share type. It adds a price string that starts empty rather than null.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

/***
 * 自定义分享类型 二手
 */
public class SecondHandEntity extends ShareCommonEntity2{

    /*价格*/
    public String handPirce ;

    public SecondHandEntity(){
        handPirce = "";
    }
}
