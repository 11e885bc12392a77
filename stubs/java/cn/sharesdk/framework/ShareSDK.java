// Stand-in for ShareSDK's entry class (cn.sharesdk.framework.ShareSDK): hands out one stand-in Platform per platform NAME.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Platforms are created on first request and kept for the life of the process, so the
 * authorization flag of a platform survives between callers (log-in, log-out, share).
 */
public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();
    private static int connTimeout;
    private static int readTimeout;

    /** Nothing to set up: the stand-in platforms need no keys, context or network. */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** Milliseconds; nothing here talks to a network, the value is only kept. */
    public static void setConnTimeout(int timeout) {
        connTimeout = timeout;
    }

    /** Milliseconds; nothing here talks to a network, the value is only kept. */
    public static void setReadTimeout(int timeout) {
        readTimeout = timeout;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** The platform registered under NAME, or null for a name no platform class here carries. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = newPlatform(name);
            if (platform != null) {
                platforms.put(name, platform);
            }
        }
        return platform;
    }

    private static Platform newPlatform(String name) {
        if (Wechat.NAME.equals(name)) {
            return new Wechat();
        } else if (WechatMoments.NAME.equals(name)) {
            return new WechatMoments();
        } else if (QQ.NAME.equals(name)) {
            return new QQ();
        } else if (QZone.NAME.equals(name)) {
            return new QZone();
        } else if (SinaWeibo.NAME.equals(name)) {
            return new SinaWeibo();
        }
        return null;
    }
}
