// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account a platform holds once authorized.
package cn.sharesdk.framework;

import java.util.Locale;

/**
 * Empty until the platform is authorized; the stand-in account is made from the platform name.
 */
public class PlatformDb {

    private String userId = "";
    private String userName = "";
    private String userIcon = "";
    private String token = "";
    private long expiresIn;

    /** Fills in the stand-in account of the platform called name, authorized at time (ms). */
    void authorize(String name, long time) {
        userId = "standin_" + name.toLowerCase(Locale.US) + "_user";
        userName = name + "用户";
        userIcon = "http://avatar.example/" + name.toLowerCase(Locale.US) + ".png";
        token = "standin_" + name.toLowerCase(Locale.US) + "_token_" + time;
        expiresIn = 7200;
    }

    void clear() {
        userId = "";
        userName = "";
        userIcon = "";
        token = "";
        expiresIn = 0;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    /** Seconds the token stays valid. */
    public long getExpiresIn() {
        return expiresIn;
    }
}
