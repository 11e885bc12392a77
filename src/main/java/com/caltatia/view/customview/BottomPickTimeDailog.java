/*
 * Singleton bottom date picker that dims the host activity window to half alpha while open and
 * restores full alpha on dismiss. Its year, month and day wheels start from a parsed date string
 * or from now. Every wheel change is checked by allowUpdate: an accepted change resizes the day
 * wheel, and a rejected one snaps the moved wheel to today's value. Pressing complete passes a
 * Calendar built from the wheel indexes to the listener.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.utility.DisplayUtil;
import com.caltatia.utility.LogManager;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.view.customview.wheel.NumericWheelAdapter;
import com.caltatia.view.customview.wheel.OnWheelChangedListener;
import com.caltatia.view.customview.wheel.WheelView;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class BottomPickTimeDailog {

	public static final int TYPE_ALLOW_BEFORE_TODAY = 0x1000;// 允许今天之前
	public static final int TYPE_ALLOW_AFTER_TODAY = 0x1001;// 允许今天之后
	public static final int TYPE_NOT_LIMIT = 0x1002;// 不限制
	/**
	 * Captured once by initCurrDate when the holder builds the instance; the month is 0-based and
	 * the rollback paths use these as wheel indexes after offsets.
	 */
	private int mCurrYear, mCurrMonth, mCurrDay;

	private BottomPickTimeDailog() {
		initCurrDate();
	}

	public interface OnCompleteListener {
		void onComplete(Calendar calendar);
	}

	public static final BottomPickTimeDailog getInstance() {
		return IntanceHolder.INSTANCE;
	}

	/**
	 * Class-initialization laziness means the instance, with its date fields, is built on the
	 * first getInstance call and never again.
	 */
	private static class IntanceHolder {
		private static final BottomPickTimeDailog INSTANCE = new BottomPickTimeDailog();
	}

	private void initCurrDate() {
		final Calendar today = Calendar.getInstance();
		mCurrYear = today.get(Calendar.YEAR);
		mCurrMonth = today.get(Calendar.MONTH);
		mCurrDay = today.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns afterCurrDate for TYPE_ALLOW_AFTER_TODAY and its negation for
	 * TYPE_ALLOW_BEFORE_TODAY. Every other type, TYPE_NOT_LIMIT among them, falls through to true.
	 */
	private boolean allowUpdate(int type, boolean afterCurrDate) {
		boolean flag = true;
		switch (type) {
		case TYPE_ALLOW_AFTER_TODAY:
			flag = afterCurrDate;
			break;
		case TYPE_ALLOW_BEFORE_TODAY:
			flag = !afterCurrDate;
			break;
		}
		return flag;
	}

	public void show(final Activity context, View v, final int type,
			String currentDay, final OnCompleteListener listener) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		View viewpopup = layoutInflater.inflate(R.layout.bottom_date_picker, null);

		TextView cancel = (TextView) viewpopup.findViewById(R.id.date_cancel);
		TextView complete = (TextView) viewpopup
				.findViewById(R.id.date_complete);
		// 选中状态和非选中状态下的文字颜色
		int gray = context.getResources().getColor(R.color.theme_bg_0);
		int blue = context.getResources().getColor(R.color.theme_bg_3);

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 显示PopupWindow
		final PopupWindow popup = new PopupWindow(viewpopup);
		popup.setWidth(dm.widthPixels);

		// 此处实现主动取消popupwindow
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Dims before the popup appears. The dismiss listener below is the only place alpha
		// returns to 1, so cancel, complete and outside taps all restore it.
		backgroundAlpha(0.5f,context);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				backgroundAlpha(1f,context);
			}
		});
		// popupWindow的高度为布局高度减去40dp
		popup.setHeight((int) (DisplayUtil.getViewHeight(viewpopup)
				- 40 * context.getResources().getDisplayMetrics().density));

		// 日期得到的是当前的日期时间
		Calendar calendar = Calendar.getInstance();
		// Empty input keeps the current time; a ParseException is printed and also keeps the
		// current time.
		if (!TextUtils.isEmpty(currentDay)) {
			try {
				calendar.setTime(NewCalendarUtil.sdf_full.parse(currentDay));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		// The wheels use year minus 1900, the 0-based month and day minus 1 as indexes, for
		// example 2000-03-05 becomes 100, 2 and 4.
		final int this_year = calendar.get(Calendar.YEAR);

		final int this_month = calendar.get(Calendar.MONTH);
		final int this_day = calendar.get(Calendar.DAY_OF_MONTH);

		// The month is matched as text, its 1-based number turned into a string: a hit in the
		// first list means 31 days, the second 30, otherwise February.
		String[] months_big = new String[] { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = new String[] { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		// 将所有年份添加到年的wheelView当中
		final WheelView year = getWheel(viewpopup, R.id.year);
		year.setVisibleItems(3); // 设置滚动行数
		year.setCyclic(false); // 是否可以循环滑动
		year.setAdapter(new NumericWheelAdapter(1900, 2100));// 设置年份的范围
		year.setLabel("年");// 设置单位
		year.setCurrentItem(this_year - 1900);// 设置当前的年份

		// 将所有的月份加到月的wheelView当中
		final WheelView month = getWheel(viewpopup, R.id.month);
		month.setVisibleItems(3); // 设置滚动行数
		month.setCyclic(false); // 是否可以循环滑动
		month.setAdapter(new NumericWheelAdapter(1, 12));// 设置月份的范围
		month.setLabel("月");// 设置单位
		month.setCurrentItem(this_month);// 设置当前的月份

		// 将日的WheelView当中
		final WheelView day = getWheel(viewpopup, R.id.day);
		day.setVisibleItems(3); // 设置滚动行数
		day.setCyclic(true);// 设置循环滑动

		// For February the leap test is divisible by 4 and not by 100, or divisible by 400, which
		// gives 29 for 2000 and 28 for 1900.
		if (list_big.contains(String.valueOf(this_month + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(this_month + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			// 闰年
			if ((this_year % 4 == 0 && this_year % 100 != 0)
					|| this_year % 400 == 0)
				day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		day.setLabel("日");
		day.setCurrentItem(this_day - 1);

		// These listeners are attached after the initial positions, so the starting date is never
		// checked. A rejected day snaps to today's day index, mCurrDay - 1, and leaves the other
		// wheels as they are.
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(final WheelView wheel, int oldValue,
					int newValue) {
				int year_num = year.getCurrentItem() + 1900;
				int month_num = month.getCurrentItem();
				int day_num = newValue + 1;
				boolean afterToday = NewCalendarUtil.afterToday(year_num, month_num, day_num);
				if (!allowUpdate(type, afterToday)) {
					day.setCurrentItem((mCurrDay - 1), false);
				}
			}
		});

		// 添加"年"监听
		year.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(final WheelView wheel, int oldValue,
					int newValue) {
				// The new year is index plus 1900; month and day are read from the other wheels as
				// they stand.
				int year_num = newValue + 1900;
				int month_num = month.getCurrentItem();
				int day_num = day.getCurrentItem() + 1;
				boolean afterToday = NewCalendarUtil.afterToday(year_num, month_num, day_num);
				// If accepted, the day adapter is rebuilt for the current month in the new year,
				// so only February changes length. If rejected, the year wheel returns to today's
				// year index.
				if (allowUpdate(type, afterToday)) {
					if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
						day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month
							.getCurrentItem() + 1))) {
						day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((year_num % 4 == 0 && year_num % 100 != 0)
								|| year_num % 400 == 0)
							day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}else{
					year.setCurrentItem(mCurrYear - 1900, false);
				}
			}
		});

		// 添加"月"监听
		month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(final WheelView wheel, int oldValue,
					int newValue) {
				LogManager.i(" -->> oldValue=" + oldValue + ",newValue=" + newValue);
				int month_num = newValue + 1;
				int year_num = year.getCurrentItem() + 1900;
				int day_num = day.getCurrentItem() + 1;
				// afterToday gets the 0-based newValue, consistent with the other listeners, while
				// month_num is the 1-based value used for the length lookup.
				boolean afterToday = NewCalendarUtil.afterToday(year_num, newValue,day_num);
				if (allowUpdate(type, afterToday)) {
					if (list_big.contains(String.valueOf(month_num))) {
						day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String
							.valueOf(month_num))) {
						day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((year.getCurrentItem() + 1900) % 4 == 0 && (year
								.getCurrentItem() + 1900) % 100 != 0)
								|| (year.getCurrentItem() + 1900) % 400 == 0)
							day.setAdapter(new NumericWheelAdapter(1, 29));
						else
							day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				} else {
					LogManager.i("回退到之前值");
					// mCurrMonth is already a 0-based index, so no offset is applied.
					month.setCurrentItem(mCurrMonth, false);
				}
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 选择年份的取消按钮--取消选择，关闭窗口
				popup.dismiss();
			}
		});

		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener skips building the result, and the popup still closes.
				if (null != listener) {
					Calendar calendar = Calendar.getInstance();
					int _year = year.getCurrentItem() + 1900;
					int _month = month.getCurrentItem();
					int _day = day.getCurrentItem() + 1;
					// Only year, month and day are set; the time-of-day fields keep the value from
					// when the button was tapped.
					calendar.set(_year, _month, _day);
					listener.onComplete(calendar);
				}
				popup.dismiss();
			}
		});

		// Shown at the bottom of v's window with zero offsets; the choice is delivered
		// asynchronously through the listener.
		popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * A missing id yields null, and the next call on the wheel would throw.
	 */
	private WheelView getWheel(View v, int id) {
		return (WheelView) v.findViewById(id);
	}
	
	/**
	 * Sets the alpha of the whole activity window, so 0.5 makes it half transparent and 1 fully
	 * opaque. Being public and static, it can be called without the singleton.
	 */
	public static void backgroundAlpha(float bgAlpha,Activity context)
	{
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
	}


}
