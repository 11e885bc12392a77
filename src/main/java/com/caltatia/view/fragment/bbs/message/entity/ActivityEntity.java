/*
 * Shared post card fields plus an activity time and address.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class ActivityEntity extends ShareCommonEntity2{
	public String activityTime = "";
	public String activityAddress = "";
}
