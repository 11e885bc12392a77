/*
 * Reads POI records by objectId. getPOIUid fetches only the uid field, and getPOI loads the full
 * record and converts it through the inherited parseAVObject into a Poi.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVPOI;
import com.caltatia.data.Poi;

import java.util.ArrayList;
import java.util.List;

/**
 * POI表查询service, 提供AVPOI一些查询接口
 */
public class POIService extends AVObjectService  {

	/**
	 * 获得某个poiId对应的POIUid，即可以查询POI名词属性
	 * @param poiId
	 * @return
	 * @throws AVException
	 */
	public static String getPOIUid(String poiId) throws AVException {
		List<String> keys = new ArrayList<String>();
		
		AVQuery<AVPOI> query = AVQuery.getQuery(AVPOI.class);

		keys.add("uid");
		// selectKeys limits the response to uid, so the returned object carries only that field.
		query.selectKeys(keys);

		query.whereEqualTo("objectId", poiId);

		String uid = query.getFirst().getString("uid");

		return uid;
	}

	/**
	 * 获取POI对象，可以作为UI层直接使用
	 * 
	 * @param poiId
	 * @return
	 * @throws AVException
	 */
	public static Poi getPOI(String poiId) throws AVException {
		AVQuery<AVPOI> query = AVQuery.getQuery(AVPOI.class);
		// get looks up the record by objectId in one synchronous call, without any cache policy.
		AVPOI avPoi = query.get(poiId);

		Poi poi = parseAVObject(avPoi);

		return poi;
	}
}
