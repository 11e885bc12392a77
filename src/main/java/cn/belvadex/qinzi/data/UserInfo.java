package cn.belvadex.qinzi.data;

/**
 * 注册用户信息: the argument of OnLoginListener.onSignUp. No caller reads or writes a field.
 */
public class UserInfo {
}
