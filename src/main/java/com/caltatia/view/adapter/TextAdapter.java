/*
 * Shows a single-choice list of text rows from a fastjson array. mType picks the field that holds
 * each row's label: "name" for 1, 11 and 13, "categoryName" for 9, "areaName" for 8, and "tagName"
 * for any other type. The selection is tracked both as a position and as its label text. getView
 * highlights every row whose label equals the selected text, so rows with duplicate labels are all
 * highlighted. Tapping a row reads its position from the view tag, selects it, redraws the list,
 * and then calls the registered OnItemClickListener.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;

public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private Drawable selectedDrawble;
	private int normalDrawbleId;
	private String selectedText = "";
	private int selectedPos = -1;
	private float textSize;
	private JSONArray mListData;
	private int mType = -1;
	public static final int INDEX_AREA = 8;
	public static final int INDEX_CATEGARY = 11;

	public static interface OnItemClickListener {
		public abstract void onItemClick(View view, int position);
	}

	public TextAdapter(Context context, JSONArray listdata, int sId, int nId,
			int type) {
		super();
		this.mContext = context;
		this.mListData = listdata;
		// The selected drawable is resolved once and shared by all highlighted rows. The normal
		// one is kept as an id and resolved again on each bind.
		this.selectedDrawble = context.getResources().getDrawable(sId);
		this.normalDrawbleId = nId;
		this.mType = type;
		init();
	}

	/**
	 * A null list or a position at or past the end leaves the selection unchanged. Otherwise the
	 * label is copied using the same type-to-field mapping as getView, and the list is redrawn.
	 */
	public void setSelectedPosition(int pos) {
		if (mListData != null && pos < mListData.size()) {
			selectedPos = pos;
			if (mType == 1) {
				selectedText = mListData.getJSONObject(pos).getString("name");
			} else if (mType == 9) {
				selectedText = mListData.getJSONObject(pos).getString(
						"categoryName");
			} else if (mType == INDEX_AREA) {
				selectedText = mListData.getJSONObject(pos).getString(
						"areaName");
			} else if (mType == INDEX_CATEGARY) {
				selectedText = mListData.getJSONObject(pos).getString(
						"name");
				
			} else if (mType == 13) {
				selectedText = mListData.getJSONObject(pos).getString(
						"name");
				
			} else {
				selectedText = mListData.getJSONObject(pos).getString("tagName");
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Stores the position even when it is out of range, and never redraws. The caller must refresh
	 * the list before the new highlight shows.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
		if (mListData != null && pos < mListData.size()) {
			if (mType == 1) {
				selectedText = mListData.getJSONObject(pos).getString("name");
			} else if (mType == 9) {
				selectedText = mListData.getJSONObject(pos).getString(
						"categoryName");
			} else if (mType == INDEX_AREA) {
				selectedText = mListData.getJSONObject(pos)
						.getString("areaName");
				
			} else if (mType == INDEX_CATEGARY) {
				selectedText = mListData.getJSONObject(pos)
						.getString("name");
			} else if (mType == 13) {
				selectedText = mListData.getJSONObject(pos)
						.getString("name");
				
			} else {
				selectedText = mListData.getJSONObject(pos)
						.getString("tagName");
			}
		}
	}

	/**
	 * Returns -1 when the list is null or the stored position is at or past its end. For example,
	 * after setSelectedPositionNoNotify(5) on a three-item list, this returns -1.
	 */
	public int getSelectedPosition() {
		return (mListData != null && selectedPos < mListData.size()) ? selectedPos
				: -1;
	}

	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView == null) {
			view = (TextView) LayoutInflater.from(mContext).inflate(
					R.layout.choose_item, parent, false);
		} else {
			view = (TextView) convertView;
		}
		// The shared click listener reads this position tag to learn which row was tapped.
		view.setTag(position);
		String mString = "";
		// A position past the list end leaves the label empty instead of reading beyond the array.
		if (position < mListData.size()) {
			if (mType == 1) {
				mString = mListData.getJSONObject(position).getString("name");
			} else if (mType == 9) {
				mString = mListData.getJSONObject(position).getString(
						"categoryName");
			} else if (mType == INDEX_AREA) {
				mString = mListData.getJSONObject(position).getString("areaName");
			} else if (mType == INDEX_CATEGARY) {
				mString = mListData.getJSONObject(position).getString("name");
			} else if (mType == 13) {
				mString = mListData.getJSONObject(position).getString("name");
			}
			else {
				mString = mListData.getJSONObject(position)
						.getString("tagName");
			}
		}
		view.setText(mString);
		if (selectedText != null && selectedText.equals(mString)) {
			view.setBackgroundDrawable(selectedDrawble);
		} else {
			view.setBackgroundDrawable(mContext.getResources().getDrawable(
					normalDrawbleId));
		}
		
		// Padding is set again on each bind because setBackgroundDrawable can replace the view's
		// padding with the drawable's own.
		view.setPadding(20, 0, 0, 0);
		view.setOnClickListener(onClickListener);
		return view;
	}

	private OnItemClickListener mOnItemClickListener;
	private View.OnClickListener onClickListener;

	/**
	 * Builds the one click listener shared by every row. The constructor calls this so the
	 * listener exists before getView first runs.
	 */
	private void init() {
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPos = (Integer) view.getTag();
				// setSelectedPosition redraws the list before the outside listener is called, so
				// the highlight is already updated when the callback runs.
				setSelectedPosition(selectedPos);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, selectedPos);
				}
			}
		};
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		this.mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return this.mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return this.mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
