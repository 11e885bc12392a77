/*
 * Queries the link table between experiences and tags, then converts the linked experiences and
 * tags with the inherited converters. Reads run as blocking find() or count() calls and must stay
 * off the UI thread, while writes and deletes go through saveEventually or background callbacks.
 * Most reads include "exp" and "exp.user", so each linked experience arrives with its author in a
 * single request. A user filter, where used, is applied as a subquery on the linked experience.
 * The filtered reads keep only experiences whose deletion flag is 0; the distinct-tag count does
 * not apply that flag.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.caltatia.avos.avobject.AVExpAndTag;
import com.caltatia.avos.avobject.AVExperience;
import com.caltatia.avos.avobject.AVTag;
import com.caltatia.data.Experience;
import com.caltatia.data.IndexXQList;
import com.caltatia.data.Tag;
import com.caltatia.data.TagExpList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 经验/标签中间表服务
 * 
 * 
 */
public class ExpAndTagService extends AVObjectService {

	/**
	 * 获得标签分类下的经验
	 * 
	 * @param sikpCount
	 * @param avTag
	 * @throws AVException
	 */
	public static List<Experience> getTagExpList(int sikpCount, AVTag avTag) throws AVException {
		// Returns one page of up to 10 experiences for a tag, newest link first. The caller passes
		// the running offset; for example, a skip of 20 returns links 21 to 30.
		List<Experience> list = new ArrayList<Experience>();
		AVQuery<AVExpAndTag> innerQuery = AVQuery.getQuery(AVExpAndTag.class);
		innerQuery.whereEqualTo("tag", avTag);
		innerQuery.orderByDescending("createdAt");
		innerQuery.limit(10);
		innerQuery.setSkip(sikpCount);
		// Including the experience and its user lets parseAVObject fill the content and author
		// without extra requests.
		innerQuery.include("exp");
		innerQuery.include("exp.user");

		innerQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		List<AVExpAndTag> avExpAndTagList = innerQuery.find();
		for (AVExpAndTag avobj : avExpAndTagList) {
			AVExperience avExp = avobj.getExp();
			// Links whose experience is gone are skipped, so a page can hold fewer than 10 items
			// even when more pages follow.
			if(avExp != null){
				Experience exp = parseAVObject(avExp);
				list.add(exp);
			}
		}
		return list;
	}

	/**
	 * 获得标签分类下的经验
	 * 
	 * @param sikpCount
	 * @param avTag
	 * @throws AVException
	 */
	public static List<Experience> getTagExpList(int sikpCount, AVUser avUser, AVTag avTag) throws AVException {
		// Works like the tag-only overload but keeps only links to this user's experiences whose
		// deletion flag is 0.
		List<Experience> list = new ArrayList<Experience>();

		AVQuery<AVExperience> innerInnerQuery = AVExperience.getQuery(AVExperience.class);
		innerInnerQuery.whereEqualTo(AVExperience.ISDEL, 0);
		innerInnerQuery.whereEqualTo(AVExperience.USER, avUser);

		AVQuery<AVExpAndTag> innerQuery = AVQuery.getQuery(AVExpAndTag.class);
		innerQuery.whereEqualTo("tag", avTag);
		innerQuery.orderByDescending("createdAt");
		innerQuery.limit(10);
		innerQuery.setSkip(sikpCount);
		innerQuery.include("exp");
		innerQuery.include("exp.user");

		// The subquery makes the server keep only the links whose exp pointer matches the inner
		// experience query.
		innerQuery.whereMatchesQuery("exp", innerInnerQuery);
		innerQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		List<AVExpAndTag> avExpAndTagList = innerQuery.find();
		for (AVExpAndTag avobj : avExpAndTagList) {
			AVExperience avExp = avobj.getExp();
			if(avExp != null){
				Experience exp = parseAVObject(avExp);
				list.add(exp);
			}
		}
		return list;
	}

