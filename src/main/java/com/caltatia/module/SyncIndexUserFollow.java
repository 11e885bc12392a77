/*
 * Background task that sets the followed flag on each IndexUser wrapper from
 * UserService.isFollowed for its user, in place, returning the same list.
 */
package com.caltatia.module;

import android.os.AsyncTask;

import com.caltatia.avos.service.UserService;
import com.caltatia.data.IndexUser;
import com.caltatia.data.User;

import java.util.List;

/**
 * 获取IndexUser用户是否被Follow
 * 
 * 
 */
public class SyncIndexUserFollow extends AsyncTask<List<IndexUser>, Object, List<IndexUser>> {

	@Override
	protected List<IndexUser> doInBackground(List<IndexUser>... params) {
		List<IndexUser> datas = params[0];
		for (int i = 0; i < datas.size(); i++) {
			IndexUser indexUser = datas.get(i);
			User user = indexUser.getUser();
			// Null users are skipped. A failed lookup is logged, leaves that item's flag as it
			// was, and the loop goes on. The flag goes on the wrapper, not on the User inside it.
			if (user != null) {
				try {
					String userId = user.getObjectId();
					boolean isFollowed = UserService.isFollowed(userId);
					indexUser.setFollowed(isFollowed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return datas;
	}

}
