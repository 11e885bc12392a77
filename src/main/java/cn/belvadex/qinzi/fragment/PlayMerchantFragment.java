/*
 * Shows one store's page: its name, address, follow state, phone numbers, map link, rating,
 * opening hours, a product list and either a banner carousel or a video player. The store id comes
 * from the fragment arguments. initData binds the views and then calls getPlayData, which fills
 * the page and chains the product-list and share-info requests. Playback runs through a
 * TXLivePlayer whose events arrive in onPlayEvent, which drives the seek bar, time labels and
 * loading animation. The flags mVideoPlay, mVideoPause, isVideoShow and isFulllScreen are shared
 * by the click handlers, the lifecycle callbacks and the player events, so each path must keep
 * them consistent.
 */
package cn.belvadex.qinzi.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import cn.belvadex.qinzi.adapter.MyCommodityListViewAdapter;
import cn.belvadex.qinzi.config.ConfigUrls;
import cn.belvadex.qinzi.data.UserManager;
import cn.belvadex.qinzi.interfaces.LoginCallBack;
import cn.belvadex.qinzi.listener.JsonArrayListener;
import cn.belvadex.qinzi.listener.JsonObjectListener;
import cn.belvadex.qinzi.listener.OnActionViewClickListener;
import cn.belvadex.qinzi.service.PublicService;
import cn.belvadex.qinzi.utils.ImageSizeUtils;
import cn.belvadex.qinzi.utils.MapAppUtil;
import cn.belvadex.qinzi.utils.ShareUtil;
import cn.belvadex.qinzi.utils.StringUtils;
import cn.belvadex.qinzi.utils.ToastUtil;
import cn.belvadex.qinzi.view.AutoScrollViewPager;
import cn.belvadex.qinzi.widght.MyDialog2;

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
 * One object serves as the click listener for the header, follow, map, consultation and phone
 * views, as the callback for NotesAndAskFragment (onBack), as the player's event listener and as
 * the login callback (goNext).
 */
public class PlayMerchantFragment extends BaseFragment implements OnActionViewClickListener, NotesAndAskFragment.CallBackListener, ITXLivePlayListener,LoginCallBack {

    private ImageButton shareSDK, mFollow;
    private RelativeLayout mAddressMap, mTelPhone;
    private ImageButton ibMap;
    private TextView homeTitle, address, salesVolume, userRating;
    private TextView businessHours, commentCount, telPhone, distancePosition;
    private ListView mListView;
    private LinearLayout playFragment;
    private MyCommodityListViewAdapter adapter;
    private ImageView mLoadingView;
    private AutoRelativeLayout mRotateContrall;
    private CirclePageIndicator pageIndicator;
    private AutoViewPagerAdapter bannerAdapter;
    private AutoRelativeLayout mBannerRel;
    private SimpleDraweeView mBackgroundVideo;
    private AutoFrameLayout mFrameVideo;
    private TextView tv_description;

