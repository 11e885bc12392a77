package com.caltatia.module.listener;

import com.alibaba.fastjson.JSONArray;

/**
 * Passes the raw fastjson array, leaving parsing of each expert to the caller.
 */
public interface ExpertUserListListener {
	void onExpertUserChanged(JSONArray experts);
}
