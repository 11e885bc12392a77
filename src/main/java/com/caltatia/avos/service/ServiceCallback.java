/*
 * Receives an asynchronous service result, or the AVException it failed with.
 */
package com.caltatia.avos.service;

import com.avos.avoscloud.AVException;

public interface ServiceCallback<T> {

    public abstract void done(T returnValue, AVException e);

}