	/**
	 * 获得该用户下标签分类下的经验列表
	 * 
	 * @return
	 * @throws AVException
	 */
	public static List<TagExpList> getUserTagExpList(int sikpCount, AVUser avUser) throws AVException {
		// Loads every tag in ascending "order", then runs one query per tag for up to 3 of the
		// user's newest non-deleted experiences. With N tags this makes N+1 requests. Tags with no
		// matching link are left out of the result.
		List<TagExpList> list = new ArrayList<TagExpList>();
		AVQuery<AVTag> avQuery = AVQuery.getQuery(AVTag.class);
		avQuery.orderByAscending("order");
		List<AVTag> avTagList = avQuery.find();
		for (AVTag next : avTagList) {
			List<Experience> expList = new ArrayList<Experience>();
			AVQuery<AVExperience> innerExpQuery = AVQuery.getQuery(AVExperience.class);
			innerExpQuery.whereEqualTo(AVExperience.ISDEL, 0);
			innerExpQuery.whereEqualTo(AVExperience.USER, avUser);

			AVQuery<AVExpAndTag> innerExpAndTagQuery = AVQuery.getQuery(AVExpAndTag.class);
			innerExpAndTagQuery.include("exp");
			innerExpAndTagQuery.include("exp.user");

			innerExpAndTagQuery.whereEqualTo("tag", next);
			innerExpAndTagQuery.whereMatchesQuery("exp", innerExpQuery);
			innerExpAndTagQuery.orderByDescending("createdAt");

			innerExpAndTagQuery.limit(3);
			List<AVExpAndTag> avExpAndTagList = innerExpAndTagQuery.find();

			if (avExpAndTagList.size() > 0) {
				for (AVExpAndTag expAndTag : avExpAndTagList) {
					AVExperience avExp = expAndTag.getExp();
					if(avExp != null){
						Experience exp = parseAVObject(avExp);
						expList.add(exp);
					}
				}

				Tag tag = parseAVObject(next);
				TagExpList tagExpList = new TagExpList();
				tagExpList.setTag(tag);
				tagExpList.setExps(expList);
				list.add(tagExpList);
			}
		}
		return list;
	}

