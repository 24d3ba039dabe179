// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import static backend.StubServer.fail;
import static backend.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The 我的 tab: the user's figures, reading days and trend, the articles read and collected (from
 * the article area's "reads" and "collections" state), who read or shared the breakfasts the user
 * customised, the system message and feedback, and log out.
 *
 * <p>Seed sections (mine.json): {@code mine_user_news} [{id, user_id, object_id, title, minutes_ago,
 * readers: [{id, reader_user_name, reader_user_avatar, type "view"|"share", view_count,
 * minutes_ago}]}] with reader ids distinct from news ids; {@code mine_messages} [{message_id,
 * content}], the newest last. Article titles and images come from the {@code articles} section.
 */
public final class MineEndpoints {

    /** Rows per page of the paged lists. */
    static final int PAGE = 10;
    /** Days in the reading trend, today the last. */
    static final int TREND_DAYS = 7;

    private static final DateTimeFormatter STATE_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter TREND_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    private MineEndpoints() {}

    /** A breakfast the user customised and shared. */
    public static final class Shared {
        public int id;
        public int userId;
        public int objectId;
        public String title;
        public long createTime;
        public final List<Reader> readers = new ArrayList<>();
    }

    /** Someone who viewed or shared a {@link Shared}. */
    public static final class Reader {
        public int id;
        public String name;
        public String avatar;
        public String type;
        public int viewCount;
        public long createTime;
    }

    /** The area's state, kept under the store key "mine". Guard it with the store's lock. */
    public static final class State {
        public final List<Shared> shared = new ArrayList<>();
        /** {message_id, content}, the newest last. */
        public final List<Map<String, Object>> messages = new ArrayList<>();
        /** {user_id, content, email, time} as sent. */
        public final List<Map<String, Object>> feedback = new ArrayList<>();
        /** "user_id:news_id" → when the collection was first listed (the shared state has no time). */
        final Map<String, Long> collectedAt = new HashMap<>();
    }

    public static void register(StubServer s) {
        s.post("fm-user-useinfo", MineEndpoints::useInfo);
        s.post("get-usernews-userlog", MineEndpoints::userLog);
        s.post("fm-get-user-news", MineEndpoints::userNews);
        s.post("get-usernews-newslog", MineEndpoints::newsLog);
        s.post("fm-reading-state", MineEndpoints::readingState);
        s.post("fm-reading-trend", MineEndpoints::readingTrend);
        s.post("fm-user-readingrecord", MineEndpoints::readingRecord);
        s.post("fm-collection-list", MineEndpoints::collectionList);
        s.post("fm-sys-message", MineEndpoints::sysMessage);
        s.post("fm-log-out", r -> r.store().logOut(r.getInt("user_id", 0)) ? ok("已退出登录", null) : fail("用户不存在"));
    }

    /** A breakfast the user customised and shared (fm-save-user-news) joins the user's shared list. */
    public static void addShared(Store st, int userId, int objectId, String title) {
        synchronized (st) {
            List<Shared> shared = state(st).shared;
            Shared n = new Shared();
            for (Shared s : shared) n.id = Math.max(n.id, s.id);
            n.id++;
            n.userId = userId;
            n.objectId = objectId;
            n.title = title;
            n.createTime = System.currentTimeMillis();
            shared.add(0, n);
        }
    }

    /** The area's state, made from the seed on first use. */
    public static State state(Store st) {
        return st.state("mine", () -> {
            State state = new State();
            long now = System.currentTimeMillis();
            for (JsonElement e : st.array("mine_user_news")) {
                JsonObject o = e.getAsJsonObject();
                Shared n = new Shared();
                n.id = Store.intOf(o, "id", 0);
                n.userId = Store.intOf(o, "user_id", 0);
                n.objectId = Store.intOf(o, "object_id", 0);
                n.title = Store.str(o, "title");
                n.createTime = now - Store.intOf(o, "minutes_ago", 0) * 60000L;
                for (JsonElement re : o.getAsJsonArray("readers")) {
                    JsonObject ro = re.getAsJsonObject();
                    Reader reader = new Reader();
                    reader.id = Store.intOf(ro, "id", 0);
                    reader.name = Store.str(ro, "reader_user_name");
                    reader.avatar = Store.str(ro, "reader_user_avatar");
                    reader.type = Store.str(ro, "type");
                    reader.viewCount = Store.intOf(ro, "view_count", 0);
                    reader.createTime = now - Store.intOf(ro, "minutes_ago", 0) * 60000L;
                    n.readers.add(reader);
                }
                state.shared.add(n);
            }
            for (JsonElement e : st.array("mine_messages")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("message_id", Store.intOf(o, "message_id", 0));
                m.put("content", Store.str(o, "content"));
                state.messages.add(m);
            }
            return state;
        });
    }

