package cn.belvadex.qinzi.data;

import java.util.HashMap;

/**
 * 附件说明：登录监听接口
 */

public interface OnLoginListener {
	/**登录结果 */
	boolean onSignin(String errmsg, HashMap<String, Object> hashMap);
	/**注册结果*/
	boolean onSignUp(UserInfo userInfo);
}
