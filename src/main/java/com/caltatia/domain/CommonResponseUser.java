/*
 * Serializable wrapper holding a single BabyUser, which is read and replaced through plain
 * accessors.
 */
package com.caltatia.domain;

import java.io.Serializable;

public class CommonResponseUser implements Serializable {

	private BabyUser user;

	public BabyUser getUser() {
		return user;
	}

	public void setUser(BabyUser user) {
		this.user = user;
	}

}
