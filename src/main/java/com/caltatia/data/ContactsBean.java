/*
 * Holds one phone contact: its name, number, photo bitmap, the matched app user and a sort
 * position.
 */
package com.caltatia.data;

import android.graphics.Bitmap;
import com.caltatia.avos.avobject.AvosUser;

/**
 * 通讯录联系人, with the app user of that number if any.
 */
public class ContactsBean extends BaseBean {

	private static final long serialVersionUID = 1L;
	private String name;
	private String number;
	/**
	 * The decoded photo is held in memory by the bean, so each contact carries its own Bitmap.
	 */
	private Bitmap phonto;
	private AvosUser avosUser;
	/**
	 * Boxed so it stays null until setOrder is called; setOrder takes an int, which is autoboxed.
	 */
	private Integer order;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Bitmap getPhonto() {
		return phonto;
	}

	public void setPhonto(Bitmap phonto) {
		this.phonto = phonto;
	}

	public void setAvosUser(AvosUser avosUser) {
		this.avosUser = avosUser;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}
}
