// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): authorizing gives a stand-in account of the platform, sharing reports done.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One instance per platform NAME (see ShareSDK.getPlatform); one made with new shares the account
 * of its NAME (PlatformDb). Every result reaches the listener
 * on the main thread, after the call that started the action has returned, as it would when the
 * platform's own app or page answers.
 */
public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_GETTING_FRIEND_LIST = 2;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static final int SHARE_WEBPAGE = 4;

    private final PlatformDb db;
    private final String name;
    private final String[] profileKeys;
    private final Object gender;
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    /**
     * nameKey, iconKey and genderKey are the keys of the platform's own user-info answer; gender is
     * the stand-in account's value under genderKey.
     */
    protected Platform(String name, String nameKey, String iconKey, String genderKey, Object gender) {
        this.name = name;
        this.db = PlatformDb.of(name);
        this.profileKeys = new String[]{nameKey, iconKey, genderKey};
        this.gender = gender;
    }

    public String getName() {
        return name;
    }

    /**
     * The profile the platform returns for its stand-in account, keyed as the platform's own
     * user-info answer is.
     */
    private HashMap<String, Object> userInfo() {
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put(profileKeys[0], db.getUserName());
        res.put(profileKeys[1], db.getUserIcon());
        res.put(profileKeys[2], gender);
        return res;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    /** True to skip the platform's client app and authorize through its web page. */
    public void SSOSetting(boolean disable) {
        ssoDisabled = disable;
    }

    public boolean isValid() {
        return db.isValid();
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    /** The stand-in acts as if the platform's client app were installed. */
    public boolean isClientValid() {
        return true;
    }

    public void removeAccount() {
        db.removeAccount();
    }

    /** The flag asks to remove the saved cookies too; the stand-in keeps none. */
    public void removeAccount(boolean removeCookie) {
        removeAccount();
    }

    public void authorize() {
        grant();
        complete(ACTION_AUTHORIZING, null);
    }

    /** Authorizes first when needed, then reports the account's profile. */
    public void showUser(String account) {
        grant();
        complete(ACTION_USER_INFOR, userInfo());
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<String, Object>());
    }

    /**
     * Reports the friends of the account (or of the authorized one for a null account) under
     * "users"; the stand-in account has none.
     */
    public void listFriend(int count, int page, String account) {
        grant();
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("users", new ArrayList<HashMap<String, Object>>());
        complete(ACTION_GETTING_FRIEND_LIST, res);
    }

    private void grant() {
        if (!db.isValid()) {
            db.authorize(getName(), System.currentTimeMillis());
        }
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, res);
            }
        });
    }

    /** What to share (set through the fields or the setters); the stand-in keeps it without sending it anywhere. */
    public static class ShareParams {
        public int shareType;
        public String title;
        public String text;
        public String imageUrl;
        public String imagePath;
        public String url;
        public String titleUrl;

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }
    }
}
