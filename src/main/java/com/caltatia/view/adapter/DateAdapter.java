/*
 * Builds one cell per day of a month, showing a picture when the day has an experience record and
 * the day number otherwise, and highlighting the cell at the selected index. The caller supplies
 * the Calendar and the record map, and both are used directly rather than copied. getView moves
 * the calendar's day for each cell to build the lookup key. updateStatus only changes the selected
 * index, so a notify must follow for the highlight to move.
 */
package com.caltatia.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.NewCalendarUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;

public class DateAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int mLen;
	private int mSelIndex = 0;
	/**
	 * Keyed by the same formatted year-month-day string that getView builds; each value carries
	 * "url".
	 */
	private HashMap<String, JSONObject> mExpMap;
	/**
	 * This is the caller's Calendar, and getView changes its DAY_OF_MONTH on every call, so the
	 * caller sees it left on whichever day was drawn last.
	 */
	private Calendar mCalendar;

	public DateAdapter(Context context, int len, int selIndex,
			HashMap<String, JSONObject> expMap, Calendar calendar) {
		this.mContext = context;
		this.mLen = len;
		mSelIndex = selIndex;
		this.mExpMap = expMap;
		this.mCalendar = calendar;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mLen;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_date, parent, false);
			holder = new ViewHolder();
			holder.fl_day_area = convertView.findViewById(R.id.fl_day_area);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Position 0 is day 1; unlike a weekday-aligned grid, there is no leading offset.
		int day = position + 1;
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
		String formatDay = NewCalendarUtil.formatYearMonthDay(mCalendar
				.getTime());

		JSONObject exp = mExpMap.get(formatDay);
		if (exp != null) {
			holder.iv_pic.setVisibility(View.VISIBLE);
			holder.tv_date.setVisibility(View.GONE);
			String picUrl = exp.getString("url");
			if (!TextUtils.isEmpty(picUrl)) {
				// The position is the Picasso tag, so requests can be grouped by cell.
				setLoadImage(holder.iv_pic, picUrl, position);
			} else {
				holder.iv_pic.setImageResource(R.drawable.ic_text_icon);
			}
		} else {
			holder.iv_pic.setVisibility(View.GONE);
			holder.tv_date.setVisibility(View.VISIBLE);
			holder.tv_date.setText(String.valueOf(day));
		}

		// The color and the background are set after both branches for every cell, so a recycled
		// view never keeps an old highlight.
		int textColor = mContext.getResources().getColor(
				mSelIndex == position ? R.color.dark_green : R.color.dark_grey);
		holder.tv_date.setTextColor(textColor);

		holder.fl_day_area
				.setBackgroundResource(mSelIndex == position ? R.drawable.rect_blue
						: R.drawable.rect_white);

		return convertView;
	}

	private class ViewHolder {
		private View fl_day_area;
		private TextView tv_date;
		private ImageView iv_pic;
	}

	private void setLoadImage(ImageView target, String url, Object tag) {
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.img_indeximage_default)
				.error(R.drawable.img_indeximage_default).centerCrop().tag(tag)
				.resize(45, 45).into(target);
	}

	/**
	 * Example: updateStatus(4) followed by notifyDataSetChanged highlights the cell for day 5.
	 */
	public void updateStatus(int selIndex) {
		mSelIndex = selIndex;
	}

}
