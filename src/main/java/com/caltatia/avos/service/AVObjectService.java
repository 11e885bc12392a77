/*
 * Static converters that turn cloud SDK objects into the app's plain data classes. The service
 * classes extend this one so they can call its protected methods. The overloaded parseAVObject is
 * picked by argument type and calls itself for nested objects: an experience converts its user, a
 * comment converts its user, and a status converts its source user and may fetch and convert its
 * linked experience. Every converter builds a new data object and copies fields one by one, so a
 * field missing on the cloud object keeps its default.
 */
package com.caltatia.avos.service;

import android.annotation.SuppressLint;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVStatus;
import com.avos.avoscloud.AVUser;
import com.caltatia.avos.avobject.AVBabyUser;
import com.caltatia.avos.avobject.AVExpComment;
import com.caltatia.avos.avobject.AVExperience;
import com.caltatia.avos.avobject.AVExpert;
import com.caltatia.avos.avobject.AVPOI;
import com.caltatia.avos.avobject.AVPaster;
import com.caltatia.avos.avobject.AVTag;
import com.caltatia.data.ExpComment;
import com.caltatia.data.Experience;
import com.caltatia.data.Expert;
import com.caltatia.data.Paster;
import com.caltatia.data.Poi;
import com.caltatia.data.Status;
import com.caltatia.data.Tag;
import com.caltatia.data.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * avos云数据服务
 * 
 */
public class AVObjectService {

	/**
	 * Converts each experience in order and drops null entries, so the result can be shorter than
	 * the input; for example, three items with a null in the middle give two. The list itself must
	 * not be null.
	 */
	protected static  List<Experience> parseAVObject(List<AVExperience> list) throws AVException {
		List<Experience> expList = new ArrayList<Experience>();
		for (AVExperience avobj : list) {
			if (avobj != null) {
				Experience exp = parseAVObject(avobj);
				expList.add(exp);
			}
		}
		return expList;
	}

	/**
	 * A null argument returns an empty Experience rather than null, so callers always get an
	 * object back. The nested user is read from the pointer as stored, so its fields are filled
	 * only when the query that loaded this experience included "exp.user" or "user".
	 */
	protected static Experience parseAVObject(AVExperience avobj) throws AVException{
		Experience exp = new Experience();
		if (avobj != null) {
			String objectId = avobj.getObjectId();
			String pioUid = avobj.getPOIUid();
			String content = avobj.getContent();
			String contentColor = avobj.getContentColor();
			String imgUrl = avobj.getImgUrl();
			String history = avobj.getHistory();
			int readCount = avobj.getReadCount();
			int joinCount = avobj.getJoinCount();
			Date updateAt = avobj.getUpdatedAt();
			Date createAt	= avobj.getCreatedAt();
			// The user goes through the AVUser overload, which also turns a null pointer into an
			// empty User, so exp.getUser() is never null after this method.
			User user = parseAVObject(avobj.getUser());

			exp.setObjectId(objectId);
			exp.setPoiUid(pioUid);
			exp.setContent(content);
			exp.setContentColor(contentColor);
			exp.setImgUrl(imgUrl);
			exp.setReadCount(readCount);
			exp.setJoinCount(joinCount);
			exp.setUpdateAt(updateAt);
			exp.setCreateAt(createAt);
			exp.setUser(user);
			exp.setHistory(history);
		}
		return exp;
	}

