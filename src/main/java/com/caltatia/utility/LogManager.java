/*
 * Every message passed to i is dropped, so nothing is written.
 */
package com.caltatia.utility;

public class LogManager {
    private static final String TAG = "Babaytest";

    public static void i(String msg) {
    }
}
