/*
 * Shows a post list for one section: it reads title and id from the launching intent, titles the
 * action bar, and puts a ShequPostFragment for that id in frameLayout. A publish button inflated
 * into the action menu opens PublishPostActivity with the same id. onCreate must read the extras
 * before it calls initView, which uses both values.
 */
package com.telnorex.kanshu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.telnorex.kanshu.R;
import com.telnorex.kanshu.ui.base.BaseCompatActivity;
import com.telnorex.kanshu.ui.fragmet.ShequPostFragment;
import com.telnorex.kanshu.utils.LogUtil;
import com.google.android.material.button.MaterialButton;

/**
 * 贴子列表
 */
public class PostListActivity extends BaseCompatActivity {

    /**
     * Both stay "" when the intent has no extras or lacks a key.
     */
    String title = "";
    String id = "";
    FrameLayout actionMenuLayout;
    MaterialButton fatie;
    View actionView;

    /**
     * Uses title and id as they stand when called, so it must run after they are read from the
     * extras.
     */
    public void initView() {
        LogUtil.e("Test", "this is Post Activtiy");
        setActionBarTitle(title);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frameLayout, ShequPostFragment.newInstance(id));
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_activity);
        ButterKnife.bind(this);
        actionMenuLayout = findViewById(R.id.actionMenuLayout);

        actionView = getLayoutInflater().inflate(R.layout.view_action_fatie, null);
        fatie = actionView.findViewById(R.id.actionPublishPost);
        // The handler reads id at click time, so it sees the value read from the extras below,
        // even though the listener is attached first.
        fatie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(PostListActivity.this, PublishPostActivity.class);
                it.putExtra("id", PostListActivity.this.id);
                startActivity(it);
            }
        });
        actionMenuLayout.addView(actionView);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("title", "");
            id = bundle.getString("id", "");
        }
        // Runs last, once title and id hold the intent values.
        initView();
    }
}
