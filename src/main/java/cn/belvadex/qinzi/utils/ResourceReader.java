package cn.belvadex.qinzi.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * 读取资源
 */
public class ResourceReader {

    /**
     * The colour value of a colour resource, in the context's theme.
     */
    public static int readColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
