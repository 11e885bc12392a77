/*
 * Queries and writes Experience (tutorial) records. Three list methods page through entries with
 * isDel 0, ten at a time and newest first. They filter respectively by the users the current user
 * follows, by a POI uid, or by a given user, and convert the results through the inherited
 * parseAVObject. The single-record lookups return a raw AVExperience or AVObject using a
 * cache-first policy. postExperience and postComment create records in the background and report
 * through ServiceCallback. postComment also records each successful comment in StatusManager, and
 * readExperience bumps the read counter.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.avos.avobject.AVExperience;
import com.caltatia.data.ExpComment;
import com.caltatia.data.Experience;
import com.caltatia.data.User;
import com.caltatia.module.StatusManager;

import java.util.List;

/**
 * Experience表查询service, 提供AVExperience和Experience的查询接口 AVExperience获取原始的数据<br>
 * Experience用于供给UI界面使用，具备使用方便的特性,已经将user信息解析出来
 */
public class ExperienceService extends AVObjectService {

	/**
	 * 获取我关注的宝妈们的教程
	 * 
	 * @return
	 * @throws Exception
	 */
	public static List<Experience> getFriendExpList(int skipCount)
			throws Exception {
		// A logged-in user is required, because followeeQuery is called on this value.
		AVUser user = AVUser.getCurrentUser();

		// 先查询好友列表
		AVQuery<AVUser> userQuery = user.followeeQuery(AVUser.class);
		userQuery.include("followee");// 关键在followee中

		AVQuery<AVExperience> query = AVQuery.getQuery(AVExperience.class);
		query.whereEqualTo(AVExperience.ISDEL, 0);
		// 用AVUser直接传入，其中可见的信息好像只有一个objectId，其它的信息都不存在
		query.whereMatchesKeyInQuery(AVExperience.USER, "followee", userQuery);
		query.orderByDescending(AVExperience.CREATEDAT);
		// 只有加了这一个句后，Experience对象中的User对象中的信息才得以齐全
		query.include(AVExperience.USER);

		// For paging, skipCount 20 with limit 10 returns the 21st to 30th newest entries. To load
		// the next page, pass the number of entries already shown.
		query.setSkip(skipCount);
		// 每次取10条
		query.limit(10);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVExperience> result = query.find();

		return parseAVObject(result);
	}

	/**
	 * 获取某个Poi领域下的教程数据
	 * 
	 * @param skipCount
	 *            跳过的数量
	 * @param poiUid
	 *            查看的poiId
	 * @return
	 */
	public static List<Experience> getPOIExpList(int skipCount, String poiUid)
			throws AVException {
		AVQuery<AVExperience> query = AVQuery.getQuery(AVExperience.class);

		// Only entries whose POI uid matches exactly are returned, and isDel 0 leaves out entries
		// flagged as deleted.
		query.whereEqualTo(AVExperience.POIUID, poiUid);
		query.whereEqualTo(AVExperience.ISDEL, 0);
		query.orderByDescending(AVExperience.CREATEDAT);

		// 只有加了这一个句后，Experience对象中的User对象中的信息才得以齐全
		query.include(AVExperience.USER);

		query.setSkip(skipCount);
		query.limit(10);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVExperience> result = query.find();

		return parseAVObject(result);
	}

	/**
	 * 获取AVExperience原始的数据
	 */
	public static AVExperience getAVExperience(String expObjectId)
			throws AVException {
		AVQuery<AVExperience> query = AVQuery.getQuery(AVExperience.class);
		query.whereEqualTo(AVExperience.OBJECTID, expObjectId);
		query.include(AVExperience.USER);
		// The cache is read first and the network is used only on a miss, so a recent change to
		// the read or join count may not show.
		query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);

		// getFirst returns null when no record has this objectId.
		AVExperience avExp = query.getFirst();

