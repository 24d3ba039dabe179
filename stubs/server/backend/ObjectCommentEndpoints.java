// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import static backend.StubServer.fail;
import static backend.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import backend.Store.User;

/**
 * Comments on an object, keyed by (obj_type, obj_id): the flash events (obj_type 1) and the
 * discussions (obj_type 7) share these four paths.
 *
 * <ul>
 * <li>{@code fm-object-commentlist} obj_type, obj_id, user_id → data {hot_comments, common_comments}:
 *     common = every comment, newest first; hot = the (at most {@value #HOT_MAX}) most liked with at
 *     least {@value #HOT_MIN_PRAISE} likes. Each comment: id, obj_type, obj_id, user_id, user_name,
 *     user_avatar, content (as stored), create_time (ms), praise_count, is_praise (1 if the asking
 *     user likes it), comment_count (0).</li>
 * <li>{@code fm-object-addcomment} obj_type, obj_id, content, user_id → the new comment. The content
 *     arrives URL-encoded by the app and is kept as it is.</li>
 * <li>{@code fm-praise-comment} comment_id, is_praise (1 like / 0 unlike), user_id.</li>
 * <li>{@code fm-object-deletecomment} comment_id, user_id: only the author's own comment.</li>
 * </ul>
 * Comment ids are unique over all objects, so the last two need no obj_type (flash sends none).
 * Seed sections {@code talk_comments} and {@code flash_comments}: [{obj_type, obj_id, user_id,
 * user_name, user_avatar (both taken from the user when null), content, minutes_ago, praise_count
 * (likes from before), liked_by [user ids]}].
 */
public final class ObjectCommentEndpoints {

    static final int HOT_MIN_PRAISE = 5;
    static final int HOT_MAX = 3;
    private static final String[] SECTIONS = {"talk_comments", "flash_comments"};

    private ObjectCommentEndpoints() {}

    /** One stored comment. */
    public static final class Comment {
        public int id;
        public int objType;
        public int objId;
        public int userId;
        public String userName;
        public String userAvatar;
        public String content;
        public long createTime;
        public int earlierPraise;
        public final Set<Integer> likedBy = new HashSet<>();

        int praiseCount() { return earlierPraise + likedBy.size(); }

