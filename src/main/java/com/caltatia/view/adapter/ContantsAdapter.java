/*
 * Lists contacts with a name, a photo and an invite button that passes the tapped contact to a
 * pluggable click listener. notifyDataSetChanged(List) replaces the rows by copying into the
 * adapter's own list. Until a non-null listener is set, button taps go to a no-op listener.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.data.ContactsBean;

import java.util.ArrayList;
import java.util.List;

public class ContantsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<ContactsBean> contactsBeans = null;
	private OnActionViewClickListener mListener;

	public ContantsAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		contactsBeans = new ArrayList<ContactsBean>();
		// A no-op default, so getView can attach mListener without a null check.
		mListener = new OnActionViewClickListener() {

			@Override
			public void onClick(View v) {

			}
		};
	}

	/**
	 * A null argument is ignored, and the previous listener is kept.
	 */
	public void setOnActionViewClickListener(OnActionViewClickListener listener) {
		if (listener != null) {
			mListener = listener;
		}
	}

	@Override
	public int getCount() {
		return contactsBeans.size();
	}

	@Override
	public Object getItem(int arg0) {
		return contactsBeans.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup root) {
		ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.phone_item, root, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.phone_user_icon);
			// Captures the layout's initial drawable once per inflated view, so a row without a
			// photo can be reset to it after the recycled view showed someone else's bitmap.
			holder.defaultIcon = holder.icon.getDrawable();
			holder.name = (TextView) convertView
					.findViewById(R.id.phone_user_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.phone_state_iv);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ContactsBean item = contactsBeans.get(position);
		String name = item.getName();

		holder.name.setText(name);
		holder.state.setOnClickListener(mListener);
		// The contact itself is the button's tag, which lets the listener tell from the clicked
		// view which row was tapped.
		holder.state.setTag(item);
		holder.state.setText("邀请");

		Bitmap bit = item.getPhonto();
		if (bit != null) {
			holder.icon.setImageBitmap(bit);
		} else {
			holder.icon.setImageDrawable(holder.defaultIcon);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		ImageView icon;
		Drawable defaultIcon;
		TextView sub;
		TextView state;
	}

	/**
	 * Clears before copying, so the caller's list is not kept and later edits to it appear only
	 * after the next call.
	 */
	public void notifyDataSetChanged(List<ContactsBean> poiList) {
		contactsBeans.clear();
		contactsBeans.addAll(poiList);
		super.notifyDataSetChanged();
	}
}