	/**
	 * Wraps the SDK user in AVBabyUser to read the app's extra profile fields through typed
	 * getters. A null user gives an empty User, never null.
	 */
	protected static User parseAVObject(AVUser avobj) {
		User user = new User();
		if (avobj != null) {
			AVBabyUser avUser = new AVBabyUser(avobj);
			String objectId = avUser.getObjectId();
			String userName = avUser.getUserName();
			String iconUrl = avUser.getIconUrl();
			String backgroundUrl = avUser.getBackgroundUrl();
			int gender = avUser.getGender();
			String userBirthday = avUser.getUserBirthday();
			String babyBirthday = avUser.getBabyBirthday();
			int babyGender = avUser.getBabyGender();
			String userIntroduction = avUser.getUserIntroduction();
			String address = avUser.getAddress();
			String stage = avUser.getStage();
			String level = avUser.getLevel();
			String membership = avUser.getMembership();
			String mobilePhoneNumber = avUser.getMobilePhoneNumber();

			user.setObjectId(objectId);
			user.setUserName(userName);
			user.setIconUrl(iconUrl);
			user.setBackgroundUrl(backgroundUrl);
			user.setGender(gender);
			user.setUserBirthday(userBirthday);
			user.setBabyBirthday(babyBirthday);
			user.setBabyGender(babyGender);
			user.setUserIntroduction(userIntroduction);
			user.setAddress(address);
			user.setStage(stage);
			user.setLevel(level);
			user.setMembership(membership);
			user.setMobilePhoneNumber(mobilePhoneNumber);
		}
		return user;
	}

	/**
	 * There is no null check here, so the caller must pass a tag; parseAVObject_2 filters null
	 * tags before calling this.
	 */
	protected static Tag parseAVObject(AVTag avobj) {
		Tag tag = new Tag();
		String objectId = avobj.getObjectId();
		String tagName = avobj.getTagName();
		String tagUrl = avobj.getTagUrl();
		tag.setObjectId(objectId);
		tag.setTagName(tagName);
		tag.setTagUrl(tagUrl);

		return tag;
	}

	/**
	 * Copies only the image URL and type; no object id is kept on the Paster.
	 */
	protected static Paster parseAVObject(AVPaster avobj) {
		Paster paster = new Paster();
		String pasterUrl = avobj.getPasterUrl();
		String type = avobj.getType();
		paster.setPasterUrl(pasterUrl);
		paster.setType(type);
		return paster;
	}

	protected static Expert parseAVObject(AVExpert avobj) {
		Expert expert = new Expert();
		expert.setObjectId(avobj.getObjectId());
		expert.setName(avobj.getName());
		return expert;
	}

