/*
 * Stand-in for the HTTP library's SimpleCallBack (no registry serves it): the callback that
 * com.telnorex.kanshu.model.remote.Api delivers a reply or a failure to, on the main thread.
 */
package com.zhouyou.http.callback;

import com.zhouyou.http.exception.ApiException;

/**
 * The library's SimpleCallBack also has empty onStart and onCompleted hooks; this stub declares
 * only the two result methods.
 */
public abstract class SimpleCallBack<T> {

    public abstract void onError(ApiException e);

    public abstract void onSuccess(T t);
}
