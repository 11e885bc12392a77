/*
 * Shows a bottom-anchored popup with year, month and day wheels, plus an optional boy/girl choice,
 * and reports the picked date through OnCompleteListener. One shared instance is built lazily
 * through a holder class. Its constructor records today's year, month and day once, and a wheel
 * snaps back to those values when allowUpdate rejects a change. Each showBabyDialog call inflates
 * a new popup and seeds the wheels from the birthday string. It wires change listeners that keep
 * the day range matched to the month and year, and the complete button builds a Calendar from the
 * wheel indexes.
 */
package com.caltatia.view.customview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;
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

/**
 * @description 显示宝宝日期控件,具单例
 */
public class ShowBabyPopDailog {

	/**
	 * Receives the picked date. The one-argument form is called when the gender section is hidden,
	 * and the two-argument form passes true when the boy button is checked.
	 */
	public interface OnCompleteListener {
		void onComplete(Calendar calendar) ;
		void onComplete(Calendar calendar ,boolean sex)  ;
	}

	/**
	 * Type codes for showBabyDialog, read by allowUpdate; any other value leaves every date
	 * allowed.
	 */
	public static final int TYPE_ALLOW_BEFORE_TODAY = 0x1000;// 只允许部分今天之前
	public static final int TYPE_ALLOW_AFTER_TODAY = 0x1001;// 只允部分今天之后
	public static final int TYPE_NOT_LIMIT = 0x1002;// 不限制
	/**
	 * Today's date, captured once by initCurrDate when the single instance is built; the month is
	 * zero-based as in Calendar.MONTH.
	 */
	private int mCurrYear;
	private int mCurrMonth;
	private int mCurrDay;

	/**
	 * Overwritten by each showBabyDialog call whose gender flag is true, then read by that popup's
	 * click and complete handlers.
	 */
	RadioButton tv_boy = null ;
	RadioButton tv_girl = null ;

	
	private ShowBabyPopDailog() {
		initCurrDate();
	}

	/**
	 * IntanceHolder is loaded on the first call, so the instance and its captured date are created
	 * then and reused afterwards.
	 */
	public final static ShowBabyPopDailog getInstance() {
		return IntanceHolder.INSTANCE;
	}
	private static class IntanceHolder {
		private final static  ShowBabyPopDailog INSTANCE = new ShowBabyPopDailog() ;
	}
	
