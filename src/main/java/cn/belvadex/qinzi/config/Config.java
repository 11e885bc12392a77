/*
 * Mutable static screen metrics; the zero defaults stay until other code assigns them.
 */
package cn.belvadex.qinzi.config;

public class Config {

    public static int displayWidth = 0;
    public static int displayHeight = 0;
    public static int densityDpi;
    public static float density = 0;

    public static int widthPixels;
    public static int heightPixels;
}
