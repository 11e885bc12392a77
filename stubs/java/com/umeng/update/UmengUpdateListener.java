// Stand-in for Umeng update's listener (com.umeng.update.UmengUpdateListener).
package com.umeng.update;

public interface UmengUpdateListener {

    /** updateStatus 0 means a newer version is offered, 1 that there is none. */
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