    /**
     * Stays empty until the response replaces it with the store's album array, so initBanner first
     * binds the adapter to no items.
     */
    JSONArray banners = new JSONArray();
    /**
     * Replaced by the response's phoneNums array; its size decides whether a tap on the phone row
     * calls directly or opens the two-number dialog.
     */
    JSONArray phone = new JSONArray();
    /**
     * lon, lat and poiname come from the store response and are passed to the map app when the
     * address row is tapped.
     */
    String lon;
    String lat;
    String poiname;
    private Button mBtnPlay;
    private SeekBar mSeekBar;
    private AutoLinearLayout mPlayLayout;
    private ImageView mBottomBack;
    private ImageView mFull;
    private TextView mTextStart;
    private TextView mTextDuration;
    private TXCloudVideoView mPlayerView;
    private TXLivePlayer mLivePlayer;
    /**
     * Set from the response's vodUrl only when the store has a video; startPlayRtmp validates it
     * before each start.
     */
    private String playUrl;
    /**
     * Written by checkPlayUrl from the URL's extension and passed to startPlay, so it is only
     * meaningful after a successful check.
     */
    private int mPlayType;
    /**
     * mVideoPlay becomes true once a start succeeds, and mVideoPause tracks the paused state
     * within a play. The play button reads both flags to choose between start, pause and resume.
     */
    private boolean mVideoPlay;
    /**
     * True while the user drags the seek bar, so that progress events do not move the thumb out
     * from under the finger.
     */
    private boolean mStartSeek = false;
    private boolean mVideoPause = false;
    /**
     * Time of the last successful start, used only to log how long the first frame took.
     */
    private long mStartPlayTS = 0;
    /**
     * Time of the last seek release or the last applied progress event, used to throttle progress
     * updates to one per 500 ms.
     */
    private long mTrackingTouchTS = 0;
    private boolean isVideoShow;
    private boolean isFulllScreen;
    private Uri vodPicUrl;
    /**
     * Render rotation handed to the player: 0 in normal layout and 270 in full screen.
     */
    private int rotateNum = 0;
    private String storeId;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned view is handed back by the base class to initData, which does all the
        // binding.
        View view = inflater.inflate(R.layout.fragment_playmerchant, container, false);
        return view;
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        playFragment = (LinearLayout) view.findViewById(R.id.playFragment);
        // With no network only playFragment is bound and every other view field stays null, so
        // later code that touches those fields assumes this check passed.
        if (!checkNetWorkShowLog()) {
            return;
        }
        // The order matters: the adapters and the video frame must exist before getPlayData runs,
        // because its callback writes into them.
        initTitle(view);
        initOtherData(view);
        showListView(view);
        initBanner(view);
        initVideoView(view);
        // storeId is read from the arguments in onCreate; without it no request is made and the
        // page keeps its empty layout.
        if (storeId != null) {
            getPlayData();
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
        // A single player instance lives for the whole fragment; it is only stopped and restarted,
        // never recreated.
        mLivePlayer = new TXLivePlayer(getActivity());
        // Kept invisible until the response says the store has a video, so stores without one
        // never flash an empty player.
        mFrameVideo.setVisibility(View.INVISIBLE);
        mBtnPlay = (Button) view.findViewById(R.id.btnPlay);
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Once a play has started, the button only toggles between pause and resume.
                // Resuming also hides the controls and clears the cover image so the video shows
                // through.
                if (mVideoPlay) {
                    if (mVideoPause) {
                        mLivePlayer.resume();
                        mBtnPlay.setBackgroundResource(R.mipmap.play_pause);
                        setInvisible();
                        mBackgroundVideo.setImageResource(R.color.transparent);
                        mBackgroundVideo.setEnabled(true);
                    } else {
                        mLivePlayer.pause();
                        mBtnPlay.setBackgroundResource(R.mipmap.play_start);
                    }
                    // Flipped after either branch, so two taps give pause followed by resume.
                    mVideoPause = !mVideoPause;
                } else {
                    // mVideoPlay only becomes true when startPlayRtmp succeeds, so after a failed
                    // start the next tap tries again.
                    if (startPlayRtmp()) {
                        mVideoPlay = !mVideoPlay;
                    }
                    // The controls are hidden and the cover cleared even on a failed start;
                    // enabling the cover turns on its tap-to-toggle-controls handler.
                    setInvisible();
                    mFrameVideo.setBackgroundResource(R.color.black);
                    mBackgroundVideo.setImageResource(R.color.transparent);
                    mBackgroundVideo.setEnabled(true);
                }
            }
        });
        // The transparent cover above the video toggles the control bar and tracks the state in
        // isVideoShow.
        mBackgroundVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
            public void onClick(View view) {
                if (isFulllScreen) {
                    toNotFull();
                } else {
                    toFull();
                }
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean bFromUser) {
                // The progress value is in seconds, for example 125 is shown as 02:05 (125 / 60 =
                // 2 and 125 % 60 = 5).
                mTextStart.setText(String.format("%02d:%02d", i / 60, i % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // Seeking happens only on release. Setting mTrackingTouchTS here makes
                    // onPlayEvent skip progress events for the next 500 ms.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
            }
        });
    }


    private void toNotFull() {
        //参数值为1024时即全屏
        WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
        // Clearing the full-screen flag restores the status bar, undoing what toFull set.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mContext.getWindow().setAttributes(attrs);
        mContext
                .getWindow()
                .clearFlags(
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        // Both containers go back to filling their parent, in place of the display-sized box used
        // in full screen.
        mRotateContrall.setLayoutParams(new AutoFrameLayout.LayoutParams(AutoFrameLayout.LayoutParams.MATCH_PARENT,
                AutoFrameLayout.LayoutParams.MATCH_PARENT));
        mPlayerView.setLayoutParams(new AutoFrameLayout.LayoutParams(AutoFrameLayout.LayoutParams.MATCH_PARENT,
                AutoFrameLayout.LayoutParams.MATCH_PARENT));
        // Animates the rotation from 90 back to 0 over 1 ms, which takes effect almost at once.
        ObjectAnimator animator0 =
                ObjectAnimator.ofFloat(mRotateContrall, "rotation", 90, 0);
        animator0.setDuration(1).start();
        // A view can have only one parent, so the video frame and the control layout are detached
        // before being re-added. Re-adding mPlayLayout places it last in playFragment, and the
        // video frame returns to the banner area.
        playFragment.removeView(mFrameVideo);
        playFragment.removeView(mPlayLayout);
        playFragment.addView(mPlayLayout);
        mBannerRel.removeView(mFrameVideo);
        mBannerRel.addView(mFrameVideo);
        // The player view's render rotation is reset to 0 to undo the 270 set in toFull.
        rotateNum = 0;
        mPlayerView.setRenderRotation(rotateNum);
        mFull.setImageResource(R.mipmap.full_screen);
        isFulllScreen = false;
    }

    private void toFull() {
        // 参数值为1024时即全屏
        WindowManager.LayoutParams attrs = mContext.getWindow()
                .getAttributes();
        // The status bar is hidden and layout is allowed to extend past the window edges so the
        // video can cover the whole screen.
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mContext.getWindow().setAttributes(attrs);
        mContext.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Takes the page content out of playFragment and moves the video frame there from the
        // banner area, so the frame is the only thing shown.
        playFragment.removeView(mPlayLayout);
        mBannerRel.removeView(mFrameVideo);
        playFragment.addView(mFrameVideo);
        // The picture is rendered at 270 while its container is turned 90, and together these turn
        // the landscape picture to fit the upright screen.
        rotateNum = 270;
        mLivePlayer.setRenderRotation(rotateNum);
        ObjectAnimator animator0 =
                ObjectAnimator.ofFloat(mRotateContrall, "rotation", 0, 90);
        animator0.setDuration(1).start();
        // The container is given the display's height as its width and the display's width as its
        // height, so after the 90-degree turn it fills the screen.
        mRotateContrall.setLayoutParams(new AutoFrameLayout.LayoutParams(mContext.getWindowManager()
                .getDefaultDisplay().getHeight(), mContext.getWindowManager()
                .getDefaultDisplay().getWidth(), Gravity.CENTER));
        // Removing and re-adding the rotated container puts it last in the frame, which draws it
        // above the frame's other children.
        mFrameVideo.removeView(mRotateContrall);
        mFrameVideo.addView(mRotateContrall);
        mFull.setImageResource(R.mipmap.not_full_screen);
        isFulllScreen = true;
    }

    /**
     * Sets the layout for a video that is not playing: the play button stays as it was while the
     * rest of the control bar is hidden. The cover is disabled so taps cannot bring the controls
     * back before playback starts.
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
        // Unlike initVisible, setVisible and setInvisible also cover the play button and keep
        // isVideoShow in step for the cover's tap handler.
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
        // Rejects an empty URL and any scheme other than http, https or rtmp, showing a toast and
        // returning false.
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl.startsWith("rtmp://"))) {
            Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            if (playUrl.contains(".flv")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_FLV;
            } else if (playUrl.contains(".m3u8")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_HLS;
            } else if (playUrl.toLowerCase().contains(".mp4")) {
                mPlayType = TXLivePlayer.PLAY_TYPE_VOD_MP4;
            } else {
                Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        // rtmp is not accepted for on-demand playback
        Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Validates playUrl, binds the player to the view and to this listener, then starts playback.
     * It returns true only when startPlay returns 0.
     */
    private boolean startPlayRtmp() {
        if (!checkPlayUrl(playUrl)) {
            return false;
        }
        mBtnPlay.setBackgroundResource(R.mipmap.play_pause);
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);
        // Applies the current rotation so a play started in full screen is rendered already
        // turned.
        mLivePlayer.setRenderRotation(rotateNum);
        mLivePlayer.setRenderMode(1);
        int result = mLivePlayer.startPlay(playUrl, mPlayType);
        // A result of -2 gets its own toast before the general failure handling below.
        if (result == -2) {
            Toast.makeText(getActivity().getApplicationContext(), "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            // On any non-zero result the button goes back to its start icon so the user can try
            // again.
            mBtnPlay.setBackgroundResource(R.mipmap.play_start);
            return false;
        } else {
            mLivePlayer.setLogLevel(4);
            // The loading animation runs until onPlayEvent reports the first frame.
            startLoadingAnimation();
            mStartPlayTS = System.currentTimeMillis();
            return true;
        }
    }

    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            // The loading view's drawable must be an AnimationDrawable for this cast to work.
            mLoadingView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mLoadingView.getDrawable()).start();
        }
    }

    private void stopLoadingAnimation() {
        if (mLoadingView != null) {
            // GONE rather than INVISIBLE, so the hidden spinner takes no space.
            mLoadingView.setVisibility(View.GONE);
            ((AnimationDrawable) mLoadingView.getDrawable()).stop();
        }
    }


    private void initOtherData(View view) {
        homeTitle = (TextView) view.findViewById(R.id.homeTitle);
        tv_description = (TextView) view.findViewById(R.id.tv_description);
        mFollow = (ImageButton) view.findViewById(R.id.ib_follow);
        mFollow.setOnClickListener(this);
        mAddressMap = (RelativeLayout) view.findViewById(R.id.rl_address_map);
        mAddressMap.setOnClickListener(this);
        address = (TextView) view.findViewById(R.id.tv_address);
        ibMap = (ImageButton) view.findViewById(R.id.ib_map);
        salesVolume = (TextView) view.findViewById(R.id.tv_sales_volume);
        userRating = (TextView) view.findViewById(R.id.user_rating);
        businessHours = (TextView) view.findViewById(R.id.business_hours);
        RelativeLayout consultation = (RelativeLayout) view.findViewById(R.id.rl_consultation);
        consultation.setOnClickListener(this);
        commentCount = (TextView) view.findViewById(R.id.message_advisory);
        mTelPhone = (RelativeLayout) view.findViewById(R.id.rl_telphone);
        mTelPhone.setOnClickListener(this);
        telPhone = (TextView) view.findViewById(R.id.tv_tel);
        distancePosition = (TextView) view.findViewById(R.id.distance_position);
    }

    private void initTitle(View view) {
        // The left button is the back button and the right one opens sharing; both clicks go to
        // onClick through actionbar_back and actionbar_message.
        setCommonLeftImgBtn(view, R.mipmap.back);
        setTitle(view, R.string.merchantHome);
        setTitleColor(view, R.color.merchanttextcolor);
        setTitleBackGroundColor(view, R.color.gray_text);
        setCommonRightImgBtn(view, R.mipmap.share);
        hideTitleLine(view);
        view.findViewById(R.id.actionbar_back).setOnClickListener(this);
        shareSDK = (ImageButton) view.findViewById(R.id.actionbar_message);
        shareSDK.setOnClickListener(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so storeId is set before the base class goes on to create the
        // view and call initData.
        if (getArguments() != null) {
            storeId = getArguments().getString("storeId");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes the page's views from playFragment when the fragment leaves its activity.
        playFragment.removeAllViews();
    }

    private void initBanner(View view) {
        AutoScrollViewPager auto_viewPager = (AutoScrollViewPager) view.findViewById(R.id.poster_pager);
        bannerAdapter = new AutoViewPagerAdapter(getActivity());
        // Banner adapter type 2 is passed as it stands. The page first shows the empty banners
        // array and is refreshed when the album arrives.
        bannerAdapter.setType(2);
        auto_viewPager.setAdapter(bannerAdapter);
        pageIndicator = (CirclePageIndicator) view.findViewById(R.id.bannerIndicator);
        pageIndicator.setViewPager(auto_viewPager);
        bannerAdapter.updateNotifyDataSetChanged(banners);
        // The carousel advances every 4000 ms.
        auto_viewPager.setInterval(4000);
        auto_viewPager.startAutoScroll();

    }

    /**
     * Creates a new instance of this fragment for the given store id.
     *
     * @return A new instance of fragment PlayMerchantFragment.
     */
    public static PlayMerchantFragment newInstance(String param1) {
        PlayMerchantFragment fragment = new PlayMerchantFragment();
        Bundle args = new Bundle();
        // Stored under the key "storeId", which onCreate reads back.
        args.putString("storeId", param1);
        fragment.setArguments(args);
        return fragment;
    }


    private void showListView(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);
        adapter = new MyCommodityListViewAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item's position indexes playArray, which getPlayItemData fills, and its
                // serviceId opens the product detail page.
                addToBackStack(GoodsDetailsPlayFragment.newInstance(playArray.getJSONObject(position).getString("serviceId"), ""));
            }
        });
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.actionbar_back:
                // Stops playback before leaving so the player does not keep running after the page
                // is popped.
                stopPlayRtmp();
                popBackStack(getActivity());
                break;
            case R.id.actionbar_message:
                // The share fields are filled by getPlayShare and stay null until that request
                // succeeds.
                ShareUtil shareUtil = new ShareUtil(getActivity(), shareTitle, shareDesc, shareMainPic, shareUrl);
                shareUtil.showSharePopupWindow(v);
                break;
            case R.id.ib_follow:
                // A logged-out user is sent to login with this fragment as the callback, and
                // goNext then follows the store.
                if(UserManager.isLogin()){
                    if (!isFollow) {
                        follow();
                    } else {
                        ToastUtil.showNormalShortToast(R.string.disfollow);
                        mFollow.setImageResource(R.mipmap.follow);
                        isFollow = false;
                        getFollowData(1);
                    }
                }else {
                    LoginActivity.actionToActivity(getActivity(),this);
                }
                break;
            case R.id.rl_address_map:
                // Only opens the map when the response gave both coordinates; getPlayData hides
                // the map icon in the same case.
                if (!lat.equals("") && !lon.equals("")) {
                    MapAppUtil map = new MapAppUtil();
                    map.openMapApp(getActivity(), poiname, lat, lon);
                }
                break;
            case R.id.rl_consultation:
                // Opens the notes-and-ask page for this store with service id "0" and passes this
                // fragment as its callback, which leads to onBack.
                if (playObj != null) {
                    JSONObject obj = new JSONObject();
                    obj.put("bcId", playObj.getString("bcId"));
                    obj.put("bcType", 0);
                    obj.put("serviceId", "0");
                    addToBackStack(NotesAndAskFragment.getInstance(obj.toJSONString(), false, this));
                }
                break;
            case R.id.rl_telphone:
                // check only covers CALL_PHONE. Without that permission the tap requests it and
                // does not call, so the user has to tap again.
                if (check()) {
                    TextView tel = (TextView) v.findViewById(R.id.tv_tel);
                    // With two or more numbers the dialog lets the user choose; otherwise the
                    // number shown in tv_tel is called directly.
                    if (phone.size() > 1) {
                        showDialog();
                        return;
                    }
                    Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tel.getText().toString()));
                    startActivity(intent);
                } else {
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.CALL_PRIVILEGED}, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Optimistic follow: the toast, icon and flag change at once, and getFollowData(0) tells the
     * server.
     */
    private void follow(){
        ToastUtil.showNormalShortToast(R.string.follow);
        mFollow.setImageResource(R.mipmap.follow_clicked);
        isFollow = true;
        getFollowData(0);
    }


    private void showDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.view_phone_dialog, null);
        final MyDialog2 builder = new MyDialog2(getActivity(), view, R.style.dialog);
        TextView quxiao = (TextView) view.findViewById(R.id.tv_quxiao);
        final TextView phone1 = (TextView) view.findViewById(R.id.tv_phone1);
        final TextView phone2 = (TextView) view.findViewById(R.id.tv_phone2);
        // Only the first two numbers are offered. The caller opens this dialog only when there are
        // at least two.
        phone1.setText(phone.getString(0));
        phone2.setText(phone.getString(1));
        phone1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option calls its own number and closes the dialog.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone1.getText().toString()));
                startActivity(intent);
                builder.dismiss();
            }
        });
        phone2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone2.getText().toString()));
                startActivity(intent);
                builder.dismiss();
            }
        });
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * The full store response, kept for the follow and consultation requests, which read its bcId.
     */
    JSONObject playObj;

    private void getPlayData() {
        // On success the views are filled and the progress dialog is closed after 200, then the
        // product list and share info are requested. On failure the page is popped.
        showProgressDialog(mContext);
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.PLAY_MERCHANT, storeId), null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                playObj = obj;
                getPlayData(obj);
                dismissProgressDialog(200);
                getPlayItemData();
                getPlayShare();
            }

            @Override
            public void onObjError() {
                dismissProgressDialog();
                popBackStack(getActivity());
            }
        });
    }

    /**
     * Reloads and redraws the store details without a progress dialog, without reloading products
     * and without leaving on error; onBack uses it.
     */
    private void getPlayData1() {
        PublicService.getInstance().postJsonObjectRequest(StringUtils.makeUrl(ConfigUrls.PLAY_MERCHANT, storeId), null, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                getPlayData(obj);
            }

            @Override
            public void onObjError() {
            }
        });
    }

    private void getPlayData(JSONObject obj) {
        homeTitle.setText(obj.getString("name"));
        // Line count decides the bottom padding: 15 for a title of two or more lines and 30 for
        // one line.
        if (homeTitle.getLineCount() >= 2) {
            homeTitle.setPadding(0, 0, 0, 15);
        } else {
            homeTitle.setPadding(0, 0, 0, 30);
        }
        // A followStatus of 0 or 1 sets the icon and isFollow; any other value leaves both as they
        // were.
        int followStatus = obj.getInteger("followStatus");
        if (followStatus == 0) {
            mFollow.setImageResource(R.mipmap.follow);
            isFollow = false;
        } else if (followStatus == 1) {
            mFollow.setImageResource(R.mipmap.follow_clicked);
            isFollow = true;
        }
        address.setText(obj.getString("address"));
        //视频
        if ("1".equals(obj.getString("isVod"))) {
            tv_description.setVisibility(View.VISIBLE);
            tv_description.setText(obj.getString("description"));
            mFrameVideo.setVisibility(View.VISIBLE);
            playUrl = obj.getString("vodUrl");
            vodPicUrl = Uri.parse(ImageSizeUtils.getImageUrl(obj.getString("iconUrl"), 710, 400));
            mBackgroundVideo.setImageURI(vodPicUrl);
            // The player is not started here; the user has to tap play.
            initVisible();
        } else {
            mFrameVideo.setVisibility(View.GONE);
            //图片banner
            banners = obj.getJSONArray("album");
            if (banners != null && bannerAdapter != null && pageIndicator != null) {
                bannerAdapter.updateNotifyDataSetChanged(banners);
                // A single banner has nothing to page through, so the indicator is hidden.
                if (banners != null && banners.size() == 1) {
                    pageIndicator.setVisibility(View.GONE);
                }
            }
        }
        salesVolume.setText(obj.getString("saleCount"));
        phone = obj.getJSONArray("phoneNums");
        // The row shows the first number, and onClick decides between calling and the dialog from
        // the array size.
        if (phone.size() != 0) {
            telPhone.setText(phone.getString(0));
        }
        poiname = obj.getString("poiname");
        lat = obj.getString("lat");
        lon = obj.getString("lng");
        // An empty coordinate hides the map icon, matching the check made before opening the map
        // app.
        if (!lat.equals("") && !lon.equals("")) {
            ibMap.setVisibility(View.VISIBLE);
        } else {
            ibMap.setVisibility(View.GONE);
        }
        userRating.setText(obj.getString("starCount"));
        businessHours.setText(obj.getString("openTime"));
        commentCount.setText(obj.getString("commentCount"));
        distancePosition.setText(obj.getString("distance"));
    }

    JSONArray playArray;

    private void getPlayItemData() {
        PublicService.getInstance().postJsonArrayRequest(0, StringUtils.makeUrl(ConfigUrls.PLAY_ITEM_MERCHANT, storeId), null, new JsonArrayListener() {
            @Override
            public void onJsonArray(int skip, JSONArray array) {
                // Kept so that item clicks can look up the serviceId by position; the adapter
                // receives the skip value along with the array.
                playArray = array;
                adapter.notifyDataSetChanged(skip, array);
            }

            @Override
            public void onJsonArrayError() {
                // Only an error here closes the progress dialog, because the success path of
                // getPlayData has already scheduled its own dismissal.
                dismissProgressDialog();
            }
        });
    }

    /**
     * oper is 0 to follow and 1 to unfollow. With no playObj the request goes out with no
     * parameters. The icon and isFollow were already updated, so an error puts them back.
     */
    private void getFollowData(final int follow) {
        // The values go as strings: bcType "0" and oper "0" or "1" from the follow argument.
        HashMap<String, String> parmes = new HashMap<String, String>();
        if (playObj != null) {
            parmes.put("bcId", playObj.getString("bcId"));
            parmes.put("bcType", "0");
            parmes.put("oper", follow + "");
        }
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.FOLLOW, parmes, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
            }

            @Override
            public void onObjError() {
                // follow 0 was a follow attempt, so a failure restores not-followed; follow 1
                // restores followed.
                isFollow = follow != 0;
                mFollow.setImageResource(isFollow ? R.mipmap.follow_clicked : R.mipmap.follow);
            }
        });
    }

    public boolean check() {
        // Checks the permission for the package name "cn.belvadex.qinzi" through PackageManager
        // rather than the fragment's own context.
        int per = mContext.getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, "cn.belvadex.qinzi");
        if (per == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onBack(boolean back) {
        // When the consultation page reports true, the store details are reloaded, for example to
        // pick up a new comment count.
        if (back) {
            getPlayData1();
        }
    }

    /**
     * Share data, filled by getPlayShare and read by the share button in onClick.
     */
    private String shareTitle;
    private String shareDesc;
    private String shareMainPic;
    private String shareUrl;
    /**
     * Local follow state, set from the response's followStatus and changed optimistically by
     * follow and by unfollow.
     */
    boolean isFollow;

    //获取店铺分享信息
    public void getPlayShare() {
        HashMap<String, String> params = new HashMap<>();
        // Type "0" is sent with the store id as it stands; a failed request leaves the share
        // fields null.
        params.put("storeId", storeId);
        params.put("type", "0");
        PublicService.getInstance().postJsonObjectRequest(ConfigUrls.STORE_SHARE, params, new JsonObjectListener() {
            @Override
            public void onJsonObject(JSONObject obj) {
                shareTitle = obj.getString("title");
                shareDesc = obj.getString("desc");
                shareMainPic = obj.getString("mainPic");
                shareUrl = obj.getString("url");
            }

            @Override
            public void onObjError() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics starts here and ends in onPause under the same page name.
        MobclickAgent.onPageStart("店铺主页"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // mBtnPlay is null when initData returned early for lack of network, so the player is
        // touched only once the views exist.
        if (mBtnPlay != null) {
            mBtnPlay.setBackgroundResource(R.mipmap.play_start);
            // Copying mVideoPlay into mVideoPause makes the next tap on play resume a paused video
            // rather than restart it; if nothing has played, both stay false.
            mVideoPause = mVideoPlay;
            mLivePlayer.pause();
        }
        MobclickAgent.onPageEnd("店铺主页");
    }

    @Override
    public void onNetStatus(Bundle bundle) {

    }

    @Override
    public void onPlayEvent(int event, Bundle bundle) {
        // 2004: playback began / first frame rendered
        if (event == 2004) {
            stopLoadingAnimation();
            // Time from startPlay to the first frame, written to the debug log.
            long playDuration = System.currentTimeMillis() - mStartPlayTS;
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + (playDuration));
        } else if (event == 2005) {
            // 2005: playback progress update
            if (mStartSeek) {
                return;
            }
            // The progress bundle gives values in seconds, which are shown as mm:ss and used as
            // the seek bar's position and maximum.
            int progress = bundle.getInt("EVT_PLAY_PROGRESS");
            int duration = bundle.getInt("EVT_PLAY_DURATION");

            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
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
                mSeekBar.setMax(duration);
            }
            return;
        } else if (event == -2301 || event == 2006) {
            // -2301: network disconnected, 2006: playback ended
            if (isFulllScreen) {
                // Full screen is left before stopping so the layout and window flags are back to
                // normal when the idle controls return.
                toNotFull();
            }
            stopPlayRtmp();
            // Returns to the pre-play layout with the play button visible and both flags cleared,
            // so the next tap starts a new play.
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
            // 2007: buffering
            startLoadingAnimation();
        }
        String msg = bundle.getString("EVT_DESCRIPTION");
        // Every negative event code shows its EVT_DESCRIPTION as a toast.
        if (event < 0) {
            Toast.makeText(getActivity().getApplicationContext(), bundle.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
        } else if (event == 2004) {
            stopLoadingAnimation();
        }
    }

    private void stopPlayRtmp() {
        // Restores the cover image, which the start and resume paths had cleared.
        mBackgroundVideo.setImageURI(vodPicUrl);
        mBtnPlay.setBackgroundResource(R.mipmap.play_start);
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            // The listener is removed before stopping so no more events reach this fragment once
            // playback is stopped.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in full screen only leaves full screen and consumes the key; otherwise playback
        // stops and the base class handles the key.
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
       // Called after a successful login started from the follow button, so that tap still results
       // in a follow.
       follow();
    }
}
