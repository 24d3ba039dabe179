// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import static backend.StubServer.fail;
import static backend.StubServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The 新闻 tab: the 早餐 feed (fm-sydeto-list), the 快讯 events with their votes (fm-event-list,
 * fm-event-detail, fe-event-praise), the hot articles and topics (fm-hot-newslist,
 * fm-hot-classificationlist, fm-classification-newslist) and search (fm-seach), from the sections
 * of news.json. Votes are kept per user and event; the rest is read-only apart from
 * {@link #publishFeedItem} and {@link #withdrawFeedItem}.
 */
public final class NewsEndpoints {

    /** Page size of a category's news list. */
    static final int CATEGORY_PAGE = 3;
    /** Comments on a flash event are kept under this obj_type. */
    static final int FLASH_OBJ_TYPE = 1;

    private static final DateTimeFormatter FLASH_DAY = DateTimeFormatter.ofPattern("yyyy年MM月dd日");

    private NewsEndpoints() {}

    public static void register(StubServer s) {
        s.post("fm-sydeto-list", NewsEndpoints::feed);
        s.post("fm-event-list", NewsEndpoints::flashList);
        s.post("fm-event-detail", NewsEndpoints::flashDetail);
        s.post("fe-event-praise", NewsEndpoints::vote);
        s.post("fm-hot-newslist", NewsEndpoints::hotList);
        s.post("fm-hot-classificationlist", r -> ok(categories(r.store())));
        s.post("fm-classification-newslist", NewsEndpoints::categoryNews);
        s.post("fm-seach", NewsEndpoints::search);
    }

    // ---------------------------------------------------------------- state

    /** The server's news state, made from the seed on first use. */
    static final class News {
        final Map<Integer, JsonObject> articles = new LinkedHashMap<>();
        /** 早餐 cards, newest first. */
        final List<JsonObject> feed = new ArrayList<>();
        /** 快讯 events, newest first. */
        final List<JsonObject> flash = new ArrayList<>();
        /** event id → user id → 1 (利好) or 2 (利空). */
        final Map<Integer, Map<Integer, Integer>> votes = new HashMap<>();
        final Map<Integer, String> categoryNames = new HashMap<>();

        /** The name of the article's first category. */
        String categoryName(JsonObject article) {
            return categoryNames.get(article.getAsJsonArray("categories").get(0).getAsInt());
        }
    }

    static News news(Store st) {
        return st.state("news", () -> load(st));
    }

    private static News load(Store st) {
        News n = new News();
        for (JsonElement e : st.array("news_categories")) {
            JsonObject o = e.getAsJsonObject();
            n.categoryNames.put(o.get("id").getAsInt(), o.get("classification_name").getAsString());
        }
        for (JsonElement e : st.array("news_articles")) {
            JsonObject a = withArticle(st, e.getAsJsonObject(), "news_id", 1);
            a.addProperty("create_time", at(a));
            n.articles.put(a.get("news_id").getAsInt(), a);
        }
        for (JsonElement e : st.array("news_feed")) {
            JsonObject seed = e.getAsJsonObject();
            n.feed.add(seed.has("article") ? card(n, n.articles.get(seed.get("article").getAsInt()))
                    : card(n, withArticle(st, seed, "id", seed.get("type").getAsInt())));
        }
        n.feed.sort(Comparator.comparingLong((JsonObject o) -> o.get("create_time").getAsLong()).reversed());
        for (JsonElement e : st.array("news_flash")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            f.addProperty("pub_time", at(f));
            n.flash.add(f);
        }
        n.flash.sort(Comparator.comparingLong((JsonObject o) -> o.get("pub_time").getAsLong()).reversed());
        return n;
    }

    /** A copy of the seed with the title, summary and picture of its one record in article.json. */
    private static JsonObject withArticle(Store st, JsonObject seed, String idKey, int type) {
        JsonObject a = seed.deepCopy();
        JsonObject detail = ArticleEndpoints.article(st, a.get(idKey).getAsInt(), type);
        for (String key : new String[] {"title", "summary", "img_url"}) a.add(key, detail.get(key));
        return a;
    }

    /** Epoch ms of a seed record's days_ago and time ("HH:mm") in the machine's time zone. */
    private static long at(JsonObject o) {
        LocalDate day = LocalDate.now().minusDays(o.get("days_ago").getAsInt());
        return day.atTime(LocalTime.parse(o.get("time").getAsString()))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static long startOfDay(long ms) {
        return java.time.Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** A 早餐 card from an article record (type 1, one phase) or from a card seed of its own. */
    private static JsonObject card(News n, JsonObject src) {
        JsonObject c = new JsonObject();
        boolean article = src.has("news_id");
        long created = article ? src.get("create_time").getAsLong() : at(src);
        c.addProperty("id", article ? src.get("news_id").getAsInt() : src.get("id").getAsInt());
        c.addProperty("type", article ? 1 : src.get("type").getAsInt());
        c.addProperty("phase_count", article ? 1 : src.get("phase_count").getAsInt());
        c.addProperty("title", src.get("title").getAsString());
        c.add("img_url", src.get("img_url"));
        c.addProperty("article_type", article ? n.categoryName(src) : Store.str(src, "article_type"));
        c.add("labels", src.has("labels") ? src.get("labels") : new JsonArray());
        c.add("sub_titles", src.has("sub_titles") ? src.get("sub_titles") : new JsonArray());
        c.addProperty("time", src.get("read_time").getAsInt());
        c.addProperty("audio_url", Store.str(src, "audio_url"));
        c.addProperty("date", startOfDay(created));
        c.addProperty("create_time", created);
        c.addProperty("update_time", created);
        c.addProperty("current_time", created);
        return c;
    }

    /**
     * Adds a 早餐 card for an article that is published now (just after the newest card), so that
     * a pull-to-refresh finds it. Returns the card.
     */
    public static JsonObject publishFeedItem(Store st, int id, String title) {
        News n = news(st);
        synchronized (st) {
            long newest = n.feed.isEmpty() ? 0 : n.feed.get(0).get("create_time").getAsLong();
            long created = Math.max(System.currentTimeMillis(), newest + 60000);
            JsonObject c = new JsonObject();
            c.addProperty("id", id);
            c.addProperty("type", 1);
            c.addProperty("phase_count", 1);
            c.addProperty("title", title);
            c.addProperty("img_url", "file:cover.png");
            c.addProperty("article_type", "快讯");
            c.add("labels", new JsonArray());
            c.add("sub_titles", new JsonArray());
            c.addProperty("time", 2);
            c.addProperty("date", startOfDay(created));
            c.addProperty("create_time", created);
            c.addProperty("update_time", created);
            c.addProperty("current_time", created);
            n.feed.add(0, c);
            return c;
        }
    }

    /** Takes a card added by {@link #publishFeedItem} off the feed again. */
    public static void withdrawFeedItem(Store st, int id) {
        News n = news(st);
        synchronized (st) {
            n.feed.removeIf(c -> c.get("id").getAsInt() == id);
        }
    }

    // ---------------------------------------------------------------- 早餐

    /**
     * date, create_time, update_time, type (the cursor card), scroller. scroller 1 with a zero
     * cursor: the newest day; scroller 1 with a cursor: the next older day, i.e. the cards of the
     * day of the newest card older than the cursor; scroller 0: every card newer than the cursor
     * as one group. data: [[card, ...]], or [] when there is nothing.
     */
    static Object feed(Request r) {
        News n = news(r.store());
        long cursor = r.getLong("create_time", 0);
        boolean older = r.getInt("scroller", 1) == 1;
        List<JsonObject> group = new ArrayList<>();
        synchronized (r.store()) {
            if (older) {
                long day = -1;
                for (JsonObject c : n.feed) {
                    long created = c.get("create_time").getAsLong();
                    if (cursor != 0 && created >= cursor) continue;
                    if (day == -1) day = c.get("date").getAsLong();
                    if (c.get("date").getAsLong() == day) group.add(c.deepCopy());
                }
            } else {
                for (JsonObject c : n.feed) {
                    if (c.get("create_time").getAsLong() > cursor) group.add(c.deepCopy());
                }
            }
        }
        List<List<JsonObject>> data = new ArrayList<>();
        if (!group.isEmpty()) data.add(group);
        return ok(data);
    }

    // ---------------------------------------------------------------- 快讯

    /**
     * user_id, limit, scroller, last_time. One day per page: scroller 0 gives the newest events
     * (last_time ignored), scroller 1 the events older than last_time; either way at most limit
     * events, all of the day of the first. data: [{day, events}], or [] at the end.
     */
    static Object flashList(Request r) {
        Store st = r.store();
        News n = news(st);
        int userId = r.getInt("user_id", 0);
        int limit = Math.max(1, r.getInt("limit", 10));
        long lastTime = r.getInt("scroller", 0) == 1 ? r.getLong("last_time", 0) : 0;
        List<Map<String, Object>> data = new ArrayList<>();
        synchronized (st) {
            List<JsonObject> events = new ArrayList<>();
            String day = null;
            for (JsonObject f : n.flash) {
                long pub = f.get("pub_time").getAsLong();
                if (lastTime != 0 && pub >= lastTime) continue;
                String d = flashDay(pub);
                if (day == null) day = d;
                if (!d.equals(day) || events.size() == limit) break;
                events.add(event(r, n, f, userId));
            }
            if (!events.isEmpty()) {
                Map<String, Object> group = new LinkedHashMap<>();
                group.put("day", day);
                group.put("events", events);
                data.add(group);
            }
        }
        return ok(data);
    }

    private static String flashDay(long ms) {
        return java.time.Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(FLASH_DAY);
    }

    /**
     * An event as the app reads it, with the vote shares and this user's vote. A link in the
     * content to "file:NAME" is given the served URL.
     */
    private static JsonObject event(Request r, News n, JsonObject f, int userId) {
        int id = f.get("id").getAsInt();
        JsonObject e = new JsonObject();
        e.addProperty("id", id);
        e.addProperty("content", f.get("content").getAsString()
                .replace("href=\"" + StubServer.FILE_PLACEHOLDER, "href=\"" + r.server().fileUrl("")));
        e.addProperty("pub_time", f.get("pub_time").getAsLong());
        int[] counts = voteCounts(n, f);
        int total = counts[0] + counts[1];
        e.addProperty("good", total == 0 ? 0f : (float) counts[0] / total);
        e.addProperty("bad", total == 0 ? 0f : (float) counts[1] / total);
        Integer mine = n.votes.getOrDefault(id, Map.of()).get(userId);
        e.addProperty("is_good", mine != null && mine == 1 ? 1 : 0);
        e.addProperty("is_bad", mine != null && mine == 2 ? 1 : 0);
        e.add("img_url", f.get("img_url"));
        e.add("partake_img", f.get("partake_img"));
        e.add("interpretation", f.get("interpretation"));
        e.addProperty("level", f.get("level").getAsInt());
        e.add("qr_code_url", f.get("qr_code_url"));
        e.addProperty("comment_count", commentCount(r.store(), id));
        return e;
    }

    /** {利好, 利空}: the seeded votes of other readers plus the stored ones. */
    private static int[] voteCounts(News n, JsonObject f) {
        int[] counts = {f.get("good").getAsInt(), f.get("bad").getAsInt()};
        for (int type : n.votes.getOrDefault(f.get("id").getAsInt(), Map.of()).values()) {
            counts[type - 1]++;
        }
        return counts;
    }

    /** The number of comments on the event, as the object comments keep them. */
    static int commentCount(Store st, int eventId) {
        return ObjectCommentEndpoints.count(st, FLASH_OBJ_TYPE, eventId);
    }

    private static JsonObject findEvent(News n, int id) {
        for (JsonObject f : n.flash) {
            if (f.get("id").getAsInt() == id) return f;
        }
        return null;
    }

    /** user_id, event_id → data: the event. */
    static Object flashDetail(Request r) {
        Store st = r.store();
        News n = news(st);
        synchronized (st) {
            JsonObject f = findEvent(n, r.getInt("event_id", 0));
            if (f == null) return fail("快讯不存在");
            return ok(event(r, n, f, r.getInt("user_id", 0)));
        }
    }

    /**
     * event_id, user_id, type (1 利好, 2 利空), value (1 set, 0 cancel). A user has at most one
     * vote per event: setting one replaces the other, cancelling removes it only if it is of that
     * type. data: {good} = the 利好 share after the vote.
     */
    static Object vote(Request r) {
        Store st = r.store();
        News n = news(st);
        int userId = r.getInt("user_id", 0);
        int type = r.getInt("type", 0);
        int value = r.getInt("value", -1);
        if (userId <= 0 || st.user(userId) == null) return fail("请先登录");
        if ((type != 1 && type != 2) || (value != 0 && value != 1)) return fail("参数错误");
        synchronized (st) {
            JsonObject f = findEvent(n, r.getInt("event_id", 0));
            if (f == null) return fail("快讯不存在");
            Map<Integer, Integer> votes = n.votes.computeIfAbsent(f.get("id").getAsInt(), k -> new HashMap<>());
            if (value == 1) {
                votes.put(userId, type);
            } else if (Integer.valueOf(type).equals(votes.get(userId))) {
                votes.remove(userId);
            }
            int[] counts = voteCounts(n, f);
            int total = counts[0] + counts[1];
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("good", total == 0 ? 0f : (float) counts[0] / total);
            return ok(data);
        }
    }

    // ---------------------------------------------------------------- 热文, topics, search

    static List<Map<String, Object>> categories(Store st) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : st.array("news_categories")) {
            JsonObject o = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", o.get("id").getAsInt());
            m.put("classification_name", o.get("classification_name").getAsString());
            m.put("img_url", Store.str(o, "img_url"));
            out.add(m);
        }
        return out;
    }

    /** The articles ranked by heat: data [{obj_id, obj_type, phase_count, classification_name, …}]. */
    static Object hotList(Request r) {
        News n = news(r.store());
        List<JsonObject> ranked = new ArrayList<>(n.articles.values());
        ranked.sort(Comparator.comparingInt((JsonObject a) -> a.get("heat").getAsInt()).reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject a : ranked) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("serial_number", String.format("%02d", data.size() + 1));
            m.put("obj_id", a.get("news_id").getAsInt());
            m.put("obj_type", 1);
            m.put("phase_count", 1);
            m.put("classification_name", n.categoryName(a));
            m.put("img_url", Store.str(a, "img_url"));
            m.put("title", a.get("title").getAsString());
            m.put("read_time", a.get("read_time").getAsInt());
            m.put("labels", a.get("labels"));
            data.add(m);
        }
        return ok(data);
    }

    /** An article as a NewsListBean row. */
    private static Map<String, Object> row(JsonObject a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("news_id", a.get("news_id").getAsInt());
        m.put("phase_count", 1);
        m.put("title", a.get("title").getAsString());
        m.put("origin", Store.str(a, "origin"));
        m.put("thumbnail", Store.str(a, "img_url"));
        m.put("summary", Store.str(a, "summary"));
        m.put("create_time", a.get("create_time").getAsLong());
        return m;
    }

    private static boolean inCategory(JsonObject a, int categoryId) {
        for (JsonElement c : a.getAsJsonArray("categories")) {
            if (c.getAsInt() == categoryId) return true;
        }
        return false;
    }

    /**
     * classification_id, last_time. hotest_news: the category's most read article; news_list: the
     * others, newest first, created before last_time (any time when 0), at most CATEGORY_PAGE;
     * [] at the end.
     */
    static Object categoryNews(Request r) {
        News n = news(r.store());
        int categoryId = r.getInt("classification_id", 0);
        long lastTime = r.getLong("last_time", 0);
        List<JsonObject> inCat = new ArrayList<>();
        for (JsonObject a : n.articles.values()) {
            if (inCategory(a, categoryId)) inCat.add(a);
        }
        if (inCat.isEmpty()) return fail("分类不存在");
        JsonObject top = inCat.stream().max(Comparator.comparingInt(a -> a.get("heat").getAsInt())).get();
        inCat.remove(top);
        inCat.sort(Comparator.comparingLong((JsonObject a) -> a.get("create_time").getAsLong()).reversed());
        List<Map<String, Object>> page = new ArrayList<>();
        for (JsonObject a : inCat) {
            if (lastTime != 0 && a.get("create_time").getAsLong() >= lastTime) continue;
            if (page.size() == CATEGORY_PAGE) break;
            page.add(row(a));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("hotest_news", List.of(row(top)));
        data.put("news_list", page);
        return ok(data);
    }

    /** user_id, keyword → data: the articles whose title or summary holds the keyword, newest first. */
    static Object search(Request r) {
        News n = news(r.store());
        String keyword = r.get("keyword", "").trim();
        List<JsonObject> found = new ArrayList<>();
        if (!keyword.isEmpty()) {
            for (JsonObject a : n.articles.values()) {
                String summary = Store.str(a, "summary");
                if (a.get("title").getAsString().contains(keyword) || (summary != null && summary.contains(keyword))) {
                    found.add(a);
                }
            }
        }
        found.sort(Comparator.comparingLong((JsonObject a) -> a.get("create_time").getAsLong()).reversed());
        List<Map<String, Object>> data = new ArrayList<>();
        for (JsonObject a : found) data.add(row(a));
        return ok(data);
    }
}