    // ---------------------------------------------------------------- the tab's header

    /** user_id → login_days, day_use_time (minutes today), news_count (articles read), influence_score. */
    static Object useInfo(Request r) {
        int uid = r.getInt("user_id", 0);
        Store st = r.store();
        synchronized (st) {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("login_days", usedDays(st, uid).size());
            data.put("day_use_time", st.minutesToday(uid));
            data.put("news_count", readIds(st, uid).size());
            data.put("influence_score", score(st, uid));
            return ok(data);
        }
    }

    /** The days with use, "yyyy-MM-dd" → minutes, oldest first. */
    static Map<String, Integer> usedDays(Store st, int uid) {
        Map<String, Integer> days = new LinkedHashMap<>();
        st.useDays(uid).forEach((day, minutes) -> {
            if (minutes > 0) days.put(day, minutes);
        });
        return days;
    }

    /** Every page view of the user's shared breakfasts, and five for each share of them. */
    static int score(Store st, int uid) {
        int score = 0;
        for (Shared n : state(st).shared) {
            if (n.userId != uid) continue;
            for (Reader reader : n.readers) {
                score += "share".equals(reader.type) ? 5 : reader.viewCount;
            }
        }
        return score;
    }

    // ---------------------------------------------------------------- who read or shared my breakfasts

