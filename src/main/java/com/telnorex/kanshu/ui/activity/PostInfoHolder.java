/*
 * Binds one forum post's header and body to an inflated view through ButterKnife, and lets the
 * viewer like or report the post and, by user group, manage it. The constructor binds the views
 * and registers the preview image loader. setContent runs initView, which moves image URLs from
 * the body into picList, adds a tappable ImageView for each, strips markup and turns 《…》 titles
 * into search links. setData fills the header from a PostInfo and reveals moderation buttons.
 * Those buttons go through showActionConfirm to the Api calls, and a successful bbsmanage updates
 * info and reruns setData. The like, report and moderation handlers read info without a null
 * check, so setData has to run before them.
 */
package com.telnorex.kanshu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnorex.kanshu.App;
import com.telnorex.kanshu.R;
import com.telnorex.kanshu.model.bean.PostImageLoader;
import com.telnorex.kanshu.model.bean.PostPicInfo;
import com.telnorex.kanshu.model.remote.Api;
import com.telnorex.kanshu.model.remote.MySimpleCallBack;
import com.telnorex.kanshu.model.resp.PostInfo;
import com.telnorex.kanshu.ui.widget.IconFontTextView;
import com.telnorex.kanshu.utils.GlideLoadUtils;
import com.telnorex.kanshu.utils.LocalLinkMovementMethod;
import com.telnorex.kanshu.utils.ScreenUtils;
import com.telnorex.kanshu.utils.StringUtils;
import com.telnorex.kanshu.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.ZoomMediaLoader;
import com.previewlibrary.enitity.IThumbViewInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PostInfoHolder {

    public static final String TAG = "PostInfoHolder";

    @BindView(R.id.userTypeIcon)
    IconFontTextView userTypeIcon;

    @BindView(R.id.contentText)
    TextView contentText;

    @BindView(R.id.poster)
    TextView poster;

    /**
     * Index order matters: 0 poster, 1 platform, 2 visit, 3 date, 4 ding, 5 jubao; setData and
     * bbsding address these views by position.
     */
    @BindViews({R.id.poster,R.id.platform,R.id.visit,R.id.date,R.id.ding,R.id.jubao})
    List<TextView> textViewList;

    /**
     * Each index matches the actionIdx that onActionClick passes to showActionConfirm; setData
     * reveals 0–3 for userGroup above 0 and 4–5 only above 1.
     */
    @BindViews({R.id.action0,R.id.action1,R.id.action2,R.id.action3,R.id.action4,R.id.action5})
    List<TextView> actionList;

    /**
     * Shown in setData when, in order, isjing, istop and display equal "1".
     */
    @BindViews({R.id.statusJIng,R.id.statusDing,R.id.statusYin})
    List<TextView> statusList;

    @BindView(R.id.dingico)
    IconFontTextView dingico;

    @BindView(R.id.avatar)
    CircleImageView avatar;

    @BindView(R.id.level)
    ImageView level;

    @BindView(R.id.contentLayout)
    LinearLayout contentLayout;

    Context context;

    PostInfo info;
    AlertDialog.Builder actionConfirm;

    /**
     * Both flags go to 1 only inside a success callback, and onActionClick then refuses a repeat
     * tap with a toast.
     */
    int clickding = 0;
    int clickjubao = 0;
    /**
     * Kept so bbsmanage can rerun setData with the same group after a change.
     */
    int userGroup;


    public PostInfoHolder(Context context, View view) {

        this.context = context;
        ButterKnife.bind(this, view);

        // The preview screen opened from image taps loads its pictures through this loader, so it
        // is registered before any tap can happen.
        ZoomMediaLoader.getInstance().init(new PostImageLoader());

    }


    String content;
    List<IThumbViewInfo> picList;

    public void setContent(String content) {
        // Once content is non-empty, later calls do nothing, so images are not appended to
        // contentLayout a second time.
        if (StringUtils.isEmpty(this.content)) {
            this.content = content;
            initView();
        }
    }

    /**
     * The movement method is what routes taps on the spans to MyClickableSpan.onClick; without it
     * the titles would only be coloured.
     */
    private void setLinkClickable(final TextView textView, final String content) {
        // 点击事件，因为本身就是一个控件所以不需要设置那种点击背景
        textView.setMovementMethod(LocalLinkMovementMethod.getInstance());
        // 变色+点击
        SpannableString spannableString = new SpannableString(content);
        // 用java正则匹配出所有《书名》
        String regexAt = "《.*?》";
        // 生成匹配模板
        Pattern patternAt = Pattern.compile(regexAt);
        // 指定匹配的内容
        Matcher matcherAt = patternAt.matcher(content);

        // The lazy quantifier makes "《A》和《B》" yield two spans instead of one covering both titles.
        while (matcherAt.find()) {
            // 获取匹配后的起始下标
            int start = matcherAt.start(0);
            int end = matcherAt.end(0);
            // 截取书名
            CharSequence subSequence = content.subSequence(start, end);
            // 将书名赋值到SpannableString中增加事件等信息
            String name = subSequence.toString();
            // An empty pair would start a search with an empty keyword, so it gets no span.
            if ("《》".equals(name)) {
                continue;
            }
            spannableString.setSpan(new MyClickableSpan(name), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
    }

    /**
     * Works in three passes on content: pull out [img] blocks, pull out bare image URLs, then
     * strip remaining markup before setting the text.
     */
    public void initView() {


// 初始化view
        Pattern pattern = Pattern.compile("\\[img\\].*?\\[/img\\]");
        Matcher matcher = pattern.matcher(content);
        picList = new ArrayList<>();
        while (matcher.find()) {
            picList.add(new PostPicInfo(matcher.group(0).replace("[img]", "").replace("[/img]", "")));
            // The matcher keeps scanning the string it was created on, so reassigning content does
            // not disturb the loop.
            content = content.replace(matcher.group(0), "");
        }


        // Catches plain http or https links whose text ends in jpg, jpeg, png, webp or gif in any
        // case; the greedy [^\s]+ runs to the last such ending before whitespace.
        pattern = Pattern.compile("(http|https)[^\\s]+((?i)jpg|(?i)jpeg|(?i)png|(?i)webp|(?i)gif)");
        matcher = pattern.matcher(content);
        while (matcher.find()) {
            picList.add(new PostPicInfo(matcher.group(0)));
            // Clears <img …/> tags and any [img] blocks; the matched URL text itself is left in
            // content.
            content = content.replaceAll("<img.*?/>|(\\[img\\].*?\\[/img\\])", "");
        }



        int pad10 = ScreenUtils.dpToPx(10);
        int pad15 = ScreenUtils.dpToPx(15);
        int pad5 = ScreenUtils.dpToPx(5);


        // The first value from getAppSize, doubled, is the width requested from the image server;
        // 1080 becomes 2160.
        int appWidth = ScreenUtils.getAppSize()[0]*2;

        final String imgFmtStr = "%s?imageView2/2/w/%d/format/webp/q/75";

        for (int i = 0; i < picList.size(); i++) {
            ImageView imageView = new ImageView(context);

            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(para);

            imageView.setScaleType(ImageView.ScaleType.CENTER);
            GlideLoadUtils.getInstance().glideLoad(context, String.format(imgFmtStr, picList.get(i).getUrl(),appWidth), imageView, App.glide_options_postpic);

            Log.e("===postinfo picList===", String.format(imgFmtStr, picList.get(i).getUrl(),appWidth));

            // The lambda needs an effectively final copy of i to open the preview at the tapped
            // picture.
            int pos = i;
            // The cast means the holder must be built with an Activity context for image taps to
            // work; the whole picList is passed so the viewer can page through every picture.
            imageView.setOnClickListener(v -> GPreviewBuilder.from((Activity) context)
                    .to(MyPreviewActivity.class)
                    .setData(picList)
                    .setCurrentIndex(pos)
                    .setType(GPreviewBuilder.IndicatorType.Number)
                    .start());


            // Images are appended in picList order after whatever contentLayout already holds.
            contentLayout.addView(imageView);
        }

        // Anchor tags are removed but their inner text kept, div blocks and showpic(...) calls are
        // dropped, and each <br …/> becomes a newline, so "a<br/>b" shows as two lines.
        content = content.replaceAll("<a.*?>|</a>|<div.*?</div>|showpic\\(.*?\\)","").replaceAll("<br.*?/>","\n");
        setLinkClickable(contentText,content.trim());
    }


    /**
     * Colours a 《title》 with the accent colour and opens a search for it on tap.
     */
    class MyClickableSpan extends ClickableSpan {
        private String text;

        public MyClickableSpan(String string) {
            text = string;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.colorAccent));
            //设置链接文本不带下划线
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            Intent it = new Intent(context, SearchResult.class);
            // 《X》 is sent to SearchResult as the bare keyword "X" under the "kw" extra.
            it.putExtra("kw", text.replace("《", "").replace("》", ""));
            context.startActivity(it);
        }
    }


    /**
     * Fills the header and action labels from info; bbsmanage calls it again after each successful
     * change to refresh everything.
     */
    public void setData(PostInfo info, int userGroup) {

        // Without a context nothing is bound, and info and userGroup keep their old values.
        if (context == null) return;
        this.userGroup = userGroup;

        this.info = info;
        //加载头像
        if (info.avatar != null && !info.avatar.startsWith("http")) {
            // Relative avatar paths get the image host prepended; full http or https URLs and null
            // pass through unchanged.
            info.avatar = "https://img.example" + info.avatar;
        }
        Glide.with(context).load(info.avatar).apply(App.glide_options_avatar).into(avatar);


        // A poster with no experience value counts as 0.
        int exp = StringUtils.isEmpty(info.exp) ? 0 : Integer.parseInt(info.exp);
        // Below 1000 the level badge is hidden; the drawable still comes from vipnum. A
        // non-numeric exp makes parseInt throw.
        if (exp < 1000) {
            level.setVisibility(View.GONE);
        }
        level.setImageResource(Api.getInstance().vipnum(exp));

        // Index 5, the report label, is left as laid out.
        textViewList.get(0).setText(info.poster);
        textViewList.get(1).setText(info.fromto);
        textViewList.get(2).setText(info.visit);
        textViewList.get(4).setText(info.ding);

        if (info.posttime != null && info.posttime.length() > 0) {
            // posttime is parsed as a long for dateConvertFriendly; null or empty leaves the date
            // view unchanged.
            textViewList.get(3).setText(StringUtils.dateConvertFriendly(Long.parseLong(info.posttime)));
        }

        // "0" shows the action that sets the flag and any other value shows the undo label,
        // matching the command picked in showActionConfirm.
        actionList.get(0).setText("0".equals(info.istop) ? "置顶" : "取消置顶");
        actionList.get(1).setText("0".equals(info.isjing) ? "加精" : "取消加精");
        actionList.get(2).setText("0".equals(info.display) ? "隐藏" : "恢复");

        // Buttons are only ever made visible here, never hidden again.
        if (userGroup > 0) {
            actionList.get(0).setVisibility(View.VISIBLE);
            actionList.get(1).setVisibility(View.VISIBLE);
            actionList.get(2).setVisibility(View.VISIBLE);
            actionList.get(3).setVisibility(View.VISIBLE);
        }

        if (userGroup > 1) {
            actionList.get(4).setVisibility(View.VISIBLE);
            actionList.get(5).setVisibility(View.VISIBLE);
        }

        // info.group indexes colors, so it has to be 0–3; group 0 is transparent and its icon
        // hidden.
        userTypeIcon.setTextColor(Color.parseColor(colors[info.group]));
        userTypeIcon.setVisibility(info.group == 0 ? View.GONE : View.VISIBLE);

        statusList.get(0).setVisibility("1".equals(info.isjing) ? View.VISIBLE : View.GONE);
        statusList.get(1).setVisibility("1".equals(info.istop) ? View.VISIBLE : View.GONE);
        statusList.get(2).setVisibility("1".equals(info.display) ? View.VISIBLE : View.GONE);


    }


    /**
     * ARGB or RGB strings for Color.parseColor, one per user group.
     */
    String colors[] = new String[]{"#00000000", "#1E90FF", "#FF8C00", "#FF4500"};

    @OnClick({R.id.avatar, R.id.jubao, R.id.poster,
            R.id.action0, R.id.action1, R.id.action2, R.id.action3, R.id.action4, R.id.action5,
            R.id.ding, R.id.dingico
    })
    public void onActionClick(View view) {
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.poster:
                if (info != null) {
                    // A posterid of "0" marks a guest, who has no profile page to open.
                    if ("0".equals(info.posterid)) {
                        ToastUtils.show("这是个游客");
                        return;
                    }
// 打开用户资料页
                    Intent it = new Intent(context, PersonalActivity.class);
                    it.putExtra("uid", info.posterid);
                    it.putExtra("nickName", info.poster);
                    it.putExtra("avatar", info.avatar);
                    it.putExtra("exp", info.exp);
                    context.startActivity(it);
                }
                break;
            case R.id.dingico:
            case R.id.ding:
                if (clickding == 1) {
                    ToastUtils.show("您已经赞同过了！");
                    return;
                }
                Log.e("==点击==", "顶");
                ToastUtils.show("赞同+1");
                // Sends the current count from info.ding; the new count comes back in the response
                // and replaces the label.
                bbsding(info.id, info.ding);
                break;
            case R.id.jubao:
                if (clickjubao == 1) {
                    ToastUtils.show("您已经举报过了！");
                    return;
                }
                bbsjubao(info.id);
                break;
            case R.id.action0:
                showActionConfirm("确定要置顶本主题？", 0);
                break;
            case R.id.action1:
                showActionConfirm("确定要将本主题设置精华？", 1);
                break;
            case R.id.action2:
                showActionConfirm("确定要将本主题设为不可见？", 2);
                break;
            case R.id.action3:
                showActionConfirm("确定对该用户进行禁言处理？", 3);
                break;
            case R.id.action4:
                showActionConfirm("确定要删除此条主题？", 4);
                break;
            case R.id.action5:
                showActionConfirm("确定要移动本主题到其他版块？", 5);
                break;
        }
    }

    public void showActionConfirm(String msg, int actionIdx) {
        // The builder is created once and reused, so title and cancel button are set only the
        // first time.
        if (actionConfirm == null) {
            actionConfirm = new AlertDialog.Builder(context);
            actionConfirm.setTitle("提示");
            // 设置取消响应
            actionConfirm.setNegativeButton("取消", null);
        }


        // Message and positive button are replaced on every call so the confirm lambda captures
        // the actionIdx of this tap.
        actionConfirm.setMessage(msg);
        // 设置确定按钮
        actionConfirm.setPositiveButton(
                "确定",
                (dialog, which) -> {
                    // The flags are read when "确定" is pressed, so the command matches the state
                    // refreshed by the last setData.
                    switch (actionIdx) {
                        case 0:
                            bbsmanage("0".equals(info.istop) ? "top" : "retop");
                            break;
                        case 1:
                            bbsmanage("0".equals(info.isjing) ? "jing" : "rejing");
                            break;
                        case 2:
                            bbsmanage("0".equals(info.display) ? "hidden" : "huifu");
                            break;
                        case 3:
                            // 列表对话框
                            String[] marr = {"取消禁言", "禁言一周", "禁言一月", "禁言一年"};
                            // 创建列表对话框
                            AlertDialog.Builder choseJinYan = new AlertDialog.Builder(context);
                            // Parallel to marr: picking the first entry sends 0 days, which
                            // blackmanage turns into "delblack".
                            int jinyanDays[] = {0, 7, 30, 360};
                            //---->设置 list 列表
                            choseJinYan.setItems(marr, (listDialog, index) -> {
                                // index 是点击列表中选项的下标，从0开始
                                blackmanage(jinyanDays[index]);
                            });

                            //---->设置列表定义完成，显示列表
                            choseJinYan.show();
                            break;
                        case 4:
                            bbsmanage("deltid");
                            break;
                        case 5:
                            // 列表对话框
                            String[] mArr = {"社区公告", "社区杂谈", "男频推荐", "女频推荐", "书荒求书", "开心驿站", "清新美女"};
                            // Parallel to mArr; the chosen id becomes the cid passed to bbsmanage
                            // with "move".
                            String[] mArrId = {"5", "1", "2", "3", "4", "6", "7"};
                            // 创建列表对话框
                            AlertDialog.Builder chooseBbs = new AlertDialog.Builder(context);

                            //---->设置 list 列表
                            chooseBbs.setItems(mArr, (listDialog, index) -> {
                                // index 是点击列表中选项的下标，从0开始
                                bbsmanage("move", mArrId[index]);
                            });

                            //---->设置列表定义完成，显示列表
                            chooseBbs.show();

                            break;
                    }


                });
        // 显示提示对话框
        actionConfirm.show();

    }

    /**
     * 顶帖（赞同）
     */
    public void bbsding(String id, String ding) {
        Api.getInstance().bbsding(id, ding, new MySimpleCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                JSONObject datas = JSON.parseObject(data);
                ToastUtils.show(datas.getJSONObject("bbsding").getString("msg"));
                textViewList.get(4).setText(datas.getJSONObject("bbsding").getString("num"));
                clickding = 1;
            }
        });
    }

    /**
     * 举报帖子
     */
    public void bbsjubao(String id) {
        Api.getInstance().bbsjubao(id,new MySimpleCallBack<String>(){
            @Override
            public void onSuccess(String s) {
                JSONObject datas = JSON.parseObject(s);
                ToastUtils.show(datas.getJSONObject("bbsjubao").getString("content"));
                ToastUtils.show("举报+1");
                clickjubao=1;
            }
        });

    }


    public void bbsmanage(String xz, String cid) {
        // Sends the action xz, target cid, and the post's id and tid.
        Api.getInstance().bbsmanage(xz, info.id, cid, info.tid, new MySimpleCallBack<String>() {


            @Override
            public void onSuccess(String data) {
                JSONObject datas = JSON.parseObject(data).getJSONObject("bbsmanage");
                // Only status 1 updates the local flag and reruns setData; the server's msgcontent
                // is shown either way.
                if (datas.getInteger("status") == 1) {
                    // "move" and "deltid" change no local field, but setData still reruns.
                    switch (xz) {
                        case "top":
                            info.istop = "1";
                            break;
                        case "retop":
                            info.istop = "0";
                            break;
                        case "jing":
                            info.isjing = "1";
                            break;
                        case "rejing":
                            info.isjing = "0";
                            break;
                        case "hidden":
                            info.display = "1";
                            break;
                        case "huifu":
                            info.display = "0";
                            break;
                    }
                    setData(info, userGroup);
                }
                ToastUtils.show(datas.getString("msgcontent"));
            }
        }
        );


    }

    public void bbsmanage(String xz) {
        // Without an explicit target, the post's current classs is sent as cid.
        bbsmanage(xz, info.classs);
    }

    public void blackmanage(int jinyanDays) {
        // Zero days lifts a ban ("delblack"); any other count bans for that many days.
        String xz = jinyanDays == 0 ? "delblack" : "black";

        Api.getInstance().blackmanage(xz, info.posterid, info.poster,
                info.id, info.tid, info.deviceId, "bbs", String.valueOf(jinyanDays),
                new MySimpleCallBack<String>() {

                    @Override
                    public void onSuccess(String s) {
                        JSONObject data = JSON.parseObject(s).getJSONObject("blackmanage");
                        ToastUtils.show(data.getString("msgcontent"));
                    }
                }
        );
    }

}
