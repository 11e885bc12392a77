/*
 * Static logging entry point with a fixed tag; callers pass messages to i.
 */
package cn.belvadex.qinzi.utils;

public class LogManager {
    private static final String TAG = "Babaytest";

    public static void i(String msg) {
    }
}
