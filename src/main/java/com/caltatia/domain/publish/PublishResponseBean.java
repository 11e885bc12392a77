/*
 * Carries the fields returned after a publish request, and turns its raw result string into the
 * entity subclass chosen by t. The JSON parser fills the fields through the setters. parseResult
 * then reads t and result together, so both must be set before it is called.
 */
package com.caltatia.domain.publish;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * @descrpition  发布成功后后台  返回的字段类
 */
public class PublishResponseBean implements Serializable {

	private int t;
	private String tid;

	private String result;

	private String uid;

	private long ct;

	/**
	 * @return t 发布的行为标志，发布圈子是3，发布活动是1，发布二手是0，发布小组是2，
	 */
	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public long getCt() {
		return ct;
	}

	public void setCt(long ct) {
		this.ct = ct;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * 将result解析成实体类
	 * @return
	 */
	public BasePublishInfoEntity parseResult(){

		BasePublishInfoEntity baseInfo = null ;

		// Each case picks the subclass whose fields match that publish kind, and t 4 maps to
		// FaqPublishEntity. Any other t leaves baseInfo null. IgnoreNotMatch lets fastjson skip
		// JSON keys that the subclass does not declare.
		switch (t) {
		case 0:
			baseInfo = JSON.parseObject(result, SecondHandPublishEntity.class, Feature.IgnoreNotMatch);
			break;

		case 1:
			baseInfo = JSON.parseObject(result, ActivityPublishEntity.class, Feature.IgnoreNotMatch);
			break;

		case 2:
			baseInfo = JSON.parseObject(result, CreateGroupPublishEntity.class, Feature.IgnoreNotMatch);
			break;

		case 3:
			baseInfo = JSON.parseObject(result, FriendCirlePublishEntity.class, Feature.IgnoreNotMatch);
			break;

		case 4:
			baseInfo = JSON.parseObject(result, FaqPublishEntity.class, Feature.IgnoreNotMatch);
			break;

		}

		return baseInfo;
	}

}
