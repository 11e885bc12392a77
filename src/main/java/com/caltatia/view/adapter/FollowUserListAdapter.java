/*
 * Shows User objects as rows with an avatar and a name. It uses the same row layout as the expert
 * list but keeps that layout's follow button hidden. The list is stored by setUsers and read
 * directly on each bind. getCount treats a null list as empty.
 */
package com.caltatia.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.domain.User;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.AvatarImageView;

import java.util.List;

public class FollowUserListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Only getCount guards against null here, so getItem and getView need a list to have been set.
	 */
	private List<User> users;
	private OnActionViewClickListener mListener;

	
	public List<User> getUsers() {
		return users;
	}

	/**
	 * Stores the caller's list reference, so later changes to that list show after a
	 * notifyDataSetChanged.
	 */
	public void setUsers(List<User> users) {
		this.users = users;
	}

	public FollowUserListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public int getCount() {
		return (users == null ? 0 : users.size());
	}

	@Override
	public User getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ViewTag")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(
					R.layout.view_commonexpuser_item, parent, false);
			holder.img = (AvatarImageView) convertView
					.findViewById(R.id.view_commonexpuser_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.view_commonexpuser_item_title);
			holder.sub = (TextView) convertView
					.findViewById(R.id.view_commonexpuser_item_sub);
			holder.follow = (TextView) convertView
					.findViewById(R.id.view_commonexpuser_item_follow);
			holder.vip = (ImageView) convertView
					.findViewById(R.id.view_commonexpuser_item_vip);
			setImgSize(holder.title, holder.vip);
			// The holder uses a keyed tag because the plain tag is replaced with the icon URL
			// further down.
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}

		// Hidden on every bind, so a recycled row never shows the button.
		holder.follow.setVisibility(View.GONE);
		final User user = users.get(position);
		holder.title.setText(user.getUserName());

		// An empty or missing icon URL gets the default avatar. Otherwise the URL goes to the
		// loader as both its image and extra argument.
		if (TextUtils.isEmpty(user.getIconUrl())) {
			holder.img.setImageResource(R.drawable.avatar);
		} else {
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img,
					user.getIconUrl(), user.getIconUrl());
		}

		// The plain tag holds the icon URL, which may be null.
		convertView.setTag(user.getIconUrl());

		return convertView;
	}

	private void setImgSize(TextView tv, ImageView im) {
		// The badge height is the title's line height minus 20 pixels. For example, a 48 px line
		// gives a 28 px badge.
		int height = tv.getLineHeight() - 20;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, height);
		params.gravity = Gravity.CENTER_VERTICAL;
		im.setLayoutParams(params);
	}

	/**
	 * A null listener is ignored and the previous one is kept.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null)
			mListener = listener;
	}

	

	@SuppressLint("ResourceAsColor")
	private void setFollowBtn(boolean flag, TextView followBtn) {
		if (followBtn != null) {
			followBtn.setSelected(flag);
			followBtn.setText(flag ? "取消" : "关注");
		}
	}

	class ViewHolder {
		AvatarImageView img;
		TextView title;
		TextView sub;
		TextView follow;
		ImageView vip;
	}
}
