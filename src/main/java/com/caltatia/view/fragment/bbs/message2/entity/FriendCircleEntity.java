/*
 * Circle share type. It adds only a tag code, which stays null by default.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

/***
 * 自定义分享类型 亲子圈
 */
public class FriendCircleEntity extends ShareCommonEntity2{

    public String tagCode;

    public FriendCircleEntity(){
    }
}
