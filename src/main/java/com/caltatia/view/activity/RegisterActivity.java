/*
 * Runs the phone-number registration screen. onCreate registers a Handler under the class name in
 * MessageHandlerList and builds the form. The confirm button runs checkInfoRelative, which checks
 * the fields and then either posts message 0 directly or counts matching usernames and hands the
 * avatar path to business 259. handleMsg carries the flow through numbered messages: 0 builds and
 * submits the AvosUser, 1 logs in, 2, 4 and 5 open the next screen, and 3 advances business 257.
 * The status icons, date picker and baby dialog fill the static stage and date fields that message
 * 0 later reads. The avatar path comes back through onActivityResult.
 */
package com.caltatia.view.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.CountCallback;
import com.caltatia.avos.avobject.AvosUser;
import com.caltatia.business.BusinessInterface;
import com.caltatia.business.BussinessDataManage;
import com.caltatia.config.Constant;
import com.caltatia.data.User;
import com.caltatia.module.MessageHandlerList;
import com.caltatia.service.Application;
import com.caltatia.utility.AttachmentHelper;
import com.caltatia.utility.DisplayParams;
import com.caltatia.utility.NewCalendarUtil;
import com.caltatia.utility.PatternUtil;
import com.caltatia.utility.StringUtils;
import com.caltatia.utility.ToastUtil;
import com.caltatia.view.customview.CustomPicSelectorDialog;
import com.caltatia.view.customview.ShowBabyPopDailog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class RegisterActivity extends Activity {

	private static final int during = 100;

	EditText usernameEditText;
	Button rightActionButton;
	ImageButton leftActionButton;
	EditText mobileEditText;
	EditText passwordEditText;
	EditText nicknameEditText;
	ImageButton commonRegistButton;
	/**
	 * Starts true, but initRegistPage sets it to false; onBackPressed reads it to decide between
	 * finishing and only flipping it back.
	 */
	boolean isInFrontPage = true;
	User user;
	ImageView figureImageView;
	LinearLayout infoLinearLayout;
	TextView authNoteTextView;
	TextView textViewqq;
	TextView textViewsina;
	RelativeLayout containerRelativeLayout;
	LinearLayout scrollViewInnerLayout;

	TextView due_date;
	TextView born ;
	ImageView mmpregnantImageView ;
	ImageView mmBirthImageView ;

	View.OnClickListener menuClickListener;
	View.OnClickListener mmStatusClickListener;

	/**
	 * These fields are static, so their values outlive this activity instance and are shared by
	 * any later instance until they are overwritten.
	 */
	private static String userName;// 用户名
	private static String passwordString;// 用户密码
	private static String mobileString;// mobile
	private static String userIconUrl;// userIcon
	private static String currentUserIdString;// site user id
	/**
	 * Message 0 compares this against "1" and "2"; an empty value makes checkInfoRelative refuse
	 * to register.
	 */
	private static String mmStatuString = "";// 1为准妈妈，2为已生宝贝
	private static String birthDateString = "";// 宝宝生日
	/**
	 * Holds the date in sdf_full form once a date is picked; the on-screen labels show the shorter
	 * SDF_DAY_NEW form.
	 */
	private static String birthDateWholeString = "";
	private static String baby_gender ;
	/**
	 * Set by the baby dialog callback: 0 for a boy, 1 for a girl.
	 */
	private static int gender ;// 宝宝性别
	/**
	 * "0" selects the local phone registration branch in checkInfoRelative; any other value
	 * selects the third-party branch.
	 */
	String siteId = "0";
	ProgressDialog pdDialog;
	Date systemDate;

	String serverUrlOfImage;
	String uriOfImage;
	private static final Object AVFile = null;

	private Handler mHandler ;
	/**
	 * The Handler is created on the UI thread, so handleMsg runs there, and it is registered
	 * before the layout is built so that MessageHandlerList can deliver to it. onCreate passes 0
	 * to initRegistPage, so the third-party layout branch is not taken.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHandler = new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				handleMsg(msg);
			};
		};
		String targetClassname = getClass().getName();
		MessageHandlerList.addHandler(targetClassname, mHandler);
		saveBundle = savedInstanceState;
		ViewUtils.inject(this);

		mmStatusClickListener = new MMStatusClickListener();

		initRegistPage(0);
	}
	
	/**
	 * Dispatches on msg.what; each case either submits work through a numbered business or opens
	 * the next activity.
	 */
	public void handleMsg(Message msg){
		switch (msg.what) {
		case 0:
			AvosUser user = new AvosUser();
			user.setUsername(userName);
			user.setPassword(passwordString);
			user.setMobilePhoneNumber(mobileString);// 添加该用户手机

			user.put("stage", mmStatuString);
			user.put("type", "0");
			user.put("level", "0");
			// With an avatar, msg.obj carries the uploaded AVFile; both the file and its URL are
			// stored on the user.
			if(msg.obj!=null){
				AVFile afile = (AVFile) msg.obj;
				user.put("usericon", afile);
				user.put("iconUrl", afile.getUrl());
			}
			
			String installation_id = AVInstallation
					.getCurrentInstallation().getInstallationId();

			user.setUserInstallationId(installation_id);
			// A stage of "1" stores the due date, "2" stores the baby birthday and gender, and any
			// other stage stores neither.
			if (mmStatuString.equals("1"))
				user.put("duetime", birthDateWholeString);
			else if (mmStatuString.equals("2")) {
				user.setBabyBirthday(birthDateWholeString);
				user.setBabyGender(gender);
			}

			BusinessInterface business = Application
					.getBusinessFactory().getBusiness(258);
			business.setParameters(user);
			business.doBusiness();
			break;
		case 1:
			ToastUtil.showNormalShortToast(this, "注册成功");
			
			// After a successful sign-up, business 257 logs in with the same phone number and
			// password.
			BusinessInterface business1 = Application
					.getBusinessFactory().getBusiness(257);
			business1.setParameters("local_site", mobileString,
					passwordString, true);//login
			business1.doBusiness();
			break;
			
		case 2:
			Intent recommendIntent = new Intent(RegisterActivity.this,
					RecommendUserActivity.class);
			startActivity(recommendIntent);
			// 注册结束退出注册页
			finish();
			break;
		
		case 3:
			BussinessDataManage.getInstance().nextBussiness(257, "");
			
			break;
		case 4:
			// Defaults to a two-slot array of nulls when msg.obj is absent; index 0 is sent as the
			// user name and index 1 as the user id.
			String[] pamamsOfUser = new String[2];
			if (msg.obj != null) {
				pamamsOfUser = (String[]) msg.obj;
			}
			Intent intent = new Intent(RegisterActivity.this,
					ThirdLoginCompletionActivity.class);
			if (StringUtils.isNotEmpty(pamamsOfUser)) {
				intent.putExtra("intent_forward_user_id", pamamsOfUser[1]);
				intent.putExtra("user_name", pamamsOfUser[0]);
			}
			startActivity(intent);
			finish();
			
			break;
			
		case 5:
			MainActivity.actionInstance(RegisterActivity.this);
			break;

		default:
			break;
		}
	}

	/**
	 * 验证信息中转站
	 */
	protected void checkInfoRelative() {
		// Checks run in a fixed order (phone, password, nickname, stage), and each failure shows a
		// toast and returns before anything is sent.
		if (siteId.equals("0")) {
			mobileString = mobileEditText.getText().toString();
			if (!PatternUtil.isTelephoneNumber(mobileString)) {
				ToastUtil.showNormalShortToast(this, "请输入正确手机号");
				return;
			}
			try {
				passwordString = passwordEditText.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (passwordString == null) {
				ToastUtil.showNormalShortToast(this, "请输入密码");
				return;
			} else {
				if (passwordString.equals("")) {
					ToastUtil.showNormalShortToast(this, "请输入密码");
					return;
				}
			}

			userName = nicknameEditText.getText().toString();
			if (userName.equals("") || userName == null) {
				ToastUtil.showNormalShortToast(this, "请输入正确用户名");
				return;
			}
			if (mmStatuString.equals("")) {
				ToastUtil.showNormalShortToast(this, "请选择状态");
				return;
			}
			// Without an avatar, message 0 is posted with no obj, so handleMsg skips the usericon
			// and iconUrl fields.
			if(TextUtils.isEmpty(image_file_location)){
				// 无头像时直接注册
				MessageHandlerList.sendMessage(RegisterActivity.class, 0);
				return;
			}
			
			// With an avatar, the name is first counted in the background; a network error or a
			// count above zero shows a toast, and only a count of zero passes the image path to
			// business 259.
			AVQuery<AVUser> query = AVUser.getUserQuery(AVUser.class);
			query.whereEqualTo("username", userName);
			query.countInBackground(new CountCallback() {
				@Override
				public void done(int count, AVException e) {
					if (e != null) {
						ToastUtil.showNormalShortToast(RegisterActivity.this, "网络错误，请重试");
					} else if (count > 0) {
						ToastUtil.showNormalShortToast(
								RegisterActivity.this, "用户名已经被占用");
						return;
					} else {
						BusinessInterface business = Application
								.getBusinessFactory().getBusiness(259);
						business.setParameters(image_file_location);
						business.doBusiness();

					}
				}

			});

		} else {// 第三方注册
			// Fills a User from the third-party fields (site, name, icon, site user id) and adds
			// the due date only for stage "1".
			userName = usernameEditText.getText().toString();
			if (userName == "" || userName == null || mmStatuString == null) {

			} else {
				user = new User();
				user.setSite_id(siteId);
				user.setUser_from_ad("10000000");
				user.setUser_stage(mmStatuString);
				user.setUser_type("0");
				user.setUser_level("0");
				user.setSite_user_name(userName);
				user.setSite_user_icon(userIconUrl);
				user.setSite_user_id(currentUserIdString);
				if (mmStatuString.equals("1")) {

					user.setDue_date(birthDateWholeString);
				}
			}
		}
	}

	@OnClick(R.id.buttonLeftAction)
	public void backCancel(View view) {
		finish();
	}

	/**
	 * Shared by both status icons; each click clears the previous choice and then opens the picker
	 * that matches the icon.
	 */
	public class MMStatusClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			initMMStatus();
			switch (v.getId()) {
			// The stage is set before any date is picked; onDateSet builds a Calendar at the
			// chosen day and forwards it to the same listener the baby dialog uses.
			case R.id.imageViewpregnant:
				born.setText(getResources().getString(R.string.mm_birth));
				mmpregnantImageView.setImageResource(R.drawable.mm_pregnant_2x);
				mmStatuString = Constant.STAGE[1];
				Calendar now = Calendar.getInstance();
				new DatePickerDialog(RegisterActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year, int month, int day) {
								Calendar cal = Calendar.getInstance();
								// DatePicker months are zero-based, as Calendar's are, so the
								// values pass through unchanged; the time of day stays at the
								// current time.
								cal.set(year, month, day);
								onCompleteListener.onComplete(cal);
							}
						}, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
						now.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.imageViewBirth:
				// Restores the due-date label, because picking the born status clears any earlier
				// due date.
				due_date.setText(getResources().getString(R.string.mm_pregnant));
				ShowBabyPopDailog.getInstance().showBabyDialog(
						RegisterActivity.this, v,
						4096, true, 0, null,
						onCompleteListener);
				break;

			default:
				break;
			}

		}

		/**
		 * Clears the stage and stored date and resets both icons to their unselected images, so
		 * only one status can be active at a time.
		 */
		public void initMMStatus() {
			mmStatuString = "";
			birthDateWholeString = "";
			mmpregnantImageView.setImageResource(R.drawable.mm_pregnant);
			mmBirthImageView.setImageResource(R.drawable.mm_pregnant_birth);
		}

	}

	/**
	 * Inflates the form, wires every listener and, for caseNum 1 with a known site user id, hides
	 * the input fields and shows the auth note and remote avatar.
	 */
	public void initRegistPage(int caseNum) {
		isInFrontPage = false;
		setContentView(R.layout.register_activity);
		ViewGroup containerLayout = (ViewGroup) findViewById(R.id.relativeLayoutContainer);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);// 隐藏软键盘

		// Forces the inner layout to the full screen height so that ADJUST_RESIZE does not shrink
		// the form when the keyboard opens.
		FrameLayout.LayoutParams rll = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				DisplayParams.getInstance(this).screenHeight);

		scrollViewInnerLayout = (LinearLayout) findViewById(R.id.scrollviewInner);
		scrollViewInnerLayout.setLayoutParams(rll);

		mobileEditText = (EditText) findViewById(R.id.editTextPhone);

		mobileEditText
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					// Checks the phone number as soon as the field loses focus; checkInfoRelative
					// checks it again on submit.
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							mobileString = mobileEditText.getText().toString();
							if (!PatternUtil.isTelephoneNumber(mobileString)) {
								ToastUtil.showNormalShortToast(
										RegisterActivity.this, "请输入正确手机号");
							}
						}
					}
				});

		passwordEditText = (EditText) findViewById(R.id.editTextPassword);
		nicknameEditText = (EditText) findViewById(R.id.editTextNickname);
		mmpregnantImageView = (ImageView) findViewById(R.id.imageViewpregnant);

		due_date = (TextView) findViewById(R.id.textView2);

		born= (TextView) findViewById(R.id.textView4);

		mmBirthImageView = (ImageView) findViewById(R.id.imageViewBirth);

		mmpregnantImageView.setOnClickListener(mmStatusClickListener);
		mmBirthImageView.setOnClickListener(mmStatusClickListener);

		figureImageView = (ImageView) containerLayout
				.findViewById(R.id.imageViewIcon);
		leftActionButton = (ImageButton) findViewById(R.id.buttonLeftAction);
		rightActionButton = (Button) findViewById(R.id.buttonRightAction);

		rightActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkInfoRelative();
			}
		});

		leftActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		figureImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomPicSelectorDialog.getInstance().showPopDialog(
						RegisterActivity.this, null);
			}
		});

		switch (caseNum) {
		case 1:
			if (currentUserIdString != "" && currentUserIdString != null) {
				infoLinearLayout = (LinearLayout) findViewById(R.id.linearLayoutInfoInput);
				infoLinearLayout.setVisibility(View.GONE);
				authNoteTextView = (TextView) findViewById(R.id.textViewAuthNote);
				authNoteTextView.setVisibility(View.VISIBLE);

				figureImageView = (ImageView) findViewById(R.id.imageViewIcon);
				BitmapUtils bu = new BitmapUtils(this);
				bu.display(figureImageView, userIconUrl);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * An open photo menu is closed first. Otherwise, when isInFrontPage is false (as it is after
	 * initRegistPage), the first back press only sets it to true and the second one finishes.
	 */
	@Override
	public void onBackPressed() { // 返回事件重写
		if (menuPhotoView != null && menuPhotoView.isShown()) {// 关闭图片选择菜单
			if (containerRelativeLayout != null) {
				containerRelativeLayout.removeView(menuPhotoView);
			}
			menuPhotoView = null;
		} else if (menuPhotoView == null) {
			if (isInFrontPage) {
				finish();
			} else {
				isInFrontPage = true;
			}
		} else if (isInFrontPage) {
			finish();
		} else {
			isInFrontPage = true;
		}
	}

	// 图片选择器
	View menuPhotoView;

	private String image_file_location = "";
	Uri imageUri = Uri.fromFile(new File(image_file_location));
	ImageView fromCameraImageView, fromAlbumImageView, cancelImageView;
	Bundle saveBundle;

	/**
	 * Acts only on RESULT_OK. Codes 257 and 2000 start a crop, and 260 receives the cropped
	 * picture.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			switch (requestCode) {

			case 257:
				AttachmentHelper.cropImageUri(RegisterActivity.this,
						null);
				break;
			// Stores the cropped file path in image_file_location, which later makes
			// checkInfoRelative take the avatar upload branch, and shows a small preview.
			case 260:// 截取结果
				if (AttachmentHelper.checkPicExist()) {
					image_file_location = AttachmentHelper.getPhoto(
							RegisterActivity.this, requestCode, resultCode,
							data);
					Bitmap bm = AttachmentHelper
							.getSmallBitmap(image_file_location);
					figureImageView.setImageBitmap(bm);

				} else
					Toast.makeText(RegisterActivity.this, "无法获取图片地址",
							Toast.LENGTH_SHORT).show();
				break;
			case 2000:
				// Reads the "picPath" extra, wraps it as a file Uri and sends it to be cropped.
				Bundle bundle = data.getExtras();
				// 取得所选图片路径并裁剪
				String path = bundle.getString("picPath");
				Uri inFileUri = Uri.fromFile(new File(path));

				AttachmentHelper.cropImageUri(RegisterActivity.this,
						null, inFileUri);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Scales each axis on its own, so the aspect ratio can change: for example, 200x100 to 100x100
	 * gives scales of 0.5 and 1.0. Filtering is on.
	 */
	public Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = ((float) width / w);
		float scaleHeight = ((float) height / h);
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
		return newbmp;
	}

	/**
	 * Try to return the absolute file path from the given Uri
	 * 
	 * @param mUri
	 * @return the file path or null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		String filePath = null;

		// The Uri is decoded first so that percent-escapes do not break the prefix match.
		String mUriString = mUri.toString();
		mUriString = Uri.decode(mUriString);

		String pre1 = "file://" + "/sdcard" + File.separator;
		String pre2 = "file://" + "/mnt/sdcard" + File.separator;

		if (mUriString.startsWith(pre1)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mUriString.substring(pre1.length());
		} else if (mUriString.startsWith(pre2)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mUriString.substring(pre2.length());
		}
		return filePath;
	}

	/**
	 * Receives the picked dates from both the pregnant-status date picker and the baby dialog.
	 */
	ShowBabyPopDailog.OnCompleteListener onCompleteListener = new ShowBabyPopDailog.OnCompleteListener() {
		
		// Due-date callback. The label gets the short day format, and then birthDateWholeString is
		// overwritten with the sdf_full format, so the label must be set first.
		@Override
		public void onComplete(Calendar cal) {
			birthDateWholeString = NewCalendarUtil.SDF_DAY_NEW.format(cal.getTime());
			due_date.setText(birthDateWholeString);
			mmStatuString = Constant.STAGE[1];
			
			mmpregnantImageView.setImageResource(R.drawable.mm_pregnant_2x);
			birthDateWholeString = NewCalendarUtil.sdf_full.format(cal.getTime());
		}

		// Birth callback. It sets gender to 0 for a boy and 1 for a girl and selects the born
		// stage. The label shows the gender text and short date, and the stored value is then
		// replaced with the full format.
		@Override
		public void onComplete(Calendar cal, boolean isBoy) {
			birthDateWholeString = NewCalendarUtil.SDF_DAY_NEW.format(cal.getTime());
			
			gender = (isBoy) ? 0 : 1;
			mmStatuString = Constant.STAGE[2];
			
			baby_gender = getResources().getString( (isBoy) ? R.string.boy : R.string.girl);

			born.setText(baby_gender + " " + birthDateWholeString);
			mmBirthImageView.setImageResource(R.drawable.borned_check);
			birthDateWholeString = NewCalendarUtil.sdf_full.format(cal.getTime());
		}
	};
}