	private void initCurrDate() {
		Calendar today = Calendar.getInstance();
		mCurrYear = today.get(Calendar.YEAR);
		mCurrMonth = today.get(Calendar.MONTH);
		mCurrDay = today.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Returns false to reject a wheel change. The flag comes from NewCalendarUtil.afterToday:
	 * BEFORE_TODAY rejects when it is true, AFTER_TODAY rejects when it is false, and any other
	 * type accepts.
	 */
	private boolean allowUpdate(int type, boolean isToday) {
		boolean flag = true;
		switch (type) {
		case TYPE_ALLOW_BEFORE_TODAY:
			if (isToday) {
				flag = false;
			}
			break;
		case TYPE_ALLOW_AFTER_TODAY:
			flag = isToday;
			break;
		}
		return flag;
	}
	/**
	 * Needs an Activity for its window metrics, and v anchors the bottom placement. When birthday
	 * is empty, the wheels start at the current date.
	 */
	public void showBabyDialog(final Activity context, View v, final int type,
			final boolean  gender , int baby_gender ,	String birthday , final OnCompleteListener listener) {
		LogManager.i(" -->> 设置性别为"+baby_gender) ;
		final int visibleItemY = 3;
		final LayoutInflater layoutInflater = LayoutInflater.from(context);
		final View viewpopup = layoutInflater.inflate(R.layout.date_picker,	null);

		final TextView cancel = (TextView) viewpopup.findViewById(R.id.date_cancel);
		final TextView complete = (TextView) viewpopup.findViewById(R.id.date_complete);
		View layout_date_picker_ll =  viewpopup.findViewById(R.id.date_picker_ll) ;
		layout_date_picker_ll.setVisibility(gender?View.VISIBLE:View.GONE);
		
		TextView tv_due_date = (TextView)viewpopup.findViewById(R.id.tv_state) ;
		
		if(gender){
			View layout_baby_gender_birthdate = viewpopup.findViewById(R.id.layout_baby_gender_birthdate) ;
			
			tv_boy = (RadioButton)viewpopup.findViewById(R.id.tv_boy);
			tv_girl = (RadioButton)viewpopup.findViewById(R.id.tv_girl);

			TextView date = (TextView) viewpopup.findViewById(R.id.tv_due_date);
			date.setVisibility(View.VISIBLE) ;
			date.setText(context.getResources().getString(R.string.baby_date_birth));
			layout_baby_gender_birthdate.setVisibility(View.VISIBLE);
			final int checkColor = context.getResources().getColor(R.color.theme_bg_0) ;
			final int normalColor = context.getResources().getColor(R.color.theme_bg_3) ;
			// A radio button toggles its checked state before onClick runs, so each tap repaints
			// both labels: checked in theme_bg_0, unchecked in theme_bg_3.
			View.OnClickListener genderListener = new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					tv_boy.setTextColor(tv_boy.isChecked()?checkColor:normalColor);					
					tv_girl.setTextColor(tv_girl.isChecked()?checkColor:normalColor);
				}
			};
			// Only 0 selects boy; any other code selects girl.
			if(baby_gender == 0 ){
				tv_boy.setChecked(true);
				tv_girl.setChecked(false);
			}else{
				tv_boy.setChecked(false);
				tv_girl.setChecked(true);
			}
			tv_boy.setTextColor(tv_boy.isChecked()?checkColor:normalColor);					
			tv_girl.setTextColor(tv_girl.isChecked()?checkColor:normalColor);
			tv_boy.setOnClickListener(genderListener);
			tv_girl.setOnClickListener(genderListener);
		}else{
			tv_due_date.setText("孕产期") ;
		}

		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);

		final PopupWindow popup = new PopupWindow(viewpopup);
		popup.setWidth(dm.widthPixels);
		popup.setFocusable(true);
		// A background drawable is set so the focusable popup can close on outside touches and the
		// back key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		// Height is the view height reported by DisplayUtil minus 40 dp converted to pixels; at
		// density 2.0 that removes 80 px.
		popup.setHeight((int) (DisplayUtil.getViewHeight(viewpopup) - 40	* context.getResources().getDisplayMetrics().density));

		// If birthday is empty or fails to parse, calendar keeps the current date, so the wheels
		// start at today.
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(birthday))
			try {
				calendar.setTime(NewCalendarUtil.sdf_full.parse(birthday));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		int this_year =calendar.get(Calendar.YEAR);
		int this_month =  calendar.get(Calendar.MONTH);
		int this_day =  calendar.get(Calendar.DAY_OF_MONTH);

		// One-based month numbers as strings, compared against String.valueOf(month index + 1) to
		// pick 31 or 30 days; a month in neither list is February.
		String [] months_big = {"1","3","5","7","8","10","12"};
		String [] months_little = {"4","6","9","11"};
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);

		final WheelView year = getWheel(viewpopup, R.id.year);
		year.setVisibleItems(visibleItemY);
		year.setCyclic(false);
		// Items 0 to 200 map to the years 1900 to 2100, so the index is the year minus 1900; for
		// example, 2015 is item 115.
		year.setAdapter(new NumericWheelAdapter(1900, 2100));
		year.setLabel("年");
		year.setCurrentItem(this_year - 1900);

		final WheelView month = getWheel(viewpopup, R.id.month);
		month.setVisibleItems(visibleItemY);
		month.setCyclic(false);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCurrentItem(this_month);

		final WheelView day = getWheel(viewpopup, R.id.day);
		day.setVisibleItems(visibleItemY);
		day.setCyclic(true);
		// Gregorian leap rule for February: 2024 and 2000 give 29 days, while 1900 and 2023 give
		// 28.
		if (list_big.contains(String.valueOf(this_month+1))) {
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(this_month+1))) {
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if (((this_year % 4 == 0) && (this_year % 100 != 0))	|| (this_year % 400 == 0)) {
				day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		day.setLabel("日");
		day.setCurrentItem(this_day-1);

		// Each listener passes allowUpdate the date formed by the changed wheel and the other two
		// current values, with the month zero-based. On rejection it moves only the changed wheel
		// back to today's value, with the second argument false.
		day.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,	int newValue) {
				int year_num = year.getCurrentItem()+1900;
				int month_num = month.getCurrentItem();
				int day_num = newValue + 1;

				boolean allowUpdate = allowUpdate(type,	NewCalendarUtil.afterToday(year_num, month_num, day_num));

				if (!allowUpdate) {
					day.setCurrentItem(mCurrDay - 1, false); // 回退到今天的日
				}
			}
		});
		
		// After an accepted year change the day range is rebuilt, since February's length depends
		// on the year.
		year.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,	int newValue) {
				int year_num = newValue + 1900 ;
				int month_num = month.getCurrentItem();
				int day_num = day.getCurrentItem() + 1;

				boolean allowUpdate = allowUpdate(type,	NewCalendarUtil.afterToday(year_num, month_num, day_num));

				if (!allowUpdate) {
					year.setCurrentItem(mCurrYear - 1900, false); // 回退到今年
				} else {
					if (list_big.contains(String.valueOf(month.getCurrentItem()+1))) {
						day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month.getCurrentItem()+1))) {
						day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if (((year_num % 4 == 0)
								&& (year_num % 100 != 0)) || (year_num % 400 == 0)) {
							day.setAdapter(new NumericWheelAdapter(1, 29));
						} else {
							day.setAdapter(new NumericWheelAdapter(1, 28));
						}
					}
				}
			}
		});

		month.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue,
					int newValue) {
				LogManager.i(" -->> oldValue="+oldValue+",newValue="+newValue);
				int year_num = year.getCurrentItem()+1900 ;
				// month_num is one-based for the month-list lookups, while afterToday receives
				// newValue, the zero-based index, as in the other two listeners.
				int month_num = newValue+1 ;
				int day_num = day.getCurrentItem() + 1;

				boolean allowUpdate = allowUpdate(type,NewCalendarUtil.afterToday(year_num, newValue, day_num));

				if (!allowUpdate) {
					LogManager.i("回退到之前值");
					month.setCurrentItem(mCurrMonth,false); // 回退到本月
				} else {
					if (list_big.contains(String.valueOf(month_num))) {
						day.setAdapter(new NumericWheelAdapter(1, 31));
					} else if (list_little.contains(String.valueOf(month_num))) {
						day.setAdapter(new NumericWheelAdapter(1, 30));
					} else {
						if ((((year.getCurrentItem()+1900) % 4 == 0)
								&& ((year.getCurrentItem()+1900) % 100 != 0))
								|| ((year.getCurrentItem()+1900) % 400 == 0)) {
							day.setAdapter(new NumericWheelAdapter(1, 29));
						} else {
							day.setAdapter(new NumericWheelAdapter(1, 28));
						}
					}
				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		// Calendar.set changes only the year, month and day, so the returned calendar keeps the
		// current time of day. The listener is skipped when null, but the popup closes either way.
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					Calendar calendar = Calendar.getInstance();
					calendar.set(year.getCurrentItem()
							+ 1900, month.getCurrentItem(),
							day.getCurrentItem() + 1);
					if(gender){
						listener.onComplete(calendar,tv_boy.isChecked()) ;
					}else {
						listener.onComplete(calendar);
					}
				}
				popup.dismiss();
			}
		});
		popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	private WheelView getWheel(View v, int id) {
		return (WheelView) v.findViewById(id);
	}
}
