/*
 * A month calendar view: a header with year, month and previous/next buttons above a weekday grid
 * and a day grid, driven by a single shared Calendar kept on day 1 of the shown month. Every month
 * change, by button or by a horizontal swipe over the day grid, goes through updateYearAndMonth,
 * which refreshes the header and the adapter and then asks MineService for that month's entries.
 * The service answers through onMoudleList or onError, which fill curExpMap and tell the
 * OnActionListener that loading ended. setUser must come before any month change, since each fetch
 * reads the user's object id.
 */
package com.caltatia.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.alibaba.fastjson.JSONArray;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.CalendarListener;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.view.adapter.CalendarAdapter;
import com.caltatia.view.adapter.WeekendAdapter;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 日历控件
 */
public class CustomCalendarWidget extends FrameLayout implements View.OnClickListener, CalendarListener{
	private int mFirstDayOfWeek;
	private int mMonth;
	private int mDayOfMonth;
	private int mYear;
	private TextView tv_month;
	private TextView tv_year;
	private TextView tv_pre_month;
	private TextView tv_next_month;
	private Calendar calendar = Calendar.getInstance();
	private OnActionListener mListener;
	private float lastX; 
	private CalendarAdapter mCalendarAdapter;
	
	/**
	 * Host callbacks: a tapped date together with the current month's entry map, and the end of
	 * each month load, whether it succeeded or failed.
	 */
	public interface OnActionListener{
		void onItemClick(Calendar calendar, HashMap<String, JSONArray> curExpMap);
		void onLoadInited();
	}
	
	/**
	 * Derives every month field from the shared calendar, so callers only move that calendar and
	 * then call this method.
	 */
	public void updateYearAndMonth(){
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDayOfMonth = NewCalendarUtil.getDaysOfMonth(mYear, mMonth);
		// Pins the calendar to day 1 so DAY_OF_WEEK gives the weekday of the month's first cell;
		// later month steps then start from day 1.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		mFirstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);	//calendar 星期天返回 1
		updateView();
		
		if (mCalendarAdapter != null) {
			mCalendarAdapter.updateCalendar(mDayOfMonth, mFirstDayOfWeek, mYear, mMonth);
			mCalendarAdapter.notifyDataSetChanged();
		}
		
		// Calendar.MONTH is zero-based, so March (2) is sent as 3. The reply comes back to this
		// widget as a CalendarListener.
		MineService.getInstance().getCalendarList(BabyUserManager.getUserID(getContext()), mUser.getObjectId(), mYear, mMonth + 1, this);
	}
	
	private BabyUser mUser;
	public void setUser(BabyUser user){
		mUser = user;
		initData();
		if (mYear != 0) {
			MineService.getInstance().getCalendarList(BabyUserManager.getUserID(getContext()), mUser.getObjectId(), mYear, mMonth + 1, this);
		}
	}
	private AdapterView.OnItemClickListener dateItemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mListener != null) {
				// Converts a grid position to a day of the month: if the first day sits at index
				// 3, position 3 gives day 1 and position 9 gives day 7. Positions before that
				// index give 0 or less, and a lenient Calendar rolls these back into the previous
				// month.
				int day = position - NewCalendarUtil.getIndexOfFirstDay(mFirstDayOfWeek) + 1;
				Calendar calendar = Calendar.getInstance();
				calendar.set(mYear, mMonth, day);
				mListener.onItemClick(calendar, curExpMap);
			}
		}
	};

	public CustomCalendarWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public CustomCalendarWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public CustomCalendarWidget(Context context) {
		super(context);
		initView();
	}

	
	
	private GridView gv_weekend = null;
	private GridView gv_canlendar = null;
	private HashMap<String, JSONArray> curExpMap = new HashMap<String, JSONArray>();
	private void initView(){
		// Inflated without a parent and then attached by addView, so the layout becomes a child of
		// this FrameLayout.
		View calendarView = LayoutInflater.from(getContext()).inflate(R.layout.widget_calendar, null, false);
		gv_weekend = (GridView)calendarView.findViewById(R.id.gv_weekend);
		gv_canlendar = (GridView)calendarView.findViewById(R.id.gv_canlendar);
		tv_month = (TextView)calendarView.findViewById(R.id.tv_month);
		tv_year = (TextView)calendarView.findViewById(R.id.tv_year);
		tv_pre_month = (TextView)calendarView.findViewById(R.id.tv_pre_month);
		tv_next_month = (TextView)calendarView.findViewById(R.id.tv_next_month);
		tv_pre_month.setOnClickListener(this);
		tv_next_month.setOnClickListener(this);
		
		addView(calendarView);
	}
	
	/**
	 * 初始化星期栏和日历网格，左右滑动切换月份
	 */
	public void initData(){
		// Runs first so that mDayOfMonth, mFirstDayOfWeek, mYear and mMonth are set before the
		// adapter is built from them.
		updateYearAndMonth();
		gv_weekend.setAdapter(new WeekendAdapter(getContext()));
		mCalendarAdapter = new CalendarAdapter(getContext(), mDayOfMonth, mFirstDayOfWeek, mYear, mMonth);
		gv_canlendar.setAdapter(mCalendarAdapter);
		gv_canlendar.setOnItemClickListener(dateItemListener);
		gv_canlendar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float curX = event.getX();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastX = curX;
					break;
				case MotionEvent.ACTION_UP:
					// A horizontal move of at least 10 pixels counts as a swipe. For example, down
					// at x=100 and up at x=150 moves 50 to the right, which shows the previous
					// month.
					if (Math.abs(curX - lastX) >= 10) {
						if(curX > lastX) {
							preMonth();
						}else {
							nextMonth();
						}
					}
					break;
					default:
						break;
				}
				// Returning false leaves the event to the GridView, so item clicks still fire.
				return false;
			}
		});
	}
	
	public void setOnActionListener(OnActionListener listener){
		mListener = listener;
	}
	
	private void updateView(){
		tv_year.setText(String.format("%d年", mYear));
		// Zero-padded and one-based, so a MONTH value of 0 shows "01".
		tv_month.setText(String.format("%02d", mMonth + 1));
	}
	
	private void nextMonth(){
		calendar.add(Calendar.MONTH, 1);
		updateYearAndMonth();
	}
	
	private void preMonth(){
		calendar.add(Calendar.MONTH, -1);
		updateYearAndMonth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_pre_month:
			preMonth();
			break;
		case R.id.tv_next_month:
			nextMonth();
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	
	@Override
	public void onMoudleList(HashMap<String, JSONArray> data){
		if (mListener != null) {
			mListener.onLoadInited();
		}
		if (data != null) {
			curExpMap.clear();
			curExpMap.putAll(data);
			mCalendarAdapter.notifyDataSetChanged(curExpMap);
		}
	}

	@Override
	public void onError(){
		if (mListener != null) {
			mListener.onLoadInited();
		}
	}
}
