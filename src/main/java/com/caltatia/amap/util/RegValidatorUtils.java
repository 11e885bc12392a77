package com.caltatia.amap.util;

import java.math.BigDecimal;

public class RegValidatorUtils {

    /**
     * The value with one decimal, rounded half up: 1.25 gives "1.3", 2 gives "2.0".
     */
    public static String subPointOne(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * Drops the zeros after the decimal point, and the point with them: "2.0" gives "2", "1.50"
     * gives "1.5". A number without a point is returned as it is.
     */
    public static String subZeroAndDot(String number) {
        if (number.indexOf('.') > 0) {
            number = number.replaceAll("0+$", "");
            number = number.replaceAll("\\.$", "");
        }
        return number;
    }
}
