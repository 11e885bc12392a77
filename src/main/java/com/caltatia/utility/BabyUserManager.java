/*
 * Stores the logged-in baby user's data as static helpers over the private "babyuser"
 * SharedPreferences file, writing each change with a synchronous commit. saveUser writes one key
 * per BabyUser field and getUser reads those keys back into a new BabyUser, filling in "" or 0
 * when a key is missing. isLogin and getUserID depend only on the objectId key, so clearID logs
 * the user out while the rest of the profile stays. The phone, push token, session token and raw
 * JSON-style info are kept under separate keys next to the profile.
 */
package com.caltatia.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.caltatia.domain.BabyUser;

/**
 * 宝宝用户管理
 */
public class BabyUserManager {

    /**
     * 设置登录用户信息
     */
    public static void setUserInfo(Context context, String userInfor) {

        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // The raw string is stored under "userinfo" only; it is separate from the per-field keys
        // that saveUser and getUser use.
        sp.edit().putString("userinfo", userInfor).commit();
    }
    /**
     * 获取登录用户信息
     */
    public static String getUserInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // When nothing has been stored, the result is "{}" rather than empty, so callers always
        // get text shaped like an empty object.
        return sp.getString("userinfo", "{}");
    }
    /**
     * 保存用户信息
     */
    public static void saveUser(Context context, BabyUser user) {
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Every profile field is written in one commit. The value stored under "DUTEDATA" comes
        // from getBabyWillBirthday, and getUser reads it back from the same key.
        sp.edit()

                .putString("address", user.getAddress())
                .putString("backgroundUrl", user.getBackgroundUrl())
                .putString("createdAt", user.getCreatedAt())
                .putInt("gender", user.getGender())
                .putString("iconUrl", user.getIconUrl())
                .putString("manager", user.getManager())
                .putString("membership", user.getMembership())
                .putString("mobilePhoneNumber", user.getMobilePhoneNumber())
                .putString("objectId", user.getObjectId())
                .putInt("stage", user.getStage())
                .putInt("type", user.getType())
                .putString("updatedAt", user.getUpdatedAt())
                .putString("userBirthday", user.getUserBirthday())
                .putString("userIntroduction", user.getUserIntroduction())
                .putString("username", user.getUsername())
                .putInt("level", user.getLevel())
                .putInt("userFans", user.getUserFans())
                .putInt("userFollowers", user.getUserFollowers())
                .putString("babyBirthday", user.getBabyBirthday())
                .putInt("babyGender", user.getBabyGender())
                .putString("site", user.getSite())
                .putString("age", user.getAge())
                .putString("DUTEDATA", user.getBabyWillBirthday())
                .putString("orderStatistics", user.getOrderStatistics())
                .putString("voucherStatistics", user.getVoucherStatistics())
                .commit();

        // The token and secret key are written only when the new token is neither null nor empty;
        // otherwise the token already stored is kept, so saving a profile without a token does not
        // log the user out.
        if (!(user.getSessionToken() == null || "".equals(user.getSessionToken()))) {
        
            sp.edit().putString("sessionToken", user.getSessionToken()).putString("secretKey", user.getSecretKey())
                    .commit();
        }

    }

    /**
     * 获取用户
     */
    public static BabyUser getUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);

        // On an empty preferences file this returns a BabyUser with every string set to "" and
        // every number set to 0, never null.
        BabyUser user = new BabyUser();
        // 地址
        user.setAddress(sp.getString("address", ""));// 地址
        user.setBackgroundUrl(sp.getString("backgroundUrl", ""));
        user.setCreatedAt(sp.getString("createdAt", ""));
        user.setGender(sp.getInt("gender", 0));
        user.setIconUrl(sp.getString("iconUrl", ""));
        user.setManager(sp.getString("manager", ""));
        user.setMembership(sp.getString("membership", ""));
        user.setMobilePhoneNumber(sp.getString("mobilePhoneNumber", ""));
        user.setObjectId(sp.getString("objectId", ""));
        // Read from the same file even though saveUser writes them in a separate, conditional
        // commit; if they were never saved they come back as "".
        user.setSecretKey(sp.getString("secretKey", ""));
        user.setSessionToken(sp.getString("sessionToken", ""));
        user.setStage(sp.getInt("stage", 0));
        user.setType(sp.getInt("type", 0));
        user.setUpdatedAt(sp.getString("updatedAt", ""));
        user.setUserBirthday(sp.getString("userBirthday", ""));
        user.setUserIntroduction(sp.getString("userIntroduction", ""));
        user.setUsername(sp.getString("username", ""));

        // 用户等级
        user.setLevel(sp.getInt("level", 0));
        user.setUserFans(sp.getInt("userFans", 0));
        user.setUserFollowers(sp.getInt("userFollowers", 0));
        // 宝宝生日
        user.setBabyBirthday(sp.getString("babyBirthday", ""));
        // 宝宝性别（0:boy,1:girl）default 0
        user.setBabyGender(sp.getInt("babyGender", 0));
        // 会员渠道 ，从哪里来的
        user.setSite(sp.getString("site", ""));
        // 年龄
        user.setAge(sp.getString("age", ""));
        // 预产期
        user.setBabyWillBirthday(sp.getString("DUTEDATA", ""));
        // 订单统计
        user.setOrderStatistics(sp.getString("orderStatistics", ""));
        // 优惠券统计
        user.setVoucherStatistics(sp.getString("voucherStatistics", ""));

        return user;
    }

    /**
     * 获取登录用户的电话号码
     */
    public static String getPhone(Context context) {
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Uses the "phone" key, which only setPhoneAndPwd and reSetPhone write; it is separate
        // from the profile's mobilePhoneNumber key.
        return sp.getString("phone", "");
    }

    /**
     * 设置登录用户的电话号码. The password is not kept; one kept by an earlier version is removed.
     */
    public static void setPhoneAndPwd(Context context, String mPhone, String mPwd) {

        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Updates only "phone", not "mobilePhoneNumber", so getUser keeps returning the previous
        // profile number until the profile is saved again.
        sp.edit().putString("phone", mPhone).remove("pwd").commit();
    }

    /**
     * 设置登录用户的电话号码
     */
    public static void reSetPhone(Context context, String mPhone) {

        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Writes both phone keys in one commit, so getPhone and getUser().getMobilePhoneNumber()
        // agree afterwards.
        sp.edit().putString("phone", mPhone).putString("mobilePhoneNumber", mPhone).commit();
    }
    /**
     * 保存xingege推送token
     */
    public static void saveXGtoken(Context context, String xgtoken) {
    
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        sp.edit().putString("xg_token", xgtoken).commit();
    }
    
    /**
     * xingege推送token是否为空
     */
    public static boolean getXGtoken(Context context) {
    
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        String xgtoken = sp.getString("xg_token", "");
        // The result is true when no token is stored or it is empty, for example right after
        // clear, and false once saveXGtoken has stored a non-empty value.
        return TextUtils.isEmpty(xgtoken);
        
    }

    /**
     * 判断是否登录
     */
    public static boolean isLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Logged in means only that a non-empty objectId is stored; no session token check is
        // made.
        return !"".equals(sp.getString("objectId", ""));
    }

    /**
     * 获取当前登录用户objectId
     */
    public static String getUserID(Context context) {
    
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        return sp.getString("objectId", "");
    }

    /**
     * 清空
     */
    public static void clear(Context context) {
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Removes every key in "babyuser", including the phone, session token and push token, not
        // just the profile fields.
        sp.edit().clear().commit();
    }
    /**
     * 清空userid
     */
    public static void clearID(Context context) {
    
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Removes only objectId, so isLogin becomes false while getUser still returns the other
        // stored profile fields.
        sp.edit().remove("objectId").commit();
    }


    /**
     * 保存bb生日和性别
     */
    public static void saveBabyBirthdayAndGender(Context context, String babyBirthday, int babyGender) {
    
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Overwrites just these two profile keys, leaving the rest of the saved user unchanged.
        sp.edit().putString("babyBirthday", babyBirthday).putInt("babyGender", babyGender).commit();
    }

    /**
     * 获取sessonToken
     */
    public static String getSessonToken(Context context) {
    
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        return sp.getString("sessionToken", "");
    }

    /**
     * 清空seesonToken
     */
    public static void setSessonToken(Context context) {
    
        SharedPreferences sp = context.getSharedPreferences("babyuser", Context.MODE_PRIVATE);
        // Stores an empty string rather than removing the key; getSessonToken returns "" in both
        // cases, and a later saveUser with a non-empty token replaces it.
        sp.edit().putString("sessionToken", "").commit();
    }

    /**
     * 获取用户登录记录
     */
    public static String getCurrentLoginStyle(Context context) {
    
        String loginStyle = SharePreferencesUtils.getString(context, "sp_current_style");
        // Both a missing value and an empty stored value fall back to "QQ".
        if (TextUtils.isEmpty(loginStyle)) {
        
            loginStyle = "QQ";
        }

        return loginStyle;
    }

    /**
     * 记录用户登陆方式
     */
    public static void getCurrentLoginStyle(Context context, String loginStyle) {
    
        // Despite sharing the getter's name, this overload writes: it stores the style that the
        // one-argument version later reads back.
        SharePreferencesUtils.putString(context, "sp_current_style", loginStyle);
    }
}
