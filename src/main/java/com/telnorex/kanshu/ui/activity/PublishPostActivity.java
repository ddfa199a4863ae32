/*
 * Composes and publishes a post made of a category, a title, content and optional images. Picking
 * a photo inserts an entry before the trailing add button and uploads it at once as base64. The
 * upload reply then stores the image URL or an error flag on that entry. On publish the input is
 * checked, the content gets one [img] tag per uploaded image, and Fatie sends it. publishBtn is
 * swapped for publishBtn2 for as long as a publish is under way and swapped back on every failure
 * path. Success posts two EventBus events and closes the screen.
 */
package com.telnorex.kanshu.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.telnorex.kanshu.R;
import com.telnorex.kanshu.event.NavigationPage;
import com.telnorex.kanshu.event.ShequEvent;
import com.telnorex.kanshu.event.SwitchPageEvent;
import com.telnorex.kanshu.model.bean.UpImageBean;
import com.telnorex.kanshu.model.remote.Api;
import com.telnorex.kanshu.model.remote.MySimpleCallBack;
import com.telnorex.kanshu.model.resp.UpImgResp;
import com.telnorex.kanshu.ui.adapter.UpImageAdapter;
import com.telnorex.kanshu.ui.base.BaseCompatActivity;
import com.telnorex.kanshu.utils.MD5Utils;
import com.telnorex.kanshu.utils.StringUtils;
import com.telnorex.kanshu.utils.ToastUtils;
import com.telnorex.kanshu.utils.getPhotoFromPhotoAlbum;
import com.google.android.material.button.MaterialButton;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PublishPostActivity extends BaseCompatActivity {

    /**
     * Static, so it is read once when the class is first loaded and not again for the rest of the
     * process.
     */
    private static final int vipLevel = Api.getInstance().getVipLevel();
    /**
     * The chosen category, as its name. "" means no category is chosen and blocks
     * publishing.
     */
    public String categoryName = "";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.titleEditText)
    EditText titleEditText;

    @BindView(R.id.contentEditText)
    EditText contentEditText;

    @BindView(R.id.categoryTextView)
    TextView categoryTextView;

    @BindView(R.id.publishBtn)
    MaterialButton publishBtn;

    /**
     * Shown in place of publishBtn while a publish is under way, so a second tap can't start
     * another.
     */
    @BindView(R.id.publishBtn2)
    MaterialButton publishBtn2;

    /**
     * Order matters: onCreate maps an "id" extra of "1" to index 0, so "3" preselects the third
     * entry.
     */
    String[] categories = {"社区杂谈", "男频推荐", "女频推荐", "书荒求书", "社区公告", "开心驿站", "清新美女"};
    /**
     * Set by the getQiniuToken reply in initView; an error sets it to "".
     */
    String token = "";

    /**
     * Choosing an item sets both categoryName and the label; dismissing the dialog leaves both
     * unchanged.
     */
    public void chooseCategory() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(categories, (dialogInterface, i) -> {
                    categoryName = categories[i];
                    categoryTextView.setText(categoryName);
                }
        );
        builder.show();
    }

    UpImageAdapter adapter;
    /**
     * Always ends with the single ADDBTN entry. New images are inserted before it, and the click
     * handler never removes it. Both the publish loop and onActivityResult rely on this.
     */
    List<UpImageBean> list;

    public void initView() {
        setActionBarTitle("发布话题");
        Api.getInstance().getQiniuToken(new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                token = "";
            }

            @Override
            public void onSuccess(String s) {
                token = s;
            }
        });
        list = new ArrayList<>();
        adapter = new UpImageAdapter(this, list);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);

        // The vip check comes first, so below level 1 an entry can be neither added nor deleted.
        adapter.setOnItemChildClickListener(
                (adapter, view, position) -> {
                    if (vipLevel < 1) {
                        ToastUtils.show("vip1及以上才能发布图片");
                        return;
                    }
                    UpImageBean upImageBean = list.get(position);
                    // This check comes before the delete check, so tapping imageDel on the button
                    // entry can't remove it, which keeps it last.
                    if (upImageBean.getViewType() == UpImageBean.ViewType.ADDBTN) {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        /* 取得相片后返回到本画面 */
                        startActivityForResult(intent, CODE_ALBUM);
                        return;
                    }
                    if (view.getId() == R.id.imageDel) {
                        ToastUtils.show("删除");
                        // An upload still pending for the removed entry finds it gone later, and
                        // changed skips the redraw.
                        list.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                }
        );
        // The button is added after the adapter is attached, so notifyDataSetChanged is what makes
        // it appear.
        list.add(new UpImageBean(UpImageBean.ViewType.ADDBTN));
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.categoryWrap, R.id.publishBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.categoryWrap:
                chooseCategory();
                break;
            case R.id.publishBtn:
                // The buttons are swapped first, and every early return below swaps them back
                // before leaving.
                publishBtn.setVisibility(View.GONE);
                publishBtn2.setVisibility(View.VISIBLE);
                Log.e("===图片链接===", JSON.toJSONString(list));
                if ("".equals(categoryName)) {
                    ToastUtils.show("请选择发布的分类");
                    publishBtn.setVisibility(View.VISIBLE);
                    publishBtn2.setVisibility(View.GONE);
                    return;
                }
                String title = titleEditText.getText().toString().trim();
                if ("".equals(title)) {
                    ToastUtils.show("标题不能为空");
                    publishBtn.setVisibility(View.VISIBLE);
                    publishBtn2.setVisibility(View.GONE);
                    return;
                }
                String content = contentEditText.getText().toString().trim();
                if ("".equals(content)) {
                    ToastUtils.show("内容不能为空");
                    publishBtn.setVisibility(View.VISIBLE);
                    publishBtn2.setVisibility(View.GONE);
                    return;
                }
                // The loop stops before the trailing add button. Each image URL is appended to
                // content as [img]url[/img], and srcs is comma-joined with no trailing comma. For
                // example, three images plus the button (size 4) give srcs "a,b,c". With only the
                // button, srcs stays "". An image still uploading or failed has no URL yet, and
                // stops the publish.
                String srcs = "";
                for (int i = 0; i < list.size() - 1; i++) {
                    String imgpath = list.get(i).getUrl();
                    if (imgpath == null) {
                        ToastUtils.show("图片未上传成功，请稍候或删除后重试");
                        publishBtn.setVisibility(View.VISIBLE);
                        publishBtn2.setVisibility(View.GONE);
                        return;
                    }
                    content = content + "[img]" + imgpath + "[/img]";
                    srcs = srcs + imgpath;
                    if (i == list.size() - 2)
                        break;
                    srcs = srcs + ",";
                }
                // The reply must be JSON holding a "fatie" object; its status 1 counts as success,
                // and its msg is shown whatever the status.
                Api.getInstance().Fatie("0", categoryName, title, content, srcs, new MySimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        JSONObject resObj = JSON.parseObject(s);
                        resObj = resObj.getJSONObject("fatie");
                        int status = resObj.getIntValue("status");
                        if (status == 1) {
                            // Before finishing, it switches navigation to the SHEQU page at index
                            // 0 and posts ShequEvent(11).
                            EventBus.getDefault().post(new SwitchPageEvent(NavigationPage.SHEQU, 0));
                            EventBus.getDefault().post(new ShequEvent(11));
                            finish();
                        } else {
                            publishBtn.setVisibility(View.VISIBLE);
                            publishBtn2.setVisibility(View.GONE);
                        }
                        ToastUtils.show(resObj.getString("msg"));
                    }

                    @Override
                    public void onError(ApiException e) {
                        // The base callback handles the error first; then the buttons are restored
                        // so the user can retry.
                        super.onError(e);
                        publishBtn.setVisibility(View.VISIBLE);
                        publishBtn2.setVisibility(View.GONE);
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishpost);
        ButterKnife.bind(this);
        // When extras exist, "id" must hold a decimal integer, or parseInt throws. "1" to "7"
        // preselect a category; "0" gives index -1 and "8" gives index 7, so both are ignored.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String lid = bundle.getString("id");
            int indexID = Integer.parseInt(lid) - 1;
            if (indexID > -1 && indexID < categories.length) {
                categoryName = categories[indexID];
                categoryTextView.setText(categoryName);
            }
        }
        // Runs after ButterKnife.bind, because initView uses recyclerView.
        initView();
    }

    /**
     * 将图片转换为Base64编码
     *
     * @param imgFile 待处理图片
     * @return 图片的base64编码
     */
    public static String imageToBase64(String imgFile) {
        if (TextUtils.isEmpty(imgFile)) {
            return null;
        }
        // result stays null if opening or reading fails; the finally block closes the stream
        // whichever way the try ends.
        InputStream is = null;
        byte[] data = null;
        String result = null;
        try {
            is = new FileInputStream(imgFile);
            // 创建一个字符流大小的数组。
            data = new byte[is.available()];
            is.read(data);
            result = Base64.encodeToString(data, Base64.NO_CLOSE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * idx must point at an entry created from a file path. The upload name is
     * date/md5-of-path.extension, e.g. "yyyy-MM-dd/<32 hex>.jpg". The extension is the text after
     * the last dot, so a path with no dot uses the whole path. The reply goes to that entry, where
     * it stands by then.
     */
    public void uploadImage(final int idx) {
        final UpImageBean bean = list.get(idx);
        String imgpath = bean.getFilePath();
        String[] strArray = imgpath.split("\\.");
        String hzm = strArray[strArray.length - 1];
        // The date part comes from the current time in seconds, so the same file uploaded on a
        // later day gets a new folder.
        String ymd = StringUtils.dateConvert(System.currentTimeMillis() / 1000, "yyyy-MM-dd");
        // The name hashes the path, not the file content, so the same path on the same day always
        // gives the same name.
        String md532 = MD5Utils.strToMd5By32(imgpath);
        String imagepath = String.format("%s/%s.%s", ymd, md532, hzm);
        // sdata is null if the path is empty or the file can't be read, and the upload is still
        // sent with it.
        String sdata = imageToBase64(imgpath);
        Api.getInstance().upimg(sdata, imagepath, new SimpleCallBack<String>() {
            @Override
            public void onError(ApiException e) {
                // Marks the entry failed, so publishing refuses to go on until it is deleted; then
                // it redraws the entry and shows the message.
                bean.setError(true);
                changed(bean);
                ToastUtils.show(e.getMessage());
            }

            @Override
            public void onSuccess(String s) {
                UpImgResp resp = JSON.parseObject(s, UpImgResp.class);
                // Only the string "1" counts as success and stores the URL; any other status marks
                // the entry failed. msg is shown either way.
                if ("1".equals(resp.upimg.status)) {
                    bean.setUrl(resp.upimg.url);
                } else {
                    bean.setError(true);
                }
                changed(bean);
                ToastUtils.show(resp.upimg.msg);
            }
        });
    }

    /**
     * Redraws an entry, unless it was deleted meanwhile.
     */
    private void changed(UpImageBean bean) {
        int position = list.indexOf(bean);
        if (position > -1) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Request code for the album pick; onActivityResult acts only on this code with RESULT_OK.
     */
    final int CODE_ALBUM = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_ALBUM && resultCode == RESULT_OK) {
            // The album answers with a content Uri on every API level (below 24 too, where its
            // path is no file path), so getRealPathFromUri resolves it.
            String filepath = getPhotoFromPhotoAlbum.getRealPathFromUri(this, data.getData());

            // Because the button is last, idx is both the image count and the button's position.
            // The new entry goes there and pushes the button to idx + 1.
            int idx = list.size() - 1;

            // Ten images already present give idx 10, which is refused, so at most ten images can
            // be attached.
            if (idx > 9) {
                ToastUtils.show("请不要一次性上传过多照片");
                return;
            }

            list.add(idx, new UpImageBean(filepath));
            // uploadImage reads list.get(idx), so the insert must come first; the adapter is told
            // afterwards.
            uploadImage(idx);
            adapter.notifyItemInserted(idx);
        }
    }

}
