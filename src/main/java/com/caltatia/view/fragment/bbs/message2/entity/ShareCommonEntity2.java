/*
 * Common post fields shared by the activity, topic-set, circle and second-hand share types, added
 * on top of the base message fields.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

import java.util.List;

/***
 * 自定义分享类型通用类
 */
public class ShareCommonEntity2 extends BaseMessageEntity2{

    /*id*/
    public String postId ;

    /*创建时间*/
    public String postTime;

    /*标题*/
    public String postTitle ;

    /*描述*/
    public String postContent ;

    /*图片*/
    public List<String> postImages;

    /*标签*/
    public List<String> postTypes;

    /*用户信息*/
    public UserInfoEntity postUserInfo;

    /**
     * Only the four strings start empty. The two lists and postUserInfo stay null.
     */
    public ShareCommonEntity2(){
        postId = "";
        postTime = "";
        postTitle = "";
        postContent = "";

    }

}
