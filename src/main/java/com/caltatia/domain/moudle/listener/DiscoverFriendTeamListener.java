/*
 * Callback receiving a count with a JSONArray of results, or an error.
 */
package com.caltatia.domain.moudle.listener;

import com.alibaba.fastjson.JSONArray;

public interface DiscoverFriendTeamListener {
	void onDiscoverFriendTeam(int listJsonCount, JSONArray listJson);

	void onError();

}
