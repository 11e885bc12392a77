/*
 * Topic-set share type. It adds nothing to the common share post fields.
 */
package com.caltatia.view.fragment.bbs.message2.entity;

/***
 * 自定义分享类型 话题集
 */
public class FAQEntity extends ShareCommonEntity2{

    public FAQEntity(){
    }
}
