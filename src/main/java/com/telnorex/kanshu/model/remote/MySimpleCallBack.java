/*
 * Subclasses only write onSuccess; those that override onError and call super, like ReadActivity's
 * download, keep the toast.
 */
package com.telnorex.kanshu.model.remote;

import com.telnorex.kanshu.utils.ToastUtils;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

/**
 * Shows a failed request's error in a toast.
 */
public abstract class MySimpleCallBack<T> extends SimpleCallBack<T> {

    @Override
    public void onError(ApiException e) {
        ToastUtils.show(e.getMessage());
    }
}
