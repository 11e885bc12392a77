/*
 * Shows a store's education home page: a teacher profile with tags and stats, either an on-demand
 * video player or an auto-scrolling banner, and three tabs (course list, teacher introduction,
 * education experience) whose content views swap inside one container. initData binds every view
 * first, and only then calls getEduData, because the response callback writes into those views and
 * sets the selected-tab fields that onSelector later relies on. Follow and like clicks update the
 * screen at once, then send a request; a failed follow request puts the icon and fan count back.
 * The fields mVideoPlay and mVideoPause drive a start, pause and resume cycle for the player, and
 * onPlayEvent resets both when playback ends.
 */
package cn.belvadex.qinzi.fragment;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.activity.LoginActivity;
import cn.belvadex.qinzi.adapter.AutoViewPagerAdapter;
import cn.belvadex.qinzi.adapter.CourseListViewAdapter;
import cn.belvadex.qinzi.adapter.EduExperienceAdapter;
import cn.belvadex.qinzi.adapter.EduIntroduceAdapter;
import cn.belvadex.qinzi.adapter.EducationExperienceListViewAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.ShareUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.view.AutoScrollViewPager;
import cn.belvadex.qinzi.view.MyListView;
import cn.belvadex.qinzi.view.XCFlowLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoFrameLayout;
import com.lsqboy.autolayout.AutoLinearLayout;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.HashMap;

/**
 * 店铺主页----教育
 */
