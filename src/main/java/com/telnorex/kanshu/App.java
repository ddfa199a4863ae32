/*
 * Keeps the running Application as a static Context, set in onCreate, for code such as
 * BookRepository and Api that has none of its own, and holds the Glide options shared by post
 * pictures and avatars.
 */
package com.telnorex.kanshu;

import android.app.Application;
import android.content.Context;

import com.bumptech.glide.request.RequestOptions;

public class App extends Application {

    public static RequestOptions glide_options_postpic = new RequestOptions()
            .placeholder(R.drawable.img_placeholder).error(R.drawable.img_error);
    public static RequestOptions glide_options_avatar = new RequestOptions()
            .placeholder(R.drawable.avatar_placeholder).error(R.drawable.img_error);

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
