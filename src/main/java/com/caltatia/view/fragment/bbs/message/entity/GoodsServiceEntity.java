/*
 * Card payload with categories, title, content, price and service id; the price and id start null.
 */
package com.caltatia.view.fragment.bbs.message.entity;

import java.util.List;

public class GoodsServiceEntity extends BaseMessageEntity{
	public List<String> postTypes;
	public String postTitle = "";
	public String postContent = "";
	public String price;
	public String serviceId;
}
