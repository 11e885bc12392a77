// Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo.SinaWeibo).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Its stand-in account's profile is keyed as the platform's user-info answer is. */
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME, "name", "avatar_large", "gender", "m");
    }

    /** Shares the account of ShareSDK.getPlatform(NAME). */
    public SinaWeibo(Context context) {
        this();
    }
}
