/*
 * Renders a discover list whose rows all use one of two layouts, chosen by the type passed in the
 * last notifyDataSetChanged call. Brand rows show a title and an icon; topic rows show "#tag" and
 * a kind link. Clicks go to a pluggable listener, and kind rows put a name-and-id array on the
 * clicked view as its tag. notifyDataSetChanged(int, JSONArray, int) either replaces or appends a
 * page, and it sets the type.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;

public class DiscoverAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray data;
	private LayoutInflater inflater;
	private OnActionViewClickListener mListener;
	/**
	 * Applies to every row at once, not to each item.
	 */
	private int type;
	/**
	 * Compared with type and returned as view-type ids, so each must stay below
	 * getViewTypeCount().
	 */
	public final int TYPE_BRANDS = 0;
	public final int TYPE_TALK = 1;
	private static final int TYPE_COUNT = 2;

	public DiscoverAdapter(Context context) {
		mContext = context;
		data = new JSONArray();
		inflater = LayoutInflater.from(mContext);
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

	@Override
	public int getItemViewType(int position) {
		// Any type other than TYPE_BRANDS draws a topic row, and since the answer comes from the
		// adapter-wide type, switching it changes the layout of every row.
		return type == TYPE_BRANDS ? TYPE_BRANDS : TYPE_TALK;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder kindsHolder;
		switch (type) {
		case TYPE_BRANDS:
			ViewHolder brandsHolder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_kind_discover,
						parent, false);
				brandsHolder = new ViewHolder();
				brandsHolder.tvCategory = (TextView) convertView
						.findViewById(R.id.tv_brand_category);
				brandsHolder.ivKind = (RoundImageView) convertView
						.findViewById(R.id.iv_kind);
				brandsHolder.llBrand = convertView
						.findViewById(R.id.ll_brand);
				convertView.setTag(brandsHolder);
			} else {
				brandsHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject brandItem = (JSONObject) getItem(position);
			brandsHolder.tvCategory.setText(brandItem
					.getString("targetTitle"));
			brandsHolder.llBrand.setOnClickListener(mListener);
			String url = brandItem.getString("targetIcon");
			if (!TextUtils.isEmpty(url)) {
				// The item object itself serves as the Picasso tag.
				setLoadImage(brandsHolder.ivKind, url, brandItem);
			} else {
				brandsHolder.ivKind
						.setImageResource(R.drawable.img_indeximage_default);
			}
			break;

		case TYPE_TALK:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_discover,
						parent, false);
				kindsHolder = new ViewHolder();
				kindsHolder.kindView = convertView.findViewById(R.id.tv_kind);
				kindsHolder.tvCategory = (TextView) convertView
						.findViewById(R.id.tv_kind_category);
				convertView.setTag(kindsHolder);
			} else {
				kindsHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject kindItem = (JSONObject) getItem(position);
			kindsHolder.tvCategory.setText("#" + kindItem.getString("tagName"));
			kindsHolder.kindView.setOnClickListener(mListener);
			// The listener receives a two-element array: the kind name at index 0 and its id at
			// index 1.
			String[] kinds = new String[] {
					kindItem.getString("kindName"),
					kindItem.getString("kindId") };
			kindsHolder.kindView.setTag(kinds);
			break;

		}

		return convertView;
	}

	/**
	 * Fits the image inside 160x160, with the default image shown while loading and on error.
	 */
	private void setLoadImage(ImageView target, String url, Object tag) {
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.img_indeximage_default)
				.error(R.drawable.img_indeximage_default).centerInside()
				.tag(tag).resize(160, 160).into(target);
	}

	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	// skip <= 0 replaces the data, otherwise the page is appended
	public void notifyDataSetChanged(int skip, JSONArray data, int type) {
		// A null page is ignored completely, including its type. With skip <= 0 the caller's array
		// becomes the data, and later pages are appended to that same array. For example, skip 0
		// with 20 items and then skip 20 with 10 gives 30 rows.
		if (data != null) {
			// Locks on the class object, so the lock is shared by every instance.
			synchronized (DiscoverAdapter.class) {
				if (skip <= 0) {
					this.data = data;
				} else {
					this.data.addAll(data);
				}
			}
			this.type = type;
			super.notifyDataSetChanged();
		}
	}

	public class ViewHolder {
		TextView tvCategory;
		RoundImageView ivKind;
		View llBrand;
		View kindView;
	}
}
