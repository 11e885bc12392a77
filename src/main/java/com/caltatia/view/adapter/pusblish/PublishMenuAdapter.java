/*
 * Fills the cells of a publish menu grid from PublishMenu entries, reusing the home hot-service
 * cell layout: the picture takes the entry's drawable resource, the title its name, and the
 * subtitle becomes the new mark.
 */
package com.caltatia.view.adapter.pusblish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.view.fragment.publish.PublishMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The publish menu's entries: icon and name, with a "new" mark on those flagged new.
 */
public class PublishMenuAdapter extends BaseAdapter {
	private final Context mContext;
	private List<PublishMenu> mMenus = new ArrayList<PublishMenu>();

	public PublishMenuAdapter(Context context) {
		mContext = context;
	}

	public void setMenus(List<PublishMenu> menus) {
		// The list is held, not copied, so changes the caller makes later show at the next draw.
		mMenus = menus == null ? new ArrayList<PublishMenu>() : menus;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mMenus.size();
	}

	@Override
	public Object getItem(int position) {
		return mMenus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.view_home_hot_service_item, parent, false);
		PublishMenu menu = mMenus.get(position);
		((ImageView) view.findViewById(R.id.view_home_hot_service_img)).setImageResource(menu.getResId());
		((TextView) view.findViewById(R.id.view_home_hot_service_title)).setText(menu.getMenuName());
		TextView mark = (TextView) view.findViewById(R.id.view_home_hot_service_sub);
		// The text is set on every draw; only the visibility depends on the entry, and both
		// outcomes are set since a reused cell may still show the mark.
		mark.setText("new");
		mark.setVisibility(menu.isNew() ? View.VISIBLE : View.GONE);
		return view;
	}
}
