package com.sydeto.news.mine;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.mine.MineFragment;
import com.sydeto.news.util.SPUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import backend.Store;
import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The 我的 tests' part: a fresh stand-in user, the tab, and finding and tapping rows by their text. */
final class Mine {

    private static int nextPhone = 0;

    private Mine() {
    }

    /** A new user of the stand-in, with a profile, so one test's records don't reach another's. */
    static Store.User newUser(StubServer server) {
        Store.User user = server.store().createUser(String.format("1370000%04d", nextPhone++), "测试读者", "file:avatar.png", 1);
        synchronized (server.store()) {
            user.profession = "研究员";
            user.company = "示例基金";
            user.generation = 90;
        }
        return user;
    }

    /** Logs the user in as the phone login stores it (with the avatar URL the server sends). */
    static AppUser login(StubServer server, Store.User stored) {
        AppUser user = Host.login(stored.userId);
        user.setHead_img_url(stored.headImgUrl == null ? null : server.fileUrl(stored.headImgUrl.substring("file:".length())));
        user.setProfession(stored.profession);
        user.setCompany(stored.company);
        user.setSex(stored.sex);
        user.setGeneration(stored.generation);
        SPUtils.storeUser("app_user", user);
        AppUser.setInstance(user);
        return user;
    }

    /** The main screen on its 我的 tab, once the tab's rows are there. */
    static MainActivity tab() {
        MainActivity main = Host.main();
        main.findViewById(R.id.tab_mine).performClick();
        Host.until(() -> list(main).getAdapter().getItemCount() >= 8);
        Host.settle();
        return main;
    }

    /** The 我的 tab's list. */
    static RecyclerView list(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("the 我的 tab is not open");
    }

    /** The list's row (a direct child) that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Host.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Taps the row that shows the text and starts the screen it opened. */
    static <A extends Activity> A open(Activity from, RecyclerView list, String text) {
        View row = row(list, text);
        if (row == null) {
            throw new AssertionError("no row " + text + " in " + Host.texts(list));
        }
        row.performClick();
        Host.settle();
        return Host.next(from);
    }

    /** Runs the main looper until the list shows at least the number of rows. */
    static void rows(RecyclerView list, int count) {
        Host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        Host.settle();
    }

    /** Scrolls the list to its end as a fling does, lets it come to rest, then lets the next page arrive. */
    static void toEnd(RecyclerView list) {
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 200 && list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
    }

    /** Scrolls the list on until the view of its first row shows a later row, and returns it. */
    static View recycled(RecyclerView list) {
        View first = list.getChildAt(0);
        int step = first.getHeight() / 2;
        for (int i = 0; i < 100; i++) {
            list.scrollBy(0, step);
            shadowOf(Looper.getMainLooper()).idle();
            if (first.getParent() == list && list.getChildAdapterPosition(first) > 0) {
                return first;
            }
        }
        throw new AssertionError("the first row's view was not used again");
    }

    /** The user's reads in the shared state as the article screens keep them, the latest first. */
    static void read(StubServer server, int userId, int... newsIds) {
        Map<Integer, List<Map<String, Object>>> reads = server.store().state("reads", HashMap::new);
        synchronized (server.store()) {
            List<Map<String, Object>> entries = reads.computeIfAbsent(userId, k -> new ArrayList<>());
            long time = System.currentTimeMillis() - newsIds.length * 1000L;
            for (int newsId : newsIds) {
                Map<String, Object> e = new LinkedHashMap<>();
                e.put("news_id", newsId);
                e.put("time", time += 1000);
                entries.add(0, e);
            }
        }
    }

    /** The user's collections in the shared state, as the article screens keep them. */
    static void collect(StubServer server, int userId, int... newsIds) {
        Map<Integer, List<Integer>> collections = server.store().state("collections", HashMap::new);
        synchronized (server.store()) {
            List<Integer> ids = collections.computeIfAbsent(userId, k -> new ArrayList<>());
            for (int newsId : newsIds) {
                ids.add(0, newsId);
            }
        }
    }

    static <T> T locked(StubServer server, Supplier<T> read) {
        synchronized (server.store()) {
            return read.get();
        }
    }
}
