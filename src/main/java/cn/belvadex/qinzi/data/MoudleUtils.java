/*
 * Holds three shared public string constants, KEY, DOMAIN and UPTOKEN, for model code.
 */
package cn.belvadex.qinzi.data;

/**
 * desc: 模型通用工具
 */
public class MoudleUtils {

    public static final String KEY = "key";
    public static final String DOMAIN = "domain";
    public static final String UPTOKEN = "uptoken";

}
