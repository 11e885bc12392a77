/*
 * Supplies a list of shop rows, each with an image, title, score and info text. getCount returns
 * 8, and getView binds every row to the same fixed image URL and texts, so row content is
 * identical at every position. notifyDataSetChanged(start, array) still stores arrays, replacing
 * for start 0 or less and appending otherwise, and then refreshes.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.view.customview.RoundImageView;

public class ShopAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private JSONArray data;
	private OnActionViewClickListener mListener;

	public ShopAdapter(Context ctx) {
		super();
		this.mContext = ctx;
		data = new JSONArray();
		inflater = LayoutInflater.from(ctx);

		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	@Override
	public int getCount() {
		// Eight rows, whatever the number of elements in data.
		return 8;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same value, 1.
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		final ViewHolder holder;
		// The plain tag holds the holder, so the recycled branch reads it back with getTag().
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shop_biz_list, root,false);
			holder = new ViewHolder();
			holder.img = (RoundImageView) convertView.findViewById(R.id.shop_biz_img);
			holder.title = (TextView) convertView.findViewById(R.id.shop_biz_title);
			holder.ping = (TextView) convertView.findViewById(R.id.shop_biz_ping);
			holder.info = (TextView) convertView.findViewById(R.id.shop_biz_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String url="http://cdn.example/UzcnlMr1aMkiNqTt7czQlpcXtenqloTktYrzTdeU.jpg";
		// Uses ImageLoaderUtil's avatar variant and passes the URL as both source and tag.
		ImageLoaderUtil.setLoadAvatarImage(mContext, holder.img, url, url);
		holder.title.setText("ce shi");
		holder.ping.setText("9.7分");
		holder.info.setText("aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa");
		return convertView;
	}

	public void setOnActionViewClickListener(OnActionViewClickListener l) {
		if (l != null) {
			mListener = l;
		}
	}

	/**
	 * A null array skips both the update and the refresh.
	 */
	public void notifyDataSetChanged(int start, JSONArray array) {
		if (array != null) {
			synchronized (ShopAdapter.class) {
				if (start <= 0) {
					data = array;
				} else {
					data.addAll(array);
				}
			}
			super.notifyDataSetChanged();
		}
	}

	class ViewHolder {
		RoundImageView img;
		TextView title;
		TextView ping;
		TextView info;
	}
}
