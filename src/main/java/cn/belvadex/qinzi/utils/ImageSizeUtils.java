package cn.belvadex.qinzi.utils;

import android.text.TextUtils;

/**
 * 图片尺寸：向图片服务器请求指定大小的缩略图
 */
public class ImageSizeUtils {

    /**
     * Asks the image host for a w x h thumbnail (sizes in the 750-wide design pixels the callers
     * use) by appending the Qiniu processing suffix "?imageView2/1/w/<w>/h/<h>", which scales and
     * crops to exactly that size. An empty url gives "" (never null, since callers pass the result
     * to Uri.parse). Urls that are not http(s), or that already carry a query, are returned as they
     * are.
     */
    public static String getImageUrl(String url, int w, int h) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!(url.startsWith("http://") || url.startsWith("https://")) || url.contains("?")
                || w <= 0 || h <= 0) {
            return url;
        }
        return url + "?imageView2/1/w/" + w + "/h/" + h;
    }

    /**
     * Same as the three-argument form with both sizes multiplied by ratio, e.g. 710 x 400 with
     * 1.45f asks for 1029 x 580.
     */
    public static String getImageUrl(String url, int w, int h, float ratio) {
        return getImageUrl(url, (int) (w * ratio), (int) (h * ratio));
    }
}
