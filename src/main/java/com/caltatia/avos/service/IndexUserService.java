/*
 * Loads the home page's recommended users in ascending order field, including each linked user
 * record. Each user is converted through the inherited parseAVObject and wrapped in an IndexUser.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVIndexUser;
import com.caltatia.data.IndexUser;
import com.caltatia.data.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的推荐用户获取
 */
public class IndexUserService extends AVObjectService {
        
    /**
     * 获取首页推荐用户列表
     * @throws Exception 
     */
    public static List<IndexUser> getIndexUserList() throws Exception {
        List<IndexUser> list = new ArrayList<IndexUser>();
        
        AVQuery<AVIndexUser> query = AVQuery.getQuery(AVIndexUser.class);
        // Including user makes the pointer arrive with its fields, so the conversion has data
        // beyond the id.
        query.include("user");
        query.orderByAscending("order");
        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        
        List<AVIndexUser> data = query.find();
        
        for(AVIndexUser avobj : data) {        
            // An exception thrown while converting any one entry stops the method, and no list is
            // returned.
            IndexUser indexUser = parseAvObject(avobj);        
            list.add(indexUser);
        }
        return list;
    }
    
    /**
     * avobj转換
     * @throws Exception 
     */
    private static IndexUser parseAvObject(AVIndexUser avobj) throws Exception {
        IndexUser indexUser = new IndexUser();
        
        User user = parseAVObject(avobj.getUser());
        indexUser.setUser(user);
        return indexUser;
    }
}
