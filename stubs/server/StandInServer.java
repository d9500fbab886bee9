/*
 * Stand-in for the app's own backend server, which can't be had: the host behind
 * com.syvano.config.ApiConfig.baseUrl that the com.syvano.api classes call, and the analytics log
 * endpoint ("logs/") that com.syvano.event.EventUploader posts event batches to. It is written from
 * what those callers send and what the app's parsers read; it keeps its own state in memory (users,
 * SMS codes, categories and tags, feeds, uploaded files, likes, favourites, shares, reports,
 * comments, notifications, push bindings, event batches, the feeds each device was served) and
 * answers from it.
 *
 * Run: java -cp <classes>:<a jar with org.json> server.StandInServer seed.json 8080
 * Tests: StandInServer s = StandInServer.start(0, seedFile); ApiConfig.baseUrl = s.baseUrl(); ... s.stop();
 *
 * Every request may carry "Authorization: HIN <token>" (RequestManager) and the app's common query
 * parameters: did names the device for feed paging, lang stands in where a body gives none. Errors
 * are a non-2xx status with {"err_code":int,"err_msg":string} (BaseApi.ApiErrorListener). Uploaded
 * and generated files (system notices' pages among them) are served under files/ with byte ranges.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

import javax.imageio.ImageIO;

public class StandInServer {
    static final int PAGE = 10;
    /** User profile keys that PUT v1/users/mine/profile/ may change (UserApi.updateProfile/updateAvatar). */
    static final String[] PROFILE_KEYS = {"announcement", "name", "birthday", "phone", "eighteen", "privacy", "address", "avatar"};

    static class Err extends RuntimeException {
        final int status, code;
        Err(int status, int code, String msg) { super(msg); this.status = status; this.code = code; }
    }

    static class User {
        String id, token;
        JSONObject p = new JSONObject();          // profile fields, keys as the app sends them
        boolean phoneVerified;
        JSONObject push = new JSONObject();       // channel -> push token
        JSONObject types = new JSONObject();      // notification type -> enabled
        List<String> favs = new ArrayList<>();    // feed ids, newest first
    }

    static class Feed {
        String id, authorId, catId = "", tagId = "", title, type, url, lang, format;
        String coverUrl, thumb;
        int width, height, views, shares;
        boolean shareable = true, commentable = true;
        long seq;
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>(); // newest first
        JSONArray stickers = new JSONArray();
    }

    static class Comment { String id, userId, content, replyTo; long created; }

    static class Note { String id, userId, actorId, type, title, feedId, url; int status; }

    /** The oldest and newest seq_id one device has been served of one feed list. */
    static class Served { long lo = Long.MAX_VALUE, hi; }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<JSONObject> categories = new ArrayList<>();
    private final Map<String, Feed> feeds = new LinkedHashMap<>();
    private final Map<String, Served> served = new HashMap<>();       // did + " " + lang/orderBy -> served
    private final JSONArray stickers = new JSONArray();
    private final Map<String, String> uploads = new HashMap<>();     // upload id -> files/<name>
    private final Map<String, int[]> uploadSizes = new HashMap<>();
    private final Map<String, String> uploadThumbs = new HashMap<>();
    private final List<Note> notes = new ArrayList<>();               // newest first
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final Random random = new Random();
    private long ids = 1000, seq = 0, refreshIds = 0;
    private final File dir;
    private HttpServer http;
    private ExecutorService pool;
    private String base;                                              // base URL of the request being answered

    private StandInServer(File dir) { this.dir = dir; }

    // ---------------------------------------------------------------- test-facing API

    public static StandInServer start(int port, File seed) throws IOException {
        try (InputStream in = new FileInputStream(seed)) {
            return start(port, in, seed.getAbsoluteFile().getParentFile());
        }
    }

    public static StandInServer start(int port, InputStream seed) throws IOException {
        return start(port, seed, new File("."));
    }

    private static StandInServer start(int port, InputStream seed, File seedDir) throws IOException {
        System.setProperty("java.awt.headless", "true");
        StandInServer s = new StandInServer(Files.createTempDirectory("standin-files").toFile());
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.base = s.baseUrl();
        try {
            s.loadSeed(new JSONObject(new String(seed.readAllBytes(), StandardCharsets.UTF_8)), seedDir);
        } catch (JSONException e) {
            throw new IOException("bad seed file", e);
        }
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stand-in-server"); t.setDaemon(true); return t; });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    /** "http://127.0.0.1:PORT/", ending in "/" as ApiConfig.baseUrl must. */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** Stops serving and deletes the stored files. */
    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) files[i].delete();
        dir.delete();
    }

    /** The reports received, each {kind, feed_id, comment_id, reason, user_id}. */
    public synchronized List<JSONObject> reports() { return new ArrayList<>(reports); }

    /** The last SMS code "sent" to this phone (as the app sent it in account_id), or null. */
    public synchronized String lastSmsCode(String phone) { return smsCodes.get(phone); }

    /** Every event received on logs/, in arrival order, each with "_query" holding the batch's query. */
    public synchronized List<JSONObject> receivedEvents() { return new ArrayList<>(events); }

    /** The push token bound by this user for this channel (e.g. "gcm"), or null. */
    public synchronized String pushToken(String userId, String channel) {
        User u = users.get(userId);
        return u == null ? null : u.push.optString(channel, null);
    }

    /** The feed as an anonymous viewer gets it from GET v1/feeds/{id}/ (counts included), or null. */
    public synchronized JSONObject feed(String id) throws JSONException {
        base = baseUrl();
        return feeds.containsKey(id) ? feedJson(feeds.get(id), null) : null;
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = start(args.length > 1 ? Integer.parseInt(args[1]) : 8080,
                new File(args.length > 0 ? args[0] : "stubs/server/seed.json"));
        System.out.println("Stand-in server at " + s.baseUrl() + " (files in " + s.dir + ")");
    }

    // ---------------------------------------------------------------- seed

    private void loadSeed(JSONObject seed, File seedDir) throws IOException, JSONException {
        JSONArray a = seed.optJSONArray("users");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            User u = new User();
            u.id = o.optString("id", nid("u"));
            u.token = o.optString("token", UUID.randomUUID().toString().replace("-", ""));
            for (String k : new String[]{"name", "gender", "phone", "announcement", "lang"}) u.p.put(k, o.optString(k));
            u.p.put("avatar", image(o.optString("color", "#9e9e9e"), 96, 96));
            u.phoneVerified = u.p.optString("phone").length() > 0;
            users.put(u.id, u);
        }
        a = seed.optJSONArray("categories");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            if (!c.has("icon")) c.put("icon", image(c.optString("background_color", "#9e9e9e"), 48, 48));
            if (!c.has("tags")) c.put("tags", new JSONArray());
            categories.add(c);
        }
        a = seed.optJSONArray("feeds");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Feed f = new Feed();
            f.id = o.optString("id", nid("f"));
            f.authorId = o.optString("user");
            f.catId = o.optString("category");
            f.tagId = o.optString("tag");
            f.title = o.optString("title");
            f.type = o.optString("type", "image");
            f.lang = o.optString("lang", "en");
            f.width = o.optInt("width", 320);
            f.height = o.optInt("height", 180);
            String color = o.optString("color", "#90a4ae");
            f.coverUrl = image(color, f.width, f.height);
            f.thumb = thumbnail(solid(color, 16, Math.max(1, 16 * f.height / f.width)));
            if (o.has("file")) {                  // a media file beside the seed, e.g. a short mp4
                File src = new File(seedDir, o.getString("file"));
                f.format = ext(src.getName(), f.type);
                String name = nid("seed") + "." + f.format;
                Files.copy(src.toPath(), new File(dir, name).toPath());
                f.url = "files/" + name;
            } else {
                f.url = f.coverUrl;
                f.format = "png";
            }
            f.seq = ++seq;
            feeds.put(f.id, f);
        }
        a = seed.optJSONArray("stickers");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            int w = o.optInt("width", 64), h = o.optInt("height", 64);
            stickers.put(new JSONObject().put("id", o.optString("id", nid("s"))).put("width", w).put("height", h)
                    .put("url", image(o.optString("color", "#ffeb3b"), w, h)));
        }
        a = seed.optJSONArray("notifications");  // system notices; "page" is the HTML their url shows
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            Note n = new Note();
            n.id = nid("n");
            n.userId = o.optString("user");
            n.type = o.optString("type", "sys_inform");
            n.title = o.optString("title");
            n.url = "files/" + n.id + ".html";
            Files.write(new File(dir, n.id + ".html").toPath(), o.optString("page").getBytes(StandardCharsets.UTF_8));
            notes.add(0, n);
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("^/+|/+$", "");
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring(6));
                return;
            }
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            byte[] body = ex.getRequestBody().readAllBytes();
            String host = ex.getRequestHeaders().getFirst("Host");
            int status = 200;
            JSONObject out;
            try {
                synchronized (this) {
                    base = host != null ? "http://" + host + "/" : baseUrl();
                    out = route(ex.getRequestMethod(), path.split("/"), q, body, ex.getRequestHeaders());
                }
            } catch (Err e) {
                status = e.status;
                out = new JSONObject().put("err_code", e.code).put("err_msg", e.getMessage());
            } catch (org.json.JSONException e) {
                status = 400;
                out = new JSONObject().put("err_code", 400).put("err_msg", "bad json: " + e.getMessage());
            }
            byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            try { ex.sendResponseHeaders(500, -1); } catch (IOException ignored) { }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            try {
                v = URLDecoder.decode(v, "UTF-8");
            } catch (Exception ignored) { }        // the app appends some values unencoded
            q.putIfAbsent(k, v);                   // the first occurrence wins over the common params
        }
        return q;
    }

    /** True when the path has the pattern's segments; "*" matches any one segment. */
    private static boolean is(String[] s, String pattern) {
        String[] p = pattern.split("/");
        if (p.length != s.length) return false;
        for (int i = 0; i < p.length; i++) if (!p[i].equals("*") && !p[i].equals(s[i])) return false;
        return true;
    }

    private JSONObject route(String m, String[] s, Map<String, String> q, byte[] raw, Headers h) throws JSONException {
        String ctype = String.valueOf(h.getFirst("Content-Type"));
        JSONObject b = raw.length == 0 || ctype.startsWith("multipart/") ? new JSONObject()
                : new JSONObject(new String(raw, StandardCharsets.UTF_8));
        User me = userOf(h.getFirst("Authorization"));
        String did = q.getOrDefault("did", me == null ? "" : me.id);
        boolean get = m.equals("GET"), post = m.equals("POST"), del = m.equals("DELETE"), put = m.equals("PUT");

        if (post && is(s, "logs")) return logs(q, b);
        if (post && is(s, "v1/users")) return register(b.optJSONObject("user_info"), q);
        if (post && is(s, "v1/users/mine/sms")) return sendSms(b);
        if (post && is(s, "v1/users/mine/phone/register")) return verifyPhone(me, b);
        if (is(s, "v1/users/*/profile") && (get || put)) return put ? updateProfile(need(me), b) : profile(me, s[2]);
        if (get && is(s, "v1/users/*/feeds")) return userFeeds(me, s[2], q.get("read_tag"));
        if (get && is(s, "v1/users/mine/favorites")) return favorites(need(me), q.get("read_tag"));
        if ((post || del) && is(s, "v1/users/mine/favorites/*")) return favorite(need(me), feedOf(s[4]), post);
        if (get && is(s, "v1/users/mine/notifications")) return notifications(need(me), q.get("action"), q.get("read_tag"));
        if (post && is(s, "v1/users/mine/notifications")) return markNote(need(me), b.optString("notification_id"));
        if (post && is(s, "v1/users/mine/notifications/type")) return noteTypes(need(me), b.optJSONObject("notification_types"));
        if (post && is(s, "v1/users/mine/binding/*")) return bind(need(me), s[4], b.optString("push_token"));
        if (get && is(s, "v1/category/*")) return categories(me, s[2], "1".equals(q.get("change_lang")));
        if (get && is(s, "v1/category/*/tags")) return searchTags(s[2], q.getOrDefault("tag", ""));
        if (post && is(s, "v1/category/*/*/tag")) return addTag(s[3], b.optString("title").trim());
        if (post && is(s, "v1/file/upload")) return upload(raw, ctype);
        if (get && is(s, "v1/file/*/sticker")) return new JSONObject().put("status", "OK").put("stickers", resolveStickers());
        if (post && is(s, "v1/feeds")) return publish(need(me), b, q);
        if (get && s.length >= 5 && s[0].equals("v1") && s[1].equals("feeds") && s.length <= 6
                && (s[s.length - 1].equals("next") || s[s.length - 1].equals("prev")))
            return page(me, did, s[2], s[3], s[s.length - 1], q.get("read_tag"));
        if (get && is(s, "v1/feeds/*")) { Feed f = feedOf(s[2]); f.views++; return feedJson(f, me); }
        if ((post || del) && is(s, "v1/feeds/*/like")) return like(need(me), feedOf(s[2]), post);
        if (post && is(s, "v1/feeds/*/share")) return share(me, feedOf(s[2]), q.get("platform"));
        if (post && is(s, "v1/feeds/*/report")) return report(me, "feed", feedOf(s[2]).id, null, b.optString("reason"));
        if (get && is(s, "v1/feeds/*/comments")) return comments(feedOf(s[2]), q.get("read_tag"));
        if (post && is(s, "v1/feeds/*/comments")) return addComment(need(me), feedOf(s[2]), b.optString("content"), b.optString("reply_to"));
        if (post && is(s, "v1/feeds/*/comments/*/report")) {
            Feed f = feedOf(s[2]);
            comment(f, s[4]);
            return report(me, "comment", f.id, s[4], b.optString("reason"));
        }
        throw new Err(404, 404, "no such endpoint: " + m + " " + String.join("/", s));
    }

    // ---------------------------------------------------------------- users

    private User userOf(String auth) {
        if (auth == null || !auth.startsWith("HIN ")) return null;
        String token = auth.substring(4).trim();
        for (User u : users.values()) if (u.token.equals(token)) return u;
        return null;
    }

    private static User need(User me) {
        if (me == null) throw new Err(401, 401, "login required");
        return me;
    }

    private User newUser(String source) throws JSONException {
        User u = new User();
        u.id = nid("u");
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.p.put("avatar", image(String.format("#%06x", random.nextInt(0xffffff)), 96, 96));
        users.put(u.id, u);
        return u;
    }

    /** The user as UserFactory reads it; only the user's own view carries token and source. */
    private JSONObject userJson(User u, boolean own) throws JSONException {
        JSONObject o = new JSONObject().put("id", u.id);
        for (String k : new String[]{"name", "gender", "phone", "announcement", "birthday", "privacy", "address", "lang"})
            o.put(k, u.p.optString(k));
        o.put("avatar", url(u.p.optString("avatar")));
        o.put("eighteen", u.p.optBoolean("eighteen"));
        o.put("feed_count", userFeedList(u.id).size());
        if (own) o.put("token", u.token).put("source", u.phoneVerified ? "sms" : "android");
        return o;
    }

    private JSONObject author(String userId) throws JSONException {
        User u = users.get(userId);
        if (u == null) return new JSONObject().put("id", userId == null ? "" : userId);
        return new JSONObject().put("id", u.id).put("name", u.p.optString("name"))
                .put("avatar", url(u.p.optString("avatar"))).put("announcement", u.p.optString("announcement"));
    }

    private JSONObject register(JSONObject info, Map<String, String> q) throws JSONException {
        if (info == null) throw new Err(400, 1000, "user_info missing");
        User u = newUser("android");
        for (String k : new String[]{"name", "phone", "gender", "referrer"}) u.p.put(k, info.optString(k));
        u.p.put("eighteen", info.optBoolean("eighteen"));
        u.p.put("lang", info.optString("lang", q.getOrDefault("lang", "en")));
        // A registration with a phone texts it a code: the app's SMS check screen asks for none.
        if (!u.p.optString("phone").isEmpty()) sendSms(new JSONObject().put("account_id", u.p.optString("phone")));
        JSONObject o = userJson(u, true).put("source", "android");
        return o.put("categories", categoryArray(u.p.optString("lang")));
    }

    private JSONObject sendSms(JSONObject b) throws JSONException {
        String phone = b.optString("account_id").trim();
        if (phone.isEmpty()) throw new Err(400, 1001, "phone number missing");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in server] SMS to " + phone + ": your code is " + code);
        return ok();
    }

    /** A right code verifies the phone: for the signed-in user, else for the phone's user or a new one. */
    private JSONObject verifyPhone(User me, JSONObject b) throws JSONException {
        String phone = b.optString("phone").trim(), code = b.optString("code").trim();
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) throw new Err(400, 1002, "wrong verification code");
        smsCodes.remove(phone);
        User u = me;
        for (User x : users.values()) if (u == null && x.phoneVerified && phone.equals(x.p.optString("phone"))) u = x;
        if (u == null) u = newUser("sms");
        u.p.put("phone", phone);
        u.phoneVerified = true;
        return userJson(u, true);
    }

    private JSONObject profile(User me, String id) throws JSONException {
        if (id.equals("mine")) return userJson(need(me), true);
        User u = users.get(id);
        if (u == null) throw new Err(404, 404, "no such user");
        return userJson(u, me == u);
    }

    private JSONObject updateProfile(User me, JSONObject b) throws JSONException {
        for (String k : PROFILE_KEYS) if (b.has(k)) me.p.put(k, b.get(k));
        String file = uploads.get(b.optString("file_id"));
        if (file != null) me.p.put("avatar", file);
        return userJson(me, true).put("status", "OK");
    }

    private JSONObject bind(User me, String channel, String token) throws JSONException {
        if (token.isEmpty()) throw new Err(400, 1003, "push_token missing");
        me.push.put(channel, token);
        return ok();
    }

    // ---------------------------------------------------------------- categories and tags

    private JSONArray categoryArray(String lang) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject c : categories) if (!c.has("lang") || c.optString("lang").equals(lang)) a.put(categoryJson(c, null));
        return a;
    }

    /** A category with its icon resolved; with a tag id, carrying only that tag. */
    private JSONObject categoryJson(JSONObject c, String onlyTag) throws JSONException {
        JSONObject o = new JSONObject(c.toString()).put("icon", url(c.optString("icon")));
        if (onlyTag != null) {
            JSONObject t = tag(c, onlyTag, null);
            o.put("tags", t == null ? new JSONArray() : new JSONArray().put(t));
        }
        return o;
    }

    private JSONObject category(String id) throws JSONException {
        for (JSONObject c : categories) if (c.optString("id").equals(id)) return c;
        return null;
    }

    /** The category's tag with this id, or with this title (any case). */
    private static JSONObject tag(JSONObject c, String id, String title) throws JSONException {
        JSONArray tags = c.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            JSONObject t = tags.optJSONObject(i);
            if (t != null && (t.optString("id").equals(id) || (title != null && t.optString("title").equalsIgnoreCase(title)))) return t;
        }
        return null;
    }

    private JSONObject categories(User me, String lang, boolean changeLang) throws JSONException {
        if (changeLang && me != null) me.p.put("lang", lang);
        return new JSONObject().put("categories", categoryArray(lang));
    }

    /** Categories that hold tags whose title contains the keyword, each with just those tags. */
    private JSONObject searchTags(String lang, String keyword) throws JSONException {
        JSONArray out = new JSONArray(), all = categoryArray(lang);
        String k = keyword.trim().toLowerCase();
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            JSONArray tags = c.getJSONArray("tags"), hits = new JSONArray();
            for (int j = 0; j < tags.length(); j++)
                if (tags.getJSONObject(j).optString("title").toLowerCase().contains(k)) hits.put(tags.get(j));
            if (hits.length() > 0) out.put(c.put("tags", hits));
        }
        return new JSONObject().put("categories", out);
    }

    private JSONObject addTag(String categoryId, String title) throws JSONException {
        JSONObject c = category(categoryId);
        if (c == null) throw new Err(404, 404, "no such category");
        if (title.isEmpty()) throw new Err(400, 1004, "tag title missing");
        JSONObject t = tag(c, null, title);
        if (t == null) c.getJSONArray("tags").put(t = new JSONObject().put("id", nid("t")).put("title", title));
        return ok().put("tag", t);
    }

    // ---------------------------------------------------------------- feeds

    private Feed feedOf(String id) {
        Feed f = feeds.get(id);
        if (f == null) throw new Err(404, 404, "no such feed");
        return f;
    }

    private JSONObject feedJson(Feed f, User me) throws JSONException {
        JSONObject c = category(f.catId);
        return new JSONObject().put("id", f.id).put("title", f.title).put("type", f.type).put("url", url(f.url))
                .put("format", f.format).put("lang", f.lang).put("seq_id", f.seq)
                .put("like_count", f.likes.size()).put("share_count", f.shares).put("comment_count", f.comments.size())
                .put("view_count", f.views).put("user", author(f.authorId))
                .put("category", c == null ? new JSONObject() : categoryJson(c, f.tagId))
                .put("cover_image", new JSONObject().put("url", url(f.coverUrl)).put("width", f.width)
                        .put("height", f.height).put("thumbnail", f.thumb))
                .put("liked", me != null && f.likes.contains(me.id)).put("favorited", me != null && me.favs.contains(f.id))
                .put("shareable", f.shareable).put("commentable", f.commentable)
                .put("share_url", base + "v1/feeds/" + f.id + "/").put("stickers", f.stickers);
    }

    private List<Feed> newestFirst() {
        List<Feed> l = new ArrayList<>(feeds.values());
        l.sort((x, y) -> Long.compare(y.seq, x.seq));
        return l;
    }

    private List<String> userFeedList(String userId) {
        List<String> l = new ArrayList<>();
        for (Feed f : newestFirst()) if (f.authorId.equals(userId)) l.add(f.id);
        return l;
    }

    /** One page of feeds as FeedListParser reads it; every page gets a fresh refresh_id. */
    private JSONObject feedPage(List<Feed> list, User me, boolean trending) throws JSONException {
        JSONArray a = new JSONArray();
        for (Feed f : list.subList(0, Math.min(PAGE, list.size()))) a.put(feedJson(f, me));
        return new JSONObject().put("feeds", a).put("refresh_id", "r" + (++refreshIds)).put("trending", trending);
    }

    /**
     * GET v1/feeds/{lang}/{orderBy}/[{channel}/]{next|prev}/: orderBy "trending" is every feed in the
     * language, anything else a tag or category id. The app (FeedsPresenter) appends a "next" page at
     * the end of its list and sends no anchor for it; it puts a "prev" page on top of the list and
     * anchors it on the first card's seq_id (read_tag), the card it takes for the oldest. So the server
     * keeps the range of seq_ids it served to each device (did) of each list: "next" is the newest
     * feeds newer than that range, newest first (an empty page when none); "prev" the page just older
     * than both read_tag and the range, oldest first, so that its first card, the next anchor, is the
     * oldest one shown.
     */
    private JSONObject page(User me, String did, String lang, String orderBy, String direction, String readTag) throws JSONException {
        boolean prev = direction.equals("prev");
        Served sv = served.computeIfAbsent(did + " " + lang + "/" + orderBy, k -> new Served());
        long tag = parseLong(readTag);
        List<Feed> l = prev ? between(lang, orderBy, 0, Math.min(sv.lo, tag > 0 ? tag : Long.MAX_VALUE)) : between(lang, orderBy, sv.hi, Long.MAX_VALUE);
        l = new ArrayList<>(l.subList(0, Math.min(PAGE, l.size())));
        for (Feed f : l) {
            sv.lo = Math.min(sv.lo, f.seq);
            sv.hi = Math.max(sv.hi, f.seq);
        }
        if (prev) Collections.reverse(l);
        return feedPage(l, me, orderBy.equals("trending"));
    }

    /** The list's feeds with a seq_id between above and below (both excluded), newest first. */
    private List<Feed> between(String lang, String orderBy, long above, long below) {
        List<Feed> l = new ArrayList<>();
        for (Feed f : newestFirst())
            if (f.lang.equals(lang) && (orderBy.equals("trending") || orderBy.equals(f.tagId) || orderBy.equals(f.catId))
                    && f.seq > above && f.seq < below) l.add(f);
        return l;
    }

    /** User lists page by read_tag: a feed id (the page after it), a seq_id (older than it) or a tag id/title. */
    private JSONObject idPage(List<String> ids, User me, String readTag) throws JSONException {
        List<Feed> l = new ArrayList<>();
        for (String id : ids) if (feeds.containsKey(id)) l.add(feeds.get(id));
        if (readTag != null && !readTag.isEmpty()) {
            int i = indexOf(l, readTag, f -> f.id);
            long anchor = parseLong(readTag);
            List<Feed> r = new ArrayList<>();
            for (Feed f : l) {
                JSONObject c = category(f.catId), t = c == null ? null : tag(c, f.tagId, null);
                if (i >= 0 ? l.indexOf(f) > i : anchor > 0 ? f.seq < anchor
                        : readTag.equals(f.tagId) || (t != null && readTag.equalsIgnoreCase(t.optString("title")))) r.add(f);
            }
            l = r;
        }
        return feedPage(l, me, false);
    }

    private JSONObject userFeeds(User me, String userId, String readTag) throws JSONException {
        String id = userId.equals("mine") ? need(me).id : userId;
        if (!users.containsKey(id)) throw new Err(404, 404, "no such user");
        return idPage(userFeedList(id), me, readTag);
    }

    private JSONObject favorites(User me, String readTag) throws JSONException { return idPage(me.favs, me, readTag); }

    private JSONObject publish(User me, JSONObject b, Map<String, String> q) throws JSONException {
        String file = uploads.get(b.optString("file_id"));
        if (file == null) throw new Err(400, 1005, "unknown file_id");
        Feed f = new Feed();
        f.id = nid("f");
        f.authorId = me.id;
        f.title = b.optString("title");
        f.url = file;
        f.format = ext(file, "");
        f.type = b.optString("type", isVideo(f.format) ? "video" : "image");
        f.lang = b.optString("lang", q.getOrDefault("lang", "en"));
        f.shareable = b.optBoolean("shareable", true);
        f.commentable = b.optBoolean("commentable", true);
        if (b.optJSONArray("stickers") != null) f.stickers = b.getJSONArray("stickers");
        int[] size = uploadSizes.get(b.optString("file_id"));
        if (f.type.equals("video") || size == null) {   // a plain placeholder cover
            f.width = 640;
            f.height = 360;
            f.coverUrl = image("#455a64", 640, 360);
            f.thumb = thumbnail(solid("#455a64", 16, 9));
        } else {
            f.width = size[0];
            f.height = size[1];
            f.coverUrl = file;
            f.thumb = uploadThumbs.get(b.optString("file_id"));
        }
        JSONObject c = category(b.optString("category_id"));
        String tagTitle = decode(b.optString("tag")).trim();
        if (c != null) {
            f.catId = c.optString("id");
            if (!tagTitle.isEmpty()) f.tagId = addTag(f.catId, tagTitle).getJSONObject("tag").optString("id");
        }
        f.seq = ++seq;
        feeds.put(f.id, f);
        return ok().put("feed", feedJson(f, me));
    }

    private JSONObject like(User me, Feed f, boolean on) throws JSONException {
        if (on && f.likes.add(me.id)) notify(f.authorId, me, "like", f, " liked your post");
        if (!on) f.likes.remove(me.id);
        return ok().put("liked", on).put("like_count", f.likes.size());
    }

    private JSONObject favorite(User me, Feed f, boolean on) throws JSONException {
        me.favs.remove(f.id);
        if (on) me.favs.add(0, f.id);
        return ok().put("favorited", on);
    }

    private JSONObject share(User me, Feed f, String platform) throws JSONException {
        f.shares++;
        if (me != null) notify(f.authorId, me, "share", f, " shared your post" + (platform == null ? "" : " on " + platform));
        return ok().put("share_count", f.shares);
    }

    private JSONObject report(User me, String kind, String feedId, String commentId, String reason) throws JSONException {
        reports.add(new JSONObject().put("kind", kind).put("feed_id", feedId).put("comment_id", commentId == null ? "" : commentId)
                .put("reason", reason).put("user_id", me == null ? "" : me.id));
        return ok();
    }

    // ---------------------------------------------------------------- comments

    private Comment comment(Feed f, String id) {
        for (Comment c : f.comments) if (c.id.equals(id)) return c;
        throw new Err(404, 404, "no such comment");
    }

    private JSONObject commentJson(Feed f, Comment c) throws JSONException {
        return new JSONObject().put("id", c.id).put("content", c.content).put("created_at", c.created)
                .put("user", author(c.userId))
                .put("reply", c.replyTo == null ? new JSONObject() : commentJson(f, comment(f, c.replyTo)));
    }

    /** Newest first; read_tag = a comment id gives the comments older than it. */
    private JSONObject comments(Feed f, String readTag) throws JSONException {
        int at = readTag == null || readTag.isEmpty() ? -1 : indexOf(f.comments, readTag, c -> c.id);
        int from = at < 0 && readTag != null && !readTag.isEmpty() ? f.comments.size() : at + 1;   // an unknown id has nothing after it
        JSONArray a = new JSONArray();
        for (int i = from; i < f.comments.size() && i < from + 2 * PAGE; i++) a.put(commentJson(f, f.comments.get(i)));
        return new JSONObject().put("comments", a);
    }

    private JSONObject addComment(User me, Feed f, String content, String replyTo) throws JSONException {
        if (content.trim().isEmpty()) throw new Err(400, 1006, "empty comment");
        if (!f.commentable) throw new Err(403, 1007, "comments are off for this feed");
        Comment c = new Comment();
        c.id = nid("c");
        c.userId = me.id;
        c.content = content;
        c.created = System.currentTimeMillis() / 1000;
        c.replyTo = replyTo.isEmpty() ? null : comment(f, replyTo).id;
        f.comments.add(0, c);
        notify(f.authorId, me, "comment", f, " commented: " + content);
        if (c.replyTo != null && !comment(f, c.replyTo).userId.equals(f.authorId))
            notify(comment(f, c.replyTo).userId, me, "comment", f, " replied to your comment: " + content);
        return ok().put("comment", commentJson(f, c));
    }

    // ---------------------------------------------------------------- notifications

    /** Makes a notification for a user when someone else acts, unless they switched that type off. */
    private void notify(String userId, User actor, String type, Feed f, String text) {
        User to = users.get(userId);
        if (to == null || to == actor || !to.types.optBoolean(type, true)) return;
        Note n = new Note();
        n.id = nid("n");
        n.userId = to.id;
        n.actorId = actor.id;
        n.type = type;
        n.feedId = f.id;
        n.title = actor.p.optString("name", "Someone") + text;
        notes.add(0, n);
    }

    private JSONObject notifications(User me, String action, String readTag) throws JSONException {
        List<Note> mine = new ArrayList<>();
        for (Note n : notes) if (n.userId.equals(me.id)) mine.add(n);
        int at = indexOf(mine, String.valueOf(readTag), n -> n.id);
        int from = !"prev".equalsIgnoreCase(action) || readTag == null ? 0 : at < 0 ? mine.size() : at + 1;
        JSONArray a = new JSONArray();
        for (int i = from; i < mine.size() && i < from + 2 * PAGE; i++) {
            Note n = mine.get(i);
            Feed f = feeds.get(n.feedId);
            a.put(new JSONObject().put("id", n.id).put("title", n.title).put("type", n.type).put("status", n.status)
                    .put("url", n.url != null ? url(n.url) : base + "v1/feeds/" + n.feedId + "/").put("thumb_noti", f == null ? "" : url(f.coverUrl))
                    .put("feed_id", n.feedId).put("feed_type", f == null ? "" : f.type).put("user", author(n.actorId)));
        }
        return new JSONObject().put("notifications", a);
    }

    private JSONObject markNote(User me, String id) throws JSONException {
        for (Note n : notes) if (n.id.equals(id) && n.userId.equals(me.id)) { n.status = 1; return ok(); }
        throw new Err(404, 404, "no such notification");
    }

    private JSONObject noteTypes(User me, JSONObject types) throws JSONException {
        if (types == null) throw new Err(400, 1008, "notification_types missing");
        me.types = types;
        return ok();
    }

    // ---------------------------------------------------------------- files

    /** Multipart upload as MultipartBuilder writes it: a "type" field and a "file" part. */
    private JSONObject upload(byte[] raw, String ctype) throws JSONException {
        int bi = ctype.indexOf("boundary=");
        if (bi < 0) throw new Err(400, 1009, "multipart body expected");
        String delim = "--" + ctype.substring(bi + 9).replace("\"", "").trim();
        String body = new String(raw, StandardCharsets.ISO_8859_1), type = "", fileName = null;
        byte[] content = null;
        for (String part : body.split(java.util.regex.Pattern.quote(delim))) {
            int he = part.indexOf("\r\n\r\n");
            if (he < 0) continue;
            String headers = part.substring(0, he), data = part.substring(he + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = headerParam(headers, "name"), fn = headerParam(headers, "filename");
            if ("type".equals(name)) type = new String(data.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            if ("file".equals(name)) { fileName = fn == null ? "" : fn; content = data.getBytes(StandardCharsets.ISO_8859_1); }
        }
        if (content == null) throw new Err(400, 1010, "file part missing");
        String id = nid("file"), name = id + "." + ext(fileName, type);
        try {
            File f = new File(dir, name);
            Files.write(f.toPath(), content);
            BufferedImage img = isVideo(ext(name, "")) ? null : ImageIO.read(f);
            if (img != null) {
                uploadSizes.put(id, new int[]{img.getWidth(), img.getHeight()});
                BufferedImage t = new BufferedImage(16, Math.max(1, 16 * img.getHeight() / img.getWidth()), BufferedImage.TYPE_INT_RGB);
                Graphics2D g = t.createGraphics();
                g.drawImage(img, 0, 0, t.getWidth(), t.getHeight(), null);
                g.dispose();
                uploadThumbs.put(id, thumbnail(t));
            }
        } catch (IOException e) {
            throw new Err(500, 500, "could not store the file: " + e.getMessage());
        }
        uploads.put(id, "files/" + name);
        return ok().put("urls", new JSONObject().put("id", id).put("url", url("files/" + name)));
    }

    private static String headerParam(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    /** GET/HEAD files/{name}, answering "Range: bytes=a-b", "a-" and "-n" with 206. */
    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(dir, name);
        Headers h = ex.getResponseHeaders();
        if (!name.matches("[\\w.-]+") || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        long len = f.length(), start = 0, end = len - 1;
        int status = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        h.set("Accept-Ranges", "bytes");
        h.set("Content-Type", contentType(ext(name, "")));
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] p = range.substring(6).trim().split("-", 2);
            try {
                if (p[0].isEmpty()) start = Math.max(0, len - Long.parseLong(p[1]));
                else {
                    start = Long.parseLong(p[0]);
                    if (p.length > 1 && !p[1].isEmpty()) end = Math.min(end, Long.parseLong(p[1]));
                }
            } catch (NumberFormatException e) {
                start = 0;
                end = len - 1;
                range = null;
            }
            if (range != null && (start >= len || start > end)) {
                h.set("Content-Range", "bytes */" + len);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            if (range != null) {
                status = 206;
                h.set("Content-Range", "bytes " + start + "-" + end + "/" + len);
            }
        }
        long n = end - start + 1;
        if (ex.getRequestMethod().equals("HEAD")) {
            h.set("Content-Length", String.valueOf(n));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, n <= 0 ? -1 : n);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[64 * 1024];
            for (int r; n > 0 && (r = in.read(buf, 0, (int) Math.min(buf.length, n))) > 0; n -= r) out.write(buf, 0, r);
        } catch (IOException ignored) {
            // the player closed the connection early
        }
    }

    private JSONArray resolveStickers() throws JSONException {
        JSONArray a = new JSONArray();
        for (int i = 0; i < stickers.length(); i++) {
            JSONObject s = stickers.getJSONObject(i);
            a.put(new JSONObject(s.toString()).put("url", url(s.optString("url"))));
        }
        return a;
    }

    // ---------------------------------------------------------------- event batches

    private JSONObject logs(Map<String, String> q, JSONObject b) throws JSONException {
        JSONArray data = b.optJSONArray("data");
        if (data == null) throw new Err(400, 1011, "data missing");
        for (int i = 0; i < data.length(); i++) {
            JSONObject e = data.optJSONObject(i);
            if (e != null) events.add(e.put("_query", new JSONObject(q)));
        }
        System.out.println("[stand-in server] logs: " + data.length() + " events (did=" + q.get("did") + ")");
        return ok();
    }

    // ---------------------------------------------------------------- small helpers

    private static JSONObject ok() throws JSONException { return new JSONObject().put("status", "OK"); }

    private String nid(String prefix) { return prefix + (++ids); }

    /** Stored paths under files/ become URLs on the host the request came to. */
    private String url(String s) { return s != null && s.startsWith("files/") ? base + s : s; }

    private static <T> int indexOf(List<T> l, String id, Function<T, String> key) {
        for (int i = 0; i < l.size(); i++) if (key.apply(l.get(i)).equals(id)) return i;
        return -1;
    }

    private static long parseLong(String s) {
        try { return Long.parseLong(s.trim()); } catch (Exception e) { return 0; }
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private static String ext(String fileName, String type) {
        int i = fileName.lastIndexOf('.');
        if (i >= 0 && i < fileName.length() - 1) return fileName.substring(i + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
        return "video".equals(type) ? "mp4" : "image".equals(type) ? "jpg" : "bin";
    }

    private static boolean isVideo(String ext) { return ext.matches("mp4|3gp|webm|mkv|mov"); }

    private static String contentType(String ext) {
        switch (ext) {
            case "png": return "image/png";
            case "html": return "text/html; charset=utf-8";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "webp": return "image/webp";
            case "mp4": return "video/mp4";
            case "3gp": return "video/3gpp";
            case "webm": return "video/webm";
            default: return "application/octet-stream";
        }
    }

    private static BufferedImage solid(String color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c;
        try { c = Color.decode(color); } catch (NumberFormatException e) { c = Color.GRAY; }
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.dispose();
        return img;
    }

    /** A solid-colour PNG written once under files/; returns its stored path. */
    private String image(String color, int w, int h) {
        String name = "img-" + color.replaceAll("[^0-9a-fA-F]", "") + "-" + w + "x" + h + ".png";
        File f = new File(dir, name);
        try {
            if (!f.exists()) ImageIO.write(solid(color, w, h), "png", f);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "files/" + name;
    }

    /** The base64 PNG that the app decodes as a cover's thumbnail. */
    private static String thumbnail(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
