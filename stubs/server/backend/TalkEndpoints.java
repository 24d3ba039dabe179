// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import static backend.StubServer.fail;
import static backend.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store.User;

/**
 * Discussions: the list, the detail and the vote. Type 1 is a two-sided vote, type 0 text only.
 *
 * <ul>
 * <li>{@code fm-discuss-list} last_time (0, or the create_time of the last row shown), user_id →
 *     the next {@value #PAGE} discussions older than last_time, newest first; [] past the end.</li>
 * <li>{@code fm-discuss-detail} discuss_id, user_id → the discussion with its HTML content and
 *     rel_news_list (articles by news_id, always present).</li>
 * <li>{@code fm-discuss-choose} discuss_id, choice_id, user_id → one vote per user while the vote
 *     is open.</li>
 * </ul>
 * Per user: user_support_id (the choice voted for, 0 = none) and join (voted, or commented through
 * {@link ObjectCommentEndpoints} with obj_type {@value #OBJ_TYPE}). join_count and join_members
 * add those who joined here to the seed's; join_last_time is the latest join. Seed sections
 * {@code talk_discussions} and {@code talk_rel_news} (see stubs/seed/talk.json).
 */
public final class TalkEndpoints {

    static final int PAGE = 10;
    static final int OBJ_TYPE = 7;
    private static final Pattern IMG_FILE = Pattern.compile("src=\"file:([^\"]+)\"");

    private TalkEndpoints() {}

    /** A user's vote. */
    private static final class Vote {
        final int userId;
        final int choiceId;
        final long time;

        Vote(int userId, int choiceId, long time) {
            this.userId = userId;
            this.choiceId = choiceId;
            this.time = time;
        }
    }

    /** One discussion: the seed record and the votes given here. */
    private static final class Discussion {
        JsonObject seed;
        int id;
        long createTime;
        long endTime;
        final List<Vote> votes = new ArrayList<>();
        final List<String> notices = new ArrayList<>();
    }

    private static final class State {
        final List<Discussion> discussions = new ArrayList<>();
        final Map<String, JsonObject> relNews = new LinkedHashMap<>();
    }

    public static void register(StubServer s) {
        s.post("fm-discuss-list", TalkEndpoints::list);
        s.post("fm-discuss-detail", TalkEndpoints::detail);
        s.post("fm-discuss-choose", TalkEndpoints::choose);
    }

    private static State state(Store st) {
        return st.state("talk", () -> {
            State s = new State();
            long now = System.currentTimeMillis();
            for (JsonElement e : st.array("talk_discussions")) {
                Discussion d = new Discussion();
                d.seed = e.getAsJsonObject();
                d.id = Integer.parseInt(Store.str(d.seed, "discuss_id"));
                d.createTime = now - Store.intOf(d.seed, "created_hours_ago", 0) * 3_600_000L;
                d.endTime = now + Store.intOf(d.seed, "ends_in_hours", 0) * 3_600_000L;
                d.seed.getAsJsonArray("support_members")
                        .forEach(m -> d.notices.add(Store.str(m.getAsJsonObject(), "notice_message")));
                s.discussions.add(d);
            }
            s.discussions.sort(Comparator.comparingLong((Discussion d) -> d.createTime).reversed());
            for (JsonElement e : st.array("talk_rel_news")) {
                JsonObject o = e.getAsJsonObject();
                JsonObject news = new JsonObject();
                news.addProperty("news_id", Store.str(o, "news_id"));
                JsonObject article = ArticleEndpoints.article(st, Store.intOf(o, "news_id", 0), 1);
                news.addProperty("title", Store.str(article, "title"));
                news.addProperty("img", Store.str(article, "img_url"));
                news.addProperty("create_time", now - Store.intOf(o, "created_hours_ago", 0) * 3_600_000L);
                news.addProperty("phase_count", Store.intOf(o, "phase_count", 1));
                s.relNews.put(Store.str(o, "news_id"), news);
            }
            return s;
        });
    }

    private static Discussion find(Store st, String discussId) {
        for (Discussion d : state(st).discussions) {
            if (String.valueOf(d.id).equals(discussId)) return d;
        }
        return null;
    }

    static Object list(Request r) {
        Store st = r.store();
        long lastTime = r.getLong("last_time", 0);
        int viewer = r.getInt("user_id", 0);
        synchronized (st) {
            List<Map<String, Object>> page = new ArrayList<>();
            for (Discussion d : state(st).discussions) {
                if (page.size() == PAGE) break;
                if (lastTime == 0 || d.createTime < lastTime) page.add(common(st, d, viewer));
            }
            return ok(page);
        }
    }

