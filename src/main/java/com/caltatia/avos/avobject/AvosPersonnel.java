/*
 * Serializable personnel row with name, position and image url accessors. Getters reread the
 * column on every call and store it in a field. Setters put the value into the row and into the
 * field, keeping the two in step as long as the row is changed only through these methods.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.io.Serializable;

@AVClassName("personnel")
public class AvosPersonnel extends AVObject implements Serializable{

	private String personName;

	private String position;

	private String imgUrl;

	public String getPersonName() {
		personName = getString("personName");
		return personName;
	}

	public void setPersonName(String personName) {
		this.put("personName", personName);
		this.personName = personName;
	}

	public String getPosition() {
		position = getString("position");
		return position;
	}

	public void setPosition(String position) {
		this.put("position", position);
		this.position = position;
	}

	public String getImgUrl() {
		imgUrl = getString("imgUrl");
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.put("imgUrl", imgUrl);
		this.imgUrl = imgUrl;
	}
	
}
