/*
 * Completes a user's profile after a third-party sign-in. It shows the icon and nickname passed in
 * the launching Intent and lets the user choose between a pregnant status (with a due date) and a
 * born status (with baby gender and birth date). Each choice is made in a bottom popup with year,
 * month and day wheels. On confirmation the nickname is checked for uniqueness with a LeanCloud
 * user count, and the collected values go to a business object. Results arrive as Messages on a
 * Handler registered in MessageHandlerList under this class's name, and handleMsg routes them to
 * further business calls or to the next screen.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.business.BusinessInterface;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.service.Application;
import com.caltatia.utility.DisplayUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CircleImageView;
import com.caltatia.view.customview.wheel.NumericWheelAdapter;
import com.caltatia.view.customview.wheel.OnWheelChangedListener;
import com.caltatia.view.customview.wheel.WheelView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class ThirdLoginCompletionActivity extends Activity {
	@ViewInject(R.id.textView2)
	private TextView dueDate;//怀孕日期
	@ViewInject(R.id.textView4)
	private TextView birthDate;//出生日期
	@ViewInject(R.id.buttonRightAction)
	private Button buttonRightAction; // 完成
	@ViewInject(R.id.imageViewpregnant)
	private ImageView imageViewpregnant;
	@ViewInject(R.id.imageViewBirth)
	private ImageView imageViewBirth;
	@ViewInject(R.id.editTextNickname)
	private EditText nicknameEditText; // 昵称
	@ViewInject(R.id.relativeLayoutContainer)
	private RelativeLayout containerLinearLayout;
	@ViewInject(R.id.img_figure)
	private CircleImageView img_figure;
	/**
	 * Icon URL from the launching Intent; getStringExtra yields null when the extra is absent.
	 */
	private String usericon = "";
	private ArrayList<Integer> textViewsId;
	/**
	 * Status code: "" for none, "1" for pregnant, "2" for born. birthDateWholeString briefly holds
	 * a slash-separated display date, then ends as "yyyy-MM-dd 00:00:00" for saving.
	 */
	private String mmStatuString = "", // 孕妈所传状态
			birthDateWholeString = "";
	/**
	 * 0 for boy, 1 for girl; set only by the born popup's confirm button and sent only when status
	 * is "2".
	 */
	private int gender;//宝宝性别
	private Bitmap newBitmap = null;
	/**
	 * Filled from Intent extras in onCreate; userName is later replaced by the edited nickname.
	 */
	private String userId,userName,thirdType;
	private String baby_gender;
	/**
	 * Kept as fields so the born popup's confirm listener can read the current checked state.
	 */
	private RadioButton tv_boy,tv_girl;
	private Handler mHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_login_completion);
		// Must run after setContentView so the @ViewInject fields find their views; it also binds
		// the @OnClick methods.
		ViewUtils.inject(this);
		textViewsId = new ArrayList<Integer>();
		textViewsId.add(R.id.textView1);
		textViewsId.add(R.id.textView2);
		textViewsId.add(R.id.textView4);
		Intent intent = getIntent();
		usericon = intent.getStringExtra("intent_forward_user_icon");
		userName = intent.getStringExtra("user_name");
		thirdType = intent.getStringExtra("intent_forward_user_thirdType");
		userId = intent.getStringExtra("intent_forward_user_id");
		ImageLoaderUtil.setLoadImage(this, img_figure, usericon, "tag");
		if (StringUtils.isNotEmpty(userName)) nicknameEditText.setText(userName);
		// Created on the thread running onCreate, so handleMsg runs there no matter who posts the
		// message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handleMsg(msg);
			}
		};
		String className = this.getClass().getName();
		// The class name is the registry key, and onDestroy removes the handler under the same
		// key.
		MessageHandlerList.addHandler(className, mHandler);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		String className = this.getClass().getName();
		MessageHandlerList.removeHandler(className);
	}

	// 返回键无效，必须完成资料
	@Override
	public void onBackPressed() {
		return;
	}

	@OnClick({ R.id.buttonRightAction })
	private void completion(View v) {
		// The nickname in the edit box replaces the Intent-supplied name before validation.
		userName = nicknameEditText.getText().toString();
		// Only an exactly empty string is rejected; a name of spaces passes on to the server
		// check.
		if (userName.equals("") || userName == null) {
			ToastUtil.showNormalShortToast(this, "请输入正确用户名");
		} else {
			saveCompletion();
		}
	}

	/**
	 * Builds the positional parameter list: icon, name and status always come first. Status "1"
	 * appends the date, and status "2" appends the date and then gender. Example: born girl on
	 * 2020-03-05 gives [icon, name, "2", "2020-03-05 00:00:00", "1"]. With no status, the list
	 * holds three items.
	 */
	private void saveCompletion() {
		final ArrayList<String> list = new ArrayList<String>();
		list.add(usericon);
		list.add(userName);
		list.add(mmStatuString);
		if (mmStatuString.equals("1")) list.add(birthDateWholeString);
		if (mmStatuString.equals("2")) {
			list.add(birthDateWholeString);
			list.add(gender + "");
		}
		// Counts existing users with this exact username before anything is saved.
		AVQuery<AVUser> query = AVUser.getUserQuery(AVUser.class);
		query.whereEqualTo("username", userName);
		query.countInBackground(new CountCallback() {
			@Override
			public void done(int count, AVException e) {
				// On a network error or a taken name only a toast is shown, so the user can edit
				// the name and press again.
				if (e != null) ToastUtil.showNormalShortToast(ThirdLoginCompletionActivity.this, "网络错误，请重试");
				else if (count > 0) ToastUtil.showNormalShortToast(ThirdLoginCompletionActivity.this, "用户名已经被占用");
				else {
					// Only when the count is zero is the list handed to business object 257; its
					// results come back through handleMsg.
					final BusinessInterface business = Application.getBusinessFactory().getBusiness(257);
					business.setParameters("save_third_site_icon", list);
					business.doBusiness();
				}
			}
		});

	}

	/**
	 * Clears both status choices and restores both option images, so opening either picker
	 * discards any earlier selection.
	 */
	private void initMMStatus() {
		mmStatuString = "";
		birthDateWholeString = "";
		imageViewpregnant.setImageResource(R.drawable.mm_pregnant);
		imageViewBirth.setImageResource(R.drawable.mm_pregnant_birth);
	}

	@OnClick({ R.id.imageViewpregnant })
	private void imageViewPregnantClick(View v) {
		initMMStatus();
		// Status becomes "1" as soon as the popup opens, before a date is confirmed.
		mmStatuString = "1";
		birthDate.setText(this.getResources().getString(R.string.mm_birth));
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View viewpopup = layoutInflater.inflate(R.layout.date_picker, null);
		TextView cancel = (TextView) viewpopup.findViewById(R.id.date_cancel);
		TextView complete = (TextView) viewpopup.findViewById(R.id.date_complete);
		View layout_date_picker_ll = viewpopup.findViewById(R.id.date_picker_ll);
		// Hides this section, which the born popup shows for the gender choice.
		layout_date_picker_ll.setVisibility(View.GONE);
		TextView tv_due_date = (TextView) viewpopup.findViewById(R.id.tv_state);
		tv_due_date.setText("孕产期");
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final PopupWindow popup = new PopupWindow(viewpopup);
		popup.setWidth(dm.widthPixels);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		// The popup is as tall as its measured content and as wide as the screen.
		popup.setHeight(DisplayUtil.getViewHeight(viewpopup));
		/** 时间选择器适配器开始 **/
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based (0–11), so it serves directly as the month wheel index, and
		// +1 gives the calendar month.
		int this_year = calendar.get(Calendar.YEAR);
		int this_month = calendar.get(Calendar.MONTH);
		int this_day = calendar.get(Calendar.DATE);

		// Months are kept as strings because they are matched against String.valueOf of the month
		// number.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };

		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		final WheelView year = (WheelView) viewpopup.findViewById(R.id.year);
		year.setVisibleItems(3);
		year.setCyclic(false);
		// The year wheel spans 1900–2100, so index = year − 1900; for example, 2024 is index 124.
		year.setAdapter(new NumericWheelAdapter(1900, 2100));// 年
		year.setLabel("年");
		year.setCurrentItem(this_year - 1900);

		final WheelView month = (WheelView) viewpopup.findViewById(R.id.month);
		month.setVisibleItems(3);
		month.setCyclic(false);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		month.setCurrentItem(this_month);

		final WheelView day = (WheelView) viewpopup.findViewById(R.id.day);
		day.setVisibleItems(3);
		// Days wrap around, while the year and month wheels stop at their ends.
		day.setCyclic(true);
		// Day count rules: 31 for long months, 30 for short ones, and for February 29 in Gregorian
		// leap years, else 28. Example: 2000 is leap (divisible by 400), while 1900 is not
		// (divisible by 100 but not 400).
		if (list_big.contains(String.valueOf((this_month + 1)))) {
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(this_month + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if ((this_year % 4 == 0 && this_year % 100 != 0) || this_year % 400 == 0) {
				day.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				day.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		day.setLabel("日");
		// Day values start at 1, so the index is the day minus one.
		day.setCurrentItem(this_day - 1);

		// Fires when the year changes; newValue is the new year index, and the month is read from
		// its wheel. Only February's length actually depends on the year.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Example: index 124 gives year 2024.
				int year_num = newValue + 1900;
				if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		// 添加"年"监听
		year.addChangingListener(listener);
		// 添加"月"监听
		OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// newValue is the zero-based month index, so index 1 means February, whose length
				// is decided by the year wheel's current value.
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((year.getCurrentItem() + 1900) % 4 == 0 && (year.getCurrentItem() + 1900) % 100 != 0)
							|| (year.getCurrentItem() + 1900) % 400 == 0) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		month.addChangingListener(wheelListener_month);
		/** 时间选择器适配器结束 **/
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The "00" pattern pads month and day to two digits; four-digit years pass through
				// unchanged.
				DecimalFormat df = new DecimalFormat("00");
				// 怀孕日期
				birthDateWholeString = (df.format(year.getCurrentItem() + 1900) + "/"
						+ df.format(month.getCurrentItem() + 1) + "/" + df.format(day.getCurrentItem() + 1));
				dueDate.setText(birthDateWholeString);
				imageViewpregnant.setImageResource(R.drawable.mm_pregnant_2x);
				// This overwrites the display form only after it has been shown, leaving
				// "2024-03-05 00:00:00" for saveCompletion.
				birthDateWholeString = (df.format(year.getCurrentItem() + 1900) + "-"
						+ df.format(month.getCurrentItem() + 1) + "-" + df.format(day.getCurrentItem() + 1) + " 00:00:00");
				popup.dismiss();
			}
		});

		// Anchored to the clicked view's window and pinned to the bottom of the screen.
		popup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	@OnClick({ R.id.imageViewBirth })
	private void imageViewBirthClick(View v) {
		initMMStatus();
		// Resets the pregnancy field's text, since choosing born discards any due date.
		dueDate.setText(this.getResources().getString(R.string.mm_pregnant));
		LayoutInflater mlayoutInflater = LayoutInflater.from(this);
		View mViewpopup = mlayoutInflater.inflate(R.layout.date_picker, null);
		View layout_baby_gender_birthdate = mViewpopup.findViewById(R.id.layout_baby_gender_birthdate);
		tv_boy = (RadioButton)mViewpopup.findViewById(R.id.tv_boy);
		tv_girl = (RadioButton)mViewpopup.findViewById(R.id.tv_girl);
		TextView cancelb = (TextView) mViewpopup.findViewById(R.id.date_cancel);
		TextView completeb = (TextView) mViewpopup.findViewById(R.id.date_complete);
		TextView date = (TextView) mViewpopup.findViewById(R.id.tv_due_date);
		date.setVisibility(View.VISIBLE);
		date.setText(this.getResources().getString(R.string.baby_date_birth));
		layout_baby_gender_birthdate.setVisibility(View.VISIBLE);
		// On each click both buttons are recolored: theme_bg_0 when checked and theme_bg_3
		// otherwise, so the colors follow the current checked state.
		tv_boy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(tv_boy.isChecked())
					{
						tv_boy.setTextColor(getResources().getColor(R.color.theme_bg_0));
					}else{
						tv_boy.setTextColor(getResources().getColor(R.color.theme_bg_3));
					}
				if(tv_girl.isChecked())
				{
					tv_girl.setTextColor(getResources().getColor(R.color.theme_bg_0));
				}else{
					tv_girl.setTextColor(getResources().getColor(R.color.theme_bg_3));
				}
			}
		});
		
		tv_girl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				{
					if(tv_girl.isChecked())
						{
							tv_girl.setTextColor(getResources().getColor(R.color.theme_bg_0));
						}else{
							tv_girl.setTextColor(getResources().getColor(R.color.theme_bg_3));
						}
					if(tv_boy.isChecked())
					{
						tv_boy.setTextColor(getResources().getColor(R.color.theme_bg_0));
					}else{
						tv_boy.setTextColor(getResources().getColor(R.color.theme_bg_3));
					}
				}
			}
		});
		
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		final PopupWindow mPopupWindow = new PopupWindow(mViewpopup);
		mPopupWindow.setWidth(mDisplayMetrics.widthPixels);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setHeight(DisplayUtil.getViewHeight(mViewpopup));
		
		/** 宝宝时间个选择器适配 **/
		Calendar mCalendar = Calendar.getInstance();
		int baby_year = mCalendar.get(Calendar.YEAR);
		int baby_month = mCalendar.get(Calendar.MONTH);
		int baby_day = mCalendar.get(Calendar.DATE);

		String months_big1[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little1[] = { "4", "6", "9", "11" };

		final List<String> list_big1 = Arrays.asList(months_big1);
		final List<String> list_little1 = Arrays.asList(months_little1);

		final WheelView mYear = (WheelView) mViewpopup.findViewById(R.id.year);
		mYear.setVisibleItems(3);
		mYear.setCyclic(false);
		mYear.setAdapter(new NumericWheelAdapter(1900, 2100));// 年
		mYear.setLabel("年");
		mYear.setCurrentItem(baby_year - 1900);

		final WheelView mMonth = (WheelView) mViewpopup.findViewById(R.id.month);
		mMonth.setVisibleItems(3);
		mMonth.setCyclic(false);
		mMonth.setAdapter(new NumericWheelAdapter(1, 12));
		mMonth.setLabel("月");
		mMonth.setCurrentItem(baby_month);

		final WheelView mDay = (WheelView) mViewpopup.findViewById(R.id.day);
		mDay.setVisibleItems(3);
		mDay.setCyclic(true);
		if (list_big1.contains(String.valueOf((baby_month + 1)))) {
			mDay.setAdapter(new NumericWheelAdapter(1, 31));
		} else if(list_little1.contains(String.valueOf(baby_month + 1))) {
			mDay.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if ((baby_year % 4 == 0 && baby_year % 100 != 0)|| baby_year % 400 == 0) {
				mDay.setAdapter(new NumericWheelAdapter(1, 29));
			} else {
				mDay.setAdapter(new NumericWheelAdapter(1, 28));
			}
		}
		mDay.setLabel("日");
		mDay.setCurrentItem(baby_day - 1);

		// Re-sizes the day wheel when the year changes, as the pregnancy picker's year listener
		// does.
		OnWheelChangedListener mListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + 1900;
				if (list_big1.contains(String.valueOf(mMonth.getCurrentItem() + 1))) {
					mDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little1.contains(String.valueOf(mMonth.getCurrentItem() + 1))) {
					mDay.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)|| year_num % 400 == 0) {
						mDay.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						mDay.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};

		mYear.addChangingListener(mListener);
		// 添加"月"监听
		OnWheelChangedListener mWheelListener_month = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				// 判断大小月及是否闰年,用来确定"日"的数据
				if (list_big1.contains(String.valueOf(month_num))) {
					mDay.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little1.contains(String.valueOf(month_num))) {
					mDay.setAdapter(new NumericWheelAdapter(1, 30));
				} else {
					if (((mYear.getCurrentItem() + 1900) % 4 == 0 && (mYear.getCurrentItem() + 1900) % 100 != 0)
							|| (mYear.getCurrentItem() + 1900) % 400 == 0) {
						mDay.setAdapter(new NumericWheelAdapter(1, 29));
					} else {
						mDay.setAdapter(new NumericWheelAdapter(1, 28));
					}
				}
			}
		};
		mMonth.addChangingListener(mWheelListener_month);
		/** 宝宝时间选择器适配结束 **/
		cancelb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		completeb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DecimalFormat df = new DecimalFormat("00");
				// If neither button is checked, a toast asks for a gender and the popup stays open.
				if(!tv_boy.isChecked() && !tv_girl.isChecked()) {
					ToastUtil.showNormalShortToast(ThirdLoginCompletionActivity.this, "请选择宝宝性别");
					return;
				}
				// The girl check runs after this one, so if both were checked, gender would end as
				// 1.
				if(tv_boy.isChecked()) {
					gender = 0;
					baby_gender=getResources().getString(R.string.boy);
					birthDateWholeString = (df.format(mYear.getCurrentItem() + 1900) + "/"
							+ df.format(mMonth.getCurrentItem() + 1) + "/" + df.format(mDay.getCurrentItem() + 1));
				}
				if(tv_girl.isChecked()){
					gender = 1;
					baby_gender=getResources().getString(R.string.girl);
					birthDateWholeString = (df.format(mYear.getCurrentItem() + 1900) + "/"
							+ df.format(mMonth.getCurrentItem() + 1) + "/" + df.format(mDay.getCurrentItem() + 1));
				}
				// The shown text is the gender label, a space, and the slash date, for example a
				// label followed by "2020/03/05".
				birthDate.setText(baby_gender+" "+birthDateWholeString);
				// Replaced with the dash form and a midnight time, as in the pregnancy popup.
				birthDateWholeString = (df.format(mYear.getCurrentItem() + 1900) + "-"
						+ df.format(mMonth.getCurrentItem() + 1) + "-" + df.format(mDay.getCurrentItem() + 1) + " 00:00:00");
				imageViewBirth.setImageResource(R.drawable.borned_check);
				// Set only after a gender is confirmed; this is what makes saveCompletion append
				// both date and gender.
				mmStatuString = "2";
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Runs on the Handler's thread and branches on msg.what; codes outside 0–6 are ignored.
	 */
	public void handleMsg(Message msg) {
		switch (msg.what) {
			// Case 0 has no break and falls into case 2, so both open RecommendUserActivity and
			// close this screen, as case 6 does.
			case 0:
				case 2:
					Intent recommendIntent = new Intent(this, RecommendUserActivity.class);
					startActivity(recommendIntent);
					finish();
				break;
			case 1:
				// Sends the third-party sign-in details in this fixed order, with the nickname as
				// currently held in userName.
				final BusinessInterface business1 = Application.getBusinessFactory().getBusiness(257);
				business1.setParameters("third_login_completion",
						thirdType,
						false,
						true,
						userId,
						usericon,
						userName);
				business1.doBusiness();
			break;
			case 3:
				// A non-null obj must be an AVFile, or the cast throws. It becomes the current
				// user's "usericon", and the user is saved through business 263. With a null obj,
				// the profile save starts directly.
				if (msg.obj != null) {
					AvosUser user = (AvosUser) AvosUser.getCurrentUser(AvosUser.class);
					user.put("usericon", (AVFile) msg.obj);
					final BusinessInterface business = Application.getBusinessFactory().getBusiness(263);
					business.setParameters("save", user);
					business.doBusiness();
				} else {
					saveCompletion();
				}
			break;

			case 4:
				saveCompletion();
			break;
			case 5:
				// Opens the main screen and finishes this one, so back navigation does not return
				// here.
				MainActivity.actionInstance(this);
				finish();
			break;
			case 6:
				Intent recommendIntent1 = new Intent(this, RecommendUserActivity.class);
				startActivity(recommendIntent1);
				finish();
			break;

			default:
			break;
		}
	}
}
