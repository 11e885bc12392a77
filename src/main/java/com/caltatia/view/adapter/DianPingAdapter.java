/*
 * Shows feature tag names followed by one trailing "add" cell, so the count is always the tag
 * count plus one. notifyDataSetChanged(JSONArray) swaps the backing array, turning null into an
 * empty one. removeItem deletes a tag and redraws.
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
import com.alibaba.fastjson.JSONObject;

public class DianPingAdapter extends BaseAdapter {

	private Context mContext;
	private JSONArray tagList;
	private LayoutInflater inflater;

	public DianPingAdapter(Context context) {
		mContext = context;
		tagList = new JSONArray();
		inflater = LayoutInflater.from(mContext);
	}
	@Override
	public int getCount() {
		// Example: three tags give a count of 4, and position 3 is the add entry.
		return tagList.size() + 1;
	}

	@Override
	public Object getItem(int arg0) {
		return tagList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater
					.inflate(R.layout.view_dianping_text_item, root, false);
			holder = new ViewHolder();
			holder.tag = (TextView) convertView.findViewById(R.id.ping_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the last cell is the "add" entry
		if (position == getCount() - 1) {
			holder.tag.setText("添加特色");
			// The selected state marks the add cell, so the layout can style it apart from the
			// tags.
			holder.tag.setSelected(true);
		} else {
			holder.tag.setSelected(false);
			holder.tag.setText(tagList.getJSONObject(position).getString(
					"tagName"));
		}

		return convertView;
	}

	public void removeItem(JSONObject obj) {
		// Since the trailing cell is always counted, getCount() > 1 means at least one tag exists.
		// Removal matches by equality, and a redraw is requested even when nothing was removed.
		if (obj != null && getCount() > 1) {
			tagList.remove(obj);
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView tag;

	}

	/**
	 * notify data set changed
	 * 
	 * @param products
	 */
	public void notifyDataSetChanged(JSONArray products) {
		// Keeps the caller's array itself, so removeItem later changes that same array.
		tagList = products == null ? new JSONArray() : products;
		super.notifyDataSetChanged();
	}
}
