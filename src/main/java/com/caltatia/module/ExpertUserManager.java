/*
 * Loads expert-user groups, and the users attached to one expert, from the backend services on
 * AsyncTask background threads, and hands the results to listener callbacks on the UI thread. Each
 * public method can report twice. The first callback delivers the fetched list with a status code.
 * A second task then fills in extra per-user data, and the listener is called again with those
 * same list items. A single shared instance is created lazily by getInstance; it holds no other
 * state, so each call works on its own lists.
 */
package com.caltatia.module;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.caltatia.avos.avobject.AVExpert;
import com.caltatia.avos.service.ExpertService;
import com.caltatia.avos.service.SecondUserService;
import com.caltatia.avos.service.UserAndExpertService;
import com.caltatia.avos.service.UserService;
import com.caltatia.data.Expert;
import com.caltatia.data.ExpertUserList;
import com.caltatia.data.StatusCode;
import com.caltatia.data.User;
import com.caltatia.module.listener.ExpertUserListListener;
import com.caltatia.module.listener.UserListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 达人信息
 *
 */
public class ExpertUserManager {

    /**
     * Lazily created shared instance, set once by getInstance and never cleared.
     */
    private static ExpertUserManager mInstance;

    private ExpertUserManager() {
    }

    /**
     * 单例调用
     *
     * @return
     */
    public static ExpertUserManager getInstance() {
        // Check, lock, check again: the first test skips locking once the instance exists, and the
        // second stops two threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (ExpertUserManager.class) {
                if (mInstance == null) {
                    mInstance = new ExpertUserManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 获取达人用户列表
     *
     * @param listener
     */
    public void getExpertUserList(final ExpertUserListListener listener) {
        AsyncTask<Object, Object, List<ExpertUserList>> task = new AsyncTask<Object, Object, List<ExpertUserList>>() {
            // Starts as SUCCESS and is only changed to FAILED by doInBackground; onPostExecute
            // reads it afterwards, because AsyncTask runs the two in that order.
            private StatusCode code = StatusCode.SUCCESS;

            @Override
            protected List<ExpertUserList> doInBackground(Object... params) {
                List<ExpertUserList> data = new ArrayList<ExpertUserList>();
                try {
                    // On any exception the empty list above is returned, and the listener
                    // receives FAILED.
                    data = SecondUserService.getExpertUserList();
                } catch (Exception e) {
                    e.printStackTrace();
                    code = StatusCode.FAILED;
                }

                return data;
            }

            @Override
            protected void onPostExecute(List<ExpertUserList> data) {
                super.onPostExecute(data);

                // The first callback gives the list before fan counts are filled in; the listener
                // is called again below once SyncExpertUserFansCount has finished, with the same
                // status code.
                listener.onExpertUserChanged(code, data);

                // Runs even when the fetch failed; the empty list then makes the second task loop
                // zero times, and the listener receives the empty list a second time.
                new SyncExpertUserFansCount() {

                    @Override
                    protected void onPostExecute(List<ExpertUserList> data) {
                        // Second callback: the same code and the same list objects, now carrying
                        // fan counts.
                        listener.onExpertUserChanged(code, data);
                    }

                }.execute(data);

            }

        };

        task.execute();
    }

    /**
     * 获取某个达人下面的用户列表
     *
     * @param skipCount
     * @param listener
     */
    public void getUserListAsExpert(final int skipCount, final Expert expert, final UserListListener listener) {
        AsyncTask<Object, Object, List<User>> task = new AsyncTask<Object, Object, List<User>>() {
            private StatusCode code = StatusCode.SUCCESS;

            @Override
            protected List<User> doInBackground(Object... params) {
                List<User> data = new ArrayList<User>();
                try {
                    // A null expert throws here and is caught, which yields an empty list and
                    // FAILED.
                    String expertId = expert.getObjectId();

                    // Both lookups must succeed before any users are loaded; the service receives
                    // skipCount unchanged, so the caller's offset decides which slice of this
                    // expert's users comes back.
                    AVExpert avExpert = ExpertService.getAVExpert(expertId);

                    data = UserAndExpertService.getUserListAsExpert(skipCount, avExpert);

                    // Follow flags are filled in on the background thread before the first
                    // callback, so the listener's first list already carries them. A failure
                    // inside syncUserFollow only skips that one user.
                    syncUserFollow(data);

                } catch (Exception e) {
                    e.printStackTrace();
                    code = StatusCode.FAILED;
                }
                return data;
            }

            @Override
            protected void onPostExecute(List<User> data) {
                super.onPostExecute(data);

                // The listener gets the offset together with the list; a second callback with
                // extra user info follows from syncUserInfo only when the list is non-empty.
                listener.onUserListChanged(code, skipCount, data);

                syncUserInfo(data, listener);

            }

        };

        task.execute();
    }

    /**
     * Starts a SyncUserInfo task for a non-empty list and passes its result to onSyncUserInfo. For
     * a null or empty list no task runs, and the listener gets no second callback.
     */
    private void syncUserInfo(List<User> datas, final UserListListener listener) {

        if (datas != null && datas.size() > 0) {
            new SyncUserInfo() {

                @Override
                protected void onPostExecute(List<User> datas) {
                    listener.onSyncUserInfo(datas);
                }

            }.execute(datas);
        }

    }

    /**
     * Sets each user's followed flag from UserService.isFollowed, with one remote query per user,
     * on the calling background thread. Null users and users with an empty object id are skipped.
     * An exception for one user is logged and leaves that user's flag unchanged, so the rest of
     * the list is still processed.
     */
    private void syncUserFollow(List<User> datas) {
        if (datas != null && datas.size() > 0) {
            for (int i = 0; i < datas.size(); i++) {
                User user = datas.get(i);
                if (user != null && !TextUtils.isEmpty(user.getObjectId())) {
                    try {
                        String userId = user.getObjectId();
                        boolean isFollowed = UserService.isFollowed(userId);
                        user.setFollowed(isFollowed);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
