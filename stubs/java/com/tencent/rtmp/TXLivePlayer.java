// Stand-in for Tencent LiteAV's player (com.tencent.rtmp.TXLivePlayer): accepts a URL, reports "play begin", keeps play/pause/seek/stop state; decodes nothing.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {

    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    /** Event sent to the listener once playback has started. */
    public static final int PLAY_EVT_PLAY_BEGIN = 2004;

    private static final int STATE_STOPPED = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSED = 2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private String playUrl;
    private int playType;
    private int state = STATE_STOPPED;
    private int position;
    private int renderMode;
    private int renderRotation;
    private int logLevel;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
        if (view != null) {
            view.setRenderRotation(renderRotation);
        }
    }

    public void setPlayListener(ITXLivePlayListener l) {
        listener = l;
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
        if (playerView != null) {
            playerView.setRenderRotation(rotation);
        }
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    /**
     * Returns 0 when playback starts and -1 for an empty URL. The listener then gets
     * PLAY_EVT_PLAY_BEGIN on the main thread, unless playback was stopped first.
     */
    public int startPlay(String url, int type) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        playUrl = url;
        playType = type;
        state = STATE_PLAYING;
        position = 0;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != STATE_STOPPED && listener != null) {
                    listener.onPlayEvent(PLAY_EVT_PLAY_BEGIN, new Bundle());
                }
            }
        });
        return 0;
    }

    public void pause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
        }
    }

    public void resume() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
        }
    }

    /** Position in seconds. */
    public void seek(int time) {
        if (state != STATE_STOPPED) {
            position = time;
        }
    }

    /** The flag asks to clear the last picture; the stand-in shows none. */
    public int stopPlay(boolean clearLastFrame) {
        state = STATE_STOPPED;
        position = 0;
        playUrl = null;
        mainHandler.removeCallbacksAndMessages(null);
        return 0;
    }
}
