/*
 * Activity share type: adds a time and an address, both starting as empty strings rather than
 * null.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

/***
 * 自定义分享类型 活动
 */
public class ActivityEntity  extends ShareCommonEntity2{

    /*活动时间*/
    public String activityTime ;

    /*活动地点*/
    public String activityAddress ;

    public ActivityEntity(){
        activityTime = "";
        activityAddress = "";
    }
}
