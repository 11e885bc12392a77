// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework): the account a platform holds once authorized.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Locale;

/**
 * One per platform name for the life of the process, shared by every Platform object of that
 * name (as the real one is kept on the device): empty until the platform is authorized; the
 * stand-in account is made from the platform name.
 */
public class PlatformDb {

    private static final HashMap<String, PlatformDb> dbs = new HashMap<String, PlatformDb>();

    private String userId = "";
    private String userName = "";
    private String userIcon = "";
    private String token = "";
    private long expiresIn;
    private long authorizedAt;

    static synchronized PlatformDb of(String name) {
        PlatformDb db = dbs.get(name);
        if (db == null) {
            db = new PlatformDb();
            dbs.put(name, db);
        }
        return db;
    }

    /** Fills in the stand-in account of the platform called name, authorized at time (ms). */
    void authorize(String name, long time) {
        userId = "standin_" + name.toLowerCase(Locale.US) + "_user";
        userName = name + "用户";
        userIcon = "http://avatar.example/" + name.toLowerCase(Locale.US) + ".png";
        token = "standin_" + name.toLowerCase(Locale.US) + "_token_" + time;
        expiresIn = 7200;
        authorizedAt = time;
    }

    boolean isValid() {
        return token.length() > 0;
    }

    /** Forgets the account, as Platform.removeAccount does. */
    public void removeAccount() {
        userId = "";
        userName = "";
        userIcon = "";
        token = "";
        expiresIn = 0;
        authorizedAt = 0;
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

    /** When the token runs out (ms since the epoch), 0 without an account. */
    public long getExpiresTime() {
        return isValid() ? authorizedAt + expiresIn * 1000 : 0;
    }
}
