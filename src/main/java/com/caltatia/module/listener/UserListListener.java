/*
 * Callback for user lists: either synced user info, or a loaded list with a StatusCode and an int
 * load value.
 */
package com.caltatia.module.listener;

import com.caltatia.data.StatusCode;
import com.caltatia.data.User;

import java.util.List;

public interface UserListListener {
	void onSyncUserInfo(List<User> userInfo);
	void onUserListChanged(StatusCode rc, int load, List<User> users);
}
