package com.sydeto.news;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sydeto.news.util.RetrofitFactory;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the tests and the run: one stand-in backend per JVM, the app pointed at it,
 * the main looper driven until the app's network answers arrive, and the screens it starts.
 */
public final class Host {

    private static StubServer server;

    private Host() {
    }

    /** Starts the stand-in once and points the app's API setting at it. */
    public static synchronized StubServer backend() {
        if (server == null) {
            server = StubServer.start(0);
        }
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitFactory.API_BASE_URL, server.baseUrl()).commit();
        return server;
    }

    /**
     * Forgets what an earlier test left in the app's static state, which outlives each test's
     * Application: the stored user and the preferences behind SPUtils (which keeps the first
     * test's context), ToastWidget's toast and context, the tab pages, the downloads' database
     * helper, the animation clock's last time and FileProvider's cached storage roots.
     */
    public static void reset() {
        com.sydeto.news.util.SPUtils.clear();
        com.sydeto.news.bean.AppUser.setInstance(null);
        setStatic(com.sydeto.news.widget.helper.ToastWidget.class, "toast", null);
        setStatic(com.sydeto.news.widget.helper.ToastWidget.class, "mContext", RuntimeEnvironment.getApplication());
        setStatic(com.sydeto.news.module.news.NewsTabLayout.class, "instance", null);
        setStatic(com.sydeto.news.module.listener.ListenerFragment.class, "instance", null);
        setStatic(com.sydeto.news.module.mine.MineFragment.class, "instance", null);
        setStatic(com.sydeto.news.download.FeSQLiteHelper.class, "helper", null);
        // The animation clock keeps the last time it told, while each test's clock starts again:
        // a list's smooth scroll would stand still until the new clock passed the old time.
        android.view.animation.AnimationUtils.currentAnimationTimeMillis();
        try {
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sets a static field of the app or a library, as the host does between tests. */
    public static void setStatic(Class<?> type, String field, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Points the app at a port nothing listens on, as if the network were down; backend() points it back. */
    public static void offline() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitFactory.API_BASE_URL, "http://127.0.0.1:9/provider/api/v1/").commit();
    }

    /** What the app's Rx chains hand to RxJava's error handler while the steps run: on a device, a crash. */
    public static List<Throwable> crashesDuring(Runnable steps) {
        List<Throwable> crashes = new ArrayList<>();
        io.reactivex.plugins.RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            steps.run();
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
        return crashes;
    }

    /** Logs the stand-in's user in as the app stores a login. */
    public static com.sydeto.news.bean.AppUser login(int userId) {
        com.sydeto.news.bean.AppUser user = new com.sydeto.news.bean.AppUser();
        user.setUser_id(userId);
        user.setNickname(server.store().user(userId).nickname);
        user.setLogin(true);
        com.sydeto.news.util.SPUtils.storeUser("app_user", user);
        com.sydeto.news.bean.AppUser.setInstance(user);
        return user;
    }

    /** The main screen as the app opens it after the start. */
    public static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the condition holds (network answers come from other threads). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network calls finish and the main looper run their results. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Starts the activity that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            throw new AssertionError("no activity was started");
        }
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            ActivityController<A> controller = Robolectric.buildActivity(type, intent);
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String screen(Activity activity) {
        return String.join(" | ", texts(activity.getWindow().getDecorView()));
    }
}
