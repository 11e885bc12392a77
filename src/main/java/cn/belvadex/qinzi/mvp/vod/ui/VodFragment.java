/*
 * Plays an on-demand video full screen through the TXLivePlayer library and closes itself when
 * playback ends or fails. initData reads the URL, and initVideoView binds the views, creates the
 * player, wires the listeners and rotates the layout into landscape. It then clicks the play
 * button programmatically, so playback starts at once. mVideoPlay records a successful start and
 * mVideoPause the pause state. onPlayEvent drives the seek bar, time labels and loading animation.
 * On end or disconnect, and likewise on the back key, it restores the window flags, stops the
 * player and pops the back stack.
 */
package cn.belvadex.qinzi.mvp.vod.ui;

import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.belvadex.qinzi.R;
import cn.belvadex.qinzi.fragment.BaseFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lsqboy.autolayout.AutoFrameLayout;
import com.lsqboy.autolayout.AutoLinearLayout;
import com.lsqboy.autolayout.AutoRelativeLayout;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class VodFragment extends BaseFragment implements ITXLivePlayListener {

	private SimpleDraweeView mBackgroundVideo;
	private AutoLinearLayout mEduLayout;
	private AutoFrameLayout mFrameVideo;
	private AutoRelativeLayout mBannerRel, mRotateContrall;
	private ImageView mBottomBack;
    /**
     * Taken from the arguments and validated by checkPlayUrl before every start.
     */
    private String playUrl;
    /**
     * Chosen by checkPlayUrl from the URL's extension and passed to startPlay.
     */
    private int mPlayType;
	private Button mBtnPlay;
	/**
	 * isFulllScreen is set only by toFull; isVideoShow tracks whether the controls are shown;
	 * mVideoPlay becomes true once startPlay has succeeded.
	 */
	private boolean isFulllScreen, isVideoShow,mVideoPlay;
	private TextView mTextDuration;
	private SeekBar mSeekBar;
    private ImageView mLoadingView;
	private TextView mTextStart;
    private TXCloudVideoView mPlayerView;
    String videoViewUrl = "http://flv2.bn.netease.com/tvmrepo/2016/4/M/Q/EBKQO95MQ/SD/EBKQO95MQ-mobile.mp4";
	private TXLivePlayer mLivePlayer;
    /**
     * True while the user drags the seek bar, so player progress events do not move the thumb
     * under the finger.
     */
    private boolean mStartSeek = false;
    private boolean mVideoPause = false;
    /**
     * Start time of playback, used to log how long the first frame took.
     */
    private long mStartPlayTS = 0;
    /**
     * Time of the last seek release or last applied progress update; progress events within 500 ms
     * of it are dropped.
     */
    private long mTrackingTouchTS = 0;
    /**
     * Render rotation in degrees; toFull sets it to 270 and startPlayRtmp applies it again to the
     * player.
     */
    private int rotateNum = 0;

    public static VodFragment newInstance(String playUrl) {
		VodFragment fragment = new VodFragment();
		Bundle bundle = new Bundle();
        bundle.putString("playUrl", playUrl);
		fragment.setArguments(bundle);
		return fragment;
	}


	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_vod, container, false);
	}

	@Override
	protected void initData(View view, Bundle savedInstanceState) {
        // Assumes the fragment was built with newInstance, since getArguments() is dereferenced
        // without a check.
        playUrl = getArguments().getString("playUrl");
		initVideoView(view);
	}

	private void initVideoView(View view) {
		mEduLayout = (AutoLinearLayout) view.findViewById(R.id.ll_eduFragment);
		mRotateContrall = (AutoRelativeLayout) view.findViewById(R.id.fl_rotate_contrall);
		mBannerRel = (AutoRelativeLayout) view.findViewById(R.id.rl_banner);
        mPlayerView = (TXCloudVideoView) view.findViewById(R.id.video_view);
		mBottomBack = (ImageView) view.findViewById(R.id.iv_bottom_background);
		mSeekBar = (SeekBar) view.findViewById(R.id.seekbar);
		mTextStart = (TextView) view.findViewById(R.id.play_start);
        mTextDuration = (TextView) view.findViewById(R.id.duration);
        mLoadingView = (ImageView) view.findViewById(R.id.loadingImageView);
        mBackgroundVideo = (SimpleDraweeView) view.findViewById(R.id.iv_video);
		mFrameVideo = (AutoFrameLayout) view.findViewById(R.id.fl_video);//layout视频播放第三方video view

		// The player must exist before toFull runs, because toFull sets its render rotation.
		mLivePlayer = new TXLivePlayer(getActivity());
		mBtnPlay = (Button) view.findViewById(R.id.btnPlay);
		mBtnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first press starts playback; once started, each press toggles between pause
				// and resume.
				if(mVideoPlay) {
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
                    mVideoPause = mVideoPause ? false : true;
                }else {
                    // mVideoPlay is false in this branch, so it becomes true only if the start
                    // succeeded; after a failed start the next press tries to start again.
                    if (startPlayRtmp()) {
                        mVideoPlay = !mVideoPlay ? true : false;
                    }
                    // The controls are hidden and the frame turns black whether or not the start
                    // worked.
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
				// Tapping the video shows or hides the controls according to isVideoShow.
				if(isVideoShow) {
					setInvisible();
				}else{
					setVisible();
				}
			}
		});

		// 左右拖动界面
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is treated as seconds: 125 prints "02:05", and 6000 prints "100:00"
                // because minutes are not capped at two digits.
                mTextStart.setText(String.format("%02d:%02d", progress / 60, progress % 60));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
                mStartSeek = true;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
                if (mLivePlayer != null) {
                    // The seek happens only on release, to the thumb's final position.
                    mLivePlayer.seek(seekBar.getProgress());
                }
                // Stamping the release time makes the next progress events within 500 ms get
                // skipped, so the thumb does not snap back.
                mTrackingTouchTS = System.currentTimeMillis();
                mStartSeek = false;
			}
		});

        // Rotation has to be set before the simulated click starts playback, which reads
        // rotateNum.
        toFull();
		mBtnPlay.performClick();
	}

	/**
	 * 初始化界面信息
	 */
	private void initVisible() {
		// Hides the bottom controls like setInvisible, but leaves the play button and isVideoShow
		// alone and turns off taps on the video cover.
		mSeekBar.setVisibility(View.INVISIBLE);
		mBottomBack.setVisibility(View.INVISIBLE);
		mTextStart.setVisibility(View.INVISIBLE);
		mTextDuration.setVisibility(View.INVISIBLE);
		mBackgroundVideo.setEnabled(false);
	}

    /**
     * 渲染全屏
     */
    private void toFull() {
        WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        mContext.getWindow().setAttributes(attrs);
        mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The video is rendered at 270 degrees while the control container is rotated 90 degrees,
        // with a 1 ms animation that applies at once.
        rotateNum = 270;
        mLivePlayer.setRenderRotation(rotateNum);

        float[] in = {0, 90};
        ObjectAnimator.ofFloat(mRotateContrall, "rotation", in).setDuration(1).start();
        // Width and height are swapped so the rotated container fills the screen: on a 1080×1920
        // display it is laid out 1920 wide and 1080 tall, then turned upright.
        mRotateContrall.setLayoutParams(new AutoFrameLayout.LayoutParams(mContext.getWindowManager().getDefaultDisplay().getHeight(), mContext.getWindowManager().getDefaultDisplay().getWidth(), Gravity.CENTER));
        isFulllScreen = true;
    }

	/**
	 * 设置控件可见
	 */
	private void setVisible() {
		mBtnPlay.setVisibility(View.VISIBLE);
		mSeekBar.setVisibility(View.VISIBLE);
		mBottomBack.setVisibility(View.VISIBLE);
		mTextStart.setVisibility(View.VISIBLE);
		mTextDuration.setVisibility(View.VISIBLE);
        isVideoShow = true;
	}

	/**
	 * 设置控件不可见
	 */
	private void setInvisible() {
        mBtnPlay.setVisibility(View.INVISIBLE);
		mSeekBar.setVisibility(View.INVISIBLE);
		mBottomBack.setVisibility(View.INVISIBLE);
		mTextStart.setVisibility(View.INVISIBLE);
		mTextDuration.setVisibility(View.INVISIBLE);
        isVideoShow = false;
	}

    private boolean checkPlayUrl(final String playUrl) {
        // Only http, https and rtmp schemes get past this first check.
        if (TextUtils.isEmpty(playUrl) || (!playUrl.startsWith("http://") && !playUrl.startsWith("https://") && !playUrl
                .startsWith("rtmp://"))) {
            Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，目前仅支持rtmp,flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (playUrl.startsWith("http://") || playUrl.startsWith("https://")) {
            // The .flv and .m3u8 checks are case-sensitive, while .mp4 is matched on the
            // lowercased URL, so "a.MP4" is accepted but "a.FLV" is rejected.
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

        // rtmp is not supported for on-demand playback
        Toast.makeText(getActivity().getApplicationContext(), "播放地址不合法，点播目前仅支持flv,hls,mp4播放方式!", Toast.LENGTH_SHORT).show();
        return false;
    }

	private boolean startPlayRtmp() {
        if (!checkPlayUrl(playUrl)) {
            return false;
        }

        // The pause icon is shown ahead of time and reverted if startPlay fails.
        mBtnPlay.setBackgroundResource(R.mipmap.play_pause);
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);
        mLivePlayer.setRenderRotation(rotateNum);
        mLivePlayer.setRenderMode(1);
        // Any non-zero result counts as failure; a result of -2 also shows an extra toast before
        // the failure path runs.
        int result = mLivePlayer.startPlay(playUrl, mPlayType);
        if (result == -2) {
            Toast.makeText(getActivity().getApplicationContext(), "非腾讯云链接地址，若要放开限制，请联系腾讯云商务团队", Toast.LENGTH_SHORT).show();
        }
        if (result != 0) {
            mBtnPlay.setBackgroundResource(R.mipmap.play_start);
            return false;
        } else {
            mLivePlayer.setLogLevel(4);
            // The loading animation runs until the first-render event stops it, and the stored
            // time measures that delay.
            startLoadingAnimation();
            mStartPlayTS = System.currentTimeMillis();
            return true;
        }
    }

    private void startLoadingAnimation() {
        if (mLoadingView != null) {
            // Assumes the loading view's drawable is an AnimationDrawable, or the cast fails.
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

    @Override
    public void onPlayEvent(int event, Bundle param) {
        // 2004: play begin, 2005: progress, 2006: play end, 2007: loading, -2301: network disconnected
        if (event == 2004) {
            stopLoadingAnimation();
            long playCost = System.currentTimeMillis() - mStartPlayTS;
            Log.d("AutoMonitor", "PlayFirstRender,cost=" + playCost);
        } else if (event == 2005) {
            // While the user drags, progress events are ignored so the thumb stays under the
            // finger.
            if (mStartSeek) {
                return ;
            }
            int progress = param.getInt("EVT_PLAY_PROGRESS");
            int duration = param.getInt("EVT_PLAY_DURATION");
            long curTS = System.currentTimeMillis();
            // 避免滑动进度条松开的瞬间可能出现滑动条瞬间跳到上一个位置
            if (Math.abs(curTS - mTrackingTouchTS) < 500) {
                return ;
            }
            // Resetting the stamp limits updates to about one per 500 ms: with events every 200
            // ms, the ones at 0 and 600 ms apply and those at 200 and 400 ms are dropped.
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
            // Returning here keeps progress events out of the toast and first-render checks at the
            // end.
            return ;
        } else if (event == -2301 || event == 2006) {
            // Playback has ended or failed, so restore the window, release the player and close the page.
            WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mContext.getWindow().setAttributes(attrs);
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            // Leaving full screen is mirrored from toFull before the player is stopped and the
            // page closes.
            stopPlayRtmp();
            popBackStack();
        } else if (event == 2007){
            startLoadingAnimation();
        }

        // Every negative event, including the disconnect handled above, also shows the player's
        // description text as a toast.
        if (event < 0) {
            Toast.makeText(getActivity(), param.getString("EVT_DESCRIPTION"), Toast.LENGTH_SHORT).show();
        } else if (event == 2004) {
            stopLoadingAnimation();
        }
    }

    @Override
    public void onNetStatus(Bundle status) {
    }

    private void stopPlayRtmp() {
        mBtnPlay.setBackgroundResource(R.mipmap.play_start);
        stopLoadingAnimation();
        if (mLivePlayer != null) {
            // The listener is detached before stopping, so no further events reach this fragment.
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    @Override
	public void onPause() {
		super.onPause();
		// The player is paused even if it never started; if it had started, the pause is recorded
		// so the next button press resumes.
		mLivePlayer.pause();
		if (mVideoPlay) {
			mVideoPause = true;
			mBtnPlay.setBackgroundResource(R.mipmap.play_start);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player and the animation when the fragment is destroyed.
		stopPlayRtmp();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key runs the same cleanup as the end of playback and returns true to mark the
        // key handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //取消全屏设置
            WindowManager.LayoutParams attrs = mContext.getWindow().getAttributes();
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mContext.getWindow().setAttributes(attrs);
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            stopPlayRtmp();
            popBackStack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

}
