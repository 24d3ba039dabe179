/*
 * Exercises MainActivity under Robolectric against the StubServer from Host.backend. It covers
 * bottom-tab switching, the refresh re-tap, the talk button driven by scroll_up posts, POST_LOGIN
 * on a relaunch intent, double back to exit, the version-check dialog and reporting of minutes
 * used. Tests listen on RxBus channels by name and call Host.settle after actions before checking
 * views. They read the server store to see what the app sent. The update test changes the store's
 * app version and restores it in a finally block, so later tests meet the default version again.
 */
package com.sydeto.news;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sydeto.news.module.listener.ListenerFragment;
import com.sydeto.news.module.mine.MineFragment;
import com.sydeto.news.module.talk.TalkActivity;
import com.sydeto.news.util.RxBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen, the update check and the use time. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
    }

    @Test
    public void bottomBarTalkButtonRelaunchAndDoubleBack() {
        // setup() runs create, start and resume; the controller is kept so newIntent can be
        // delivered later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Host.settle();
        main.findViewById(R.id.tab_listen).performClick();
        Host.settle();
        assertTrue(ListenerFragment.getInstance().isVisible());
        main.findViewById(R.id.tab_mine).performClick();
        Host.settle();
        assertTrue(MineFragment.getInstance().isVisible());

        List<Object> refresh = new ArrayList<>();
        RxBus.getInstance().register("refresh").subscribe(refresh::add);
        // From the mine tab a news tap only switches; a second tap on the tab already shown posts
        // refresh exactly once.
        main.findViewById(R.id.tab_news).performClick();
        assertTrue("the first tap only switches", refresh.isEmpty());
        main.findViewById(R.id.tab_news).performClick();
        assertEquals(1, refresh.size());

        View talk = main.findViewById(R.id.btn_talk);
        // false hides the talk button and true shows it again; settle lets the change apply before
        // visibility is read.
        RxBus.getInstance().post("scroll_up", false);
        Host.settle();
        assertEquals(View.GONE, talk.getVisibility());
        RxBus.getInstance().post("scroll_up", true);
        Host.settle();
        assertEquals(View.VISIBLE, talk.getVisibility());
        talk.performClick();
        assertEquals(TalkActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        List<Object> login = new ArrayList<>();
        RxBus.getInstance().register("POST_LOGIN").subscribe(login::add);
        // newIntent delivers the intent to the running activity, which is expected to post
        // POST_LOGIN once.
        controller.newIntent(new Intent(main, MainActivity.class));
        assertEquals(1, login.size());

        // The first back press leaves the activity running; only a second one finishes it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNewerVersionAsksForTheUpdateAndAForcedOneCannotBeDismissed() {
        ActivityController<MainActivity> current = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        assertNull("the app's own version asks nothing", ShadowDialog.getLatestDialog());
        // Ends the first screen before the version changes, so the dialog found below comes from
        // the fresh MainActivity that Host.main opens.
        current.pause().stop().destroy();
        String url = server.fileUrl("upgrade.html");
        // Code 209 with the forced flag true. The text becomes the dialog message, and url is the
        // page the positive button must open with ACTION_VIEW.
        server.store().setAppVersion("209", "2.0.9", true, "修复了已知问题", url);
        try {
            MainActivity main = Host.main();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("修复了已知问题", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // A forced update is not cancelable and has no negative button, so the dialog stays up
            // after the positive button opens the url.
            assertFalse(shadowOf(dialog).isCancelable());
            assertEquals(View.GONE, ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent open = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, open.getAction());
            assertEquals(url, open.getDataString());
            assertTrue("a forced update stays", dialog.isShowing());
        } finally {
            // Runs even when an assertion fails, restoring 208, 2.0.8, not forced, so the next
            // check asks nothing.
            server.store().setAppVersion("208", "2.0.8", false, "当前已是最新版本", url);
        }
    }

    @Test
    public void goingToTheBackgroundRecordsTheMinutesUsed() {
        // User 2's minutes are read before and after, so any use already recorded today doesn't
        // affect the check.
        Host.login(2);
        int before = server.store().minutesToday(2);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        // Moves the main looper clock forward three minutes. Pause and stop should then report
        // them, and the wait ends only at exactly before + 3.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        controller.pause().stop();
        Host.until(() -> server.store().minutesToday(2) == before + 3);
    }
}
