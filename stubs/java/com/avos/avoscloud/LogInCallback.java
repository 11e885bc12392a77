// Stand-in for AVOS Cloud's LogInCallback (com.avos.avoscloud): called on the main thread after a log-in.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {

    /** Either the logged-in user and a null e, or null and the error. */
    public abstract void done(T user, AVException e);
}
