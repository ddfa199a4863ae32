/*
 * Each public request method only names a server action and lists its form fields as name, value
 * pairs for post, the one place that talks HTTP; replies come back as raw strings that the callers
 * parse themselves. One lazily created instance keeps the host, read once from resources, a cached
 * thread pool and a main-looper Handler. It also reads the user group and VIP level from the local
 * user store and maps experience to a level drawable.
 */
package com.telnorex.kanshu.model.remote;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.telnorex.kanshu.App;
import com.telnorex.kanshu.R;
import com.zhouyou.http.callback.SimpleCallBack;
import com.zhouyou.http.exception.ApiException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server calls: each one an HTTP POST of form fields to server_url + action, made off the
 * main thread; the reply body or the failure reaches the callback on the main thread.
 */
public class Api {

    private static Api instance;

    private final String host;
    /**
     * Bound to the main looper, so callbacks may touch views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a thread whenever none is idle, so requests never queue behind one
     * another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private Api() {
        // Action names are appended directly, e.g. host + "bbslist", so the resource value must
        // already end where an action name can follow.
        host = App.getContext().getString(R.string.server_url);
    }

    public static synchronized Api getInstance() {
        if (instance == null) {
            instance = new Api();
        }
        return instance;
    }

    /**
     * The signed-in user's record. Sign-in isn't part of this app and nothing in it writes the
     * record, so the user is a guest: group 0, VIP level 0.
     */
    private SharedPreferences user() {
        return App.getContext().getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public int getVipLevel() {
        return user().getInt("vip", 0);
    }

    public int getUserGroup() {
        return user().getInt("group", 0);
    }

    /**
     * The level icon for the given experience.
     */
    public int vipnum(int exp) {
        // e.g. 999 gives level0, 4999 gives level1, 5000 gives level2 and 20000 or more gives
        // level3; negative values also fall to level0.
        if (exp < 1000) {
            return R.drawable.level0;
        } else if (exp < 5000) {
            return R.drawable.level1;
        } else if (exp < 20000) {
            return R.drawable.level2;
        }
        return R.drawable.level3;
    }

    public void bbslist(String fid, SimpleCallBack<String> callBack) {
        post("bbslist", callBack, "fid", fid);
    }

    public void bbsding(String id, String ding, SimpleCallBack<String> callBack) {
        post("bbsding", callBack, "id", id, "ding", ding);
    }

    public void bbsjubao(String id, SimpleCallBack<String> callBack) {
        post("bbsjubao", callBack, "id", id);
    }

    public void bbsmanage(String xz, String id, String cid, String tid, SimpleCallBack<String> callBack) {
        post("bbsmanage", callBack, "xz", xz, "id", id, "cid", cid, "tid", tid);
    }

    public void blackmanage(String xz, String posterid, String poster, String id, String tid,
                            String deviceId, String type, String days, SimpleCallBack<String> callBack) {
        post("blackmanage", callBack, "xz", xz, "posterid", posterid, "poster", poster, "id", id,
                "tid", tid, "deviceId", deviceId, "type", type, "days", days);
    }

    public void getQiniuToken(SimpleCallBack<String> callBack) {
        // No form fields, so the request body is empty.
        post("qiniutoken", callBack);
    }

    public void Fatie(String tid, String classname, String title, String content, String srcs,
                      SimpleCallBack<String> callBack) {
        // The device's ANDROID_ID and model go along with the post as deviceId and fromto.
        String deviceId = Settings.Secure.getString(App.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        post("fatie", callBack, "tid", tid, "classname", classname, "title", title, "content", content,
                "srcs", srcs, "fromto", Build.MODEL, "deviceId", deviceId);
    }

    public void upimg(String data, String name, SimpleCallBack<String> callBack) {
        post("upimg", callBack, "data", data, "name", name);
    }

    public void searchBook(String kw, SimpleCallBack<String> callBack) {
        post("search", callBack, "kw", kw);
    }

    public void chapterList(String bookId, SimpleCallBack<String> callBack) {
        post("chapterlist", callBack, "bookid", bookId);
    }

    public void chapter(String bookId, String chapterId, SimpleCallBack<String> callBack) {
        post("chapter", callBack, "bookid", bookId, "id", chapterId);
    }

    /**
     * @param fields name, value, name, value, ...; a null value is sent as ""
     */
    private void post(String action, SimpleCallBack<String> callBack, String... fields) {
        // The form encoding and the request both run on a pool thread; post itself returns at
        // once.
        executor.execute(() -> {
            try {
                StringBuilder form = new StringBuilder();
                // Steps by two: fields[i] is the name and fields[i + 1] its value, so fields must
                // have even length; e.g. ("id", "5", "ding", "1") builds id=5&ding=1. Only values
                // are URL-encoded.
                for (int i = 0; i < fields.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(host + action).openConnection();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Closing the stream ends the request body before the response code is read.
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Only 200 counts as success; any other code, even another 2xx, reaches onError
                // with the action and status in its message.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException(action + ": HTTP " + conn.getResponseCode());
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = conn.getInputStream()) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                // Decoded as UTF-8 whatever charset the response header names.
                String reply = body.toString("UTF-8");
                mainHandler.post(() -> callBack.onSuccess(reply));
            } catch (IOException e) {
                mainHandler.post(() -> callBack.onError(new ApiException(e)));
            }
        });
    }
}
