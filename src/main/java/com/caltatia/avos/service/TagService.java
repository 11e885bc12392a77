/*
 * Reads tags from the AVOS cloud store in three ways: every tag converted to a Tag, the AVTag rows
 * that match a list of Tag ids, or the single AVTag for one Tag. The list variants use
 * NETWORK_ELSE_CACHE, while the single lookup uses CACHE_THEN_NETWORK.
 */
package com.caltatia.avos.service;

import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVTag;
import com.caltatia.data.Tag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TagService extends AVObjectService {

    public static List<Tag> getTagList() throws AVException {
        List<Tag> tagList = new ArrayList<Tag>();

        AVQuery<AVTag> query = AVQuery.getQuery(AVTag.class);
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);

        List<AVTag> avtagList = query.find();
        Iterator<AVTag> iterator = avtagList.iterator();
        while (iterator.hasNext()) {
            AVTag avTag = iterator.next();
            Tag paster = parseAVObject(avTag);
            tagList.add(paster);
        }

        return tagList;
    }

    public static List<AVTag> getTagList(List<Tag> tags) throws AVException {
        // A null or empty list returns a new empty list without querying.
        if (tags != null && tags.size() > 0) {
            List<String> strings = new ArrayList<String>();
            for (int i = 0; i < tags.size(); i++) {
                Tag tag = tags.get(i);
                // Null tags and tags with an empty id are dropped; for tags with ids "a1", "" and
                // "b2", the query matches "a1" and "b2".
                if (tag != null && !TextUtils.isEmpty(tag.getObjectId())) {
                    strings.add(tag.getObjectId());
                }
            }
            AVQuery<AVTag> query = AVQuery.getQuery(AVTag.class);
            query.whereContainedIn("objectId", strings);
            query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
            return query.find();
        } else {
            return new ArrayList<AVTag>();
        }
    }

    public static AVTag getAVTag(Tag tag) throws AVException {
        AVQuery<AVTag> query = AVQuery.getQuery(AVTag.class);
        // The tag must not be null, since its id is read here.
        query.whereEqualTo("objectId", tag.getObjectId());
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);
        return query.getFirst();
    }
}
