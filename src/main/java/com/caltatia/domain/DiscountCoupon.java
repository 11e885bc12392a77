/*
 * Bean for one discount coupon: string fields hold its title, text, merchant, prices, validity
 * times and type, and template holds the list of detail lines as DiscountCouponItem key/value
 * pairs.
 */
package com.caltatia.domain;

import java.util.ArrayList;

/**
 * 优惠券, with its detail lines (template).
 */
public class DiscountCoupon extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String title;
	private String content;
	private String merchantname;
	/**
	 * Prices are strings, so arithmetic or comparison needs parsing; a value such as "12.50" is
	 * kept exactly as received.
	 */
	private String price;
	private String currentPrice;
	/**
	 * Start and end times are strings, and nothing checks that the start comes before the end.
	 */
	private String startTime;
	private String endTime;
	private String type;
	/**
	 * Null until setTemplate is called; getTemplate returns this same list object, so changes made
	 * to it show up in this coupon.
	 */
	private ArrayList<DiscountCouponItem> template;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMerchantname() {
		return merchantname;
	}

	public void setMerchantname(String merchantname) {
		this.merchantname = merchantname;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ArrayList<DiscountCouponItem> getTemplate() {
		return template;
	}

	public void setTemplate(ArrayList<DiscountCouponItem> template) {
		this.template = template;
	}
}
