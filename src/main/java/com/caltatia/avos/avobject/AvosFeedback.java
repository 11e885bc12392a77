/*
 * Serializable feedback row with userId, content and targetId accessors. Each getter rereads its
 * column and stores it in the matching field. Each setter writes both the row data and the field,
 * so the fields mirror the last value read or set.
 */
package com.caltatia.avos.avobject;

import com.avos.avoscloud.AVClassName;
import com.avos.avoscloud.AVObject;

import java.io.Serializable;

@AVClassName("feedback")
public class AvosFeedback extends AVObject implements Serializable{

	private String userId;
	private String content;
	private String targetId;

	public String getUserId() {
		userId = getString("userId");
		return userId;
	}

	public void setUserId(String userId) {
		this.put("userId", userId);
		this.userId = userId;
	}

	public String getContent() {
		content = getString("content");
		return content;
	}

	public void setContent(String content) {
		this.put("content", content);
		this.content = content;
	}
	
	public String getTargetId() {
		targetId = getString("targetId");
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.put("targetId", targetId);
		this.targetId = targetId;
	}
	
	
}