	/**
	 * Each custom field is copied only when the key is present, so a missing key leaves the Status
	 * default instead of writing a null or throwing.
	 */
	protected static Status parseAVObject(AVStatus avobj) throws AVException, ParseException {
		Status status = new Status();
		Object comdIdObj = avobj.get("commentId");
		if (comdIdObj != null) {
			status.setCommentId(String.valueOf(comdIdObj));
		}

		Object contentObj = avobj.get("content");
		if (contentObj != null) {
			status.setContent(String.valueOf(contentObj));
		}

		Object typeObj = avobj.get("messageType");
		if (typeObj != null) {
			// toString followed by parseInt accepts the value whether it was stored as a number or
			// as numeric text. A non-numeric value throws NumberFormatException.
			status.setMessageType(Integer.parseInt(typeObj.toString()));
		}

		status.setCreatedAt(avobj.getCreatedAt());

		// The status holds the experience as a map that carries its objectId. That id is fetched
		// again through ExperienceService, which is one extra lookup for each status. A value that
		// is not a HashMap is ignored, and exp stays unset.
		Object expObj = avobj.get("exp");
		if (expObj != null) {
			if (expObj instanceof HashMap<?, ?>) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) expObj;
				String expId = map.get(AVExperience.OBJECTID);
				AVExperience avExp = ExperienceService.getAVExperience(expId);
				status.setExp(parseAVObject(avExp));
			}
		}

		// The source user is converted the same way as an experience's author, so a missing source
		// gives an empty User.
		status.setSource(parseAVObject(avobj.getSource()));
		return status;
	}

	@SuppressLint("SimpleDateFormat")
	private static Experience parse2Experience(HashMap<?, ?> exp) throws ParseException {
		Experience experience = new Experience();
		experience.setReadCount((Integer) exp.get("readCount"));
		experience.setContent((String) exp.get("content"));
		experience.setContentColor((String) exp.get("contentColor"));
		experience.setImgUrl((String) exp.get("imgUrl"));
		experience.setJoinCount((Integer) exp.get("joinCount"));
		experience.setObjectId((String) exp.get("objectId"));
		String createdAt = (String) exp.get(AVExperience.CREATEDAT);
		Date parse = new SimpleDateFormat().parse(createdAt);
		experience.setCreateAt(parse);

		Object object = exp.get("user");
		if (object != null && object instanceof HashMap<?, ?>) {
			User user = parseAVUserHashMap((HashMap<?, ?>) object);
			experience.setUser(user);
		}
		return experience;
	}

	private static User parseAVUserHashMap(HashMap<?, ?> userObj) {
		User user = null;
		if (userObj != null) {
			user = new User();
			String objectId = (String) userObj.get("objectId");
			String userName = (String) userObj.get("username");
			String iconUrl = (String) userObj.get("iconUrl");
			String backgroundUrl = (String) userObj.get("backgroundUrl");
			int gender = (Integer) userObj.get("gender");
			String userBirthday = (String) userObj.get("userBirthday");
			String babyBirthday = (String) userObj.get("babyBirthday");
			int babyGender = (Integer) userObj.get("babyGender");
			String userIntroduction = (String) userObj.get("userIntroduction");
			String address = (String) userObj.get("address");
			String stage = (String) userObj.get("stage");
			String level = (String) userObj.get("level");
			String membership = (String) userObj.get("membership");

			user.setObjectId(objectId);
			user.setUserName(userName);
			user.setIconUrl(iconUrl);
			user.setBackgroundUrl(backgroundUrl);
			user.setGender(gender);
			user.setUserBirthday(userBirthday);
			user.setBabyBirthday(babyBirthday);
			user.setBabyGender(babyGender);
			user.setUserIntroduction(userIntroduction);
			user.setAddress(address);
			user.setStage(stage);
			user.setLevel(level);
			user.setMembership(membership);
		}
		return user;
	}

	/**
	 * The Poi is keyed by its uid, not by the cloud objectId. Like the tag converter, this needs a
	 * non-null argument.
	 */
	protected static Poi parseAVObject(AVPOI avobj) {
		Poi poi = new Poi();
		String uid 				= avobj.getUID();
		String poiAddress = avobj.getPOIAddress();
		String poiAge = avobj.getPOIAge();
		String poiInfo = avobj.getPOIInfo();
		String poiName = avobj.getPOIName();
		String poiOpenTime = avobj.getPOIOpenTime();
		String poiUrl = avobj.getPOIUrl();
		poi.setUid(uid);
		poi.setPoiAddress(poiAddress);
		poi.setPoiAge(poiAge);
		poi.setPoiInfo(poiInfo);
		poi.setPoiName(poiName);
		poi.setPoiOpenTime(poiOpenTime);
		poi.setPoiUrl(poiUrl);
		return poi;
	}

	/**
	 * Unlike the experience list converter, this one does not skip null elements, so every element
	 * must be a comment object.
	 */
	protected static List<ExpComment> parseAVObjectExpComment(List<AVExpComment> list) {
		List<ExpComment> commentList = new ArrayList<ExpComment>();
		for (AVExpComment avobj : list) {
			ExpComment comment = parseAVObject(avobj);
			commentList.add(comment);
		}
		return commentList;
	}

	/**
	 * The comment author goes through the AVUser overload, so a comment with no user still gets an
	 * empty User.
	 */
	protected static ExpComment parseAVObject(AVExpComment avobj) {
		ExpComment comment = new ExpComment();
		String objectId = avobj.getObjectId();
		String expId = avobj.getExpId();
		String content = avobj.getContent();
		Date createAt = avobj.getCreatedAt();
		AVUser avUser = avobj.getUser();
		User user = parseAVObject(avUser);

		comment.setObjectId(objectId);
		comment.setExpId(expId);
		comment.setContent(content);
		comment.setUser(user);
		comment.setCreateAt(createAt);
		return comment;
	}
}
