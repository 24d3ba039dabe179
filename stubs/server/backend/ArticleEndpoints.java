// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import static backend.StubServer.fail;
import static backend.StubServer.ok;

import backend.Store.User;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Article screens: the detail of a single article, a breakfast compilation or a cold-think subject,
 * its comments, collecting, the customised breakfast and the profile it carries.
 *
 * <p>Seed section {@code articles} (stubs/seed/article.json), one object per article:
 * <ul>
 * <li>{@code news_id} int, unique over all types: 101-110 single articles, 201-203 breakfast
 *     compilations, 301-302 cold-think subjects;</li>
 * <li>{@code type} 1 news / 2 cold-think; {@code prse_count} 1 for a single article, more for a
 *     compilation (its number of sections; cold-think subjects have 2);</li>
 * <li>{@code title}, {@code summary}, {@code author}, {@code img_url} ("file:NAME");</li>
 * <li>{@code days_ago} and {@code time} ("HH:mm"): create_time is that day and time (epoch ms, never
 *     later than now), see {@link #createTime};</li>
 * <li>{@code contents}: [{id, title (HTML), origin_article_id, body: [{id, value (HTML),
 *     interpretation}]}]; a single article has one content whose body[0].value is the whole page
 *     (img tags as src="file:NAME"); the sections of compilations and subjects point at single
 *     articles through origin_article_id.</li>
 * </ul>
 * Seed {@code article_css} is the style sent with every article; {@code article_comments},
 * {@code article_collections} and {@code article_reads} fill the state below at start (and on
 * {@link #seed}).
 *
 * <p>State (shared with the mine endpoints; lock the Store while using it):
 * <ul>
 * <li>{@code state("collections")}: Map&lt;Integer, List&lt;Integer&gt;&gt;, user_id to the news ids
 *     the user collected, newest first;</li>
 * <li>{@code state("reads")}: Map&lt;Integer, List&lt;Map&lt;String, Object&gt;&gt;&gt;, user_id to one
 *     entry per opened article, newest first: {"news_id": int, "time": long epoch ms};</li>
 * <li>{@code state("article_comments")}: Map&lt;Integer, List&lt;Map&gt;&gt;, news_id to its comments,
 *     newest first, in the shape fm-article-comment answers with; content as the app sent it;</li>
 * <li>{@code state("user_news")}: Map&lt;Integer, List&lt;Map&gt;&gt;, user_id to the customised
 *     breakfasts saved by fm-save-user-news, newest first: {id, object_id, object_type, phone,
 *     contents: [{column_id, course_exist, column_values_ids}], img_size, url, create_time}.</li>
 * </ul>
 */
public final class ArticleEndpoints {

    private ArticleEndpoints() {}

    /** Where a saved customised breakfast can be opened. */
    static final String USER_NEWS_URL = "http://webapp.example/sydeto-app/user-news/";

    public static void register(StubServer s) {
        seed(s.store());
        s.post("fm-news-detail", ArticleEndpoints::detail);
        s.post("fm-article-comment", ArticleEndpoints::commentList);
        s.post("fm-send-comment", ArticleEndpoints::sendComment);
        s.post("fm-aritcle-collect", ArticleEndpoints::collect);
        s.post("delete-user-comments", ArticleEndpoints::deleteComments);
        s.post("fm-save-user-news", ArticleEndpoints::saveUserNews);
        s.post("fm-modify-info", ArticleEndpoints::modifyInfo);
    }

    // ---------------------------------------------------------------- endpoints

    /**
     * user_id, news_id, type → the article with the user's is_collected and its comment count; the
     * read is recorded for a known user. An unknown article answers success false with a "removed"
     * page (valid 0), because the screens read data and its first content unchecked.
     */
    static Object detail(Request r) {
        int userId = r.getInt("user_id", 0);
        int newsId = r.getInt("news_id", 0);
        Store st = r.store();
        synchronized (st) {
            JsonObject a = article(st, newsId, r.getInt("type", 1));
            if (a == null) {
                Map<String, Object> removed = page("该文章已下架", "", null, System.currentTimeMillis(), st);
                removed.put("valid", 0);
                removed.put("contents", new Gson().fromJson("[{\"id\":0,\"title\":\"\",\"origin_article_id\":0,"
                        + "\"body\":[{\"id\":0,\"value\":\"<p>该文章已下架</p>\"}]}]", JsonArray.class));
                Map<String, Object> answer = fail("文章不存在");
                answer.put("data", removed);
                return answer;
            }
            Map<String, Object> data = page(Store.str(a, "title"), Store.str(a, "author"), Store.str(a, "img_url"),
                    createTime(a), st);
            data.put("summary", Store.str(a, "summary"));
            data.put("is_collected", collections(st).getOrDefault(userId, List.of()).contains(newsId) ? 1 : 0);
            data.put("comment_count", comments(st).getOrDefault(newsId, List.of()).size());
            data.put("contents", withFiles(a.getAsJsonArray("contents"), r.server()));
            if (st.user(userId) != null) {
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("news_id", newsId);
                read.put("time", System.currentTimeMillis());
                reads(st).computeIfAbsent(userId, k -> new ArrayList<>()).add(0, read);
            }
            return ok(data);
        }
    }

    /** news_id, type → its comments, newest first ([] for an article without any). */
    static Object commentList(Request r) {
        Store st = r.store();
        synchronized (st) {
            List<Map<String, Object>> out = new ArrayList<>();
            if (article(st, r.getInt("news_id", 0), r.getInt("type", 1)) != null) {
                for (Map<String, Object> c : comments(st).getOrDefault(r.getInt("news_id", 0), List.of())) {
                    out.add(new LinkedHashMap<>(c));
                }
            }
            return ok(out);
        }
    }

    /** user_id, obj_id, obj_type, content (URL-encoded by the app) → stored as sent, newest first. */
    static Object sendComment(Request r) {
        Store st = r.store();
        synchronized (st) {
            User u = st.user(r.getInt("user_id", 0));
            if (u == null) return fail("请先登录");
            int newsId = r.getInt("obj_id", 0);
            if (article(st, newsId, r.getInt("obj_type", 1)) == null) return fail("文章不存在");
            String content = r.get("content", "");
            if (content.replace("+", "").trim().isEmpty()) return fail("评论内容不能为空");
            addComment(comments(st), newsId, u, content, System.currentTimeMillis());
            return ok("评论成功", null);
        }
    }

    /** user_id, obj_id, obj_type, collect (1 set / 0 clear) → the user's collections. */
    static Object collect(Request r) {
        Store st = r.store();
        synchronized (st) {
            int userId = r.getInt("user_id", 0);
            if (st.user(userId) == null) return fail("请先登录");
            int newsId = r.getInt("obj_id", 0);
            if (article(st, newsId, r.getInt("obj_type", 1)) == null) return fail("文章不存在");
            int collect = r.getInt("collect", -1);
            if (collect != 0 && collect != 1) return fail("collect missing");
            List<Integer> ids = collections(st).computeIfAbsent(userId, k -> new ArrayList<>());
            ids.remove(Integer.valueOf(newsId));
            if (collect == 1) ids.add(0, newsId);
            return ok(collect == 1 ? "收藏成功" : "取消收藏", null);
        }
    }

    /**
     * user_id, target_user_id → deletes every comment of that user. No comment id is sent, so this
     * is all a user can do; only one's own comments may go.
     */
    static Object deleteComments(Request r) {
        Store st = r.store();
        synchronized (st) {
            int userId = r.getInt("user_id", 0);
            if (st.user(userId) == null) return fail("请先登录");
            if (userId != r.getInt("target_user_id", -1)) return fail("只能删除自己的评论");
            for (List<Map<String, Object>> list : comments(st).values()) {
                list.removeIf(c -> ((Integer) c.get("user_id")) == userId);
            }
            ObjectCommentEndpoints.removeUserComments(st, userId);
            return ok("删除成功", null);
        }
    }

    /**
     * user_id, object_id, object_type, phone, contents (JSON [{column_id, course_exist,
     * column_values_ids}]), and an optional file part img (the multipart form) → stores the
     * selection and answers with the URL it can be opened at.
     */
    static Object saveUserNews(Request r) {
        Store st = r.store();
        synchronized (st) {
            int userId = r.getInt("user_id", 0);
            if (st.user(userId) == null) return fail("请先登录");
            int newsId = r.getInt("object_id", 0);
            JsonObject a = article(st, newsId, 1);
            if (a == null) return fail("文章不存在");
            List<Map<String, Object>> columns = new ArrayList<>();
            try {
                JsonArray sent = new Gson().fromJson(r.get("contents", ""), JsonArray.class);
                for (JsonElement e : sent == null ? new JsonArray() : sent) {
                    JsonObject c = e.getAsJsonObject();
                    JsonObject column = content(a, Store.intOf(c, "column_id", 0));
                    List<Integer> values = new ArrayList<>();
                    for (JsonElement v : c.getAsJsonArray("column_values_ids")) {
                        if (body(column, v.getAsInt()) == null) return fail("内容有误");
                        values.add(v.getAsInt());
                    }
                    if (values.isEmpty()) return fail("内容有误");
                    Map<String, Object> saved = new LinkedHashMap<>();
                    saved.put("column_id", Store.intOf(c, "column_id", 0));
                    saved.put("course_exist", Store.intOf(c, "course_exist", 0));
                    saved.put("column_values_ids", values);
                    columns.add(saved);
                }
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                     | ClassCastException | NullPointerException e) {
                return fail("内容有误");
            }
            if (columns.isEmpty()) return fail("内容有误");
            int[] next = st.state("user_news_next_id", () -> new int[]{1});
            int id = next[0]++;
            Request.FilePart img = r.file("img");
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", id);
            entry.put("object_id", newsId);
            entry.put("object_type", r.get("object_type", "sydeto"));
            entry.put("phone", r.get("phone", ""));
            entry.put("contents", columns);
            entry.put("img_size", img == null ? 0 : img.bytes.length);
            entry.put("url", USER_NEWS_URL + id);
            entry.put("create_time", System.currentTimeMillis());
            userNews(st).computeIfAbsent(userId, k -> new ArrayList<>()).add(0, entry);
            JsonObject article = article(st, newsId, 1);
            MineEndpoints.addShared(st, userId, newsId, article == null ? null : Store.str(article, "title"));
            return ok("生成成功", entry.get("url"));
        }
    }

    /**
     * Multipart: user_id, name, profession, company, tel_phone, sex, age, and an optional file part
     * avatar → updates the stored user; answers data [{user_id, avatar, ...}]. An empty tel_phone
     * keeps the stored one (the profile page sends ""). A sent avatar is kept among the uploads,
     * served under /files/, and becomes the user's avatar.
     */
    static Object modifyInfo(Request r) {
        Store st = r.store();
        synchronized (st) {
            User u = st.user(r.getInt("user_id", 0));
            if (u == null) return fail("请先登录");
            String name = r.get("name", "").trim();
            if (name.isEmpty()) return fail("姓名不能为空");
            u.nickname = name;
            if (r.has("profession")) u.profession = r.get("profession", null);
            if (r.has("company")) u.company = r.get("company", null);
            if (!r.get("tel_phone", "").trim().isEmpty()) u.telPhone = r.get("tel_phone").trim();
            u.sex = r.getInt("sex", u.sex);
            u.generation = r.getInt("age", u.generation);
            if (r.file("avatar") != null) {
                Map<String, byte[]> uploads = st.state(StubServer.UPLOADS, HashMap::new);
                String file = "upload-avatar-" + u.userId + "-" + (uploads.size() + 1) + ".png";
                uploads.put(file, r.file("avatar").bytes);
                u.headImgUrl = StubServer.FILE_PLACEHOLDER + file;
            }
            Map<String, Object> data = u.toData();
            data.put("avatar", u.headImgUrl);
            data.put("tel_phone", u.telPhone);
            return ok("修改成功", List.of(data));
        }
    }

    // ---------------------------------------------------------------- state

    static Map<Integer, List<Map<String, Object>>> comments(Store st) {
        return st.state("article_comments", HashMap::new);
    }

    static Map<Integer, List<Integer>> collections(Store st) {
        return st.state("collections", HashMap::new);
    }

    static Map<Integer, List<Map<String, Object>>> reads(Store st) {
        return st.state("reads", HashMap::new);
    }

    static Map<Integer, List<Map<String, Object>>> userNews(Store st) {
        return st.state("user_news", HashMap::new);
    }

    /**
     * Puts this area's state back as the seed has it: the seeded comments, collections and reads,
     * and no saved breakfasts. Run at start; tests run it to begin from the seed.
     */
    public static void seed(Store st) {
        synchronized (st) {
            Map<Integer, List<Map<String, Object>>> comments = comments(st);
            comments.clear();
            for (JsonElement e : st.array("article_comments")) {
                JsonObject o = e.getAsJsonObject();
                User u = st.user(Store.intOf(o, "user_id", 0));
                if (u == null) continue;
                String content = URLEncoder.encode(Store.str(o, "content"), StandardCharsets.UTF_8);
                long time = System.currentTimeMillis() - Store.intOf(o, "minutes_ago", 0) * 60000L;
                addComment(comments, Store.intOf(o, "news_id", 0), u, content, time);
            }
            Map<Integer, List<Integer>> collections = collections(st);
            collections.clear();
            for (JsonElement e : st.array("article_collections")) {
                JsonObject o = e.getAsJsonObject();
                collections.computeIfAbsent(Store.intOf(o, "user_id", 0), k -> new ArrayList<>())
                        .add(Store.intOf(o, "news_id", 0));
            }
            Map<Integer, List<Map<String, Object>>> reads = reads(st);
            reads.clear();
            for (JsonElement e : st.array("article_reads")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> read = new LinkedHashMap<>();
                read.put("news_id", Store.intOf(o, "news_id", 0));
                read.put("time", System.currentTimeMillis() - Store.intOf(o, "minutes_ago", 0) * 60000L);
                reads.computeIfAbsent(Store.intOf(o, "user_id", 0), k -> new ArrayList<>()).add(read);
            }
            reads.values().forEach(list -> list.sort((x, y) -> Long.compare((Long) y.get("time"), (Long) x.get("time"))));
            userNews(st).clear();
        }
    }

    /** Adds a comment as the newest of the article, with the poster's nickname and avatar. */
    private static void addComment(Map<Integer, List<Map<String, Object>>> all, int newsId, User u,
                                   String content, long time) {
        int id = 1;
        for (List<Map<String, Object>> comments : all.values()) {
            for (Map<String, Object> c : comments) id = Math.max(id, (Integer) c.get("comment_id") + 1);
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("comment_id", id);
        c.put("user_id", u.userId);
        c.put("nickname", u.nickname);
        c.put("avatar", u.headImgUrl == null ? Store.DEFAULT_AVATAR : u.headImgUrl);
        c.put("content", content);
        c.put("create_time", time);
        List<Map<String, Object>> list = all.computeIfAbsent(newsId, k -> new ArrayList<>());
        int at = 0;
        while (at < list.size() && (Long) list.get(at).get("create_time") > time) at++;
        list.add(at, c);
    }

    // ---------------------------------------------------------------- articles

    /** The seed article with this id and type, or null. */
    public static JsonObject article(Store st, int newsId, int type) {
        for (JsonElement e : st.array("articles")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.intOf(a, "news_id", 0) == newsId && Store.intOf(a, "type", 0) == type) return a;
        }
        return null;
    }

    /** Epoch ms of the article's days_ago and time, never later than now. */
    public static long createTime(JsonObject a) {
        LocalTime time = LocalTime.parse(a.has("time") ? Store.str(a, "time") : "07:00");
        long ms = LocalDate.now().minusDays(Store.intOf(a, "days_ago", 0)).atTime(time)
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        return Math.min(ms, System.currentTimeMillis());
    }

    private static Map<String, Object> page(String title, String author, String img, long time, Store st) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("title", title);
        data.put("img_url", img);
        data.put("author", author);
        data.put("create_time", time);
        data.put("valid", 1);
        data.put("is_collected", 0);
        data.put("comment_count", 0);
        JsonElement css = st.seed().get("article_css");
        data.put("css_text", css == null ? "" : css.getAsString());
        return data;
    }

    private static JsonObject content(JsonObject article, int id) {
        for (JsonElement e : article.getAsJsonArray("contents")) {
            if (Store.intOf(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject body(JsonObject content, int id) {
        if (content == null) return null;
        for (JsonElement e : content.getAsJsonArray("body")) {
            if (Store.intOf(e.getAsJsonObject(), "id", -1) == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A copy of the contents with src="file:NAME" in the HTML pointed at the served file. */
    private static JsonElement withFiles(JsonElement e, StubServer server) {
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            e.getAsJsonArray().forEach(x -> out.add(withFiles(x, server)));
            return out;
        }
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            e.getAsJsonObject().entrySet().forEach(m -> out.add(m.getKey(), withFiles(m.getValue(), server)));
            return out;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            return new JsonPrimitive(e.getAsString().replace("src=\"" + StubServer.FILE_PLACEHOLDER,
                    "src=\"" + server.fileUrl("")));
        }
        return e;
    }
}
