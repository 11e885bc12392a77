package cn.belvadex.qinzi.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * Appends each segment to base as a REST path segment: base + "/" + segment, every segment
     * URL-encoded as UTF-8 (spaces as %20), so Chinese search text and quotes travel safely and the
     * server decodes them. "*" stays as it is. A null segment is written as "null", as string
     * concatenation would. Example: makeUrl("http://h/list", "0", "10") gives "http://h/list/0/10".
     */
    public static String makeUrl(String base, String... segments) {
        StringBuilder url = new StringBuilder(base);
        if (segments != null) {
            for (String segment : segments) {
                url.append("/").append(encode(String.valueOf(segment)));
            }
        }
        return url.toString();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * 金额显示：两位小数，如 12.5 显示为 "12.50"，0 显示为 "0.00"
     */
    public static String getMoneyDouble(double money) {
        return new DecimalFormat("#0.00").format(money);
    }

    /**
     * URL-encodes s as UTF-8, with spaces as %20 rather than "+", so the result can be used both in
     * a path and in a page's hash. null gives "".
     */
    public static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
