// Stand-in for AVOS Cloud's GetCallback (com.avos.avoscloud): called on the main thread with one object.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {

    /** object is null when nothing matched. */
    public abstract void done(T object, AVException e);
}
