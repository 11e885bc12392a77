/*
 * Reads ExpComment records that share an expId field and returns them as a count, as a list in
 * creation order, or as a list of ExpJoin participant entries. Each query filters on the tutorial
 * id alone. The list query and the join query include the user pointer, so the inherited
 * parseAVObject helpers get populated user data. parseExpJoin is public and tags each entry with
 * type 0, the counterpart of the type 1 that ExpPraiseService.parseExpJoin uses.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.caltatia.avos.avobject.AVExpComment;
import com.caltatia.data.ExpComment;
import com.caltatia.data.ExpJoin;
import com.caltatia.data.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论对象service,提供获取评论信息接口<br>
 * <p>
 * 可以提供原创教程的评论内容，
 */
public class ExpCommentService extends AVObjectService {

	/**
	 * 获取教程的评论数量
	 * 
	 * @param expObjectId
	 * @return
	 * @throws AVException
	 */
	public static int getExpCommentCount(String expObjectId) throws AVException {
		AVQuery<AVExpComment> query = AVQuery.getQuery(AVExpComment.class);
		query.whereEqualTo("expId", expObjectId);

		// count() runs synchronously and blocks the calling thread until the server answers or an
		// AVException is thrown.
		return query.count();
	}

	/**
	 * 返回教程评论数据列表
	 * 
	 * @param expId
	 * @return
	 * @throws AVException
	 */
	public static List<ExpComment> getExpCommentList(String expId)
			throws AVException {
		AVQuery<AVExpComment> query = AVQuery.getQuery(AVExpComment.class);
		query.whereEqualTo("expId", expId);
		query.include("user");
		query.orderByAscending("createdAt");
		// The network is tried first. If that fails, the last cached result is returned, so the
		// list can be stale when offline.
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVExpComment> result = query.find();
		return parseAVObjectExpComment(result);
	}

	/**
	 * 获取评论的参与人列表
	 * 
	 * @param expId
	 * @return
	 * @throws AVException
	 */
	public static List<ExpJoin> getExpCommentJoin(String expId)
			throws AVException {
		List<ExpJoin> list = new ArrayList<ExpJoin>();

		AVQuery<AVExpComment> query = AVQuery.getQuery(AVExpComment.class);
		query.whereEqualTo("expId", expId);
		query.include("user");

		// No ordering or cache policy is set here, unlike getExpCommentList.
		List<AVExpComment> result = query.find();

		for (AVExpComment avobj : result) {
			ExpJoin expJoin = parseExpJoin(avobj);
			list.add(expJoin);
		}

		return list;
	}

	public static ExpJoin parseExpJoin(AVExpComment avobj) {
		ExpJoin expJoin = new ExpJoin();

		// The join time is the record's last update, not its creation time.
		Date updatedAt = avobj.getUpdatedAt();// 获取AVObject中更新时间
		AVUser avUser = avobj.getUser();

		User user = parseAVObject(avUser);

		expJoin.setTimeAt(updatedAt);
		// 0 表示评论
		expJoin.setType(0);
		expJoin.setUser(user);

		return expJoin;
	}

}
