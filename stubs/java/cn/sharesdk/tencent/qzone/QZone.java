// Stand-in for ShareSDK's QQ Zone platform (cn.sharesdk.tencent.qzone.QZone).
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

/** Its stand-in account's profile is keyed as the platform's user-info answer is. */
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME, "nickname", "figureurl_qq_2", "gender", "男");
    }
}
