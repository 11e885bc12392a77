/*
 * Shows and edits the signed-in user's profile: icon, name, gender, birthday and age, address, and
 * the pregnancy-or-born stage with the baby's gender and birth date. onCreateView asks MineService
 * for the user by the stored ID, and getUser keeps that BabyUser and fills the views. Each row tap
 * opens a bottom PopupWindow or dialog, and finishing it writes both a visible label and a pending
 * field. Pending fields start as empty strings, "0" or null, and the save tap sends each one only
 * when it is set, otherwise the loaded user's value. A new icon goes from photo picker to photo
 * token to upload, and the returned key appended to the host becomes the saved icon URL.
 */
package com.caltatia.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.belvadex.qinzi.R;

import com.caltatia.config.Constant;
import com.caltatia.data.Area;
import com.caltatia.domain.BabyUser;
import com.caltatia.domain.moudle.listener.BabyUserListener;
import com.caltatia.domain.moudle.listener.PhotoTokenListener;
import com.caltatia.domain.moudle.listener.SaveUserListener;
import com.caltatia.domain.moudle.service.HomeService;
import com.caltatia.domain.moudle.service.MineService;
import com.caltatia.utility.BabyUserManager;
import com.caltatia.utility.CalendarUtil;
import com.caltatia.utility.DimensionPixelUtil;
import com.caltatia.utility.DisplayUtil;
import com.caltatia.utility.ImageLoaderUtil;
import com.caltatia.utility.InputUtil;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.SelectPhotoTool;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CircleImageView;
import com.caltatia.view.customview.ShowBabyPopDailog;
import com.caltatia.view.customview.wheel.ArrayWheelAdapter;
import com.caltatia.view.customview.wheel.NumericWheelAdapter;
import com.caltatia.view.customview.wheel.OnWheelChangedListener;
import com.caltatia.view.customview.wheel.WheelView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModificationUserInfoFragment extends BaseFragment implements
		android.view.View.OnClickListener, SaveUserListener, BabyUserListener,
		UpCompletionHandler, PhotoTokenListener {
	/**
	 * The user loaded by getUser; it stays null until that callback arrives, and both choseStage
	 * and the save path read it.
	 */
	private BabyUser user;
	private CircleImageView settings_update_icon_riv;

	private TextView setting_address;
	private TextView setting_gender;
	private EditText setting_age;
	private TextView settings_username;
	private ImageView mmpregnantImageView, mmBirthImageView;
	/**
	 * Stage to save; "0" means the stage was not touched on this screen, so the save falls back to
	 * the loaded user's stage. setPregent sets "1" and setBaby sets it from Constant.STAGE.
	 */
	String mmStatuString = "0";
	private TextView due_date, born;
	private Area[] provinceArray;
	private ArrayList<Area> cityList;
	private ArrayList<Area> areaList;
	private ArrayList<Area> provinceList;
	private Area secondArr[];

	/**
	 * These three stay empty until a picker completes, and empty is what tells the save to send
	 * the loaded value instead.
	 */
	private String userbirthday ="";
	private String babybirthday ="";
	private String address ="";
	/**
	 * Birthday parts parsed by getUserAge; setAge uses them to preselect its wheels and falls back
	 * to today when one is 0.
	 */
	private int curUserY,curUserM,curUserD;
	private int curBabyY,curBabyM;
	private int curDueY,curDueM,curDueD;
	private String curUserBirthday;
	private String curDuetime;
	private String userGender, userDuebirthday;

	private static final int WHEEL_COUNT = 3;

	/**
	 * Baby gender as it is saved: 0 when the dialog reports a boy, 1 otherwise.
	 */
	private int baby_gender;
	/**
	 * Upload result key and upload host; the save joins them as host + key to form the new icon
	 * URL.
	 */
	private String key = "";
	private String host = "";
	/**
	 * Local path of the picked photo, kept until the token arrives so that onPhotoToken can upload
	 * it.
	 */
	private String photo;
	private SelectPhotoTool tool;
	/**
	 * Each callback first formats the date for display and then overwrites the same field with the
	 * full format that is sent on save.
	 */
	ShowBabyPopDailog.OnCompleteListener onCompleteListener = new ShowBabyPopDailog.OnCompleteListener() {
		public void onComplete(Calendar calendar) {
			userDuebirthday = NewCalendarUtil.SDF_DAY_NEW.format(calendar
					.getTime());
			due_date.setText(userDuebirthday);
			mmpregnantImageView.setImageResource(R.drawable.mm_pregnant_2x);
			userDuebirthday = NewCalendarUtil.sdf_full.format(calendar
					.getTime()) ;
		}

		@Override
		public void onComplete(Calendar calendar, boolean isBoy) {
			// The day-format value is needed here to compute the age text shown under the baby's
			// gender.
			babybirthday = NewCalendarUtil.SDF_DAY.format(calendar
					.getTime());
			baby_gender = isBoy ? 0 : 1;
			updateBabyGenderAndBirth(baby_gender,NewCalendarUtil.getAgeByDate(babybirthday));
			mmBirthImageView.setImageResource(R.drawable.borned_check);
			babybirthday = NewCalendarUtil.sdf_full.format(calendar
					.getTime());
		}
	};

	@Override
	public void onCreateActionBar(BaseFragment fragment) {
		// Both the save and back views of the custom bar are routed to this fragment's onClick.
		super.setCustomActionBar(R.layout.actionbar_save_user);
		TextView tvTitle = (TextView) getActivity().findViewById(
				R.id.tvTitle);
		tvTitle.setText("个人信息与账号");
		getActivity().findViewById(R.id.tvSave).setOnClickListener(this);
		getActivity().findViewById(R.id.actionbar_back).setOnClickListener(
				this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The progress dialog shown below stays up until getUser or onError dismisses it.
		View contentView = inflater.inflate(
				R.layout.secondary_settings_page, container, false);
		initLins(contentView);
		initViews(contentView);
		MineService.getInstance().getUserByID(
				BabyUserManager.getUserID(getActivity()), this);
		super.showProgressDialog(getActivity());
		return contentView;
	}

	private void initLins(View contentView) {
		contentView.findViewById(R.id.settings_gender).setOnClickListener(this);
		contentView.findViewById(R.id.settings_age).setOnClickListener(this);
		contentView.findViewById(R.id.settings_address).setOnClickListener(this);
		contentView.findViewById(R.id.up_password_layout).setOnClickListener(this);
		contentView.findViewById(R.id.ll_acount_bind).setOnClickListener(this);
		// The password row appears only when a phone number is stored for the user.
		contentView.findViewById(R.id.up_password_layout).setVisibility(BabyUserManager.getPhone(getActivity()) != null ? View.VISIBLE: View.GONE);
	}

	private void initViews(View contentView) {
		settings_update_icon_riv = (CircleImageView) contentView
				.findViewById(R.id.settings_update_icon_riv);
		settings_update_icon_riv.setOnClickListener(this);
		settings_username = (TextView) contentView
				.findViewById(R.id.et_setting_username);
		setting_gender = (TextView) contentView
				.findViewById(R.id.setting_gender_tv);
		setting_age = (EditText) contentView
				.findViewById(R.id.setting_age_tv);
		setting_address = (TextView) contentView
				.findViewById(R.id.settings_address_tv);

		due_date = (TextView) contentView.findViewById(R.id.textView2);
		born = (TextView) contentView.findViewById(R.id.textView4);

		mmpregnantImageView = (ImageView) contentView
				.findViewById(R.id.imageViewpregnant);
		mmBirthImageView = (ImageView) contentView
				.findViewById(R.id.imageViewBirth);
		mmpregnantImageView.setOnClickListener(this);
		mmBirthImageView.setOnClickListener(this);
	}

	/**
	 * Needs a non-null user; the age text also records the birthday parts that setAge later
	 * preselects.
	 */
	private void setData(BabyUser user) {
		ImageLoaderUtil.setLoadImage(getActivity(), settings_update_icon_riv,
				user.getIconUrl(), user);
		settings_username.setText(user.getUsername());

		setting_address.setText(user.getAddress());
		setting_gender.setText(user.getGender() == 0 ? "男"
				: "女");
		setting_age.setText(getUserAge(user.getUserBirthday()));
		choseStage(user.getStage(), user.getBabyBirthday());

	}

	/**
	 * Takes the date part before the first space and splits it on '-': "1990-05-12 00:00:00" sets
	 * curUserY=1990, curUserM=5, curUserD=12. A null input or a non-numeric part returns "" and
	 * shows no age.
	 */
	private String getUserAge(String ageString) {
		try {
			if (ageString == null)
				return "";
			curUserBirthday = ageString.split(" ")[0];
			String[] parts = curUserBirthday.split("-");
			curUserY = Integer.parseInt(parts[0]);
			curUserM = Integer.parseInt(parts[1]);
			curUserD = Integer.parseInt(parts[2]);
			return CalendarUtil.getUserAge(ageString);

		} catch (NumberFormatException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Builds two leading spaces, then the gender word, a line break and the age text; a null age
	 * leaves the label unchanged.
	 */
	private void updateBabyGenderAndBirth(int gender, String birth) {
		if (birth == null) {
			return;
		}
		String str_gender = "";
		if (gender == 0) {
			str_gender = getResources().getString(R.string.boys);
		} else {
			str_gender = getResources().getString(R.string.girls);
		}
		StringBuilder babyInfo = new StringBuilder("  ");
		babyInfo.append(str_gender).append("\n").append(birth);
		born.setText(babyInfo);
	}

	/**
	 * Stage 2 marks the born state: the birth image is checked and the born label highlighted. Any
	 * other stage highlights pregnancy instead. This reads the user field, so getUser must assign
	 * it before setData runs.
	 */
	private void choseStage(int status, String birthday) {
		if (status == 2) {
			mmBirthImageView.setImageResource(R.drawable.borned_check);
			due_date.setTextColor(Color.parseColor("#c9c9c9"));
			born.setTextColor(Color.parseColor("#8e7a93"));
			due_date.setText(getResources().getString(R.string.during_pregnancy));
			updateBabyGenderAndBirth(user.getBabyGender(),NewCalendarUtil.getAgeByDate(birthday));
		} else {
			mmpregnantImageView.setImageResource(R.drawable.mm_pregnant_2x);
			due_date.setTextColor(Color.parseColor("#8e7a93"));
			born.setTextColor(Color.parseColor("#c9c9c9"));
		}
	}



	/**
	 * Marks the born stage right away, before the dialog returns; the dialog's callback then fills
	 * the baby's gender and birth date.
	 */
	private void setBaby(View view) {
		// Setting birthday
		initMMStatus();
		mmBirthImageView.setImageResource(R.drawable.borned_check);
		due_date.setTextColor(Color.parseColor("#c9c9c9"));
		born.setTextColor(Color.parseColor("#8e7a93"));
		mmStatuString = "2";
		due_date.setText(getResources().getString(R.string.during_pregnancy));
		due_date.setText(getResources().getString(R.string.mm_pregnant));
		mmStatuString = Constant.STAGE[2];
		ShowBabyPopDailog
				.getInstance()
				.showBabyDialog(getActivity(), view, 4096,true, baby_gender,babybirthday, onCompleteListener);
	}

	/**
	 * This replaces the fragment as the image's click listener and then runs the new handler at
	 * once, so the stage switches to pregnancy on the tap that calls setPregent; onClick no
	 * longer sees this view.
	 */
	private void setPregent() {
		mmpregnantImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "1" is the pregnancy stage sent on save; the born label is reset to its default
				// text.
				mmStatuString = "1";
				initMMStatus();
				mmpregnantImageView.setImageResource(R.drawable.mm_pregnant_2x);
				due_date.setTextColor(Color.parseColor("#8e7a93"));
				born.setTextColor(Color.parseColor("#c9c9c9"));
				born.setText(getResources().getString(R.string.have_been_born));
			}
		});
		mmpregnantImageView.performClick();

	}

	/**
	 * Reads area.json from assets and expects an "areaBeans" array. Entries of type "s" fill the
	 * province wheel, and entries of type "c" whose parentId equals the selected province's areaid
	 * fill the city wheel. If the asset cannot be read, a toast is shown and no picker opens.
	 */
	private void setAddress(final View view){
		String jsonString = "";
		provinceList = new ArrayList<>();
		cityList = new ArrayList<>();
		areaList = new ArrayList<>();
		jsonString = getAreaDataFromAssets();
		if (StringUtils.isNotEmpty(jsonString)) {
			try {
				JSONObject js = new JSONObject(jsonString);
				try {
					String areaBeans = js.getString("areaBeans");
					JSONArray areaBean = new JSONArray(areaBeans);
					for (int i = 0; i < areaBean.length(); i++) {
						Area area = new Area();
						JSONObject json = (JSONObject) areaBean.get(i);
						area.setAreaid(json.optString("areaid"));
						area.setName(json.optString("name"));
						area.setPinyin(json.optString("pinyin"));
						area.setShortpinyin(json.optString("shortpinyin"));
						area.setType(json.optString("type"));
						area.setParentId(json.optString("parentId"));
						areaList.add(i, area);
					}
					LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
					final View viewpopup = layoutInflater.inflate(R.layout.city_picker, null);
					final WheelView province = getWheel(viewpopup, R.id.province);
					final WheelView city = getWheel(viewpopup, R.id.city);
					final PopupWindow popup = new PopupWindow(viewpopup);
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
					// On a 1080-pixel-wide screen the province wheel is at least 270 pixels wide.
					province.setMinimumWidth(dm.widthPixels/4);
					popup.setWidth(dm.widthPixels);
					popup.setFocusable(true);
					popup.setBackgroundDrawable(new BitmapDrawable());
					popup.setHeight(DisplayUtil.getViewHeight(viewpopup));
					province.setVisibleItems(5);
					province.setCurrentItem(0);
					province.setCyclic(false);
					//for循环自己去取值·
					for (int i = 0; i <  areaList.size(); i++) {
						if (areaList.get(i).getType().equals("s")) {
							provinceList.add(areaList.get(i));
						}
					}
					provinceArray = new Area[provinceList.size()];
					provinceArray = provinceList.toArray(provinceArray);
					province.setAdapter(new ArrayWheelAdapter<Area>(provinceArray,4));// 设置省份的显示数据
					province.setCurrentItem(0);// 初始化时显示的数据
					province.addChangingListener(new OnWheelChangedListener() {
						@Override
						public void onChanged(WheelView wheel, int oldValue,
											  int newValue) {
							// Clears and refills the shared cityList and secondArr each time the
							// province changes, so the complete handler reads the cities of
							// whichever province is shown.
							cityList.clear();
							String id = provinceArray[newValue].getAreaid();
							for (int i = 0; i < areaList.size(); i++) {
								if (areaList.get(i).getType().equals("c")
										&& areaList.get(i).getParentId().equals(id)) {
									cityList.add(areaList.get(i));
								}
							}
							secondArr = new Area[cityList.size()];
							for (int i = 0; i < cityList.size(); i++) {
								secondArr[i] = cityList.get(i);
							}
							city.setAdapter(new ArrayWheelAdapter<Area>(secondArr,5));
							city.setCurrentItem(0);
						}
					});
					city.setVisibleItems(5);
					city.setCurrentItem(0);
					city.setCyclic(false);
					// secondArr is a field, so only the first opening fills the cities of the
					// first province here; later openings keep the array built by the last
					// province change.
					if (secondArr == null) {
						String id = provinceArray[0].getAreaid();
						for (int i = 0; i < areaList.size(); i++) {
							if (areaList.get(i).getType().equals("c")
									&& areaList.get(i).getParentId().equals(id)) {
								cityList.add(areaList.get(i));
							}
						}
						secondArr = new Area[cityList.size()];
						for (int i = 0; i < cityList.size(); i++) {
							secondArr[i] = cityList.get(i);
						}
						city.setAdapter(new ArrayWheelAdapter<Area>(secondArr));
						city.setCurrentItem(0);
					}
					TextView cancel = (TextView) viewpopup.findViewById(R.id.wheel_popwindow_cancel);
					TextView complete = (TextView) viewpopup.findViewById(R.id.wheel_popwindow_complete);
					cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popup.dismiss();
						}
					});
					complete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Saves "province city" joined by one space, and only the address
							// field is sent on save.
							String pr = provinceArray[province.getCurrentItem()].getName()
									+ " "
									+ secondArr[city.getCurrentItem()].getName();
							address = pr + "";
							setting_address.setText(address);
							popup.dismiss();
						}
					});

					popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
					province.setCurrentItem(1);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			ToastUtil.showNormalShortToast(getActivity(), "城市数据出状况了");
		}
	}

	/**
	 * Opens a year/month/day wheel picker whose wheel indexes are offsets: a year index is
	 * year-1900, a month index is month-1 and a day index is day-1. For example, 1990-05-12
	 * selects indexes 90, 4 and 11.
	 */
	private void setAge(View view) {
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		final View viewpopup = layoutInflater.inflate(R.layout.date_picker,
				null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		final PopupWindow popup = new PopupWindow(viewpopup);
		popup.setWidth(dm.widthPixels);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setHeight(DisplayUtil.getViewHeight(viewpopup)-DimensionPixelUtil.dip2px(getActivity(), 40));

		Calendar calendar = Calendar.getInstance();
		// Get current year,month and day
		int this_year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is already zero-based, so it is used directly as the month index.
		int this_month = calendar.get(Calendar.MONTH);
		int this_day = calendar.get(Calendar.DAY_OF_MONTH);
		
		View layout_baby_gender = viewpopup.findViewById(R.id.layout_baby_gender);
		layout_baby_gender.setVisibility(View.GONE);

		String[] months_big = { "1", "3", "5", "7", "8", "10", "12" };
		String[] months_little = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		final WheelView year = getWheel(viewpopup, R.id.year);

		year.setVisibleItems(5);
		year.setCyclic(false);
		@SuppressWarnings("deprecation")
		Date date = new Date();
		// Date.getYear returns the year minus 1900, so the year wheel ends at the current year.
		int yearNow = date.getYear();
		year.setAdapter(new NumericWheelAdapter(1900, 1900 + yearNow));
		year.setLabel("年");
		if(curUserY != 0 ){
		year.setCurrentItem(curUserY - 1900);
		}else{
			year.setCurrentItem(this_year - 1900);
		}

		final WheelView month = getWheel(viewpopup, R.id.month);
		month.setVisibleItems(5);
		month.setCyclic(true);
		month.setAdapter(new NumericWheelAdapter(1, 12));
		month.setLabel("月");
		if(curUserM != 0){
		month.setCurrentItem(curUserM - 1);
		}else{
			month.setCurrentItem(this_month);
		}
		month.setCyclic(true);
		final WheelView day = getWheel(viewpopup, R.id.day);
		day.setVisibleItems(5);
		day.setCyclic(true);

		/** Set days change on the basis of months */
		if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 31));
		} else if (list_little.contains(String.valueOf(month.getCurrentItem() + 1))) {
			day.setAdapter(new NumericWheelAdapter(1, 30));
		} else {
			if (((year.getCurrentItem() + 1900) % 4 == 0 && (year.getCurrentItem() + 1900) % 100 != 0)
					|| ((year.getCurrentItem() + 1900) % 400 == 0))
				day.setAdapter(new NumericWheelAdapter(1, 29));
			else
				day.setAdapter(new NumericWheelAdapter(1, 28));
		}
		day.setLabel("日");
		if(curUserD !=0){
			day.setCurrentItem(curUserD - 1);
		}else{
			day.setCurrentItem(this_day - 1);
		}

		// A year change only resets the day range; setAdapter itself moves a selected day past the
		// new range's end to its last day.
		year.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int year_num = newValue + 1900;

				/** Set days change on the basis of months */
				if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month
						.getCurrentItem() + 1)))
					day.setAdapter(new NumericWheelAdapter(1, 30));
				else {
					if ((year_num % 4 == 0 && year_num % 100 != 0)
							|| (year_num % 400 == 0))
						day.setAdapter(new NumericWheelAdapter(1, 29));
					else
						day.setAdapter(new NumericWheelAdapter(1, 28));
				}
			}
		});

		// After a month change, a day past the new range is clamped to its last index: day 31
		// (index 30) moved to April becomes index 29, which is the 30th.
		month.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				int month_num = newValue + 1;
				/** Set days change on the basis of months */
				if (list_big.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 31));
				} else if (list_little.contains(String.valueOf(month_num))) {
					day.setAdapter(new NumericWheelAdapter(1, 30));
					if (day.getCurrentItem() > 29)
						day.setCurrentItem(29);
				} else {
					if ((year.getCurrentItem() + 1900) % 4 == 0
							&& (year.getCurrentItem() + 1900) % 100 != 0
							|| (year.getCurrentItem() + 1900) % 400 == 0) {
						day.setAdapter(new NumericWheelAdapter(1, 29));
						if (day.getCurrentItem() > 28)
							day.setCurrentItem(28);
					} else {
						day.setAdapter(new NumericWheelAdapter(1, 28));
						if (day.getCurrentItem() > 27)
							day.setCurrentItem(27);
					}
				}
			}
		});
		
		TextView cancel = (TextView)viewpopup.findViewById(R.id.date_cancel);
		TextView complete = (TextView)viewpopup.findViewById(R.id.date_complete);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Pads each part to two digits, so 1990, month 5 and day 3 give "1990-05-03"; this
				// string becomes the age text and the birthday to save.
				DecimalFormat df = new DecimalFormat("00");
				userbirthday = df.format((year.getCurrentItem() + 1900)) + "-"
						+ df.format(month.getCurrentItem() + 1) + "-"
						+ df.format(day.getCurrentItem() + 1);
				if(StringUtils.isNotEmpty(userbirthday)){
					setting_age.setText(CalendarUtil.getUserAge(userbirthday));
				}
				popup.dismiss();
			}
		});
		popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Reuses the date picker layout and hides the state text and all three wheels, leaving only
	 * the two radio buttons. userGender is "0" or "1" and is first set from the current gender
	 * label.
	 */
	private void setGenger(View view) {
		
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		final View viewpopup = layoutInflater.inflate(R.layout.date_picker,
				null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		final PopupWindow popup = new PopupWindow(viewpopup);
		popup.setWidth(dm.widthPixels);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		View layout_baby_gender = viewpopup.findViewById(R.id.date_picker_tv_state);
		layout_baby_gender.setVisibility(View.GONE);
		View year = viewpopup.findViewById(R.id.year);
		year.setVisibility(View.GONE);
		View month = viewpopup.findViewById(R.id.month);
		month.setVisibility(View.GONE);
		View day = viewpopup.findViewById(R.id.day);
		day.setVisibility(View.GONE);

		RadioGroup group = (RadioGroup) viewpopup.findViewById(R.id.tv_boy_girl);
		final RadioButton tv_boy = (RadioButton) viewpopup.findViewById(R.id.tv_boy);
		final RadioButton tv_girl = (RadioButton) viewpopup.findViewById(R.id.tv_girl);
		tv_boy.setText("男");
		tv_girl.setText("女");
		tv_boy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_boy.setTextColor(Color.parseColor("#8e7a93"));
				tv_girl.setTextColor(Color.parseColor("#C9C9C9"));
				userGender = "0";
			}
		});
		tv_girl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_boy.setTextColor(Color.parseColor("#C9C9C9"));
				tv_girl.setTextColor(Color.parseColor("#8e7a93"));
				userGender = "1";
			}
		});
		if(setting_gender.getText().equals("女")){
			tv_boy.setTextColor(Color.parseColor("#C9C9C9"));
			tv_girl.setTextColor(Color.parseColor("#8e7a93"));
			userGender = "1";
		}else{
			tv_boy.setTextColor(Color.parseColor("#8e7a93"));
			tv_girl.setTextColor(Color.parseColor("#C9C9C9"));
			userGender = "0";
		}
		popup.setHeight(DisplayUtil.getViewHeight(viewpopup));
		TextView cancel = (TextView)viewpopup.findViewById(R.id.date_cancel);
		TextView complete = (TextView)viewpopup.findViewById(R.id.date_complete);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		complete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the label changes here; the save reads the gender back from this label's
				// text.
				if("0".equals(userGender)){
					setting_gender.setText(R.string.boy);
				}else{
					setting_gender.setText(R.string.girl);
				}
				popup.dismiss();
			}
		});
		popup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * The upload result arrives in complete(), which reads the returned key.
	 */
	private void uploadImg(String photo, String token) {
		UploadManager uploadManager = new UploadManager();
		uploadManager.put(new File(photo), null, token, this, null);
	}

	private WheelView getWheel(View view, int id) {
		return (WheelView) view.findViewById(id);
	}

	public void initMMStatus() {
		mmpregnantImageView.setImageResource(R.drawable.mm_pregnant);
		mmBirthImageView.setImageResource(R.drawable.mm_pregnant_birth);
	}
	/**
	 * Reads the whole asset in one call sized by available(), as UTF-8. Any exception yields "",
	 * and setAddress turns that into a toast.
	 */
	private String getAreaDataFromAssets() {

		String ret = "";
		try {
			InputStream in = getResources().getAssets().open("area.json");
			int lenght = in.available();
			byte[] buffer = new byte[lenght];
			in.read(buffer);
			ret = EncodingUtils.getString(buffer, "UTF-8");
			in.close();
		} catch (Exception e) {
			ret = "";
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.actionbar_back:
				super.popBackStack();
				break;
			case R.id.tvSave:
				super.showProgressDialog(getActivity());
				// host + key is empty only when no upload host or key has been received, and then
				// the current icon URL is used once the user has loaded.
				String url = host + key;
				if("".equals(url) && user != null){
					url = user.getIconUrl();
				}

				// The baby's birthday and gender are stored locally before the user check, so this
				// happens even when the save then fails.
				BabyUserManager.saveBabyBirthdayAndGender(getActivity(),babybirthday, baby_gender);
				// What was not changed on this screen is sent as the loaded user has it; without a
				// loaded user there is nothing to save, and the save fails.
				if (user == null) {
					onSaveUser(false);
					break;
				}
				// The user's gender goes as "1" when the label matches the gender-1 label and as
				// "0" otherwise. The baby's gender falls back to the loaded one whenever
				// babybirthday is still empty, that is, when the baby dialog was never completed.
				// The server's answer arrives in onSaveUser.
				MineService.getInstance().saveUserInfo(user.getObjectId(), settings_username.getText().toString(), url,
						"女".equals(setting_gender.getText().toString()) ? "1" : "0",
						"".equals(userbirthday) ? user.getUserBirthday() : userbirthday,
						"0".equals(mmStatuString) ? String.valueOf(user.getStage()) : mmStatuString,
						"".equals(babybirthday) ? user.getBabyBirthday() : babybirthday,
						userDuebirthday == null ? user.getBabyWillBirthday() : userDuebirthday,
						String.valueOf("".equals(babybirthday) ? user.getBabyGender() : baby_gender),
						"".equals(address) ? user.getAddress() : address, this);
				break;
			case R.id.imageViewpregnant:
				setPregent();
				break;
			case R.id.imageViewBirth:
				setBaby(v);
				break;
			case R.id.settings_update_icon_riv:
				InputUtil.hideSoftInput(getActivity(), settings_username);
				// A new tool is created on each tap, and onActivityResult hands the picker's
				// result to it.
				tool = new SelectPhotoTool(getActivity(), this);
				tool.setUsePreview(true);
				tool.showSelectDialog();
				break;
			case R.id.settings_address:
				setAddress(v);
				break;
			case R.id.up_password_layout:
				super.addToBackStack(new ModificationPassWord());
				break;
			case R.id.settings_gender:
				setGenger(v);
				break;
			case R.id.settings_age:
				setAge(v);
				break;
			case R.id.ll_acount_bind:
				super.addToBackStack(new AcountBindFragment());
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A non-null path shows the decoded image at once and asks for an upload token;
		// onPhotoToken then uploads the file at this path.
		String path = tool.onActivityResult(requestCode, resultCode, data);
		if (path != null) {
			photo = path;
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			settings_update_icon_riv.setImageBitmap(bitmap);
			HomeService.getInstance().getPhotoToken(this);
		}
	}


	@Override
	public void onSaveUser(boolean isSave) {
		super.dismissProgressDialog();
		if (isSave) {
			super.popBackStack();
		} else {
			ToastUtil.showNormalShortToast(getActivity(), "保存失败");
		}
	}

	@Override
	public void getUser(BabyUser user) {
		// The user must be stored before setData, because choseStage reads the field.
		super.dismissProgressDialog(200);
		this.user = user;
		setData(user);
	}

	@Override
	public void onError() {
		// On failure only the dialog closes, and the views keep their layout defaults.
		super.dismissProgressDialog();
	}

	@Override
	public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
		// On status 200 the "key" entry is read. If it is missing, key keeps its previous value,
		// which starts as "", so a non-empty key is what decides which toast is shown.
		if (responseInfo.statusCode == 200) {
			try {
				key = jsonObject.getString("key");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (!"".equals(key)) {
				ToastUtil.showNormalShortToast(getActivity(), "头像上传成功");
			}else{
				ToastUtil.showNormalShortToast(getActivity(), "头像上传失败");
			}
		} else {
			ToastUtil.showNormalShortToast(getActivity(), "头像上传失败");
		}
	}

	@Override
	public void onPhotoToken(String token, String host) {
		// An empty host leaves any earlier host in place, and the upload goes ahead either way
		// with the stored photo path.
		if (!TextUtils.isEmpty(host)) {
			this.host = host;
		}
		uploadImg(photo, token);
	}
}
