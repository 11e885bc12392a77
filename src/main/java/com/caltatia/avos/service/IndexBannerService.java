/*
 * Loads every home-page banner record, with no filter or sort, and copies each into an IndexBanner
 * for display. The network is tried first and the cache is used if that fails, so an offline call
 * may return the last fetched banners.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVIndexBanner;
import com.caltatia.data.IndexBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的大图
 */
public class IndexBannerService extends AVObjectService {

    /**
     * 得到首页的大图
     */
	public static List<IndexBanner> getIndexBannerList() throws AVException {
		List<IndexBanner> list = new ArrayList<IndexBanner>();

		AVQuery<AVIndexBanner> query = AVQuery
				.getQuery(AVIndexBanner.class);

		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);// 先使用网络，失败再用缓存

		List<AVIndexBanner> data = query.find();// 直接在此获取 首页大图data

		for (AVIndexBanner avobj : data) {

			// Conversion keeps the order in which the query returned the records.
			IndexBanner indexBanner = parseAvObject(avobj);// 调用parseAvObject方法生成IndexBanner对象

			list.add(indexBanner);
		}

		return list;
	}

	/**
	 * avobj转換
	 */
	private static IndexBanner parseAvObject(AVIndexBanner avobj) {
		// The type and objId values are copied unchanged. This class never interprets them, so
		// their meaning is left to the code that reads IndexBanner.
		IndexBanner indexBanner = new IndexBanner();

		String objectId = avobj.getObjectId();
		String objId = avobj.getObjId();
		int type = avobj.getType();
		String url = avobj.getUrl();
		String content = avobj.getContent();

		// 生成对象
		indexBanner.setObjectId(objectId);
		indexBanner.setObjId(objId);
		indexBanner.setType(type);
		indexBanner.setUrl(url);
		indexBanner.setContent(content);
		return indexBanner;
	}
}
