// Stand-in for the EaseMob chat SDK 2.x callback (com.easemob.EMCallBack).
package com.easemob;

/**
 * The answer to a log-in or a send. As with the SDK, it is called on a worker thread of the
 * stand-in, not on the main thread: callers relay it through a Handler or prepare a Looper.
 */
public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
