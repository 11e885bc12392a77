/*
 * Loads paster records of one type from the AVOS cloud store, sorted by their "order" field, and
 * converts each to a Paster through the parseAVObject inherited from AVObjectService.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVPaster;
import com.caltatia.data.Paster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PasterService extends AVObjectService {

    public static List<Paster> getPasterList(String type) throws AVException {
        List<Paster> list = new ArrayList<Paster>();

        AVQuery<AVPaster> query = AVQuery.getQuery(AVPaster.class);
        // Tries the network first and falls back to the local query cache when the request fails.
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        query.whereEqualTo(AVPaster.TYPE, type);
        query.orderByAscending("order");

        List<AVPaster> avPasterList = query.find();
        Iterator<AVPaster> iterator = avPasterList.iterator();
        while (iterator.hasNext()) {
            AVPaster avPaster = iterator.next();
            Paster p = parseAVObject(avPaster);
            list.add(p);
        }
        return list;
    }

}
