// Stand-in for AVOS Cloud's AVUser (com.avos.avoscloud): users of the local store (AVStore), their log-in and follows.
package com.avos.avoscloud;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.UUID;

/**
 * Users are records of "_User". Usernames and mobile phone numbers are unique (202, 214); the
 * password is kept as a salted SHA-256 hash. The current user is kept in the store, so it stays
 * logged in until logOut. A follow is two records, as on the server: "_Followee" {user, followee}
 * and "_Follower" {user, follower}.
 */
@AVClassName("_User")
public class AVUser extends AVObject {

    private String password;
    private JSONObject authData;

    /** A third-party account: snsType "weibo" or "qq" and the user id on that platform. */
    public static class AVThirdPartyUserAuth {
        final String accessToken;
        final String expiredAt;
        final String snsType;
        final String userId;

        public AVThirdPartyUserAuth(String accessToken, String expiredAt, String snsType, String userId) {
            this.accessToken = accessToken;
            this.expiredAt = expiredAt;
            this.snsType = snsType;
            this.userId = userId;
        }
    }

    public static AVUser getCurrentUser() {
        return getCurrentUser(AVUser.class);
    }

    /** The current user as the given class; null when nobody is logged in. */
    public static <T extends AVUser> T getCurrentUser(Class<T> clazz) {
        register(clazz);
        synchronized (AVStore.LOCK) {
            AVUser user = AVStore.currentUser();
            if (user == null || clazz.isInstance(user)) {
                return clazz.cast(user);
            }
            T cast = cast(user, clazz);
            AVStore.setCurrentUser(cast);
            return cast;
        }
    }

    public static void logOut() {
        synchronized (AVStore.LOCK) {
            AVStore.setCurrentUser(null);
        }
    }

    public static AVQuery<AVUser> getQuery() {
        return getUserQuery(AVUser.class);
    }

    public static <T extends AVUser> AVQuery<T> getUserQuery(Class<T> clazz) {
        return new AVQuery<T>("_User", clazz);
    }

    /** The users userId follows; conditions and order apply to the follow records. */
    public static <T extends AVUser> AVQuery<T> followeeQuery(String userId, Class<T> clazz) {
        return followQuery("_Followee", "followee", userId, clazz);
    }

    /** The users following userId; conditions and order apply to the follow records. */
    public static <T extends AVUser> AVQuery<T> followerQuery(String userId, Class<T> clazz) {
        return followQuery("_Follower", "follower", userId, clazz);
    }

    public <T extends AVUser> AVQuery<T> followeeQuery(Class<T> clazz) {
        return followeeQuery(objectId, clazz);
    }

    private static <T extends AVUser> AVQuery<T> followQuery(String className, String key, String userId, Class<T> clazz) {
        AVQuery<T> query = new AVQuery<T>(className, clazz);
        query.resultKey = key;
        query.whereEqualTo("user", createWithoutData("_User", userId));
        return query;
    }

    public String getUsername() {
        return getString("username");
    }

