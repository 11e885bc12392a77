/*
 * Shows a list of topic tags from a JSONArray, each row displaying the entry's tagName after a
 * "#". Data is loaded through notifyDataSetChanged(int, JSONArray), which replaces the rows when
 * the first argument is zero or less, appends otherwise, then redraws.
 */
package com.caltatia.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class TalkListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private JSONArray data;

	public TalkListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		data = new JSONArray();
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
			// Inflating against the parent without attaching lets the row get layout params suited
			// to the list.
			convertView = mInflater.inflate(R.layout.view_talk_item, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.talk_title);
			convertView.setTag(R.id.tag_holder_view_item, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.tag_holder_view_item);
		}
		JSONObject json = (JSONObject) getItem(position);
		holder.title.setText("#"+json.getString("tagName"));
		return convertView;
	}

	class ViewHolder {
		TextView title;
	}

	/**
	 * A null array is ignored and no redraw is requested.
	 */
	public void notifyDataSetChanged(int reflash, JSONArray data) {
		if (data != null) {
			synchronized (TalkListAdapter.class) {
				if (reflash <= 0) {
					this.data = data;
				} else {
					this.data.addAll(data);
				}
			}
			super.notifyDataSetChanged();
		}
	}
}
