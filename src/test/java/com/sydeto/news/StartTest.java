/*
 * Runs StartActivity as from the launcher under Robolectric. It covers the ad countdown, the
 * one-time guide and the permission screen, then the login or main screen chosen by stored flags.
 * It also covers tapping the ad and opening a push target. launch waits for the skip view, and
 * finishPermissions answers the PermissionActivity request that each path here reaches before its
 * next screen. Flags are set through SPUtils before launch: guide_shown skips the guide, and
 * jump_login sends the user past login.
 */
package com.sydeto.news;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.WebViewActivity;
import com.sydeto.news.module.news.PermissionActivity;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
    }

    /**
     * Waits for tv_skip to show, the point at which the ad and its countdown are up.
     */
    private StartActivity launch(Intent intent) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        Host.until(() -> start.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE);
        return start;
    }

    /**
     * Asserts the pending for-result start is PermissionActivity and answers RESULT_CANCELED; the
     * flow is expected to go on to the next screen even so.
     */
    private void finishPermissions(StartActivity start) {
        ShadowActivity.IntentForResult permission = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), permission.intent.getComponent().getClassName());
        shadowOf(start).receiveResult(permission.intent, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void firstRunShowsTheAdTheGuideOnceThenLogin() {
        StartActivity start = launch(new Intent());
        // The countdown starts at 3.
        assertEquals("跳过 3", Host.text(start, R.id.tv_skip));
        // Four seconds of looper time outlast the three-second countdown, so the first run reaches
        // the guide.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager guide = start.findViewById(R.id.vp_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Moves to the last guide page before tapping enter.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        start.findViewById(R.id.btn_enter).performClick();
        finishPermissions(start);
        // With no jump_login flag, the first run ends on LoginActivity and StartActivity finishes.
        assertEquals(LoginActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Second start: no guide, and a skipped login goes straight to the main screen.
        SPUtils.put("jump_login", true);
        StartActivity again = launch(new Intent());
        // Skipping the countdown on a later start shows no guide, since the first run is expected
        // to have recorded it.
        again.findViewById(R.id.tv_skip).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.vp_guide).getVisibility());
        finishPermissions(again);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappingTheAdOpensItsPageAndComingBackGoesOn() {
        SPUtils.put("guide_shown", true);
        StartActivity start = launch(new Intent());
        // Tapping the ad starts WebViewActivity for a result, with the server's ad.html url and
        // isAd set.
        start.findViewById(R.id.img_ad).performClick();
        ShadowActivity.IntentForResult ad = shadowOf(start).getNextStartedActivityForResult();
        assertEquals(WebViewActivity.class.getName(), ad.intent.getComponent().getClassName());
        assertEquals(server.fileUrl("ad.html"), ad.intent.getStringExtra("webUrl"));
        assertTrue(ad.intent.getBooleanExtra("isAd", false));
        // Four seconds pass while the ad is open. Nothing new may start and the screen must not
        // finish, showing the countdown is held.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse("the countdown stops while the ad page is open", start.isFinishing()
                || shadowOf(start).peekNextStartedActivityForResult() != null);
        // Coming back from the ad with result code 1 lets the flow go on to the permission screen.
        shadowOf(start).receiveResult(ad.intent, 1, null);
        finishPermissions(start);
    }

    @Test
    public void aPushTargetOpensOnceTheMainScreenIsUp() {
        AppUser user = AppUser.getInstance();
        // Marks the user logged in so the flow heads to the main screen, which is where the push
        // target opens.
        user.setLogin(true);
        SPUtils.put("guide_shown", true);
        // Push extras as the app reads them: tansfer_id as the string 7 and tansfer_tag 1000. The
        // main screen must turn these into news_id 7 and news_type 1 for NewsCommentActivity.
        StartActivity start = launch(new Intent().putExtra("tansfer_id", "7").putExtra("tansfer_tag", 1000));
        start.findViewById(R.id.tv_skip).performClick();
        finishPermissions(start);
        // Host.next gives the activity that start launched, which must be MainActivity before it
        // opens the target.
        Activity main = Host.next(start);
        assertTrue(main instanceof MainActivity);
        Intent target = shadowOf(main).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(7, target.getIntExtra("news_id", 0));
        assertEquals(1, target.getIntExtra("news_type", 0));
    }
}