    public void setUsername(String username) {
        put("username", username);
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMobilePhoneNumber() {
        return getString("mobilePhoneNumber");
    }

    public void setMobilePhoneNumber(String mobilePhoneNumber) {
        put("mobilePhoneNumber", mobilePhoneNumber);
    }

    /** Stores the new user (username and password required) and logs it in. */
    public void signUpInBackground(final SignUpCallback callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    synchronized (AVStore.LOCK) {
                        save();
                        AVStore.setCurrentUser(AVUser.this);
                    }
                } catch (AVException e) {
                    error = e;
                }
                final AVException e = error;
                AVStore.main(new Runnable() {
                    @Override
                    public void run() {
                        callback.done(e);
                    }
                });
            }
        });
    }

    /** 211 when no user has the number, 210 when the password is not theirs. */
    public static <T extends AVUser> void loginByMobilePhoneNumberInBackground(final String phone, final String password,
            final LogInCallback<T> callback, final Class<T> clazz) {
        register(clazz);
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                T user = null;
                AVException error = null;
                synchronized (AVStore.LOCK) {
                    JSONObject record = null;
                    for (JSONObject r : AVStore.records("_User")) {
                        if (phone != null && phone.equals(r.getString("mobilePhoneNumber"))) {
                            record = r;
                        }
                    }
                    if (record == null) {
                        error = new AVException(211, "Could not find user");
                    } else if (password == null || !hash(record.getString("_salt"), password).equals(record.getString("_password"))) {
                        error = new AVException(210, "The username and password mismatch.");
                    } else {
                        user = instantiate(clazz);
                        user.fill(AVStore.copy(record));
                        AVStore.setCurrentUser(user);
                    }
                }
                answer(callback, user, error);
            }
        });
    }

    /**
     * Logs in the user bound to the third-party account, making a new one (with a made-up
     * username and nothing else) the first time; 250 when the account has no user id.
     */
    public static <T extends AVUser> void loginWithAuthData(final Class<T> clazz, final AVThirdPartyUserAuth auth,
            final LogInCallback<T> callback) {
        register(clazz);
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                T user = null;
                AVException error = null;
                synchronized (AVStore.LOCK) {
                    if (auth == null || TextUtils.isEmpty(auth.userId)) {
                        error = new AVException(250, "Linked id missing from request");
                    } else {
                        user = instantiate(clazz);
                        for (JSONObject r : AVStore.records("_User")) {
                            JSONObject all = r.getJSONObject("_authData");
                            JSONObject account = all == null ? null : all.getJSONObject(auth.snsType);
                            if (account != null && auth.userId.equals(account.getString("uid"))) {
                                user.fill(AVStore.copy(r));
                            }
                        }
                        if (user.objectId == null) {
                            user.put("username", UUID.randomUUID().toString().replace("-", "").substring(0, 25));
                        }
                        JSONObject account = new JSONObject();
                        account.put("uid", auth.userId);
                        account.put("access_token", auth.accessToken);
                        account.put("expires_at", auth.expiredAt);
                        AVUser u = user;
                        u.authData = new JSONObject();
                        u.authData.put(auth.snsType, account);
                        try {
                            user.save();
                            AVStore.setCurrentUser(user);
                        } catch (AVException e) {
                            user = null;
                            error = e;
                        }
                    }
                }
                answer(callback, user, error);
            }
        });
    }

    private static <T extends AVUser> void answer(final LogInCallback<T> callback, final T user, final AVException e) {
        AVStore.main(new Runnable() {
            @Override
            public void run() {
                callback.done(user, e);
            }
        });
    }

    /** This user (logged in or not) follows userId; 211 when there is no such user. */
    public void followInBackground(final String userId, final FollowCallback<?> callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                AVException error = null;
                try {
                    synchronized (AVStore.LOCK) {
                        if (objectId == null || AVStore.record("_User", userId) == null) {
                            throw new AVException(211, "Could not find user");
                        }
                        AVObject followee = createWithoutData("_User", userId);
                        if (follows("_Followee", "followee", AVUser.this, followee).isEmpty()) {
                            AVObject row = new AVObject("_Followee");
                            row.put("user", AVUser.this);
                            row.put("followee", followee);
                            row.save();
                            row = new AVObject("_Follower");
                            row.put("user", followee);
                            row.put("follower", AVUser.this);
                            row.save();
                        }
                    }
                } catch (AVException e) {
                    error = e;
                }
                answer(callback, error);
            }
        });
    }

    public void unfollowInBackground(final String userId, final FollowCallback<?> callback) {
        AVStore.background(new Runnable() {
            @Override
            public void run() {
                synchronized (AVStore.LOCK) {
                    AVObject followee = createWithoutData("_User", userId);
                    for (JSONObject row : follows("_Followee", "followee", AVUser.this, followee)) {
                        AVStore.remove("_Followee", row.getString("objectId"));
                    }
                    for (JSONObject row : follows("_Follower", "follower", followee, AVUser.this)) {
                        AVStore.remove("_Follower", row.getString("objectId"));
                    }
                }
                answer(callback, null);
            }
        });
    }

    private static List<JSONObject> follows(String className, String key, AVObject user, AVObject other) {
        AVQuery<AVObject> query = new AVQuery<AVObject>(className, null);
        query.whereEqualTo("user", user);
        query.whereEqualTo(key, other);
        return query.rows();
    }

    private static void answer(final FollowCallback<?> callback, final AVException e) {
        AVStore.main(new Runnable() {
            @Override
            public void run() {
                callback.done(null, e);
            }
        });
    }

    /**
     * A new user needs a username (200) and a password (201) unless a third-party account logs it
     * in; no other user may have its username (202) or mobile phone number (214).
     */
    @Override
    void beforeSave(JSONObject record, boolean isNew) throws AVException {
        String username = record.getString("username");
        String phone = record.getString("mobilePhoneNumber");
        if (isNew && TextUtils.isEmpty(username)) {
            throw new AVException(200, "Username is missing or empty");
        }
        if (isNew && password == null && authData == null) {
            throw new AVException(201, "Password is missing or empty");
        }
        for (JSONObject other : AVStore.records("_User")) {
            if (other.getString("objectId").equals(record.getString("objectId"))) {
                continue;
            }
            if (username != null && username.equals(other.getString("username"))) {
                throw new AVException(202, "Username has already been taken.");
            }
            if (!TextUtils.isEmpty(phone) && phone.equals(other.getString("mobilePhoneNumber"))) {
                throw new AVException(214, "Mobile phone number has already been taken.");
            }
        }
        if (password != null) {
            String salt = UUID.randomUUID().toString();
            record.put("_salt", salt);
            record.put("_password", hash(salt, password));
            password = null;
        }
        if (authData != null) {
            JSONObject all = record.getJSONObject("_authData");
            if (all == null) {
                all = new JSONObject();
            }
            all.putAll(authData);
            record.put("_authData", all);
            authData = null;
        }
    }

    /**
     * Only this stub hashes passwords, with SHA-256 over the salt followed by the password and
     * written as lowercase hex; the real SDK sends the plain password to the server and keeps no
     * hash on the device.
     */
    private static String hash(String salt, String password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest((salt + password).getBytes(Charset.forName("UTF-8")))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
