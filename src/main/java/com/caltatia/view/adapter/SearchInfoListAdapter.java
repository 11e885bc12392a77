/*
 * Binds a JSON array of search results to rows showing a kind name, brand name and brand image.
 * Tapping a row's brand area calls the registered OnActionViewClickListener, with the tapped
 * view's tag set to a two-element array of brandName then brandId. Unlike the paging adapters,
 * notifyDataSetChanged here always replaces the whole list.
 */
package com.caltatia.view.adapter;

import android.annotation.SuppressLint;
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

public class SearchInfoListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;

	private OnActionViewClickListener mListener;

	public SearchInfoListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new JSONArray();
		// No-op default, so rlBrand always gets a listener; setOnActionViewClickListener replaces
		// it and ignores null.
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
			convertView = mInflater.inflate(R.layout.item_commodity_search_info,
					parent, false);
			holder.tvKindName = (TextView) convertView
					.findViewById(R.id.tv_kind_name);
			holder.tvBrandName = (TextView) convertView
					.findViewById(R.id.tv_brand_name);
			holder.ivBrand = (RoundImageView) convertView
					.findViewById(R.id.iv_brand);
			holder.rlBrand = (RelativeLayout) convertView
					.findViewById(R.id.rl_brands);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// getItem returns the raw element, which is cast to JSONObject for binding.
		final JSONObject item = (JSONObject) getItem(position);
		holder.rlBrand.setOnClickListener(mListener);
		// Index 0 is brandName and index 1 is brandId; either is null when its key is missing.
		String[] brands = {item.getString("brandName"),item.getString("brandId")};
		holder.rlBrand.setTag(brands);

		if (item != null) {
			holder.tvKindName.setText(item.getString("kindName"));
			holder.tvBrandName.setText(item.getString("brandName"));
			// An empty or missing brandUrl shows the default image directly; otherwise Picasso
			// loads it with the item object itself as the request tag.
			if(!TextUtils.isEmpty(item.getString("brandUrl"))){
				setLoadImage(holder.ivBrand, item.getString("brandUrl"), item);
			}else{
				holder.ivBrand.setImageResource(R.drawable.img_indeximage_default);
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView tvKindName;// 品类名字
		TextView tvBrandName;// 品牌名称
		RoundImageView ivBrand;// 图片
		RelativeLayout rlBrand;// 品牌簇
	}
	
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			this.mListener = listener;
		}
	}

	/**
	 * skipCount is ignored: any non-null array becomes the whole list, and a null array changes
	 * nothing and skips the refresh.
	 */
	public void notifyDataSetChanged(int skipCount, JSONArray array) {
		if (array != null) {
			data = array;
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Resizes to 100 by 100 with centerInside and shows the default image while loading and on
	 * failure.
	 */
	private void setLoadImage(ImageView target, String url, Object key) {
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.img_indeximage_default)
				.error(R.drawable.img_indeximage_default).centerInside()
				.tag(key).resize(100, 100).into(target);
	}

}
