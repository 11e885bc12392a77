/*
 * Holds the server URLs and the distinct request codes 0x65–0x67 that tag goods-details, attention
 * and purchase requests.
 */
package cn.belvadex.qinzi.net;

/**
 * 网络请求
 *
 */

public class HttpConstants {

    public static final String URL_SERVER = "http://www.baidu.com";
    public static final String URL_ATTENTION = "http://www.baidu.com";


    public static final String URL_GOODSDETAILSA = URL_SERVER;


    public static final int REQUEST_CODE_GOODSDETAILS = 0x65;
    public static final int REQUEST_CODE_ATTENTION = 0x66;
    public static final int REQUEST_CODE_GOODSBUY = 0x67;

}
