package com.caltatia.view.adapter;

import android.content.Context;

import com.caltatia.data.SinaWeiboBean;

import java.util.List;

/**
 * The user's Sina Weibo friends: the Weibo friend list.
 */
public class SinaFriendsAdapter extends SinaWeiboAdapter {

	public SinaFriendsAdapter(Context context, List<SinaWeiboBean> list) {
		super(context, list);
	}
}
