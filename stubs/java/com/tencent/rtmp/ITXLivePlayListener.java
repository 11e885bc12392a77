// Stand-in for Tencent LiteAV's player listener (com.tencent.rtmp.ITXLivePlayListener).
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXLivePlayListener {

    /** event 2004 is "play begin" (TXLivePlayer.PLAY_EVT_PLAY_BEGIN). */
    void onPlayEvent(int event, Bundle param);

    void onNetStatus(Bundle status);
}
