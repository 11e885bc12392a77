/*
 * Base message payload plus a text content field, null by default.
 */
package com.caltatia.view.fragment.bbs.message.entity;

public class TxtMessageEntity extends BaseMessageEntity {

	public String content;

}
