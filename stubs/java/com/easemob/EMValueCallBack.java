// Stand-in for the EaseMob chat SDK 2.x value callback (com.easemob.EMValueCallBack).
package com.easemob;

/** The answer to an asynchronous call, on a worker thread of the stand-in as with the SDK. */
public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int code, String message);
}
