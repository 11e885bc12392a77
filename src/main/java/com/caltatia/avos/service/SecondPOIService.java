/*
 * Reads every second-level POI row, ordered by its "order" field, and turns each into a POIExpList
 * that holds one converted Poi, three converted experiences and a count. The public query fetches
 * the pointed-to POI, the experiences and their users in one response, and the private overload
 * builds the result from them with the inherited parseAVObject conversions.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVSecondPOI;
import com.caltatia.data.Experience;
import com.caltatia.data.POIExpList;
import com.caltatia.data.Poi;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecondPOIService extends AVObjectService {

	public static List<POIExpList> getPOIExpList() throws AVException {
		List<POIExpList> list = new ArrayList<POIExpList>();

		AVQuery<AVSecondPOI> query = AVQuery.getQuery(AVSecondPOI.class);
		query.include("poi");
		query.include("exp1");
		query.include("exp2");
		query.include("exp3");
		// The dotted paths also load the user behind each experience, so the experience conversion
		// can read it without another fetch.
		query.include("exp1.user");
		query.include("exp2.user");
		query.include("exp3.user");
		query.addAscendingOrder("order");
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVSecondPOI> avPOIExpList = query.find();
		Iterator<AVSecondPOI> iterator = avPOIExpList.iterator();
		while (iterator.hasNext()) {
			AVSecondPOI avobj = iterator.next();
			POIExpList poiexp = parseAVObject(avobj);
			list.add(poiexp);
		}
		return list;
	}

	private static POIExpList parseAVObject(AVSecondPOI avobj)
			throws AVException {
		POIExpList poiexp = new POIExpList();
		int count = avobj.getCount();
		Poi poi = parseAVObject(avobj.getPOI());
		Experience exp1 = parseAVObject(avobj.getExp1());
		Experience exp2 = parseAVObject(avobj.getExp2());
		Experience exp3 = parseAVObject(avobj.getExp3());

		poiexp.setPOI(poi);
		poiexp.setExp1(exp1);
		poiexp.setExp2(exp2);
		poiexp.setExp3(exp3);
		poiexp.setCount(count);
		return poiexp;
	}

}
