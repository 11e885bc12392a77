/*
 * Background task that, for a list of experience joins, asks UserService whether each join's user
 * is followed, stores the answer on that user and returns the same list for onPostExecute.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.caltatia.avos.service.UserService;
import com.caltatia.data.ExpJoin;
import com.caltatia.data.User;

import java.util.List;

/**
 * 获取ExpJoin用户的关注情况
 * 
 * 
 */
public class SyncExpJoinFollow extends AsyncTask<List<ExpJoin>, Object, List<ExpJoin>> {

	@Override
	protected List<ExpJoin> doInBackground(List<ExpJoin>... params) {

		List<ExpJoin> data = params[0];

		for (int i = 0; i < data.size(); i++) {
			ExpJoin join = data.get(i);
			User user = join.getUser();
			// Only lookup errors are caught, one user at a time; the loop itself needs a non-null
			// list holding non-null joins.
			if (user != null) {
				try {
					String userId = user.getObjectId();
					boolean isFollowed = UserService.isFollowed(userId);
					user.setFollowed(isFollowed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return data;
	}

}
