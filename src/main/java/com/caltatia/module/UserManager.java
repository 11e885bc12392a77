/*
 * Wraps UserService and StatusService calls for the screens. Most queries run in an AsyncTask and
 * report to a listener on the main thread, with caught exceptions logged and replaced by 0, false,
 * an empty list or null. List queries take two passes: the first callback delivers the users, then
 * a SyncUserInfo task adds fans counts and follow flags to the same objects and delivers them
 * again through onSyncUserInfo. One lazily created instance is shared through getInstance.
 */
package com.caltatia.module;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.caltatia.avos.service.ServiceCallback;
import com.caltatia.avos.service.StatusService;
import com.caltatia.avos.service.UserService;
import com.caltatia.data.StatusCode;
import com.caltatia.data.User;
import com.caltatia.module.listener.CountListener;
import com.caltatia.module.listener.FollowedListener;
import com.caltatia.module.listener.UserListListener;
import com.caltatia.module.listener.UserListener;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
	
	private static UserManager mInstance;
	
	public static UserManager getInstance() {
		if (mInstance == null) {
			synchronized (UserManager.class) {
				if (mInstance == null) {
					mInstance = new UserManager();
				}
			}
		}
		return mInstance;
	}
	
	private UserManager(){
		
	}
	
	
	/**
	 * Returns the SDK's cached session user, or null when no one is logged in.
	 */
	public AVUser getCurrentAVUser(){
		AVUser user = AVUser.getCurrentUser();
		if(user == null){
			user = null;
		}
		return user;
	}
	
	/**
	 * Any exception from UserService is logged and null is returned, so callers must handle a null
	 * user.
	 */
	public User getCurrentUser() {
		User user = null;
		try {
			user = UserService.getCurrentUser();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return user;
	}

	
	/**
	 * Gives an empty string instead of null when there is no current user, so callers can test the
	 * result with TextUtils.isEmpty.
	 */
	public String getCurrentUserId() {
		User user = getCurrentUser();
		return user != null ? user.getObjectId() : "";
	}
	
	/**
	 * With a null listener this does nothing. A null user, or one without an object id, gets 0 at
	 * once on the calling thread and no task is started.
	 */
	public void getFollowCount(final User user, final CountListener listener) {
		if (listener == null) {
			return;
		}
		if (user == null || TextUtils.isEmpty(user.getObjectId())) {
			listener.done(0);
			return;
		}
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				int count = 0;
				// Only AVException is caught here; when it is thrown the count stays 0.
				try {				
					count = UserService.getFollowCount(user.getObjectId());					
				} catch (AVException e) {
					e.printStackTrace();
				}
				return count;

			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				listener.done(result);
			}
		};
		task.execute();
	}

	/**
	 * Uses the same guards as getFollowCount, but here any exception from the fans query is caught
	 * and the count is left at 0.
	 */
	public void getFansCount(final User user, final CountListener listener) {
		if (listener == null) {
			return;
		}
		if (user == null || TextUtils.isEmpty(user.getObjectId())) {
			listener.done(0);
			return;
		}
		AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {

			@Override
			protected Integer doInBackground(Object... params) {
				int count = 0;
				try {
					count = UserService.getFansCount(user.getObjectId());
				} catch (AVException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return count;

			}

			@Override
			protected void onPostExecute(Integer result) {
				super.onPostExecute(result);
				listener.done(result);
			}
		};
		task.execute();
	}

	/**
	 * skip is passed to the service for paging and echoed to the listener so it can tell which
	 * page arrived. A null user throws inside the try below and yields an empty list.
	 */
	public void getFollowUserList(final int skip, final User user,
			final UserListListener listener) {

		AsyncTask<Object, Object, List<User>> task = new AsyncTask<Object, Object, List<User>>() {

			@Override
			protected List<User> doInBackground(Object... params) {
				List<User> list = new ArrayList<User>();
				try {
					String userId = user.getObjectId();
					AVUser avuser = UserService.getAVUser(userId);
					list = UserService.getFollowList(skip, avuser);
					// Follow flags are set here, before the first callback, so the first list
					// shown already has them; fans counts come later from syncUserInfo.
					syncUserFollow(list);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return list;
			}

			@Override
			protected void onPostExecute(List<User> result) {
				super.onPostExecute(result);
				// The status is SUCCESS whatever happened in the background, so a failed fetch
				// shows up only as an empty list.
				listener.onUserListChanged(StatusCode.SUCCESS, skip, result);
				// The second pass starts only for a non-empty list, so an empty result produces
				// onUserListChanged with no later onSyncUserInfo.
				syncUserInfo(result, listener);
			}
		};
		task.execute();
	}

	/**
	 * Same flow as getFollowUserList, but it pages through the user's fans instead of the users
	 * they follow.
	 */
	public void getFanswUserList(final int skip, final User user,
			final UserListListener listener) {
		AsyncTask<Object, Object, List<User>> task = new AsyncTask<Object, Object, List<User>>() {

			@Override
			protected List<User> doInBackground(Object... params) {
				List<User> list = new ArrayList<User>();
				try {
					String userId = user.getObjectId();
					AVUser avuser = UserService.getAVUser(userId);
					list = UserService.getFansList(skip, avuser);
					syncUserFollow(list);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return list;
			}

			@Override
			protected void onPostExecute(List<User> result) {
				super.onPostExecute(result);
				listener.onUserListChanged(StatusCode.SUCCESS, skip, result);
				syncUserInfo(result, listener);
			}
		};
		task.execute();
	}
	
	/**
	 * A null user returns without calling the listener. The listener is called from the service
	 * callback with the requested state, whatever exception the callback carries.
	 */
	public void followed(final User user, final boolean followed,
			final FollowedListener listener) {
		if (user == null) {
			return;
		}

		final String userId = user.getObjectId();

		ServiceCallback<AVObject> callback = new ServiceCallback<AVObject>() {

			@Override
			public void done(AVObject avObject, AVException exception) {
				if (listener != null) {
					listener.onFollowed(userId, followed);
				}
			}
		};
		// followed picks the direction: true follows userId and adds a like status, false
		// unfollows and deletes it. The status change is made right away, without waiting for the
		// follow request to finish.
		if (followed) {
			UserService.followIn(userId, callback);
			StatusService.addLikeStatus(userId);
		} else {
			UserService.unfollowIn(userId, callback);
			StatusManager.getInstance().delLikeStatus(userId);
		}
	}
	
	/**
	 * Checks only the SDK's cached current user; no network request is made.
	 */
	public boolean isLogin(){ 
		AVUser user = AVUser.getCurrentUser();
		return user != null;
	}
	
	public void logOut() {
		AVUser.logOut();
	}
	
	/**
	 * Reports false when the query throws, and passes back the same userId it was asked about.
	 */
	public void isFollowed(final String userId,
            final FollowedListener listener) {
        AsyncTask<Object, Object, Boolean> task = new AsyncTask<Object, Object, Boolean>() {

            @Override
            protected Boolean doInBackground(Object... params) {
                boolean followed = false;
                try {
                    followed = UserService.isFollowed(userId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return followed;
            }

            @Override
            protected void onPostExecute(Boolean followed) {
                super.onPostExecute(followed);
                listener.onFollowed(userId, followed);
            }
        };
        
        task.execute();
    }
	
	
	/**
	 * from is a field of the anonymous task, set in the background. If the query fails it stays
	 * null, and the listener still gets SUCCESS with a null user.
	 */
	public void getUserById(final String userId, final UserListener listener) {
		AsyncTask<Object, Object, User> task = new AsyncTask<Object, Object, User>() {
			User from = null;
			@Override
			protected User doInBackground(Object... params) {
				
				try {
					from = UserService.getUserById(userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return from;
			}

			@Override
			protected void onPostExecute(User result) {
				super.onPostExecute(result);
				listener.onUserDetail(StatusCode.SUCCESS, result);
			}
		};
		task.execute();
	}
	
	/**
	 * Recommended users are not paged, so skip is reported as 0. No follow flags are set before
	 * the first callback; they arrive only in the SyncUserInfo pass.
	 */
	public void getRecommendUserList(final UserListListener listener) {
		AsyncTask<Object, Object, List<User>> task = new AsyncTask<Object, Object, List<User>>() {
			
			@Override
			protected List<User> doInBackground(Object... params) {
				List<User> list = new ArrayList<User>();
				try {
					list = UserService.getRecommendUserList();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return list;
			}
			
			@Override
			protected void onPostExecute(List<User> result) {
				super.onPostExecute(result);
				listener.onUserListChanged(StatusCode.SUCCESS, 0, result);
				syncUserInfo(result, listener);
			}
		};
		task.execute();
	}
	
	public void searchUser(final String keywords,
			final UserListListener listener) {
		AsyncTask<Object, Object, List<User>> task = new AsyncTask<Object, Object, List<User>>() {

			@Override
			protected List<User> doInBackground(Object... params) {
				List<User> list = new ArrayList<User>();
				// A null or empty keyword string skips the query and returns an empty list, which
				// in turn starts no SyncUserInfo pass.
				if (!TextUtils.isEmpty(keywords)) {
					try {
						list = UserService.searchUser(keywords);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				return list;
			}

			@Override
			protected void onPostExecute(List<User> result) {
				super.onPostExecute(result);
				listener.onUserListChanged(StatusCode.SUCCESS, 0, result);
				syncUserInfo(result, listener);
			}
		};
		task.execute();
	}

	/**
	 * Because SyncUserInfo updates the User objects in place, onSyncUserInfo receives the very
	 * list already given to onUserListChanged, now carrying fans counts and follow flags.
	 */
	private void syncUserInfo(final List<User> list,
			final UserListListener listener) {
		if(list != null && list.size() > 0){
			new SyncUserInfo(){

				@Override
				protected void onPostExecute(List<User> result) {
					listener.onSyncUserInfo(result);
				}
	
			}.execute(list);
		}
	}
	
	/**
	 * Runs synchronously, with one isFollowed request per user, so it is called only from
	 * doInBackground. A user whose request fails keeps its previous flag.
	 */
	private void syncUserFollow(List<User> list) {
		if(list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				User user = list.get(i);
				if(user != null && !TextUtils.isEmpty(user.getObjectId())){
					try {
						String userId = user.getObjectId();
						boolean followed = UserService.isFollowed(userId);
						user.setFollowed(followed);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
	}

}
