package com.caltatia.view.fragment.bbs.message2.entity;

import java.util.List;

/***
 * 自定义分享类型 商家
 */
public class ShopEntity extends BaseMessageEntity2{

    /*店名*/
    public String shopName;

    /*地址*/
    public String shopAddress;

    /*描述*/
    public String shopDesc ;

    /*分数*/
    public String shopLevel;

    /*评分*/
    public String shopScore ;

    /*类型*/
    public List<String> shopCategory;

    /*头像*/
    public String shopAvatar ;

    /* id*/
    public String shopId;

}
