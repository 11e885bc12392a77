/*
 * Builds ShareEntity objects for sharing a link. The one-argument form fills in a fixed title and
 * a promotional text, while the three-argument form copies the caller's title, text and link as
 * given. Neither form sets an image.
 */
package com.caltatia.utility.share;

/**
 * 分享实体工厂类
 */
public class ShareEntityFactory {

	/**
	 * 默认的分享内容
	 * @param targetUrl 目标地址
	 */
    public static ShareEntity getDefaultShareEntity(String targetUrl)
    {
    	// 分享实体
        ShareEntity entity = new ShareEntity();
        
        // 分享属性
        String downloadLink = "（妈妈生活圈下载链接：" + targetUrl +"）";
        entity.title = "妈妈生活圈";
        // The link goes into the text as well as into shareUrl, in parentheses at its end.
        entity.content = "我加入了百万妈妈口碑经验分享平台妈妈生活圈！快来吧！" 
        							+ downloadLink;
        entity.shareUrl = targetUrl;
        return entity;
    }
    
    /**
     * @param content 分享内容
     * @param targetUrl 目标地址
     */
    public static ShareEntity getDefaultShareEntity(String title,String content,String targetUrl)
    {
    	// 分享实体
        ShareEntity entity = new ShareEntity();
        //分享属性
        entity.title = title;
        entity.content = content;
        entity.shareUrl = targetUrl;
        return entity;
    }
}
