/*
 * Shop card payload whose fields all start null; shopScore is a string that ShopMessage parses as
 * an integer.
 */
package com.caltatia.view.fragment.bbs.message.entity;

import java.util.List;

public class ShopEntity extends BaseMessageEntity{
	
	public String shopName;
	public String shopAvatar;
	public List<String> shopCategory;
	public String shopDesc;
	public String shopId;
	public String shopLevel;
	public String shopAddress;
	public String shopScore;
	
}
