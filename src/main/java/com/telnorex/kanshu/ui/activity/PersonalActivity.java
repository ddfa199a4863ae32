/*
 * Shows a user's profile from the intent extras alone, with no request: the nickname as title and
 * text, the uid, the avatar through Glide and a level icon.
 */
package com.telnorex.kanshu.ui.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.telnorex.kanshu.App;
import com.telnorex.kanshu.R;
import com.telnorex.kanshu.model.remote.Api;
import com.telnorex.kanshu.ui.base.BaseCompatActivity;
import com.telnorex.kanshu.utils.StringUtils;

/**
 * 用户资料
 */
public class PersonalActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        String nickName = getIntent().getStringExtra("nickName");
        setActionBarTitle(nickName);
        ((TextView) findViewById(R.id.nickName)).setText(nickName);
        ((TextView) findViewById(R.id.uid)).setText("UID：" + getIntent().getStringExtra("uid"));
        // Glide gets the avatar extra as it is; the placeholder shows while it loads and img_error
        // if loading fails.
        Glide.with(this).load(getIntent().getStringExtra("avatar")).apply(App.glide_options_avatar)
                .into((ImageView) findViewById(R.id.avatar));
        // An absent or empty exp counts as 0 and so shows level0; e.g. "6000" gives level2.
        String exp = getIntent().getStringExtra("exp");
        ((ImageView) findViewById(R.id.level)).setImageResource(
                Api.getInstance().vipnum(StringUtils.isEmpty(exp) ? 0 : Integer.parseInt(exp)));
    }
}
