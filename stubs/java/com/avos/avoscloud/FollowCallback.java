// Stand-in for AVOS Cloud's FollowCallback (com.avos.avoscloud): called on the main thread after a follow or unfollow.
package com.avos.avoscloud;

public abstract class FollowCallback<T extends AVObject> {

    /** object is always null; e is null on success. */
    public abstract void done(T object, AVException e);
}
