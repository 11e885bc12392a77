/*
 * Message entity for a shared child record, adding public name, age, location, summary and
 * category strings to BaseMessageEntity's fields.
 */
package com.caltatia.view.fragment.bbs.message.entity;

/**
 * 孩子分享
 */
public class BabyShareImageEntity extends BaseMessageEntity {

	private static final long serialVersionUID = 1L;

	public String shareBabyName;
	public String shareBabyAge;
	public String shareLocation;
	public String shareSimpleInfo;
	public String shareBabyCategory;

}