		return avExp;
	}

	/**
	 * 获取原始的AVObject对象
	 * 
	 * @param expObjectId
	 * @return
	 * @throws AVException
	 */
	public static AVObject getOriginalExperience(String expObjectId)
			throws AVException {
		// This queries by class name rather than by subclass, so the result is a plain AVObject,
		// and no user pointer is included.
		AVQuery<AVObject> query = AVQuery
				.getQuery(AVExperience.AVCLASSNAME);
		query.whereEqualTo(AVExperience.OBJECTID, expObjectId);

		query.setCachePolicy(AVQuery.CachePolicy.CACHE_ELSE_NETWORK);

		AVObject avExp = query.getFirst();

		return avExp;
	}

	/**
	 * 发表一篇教程
	 * 
	 * @param imgUrl
	 * @param content
	 * @param contentColor
	 * @param history
	 * @param poiUid
	 * @param callback
	 */
	public static void postExperience(final String imgUrl,
			final String content, final String contentColor,
			final String history, final String poiUid,
			final ServiceCallback<String> callback) {
		final AVUser avUser = AVUser.getCurrentUser();
		final AVObject avobj = AVObject.create(AVExperience.AVCLASSNAME);

		avobj.put(AVExperience.CONTENT, content);
		avobj.put(AVExperience.IMGURL, imgUrl);
		avobj.put(AVExperience.CONTENTCOLOR, contentColor);
		avobj.put("history", history);
		avobj.put(AVExperience.POIUID, poiUid);

		// The counters and isDel start at 0, so the new entry passes the isDel filter of the list
		// queries.
		avobj.put(AVExperience.ISDEL, 0);
		avobj.put(AVExperience.READCOUNT, 0);
		avobj.put(AVExperience.JOINCOUNT, 0);
		avobj.put(AVExperience.USER, avUser);

		avobj.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException arg0) {

				if (callback != null) {
					// The objectId is read even when the save failed, and the caller gets it
					// together with the exception.
					String objectId = avobj.getObjectId();
					callback.done(objectId, arg0);
				}
			}
		});
	}

	/**
	 * 新增评论
	 * 
	 * @param expId
	 * @param content
	 * @param callback
	 */
	public static void postComment(final String expId, final String content,
			final ServiceCallback<ExpComment> callback) {
		final AVUser avUser = AVUser.getCurrentUser();
		final AVObject avobj = new AVObject("ExpComment");

		avobj.put("expId", expId);
		avobj.put("content", content);
		avobj.put("user", avUser);
		avobj.put("isDel", 0);

		avobj.saveInBackground(new SaveCallback() {

			@Override
			public void done(AVException arg0) {
				// 记录用户的评论状态
				if (arg0 == null) {
					// Status is recorded only after a successful save, with the expId, the text
					// and the new comment's objectId.
					StatusManager.getInstance().addCommentStatus(expId, content, avobj.getObjectId());
				}

				if (callback != null) {
					// The ExpComment is built from local values rather than fetched again, so no
					// server fields beyond the objectId are set on it.
					User user = parseAVObject(avUser);
					String objectId = avobj.getObjectId();

					ExpComment expComment = new ExpComment();

					expComment.setContent(content);
					expComment.setExpId(expId);
					expComment.setUser(user);
					expComment.setObjectId(objectId);

					// The callback receives this object even when the save failed, with the
					// exception alongside.
					callback.done(expComment, arg0);
				}
			}

		});
	}
	
	/**
	 * 获取指定用户用教程福利的相册一览，按照创建时间逆序排列
	 * @throws AVException 
	 */
	public static List<Experience> getUserPhotoExpList(int skipCount, AVUser user) throws AVException {
		AVQuery<AVExperience> query = AVQuery.getQuery(AVExperience.class);
		// Matches by user pointer. Paging works as in getFriendExpList: skipCount 10 returns the
		// 11th to 20th newest entries.
		query.whereEqualTo(AVExperience.USER, user);
		query.whereEqualTo(AVExperience.ISDEL, 0);
		query.orderByDescending(AVExperience.CREATEDAT);

		// 只有加了这一个句后，Experience对象中的User对象中的信息才得以齐全
		query.include(AVExperience.USER);

		query.setSkip(skipCount);
		query.limit(10);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVExperience> result = query.find();

		return parseAVObject(result);
	}
	
	/**
	 * 获取指定用户用教程福利的相册数量
	 * @param user 宝宝瘾用户
	 * @return 教程数量
	 * @throws AVException
	 */
	public static int getUserPhotoExpCount(final AVUser user) throws AVException {
		AVQuery<AVExperience> query = AVQuery.getQuery(AVExperience.class);
		query.whereEqualTo(AVExperience.USER, user);
		query.whereEqualTo(AVExperience.ISDEL, 0);
		query.orderByDescending(AVExperience.CREATEDAT);

		// 只有加了这一个句后，Experience对象中的User对象中的信息才得以齐全
		query.include(AVExperience.USER);

		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		// Counts the same records that getUserPhotoExpList pages through, so it gives the total
		// available for paging.
		return query.count();
	}

	/**
	 * 将教程的阅读数+1
	 * @param avExp 阅读对应的
	 */
	public static void readExperience(final AVExperience avExp) {
		// A null argument is ignored.
		if (avExp != null) {
			// 自增
			avExp.increment(AVExperience.READCOUNT);
			// No callback is passed, so the result of this save is not reported to anyone.
			avExp.saveInBackground();
		}
	}


}
