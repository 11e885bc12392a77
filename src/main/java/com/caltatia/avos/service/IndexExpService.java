/*
 * Pages through the home-page tutorial list five entries at a time, in ascending order field. Each
 * linked Experience and its author are fetched in the same query. parseAVObject then flattens each
 * AVIndexExp into an IndexExp that wraps a new Experience. That Experience is built from the
 * linked record's fields and from the author converted by the inherited parseAVObject.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.caltatia.avos.avobject.AVExperience;
import com.caltatia.avos.avobject.AVIndexExp;
import com.caltatia.data.Experience;
import com.caltatia.data.IndexExp;
import com.caltatia.data.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 首页的教程
 */
public class IndexExpService extends AVObjectService {

    /**
     * 得到首页的教程列表
     * @param skipCount
     */
	public static List<IndexExp> getIndexExpList(int skipCount) throws Exception {
		List<IndexExp> list = new ArrayList<IndexExp>();

		AVQuery<AVIndexExp> query = AVQuery
				.getQuery(AVIndexExp.class);
		//首先获取Experience对象
		//然后获取Experience中的User对象
		query.include("experience");// 通過指定名稱，一次性获取關聯的數據
		// This nested include loads the author of each experience, so the user has its fields and
		// not just an id.
		query.include("experience.user");
		
		query.addAscendingOrder("order");//按照order升序
		query.setLimit(5);
		// With a page size of 5, skipCount 5 returns the 6th to 10th entries by order.
		query.setSkip(skipCount);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);// 先使用网络，失败再用缓存

		List<AVIndexExp> data = query.find();

		for (AVIndexExp avobj : data) {

			IndexExp indexExp = parseAVObject(avobj);

			list.add(indexExp);
		}

		return list;
	}

	private static IndexExp parseAVObject(AVIndexExp avobj) throws Exception {
		IndexExp indexExp = new IndexExp();

		Experience exp = new Experience();

		AVExperience experience = avobj.getExperience();
		
		// The Experience takes the linked experience's objectId, not the index record's objectId.
		String objId = experience.getObjectId();
		String content = experience.getContent();
		String imgUrl = experience.getImgUrl();
		int readCount = experience.getReadCount();
		int joinCount = experience.getJoinCount();
		String contentColor = experience.getContentColor();

		// These timestamps come from the index record itself, not from the linked experience.
		Date createAt = avobj.getCreatedAt();// 创建日期
		Date updateAt = avobj.getUpdatedAt();// 最后修改日期
		
		AVUser user = experience.getUser();// 发表人
		User exp_user = parseAVObject(user);

		exp.setUser(exp_user);
		exp.setObjectId(objId);
		exp.setContent(content);
		exp.setImgUrl(imgUrl);
		exp.setReadCount(readCount);
		exp.setJoinCount(joinCount);
		exp.setContentColor(contentColor);
		
		exp.setCreateAt(createAt);
		exp.setUpdateAt(updateAt);

		indexExp.setExp(exp);

		return indexExp;
	}
}
