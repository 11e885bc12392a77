// Stand-in for AVOS Cloud's CountCallback (com.avos.avoscloud): called on the main thread with a query's count.
package com.avos.avoscloud;

public abstract class CountCallback {

    /** e is null on success. */
    public abstract void done(int count, AVException e);
}
