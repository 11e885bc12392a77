/*
 * Turns a count of minutes into readable text built from string resources; calculate adds the
 * about text as a prefix and calculatede leaves it off.
 */
package com.caltatia.amap.util;

import android.content.Context;

public class TimeUtil {
    public static String calculate(Context context, int time) {
        String results = "";
        // Counts of 60 or more split into hours and minutes, so 125 gives 2, the hour text, 5,
        // then the minute text, and 120 drops the minute part. Negative counts fall through to the
        // plain minutes branch.
        if (time / 60 >= 1) {
            if (time % 60 == 0) {
                results = context.getResources().getString(R.string.about_text) + time / 60
                        + context.getResources().getString(R.string.hour_text);
            } else {
                results = context.getResources().getString(R.string.about_text) + time / 60
                        + context.getResources().getString(R.string.hour_text)
                        + time % 60 + context.getResources().getString(R.string.minute_text);
            }
        } else {
            results = context.getResources().getString(R.string.about_text) + time + context.getResources().getString(R.string.minute_text);
        }
        return results;
    }

    public static String calculatede(Context context, int time) {
        String results = "";
        // Uses the same split as calculate without the prefix; for example, 45 gives 45 followed
        // by the minute text.
        if (time / 60 >= 1) {
            if (time % 60 == 0) {
                results = time / 60 + context.getResources().getString(R.string.hour_text);
            } else {
                results = time / 60 + context.getResources().getString(R.string.hour_text)
                        + time % 60 + context.getResources().getString(R.string.minute_text);
            }
        } else {
            results = time + context.getResources().getString(R.string.minute_text);
        }
        return results;
    }
}
