/*
 * Fetches one raw AVExpert record by objectId in a synchronous call, with no cache policy set.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVExpert;

/**
 * 专家对象 Service，提供专家对象查询接口<br>
 * 
 */
public class ExpertService extends AVObjectService {

	/**
	 * 返回专家原生的数据对象
	 * 
	 * @param objectId
	 * @return
	 * @throws AVException
	 */
	public static AVExpert getAVExpert(String objectId) throws AVException {
		AVQuery<AVExpert> query = AVQuery.getQuery(AVExpert.class);
		query.whereEqualTo("objectId", objectId);

		// getFirst returns null when no expert has this objectId.
		AVExpert expert = query.getFirst();

		return expert;
	}
	
}