public class EducationFragment extends BaseFragment implements OnActionViewClickListener,
		NotesAndAskFragment.CallBackListener, ITXLivePlayListener, LoginCallBack {

	/**
	 * Fan count parsed from clientInfo.fans. Follow and unfollow move it by one, and getFollowData
	 * moves it back if the request fails.
	 */
	private int num;
	/**
	 * Starts empty so initBanner can give the adapter an array before any data exists. It is
	 * replaced by mainPicsArr when the store has no video.
	 */
	JSONArray banners = new JSONArray();
	private TextView mTextStart;
	private TextView mTextDuration;
	private ImageView mBottomBack;
	private AutoRelativeLayout mBannerRel;
	private AutoLinearLayout mPlayLayout;
	private SeekBar mSeekBar;
	private SimpleDraweeView mBackgroundVideo;
	private AutoFrameLayout mFrameVideo;
	private LinearLayout eduFragment;
	private AutoRelativeLayout mRotateContrall;
	/**
	 * Whether the player control overlay is showing. Tapping the cover image toggles it through
	 * setVisible and setInvisible.
	 */
	private boolean isVideoShow;
	/**
	 * Chooses between toFull and toNotFull for the full-screen button, and makes the back key and
	 * the end of playback leave full screen first.
	 */
	private boolean isFulllScreen;
	/**
	 * homeTitle 名字 sex 性别 school 学校 degree 学位 description 描述 studentNum
	 * 学生数 fanNumber 粉丝 userRating 评分 messageInquiry 留言 authorIntroduction
	 * 作者简介 experience 经验 instruction 个人介绍
	 */
	private TextView sex, school, degree, description, studentNum, fanNumber, userRating, messageInquiry,
			authorIntroduction;
	private TextView homeTitle;
	private XCFlowLayout mFlowLayout;
	private TextView line01, line02, line03, courseList, teacherIntroduction, educationExperience;
	private LinearLayout llContainer;
	private View view1, view2, view3;
	private MyListView educationExperienceListView;
	private ImageView like, mFull;
	private CirclePageIndicator pageIndicator;
	/**
	 * Cover image of the video. stopPlayRtmp sets it again so the cover returns after playback
	 * stops.
	 */
	private Uri vodPicUrl;
	private AutoViewPagerAdapter bannerAdapter;

	// /////////player//////////////
	private Button mBtnPlay;
	private TXLivePlayer mLivePlayer;
	/**
	 * Set from vodUrl only when isVod is "1"; checkPlayUrl validates it before each start.
	 */
	private String playUrl;
	/**
	 * Player type chosen by checkPlayUrl from the URL's extension and passed to startPlay.
	 */
	private int mPlayType;
	private ImageButton mFollow;
	private ImageButton shareSDK;
	private TextView textExperience;
	private TextView textInstruction;
	private EduExperienceAdapter experienceAdatper;
	private EduIntroduceAdapter introduceAdapter;
	// 老师简介
	private LinearLayout mTeacerIntroduction;
	// 课程列表
	private LinearLayout mCourseList;
	// 教育经历
	private LinearLayout mEducationExperience;
	/**
	 * Follow state. It picks the follow icon, which tab opens first, and whether the follow button
	 * follows or unfollows.
	 */
	boolean isFollow;

	/**
	 * The selected tab's label and underline. Both stay null until getEduData(JSONObject) sets
	 * them, so onSelector works only after the first response.
	 */
	private TextView onClickView;
	private TextView onClickLine;
	private CourseListViewAdapter adapter1;
	private EducationExperienceListViewAdapter adapter2;
	private String storeId;
	/**
	 * The merchant response. Follow and consultation requests read bcId from it; while it is null,
	 * those requests go out without it.
	 */
	private JSONObject eduObj;
	private TXCloudVideoView mPlayerView;

	private ImageView mLoadingView;
	/**
	 * Records which action sent the user to login, 0 for follow and 1 for like, so goNext knows
	 * what to finish after login.
	 */
	private int LOGIN_EVENT = 0;
	// 判断SeekBar是否需要跟新
	private boolean mStartSeek = false;
	// true说明当前视频已开始播放,false说明当前视频未在播放
	private boolean mVideoPlay;
	// true说明当前视频为暂停状态,false说明当前视频正在播放
	private boolean mVideoPause = false;
	/**
	 * Course rows from getCourseListItemData. A clicked row's position indexes into this array, so
	 * its order must match the adapter's rows.
	 */
	private JSONArray eduCourseArray;
	/**
	 * Time startPlay succeeded, used to log how long the first render took.
	 */
	private long mStartPlayTS = 0;
	/**
	 * Time of the last seek or the last applied progress update. Progress events within 500 ms of
	 * it are dropped.
	 */
	private long mTrackingTouchTS = 0;
	String videoViewUrl = "https://mvvideo5.meitudata.com/582dda8c6d52e3664.mp4";

	/**
	 * Render rotation: 0 in the normal layout and 270 in full screen. startPlayRtmp passes it so a
	 * start in full screen renders rotated.
	 */
	private int rotateNum = 0;

	/**
	 * The four share fields are filled by getEduShare. Until that response arrives, ShareUtil
	 * receives null for them.
	 */
	private String shareTitle;

	private String shareDesc;

	private String shareMainPic;

	private String shareUrl;

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view itself.
		return inflater.inflate(R.layout.fragment_education, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// storeId comes from the arguments set by newInstance. Without arguments it stays null and
		// initData loads nothing.
		if (getArguments() != null) {
			storeId = getArguments().getString("storeId");
		}
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initData(View view, Bundle savedInstanceState) {
		eduFragment = (LinearLayout) view.findViewById(R.id.eduFragment);
		// All binding and loading happen only when checkNetWorkShowLog returns true; otherwise no
		// view fields are bound.
		if (checkNetWorkShowLog()) {
			initTitle(view);
			initOtherData(view);
			initThreeList(view);
			initBanner(view);
			initVideoView(view);
			showListLinearLayout(view);
			// Called last because its callback fills views bound by the init calls above.
			if (storeId != null) {
				getEduData();
			}
		}
	}

	private void initVideoView(View view) {
		mPlayLayout = (AutoLinearLayout) view.findViewById(R.id.ll_playFragment);
		mRotateContrall = (AutoRelativeLayout) view.findViewById(R.id.fl_rotate_contrall);
		mBannerRel = (AutoRelativeLayout) view.findViewById(R.id.rl_banner);

		mPlayerView = (TXCloudVideoView) view.findViewById(R.id.video_view);
		mBottomBack = (ImageView) view.findViewById(R.id.iv_bottom_background);
		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		mTextStart = (TextView) view.findViewById(R.id.play_start);
		mTextDuration = (TextView) view.findViewById(R.id.duration);
		mLoadingView = (ImageView) view.findViewById(R.id.loadingImageView);
		mBackgroundVideo = (SimpleDraweeView) view.findViewById(R.id.iv_video);

		mFrameVideo = (AutoFrameLayout) view.findViewById(R.id.fl_video);

		// One player per created view, reused for every start, pause and resume; stopPlayRtmp
		// stops it.
		mLivePlayer = new TXLivePlayer(getActivity());

		// Kept hidden until the response arrives; getEduData(JSONObject) then shows it or removes
		// it depending on isVod.
		mFrameVideo.setVisibility(View.INVISIBLE);

		mBtnPlay = (Button) view.findViewById(R.id.btnPlay);

		mBtnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button has three states: not started (start), playing (pause) and paused
				// (resume). mVideoPause flips after both pause and resume.
				if (mVideoPlay) {
					if (mVideoPause) {
						mLivePlayer.resume();
						mBtnPlay.setBackgroundResource(R.mipmap.play_pause);
						// On resume the overlay hides and the cover becomes transparent so the
						// video shows. Re-enabling the cover lets taps bring the controls back.
						setInvisible();
						mBackgroundVideo.setImageResource(R.color.transparent);
						mBackgroundVideo.setEnabled(true);
					} else {
						mLivePlayer.pause();
						mBtnPlay.setBackgroundResource(R.mipmap.play_start);
					}
					mVideoPause = !mVideoPause;
				} else {
					// mVideoPlay flips only when the start succeeded, so after a rejected URL the
					// next tap tries to start again. The overlay still hides either way.
					if (startPlayRtmp()) {
						mVideoPlay = !mVideoPlay;
					}
					setInvisible();
					mFrameVideo.setBackgroundResource(R.color.black);
					mBackgroundVideo.setImageResource(R.color.transparent);
					mBackgroundVideo.setEnabled(true);
				}
			}
		});

		mBackgroundVideo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cover image sits over the video and acts as the tap target. initVisible
				// disables it until playback begins.
				if (isVideoShow) {
					setInvisible();
				} else {
					setVisible();
				}
			}
		});

		mFull = (ImageView) view.findViewById(R.id.iv_full);
		mFull.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFulllScreen) {
					toNotFull();
				} else {
					toFull();
				}
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean bFromUser) {
				// Progress is in seconds, shown as minutes and seconds; for example 125 becomes
				// "02:05".
				mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// While this is true, onPlayEvent does not move the thumb, so the user's drag is
				// not overwritten.
				mStartSeek = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mLivePlayer != null) {
					// The seek target is in seconds, the same unit as the progress events.
					// Stamping mTrackingTouchTS makes onPlayEvent ignore progress for the next 500
					// ms while the player catches up.
					mLivePlayer.seek(seekBar.getProgress());
				}
				mTrackingTouchTS = System.currentTimeMillis();
				mStartSeek = false;
			}
		});
	}

	/**
	 * Leaves full screen: clears the window flags, sizes the rotated container back to its parent,
	 * rotates it back to 0, returns mFrameVideo to the banner area, and puts mPlayLayout back at
	 * the end of eduFragment. Each view is removed before it is added because a view that still
	 * has a parent cannot be added again.
	 */
	private void toNotFull() {
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mContext.getWindow().setAttributes(params);
		mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		mRotateContrall
				.setLayoutParams(new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mPlayerView
				.setLayoutParams(new AutoFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// With a 1 ms duration the rotation takes effect almost at once.
		ObjectAnimator.ofFloat(mRotateContrall, "rotation", 90F, 0F).setDuration(1).start();
		// removeView has no effect when the view is not a child, so these calls work whichever
		// parent currently holds the view.
		eduFragment.removeView(mFrameVideo);
		eduFragment.removeView(mPlayLayout);
		eduFragment.addView(mPlayLayout);
		mBannerRel.removeView(mFrameVideo);
		mBannerRel.addView(mFrameVideo);
		rotateNum = 0;
		mPlayerView.setRenderRotation(rotateNum);
		mFull.setImageResource(R.mipmap.full_screen);
		isFulllScreen = false;
	}

	/**
	 * Enters full screen: sets the window flags, takes mPlayLayout out of eduFragment, moves
	 * mFrameVideo from the banner into eduFragment, and rotates the control container by 90
	 * degrees.
	 */
	private void toFull() {
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mContext.getWindow().setAttributes(params);
		mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		eduFragment.removeView(mPlayLayout);
		mBannerRel.removeView(mFrameVideo);
		eduFragment.addView(mFrameVideo);
		rotateNum = 270;
		mLivePlayer.setRenderRotation(rotateNum);

		ObjectAnimator.ofFloat(mRotateContrall, "rotation", 0F, 90F).setDuration(1).start();
		// Width and height are swapped so the container fills the screen once rotated. On a
		// 1080x1920 display it becomes 1920 wide and 1080 tall, then turns to fit the portrait
		// screen.
		mRotateContrall.setLayoutParams(new AutoFrameLayout.LayoutParams(mContext.getWindowManager().getDefaultDisplay().getHeight(), mContext
				.getWindowManager().getDefaultDisplay().getWidth(), Gravity.CENTER));
		// Removing and re-adding puts the rotated container last among mFrameVideo's children, so
		// it draws on top.
		mFrameVideo.removeView(mRotateContrall);
		mFrameVideo.addView(mRotateContrall);

		mFull.setImageResource(R.mipmap.not_full_screen);
		isFulllScreen = true;
	}

	/**
	 * Hides every control except the play button and turns off cover taps. Used when video data
	 * arrives and again when playback ends.
	 */
	private void initVisible() {
		mSeekBar.setVisibility(View.INVISIBLE);
		mBottomBack.setVisibility(View.INVISIBLE);
		mTextStart.setVisibility(View.INVISIBLE);
		mTextDuration.setVisibility(View.INVISIBLE);
		mFull.setVisibility(View.INVISIBLE);
		mBackgroundVideo.setEnabled(false);
	}

	private void setVisible() {
		mBtnPlay.setVisibility(View.VISIBLE);
		mSeekBar.setVisibility(View.VISIBLE);
		mBottomBack.setVisibility(View.VISIBLE);
		mTextStart.setVisibility(View.VISIBLE);
		mTextDuration.setVisibility(View.VISIBLE);
		mFull.setVisibility(View.VISIBLE);
		isVideoShow = true;
	}

	private void setInvisible() {
		mBtnPlay.setVisibility(View.INVISIBLE);
		mSeekBar.setVisibility(View.INVISIBLE);
		mBottomBack.setVisibility(View.INVISIBLE);
		mTextStart.setVisibility(View.INVISIBLE);
		mTextDuration.setVisibility(View.INVISIBLE);
		mFull.setVisibility(View.INVISIBLE);
		isVideoShow = false;
	}

	private boolean checkPlayUrl(final String playUrl) {
		boolean valid = false;

		if (TextUtils.isEmpty(playUrl)
				|| (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
			Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
		}

		else if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
			if (playUrl.contains(".flv")) {
				mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
			} else if (playUrl.contains(".m3u8")) {
				mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
			} else if (playUrl.toLowerCase().contains(".mp4")) {
				mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
			} else {
				Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT)
						.show();
				return valid;
			}
			valid = true;
		} else {
			// rtmp 地址不支持点播
			Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT)
					.show();
		}
		return valid;
	}

	/**
	 * Binds the view and listener on every start because stopPlayRtmp clears the listener. Returns
	 * false for a rejected URL or a nonzero startPlay result, and resets the button icon in the
	 * second case.
	 */
	private boolean startPlayRtmp() {
		boolean started = false;

		if (checkPlayUrl(playUrl)) {
			mBtnPlay.setBackgroundResource(R.mipmap.play_pause);
			mLivePlayer.setPlayerView(mPlayerView);
			mLivePlayer.setPlayListener(this);
			mLivePlayer.setRenderRotation(rotateNum);
			mLivePlayer.setRenderMode(1);

			int result = mLivePlayer.startPlay(playUrl, mPlayType);

			// Result -2 gets its own message before the general failure path below.
			if (result == -2) {
				Toast.makeText(getActivity().getApplicationContext(), "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队",
						Toast.LENGTH_SHORT).show();
			}

			if (result != 0) {
				mBtnPlay.setBackgroundResource(R.mipmap.play_start);
				return false;
			}

			mLivePlayer.setLogLevel(4);
			// The loading animation runs until onPlayEvent reports the first render.
			startLoadingAnimation();

			mStartPlayTS = System.currentTimeMillis();
			started = true;
		}

		return started;
	}

	/**
	 * Casts the image's drawable to AnimationDrawable, so the layout must give loadingImageView an
	 * animation drawable.
	 */
	private void startLoadingAnimation() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.VISIBLE);
			((AnimationDrawable) mLoadingView.getDrawable()).start();
		}
	}

	private void stopLoadingAnimation() {
		if (mLoadingView != null) {
			mLoadingView.setVisibility(View.GONE);
			((AnimationDrawable) mLoadingView.getDrawable()).stop();
		}
	}

	private void initOtherData(View view) {
		homeTitle = (TextView) view.findViewById(R.id.homeTitle);
		mFollow = (ImageButton) view.findViewById(R.id.ib_follow);
		// The follow button and the consultation row both go to onClick, which tells them apart by
		// view id.
		mFollow.setOnClickListener(this);

		mFlowLayout = (XCFlowLayout) view.findViewById(R.id.flowlayout);

		sex = (TextView) view.findViewById(R.id.tv_sex);
		school = (TextView) view.findViewById(R.id.tv_school);
		degree = (TextView) view.findViewById(R.id.tv_degree);
		description = (TextView) view.findViewById(R.id.tv_description);

		studentNum = (TextView) view.findViewById(R.id.tv_studentNum);
		fanNumber = (TextView) view.findViewById(R.id.tv_fanNumber);
		userRating = (TextView) view.findViewById(R.id.tv_userRating);

		RelativeLayout consultation = (RelativeLayout) view.findViewById(R.id.rl_consultation);
		consultation.setOnClickListener(this);

		messageInquiry = (TextView) view.findViewById(R.id.tv_messageInquiry);
	}

	/**
	 * line01, line02 and line03 are the underlines for courseList, teacherIntroduction and
	 * educationExperience, in that order.
	 */
	private void initThreeList(View view) {
		line01 = (TextView) view.findViewById(R.id.tv_01);
		line02 = (TextView) view.findViewById(R.id.tv_02);
		line03 = (TextView) view.findViewById(R.id.tv_03);

		courseList = (TextView) view.findViewById(R.id.tv_Course_list);
		teacherIntroduction = (TextView) view.findViewById(R.id.tv_Teacher_introduction);
		educationExperience = (TextView) view.findViewById(R.id.tv_Education_experience);
	}

	private void initTitle(View view) {
		setTitle(view, R.string.merchantHome);
		setCommonLeftImgBtn(view, R.mipmap.back);
		setTitleColor(view, R.color.merchanttextcolor);
		setTitleBackGroundColor(view, R.color.black_text);

		setCommonRightImgBtn(view, R.mipmap.share);
		hideTitleLine(view);

		// Back and share buttons go to onClick like the other registered views.
		view.findViewById(R.id.actionbar_back).setOnClickListener(this);
		shareSDK = (ImageButton) view.findViewById(R.id.actionbar_message);
		shareSDK.setOnClickListener(this);
	}

	/**
	 * The pager starts with the empty banners array and scrolls every 4000 ms.
	 * getEduData(JSONObject) replaces the data later when there is no video.
	 */
	private void initBanner(View view) {
		AutoScrollViewPager auto_viewPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);
		bannerAdapter = new AutoViewPagerAdapter(getActivity());
		bannerAdapter.setType(2);
		auto_viewPager.setAdapter(bannerAdapter);
		pageIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);
		pageIndicator.setViewPager(auto_viewPager);
		bannerAdapter.updateNotifyDataSetChanged(banners);
		auto_viewPager.setInterval(4000);
		auto_viewPager.startAutoScroll();
	}

	/**
	 * Puts storeId in the arguments so the fragment gets it again after recreation; onCreate reads
	 * it back.
	 */
	public static EducationFragment newInstance(String storeId) {
		EducationFragment fragment = new EducationFragment();
		Bundle args = new Bundle();
		args.putString("storeId", storeId);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Inflates the three tab contents once and keeps them in view1, view2 and view3; tab clicks
	 * swap them inside llContainer. None is added here, because getEduData(JSONObject) adds the
	 * first one.
	 */
	private void showListLinearLayout(View view) {

		mCourseList = (LinearLayout) view.findViewById(R.id.ll_Course_list);
		mCourseList.setOnClickListener(this);
		mTeacerIntroduction = (LinearLayout) view.findViewById(R.id.ll_Teacher_introduction);
		mTeacerIntroduction.setOnClickListener(this);
		mEducationExperience = (LinearLayout) view.findViewById(R.id.ll_Education_experience);
		mEducationExperience.setOnClickListener(this);

		llContainer = (LinearLayout) view.findViewById(R.id.ll_container);
		view1 = View.inflate(getActivity(), R.layout.view_education_listview, null);

		MyListView courseListView = (MyListView) view1.findViewById(R.id.education_listView);
		adapter1 = new CourseListViewAdapter(getActivity());
		courseListView.setAdapter(adapter1);

		view2 = View.inflate(getActivity(), R.layout.view_teacherintroduction, null);
		initTeacherIntroduction(view2);

		view3 = View.inflate(getActivity(), R.layout.view_education_listview, null);
		educationExperienceListView = (MyListView) view3.findViewById(R.id.education_listView);
		adapter2 = new EducationExperienceListViewAdapter(getActivity());
		adapter2.setOnActionViewClickListener(this);
		educationExperienceListView.setAdapter(adapter2);

		courseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Opens the course detail page with the clicked row's serviceSKUId and serviceId.
				addToBackStack(GoodsDetailsEduFragment.newInstance(eduCourseArray.getJSONObject(position).getString("serviceSKUId"), eduCourseArray
						.getJSONObject(position).getString("serviceId")));
			}
		});

		educationExperienceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
	}

	/**
	 * The experience and introduction lists each have a text view that is shown when their array
	 * turns out empty.
	 */
	private void initTeacherIntroduction(View view2) {

		authorIntroduction = (TextView) view2.findViewById(R.id.tv_author_introduction);

		textExperience = (TextView) view2.findViewById(R.id.text_experience);
		textInstruction = (TextView) view2.findViewById(R.id.text_instruction);
		ListView experienceListView = (ListView) view2.findViewById(R.id.experience);
		experienceAdatper = new EduExperienceAdapter(getActivity());
		experienceListView.setAdapter(experienceAdatper);
		ListView introduceListView = (ListView) view2.findViewById(R.id.introduce);
		introduceAdapter = new EduIntroduceAdapter(getActivity());
		introduceListView.setAdapter(introduceAdapter);

	}

	@Override
	public void onDetach() {
		super.onDetach();
		eduFragment.removeAllViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_back:
			// Stops the player before popping the fragment, so the video does not keep playing.
			stopPlayRtmp();
			popBackStack(getActivity());
			break;
		case R.id.actionbar_message:

			ShareUtil shareUtil = new ShareUtil(getActivity(), shareTitle, shareDesc, shareMainPic, shareUrl);
			shareUtil.showSharePopupWindow(v);
			break;
		case R.id.ib_follow:
			if (UserManager.isLogin()) {
				// Unfollow mirrors follow(): toast, icon, a fan count one lower, then a request
				// with oper 1.
				if (!isFollow) {
					follow();
				} else {
					ToastUtil.showNormalShortToast(R.string.disfollow);
					mFollow.setImageResource(R.mipmap.follow);
					// The fan count and icon change locally before the request; getFollowData
					// puts them back if the request fails.
					fanNumber.setText("" + --num);
					getFollowData(1);
					isFollow = false;
				}
			} else {
				// A user who is not logged in goes to login with this fragment as the callback.
				// LOGIN_EVENT 0 makes goNext complete the follow afterwards.
				LoginActivity.actionToActivity(getActivity(), this);
				LOGIN_EVENT = 0;
			}

			break;
		case R.id.rl_consultation:
			// Builds the consultation target from bcId, with bcType 1 and serviceId "0". Without
			// eduObj an empty object is sent. Passing this as the callback makes onBack reload the
			// page.
			JSONObject obj1 = new JSONObject();
			if (eduObj != null) {
				obj1.put("bcId", eduObj.getString("bcId"));
				obj1.put("bcType", 1);
				obj1.put("serviceId", "0");
			}
			addToBackStack(NotesAndAskFragment.getInstance(obj1.toJSONString(), false, this));

			break;

		// 课程列表option
		case R.id.ll_Course_list:
			// Each tab click moves the highlight with onSelector and swaps the container's single
			// child.
			onSelector(courseList, line01);
			llContainer.removeAllViews();
			llContainer.addView(view1);
			break;

		// 老师简介option
		case R.id.ll_Teacher_introduction:
			onSelector(teacherIntroduction, line02);
			llContainer.removeAllViews();
			llContainer.addView(view2);
			break;

		// 教育经历option
		case R.id.ll_Education_experience:
			onSelector(educationExperience, line03);
			llContainer.removeAllViews();
			llContainer.addView(view3);
			// The experience tab also requests the album list again on each click.
			getEduItemData();
			break;
		case R.id.im_like:
			// Like clicks come from experience-list rows. The row's tag is an Object[] holding
			// position, like icon, count text, names text, like status, album id and names row, in
			// that order.
			if (!UserManager.isLogin()) {
				LoginActivity.actionToActivity(getActivity(), this);
				LOGIN_EVENT = 1;
			} else {
				String nickName = UserManager.getUserObj().getString("nickName");
				Object[] objs = (Object[]) v.getTag();
				int pop = (Integer) objs[0];
				like = (ImageView) objs[1];
				TextView liekNumber = (TextView) objs[2];
				TextView likeString = (TextView) objs[3];
				int likeStatus = (Integer) objs[4];
				String alubmId = (String) objs[5];
				RelativeLayout rlLike = (RelativeLayout) objs[6];
				int number = Integer.parseInt(liekNumber.getText().toString());

				// The screen updates before the request. The new status is written back into the
				// tag array, so the next click on the same row undoes the change. Example: count 3
				// with status 0 becomes 4 with status 1, and the names "A,B" become "A,B,me".
				if (likeStatus == 0) {
					like.setImageResource(R.mipmap.like_clicked);
					++number;
					liekNumber.setText("" + number);
					objs[4] = 1;
					getLikeData(alubmId, 1);
					if (Integer.parseInt(liekNumber.getText().toString()) >= 1) {
						// The name is appended only once, with a comma only when the text already
						// has names.
						if (!likeString.getText().toString().contains(nickName)) {
							if (likeString.getText().toString().isEmpty()) {
								likeString.setText(likeString.getText().toString() + nickName);
							} else {
								likeString.setText(likeString.getText().toString() + "," + nickName);
							}
						}
						// The names row shows while the count is at least 1 and is hidden
						// otherwise.
						rlLike.setVisibility(View.VISIBLE);
					} else {
						rlLike.setVisibility(View.GONE);
					}
					ToastUtil.showNormalShortToast("点赞");
				} else if (likeStatus == 1) {
					like.setImageResource(R.mipmap.like);
					--number;
					liekNumber.setText("" + number);
					objs[4] = 0;
					getLikeData(alubmId, 0);
					if (Integer.parseInt(liekNumber.getText().toString()) >= 1) {
						rlLike.setVisibility(View.VISIBLE);
						// On unlike, the user's name is removed together with its separating comma.
						if (likeString.getText().toString().contains(nickName)) {
							// For example, "A,me,B" becomes "A,B", "me,B" becomes "B", and "me"
							// alone becomes empty.
							String likeText = likeString.getText().toString();
							String replaceName = likeText.equals(nickName) ? "" : likeText.startsWith(nickName + ",")
									? likeText.substring(nickName.length() + 1) : likeText.replace("," + nickName, "");
							likeString.setText(replaceName);
						}
					} else {
						rlLike.setVisibility(View.GONE);
					}
					ToastUtil.showNormalShortToast("取消点赞");
				}

				likeString.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the names text asks adapter2 to update row pop in the experience
						// list.
						adapter2.updataView(pop, educationExperienceListView);
					}
				});
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Follows at once on screen (toast, icon, fan count plus one), then sends oper 0. Also called
	 * by goNext after a login started from the follow button.
	 */
	private void follow() {
		ToastUtil.showNormalShortToast(R.string.follow);
		mFollow.setImageResource(R.mipmap.follow_clicked);
		fanNumber.setText("" + ++num);
		getFollowData(0);
		isFollow = true;
	}

	/**
	 * Requests the share text for this store with type "1". Errors are ignored, so the share
	 * fields keep their earlier values.
	 */
	public void getEduShare() {
		HashMap<String, String> params = new HashMap<>();
		params.put("storeId", storeId);
		params.put("type", "1");
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.STORE_SHARE, params, new JsonObjectListener() {

			@Override
			public void onObjError() {
			}

			@Override
			public void onJsonObject(JSONObject obj) {

				shareTitle = obj.getString("title");
				shareDesc = obj.getString("desc");
				shareMainPic = obj.getString("mainPic");
				shareUrl = obj.getString("url");

			}
		});
	}

	/**
	 * Greys the previously selected label, blacks the new one and moves the underline. It needs
	 * onClickView and onClickLine already set by getEduData(JSONObject).
	 */
	protected void onSelector(TextView onClick, TextView onClickline) {
		onClickView.setTextColor(getResources().getColor(R.color.gray_text));
		onClick.setTextColor(getResources().getColor(R.color.black_text));
		onClickView = onClick;
		onClickLine.setVisibility(View.INVISIBLE);
		onClickline.setVisibility(View.VISIBLE);
		onClickLine = onClickline;
	}

	/**
	 * Loads the whole page behind a progress dialog. On error the dialog closes and the fragment
	 * pops. On success the response is kept in eduObj and filled into the views, then the course
	 * list, album list and share data are requested.
	 */
	private void getEduData() {
		showProgressDialog(mContext);
		HashMap<String, String> parmes = new HashMap<>();
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.EDUCATION_MERCHANT, storeId), parmes,
				new JsonObjectListener() {

					@Override
					public void onObjError() {
						dismissProgressDialog();
						popBackStack(getActivity());
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						eduObj = obj;
						System.out.println(storeId);
						getEduData(obj);
						getCourseListItemData();
						getEduItemData();
						dismissProgressDialog();
						getEduShare();
					}
				});
	}

	/**
	 * Reloads the merchant data without a dialog and only fills the views; eduObj is not replaced
	 * and errors are ignored. onBack uses it.
	 */
	private void getEduData1() {
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.EDUCATION_MERCHANT, storeId), null,
				new JsonObjectListener() {

					@Override
					public void onObjError() {
					}

					@Override
					public void onJsonObject(JSONObject obj) {
						getEduData(obj);
					}

				});
	}

	/**
	 * Fills the page from the response. Every teacher field comes from the first entry of
	 * teacherList.
	 */
	private void getEduData(JSONObject obj) {
		homeTitle.setText(obj.getJSONArray("teacherList").getJSONObject(0).getString("teacherName"));
		JSONArray mNames = obj.getJSONArray("teacherList").getJSONObject(0).getJSONArray("teacherTags");
		if (mNames != null) {
			try {
				// One LayoutParams object is shared by every tag, so all tags get the same
				// margins.
				ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(new ViewGroup.MarginLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)));
				lp.leftMargin = 5;
				lp.rightMargin = 10;
				lp.topMargin = 5;
				lp.bottomMargin = 5;
				// Old tags are cleared first so a reload does not add them twice.
				mFlowLayout.removeAllViews();
				for (int i = 0; i < mNames.size(); i++) {
					TextView v = new TextView(mContext);
					v.setText(mNames.getString(i));
					v.setTextColor(getResources().getColor(R.color.activity_text_blue));
					v.setTextSize(9);
					v.setPadding(10, 1, 10, 1);
					v.setBackgroundResource(R.drawable.shape_rectangleframe_bule);
					mFlowLayout.addView(v, lp);
				}
			} catch (Exception e) {
			}
		}
		sex.setText(obj.getJSONArray("teacherList").getJSONObject(0).getString("genderStr"));
		school.setText(obj.getJSONArray("teacherList").getJSONObject(0).getString("school"));
		// Shows firstTitle unless it is an empty string, in which case typeStr is shown.
		if (!"".equals(obj.getJSONArray("teacherList").getJSONObject(0).getString("firstTitle"))) {
			degree.setText(obj.getJSONArray("teacherList").getJSONObject(0).getString("firstTitle"));
		} else {
			degree.setText(obj.getJSONArray("teacherList").getJSONObject(0).getString("typeStr"));
		}
		description.setText(obj.getJSONArray("teacherList").getJSONObject(0).getString("quote"));
		// When isVod is "1" the video frame shows with its cover and hidden controls; otherwise
		// the frame is removed and the banner gets mainPicsArr. The page dots hide when there is
		// exactly one banner.
		if ("1".equals(obj.getString("isVod"))) {
			mFrameVideo.setVisibility(View.VISIBLE);
			playUrl = obj.getString("vodUrl");
			vodPicUrl = Uri.parse(ImageSizeUtils.getImageUrl(obj.getString("vodPicUrl"), 710, 400));
			mBackgroundVideo.setImageURI(vodPicUrl);
			initVisible();
		} else {
			mFrameVideo.setVisibility(View.GONE);
			banners = obj.getJSONArray("mainPicsArr");
			if (banners != null && bannerAdapter != null && pageIndicator != null) {
				bannerAdapter.updateNotifyDataSetChanged(banners);
				if (banners != null && banners.size() == 1) {
					pageIndicator.setVisibility(View.GONE);
				}
			}
		}
		// Status 0 and 1 set the follow state; any other value leaves isFollow as it was.
		int followStatus = obj.getInteger("followStatus");
		if (followStatus == 0) {
			mFollow.setImageResource(R.mipmap.follow);
			isFollow = false;
		} else if (followStatus == 1) {
			mFollow.setImageResource(R.mipmap.follow_clicked);
			isFollow = true;
		}
		// The first tab depends on the follow state: teacher introduction when not following,
		// course list when following. onBack empties llContainer before reloading, so only one
		// child is added.
		if (!isFollow) {
			llContainer.addView(view2);
		} else {
			llContainer.addView(view1);
		}

		// Sets the underline and label colours for the first tab, and records it in onClickLine
		// and onClickView so onSelector can move the highlight later.
		if (!isFollow) {
			line01.setVisibility(View.INVISIBLE);
			line02.setVisibility(View.VISIBLE);
			line03.setVisibility(View.INVISIBLE);
			try {
				courseList.setTextColor(getResources().getColor(R.color.gray_text));
				teacherIntroduction.setTextColor(getResources().getColor(R.color.black_text));
				onClickLine = line02;
				onClickView = teacherIntroduction;
				educationExperience.setTextColor(getResources().getColor(R.color.gray_text));
			} catch (Exception e) {
			}

		} else {
			line01.setVisibility(View.VISIBLE);
			line02.setVisibility(View.INVISIBLE);
			line03.setVisibility(View.INVISIBLE);
			try {
				courseList.setTextColor(getResources().getColor(R.color.black_text));
				onClickLine = line01;
				onClickView = courseList;
				teacherIntroduction.setTextColor(getResources().getColor(R.color.gray_text));
				educationExperience.setTextColor(getResources().getColor(R.color.gray_text));
			} catch (Exception e) {
			}
		}
		studentNum.setText(obj.getJSONObject("clientInfo").getString("saleCount"));
		fanNumber.setText(obj.getJSONObject("clientInfo").getString("fans"));
		// fans must parse as an int; follow and unfollow count from this value.
		num = Integer.parseInt(obj.getJSONObject("clientInfo").getString("fans"));
		userRating.setText(obj.getJSONObject("clientInfo").getString("starCount"));
		messageInquiry.setText(obj.getJSONObject("clientInfo").getString("commentCount"));
		// Without info text, a fixed placeholder string is shown.
		if (!"".equals(obj.getJSONArray("teacherList").getJSONObject(0).getString("info"))
				&& obj.getJSONArray("teacherList").getJSONObject(0).getString("info") != null) {
			authorIntroduction.setText(obj.getJSONArray("teacherList").getJSONObject(0).getString("info"));
		} else {
			authorIntroduction.setText("暂无信息");
		}
		try {
			// experience arrives as a JSON string and is parsed here. Parse errors are swallowed;
			// an empty array shows the placeholder text instead of the list.
			JSONArray experience = JSONArray.parseArray(obj.getJSONArray("teacherList").getJSONObject(0).getString("experience"));
			if (experience.size() == 0) {
				textExperience.setVisibility(View.VISIBLE);
			} else {
				experienceAdatper.notifyDataSetChanged(0, experience);
			}
		} catch (Exception e) {
		}

		// teacherMoreInfo arrives as an array directly; an empty one shows the placeholder text.
		JSONArray introduce = obj.getJSONArray("teacherList").getJSONObject(0).getJSONArray("teacherMoreInfo");
		if (introduce.size() == 0) {
			textInstruction.setVisibility(View.VISIBLE);
		} else {
			introduceAdapter.notifyDataSetChanged(0, introduce);
		}

	}

	/**
	 * Loads the course rows starting at skip 0. They are kept in eduCourseArray so row clicks can
	 * read their ids; an error only closes the dialog.
	 */
	private void getCourseListItemData() {
		PublicService.getInstance().postJsonArrayRequest(0, StringUtils.makeUrl(ConfigUrls.EDUCATION_MERCHANT_COURSEITEM, storeId), null,
				new JsonArrayListener() {

					@Override
					public void onJsonArrayError() {
						dismissProgressDialog();
					}

					@Override
					public void onJsonArray(int skip, JSONArray array) {
						eduCourseArray = array;
						adapter1.notifyDataSetChanged(skip, array);
					}
				});
	}

	/**
	 * Loads the experience album rows. Called on first load, on each click of the experience tab
	 * and after each successful like request.
	 */
	private void getEduItemData() {
		PublicService.getInstance().postJsonArrayRequest(0, StringUtils.makeUrl(ConfigUrls.EDUCATION_MERCHANT_ALBUM, storeId), null,
				new JsonArrayListener() {

					@Override
					public void onJsonArrayError() {
						dismissProgressDialog();
						ToastUtil.showNormalShortToast("error");
					}

					@Override
					public void onJsonArray(int skip, JSONArray array) {
						adapter2.notifyDataSetChanged(skip, array);
					}
				});
	}

	/**
	 * oper 0 follows and 1 unfollows. The screen already shows the new state, so success does
	 * nothing. On error the change is undone: a failed follow sets isFollow false and lowers num,
	 * a failed unfollow sets it true and raises num. Example: 10 fans, follow shows 11, failure
	 * shows 10 again.
	 */
	private void getFollowData(final int follow) {
		HashMap<String, String> parmes = new HashMap<>();
		if (eduObj != null) {
			parmes.put("bcId", eduObj.getString("bcId"));
			parmes.put("bcType", "1");
			parmes.put("oper", follow + "");
		}
		PublicService.getInstance().postJsonObjectRequest(ConfigUrls.FOLLOW, parmes, new JsonObjectListener() {

			@Override
			public void onObjError() {
				isFollow = follow != 0;
				mFollow.setImageResource(isFollow ? R.mipmap.follow_clicked : R.mipmap.follow);
				num += follow == 0 ? -1 : 1;
				fanNumber.setText("" + num);
			}

			@Override
			public void onJsonObject(JSONObject object) {
			}
		});
	}

	/**
	 * Sends the album id and like type in the URL. Success reloads the album list, replacing the
	 * on-screen change with the server's counts.
	 */
	private void getLikeData(String albumId, int likeType) {
		PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.LIKED, albumId, "" + likeType), null,
				new JsonObjectListener() {
					@Override
					public void onObjError() {
						ToastUtil.showNormalShortToast("error");
					}

					@Override
					public void onJsonObject(JSONObject object) {
						getEduItemData();
					}
				});
	}

	/**
	 * Called when the consultation page returns. The container is emptied first because the reload
	 * adds the first tab's view again.
	 */
	@Override
	public void onBack(boolean back) {
		llContainer.removeAllViews();
		getEduData1();
	}

	@Override
	public void onResume() {
		// Page analytics start here and end in onPause.
		super.onResume();
		MobclickAgent.onPageStart("店铺主页");
	}

	@Override
	public void onPause() {
		// Pausing the player and marking it paused makes the next play tap resume instead of
		// start. The button switches to the start icon to match.
		super.onPause();
		if (mBtnPlay != null) {
			mBtnPlay.setBackgroundResource(R.mipmap.play_start);
		}
		if (mVideoPlay) {
			mVideoPause = true;
		}
		if (mLivePlayer != null) {
			mLivePlayer.pause();
		}
		MobclickAgent.onPageEnd("店铺主页");
	}

	@Override
	public void onPlayEvent(int event, Bundle param) {
		// 2004 is the event logged as first render: the loading animation stops and the time since
		// the start is logged.
		if (event == 2004) {
			stopLoadingAnimation();
			Log.d("AutoMonitor", "PlayFirstRender,cost=" + (System.currentTimeMillis() - mStartPlayTS));
		} else if (event == 2005) {

			// Progress updates are skipped while the user is dragging the seek bar.
			if (!mStartSeek) {
				int progress = param.getInt("EVT_PLAY_PROGRESS");
				int duration = param.getInt("EVT_PLAY_DURATION");
				// 避免滚动条一直调整,在滑动触屏SeekBar后500ms内不更新
				long curTS = System.currentTimeMillis();
				// mTrackingTouchTS is also reset on each applied update, so progress is applied at
				// most once every 500 ms.
				if (Math.abs(curTS - mTrackingTouchTS) < 500) {
					return;
				}
				mTrackingTouchTS = curTS;

				if (mSeekBar != null) {
					mSeekBar.setProgress(progress);
				}
				if (mTextStart != null) {
					mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
				}

				if (mTextDuration != null) {
					mTextDuration.setText(String.format("%02d:%02d", duration / 60, duration % 60));
				}
				if (mSeekBar != null) {
					// The maximum becomes the duration, so progress and maximum are both in
					// seconds.
					mSeekBar.setMax(duration);
				}
			}

		} else if (event == -2301 || event == 2006) {// 视频播放结束

			// On end of playback the layout leaves full screen first, then playback stops and the
			// controls reset. Clearing both flags makes the next tap start over.
			if (isFulllScreen) {
				toNotFull();
			}
			stopPlayRtmp();
			initVisible();
			mBtnPlay.setVisibility(View.VISIBLE);
			mVideoPlay = false;
			mVideoPause = false;
			if (mTextStart != null) {
				mTextStart.setText("00:00");
			}
			if (mSeekBar != null) {
				mSeekBar.setProgress(0);
			}

		} else if (event == 2007) {
			// 2007 shows the loading animation again until 2004 arrives.
			startLoadingAnimation();
		}

		String msg = param.getString("EVT_DESCRIPTION");
		// Any negative event shows its description as a toast.
		if (event < 0) {
			Toast.makeText(getActivity().getApplicationContext(), param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT)
					.show();
		} else if (event == 2004) {
			stopLoadingAnimation();
		}
	}

	@Override
	public void onNetStatus(Bundle param) {

	}

	/**
	 * Puts the cover back, shows the start icon and removes the listener before stopping, so the
	 * stop sends no further events to this fragment.
	 */
	private void stopPlayRtmp() {
		mBackgroundVideo.setImageURI(vodPicUrl);
		mBtnPlay.setBackgroundResource(R.mipmap.play_start);
		stopLoadingAnimation();
		if (mLivePlayer != null) {
			mLivePlayer.setPlayListener(null);
			mLivePlayer.stopPlay(true);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves full screen and consumes the key; otherwise playback stops and the key
		// goes on to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFulllScreen) {
				toNotFull();
				return true;
			} else {
				stopPlayRtmp();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void goNext() {
		if (LOGIN_EVENT == 0) {
			follow();
		} else if (LOGIN_EVENT == 1) {

		}
	}

}
