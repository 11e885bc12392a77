/*
 * Supplies a month grid of day cells to an AdapterView, where the count is the leading blank cells
 * plus the days of the month. Each visible cell shows either its day number or a picture taken
 * from experience records grouped by year-month. updateCalendar sets the shared Calendar to the
 * first of the month and computes the offset. getView then moves that same Calendar to each cell's
 * day, building the date key it compares against today and against the records. Until
 * notifyDataSetChanged(HashMap) has been called with a non-empty map, every cell shows a plain
 * number.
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

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.caltatia.utility.NewCalendarUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class CalendarAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private int firstDayIndex = 0;
	private int len;
	/**
	 * Shared by updateCalendar and getView; getView sets DAY_OF_MONTH on it for each cell, so the
	 * year and month must already be set by updateCalendar.
	 */
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Today's date, formatted once at construction; the cell with the same formatted date gets the
	 * selected styling.
	 */
	private String currDay = "";
	/**
	 * Keyed by the year-month string; each value is an array of JSON objects carrying "history" (a
	 * year-month-day key) and "url".
	 */
	private HashMap<String, JSONArray> mExpdate = new HashMap<>();
	/**
	 * Stays false until a non-empty map arrives, so getView skips the record lookup before then.
	 */
	private boolean inited = false;

	public CalendarAdapter(Context context, int totalDay, int firstDay,
			int year, int month) {
		currDay = NewCalendarUtil.formatYearMonthDay(Calendar.getInstance()
				.getTime());
		this.mContext = context;
		mInflater = LayoutInflater.from(mContext);
		updateCalendar(totalDay, firstDay, year, month);
	}

	/**
	 * Example: if getIndexOfFirstDay maps firstDay to 3 and totalDay is 30, len is 33, cells 0-2
	 * are blank and cell 3 is day 1. No notify is issued here, so the grid redraws only when a
	 * notify call follows.
	 */
	public void updateCalendar(int totalDay, int firstDay, int year, int month) {
		calendar.set(year, month, 1);
		firstDayIndex = NewCalendarUtil.getIndexOfFirstDay(firstDay);
		len = firstDayIndex + totalDay;
	}

	@Override
	public int getCount() {
		return len;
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
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// cells before the first day of the month are hidden
		int day = position - firstDayIndex + 1;

		// With firstDayIndex 3, position 3 gives day 1, while positions 0-2 give zero or less and
		// fall to the GONE branch.
		if (day > 0) {
			calendar.set(Calendar.DAY_OF_MONTH, day);
			final String history = NewCalendarUtil.formatYearMonthDay(calendar
					.getTime());
			String hM = NewCalendarUtil.formatYearMonth(calendar.getTime());
			convertView.setVisibility(View.VISIBLE);

			// Compares formatted strings, so a cell is highlighted only when its year, month and
			// day all match the construction day.
			boolean isSelected = currDay.equals(history);
			convertView.setSelected(isSelected);
			holder.tv_date.setSelected(isSelected);
			if (isSelected) {
				convertView.setBackgroundResource(R.drawable.rect_blue);
				holder.tv_date.setTextColor(mContext.getResources().getColor(
						R.color.dark_green));
			} else {
				convertView.setBackgroundResource(R.drawable.rect_white);
				holder.tv_date.setTextColor(mContext.getResources().getColor(
						R.color.dark_grey));
			}

			// Every branch sets the text and the visibility of both views, because a recycled view
			// may still show another cell's state.
			if (inited) {
				if (mExpdate.containsKey(hM)) {
					JSONArray expList = mExpdate.get(hM);
					holder.tv_date.setText(String.valueOf(day));
					holder.tv_date.setVisibility(View.VISIBLE);
					holder.iv_pic.setVisibility(View.GONE);
					// Scans all records of the month, and each record whose history equals this
					// cell's date applies its image in turn, so the last matching record is the
					// one applied last.
					for (Iterator it = expList.iterator(); it.hasNext();) {
						JSONObject firstExp = (JSONObject) it.next();
						String h = firstExp.getString("history");
						if (h.equals(history)) {
							holder.tv_date.setVisibility(View.GONE);
							holder.iv_pic.setVisibility(View.VISIBLE);
							String picUrl = firstExp.getString("url");
							if (!TextUtils.isEmpty(picUrl)) {
								setLoadImage(holder.iv_pic, picUrl, day);
							} else {
								holder.iv_pic
										.setImageResource(R.drawable.ic_text_icon);
							}
						}
					}
				} else {
					holder.tv_date.setText(String.valueOf(day));
					holder.tv_date.setVisibility(View.VISIBLE);
					holder.iv_pic.setVisibility(View.GONE);
				}
			} else {
				holder.tv_date.setText(String.valueOf(day));
				holder.tv_date.setVisibility(View.VISIBLE);
				holder.iv_pic.setVisibility(View.GONE);
			}
		} else {
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_date;
		private ImageView iv_pic;
	}

	/**
	 * Loads into a 45x45 center-cropped image, showing the default image while loading and on
	 * error; the tag lets Picasso pause, resume or cancel requests in groups.
	 */
	private void setLoadImage(ImageView target, String url, Object tag) {
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.img_indeximage_default)
				.error(R.drawable.img_indeximage_default).centerCrop().tag(tag)
				.resize(45, 45).into(target);
	}

	/**
	 * An empty map is ignored entirely: old records stay, inited is unchanged and no redraw
	 * happens. Otherwise the entries are copied into the adapter's own map, so later edits to the
	 * caller's map do not show up.
	 */
	public void notifyDataSetChanged(HashMap<String, JSONArray> expdate) {
		if (expdate.size() > 0) {
			mExpdate.clear();
			mExpdate.putAll(expdate);
			inited = true;
			super.notifyDataSetChanged();
		}
	}
}
