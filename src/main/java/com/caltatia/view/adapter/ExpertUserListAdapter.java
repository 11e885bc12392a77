/*
 * Feeds a list of users, kept as JSON rows in one array, into reusable row views that show an
 * avatar, a name, a badge for some user types, a fans count and one action button. Rows arrive as
 * JSON or as User objects converted to the same keys. Either way, a skip of zero or less replaces
 * the array and a positive skip appends to it. The button either passes the row to the share
 * listener, or goes to the click listener with the row JSON as its tag. setFollowed and
 * notifyInfoSetChanged later change "relation" and "favoriteCount" in place and redraw.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.data.User;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.share.ShareSDKHelper;
import com.caltatia.view.customview.AvatarImageView;

import java.util.List;

public class ExpertUserListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;
	private OnActionViewClickListener mListener;
	private ShareSDKHelper.OnFriendsShareListener mShareListener;
	private boolean mIsShare;
	/**
	 * Read once at construction. Rows whose "userId" equals it get no follow button. getView calls
	 * equals on it in non-share mode, so it must not be null there.
	 */
	private String currentUserId;

	public ExpertUserListAdapter(Context context, boolean isShare,
			ShareSDKHelper.OnFriendsShareListener shareListener) {
		mContext = context;
		mIsShare = isShare;
		mShareListener = shareListener;
		mInflater = LayoutInflater.from(context);
		data = new JSONArray();
		currentUserId = BabyUserManager.getUserID(context);
		// A do-nothing listener, so follow buttons have a non-null handler until
		// setOnActionViewClickListener supplies one.
		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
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
			// The holder is stored under a keyed tag because the plain tag is overwritten with the
			// row JSON at the end of getView.
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}

		final JSONObject item = data.getJSONObject(position);

		holder.title.setText(item.getString("username"));
		int type = item.getIntValue("type");
		// Types 1 and 10 show the yellow badge. INVISIBLE rather than GONE keeps the badge's
		// space, so the title row lays out the same for every type.
		if (type == 1 || type == 10) {
			holder.vip.setImageResource(R.drawable.v_yellow);
			holder.vip.setVisibility(View.VISIBLE);
		} else {
			holder.vip.setVisibility(View.INVISIBLE);
		}
		holder.sub.setText(item.getIntValue("favoriteCount") + "粉丝");

		// In share mode every row shows the share button, and mShareListener is called without a
		// null check.
		if (mIsShare) {
			holder.follow.setVisibility(View.VISIBLE);
			holder.follow.setText("分享");
			holder.follow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					mShareListener.onFriendsShare(item);
				}
			});
		} else {
			// A row with no "userId" gives false here, so it shows the follow button.
			if (currentUserId.equals(item.getString("userId"))) {
				holder.follow.setVisibility(View.GONE);
			} else {
				holder.follow.setVisibility(View.VISIBLE);
				// Any nonzero "relation" counts as followed: 1 or 2 both select the button and
				// give it the cancel label, while 0 gives the follow label.
				setFollowBtn(item.getIntValue("relation") == 0 ? false : true,
						holder.follow);
				// The click listener finds the row through the button's tag.
				holder.follow.setTag(item);
				holder.follow.setOnClickListener(mListener);
			}
		}

		// An empty or missing "iconUrl" falls back to the default avatar drawable.
		if (TextUtils.isEmpty(item.getString("iconUrl"))) {
			holder.img.setImageResource(R.drawable.avatar);
		} else {
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img,
					item.getString("iconUrl"), item);
		}

		convertView.setTag(item);

		return convertView;
	}

	/**
	 * Makes the badge exactly one title line high with wrapping width, centred vertically.
	 */
	private void setImgSize(TextView tv, ImageView im) {
		int height = tv.getLineHeight();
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

	/**
	 * Sets "relation" to 1 or 0 on every row with a matching userId, duplicates included. An empty
	 * or null id changes nothing and does not redraw. The data is edited under the same class lock
	 * used by the other writers.
	 */
	public synchronized void setFollowed(String userId, boolean relation) {
		if (!TextUtils.isEmpty(userId)) {
			synchronized (ExpertUserListAdapter.class) {
				for (Object d : data) {
					JSONObject info = (JSONObject) d;
					if (info != null && userId.equals(info.getString("userId"))) 
						info.put("relation", relation ? 1 : 0);
				}
			}
			super.notifyDataSetChanged();
		}
	}


	/**
	 * A skip of zero or less makes the passed array the adapter's own, so later appends and
	 * relation updates change it. A positive skip appends: for example, skip 0 with 20 rows and
	 * then skip 20 with 20 more gives 40 rows. A null array is ignored with no redraw.
	 */
	public void notifyDataSetChanged(int skip, JSONArray newData) {
		if (newData != null) {
			synchronized (ExpertUserListAdapter.class) {
				if (skip <= 0)
					data = newData;
				else
					data.addAll(newData);
			}
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Users as the AVOS store gives them, shown as the rows the list reads.
	 */
	public void notifyDataSetChanged(int skip, List<User> users) {
		// Each row gets the keys that getView and setFollowed read, with followed mapped to 1 and
		// not followed to 0. A null users list throws here.
		JSONArray rows = new JSONArray();
		for (User user : users) {
			JSONObject row = new JSONObject();
			row.put("userId", user.getObjectId());
			row.put("username", user.getUserName());
			row.put("iconUrl", user.getIconUrl());
			row.put("type", user.getType());
			row.put("favoriteCount", user.getFansCount());
			row.put("relation", user.isFollowed() ? 1 : 0);
			rows.add(row);
		}
		notifyDataSetChanged(skip, rows);
	}

	/**
	 * Fans counts and follow states that came later for users already shown: their rows take
	 * them, and the list is redrawn.
	 */
	public void notifyInfoSetChanged(List<User> users) {
		// Every incoming user is compared with every row, so the cost is users × rows. Users with
		// no object id are skipped. The list redraws even when nothing matched.
		synchronized (ExpertUserListAdapter.class) {
			for (User user : users) {
				for (Object d : data) {
					JSONObject info = (JSONObject) d;
					if (info != null && user.getObjectId() != null && user.getObjectId().equals(info.getString("userId"))) {
						info.put("favoriteCount", user.getFansCount());
						info.put("relation", user.isFollowed() ? 1 : 0);
					}
				}
			}
		}
		super.notifyDataSetChanged();
	}

	/**
	 * The selected state and the label both follow the flag. A null button is ignored.
	 */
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
