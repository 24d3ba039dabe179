package com.sydeto.news.article;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Host;
import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.util.NotificationUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.ArticleEndpoints;
import backend.Store;
import backend.StubServer;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.robolectric.Shadows.shadowOf;

/** Opens the article screens as the app routes to them, and reads what they show. */
final class Screens {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private Screens() {
    }

    /** The article screen a push of this tag opens (1000 article, 1001 breakfast, 1003 cold-think). */
    static Activity push(int newsId, int tag) {
        return loaded(open(newsId, tag));
    }

    /** As {@link #push}, without waiting for the list. */
    static Activity open(int newsId, int tag) {
        NotificationUtils.gotoPushActivity(RuntimeEnvironment.getApplication(), String.valueOf(newsId), tag);
        return start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Starts the activity that {@code from} (or the app) started last; closed again by {@link #closeAll}. */
    @SuppressWarnings("unchecked")
    static <A extends Activity> A next(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        return (A) start(intent);
    }

    static Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            opened.add(controller);
            Activity activity = controller.setup().get();
            Host.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final List<Runnable> restore = new ArrayList<>();

    /** Starts a test from the seed: the stand-in's article state as seeded, no user logged in. */
    static StubServer begin() {
        StubServer server = Host.backend();
        Host.reset();
        ArticleEndpoints.seed(server.store());
        for (Store.User user : server.store().users()) {
            String nickname = user.nickname, profession = user.profession, company = user.company, phone = user.telPhone;
            restore.add(() -> {
                user.nickname = nickname;
                user.profession = profession;
                user.company = company;
                user.telPhone = phone;
            });
        }
        return server;
    }

    /** Closes what the test opened and gives the seed users back their profiles. */
    static void end() {
        closeAll();
        restore.forEach(Runnable::run);
        restore.clear();
    }

    /** Destroys what the test opened, so that no bus subscriber outlives it. */
    static void closeAll() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        opened.clear();
    }

    static Activity loaded(Activity screen) {
        Host.until(() -> list(screen) != null && list(screen).getAdapter() != null
                && list(screen).getAdapter().getItemCount() > 0);
        return layout(screen);
    }

    /** Lets the list lay out its rows. */
    static Activity layout(Activity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return screen;
    }

    static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.recycler_view);
    }

    static List<?> rows(Activity screen) {
        RecyclerView list = list(screen);
        return list == null || list.getAdapter() == null ? new ArrayList<>() : ((MultiTypeAdapter) list.getAdapter()).getItems();
    }

    /** The texts of the list's laid-out rows, row by row. */
    static List<String> rowTexts(Activity screen) {
        layout(screen);
        RecyclerView list = list(screen);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i)));
        }
        return out;
    }

    /** The laid-out row view showing this text. */
    static View row(Activity screen, String text) {
        layout(screen);
        RecyclerView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rowTexts(screen));
    }

    /** The visible texts under the view, trimmed, joined by " | ". */
    static String text(View view) {
        List<String> texts = new ArrayList<>();
        for (String text : Host.texts(view)) {
            texts.add(text.trim());
        }
        return String.join(" | ", texts);
    }

    /** Logs the seed user in as the app's phone login stores it (the login answer has no phone). */
    static void login(int userId) {
        AppUser user = Host.login(userId);
        backend.Store.User seed = Host.backend().store().user(userId);
        user.setHead_img_url(seed.headImgUrl);
        user.setSex(seed.sex);
        user.setGeneration(seed.generation);
        user.setCompany(seed.company);
        user.setProfession(seed.profession);
        SPUtils.storeUser("app_user", user);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for this toast, then forgets it so that the next wait needs a new one. */
    static void toast(String text) {
        Host.until(() -> text.equals(toast()));
        ShadowToast.reset();
    }

    /** Stand-in state kept under this key (see backend.ArticleEndpoints). */
    @SuppressWarnings("unchecked")
    static <T> T state(String key) {
        return (T) Host.backend().store().state(key, java.util.HashMap::new);
    }
}
