/*
 * Shows a list whose rows are either brand rows (name, image) or kind rows (name), chosen by the
 * adapter-wide type from the last notifyDataSetChanged(JSONArray, int). Both kinds tag their
 * clickable layout with a [name, id] array for the shared listener. Each call replaces all rows,
 * and a null array becomes an empty one.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.view.customview.RoundImageView;
import com.squareup.picasso.Picasso;

public class DiscoverListAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray data;
	private LayoutInflater inflater;
	private OnActionViewClickListener mListener;
	public final int TYPE_BRANDS = 0;
	public final int TYPE_KINDS = 1;
	private static final int TYPE_COUNT = 2;
	/**
	 * Decides getItemViewType for all rows.
	 */
	private int type;

	public DiscoverListAdapter(Context context) {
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
		// Any value other than TYPE_BRANDS maps to TYPE_KINDS.
		return type == TYPE_BRANDS ? TYPE_BRANDS : TYPE_KINDS;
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
				convertView = inflater.inflate(R.layout.item_brand_list,
						parent, false);
				brandsHolder = new ViewHolder();
				brandsHolder.tvCategory = (TextView) convertView
						.findViewById(R.id.tv_brand_category);
				brandsHolder.ivBrand = (RoundImageView) convertView
						.findViewById(R.id.iv_brand);
				brandsHolder.llBrand = (RelativeLayout) convertView
						.findViewById(R.id.ll_brand);
				convertView.setTag(brandsHolder);
			} else {
				brandsHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject brandItem = (JSONObject) getItem(position);
			brandsHolder.tvCategory.setText(brandItem
					.getString("brandName"));
			brandsHolder.llBrand.setOnClickListener(mListener);
			// This has the same [name, id] shape as the kind rows, so one listener can read index
			// 0 and index 1 for either layout.
			String[] brands = new String[] {
					brandItem.getString("brandName"),
					brandItem.getString("brandId") };
			brandsHolder.llBrand.setTag(brands);
			// A missing or empty brandUrl falls back to the avatar drawable instead of loading.
			if (!TextUtils.isEmpty(brandItem.getString("brandUrl"))) {
				setLoadImage(brandsHolder.ivBrand,
						brandItem.getString("brandUrl"), brandItem);
			} else {
				brandsHolder.ivBrand.setImageResource(R.drawable.avatar);
			}
			break;

		case TYPE_KINDS:
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_kind_list,
						parent, false);
				kindsHolder = new ViewHolder();
				kindsHolder.tvCategory = (TextView) convertView
						.findViewById(R.id.tv_kind_category);
				kindsHolder.rlKind = (RelativeLayout) convertView
						.findViewById(R.id.rl_kind);
				convertView.setTag(kindsHolder);
			} else {
				kindsHolder = (ViewHolder) convertView.getTag();
			}
			JSONObject kindItem = (JSONObject) getItem(position);
			kindsHolder.tvCategory.setText(kindItem.getString("kindName"));
			kindsHolder.rlKind.setOnClickListener(mListener);
			String[] kinds = new String[] {
					kindItem.getString("kindName"),
					kindItem.getString("kindId") };
			kindsHolder.rlKind.setTag(kinds);
			break;

		}

		return convertView;
	}

	/**
	 * Fits the image inside 100x100, with the default image shown while loading and on error.
	 */
	private void setLoadImage(ImageView target, String url, Object tag) {
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.img_indeximage_default)
				.error(R.drawable.img_indeximage_default).centerInside()
				.tag(tag).resize(100, 100).into(target);
	}

	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	/**
	 * Unlike the paged discover adapter, this always replaces the data and takes no lock.
	 */
	public void notifyDataSetChanged(JSONArray data, int type) {
		this.data = data == null ? new JSONArray() : data;
		this.type = type;
		super.notifyDataSetChanged();
	}

	public class ViewHolder {
		TextView tvCategory;
		RelativeLayout rlKind;
		RelativeLayout llBrand;
		RoundImageView ivBrand;
	}
}
