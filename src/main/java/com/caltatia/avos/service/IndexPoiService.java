/*
 * Lists the home page's featured POI entries sorted by their order field and converts each into an
 * IndexPOI. It also looks up the raw AVIndexPOI for a given IndexPOI through its poiId. The class
 * does not extend AVObjectService and does its own conversion.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVIndexPOI;
import com.caltatia.data.IndexPOI;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的热门Poi获取
 */
public class IndexPoiService {
	
	 /**
     * 获取首页热门领域列表
     */
	public static List<IndexPOI> getIndexPOIList() throws AVException {
		List<IndexPOI> list = new ArrayList<IndexPOI>();

		AVQuery<AVIndexPOI> query = AVQuery.getQuery(AVIndexPOI.class);
		query.orderByAscending("order");
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);// 这个是生命周期策略主要用来控制，使用网络还是缓存，还是优先使用网络，再使用缓存等等

		List<AVIndexPOI> data = query.find();// 传入一个查询结果返回的数据列表

		for (AVIndexPOI avobj : data) {

			IndexPOI indexPOI = parseAvObject(avobj);// 调用parseAvObject方法生成IndexPOI对象

			list.add(indexPOI);
		}

		return list;
	}

	/**
	 * 获取首页热门领域对象
	 */
	public static AVIndexPOI getAVIndexPOI(IndexPOI poi) throws AVException {
		AVQuery<AVIndexPOI> query = AVQuery.getQuery(AVIndexPOI.class);
		// Matches on poiId and returns the first match, or null if none matches.
		query.whereEqualTo("poiId", poi.getPoiId());
		AVIndexPOI avIndexPoi = query.getFirst();
		
		return avIndexPoi;
	}

	/**
	 * avobj转換
	 */
	private static IndexPOI parseAvObject(AVIndexPOI avobj) {
		
		// The objectId is not copied, so an IndexPOI leads back to its record only through poiId
		// and getAVIndexPOI.
		IndexPOI indexPOI = new IndexPOI();

		String content = avobj.getContent();
		int count = avobj.getCount();
		String url = avobj.getUrl();
		String poiId = avobj.getPoiId();
		// 生成对象

		indexPOI.setContent(content);
		indexPOI.setCount(count);
		indexPOI.setUrl(url);
		indexPOI.setPoiId(poiId);
		
		return indexPOI;
	}
}
