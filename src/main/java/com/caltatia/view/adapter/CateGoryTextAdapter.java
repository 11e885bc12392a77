/*
 * Draws categories as text rows whose backgrounds mark one chosen position; the caller sets that
 * position and, if wanted, a text size, and getView applies both to each row as it is drawn.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.data.CateGoryBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One column of a two-level category chooser: each category's name, the chosen row on the
 * selected background and the others on the normal one.
 */
public class CateGoryTextAdapter extends BaseAdapter {
	private final Context mContext;
	private final List<CateGoryBean> mList;
	private final int mSelectedDrawableId;
	private final int mNormalDrawableId;
	/**
	 * -1 matches no row, so none starts selected.
	 */
	private int mSelectedPos = -1;
	private float mTextSize;

	public CateGoryTextAdapter(Context context, List<CateGoryBean> list, int selectedDrawableId, int normalDrawableId) {
		mContext = context;
		mList = list == null ? new ArrayList<CateGoryBean>() : list;
		mSelectedDrawableId = selectedDrawableId;
		mNormalDrawableId = normalDrawableId;
	}

	public void setSelectedPosition(int position) {
		setSelectedPositionNoNotify(position);
		notifyDataSetChanged();
	}

	/**
	 * Stores the position without redrawing, so the new background shows only at the list's next
	 * draw or notify.
	 */
	public void setSelectedPositionNoNotify(int position) {
		mSelectedPos = position;
	}

	/** In sp; 0 keeps the row's own size. */
	public void setTextSize(float size) {
		mTextSize = size;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.choose_item, parent, false));
		view.setText(mList.get(position).getName());
		// Only a positive size is applied; 0 or a negative value leaves the layout's size, and a
		// reused row keeps the size it already had.
		if (mTextSize > 0) {
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
		}
		// Both branches set a background because a reused row may still carry the selected one;
		// with mSelectedPos 2, only row 2 gets mSelectedDrawableId.
		view.setBackgroundResource(position == mSelectedPos ? mSelectedDrawableId : mNormalDrawableId);
		return view;
	}
}
