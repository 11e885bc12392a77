/*
 * Background task that stores each user's follow count from UserService.getFollowCount on the user
 * objects, returning the same list.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.avos.avoscloud.AVException;
import com.caltatia.avos.service.UserService;
import com.caltatia.data.User;

import java.util.List;

public class SyncUserFollowCount extends AsyncTask<List<User>, Object, List<User>> {

	@Override
	protected List<User> doInBackground(List<User>... params) {
		List<User> datas = params[0];

		for (int i = 0; i < datas.size(); i++) {
			User user = datas.get(i);
			// Null entries are skipped, and only AVException is caught per user, so one failed
			// count leaves that user's value unchanged while the loop continues.
			if (user != null) {
				try {
					String userId = user.getObjectId();
					int followCount = UserService.getFollowCount(userId);
					user.setFollowCount(followCount);
				} catch (AVException e) {
					e.printStackTrace();
				}
			}
		}

		return datas;
	}

}
