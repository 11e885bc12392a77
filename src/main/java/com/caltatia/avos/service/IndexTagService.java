/*
 * Loads the home page's tag entries and converts each into an IndexTag, and fetches one raw
 * AVIndexTag by objectId. Both queries try the network first and fall back to cached results, so
 * an offline caller may see the last successful response. The tag list has no sort or filter, and
 * the class does not extend AVObjectService.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVQuery;
import com.caltatia.avos.avobject.AVIndexTag;
import com.caltatia.data.IndexTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页的标签获取
 */
public class IndexTagService {

    /**
     * 得到首页的标签列表
     */
    public static List<IndexTag> getIndexTagList() throws AVException{
        List<IndexTag> list = new ArrayList<IndexTag>();
        
        AVQuery<AVIndexTag> query = AVQuery.getQuery(AVIndexTag.class);

        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);//这个是生命周期策略主要用来控制，使用网络还是缓存，还是优先使用网络，再使用缓存等等
        
        List<AVIndexTag> data = query.find();//传入一个查询结果返回的数据列表
        
        for(AVIndexTag avobj : data) {
            
            IndexTag indexTag = parseAvObject(avobj);//调用parseAvObject方法生成IndexTag对象
            
            list.add(indexTag);//把IndexTag对象添加到list
            
        }
        
        return list;
    }
    
    /**
     * 得到首页的标签对象
     * @param objectId
     */
    public static AVIndexTag getAVIndexTag(String objectId) throws AVException {
        AVQuery<AVIndexTag> query = AVQuery.getQuery(AVIndexTag.class);
        // Looks up by objectId, the same value that parseAvObject copies into IndexTag. An
        // IndexTag's objectId can therefore be passed here to reach its raw record.
        query.whereEqualTo("objectId", objectId);

        query.setCachePolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);//这个是生命周期策略主要用来控制，使用网络还是缓存，还是优先使用网络，再使用缓存等等
        
        // getFirst returns null when no tag has this objectId.
        AVIndexTag avobj = query.getFirst();
        
        return avobj;
    }
    
    /**
     * avobj转換
     */
    private static IndexTag parseAvObject(AVIndexTag avobj) {
        // Each field is copied one to one. Nothing is derived or checked, so null values from the
        // record pass through as they are.
        IndexTag indexTag=new IndexTag();
        
        String objectId=avobj.getObjectId();
        String content=avobj.getContent();
        String content1=avobj.getContent1();
        String tagId=avobj.getTagId();
        String url=avobj.getUrl();
        //生成对象
        indexTag.setObjectId(objectId);
        indexTag.setContent(content);
        indexTag.setContent1(content1);
        indexTag.setTagId(tagId);
        indexTag.setUrl(url);
        return indexTag;
    }
}
