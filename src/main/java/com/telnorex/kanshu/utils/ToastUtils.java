/*
 * Shows short toasts through the application context, so no activity is needed.
 */
package com.telnorex.kanshu.utils;

import android.widget.Toast;

import com.telnorex.kanshu.App;

public class ToastUtils {

    public static void show(String msg) {
        // Toast.makeText needs a thread with a Looper, which in practice means the main thread.
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
