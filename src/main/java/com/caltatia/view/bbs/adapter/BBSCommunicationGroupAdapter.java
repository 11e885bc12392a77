/*
 * Fills rows of a conversation list from JSON objects held in the base adapter's list, showing
 * either a group's set of avatars or a single user's avatar. In group mode, the five avatar views
 * and the row position are handed to a group avatar cache that fills them. Otherwise only the
 * fifth avatar view is shown, loaded from a URL read from the row's JSON object.
 */
package com.caltatia.view.bbs.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewHolder;
import com.caltatia.utility.ViewUtil;
import com.caltatia.view.customview.AvatarImageView;
import com.caltatia.view.fragment.bbs.cache.GroupAvatarCache;
import com.easemob.chat.EMMessage;

/**
 * 群聊（通讯录）adapter
 * 
 * 
 */
public class BBSCommunicationGroupAdapter extends BabyBaseAdapter {
	
	private boolean isGroup;
	
	public BBSCommunicationGroupAdapter(Context context, boolean isGroup) {
		super(context);
		this.isGroup = isGroup;
		// The cache exists only in group mode and needs an Activity context; any other context
		// throws ClassCastException here.
		if(isGroup) {
			cache = new GroupAvatarCache((Activity) context);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the holder of a recycled convertView or inflates the row layout, so the views
		// below may still hold a previous row's content.
		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView, parent, R.layout.adapter_communication_group, position);
		AvatarImageView avatar1 = holder.getView(R.id.view_bbs_avatar1);
		AvatarImageView avatar2 = holder.getView(R.id.view_bbs_avatar2);
		AvatarImageView avatar3 = holder.getView(R.id.view_bbs_avatar3);
		AvatarImageView avatar4 = holder.getView(R.id.view_bbs_avatar4);
		AvatarImageView avatar5 = holder.getView(R.id.view_bbs_avatar5);
		ImageView view = holder.getView(R.id.new_msg_icon);
		TextView view1 = holder.getView(R.id.name);
		TextView view2 = holder.getView(R.id.content);
		TextView view3 = holder.getView(R.id.time);
		JSONObject jsonObject = mList.get(position);
		//显示头像
		if(isGroup) {
			String groupIdByHx = jsonObject.getString("");
			// 筛选出群组头像
			cache.requestAvatar(groupIdByHx, position, new AvatarImageView[]{avatar1,avatar2,avatar3,avatar4,avatar5});
		}else {
			String userAvatarUrl = jsonObject.getString("");
			// 只显示单个用户头像
			ViewUtil.visibleViews(View.GONE, avatar1,avatar2,avatar3,avatar4);
			ViewUtil.visibleViews(View.VISIBLE, avatar5);
			ImageLoaderUtil.setLoadAvatarImage(mContext, avatar5, userAvatarUrl, userAvatarUrl);
		}
		return holder.getConverView();
	}

	/**
	 * Null unless the adapter was constructed with isGroup true; only the group branch of getView
	 * reads it.
	 */
	private GroupAvatarCache cache;

	public void setNewMsgText(EMMessage message) {
		long msgTime = message.getMsgTime();
		String from = message.getFrom();
	}
}
