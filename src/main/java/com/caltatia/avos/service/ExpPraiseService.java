/*
 * Manages praise records in the ExpPraise class, each tying an expId to a user. Counting and
 * listing query by expId, and isPraise narrows that query to the current user to test whether a
 * record exists. addExpLike inserts a record, and removeExpLike finds and deletes the current
 * user's record. Both run asynchronously and report a Boolean through ServiceCallback. addExpLike
 * does not look for an existing record, so each call adds one more row and getExpPraiseCount
 * counts each of them.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.DeleteCallback;
import com.avos.avoscloud.GetCallback;
import com.avos.avoscloud.SaveCallback;
import com.caltatia.avos.avobject.AVExpPraise;
import com.caltatia.data.ExpJoin;
import com.caltatia.data.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 点赞对象service,提供点赞接口<br>
 * 
 */
public class ExpPraiseService extends AVObjectService {

	/**
	 * 获取教程的点赞数目
	 * 
	 * @param expObjectId
	 * @return
	 * @throws AVException
	 */
	public static int getExpPraiseCount(String expObjectId) throws AVException {
		AVQuery<AVExpPraise> query = AVQuery.getQuery(AVExpPraise.class);
		query.whereEqualTo("expId", expObjectId);

		return query.count();
	}

	/**
	 * 是否点赞了
	 * 
	 * @param expObjectId
	 * @return
	 * @throws AVException
	 */
	public static boolean isPraise(String expObjectId) throws AVException {
		AVUser user = AVUser.getCurrentUser();

		AVQuery<AVExpPraise> query = AVQuery.getQuery(AVExpPraise.class);
		query.whereEqualTo("expId", expObjectId);

		boolean isPraise = false;

		// Without a logged-in user the query is never run and the answer is false.
		if (user != null) {
			query.whereEqualTo("user", user);// 只有在登录后才需要判断是否已赞过
			// getFirst runs synchronously and returns null when no record matches, which is the
			// not-praised case.
			AVExpPraise avPraise = query.getFirst();

			if (avPraise != null) {
				isPraise = true;
			} else {
				isPraise = false;
			}
			return isPraise;
		} else {
			return false;
		}
	}

	/**
	 * 点赞的插入与删除是需要分开的，不可以合并为一个
	 * 
	 * @param expId
	 * @param callback
	 */
	public static void addExpLike(final String expId,
			final ServiceCallback<Boolean> callback) {
		final AVUser user = AVUser.getCurrentUser();

		// 新建一条点赞记录
		final AVObject expObject = new AVObject("ExpPraise");
		expObject.put("expId", expId);
		expObject.put("user", user);
		// isDel starts at 0. None of the queries in this class filter on it, so every record is
		// counted and listed whatever its value.
		expObject.put("isDel", 0);

		// 首先将对应与操作写入到对应的表中
		expObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException arg0) {
				if (callback != null) {
					// True is reported only when the save raised no exception, and the exception
					// is passed through for the caller to inspect.
					callback.done(arg0 == null, arg0);
				}
			}
		});
	}

	public static void removeExpLike(final String expId,
			final ServiceCallback<Boolean> callback) throws AVException {
		final AVUser user = AVUser.getCurrentUser();

		AVQuery<AVExpPraise> query = AVQuery.getQuery(AVExpPraise.class);
		query.whereEqualTo("expId", expId);
		// Matching both expId and user limits deletion to the current user's record. Only the
		// first match is fetched, so one record is removed per call.
		query.whereEqualTo("user", user);

		// 获取当前用户对该教程的点赞记录
		query.getFirstInBackground(new GetCallback<AVExpPraise>() {

			@Override
			public void done(AVExpPraise praiseObj, AVException arg1) {
				// 如果是空则表示没有点赞过
				if (praiseObj == null) {
					// When nothing matched, the callback receives true together with whatever
					// error the lookup returned. An absent record and a failed lookup both reach
					// this branch.
					if (callback != null) {
						callback.done(praiseObj == null, arg1);
					}
				} else {
					// 删除该点赞记录
					praiseObj.deleteInBackground(new DeleteCallback() {
						@Override
						public void done(AVException arg0) {
							if (callback != null) {
								callback.done(arg0 == null, arg0);
							}
						}
					});
				}
			}
		});
	}

	public static List<ExpJoin> getExpPraiseJoin(String expId)
			throws AVException {
		List<ExpJoin> list = new ArrayList<ExpJoin>();

		AVQuery<AVExpPraise> query = AVQuery.getQuery(AVExpPraise.class);
		query.whereEqualTo("expId", expId);
		query.include("user");

		List<AVExpPraise> result = query.find();

		for (AVExpPraise avobj : result) {
			// Each praise becomes an ExpJoin of type 1, built from its last update time and its
			// included user.
			ExpJoin expJoin = parseExpJoin(avobj);
			list.add(expJoin);
		}

		return list;
	}

	public static ExpJoin parseExpJoin(AVExpPraise avobj) {
		ExpJoin expJoin = new ExpJoin();

		Date updatedAt = avobj.getUpdatedAt();// 获取AVObject中更新时间
		AVUser avUser = avobj.getUser();

		User user = parseAVObject(avUser);

		expJoin.setTimeAt(updatedAt);
		// 1 表示点赞
		expJoin.setType(1);
		expJoin.setUser(user);

		return expJoin;
	}
}
