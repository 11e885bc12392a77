package cn.belvadex.qinzi.utils;

/**
 * 正则校验
 */
public class regex_pattern {

    /**
     * 手机号: eleven digits starting with 1, the same rule LoginActivity applies before sending the
     * SMS code. null gives false.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[0-9]{10}");
    }
}
