/*
 * Goods and service share type, built directly on the base message fields. Only the title and
 * content start as empty strings; the id, price and tags stay null until set.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

import java.util.List;

/***
 * 自定义分享类型 商品服务
 */
public class GoodsServiceEntity extends BaseMessageEntity2{

    /*id*/
    public String serviceId;

    /*标题*/
    public String postTitle ;

    /*描述*/
    public String postContent ;

    /*价格*/
    public String price ;

    /*标签*/
    public List<String> postTypes ;

    public GoodsServiceEntity(){
        postTitle = "";
        postContent = "";
    }
}
