// Stand-in for ShareSDK's WeChat friends platform (cn.sharesdk.wechat.friends.Wechat).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Its stand-in account's profile is keyed as the platform's user-info answer is. */
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME, "nickname", "headimgurl", "sex", 1);
    }

    /** Shares the account of ShareSDK.getPlatform(NAME). */
    public Wechat(Context context) {
        this();
    }
}