	/**
	 * 根据经验获得标签列表
	 * 
	 * @param exp
	 * @return
	 * @throws AVException
	 */
	public static List<Tag> getTagListAsExp(AVExperience exp) throws AVException {
		// Returns the tags linked to one experience.
		AVQuery<AVExpAndTag> avQuery = AVQuery.getQuery(AVExpAndTag.class);
		avQuery.whereEqualTo("exp", exp);
		avQuery.include("tag");

		// The cache is tried first, so tags changed since the last fetch can come back stale until
		// the cache is replaced.
		avQuery.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);
		List<AVExpAndTag> list = avQuery.find();
		return parseAVObject_2(list);
	}

	public static void addExpAndTag(AVExperience exp, List<AVTag> tagList) {
		// Does nothing for a null experience or a null or empty tag list.
		if (exp != null && tagList != null && tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				AVTag tag = tagList.get(i);
				AVObject avobj = AVObject.create(AVExpAndTag.CLASSNAME);
				avobj.put("exp", exp);
				avobj.put("tag", tag);
				avobj.put("beginAge", 0);
				avobj.put("endAge", 0);
				// Each link is queued with saveEventually, so the method returns before anything
				// is stored. A tag that appears twice in the list creates two links.
				avobj.saveEventually();
			}

		}
	}

	/**
	 * 获得指定日期的经验
	 * 
	 * @param avUser
	 * @param dayList
	 * @return
	 * @throws AVException
	 */
	public static HashMap<String, List<Experience>> getSpecialDateExpList(AVUser avUser, List<String> dayList)
			throws AVException {
		// For each requested day, finds the user's newest non-deleted experience whose history
		// equals that day string.
		HashMap<String, List<Experience>> dayOfExpMap = new HashMap<String, List<Experience>>();
		for (String day : dayList) {
			AVQuery<AVExperience> avQuery = AVQuery.getQuery(AVExperience.class);
			avQuery.whereEqualTo(AVExperience.USER, avUser);
			avQuery.whereEqualTo(AVExperience.ISDEL, 0);
			avQuery.whereEqualTo("history", day);
			avQuery.orderByDescending(AVExperience.CREATEDAT);
			// With limit 1, each list in the map holds at most one experience.
			avQuery.limit(1);
			avQuery.include(AVExperience.USER);
			avQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
			List<AVExperience> avExpList = avQuery.find();
			if (avExpList.size() > 0) {
				ArrayList<Experience> expList = new ArrayList<Experience>();
				for (final AVExperience avExp : avExpList) {
					if(avExp != null){
						Experience exp = parseAVObject(avExp);
						expList.add(exp);
					}
				}
				// Days with no match get no key. For example, the days ["a", "b"] where only "b"
				// matches give a map with only "b" in it.
				dayOfExpMap.put(day, expList);
			}
		}

		return dayOfExpMap;
	}

	/**
	 * 获得指定日期的经验
	 * 
	 * @param avUser
	 * @param history
	 * @return
	 * @throws AVException 
	 */
	public static List<Experience> getSpecialDayExpList(int skipCount, AVUser avUser, String history) throws AVException {
		// Returns one page of up to 5 of the user's non-deleted experiences for one history day,
		// newest first, starting at skipCount.
		List<Experience> expList = new ArrayList<Experience>();
		AVQuery<AVExperience> avQuery = AVQuery.getQuery(AVExperience.class);
		avQuery.whereEqualTo(AVExperience.USER, avUser);
		avQuery.whereEqualTo(AVExperience.ISDEL, 0);
		avQuery.whereEqualTo("history", history);
		avQuery.include(AVExperience.USER);
		avQuery.limit(5);
		avQuery.setSkip(skipCount);
		avQuery.orderByDescending("createdAt");
		avQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		List<AVExperience> avExpList = avQuery.find();
		if (avExpList.size() > 0) {
			for (final AVExperience avExp : avExpList) {
				if(avExp != null){
					Experience exp = parseAVObject(avExp);
					expList.add(exp);
				}
			}
		}
		return expList;
	}

	/**
	 * 统计用户经验所属的标签数
	 * 
	 * @param avUser
	 * @return
	 * @throws AVException 
	 */
	public static int getUserTagExpCount(AVUser avUser) throws AVException {
		// Counts the distinct tags attached to any of the user's experiences by collecting tag
		// objectIds into a set.
		Set<String> tags = new HashSet<String>();
		AVQuery<AVExperience> expQuery = AVQuery.getQuery(AVExperience.class);
		// This query has no deletion filter, so tags on deleted experiences are counted too.
		expQuery.whereEqualTo(AVExperience.USER, avUser);

		AVQuery<AVExpAndTag> exptagQuery = AVQuery.getQuery(AVExpAndTag.class);
		exptagQuery.whereMatchesQuery("exp", expQuery);
		exptagQuery.include("tag");
		exptagQuery.include("exp");
		exptagQuery.include("exp.user");
		exptagQuery.orderByDescending("createdAt");
		exptagQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		List<AVExpAndTag> list = new ArrayList<AVExpAndTag>();
		List<AVExpAndTag> page = exptagQuery.find();
		// Pages until the server returns an empty page, moving skip to the number of rows gathered
		// so far. For example, pages of 100 and 40 rows set skip to 100 and then 140, and the
		// empty page that follows ends the loop.
		while (page.size() > 0) {
			list.addAll(page);
			exptagQuery.setSkip(list.size());
			page = exptagQuery.find();
		}
		for (AVExpAndTag avobj : list) {
			AVTag avTag = avobj.getTag();
			AVExperience avExp = avobj.getExp();
			// Links missing either side are ignored, and a tag linked to several experiences
			// counts once because the set keeps unique ids.
			if(avExp != null && avTag != null){
				String tagId = avTag.getObjectId();
				tags.add(tagId);
			}
		}
		return tags.size();
	}

	/**
	 * 获得首页新趣分类数据
	 * 
	 * @return
	 * @throws AVException
	 */
	public static List<IndexXQList> getIndexXQExpAndTag(List<AVTag> tagList) throws AVException {
		// Builds the index sections. For each given tag it gets the 3 newest linked experiences
		// and the number of links for that tag. A null or empty tag list returns an empty list.
		List<IndexXQList> list = new ArrayList<IndexXQList>();
		if (tagList != null && tagList.size() > 0) {
			for (final AVTag next : tagList) {
				IndexXQList xqList = new IndexXQList();
				List<Experience> expList = new ArrayList<Experience>();

				AVQuery<AVExpAndTag> expQuery = AVQuery.getQuery(AVExpAndTag.class);
				expQuery.include("exp");
				expQuery.include("exp.user");

				expQuery.whereEqualTo("tag", next);
				expQuery.orderByDescending("createdAt");
				expQuery.limit(3);
				List<AVExpAndTag> expResult = expQuery.find();
				for (AVExpAndTag expNext : expResult) {
					// No null check is needed here, because a missing experience converts to an
					// empty Experience rather than being skipped.
					Experience exp = parseAVObject(expNext.getExp());
					expList.add(exp);
				}

				// This makes a second request on the same tag filter to get the link count stored
				// as the tag count.
				int count = expQuery.count();
				Tag tag = parseAVObject(next);
				xqList.setTag(tag);
				xqList.setExpList(expList);
				xqList.setTagCount(count);
				list.add(xqList);
			}
		}
		return list;
	}

	/**
	 * Pulls the included tag out of each link and skips links whose tag is missing.
	 */
	private static List<Tag> parseAVObject_2(List<AVExpAndTag> list) {
		List<Tag> tagList = new ArrayList<Tag>();
		for (AVExpAndTag avobj : list) {
			AVTag avTag = avobj.getTag();
			if (avTag != null) {
				Tag tag = parseAVObject(avTag);
				tagList.add(tag);
			}
		}
		return tagList;
	}

	/**
	 * 删除标签经验中间表
	 * 
	 * @param expId
	 * @param deleteCallback
	 * @throws AVException
	 */
	public static void deleteUserTagExp(String expId, DeleteCallback deleteCallback) throws AVException {
		// Builds a pointer from the id so that links can be matched by experience without fetching
		// it.
		AVObject avExp = AVObject.createWithoutData(AVExperience.AVCLASSNAME, expId);
		AVQuery<AVExpAndTag> exptagQuery = AVQuery.getQuery(AVExpAndTag.class);
		exptagQuery.whereEqualTo("exp", avExp);
		exptagQuery.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		// Deletes in the background every link that points to this experience. The outcome is
		// reported only to deleteCallback.
		exptagQuery.deleteAllInBackground(deleteCallback);
	}
}
