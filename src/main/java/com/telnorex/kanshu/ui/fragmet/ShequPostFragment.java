/*
 * Shows one forum board: the board id comes from the arguments newInstance sets, and loadPosts
 * asks for that board's list and rebuilds a LinearLayout with one inflated item per post. The
 * fragment is on EventBus from view creation to view destruction, so a publish event while the
 * view exists triggers a reload.
 */
package com.telnorex.kanshu.ui.fragmet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.telnorex.kanshu.R;
import com.telnorex.kanshu.event.ShequEvent;
import com.telnorex.kanshu.model.remote.Api;
import com.telnorex.kanshu.model.remote.MySimpleCallBack;
import com.telnorex.kanshu.model.resp.PostInfo;
import com.telnorex.kanshu.ui.activity.PostInfoHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 社区版块的贴子列表, newest first; reloads when a post is published (ShequEvent 11).
 */
public class ShequPostFragment extends Fragment {

    String fid;
    LinearLayout postList;

    public static ShequPostFragment newInstance(String id) {
        ShequPostFragment fragment = new ShequPostFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the arguments bundle from newInstance for the board id.
        fid = getArguments().getString("id");
        View view = inflater.inflate(R.layout.fragment_shequ_post, container, false);
        postList = view.findViewById(R.id.postList);
        // Paired with unregister in onDestroyView, so events only arrive while postList belongs to
        // a live view.
        EventBus.getDefault().register(this);
        loadPosts();
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShequEvent(ShequEvent event) {
        if (event.code == 11) {
            loadPosts();
        }
    }

    /**
     * Each post gets a view and a PostInfoHolder of its own, as a holder takes its content once.
     */
    void loadPosts() {
        Api.getInstance().bbslist(fid, new MySimpleCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The reply can arrive after the fragment has left its activity; it is then
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                List<PostInfo> posts = JSON.parseObject(s).getJSONObject("bbslist")
                        .getJSONArray("list").toJavaList(PostInfo.class);
                // Read once per reload and passed to every holder.
                int group = Api.getInstance().getUserGroup();
                // Old items go first, so a reload replaces the list instead of appending to it.
                postList.removeAllViews();
                for (PostInfo info : posts) {
                    View item = getLayoutInflater().inflate(R.layout.item_post, postList, false);
                    PostInfoHolder holder = new PostInfoHolder(getActivity(), item);
                    holder.setData(info, group);
                    holder.setContent(info.content);
                    postList.addView(item);
                }
            }
        });
    }
}