    static Object detail(Request r) {
        Store st = r.store();
        synchronized (st) {
            Discussion d = find(st, r.get("discuss_id", ""));
            if (d == null) return fail("讨论不存在");
            Map<String, Object> data = common(st, d, r.getInt("user_id", 0));
            data.remove("join");
            String content = Store.str(d.seed, "content");
            Matcher m = IMG_FILE.matcher(content == null ? "" : content);
            StringBuilder html = new StringBuilder();
            while (m.find()) {
                m.appendReplacement(html, Matcher.quoteReplacement("src=\"" + r.server().fileUrl(m.group(1)) + "\""));
            }
            m.appendTail(html);
            data.put("content", html.toString());
            List<JsonObject> rel = new ArrayList<>();
            for (JsonElement id : d.seed.getAsJsonArray("rel_news")) {
                JsonObject news = state(st).relNews.get(id.getAsString());
                if (news != null) rel.add(news);
            }
            data.put("rel_news_list", rel);
            return ok(data);
        }
    }

    static Object choose(Request r) {
        Store st = r.store();
        synchronized (st) {
            User u = st.user(r.getInt("user_id", 0));
            if (u == null) return fail("请先登录");
            Discussion d = find(st, r.get("discuss_id", ""));
            if (d == null || Store.intOf(d.seed, "type", 0) != 1) return fail("该讨论没有投票");
            if (d.endTime <= System.currentTimeMillis()) return fail("投票已结束");
            for (Vote v : d.votes) {
                if (v.userId == u.userId) return fail("你已经投过票了");
            }
            JsonObject choice = choice(d, r.getInt("choice_id", 0));
            if (choice == null) return fail("没有这个选项");
            d.votes.add(new Vote(u.userId, r.getInt("choice_id", 0), System.currentTimeMillis()));
            String name = Store.isEmpty(u.nickname) ? "***" : u.nickname.substring(0, 1) + "***";
            d.notices.add(name + "投了" + Store.str(choice, "choice_content"));
            return ok("投票成功", null);
        }
    }

    private static JsonObject choice(Discussion d, int choiceId) {
        for (JsonElement e : d.seed.getAsJsonArray("choice_list")) {
            if (Store.intOf(e.getAsJsonObject(), "choice_id", 0) == choiceId) return e.getAsJsonObject();
        }
        return null;
    }

    /** The fields the list row and the detail share, for this viewer. */
    private static Map<String, Object> common(Store st, Discussion d, int viewer) {
        // Who joined here, latest first: voters and commenters (a user counts once).
        Map<Integer, Long> joined = new LinkedHashMap<>();
        for (Vote v : d.votes) joined.merge(v.userId, v.time, Math::max);
        for (ObjectCommentEndpoints.Comment c : ObjectCommentEndpoints.comments(st, OBJ_TYPE, d.id)) {
            joined.merge(c.userId, c.createTime, Math::max);
        }
        List<Map.Entry<Integer, Long>> latest = new ArrayList<>(joined.entrySet());
        latest.sort(Map.Entry.<Integer, Long>comparingByValue().reversed());

        List<Map<String, Object>> members = new ArrayList<>();
        for (Map.Entry<Integer, Long> j : latest) {
            User u = st.user(j.getKey());
            members.add(member(u == null ? Store.DEFAULT_AVATAR : u.headImgUrl));
        }
        for (JsonElement e : d.seed.getAsJsonArray("join_members")) {
            members.add(member(Store.str(e.getAsJsonObject(), "user_avatar")));
        }
        long joinLast = latest.isEmpty() ? d.createTime : Math.max(d.createTime, latest.get(0).getValue());

        int supportId = 0;
        for (Vote v : d.votes) {
            if (v.userId == viewer) supportId = v.choiceId;
        }
        List<Map<String, Object>> choices = new ArrayList<>();
        for (JsonElement e : d.seed.getAsJsonArray("choice_list")) {
            JsonObject o = e.getAsJsonObject();
            int id = Store.intOf(o, "choice_id", 0);
            int count = Store.intOf(o, "choose_count", 0);
            for (Vote v : d.votes) {
                if (v.choiceId == id) count++;
            }
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("choice_id", id);
            c.put("choice_content", Store.str(o, "choice_content"));
            c.put("choose_count", count);
            choices.add(c);
        }
        List<Map<String, Object>> support = new ArrayList<>();
        for (int i = d.notices.size() - 1; i >= 0; i--) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("notice_message", d.notices.get(i));
            support.add(n);
        }

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("discuss_id", String.valueOf(d.id));
        m.put("type", Store.intOf(d.seed, "type", 0));
        m.put("title", Store.str(d.seed, "title"));
        m.put("choice_title", Store.str(d.seed, "choice_title"));
        m.put("img", Store.str(d.seed, "img"));
        m.put("create_time", d.createTime);
        m.put("end_time", d.endTime);
        m.put("join_last_time", joinLast);
        m.put("join_count", Store.intOf(d.seed, "join_count", 0) + joined.size());
        m.put("join_members", members);
        m.put("choice_list", choices);
        m.put("user_support_id", supportId);
        m.put("support_members", support);
        m.put("join", joined.containsKey(viewer) && viewer != 0);
        return m;
    }

    private static Map<String, Object> member(String avatar) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("user_avatar", avatar);
        return m;
    }
}
