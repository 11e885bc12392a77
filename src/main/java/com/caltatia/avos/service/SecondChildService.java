/*
 * Pages through the second-level child rows linked to one index tag, newest first and ten at a
 * time, and returns the experience each row points to, converted through the inherited
 * parseAVObject. A private helper copies an AVIndexTag's id, tag id, URL and two content fields
 * into a plain IndexTag.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVIndexTag;
import com.caltatia.avos.avobject.AVSecondChild;
import com.caltatia.data.Experience;
import com.caltatia.data.IndexTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecondChildService extends AVObjectService {

	public static List<Experience> getSecondIndexTagExp(int skip,
			AVIndexTag avTag) throws AVException {

		List<Experience> expList = new ArrayList<Experience>();

		AVQuery<AVSecondChild> query = AVQuery.getQuery(AVSecondChild.class);
		query.whereEqualTo("indexTag", avTag);
		// Both includes load the experience and its user in the same response, so the conversion
		// below can read them without further fetches.
		query.include("exp");
		query.include("exp.user");
		query.orderByDescending(AVSecondChild.CREATEDAT);
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
		query.limit(10);
		// Example: skip 20 returns rows 21 to 30 in this order.
		query.setSkip(skip);
		List<AVSecondChild> avexpList = query.find();
		Iterator<AVSecondChild> iterator = avexpList.iterator();
		while (iterator.hasNext()) {
			AVSecondChild avobj = iterator.next();

			Experience exp = parseAVObject(avobj.getExp());
			expList.add(exp);
		}

		return expList;
	}

	private static IndexTag parseAVObject(AVIndexTag avobj) {
		IndexTag indexTag = new IndexTag();
		String objectId = avobj.getObjectId();
		String tagId = avobj.getTagId();
		String url = avobj.getUrl();
		String content = avobj.getContent();
		String content1 = avobj.getContent1();
		
		indexTag.setObjectId(objectId);
		indexTag.setTagId(tagId);
		indexTag.setUrl(url);
		indexTag.setContent(content);
		indexTag.setContent1(content1);
		return indexTag;
	}

}
