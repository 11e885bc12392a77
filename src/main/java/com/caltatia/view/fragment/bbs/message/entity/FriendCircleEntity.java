/*
 * Shared post card fields plus a tag code, null by default.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class FriendCircleEntity extends ShareCommonEntity2 {
	public String tagCode;
}
