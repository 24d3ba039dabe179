/*
 * Drives LoginActivity under Robolectric against the StubServer from Host.backend, covering the
 * phone-number check, code login, the ONLY_LOGIN mode, closing the screen and WeChat login. Each
 * test types into views by id and clicks. It then waits with Host.until for a toast, a new code in
 * the server store or the activity finishing. Only then does it assert on AppUser, SPUtils, RxBus
 * posts or the next started activity. setUp runs before every test, so each test starts from
 * Host.reset.
 */
package com.sydeto.news;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone login, skipping login and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Eleven digits; the number the first test refuses is these digits without the last one.
     */
    private static final String PHONE = "13800138000";
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views can be found and
     * clicked straight away.
     */
    private LoginActivity open(Intent intent) {
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void type(LoginActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void requestCode(LoginActivity login) {
        type(login, R.id.ed_phone_num, PHONE);
        // This is the code on record before the click, possibly null. The wait below ends only
        // once the store holds a different non-null code and the send toast has shown. A code left
        // from an earlier request can't end it, and the null check keeps equals from being called
        // on null.
        String before = server.store().lastCode(PHONE);
        login.findViewById(R.id.btn_vertify_code).performClick();
        Host.until(() -> server.store().lastCode(PHONE) != null && !server.store().lastCode(PHONE).equals(before)
                && "发送成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void phoneLoginRefusesBadNumbersAndWrongCodesThenOpensMain() {
        LoginActivity login = open(new Intent());
        type(login, R.id.ed_phone_num, "1380013800");
        login.findViewById(R.id.btn_vertify_code).performClick();
        assertEquals("号码有误!", ShadowToast.getTextOfLatestToast());

        requestCode(login);
        assertTrue(Host.text(login, R.id.btn_vertify_code).endsWith("秒后重新获取"));
        // Chooses a code that can't match: if the real code is 000000 it types 111111, otherwise
        // it types 000000.
        type(login, R.id.ed_code, "000000".equals(server.store().lastCode(PHONE)) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        Host.until(() -> "手机或验证码错误!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!AppUser.getInstance().isLogin());

        // Same screen, now with the code the server issued, so the earlier failure must not block
        // a retry.
        type(login, R.id.ed_code, server.store().lastCode(PHONE));
        login.findViewById(R.id.btn_login).performClick();
        Host.until(login::isFinishing);
        // Login is expected to persist the user under app_user; user 1 is the account the store
        // holds for PHONE.
        AppUser stored = SPUtils.getObject("app_user");
        assertEquals(1, stored.getUser_id());
        assertEquals(server.store().user(1).nickname, stored.getNickname());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyLoginPostsTheLoginAndReturns() {
        List<Boolean> posted = new ArrayList<>();
        // Subscribes before the screen opens so the POST_LOGIN event can't be missed; posted
        // collects each value sent.
        RxBus.getInstance().<Boolean>register("POST_LOGIN").subscribe(posted::add);
        LoginActivity login = open(new Intent().putExtra("ONLY_LOGIN", true));
        requestCode(login);
        type(login, R.id.ed_code, server.store().lastCode(PHONE));
        login.findViewById(R.id.btn_login).performClick();
        Host.until(login::isFinishing);
        assertEquals(1, posted.size());
        // With ONLY_LOGIN the screen only finishes: exactly one POST_LOGIN post and no
        // MainActivity start.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void closingLoginSkipsItOnTheNextStart() {
        LoginActivity login = open(new Intent());
        login.findViewById(R.id.img_close).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // guide_shown skips the guide. The skip then leads to a for-result request, answered with
        // code 0, before MainActivity starts. This checks that the close above carried over to the
        // next start.
        SPUtils.put("guide_shown", true);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.until(() -> start.findViewById(R.id.tv_skip).getVisibility() == View.VISIBLE);
        start.findViewById(R.id.tv_skip).performClick();
        shadowOf(start).receiveResult(shadowOf(start).getNextStartedActivityForResult().intent, 0, null);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weChatLoginLogsTheStandInAccountIn() {
        LoginActivity login = open(new Intent());
        login.findViewById(R.id.tv_wx_login).performClick();
        Host.until(login::isFinishing);
        AppUser user = AppUser.getInstance();
        assertTrue(user.isLogin());
        // The account is looked up in the server store by the unionid and openid pair the WeChat
        // flow is expected to send.
        assertEquals(server.store().userByWx("stand-in-unionid", "stand-in-openid").userId, user.getUser_id());
        assertEquals("stand-in", user.getNickname());
    }
}
