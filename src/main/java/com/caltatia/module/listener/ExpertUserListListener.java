package com.caltatia.module.listener;

import com.caltatia.data.ExpertUserList;
import com.caltatia.data.StatusCode;

import java.util.List;

/**
 * Each expert kind with its first users, and the StatusCode of the request.
 */
public interface ExpertUserListListener {
	void onExpertUserChanged(StatusCode rc, List<ExpertUserList> experts);
}
