/*
 * Stand-in for the app's server (the community board and the book catalogue), which can't be had
 * here. It keeps its state in memory, seeded from stubs/server/seed.json, and answers each
 * action that com.telnorex.kanshu.model.remote.Api posts to it as {"<action>": {...}}.
 * It serves on 127.0.0.1:8087, the address of the app's string resource server_url.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int PORT = 8087;
    static final Path DIR = Paths.get("stubs", "server");
    /** Board names by id, as the app's move list pairs them. */
    static final List<String> BOARDS = Arrays.asList("", "社区杂谈", "男频推荐", "女频推荐", "书荒求书", "社区公告", "开心驿站", "清新美女");

    private static HttpServer server;
    public static JSONArray posts;
    static JSONArray books;
    /** Uploaded images by name. */
    public static Map<String, byte[]> uploads;
    /** Reported post ids. */
    public static List<String> reports;
    /** Muted device ids, each with the unix time its mute ends. */
    public static Map<String, Long> mutes;
    /** An action that is answered with HTTP 500, for tests of failed requests; none when null. */
    public static String failing;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + "/");
    }

    /** Starts the server once in this process and (re)seeds its state. */
    public static synchronized void start() throws IOException {
        JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(DIR.resolve("seed.json")), StandardCharsets.UTF_8));
        posts = seed.getJSONArray("posts");
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < posts.size(); i++) {
            JSONObject post = posts.getJSONObject(i);
            post.put("posttime", String.valueOf(now - post.getLongValue("age")));
        }
        books = seed.getJSONArray("books");
        uploads = new HashMap<>();
        reports = new ArrayList<>();
        mutes = new HashMap<>();
        failing = null;
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        byte[] body;
        if (path.equals(failing)) {
            ex.sendResponseHeaders(500, -1);
            ex.close();
            return;
        }
        if (path.startsWith("files/")) {
            body = file(path.substring(6));
            ex.getResponseHeaders().add("Content-Type", "image/png");
        } else {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            String reply = answer(path, form, base);
            body = reply == null ? null : reply.replace("{base}", base).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    static synchronized byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        Path file = DIR.resolve("files").resolve(name).normalize();
        return file.startsWith(DIR.resolve("files")) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
    }

    static JSONObject find(JSONArray array, String key, String value) {
        for (int i = 0; i < array.size(); i++) {
            if (array.getJSONObject(i).getString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    static synchronized String answer(String action, Map<String, String> f, String base) {
        long now = System.currentTimeMillis() / 1000;
        JSONObject r = new JSONObject();
        JSONObject post = find(posts, "id", f.getOrDefault("id", ""));
        JSONArray list = new JSONArray();
        switch (action) {
            case "bbslist":
                for (int i = 0; i < posts.size(); i++) {
                    if (posts.getJSONObject(i).getString("classs").equals(f.get("fid"))) {
                        list.add(posts.getJSONObject(i));
                    }
                }
                list.sort(Comparator.comparingLong(p -> -((JSONObject) p).getLongValue("posttime")));
                r.put("list", list);
                break;
            case "bbsding":
                if (post != null) {
                    post.put("ding", String.valueOf(post.getIntValue("ding") + 1));
                }
                r.put("msg", post == null ? "贴子不存在" : "赞同成功");
                r.put("num", post == null ? f.get("ding") : post.getString("ding"));
                break;
            case "bbsjubao":
                reports.add(f.get("id"));
                r.put("content", "举报成功，感谢您的反馈");
                break;
            case "bbsmanage":
                String xz = f.get("xz");
                if (post == null) {
                    r.put("status", 0);
                    r.put("msgcontent", "贴子不存在");
                    break;
                } else if (xz.equals("deltid")) {
                    posts.remove(post);
                } else if (xz.equals("move")) {
                    post.put("classs", f.get("cid"));
                } else {
                    String flag = xz.endsWith("top") ? "istop" : xz.endsWith("jing") ? "isjing" : "display";
                    post.put(flag, xz.equals("top") || xz.equals("jing") || xz.equals("hidden") ? "1" : "0");
                }
                r.put("status", 1);
                r.put("msgcontent", "操作成功");
                break;
            case "blackmanage":
                if ("black".equals(f.get("xz"))) {
                    mutes.put(f.get("deviceId"), now + Long.parseLong(f.get("days")) * 86400);
                    r.put("msgcontent", f.get("poster") + " 已被禁言" + f.get("days") + "天");
                } else {
                    mutes.remove(f.get("deviceId"));
                    r.put("msgcontent", f.get("poster") + " 已取消禁言");
                }
                break;
            case "fatie":
                int board = BOARDS.indexOf(f.get("classname"));
                String device = f.get("deviceId");
                if (board < 1) {
                    r.put("status", 0);
                    r.put("msg", "分类不存在");
                } else if (mutes.getOrDefault(device, 0L) > now) {
                    r.put("status", 0);
                    r.put("msg", "您已被禁言，不能发帖");
                } else {
                    int id = 0;
                    for (int i = 0; i < posts.size(); i++) {
                        id = Math.max(id, posts.getJSONObject(i).getIntValue("id"));
                    }
                    JSONObject added = new JSONObject();
                    added.put("id", String.valueOf(id + 1));
                    added.put("tid", String.valueOf(id + 1));
                    added.put("classs", String.valueOf(board));
                    added.put("posterid", "0");
                    added.put("poster", "游客");
                    added.put("avatar", "{base}files/avatar.png");
                    added.put("exp", "0");
                    added.put("group", 0);
                    added.put("fromto", f.get("fromto"));
                    added.put("deviceId", device);
                    added.put("visit", "0");
                    added.put("ding", "0");
                    added.put("posttime", String.valueOf(now));
                    added.put("istop", "0");
                    added.put("isjing", "0");
                    added.put("display", "0");
                    added.put("content", f.get("title") + "\n" + f.get("content"));
                    added.put("srcs", f.get("srcs"));
                    posts.add(added);
                    r.put("status", 1);
                    r.put("msg", "发布成功");
                }
                break;
            case "upimg":
                try {
                    byte[] data = Base64.getDecoder().decode(f.getOrDefault("data", "").replaceAll("\\s", ""));
                    if (data.length == 0) {
                        throw new IllegalArgumentException("no data");
                    }
                    uploads.put(f.get("name"), data);
                    r.put("status", "1");
                    r.put("url", base + "files/" + f.get("name"));
                    r.put("msg", "上传成功");
                } catch (IllegalArgumentException e) {
                    r.put("status", "0");
                    r.put("msg", "图片数据有误");
                }
                break;
            case "qiniutoken":
                return UUID.randomUUID().toString();
            case "search":
                for (int i = 0; i < books.size(); i++) {
                    JSONObject book = books.getJSONObject(i);
                    if (book.getString("name").contains(f.getOrDefault("kw", ""))) {
                        list.add(new JSONObject().fluentPut("id", book.getString("id"))
                                .fluentPut("name", book.getString("name")).fluentPut("author", book.getString("author")));
                    }
                }
                r.put("list", list);
                break;
            case "chapterlist":
            case "chapter":
                JSONObject book = find(books, "id", f.getOrDefault("bookid", ""));
                if (book == null) {
                    return null;
                }
                JSONArray chapters = book.getJSONArray("chapters");
                for (int n = 1; n <= chapters.size(); n++) {
                    JSONObject c = chapters.getJSONObject(n - 1);
                    String id = book.getString("id") + "_" + n;
                    if (action.equals("chapterlist")) {
                        list.add(new JSONObject().fluentPut("_id", id).fluentPut("bookId", book.getString("id"))
                                .fluentPut("title", c.getString("title")).fluentPut("siteid", c.getString("siteid")));
                    } else if (id.equals(f.get("id"))) {
                        r.put("id", String.valueOf(n));
                        r.put("title", c.getString("title"));
                        r.put("siteid", c.getString("siteid"));
                        r.put("content", c.getString("text"));
                    }
                }
                if (action.equals("chapterlist")) {
                    r.put("list", list);
                } else if (r.isEmpty()) {
                    return null;
                }
                break;
            default:
                return null;
        }
        return new JSONObject().fluentPut(action, r).toJSONString();
    }
}