        Map<String, Object> toData(int viewer) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("obj_type", objType);
            m.put("obj_id", objId);
            m.put("user_id", userId);
            m.put("user_name", userName);
            m.put("user_avatar", userAvatar);
            m.put("content", content);
            m.put("create_time", createTime);
            m.put("praise_count", praiseCount());
            m.put("is_praise", likedBy.contains(viewer) ? 1 : 0);
            m.put("comment_count", 0);
            return m;
        }
    }

    private static final class State {
        final List<Comment> comments = new ArrayList<>();
        int nextId = 1;
    }

    public static void register(StubServer s) {
        s.post("fm-object-commentlist", ObjectCommentEndpoints::list);
        s.post("fm-object-addcomment", ObjectCommentEndpoints::add);
        s.post("fm-praise-comment", ObjectCommentEndpoints::praise);
        s.post("fm-object-deletecomment", ObjectCommentEndpoints::delete);
    }

    private static State state(Store st) {
        return st.state("object_comments", () -> {
            State s = new State();
            long now = System.currentTimeMillis();
            for (String section : SECTIONS) {
                for (JsonElement e : st.array(section)) {
                    JsonObject o = e.getAsJsonObject();
                    Comment c = new Comment();
                    c.id = s.nextId++;
                    c.objType = Store.intOf(o, "obj_type", 0);
                    c.objId = Store.intOf(o, "obj_id", 0);
                    c.userId = Store.intOf(o, "user_id", 0);
                    User u = st.user(c.userId);
                    c.userName = Store.str(o, "user_name") != null ? Store.str(o, "user_name") : u == null ? null : u.nickname;
                    c.userAvatar = Store.str(o, "user_avatar") != null ? Store.str(o, "user_avatar") : u == null ? null : u.headImgUrl;
                    c.content = Store.str(o, "content");
                    c.createTime = now - Store.intOf(o, "minutes_ago", 0) * 60_000L;
                    c.earlierPraise = Store.intOf(o, "praise_count", 0);
                    if (o.has("liked_by")) {
                        o.getAsJsonArray("liked_by").forEach(id -> c.likedBy.add(id.getAsInt()));
                    }
                    s.comments.add(c);
                }
            }
            return s;
        });
    }

    /** The comments on (objType, objId), newest first. Hold the store's lock while using them. */
    public static List<Comment> comments(Store st, int objType, int objId) {
        synchronized (st) {
            List<Comment> out = new ArrayList<>();
            for (Comment c : state(st).comments) {
                if (c.objType == objType && c.objId == objId) out.add(c);
            }
            out.sort(Comparator.comparingLong((Comment c) -> c.createTime).thenComparingInt(c -> c.id).reversed());
            return out;
        }
    }

    /** How many comments (obj_type, obj_id) has. */
    public static int count(Store st, int objType, int objId) {
        return comments(st, objType, objId).size();
    }

    static Object list(Request r) {
        Store st = r.store();
        int viewer = r.getInt("user_id", 0);
        synchronized (st) {
            List<Comment> all = comments(st, r.getInt("obj_type", 0), r.getInt("obj_id", 0));
            List<Comment> hot = new ArrayList<>();
            for (Comment c : all) {
                if (c.praiseCount() >= HOT_MIN_PRAISE) hot.add(c);
            }
            hot.sort(Comparator.comparingInt(Comment::praiseCount).reversed());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hot_comments", toData(hot.subList(0, Math.min(HOT_MAX, hot.size())), viewer));
            data.put("common_comments", toData(all, viewer));
            return ok(data);
        }
    }

    private static List<Map<String, Object>> toData(List<Comment> comments, int viewer) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : comments) out.add(c.toData(viewer));
        return out;
    }

    static Object add(Request r) {
        Store st = r.store();
        synchronized (st) {
            User u = st.user(r.getInt("user_id", 0));
            if (u == null) return fail("请先登录");
            String content = r.get("content", "");
            if (content.trim().isEmpty()) return fail("内容不能为空");
            State s = state(st);
            Comment c = new Comment();
            c.id = s.nextId++;
            c.objType = r.getInt("obj_type", 0);
            c.objId = r.getInt("obj_id", 0);
            c.userId = u.userId;
            c.userName = u.nickname;
            c.userAvatar = u.headImgUrl;
            c.content = content;
            c.createTime = System.currentTimeMillis();
            s.comments.add(c);
            return ok("评论成功", c.toData(u.userId));
        }
    }

    private static Comment find(Store st, int id) {
        for (Comment c : state(st).comments) {
            if (c.id == id) return c;
        }
        return null;
    }

    static Object praise(Request r) {
        Store st = r.store();
        synchronized (st) {
            User u = st.user(r.getInt("user_id", 0));
            if (u == null) return fail("请先登录");
            Comment c = find(st, r.getInt("comment_id", 0));
            if (c == null) return fail("评论不存在");
            if (r.getInt("is_praise", 1) == 1) {
                c.likedBy.add(u.userId);
            } else {
                c.likedBy.remove(u.userId);
            }
            return ok(c.toData(u.userId));
        }
    }

    /** Removes every comment the user left on any object (delete-user-comments). */
    public static void removeUserComments(Store st, int userId) {
        synchronized (st) {
            state(st).comments.removeIf(c -> c.userId == userId);
        }
    }

    static Object delete(Request r) {
        Store st = r.store();
        synchronized (st) {
            Comment c = find(st, r.getInt("comment_id", 0));
            if (c == null) return fail("评论不存在");
            if (c.userId != r.getInt("user_id", 0)) return fail("只能删除自己的评论");
            state(st).comments.remove(c);
            return ok("删除成功", null);
        }
    }
}