    /** user_id, last_time, first_time, type ("" for all) → the readers' rows, newest first. */
    static Object userLog(Request r) {
        int uid = r.getInt("user_id", 0);
        long last = r.getLong("last_time", Long.MAX_VALUE);
        long first = r.getLong("first_time", 0);
        String type = r.get("type", "");
        Store st = r.store();
        synchronized (st) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shared n : state(st).shared) {
                if (n.userId != uid) continue;
                for (Reader reader : n.readers) {
                    if (reader.createTime >= last || reader.createTime <= first) continue;
                    if (!type.isEmpty() && !type.equals(reader.type)) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("reader_user_name", reader.name);
                    m.put("reader_user_avatar", reader.avatar);
                    m.put("type", reader.type);
                    m.put("create_time", reader.createTime);
                    m.put("title", n.title);
                    rows.add(m);
                }
            }
            return ok(newestPage(rows));
        }
    }

    /** user_id, last_time → the user's shared breakfasts with pv, uv and share_count, newest first. */
    static Object userNews(Request r) {
        int uid = r.getInt("user_id", 0);
        long last = r.getLong("last_time", Long.MAX_VALUE);
        Store st = r.store();
        synchronized (st) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shared n : state(st).shared) {
                if (n.userId != uid || n.createTime >= last) continue;
                int pv = 0;
                int shares = 0;
                Set<String> visitors = new LinkedHashSet<>();
                for (Reader reader : n.readers) {
                    if ("share".equals(reader.type)) {
                        shares++;
                    } else {
                        pv += reader.viewCount;
                        visitors.add(reader.name);
                    }
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", n.id);
                m.put("object_id", n.objectId);
                m.put("title", n.title);
                m.put("create_time", n.createTime);
                m.put("pv", pv);
                m.put("uv", visitors.size());
                m.put("share_count", shares);
                rows.add(m);
            }
            return ok(newestPage(rows));
        }
    }

    /**
     * user_id, id, last_time → the viewers of one shared breakfast, newest first. On later pages the
     * app sends the last viewer row's id, which leads back to its breakfast.
     */
    static Object newsLog(Request r) {
        int uid = r.getInt("user_id", 0);
        int id = r.getInt("id", 0);
        long last = r.getLong("last_time", Long.MAX_VALUE);
        Store st = r.store();
        synchronized (st) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Shared n : state(st).shared) {
                boolean mine = n.id == id || n.readers.stream().anyMatch(reader -> reader.id == id);
                if (!mine || n.userId != uid) continue;
                for (Reader reader : n.readers) {
                    if (!"view".equals(reader.type) || reader.createTime >= last) continue;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", reader.id);
                    m.put("reader_user_name", reader.name);
                    m.put("reader_user_avatar", reader.avatar);
                    m.put("view_count", reader.viewCount);
                    m.put("create_time", reader.createTime);
                    rows.add(m);
                }
            }
            return ok(newestPage(rows));
        }
    }

    /** The first {@link #PAGE} rows by create_time, newest first. */
    private static List<Map<String, Object>> newestPage(List<Map<String, Object>> rows) {
        rows.sort(Comparator.comparingLong((Map<String, Object> m) -> (Long) m.get("create_time")).reversed());
        return new ArrayList<>(rows.subList(0, Math.min(PAGE, rows.size())));
    }

    // ---------------------------------------------------------------- reading days and trend

    /** user_id, start_date, end_date (ms, the last day's midnight) → the days with use, as "yyyy-MM-dd". */
    static Object readingState(Request r) {
        int uid = r.getInt("user_id", 0);
        LocalDate start = day(r.getLong("start_date", 0));
        LocalDate end = day(r.getLong("end_date", 0));
        Store st = r.store();
        synchronized (st) {
            List<Map<String, Object>> rows = new ArrayList<>();
            usedDays(st, uid).forEach((day, minutes) -> {
                LocalDate d = LocalDate.parse(day);
                if (!d.isBefore(start) && !d.isAfter(end)) {
                    rows.add(useDay(d.format(STATE_DAY), minutes));
                }
            });
            return ok(rows);
        }
    }

    /** user_id → the minutes of each of the last days, as "yyyy.MM.dd", oldest first, today last. */
    static Object readingTrend(Request r) {
        int uid = r.getInt("user_id", 0);
        Store st = r.store();
        List<Map<String, Object>> rows = new ArrayList<>();
        LocalDate today = LocalDate.parse(Store.today());
        for (int ago = TREND_DAYS - 1; ago >= 0; ago--) {
            LocalDate d = today.minusDays(ago);
            rows.add(useDay(d.format(TREND_DAY), st.minutesOn(uid, d.toString())));
        }
        return ok(rows);
    }

    private static Map<String, Object> useDay(String date, int minutes) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("use_date", date);
        m.put("day_use_time", String.valueOf(minutes));
        return m;
    }

    private static LocalDate day(long millis) {
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    // ---------------------------------------------------------------- articles read and collected

    /** user_id, exist_length, limit → the articles the user opened, the latest read first. */
    static Object readingRecord(Request r) {
        int uid = r.getInt("user_id", 0);
        int offset = Math.max(0, r.getInt("exist_length", 0));
        int limit = Math.max(0, r.getInt("limit", PAGE));
        Store st = r.store();
        synchronized (st) {
            List<Integer> ids = readIds(st, uid);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (int i = offset; i < ids.size() && rows.size() < limit; i++) {
                JsonObject a = article(st, ids.get(i));
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", ids.get(i));
                m.put("phase_count", phaseCount(a));
                m.put("title", Store.str(a, "title"));
                m.put("thumbnail", thumbnail(a));
                m.put("view_count", viewCount(st, ids.get(i), a));
                m.put("share_count", Store.intOf(a, "share_count", 0));
                rows.add(m);
            }
            return ok(rows);
        }
    }

    /** user_id, limit → the user's collections, the latest first. */
    static Object collectionList(Request r) {
        int uid = r.getInt("user_id", 0);
        int limit = Math.max(0, r.getInt("limit", 50));
        Store st = r.store();
        synchronized (st) {
            Map<Integer, List<Integer>> collections = st.state("collections", HashMap::new);
            List<Integer> ids = collections.getOrDefault(uid, new ArrayList<>());
            Map<String, Long> collectedAt = state(st).collectedAt;
            List<Map<String, Object>> rows = new ArrayList<>();
            long newer = Long.MAX_VALUE;
            for (Integer id : ids) {
                JsonObject a = article(st, id);
                if (a == null || rows.size() >= limit) continue;
                // The newest come first, so a time first seen now never passes the one above it.
                long time = Math.min(newer, collectedAt.computeIfAbsent(uid + ":" + id, k -> System.currentTimeMillis()));
                newer = time;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("obj_id", id);
                m.put("obj_type", Store.intOf(a, "type", 1));
                m.put("phase_count", phaseCount(a));
                m.put("title", Store.str(a, "title"));
                m.put("thumbnail", thumbnail(a));
                m.put("collection_time", time);
                rows.add(m);
            }
            return ok(rows);
        }
    }

    /**
     * The distinct articles and compilations (type 1: the list opens each as type 1) the user has
     * read, the latest read first.
     */
    static List<Integer> readIds(Store st, int uid) {
        Map<Integer, List<Map<String, Object>>> reads = st.state("reads", HashMap::new);
        List<Map<String, Object>> entries = new ArrayList<>(reads.getOrDefault(uid, new ArrayList<>()));
        entries.sort(Comparator.comparingLong((Map<String, Object> e) -> ((Number) e.get("time")).longValue()).reversed());
        Set<Integer> ids = new LinkedHashSet<>();
        for (Map<String, Object> e : entries) {
            int id = ((Number) e.get("news_id")).intValue();
            JsonObject a = article(st, id);
            if (a != null && Store.intOf(a, "type", 1) == 1) ids.add(id);
        }
        return new ArrayList<>(ids);
    }

    /** The seed's view count of the article, else how often any user has read it. */
    private static int viewCount(Store st, int newsId, JsonObject a) {
        if (a.has("view_count")) return Store.intOf(a, "view_count", 0);
        Map<Integer, List<Map<String, Object>>> reads = st.state("reads", HashMap::new);
        int count = 0;
        for (List<Map<String, Object>> entries : reads.values()) {
            for (Map<String, Object> e : entries) {
                if (((Number) e.get("news_id")).intValue() == newsId) count++;
            }
        }
        return count;
    }

    /** The article with this news_id in the seed's "articles" section, or null. */
    static JsonObject article(Store st, int newsId) {
        for (JsonElement e : st.array("articles")) {
            JsonObject o = e.getAsJsonObject();
            if (Store.intOf(o, "news_id", -1) == newsId) return o;
        }
        return null;
    }

    /** The article's image ("img_url" in the seed), or null. */
    private static String thumbnail(JsonObject a) {
        String url = Store.str(a, "img_url");
        return Store.isEmpty(url) ? null : url;
    }

    /** The article's phase count ("prse_count" in the seed, as the app's extra is named). */
    private static int phaseCount(JsonObject a) {
        return Store.intOf(a, "prse_count", 1);
    }

    // ---------------------------------------------------------------- message and feedback

    /**
     * With content: feedback (content, email, user_id), stored. Without: the newest message after
     * message_id, at the top level {content, message_id}; an empty content when there is none.
     */
    static Object sysMessage(Request r) {
        Store st = r.store();
        synchronized (st) {
            State state = state(st);
            if (r.has("content")) {
                String content = r.get("content", "").trim();
                if (content.isEmpty()) return fail("反馈内容不能为空");
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("user_id", r.getInt("user_id", 0));
                f.put("content", r.get("content"));
                f.put("email", r.get("email", ""));
                f.put("time", System.currentTimeMillis());
                state.feedback.add(f);
                return ok("感谢您的反馈", null);
            }
            int after = r.getInt("message_id", 0);
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("success", true);
            answer.put("content", "");
            answer.put("message_id", after);
            for (Map<String, Object> m : state.messages) {
                if ((Integer) m.get("message_id") > after) {
                    answer.put("content", m.get("content"));
                    answer.put("message_id", m.get("message_id"));
                }
            }
            return answer;
        }
    }
}
