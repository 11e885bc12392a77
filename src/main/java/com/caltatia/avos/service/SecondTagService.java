/*
 * Reads the second-level tag rows either as full IndexXQList entries or as a bare list of their
 * tags. getIndexXQList fetches each row's tag, three experiences and their users. The private
 * parseAVObject then converts them with the inherited overloads and copies the row count into the
 * tag count. getIndexXQAVTagList fetches only the tag pointer, sorted by "order", and returns the
 * raw AVTag objects without converting them.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVSecondTag;
import com.caltatia.avos.avobject.AVTag;
import com.caltatia.data.Experience;
import com.caltatia.data.IndexXQList;
import com.caltatia.data.Tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SecondTagService extends AVObjectService {

	@Deprecated
	public static List<IndexXQList> getIndexXQList() throws AVException {

		List<IndexXQList> indexList = new ArrayList<IndexXQList>();

		// No sort order is set here, so rows come back in whatever order the server chooses.
		AVQuery<AVSecondTag> query = AVQuery.getQuery(AVSecondTag.class);
		query.include("tag");
		query.include("exp1");
		query.include("exp1.user");
		query.include("exp2");
		query.include("exp2.user");
		query.include("exp3");
		query.include("exp3.user");
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVSecondTag> avIndexList = query.find();
		Iterator<AVSecondTag> iterator = avIndexList.iterator();
		while (iterator.hasNext()) {
			AVSecondTag index = iterator.next();
			IndexXQList indexXQList = parseAVObject(index);
			indexList.add(indexXQList);
		}
		return indexList;
	}

	public static List<AVTag> getIndexXQAVTagList() throws AVException {
		List<AVTag> tagList = new ArrayList<AVTag>();

		AVQuery<AVSecondTag> query = AVQuery.getQuery(AVSecondTag.class);
		query.include("tag");
		query.orderByAscending("order");
		query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

		List<AVSecondTag> tags = query.find();
		Iterator<AVSecondTag> iterator = tags.iterator();
		while (iterator.hasNext()) {
			AVSecondTag tag = iterator.next();
			AVTag avtag = tag.getTag();
			// Rows with no tag pointer are skipped, so the result can be shorter than the row
			// count; three rows with one empty pointer give two tags.
			if (avtag != null) {
				tagList.add(avtag);
			}

		}
		return tagList;

	}

	private static IndexXQList parseAVObject(AVSecondTag avobj)
			throws AVException {
		IndexXQList indexXQList = new IndexXQList();
		int count = avobj.getCount();
		Tag tag = parseAVObject(avobj.getTag());
		Experience exp1 = parseAVObject(avobj.getExp1());
		Experience exp2 = parseAVObject(avobj.getExp2());
		Experience exp3 = parseAVObject(avobj.getExp3());

		indexXQList.setTag(tag);
		indexXQList.setExp1(exp1);
		indexXQList.setExp2(exp2);
		indexXQList.setExp3(exp3);
		indexXQList.setTagCount(count);
		return indexXQList;
	}

}
