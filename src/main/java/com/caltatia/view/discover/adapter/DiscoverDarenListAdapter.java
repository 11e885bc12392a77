/*
 * Binds user entries, held as fastjson objects, to recycled rows that show each user's avatar and
 * username. A badge appears beside the name for some user types. The current user's id is read
 * once, when the adapter is built. notifyDataSetChanged(skipCount, array) replaces or appends rows
 * under a class-level lock and then refreshes the list.
 */
package com.caltatia.view.discover.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.view.adapter.OnActionViewClickListener;
import com.caltatia.view.customview.AvatarImageView;

public class DiscoverDarenListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;
	/**
	 * This id is read from BabyUserManager at construction and is not refreshed afterwards.
	 */
	private String currentUserId;

	/**
	 * Defaults to a listener that does nothing. A null listener passed to the setter is ignored.
	 */
	private OnActionViewClickListener mListener;

	public DiscoverDarenListAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new JSONArray();
		currentUserId = BabyUserManager.getUserID(context);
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
					R.layout.view_discover_search_daren_item, parent, false);
			holder.img = (AvatarImageView) convertView
					.findViewById(R.id.view_commonexpuser_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.view_commonexpuser_item_title);
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}

		JSONObject jsonObject = data.getJSONObject(position);
		holder.title.setText(jsonObject.getString("username"));

		// When "iconUrl" is absent, a recycled row keeps the avatar that was bound to it before.
		if (jsonObject.containsKey("iconUrl")) {
			String url = jsonObject.getString("iconUrl");
			ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img, url, url);
		}

		// Types 1 and 10 get a 34 by 34 badge on the right, and other types get none. Without a
		// "type" key the row keeps whatever badge it had before.
		if (jsonObject.containsKey("type")) {
			int type = jsonObject.getIntValue("type");
			if (type == 1 || type == 10) {
				Drawable rightDrawable = mContext.getResources().getDrawable(R.drawable.v_yellow);
				rightDrawable.setBounds(0, 0,34, 34);
				holder.title.setCompoundDrawables(null, null, rightDrawable, null);
			} else {
				holder.title.setCompoundDrawables(null, null, null, null);
			}
		}

		// Logs the position each time a row is bound.
		LogManager.i("BBBBBBBBBBBBBBBBBBBBBBBBBBB---------------添加好友调用了-----"
				+ position + "次getView方法");
		return convertView;
	}

	/**
	 * 点击关注按钮回调
	 * 
	 * @param listener
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	/**
	 * A skipCount of zero or less makes the given array itself the data. A positive skipCount
	 * appends to the current data. A null array causes no change and no refresh.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {
			synchronized (DiscoverDarenListAdapter.class) {
				if (skipCount <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		AvatarImageView img;
		TextView title;
		TextView sub;
		TextView follow;
	}
}
