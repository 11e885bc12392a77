/*
 * Read-only view of a stored Tag record whose two getters return the tagName and tagUrl string
 * columns by key.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

/**
 * 话题标签
 */
@AVClassName("Tag")
public class AVTag extends AVObject {

	private static final String TAGNAME = "tagName";

	private static final String TAGURL = "tagUrl";

	public String getTagName() {
		return this.getString(TAGNAME);
	}

	public String getTagUrl() {
		return this.getString(TAGURL);
	}
}
