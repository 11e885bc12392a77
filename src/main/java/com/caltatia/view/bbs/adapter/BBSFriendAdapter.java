/*
 * Binds each JSON row from BabyBaseAdapter's mList to a username, an avatar and a checkbox. The
 * checkbox mirrors the list view's single checked position instead of holding its own state.
 */
package com.caltatia.view.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.column.UserResponseColumnName;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.ViewHolder;
import com.caltatia.view.customview.AvatarImageView;
import com.lib.pulltorefreshview.pullableview.PullableListView;

public class BBSFriendAdapter extends BabyBaseAdapter implements UserResponseColumnName{

	/**
	 * Read only during binding, to learn which position is checked.
	 */
	private PullableListView mListView;
	
	public BBSFriendAdapter(Context context, PullableListView listview) {
		super(context);
		mListView = listview;
	}

    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView,parent, R.layout.view_share_member_list_item, position);
		AvatarImageView avatar = (AvatarImageView) holder.getView(R.id.avatar5);

		JSONObject  jsonObject = mList.get(position);
		// The checkbox id comes from the com.caltatia.pic resource class, not the app's R.
		CheckBox checkBox =  (CheckBox) holder.getView(com.caltatia.pic.R.id.checkbox);
		// With no choice made, AbsListView returns INVALID_POSITION (-1). That matches no row, so
		// every checkbox is cleared.
		int checkedPosition = mListView.getCheckedItemPosition();
		if (checkedPosition == position) {
			checkBox.setChecked(true);
		}else{
			checkBox.setChecked(false);
		}
		
		TextView title = (TextView) holder.getView(R.id.title);
		// "username" and "iconUrl" are the keys each row object is expected to carry.
		String userName  = jsonObject.getString("username");
		String userIcon  = jsonObject.getString("iconUrl");
		title.setText(userName);
		ImageLoaderUtil.setLoadAvatarImage(mContext, avatar, userIcon, userIcon);
		return holder.getConverView();
	}
	
}
