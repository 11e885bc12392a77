/*
 * Runs on a background thread and fills in each user's fans count and follow status in place. It
 * returns the same list it was given, so the caller's onPostExecute sees the updated objects.
 */
package com.caltatia.module;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.service.UserService;
import com.caltatia.data.User;

import java.util.List;

public class SyncUserInfo extends AsyncTask<List<User>, Object, List<User>> {
	
	@Override
	protected List<User> doInBackground(List<User>... params) {
		List<User> list = params[0];
		for (int i = 0; i < list.size(); i++) {
			User user = list.get(i);
			// Null users and users without an object id are passed over untouched. Both remote
			// calls must succeed before either field is set, so if one fails the user is left as
			// it was.
			if(user != null && !TextUtils.isEmpty(user.getObjectId())){
				try {
					String userId = user.getObjectId();
					int fansCount = UserService.getFansCount(userId);
					boolean followed = UserService.isFollowed(userId);
					user.setFansCount(fansCount);
					user.setFollowed(followed);
				} catch (AVException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

}
