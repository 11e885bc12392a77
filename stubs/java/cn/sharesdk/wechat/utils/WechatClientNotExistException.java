// Stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): WeChat's app is missing; the stand-in never throws it.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {
}
