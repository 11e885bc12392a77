/*
 * Lists tags from a fastjson array with one selectable row; each drawn row gets a fresh Tag built
 * from the object's objectId, tagName and tagUrl, so a click handler can read the tag from the row
 * view instead of from the array.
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
import com.caltatia.data.Tag;

/**
 * Tags to pin on a picture, by name; the chosen one shows selected. Each row carries its Tag under
 * R.id.tag_first.
 */
public class TagAdapter extends BaseAdapter {
	private final Context mContext;
	private JSONArray mArray = new JSONArray();
	/**
	 * -1 selects no row; otherwise a position in the current array.
	 */
	private int mSelected = -1;

	public TagAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Does not redraw: the caller notifies, or the choice shows at the next draw.
	 */
	public void setSelected(int position) {
		mSelected = position;
	}

	/** Replaces the tags (none for null) and clears the choice. */
	public void notifyDataSetChanged(JSONArray array) {
		mArray = array == null ? new JSONArray() : array;
		mSelected = -1;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mArray.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.view_tag_text, parent, false));
		JSONObject item = mArray.getJSONObject(position);
		Tag tag = new Tag();
		tag.setObjectId(item.getString("objectId"));
		tag.setTagName(item.getString("tagName"));
		tag.setTagUrl(item.getString("tagUrl"));
		view.setText(tag.getTagName());
		view.setTag(R.id.tag_first, tag);
		// Set on every row, true or false, since a reused row may still be marked selected.
		view.setSelected(position == mSelected);
		return view;
	}
}
