// Stand-in for AVOS Cloud's DeleteCallback (com.avos.avoscloud): called on the main thread when the operation ends.
package com.avos.avoscloud;

public abstract class DeleteCallback {

    /** e is null on success. */
    public abstract void done(AVException e);
}
