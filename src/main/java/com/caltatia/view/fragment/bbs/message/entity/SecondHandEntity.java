/*
 * Shared post card fields plus a price kept as a string.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class SecondHandEntity extends ShareCommonEntity2 {
	public String handPirce  = "";
}
