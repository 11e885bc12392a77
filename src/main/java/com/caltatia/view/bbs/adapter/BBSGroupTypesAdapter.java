/*
 * Binds group category rows, showing each item's "categoryName" as the title. A row's checkbox is
 * ticked only when its position equals the ListView's single checked position.
 */
package com.caltatia.view.bbs.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.ViewHolder;
import com.caltatia.view.customview.AvatarImageView;

public class BBSGroupTypesAdapter extends BabyBaseAdapter {
	private ListView mListView;

	public BBSGroupTypesAdapter(Context context, ListView listview) {
		super(context);
		mListView = listview;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = ViewHolder.getViewHolder(mContext, convertView,
				parent, R.layout.view_group_category_item, position);
		AvatarImageView image5 = holder.getView(R.id.avatar);
		CheckBox checkBox = holder.getView(R.id.checkbox);
		// Android returns INVALID_POSITION (-1) when nothing is checked or the list is not
		// single-choice, and then no row is ticked.
		int checkedPosition = mListView.getCheckedItemPosition();
		if (checkedPosition == position) {
			checkBox.setChecked(true);
		} else {
			checkBox.setChecked(false);
		}
		TextView title = holder.getView(R.id.title);
		JSONObject object = (JSONObject) getItem(position);
		String categoryValue = object
				.getString("categoryName");
		title.setText(categoryValue);
		// The avatar view in this layout is hidden on every bind.
		image5.setVisibility(View.GONE);
		return holder.getConverView();
	}

}
