/*
 * Robolectric tests of rules the app's start depends on. Each test runs against the shared
 * StubServer after Host.reset has cleared the app's static state. The tests check that channel
 * seeding is ordered and not duplicated, and that PermissionActivity asks only for what is missing
 * and finishes in each case tried. They check that the common request fields carry a user token
 * fetched once, that RxBus still delivers when a subscriber leaves during delivery, that clearing
 * push sends the stored token, and that StartActivity falls back to the guide without a backend.
 */
package com.sydeto.news;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.NewsChannelBean;
import com.sydeto.news.database.dao.NewsChannelDao;
import com.sydeto.news.module.news.PermissionActivity;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.util.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.CoreEndpoints;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the start rests on: channels, permissions, the common request fields, push tokens, the bus. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    private StubServer server;

    @Before
    public void setUp() {
        // backend() starts the server only once per JVM but rewrites the API base URL preference
        // on every call, so each test starts out pointed at it.
        server = Host.backend();
        Host.reset();
    }

    @Test
    public void theNewsChannelsAreSeededOnceInTheirOrder() {
        NewsChannelDao dao = new NewsChannelDao();
        dao.addInitData();
        // The second call must add nothing: the expected list has each of the three names once.
        dao.addInitData();
        List<String> names = new ArrayList<>();
        for (NewsChannelBean channel : dao.query(1)) {
            names.add(channel.getChannelName());
        }
        assertEquals(Arrays.asList("快讯", "早餐", "热文"), names);
    }

    @Test
    public void thePermissionScreenAsksOnlyWhatIsMissingAndAlwaysFinishes() {
        // Without a "permissions" extra there is nothing to ask, and the screen finishes at once.
        assertTrue(Robolectric.buildActivity(PermissionActivity.class).setup().get().isFinishing());
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        Intent ask = new Intent().putExtra("permissions", storage);
        PermissionActivity asking = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        // While WRITE_EXTERNAL_STORAGE is not granted, the screen stays open and requests exactly
        // that permission.
        assertFalse(asking.isFinishing());
        assertEquals(storage[0], shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // -1 is PackageManager.PERMISSION_DENIED; the screen also finishes after a denial.
        asking.onRequestPermissionsResult(1, storage, new int[]{-1});
        assertTrue(asking.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Once the permission is held, the same intent finishes at once without a request.
        assertTrue(Robolectric.buildActivity(PermissionActivity.class, ask).setup().get().isFinishing());
    }

    @Test
    public void everyRequestCarriesTheCommonFieldsWithTheUserTokenFetchedOnce() {
        String first = (String) ParameterUtil.paramentMap().get("user_token");
        HashMap<String, Object> params = ParameterUtil.paramentMap();
        String token = (String) params.get("user_token");
        // Two calls to paramentMap yield the same token, so the token is fetched once and then
        // reused.
        assertEquals(first, token);
        // The server recorded that token against the device id that Token.id derives.
        assertEquals(Token.id(RuntimeEnvironment.getApplication()), server.store().token(token).machineCode);
        assertEquals("2.0.8", params.get("app_versionname"));
        assertEquals("208", params.get("app_versioncode"));
        assertEquals("official", params.get("app_channel"));
        // No common field may carry a null value.
        assertFalse(params.containsValue(null));
    }

    @Test
    public void aSubscriberLeavingTheBusInItsHandlerLeavesTheOthersTheEvent() {
        RxBus bus = RxBus.getInstance();
        List<Object> got = new ArrayList<>();
        Observable<Object> leaving = bus.register("test");
        leaving.subscribe(event -> {
            // The first subscriber unregisters itself while handling the event. The one registered
            // after it must still get the same event, so got ends as [1, 1].
            bus.unregister("test", leaving);
            got.add(event);
        });
        Observable<Object> staying = bus.register("test");
        staying.subscribe(got::add);
        bus.post("test", 1);
        // Removes the remaining subscriber so later tests start with no "test" listeners.
        bus.unregister("test", staying);
        assertEquals(Arrays.asList(1, 1), got);
    }

    @Test
    public void clearingPushReadsTheStoredStringToken() {
        // The push token is stored as a String under "jpush_token", and clear_push must read it
        // back in that form.
        SPUtils.put("jpush_token", "push-1");
        Token.clear_push();
        // Lets the push request reach the server before its record is read.
        Host.settle();
        // The server keeps the push fields it received by user id; push_type is expected as the
        // string "1".
        Map<String, String> sent = CoreEndpoints.pushIds(server.store()).get(AppUser.getInstance().getUser_id());
        assertEquals("push-1", sent.get("push_id"));
        assertEquals("1", sent.get("push_type"));
    }

    @Test
    public void withoutTheBackendTheStartGoesOnWithoutAnAd() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitFactory.API_BASE_URL, "http://127.0.0.1:1/provider/api/v1/").commit();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Waits up to 10 s for the guide to show. The skip button then stays hidden and the guide
        // still gets its adapter, showing the start went on without an ad.
        Host.until(() -> start.findViewById(R.id.vp_guide).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, start.findViewById(R.id.tv_skip).getVisibility());
        assertNotNull(((androidx.viewpager.widget.ViewPager) start.findViewById(R.id.vp_guide)).getAdapter());
    }
}
