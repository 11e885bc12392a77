// Stand-in for AVOS Cloud's FindCallback (com.avos.avoscloud): called on the main thread with a query's results.
package com.avos.avoscloud;

import java.util.List;

public abstract class FindCallback<T extends AVObject> {

    /** Either the results (possibly empty) and a null e, or null and the error. */
    public abstract void done(List<T> objects, AVException e);
}
