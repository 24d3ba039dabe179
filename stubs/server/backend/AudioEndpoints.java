// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import static backend.StubServer.fail;
import static backend.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * The 听读 tab: today's audio (paged by create_time), today's music with the user's favorite flag,
 * collecting music and the user's collected music. Seed sections (audio.json): audio_items,
 * music_items, audio_music_favorites.
 */
public final class AudioEndpoints {

    static final int PAGE_SIZE = 10;

    private AudioEndpoints() {}

    /** The seed lists with create_time fixed at start, and each user's collected m_ids, oldest first. */
    static final class State {
        final List<Map<String, Object>> audio = new ArrayList<>();
        final Map<String, Map<String, Object>> music = new LinkedHashMap<>();
        final Map<Integer, LinkedHashSet<String>> favorites = new HashMap<>();

        State(Store st) {
            long now = System.currentTimeMillis();
            for (JsonElement e : st.array("audio_items")) audio.add(item(e.getAsJsonObject(), now));
            audio.sort((a, b) -> Long.compare((Long) b.get("create_time"), (Long) a.get("create_time")));
            for (JsonElement e : st.array("music_items")) {
                Map<String, Object> m = item(e.getAsJsonObject(), now);
                music.put((String) m.get("m_id"), m);
            }
            for (JsonElement e : st.array("audio_music_favorites")) {
                JsonObject o = e.getAsJsonObject();
                favorites.computeIfAbsent(Store.intOf(o, "user_id", 0), k -> new LinkedHashSet<>()).add(Store.str(o, "m_id"));
            }
        }

        private static Map<String, Object> item(JsonObject o, long now) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("a_id", Store.intOf(o, "a_id", 0));
            m.put("m_id", Store.str(o, "m_id"));
            m.put("title", Store.str(o, "title"));
            m.put("audio_url", Store.str(o, "audio_url"));
            m.put("cover_img_url", Store.str(o, "cover_img_url"));
            m.put("author", Store.str(o, "author"));
            m.put("comment_count", Store.intOf(o, "comment_count", 0));
            m.put("create_time", now - Store.intOf(o, "minutes_ago", 0) * 60000L);
            return m;
        }

        Map<String, Object> musicFor(String mId, int userId) {
            Map<String, Object> m = new LinkedHashMap<>(music.get(mId));
            m.put("favorite", favorites.getOrDefault(userId, new LinkedHashSet<>()).contains(mId) ? 1 : 0);
            return m;
        }
    }

    public static void register(StubServer s) {
        s.post("fm-audio-list", AudioEndpoints::audioList);
        s.post("fm-music-list", AudioEndpoints::musicList);
        s.post("fm-collect-music", AudioEndpoints::collectMusic);
        s.post("fm-music-collection", AudioEndpoints::musicCollection);
    }

    static State state(Store st) {
        return st.state("audio", () -> new State(st));
    }

    /** last_time (0 = newest) → the next page of audio older than last_time, newest first. */
    static Object audioList(Request r) {
        long lastTime = r.getLong("last_time", 0);
        List<Map<String, Object>> page = new ArrayList<>();
        synchronized (r.store()) {
            for (Map<String, Object> a : state(r.store()).audio) {
                if (page.size() == PAGE_SIZE) break;
                if (lastTime == 0 || (Long) a.get("create_time") < lastTime) page.add(new LinkedHashMap<>(a));
            }
        }
        return ok(page);
    }

    /** user_id → every music item, with favorite 1 when this user collected it. */
    static Object musicList(Request r) {
        int userId = r.getInt("user_id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (r.store()) {
            State st = state(r.store());
            for (String mId : st.music.keySet()) list.add(st.musicFor(mId, userId));
        }
        return ok(list);
    }

    /** m_id, is_favorite (1 collect / 0 uncollect), user_id → the user's collection changed. */
    static Object collectMusic(Request r) {
        int userId = r.getInt("user_id", 0);
        String mId = r.get("m_id", "");
        int favorite = r.getInt("is_favorite", -1);
        Store store = r.store();
        synchronized (store) {
            State st = state(store);
            if (store.user(userId) == null) return fail("请先登录");
            if (!st.music.containsKey(mId)) return fail("该音乐不存在");
            if (favorite != 0 && favorite != 1) return fail("is_favorite missing");
            LinkedHashSet<String> mine = st.favorites.computeIfAbsent(userId, k -> new LinkedHashSet<>());
            mine.remove(mId);
            if (favorite == 1) mine.add(mId);
            return ok(favorite == 1 ? "收藏成功" : "已取消收藏", null);
        }
    }

    /** user_id → the music this user collected, last collected first. */
    static Object musicCollection(Request r) {
        int userId = r.getInt("user_id", 0);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (r.store()) {
            State st = state(r.store());
            for (String mId : st.favorites.getOrDefault(userId, new LinkedHashSet<>())) {
                if (st.music.containsKey(mId)) list.add(0, st.musicFor(mId, userId));
            }
        }
        return ok(list);
    }
}
