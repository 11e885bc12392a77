// Stand-in for ShareSDK's QQ platform (cn.sharesdk.tencent.qq.QQ).
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/** Its stand-in account's profile is keyed as the platform's user-info answer is. */
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME, "nickname", "figureurl_qq_2", "gender", "男");
    }

    /** Shares the account of ShareSDK.getPlatform(NAME). */
    public QQ(Context context) {
        this();
    }
}
