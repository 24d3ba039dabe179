/*
 * Robolectric tests that drive the Mine tab of MainActivity against an in-process StubServer.
 * setUp keeps the shared server and resets host state. A test may then seed the server's Store
 * with a user, reading minutes or shared breakfasts, log in through the Mine helpers, open the tab
 * and check the texts it shows and the Intents its clicks start. Each click's Intent is taken with
 * getNextStartedActivity right after that click, because the call removes Intents from the started
 * queue in order. Work that finishes later, such as server replies and RxBus reloads, is awaited
 * by Host.until polling a condition.
 */
package com.sydeto.news.mine;

import android.Manifest;
import android.animation.AnimationHandler;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedDrawable;
import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.WebViewActivity;
import com.sydeto.news.module.mine.RegisterActivity;
import com.sydeto.news.module.mine.UserInforActivity;
import com.sydeto.news.module.mine.Today_use_time.ToadyReadTime;
import com.sydeto.news.module.mine.userRecoder.UserRecoderActivity;
import com.sydeto.news.module.setting.SettingActivity;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.widget.ItemGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import backend.MineEndpoints;
import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1, M2, M3, M7, M14: the 我的 tab itself, its header, its menu and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MineTabTest {

    /**
     * The menu labels in on-screen order. Tests compare them with the tail of Host.texts, so the
     * header texts above the menu may change while this order and count must stay exact.
     */
    static final List<String> MENU = Arrays.asList("早餐音乐", "早餐音频", "邀请好友", "我的收藏", "系统消息", "反馈建议", "设置");

    private StubServer server;

    @Before
    public void setUp() {
        // Kept in a field so each test can seed this server's store and log users in against it.
        server = Host.backend();
        Host.reset();
    }

    /** One breakfast the user shared, viewed three times by 读者小李 and shared once by 王女士. */
    static MineEndpoints.Shared share(StubServer server, int userId, String title) {
        // Builds one shared record with two reader entries, a view and a share, appends it to the
        // store's mine state and returns it.
        MineEndpoints.Shared news = new MineEndpoints.Shared();
        long now = System.currentTimeMillis();
        news.userId = userId;
        // Ids are derived from the user id so records stay distinct per user: user 7 gets record
        // 5007 and readers 6070 and 6071.
        news.id = 5000 + userId;
        news.objectId = 201;
        news.title = title;
        // The record is dated one hour before now.
        news.createTime = now - 3600000;
        String[][] readers = {{"读者小李", "view"}, {"王女士", "share"}};
        for (int i = 0; i < readers.length; i++) {
            MineEndpoints.Reader reader = new MineEndpoints.Reader();
            reader.id = 6000 + userId * 10 + i;
            reader.name = readers[i][0];
            reader.type = readers[i][1];
            // Only the first reader, the view, carries a count of 3; the share entry carries 0.
            reader.viewCount = i == 0 ? 3 : 0;
            // The view is dated 1,200,000 ms (20 minutes) ago and the share 600,000 ms (10
            // minutes) ago, so the share is the newest entry; the banner test below expects the
            // share line.
            reader.createTime = now - 600000 * (2 - i);
            news.readers.add(reader);
        }
        // The append happens while holding the store's monitor, so it is made under the same lock
        // as other synchronized access to the store.
        synchronized (server.store()) {
            MineEndpoints.state(server.store()).shared.add(news);
        }
        return news;
    }

    @Test
    public void loggedOutTheTabAsksForLoginAndListsTheMenu() {
        MainActivity main = Mine.tab();
        List<String> texts = Host.texts(Mine.list(main));
        // Logged out, the first text in the list is the login prompt, and no day-count figure is
        // rendered at all.
        assertEquals("请登录", texts.get(0));
        assertEquals(MENU, texts.subList(texts.size() - MENU.size(), texts.size()));
        assertFalse(texts.contains("0天"));

        // Every figure tile asks for a login first.
        for (int tile : new int[]{R.id.rl_flect, R.id.rl_today_read_time, R.id.rl_dayofweek, R.id.rl_total_read, R.id.img_user}) {
            // Each figure tile and the avatar must start LoginActivity with ONLY_LOGIN set to
            // true. Each click's Intent is checked before the next click.
            Mine.list(main).findViewById(tile).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("ONLY_LOGIN", false));
        }
    }

    @Test
    public void loggedInTheTabShowsTheUserTheFiguresAndTheReadersBanner() throws Exception {
        Store.User stored = Mine.newUser(server);
        Store store = server.store();
        LocalDate today = LocalDate.now();
        // Minutes fall on three distinct days (today 12, yesterday 30, five days ago 8), so the
        // day tile reads 3 days and today's tile reads 12 minutes.
        store.addMinutes(stored.userId, today.toString(), 12);
        store.addMinutes(stored.userId, today.minusDays(1).toString(), 30);
        store.addMinutes(stored.userId, today.minusDays(5).toString(), 8);
        share(server, stored.userId, "我的财经早餐：A股三大指数集体收涨");
        Mine.login(server, stored);

        MainActivity main = Mine.tab();
        RecyclerView list = Mine.list(main);
        assertEquals("测试读者", Host.text(main, R.id.tv_user));
        assertEquals("研究员", Host.text(main, R.id.tv_profession));
        assertEquals("3天", Host.text(main, R.id.read_day));
        assertEquals("12分钟", Host.text(main, R.id.today_read_min));
        // No articles are recorded for this user, so the article tile shows zero.
        assertEquals("0篇", Host.text(main, R.id.read_article_num));
        assertEquals("8", Host.text(main, R.id.influence));
        // The banner date is today's month and day, zero-padded: 3 May gives "05/03". The expected
        // line joins the reader's name, the action, that date and the title.
        String day = String.format("%02d/%02d", today.getMonthValue(), today.getDayOfMonth());
        String line = "·王女士查看了" + day + "我的财经早餐：A股三大指数集体收涨";
        TextSwitcher banner = list.findViewById(R.id.scrollbanner);
        assertEquals(line, ((TextView) banner.getCurrentView()).getText().toString());
        List<String> texts = Host.texts(list);
        assertEquals(MENU, texts.subList(texts.size() - MENU.size(), texts.size()));

        // The minutes tile hands its figure to the chart screen; the banner opens who read my breakfasts.
        list.findViewById(R.id.rl_today_read_time).performClick();
        // The minutes tile passes today's figure to the chart screen as the string extra use_time,
        // here "12".
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(ToadyReadTime.class.getName(), chart.getComponent().getClassName());
        assertEquals("12", chart.getStringExtra("use_time"));
        // The banner row is found by its full text, and clicking it opens the list of who read the
        // user's breakfasts.
        Mine.row(list, line).performClick();
        assertEquals(UserRecoderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Each reload binds the banner again, and its icon keeps one turning, not one more each
        // time (frames run only as the clock moves, so the turning ones stay to be counted).
        ShadowChoreographer.setPaused(true);
        // Each pass adds one minute and posts the reload event, then advances the paused clock 50
        // ms at a time until the tile shows the new total: 13, then 14.
        for (int minutes = 13; minutes <= 14; minutes++) {
            store.addMinutes(stored.userId, today.toString(), 1);
            // The modifyuserinfor event on RxBus makes the tab reload the user's figures and bind
            // the banner again.
            RxBus.getInstance().post("modifyuserinfor", true);
            String shown = minutes + "分钟";
            Host.until(() -> {
                // Advancing the main looper's clock lets the posted work and the server reply run
                // between checks.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                return Host.text(main, R.id.today_read_min).equals(shown);
            });
        }
        View point = list.findViewById(R.id.img_point);
        // The animation handler's private callback list is read by reflection. Exactly one
        // ObjectAnimator may target the banner icon after two rebinds; a rebind that adds an
        // animator without ending the old one would make this count 3.
        Field running = AnimationHandler.class.getDeclaredField("mAnimationCallbacks");
        running.setAccessible(true);
        assertEquals(1, ((List<?>) running.get(AnimationHandler.getInstance())).stream()
                .filter(a -> a instanceof ObjectAnimator && ((ObjectAnimator) a).getTarget() == point).count());
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        MainActivity main = Mine.tab();
        main.findViewById(R.id.agreement).performClick();
        Intent agreement = shadowOf(main).getNextStartedActivity();
        // Both footer links open WebViewActivity, with the page address passed in the webUrl
        // extra.
        assertEquals(WebViewActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("https://webapp.newsapp.example/app_web/user_agreement.html", agreement.getStringExtra("webUrl"));
        main.findViewById(R.id.privacy).performClick();
        assertEquals("https://webapp.newsapp.example/app_web/user_privacy_agreement.html",
                shadowOf(main).getNextStartedActivity().getStringExtra("webUrl"));
    }

    @Test
    public void theInfluenceTileOpensTheUsersScorePage() {
        Store.User stored = Mine.newUser(server);
        Mine.login(server, stored);
        MainActivity main = Mine.tab();
        // A user with no shared records gets no banner view at all, so the lookup returns null.
        assertNull("no readers, no banner", Mine.list(main).findViewById(R.id.scrollbanner));
        // Both the whole tile and its number open the score page, whose address ends in the user's
        // id.
        for (int target : new int[]{R.id.rl_flect, R.id.influence}) {
            Mine.list(main).findViewById(target).performClick();
            Intent score = shadowOf(main).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), score.getComponent().getClassName());
            assertEquals("http://webapp.newsapp.example/news/myscore/" + stored.userId, score.getStringExtra("webUrl"));
        }
    }

    @Test
    public void logOutFromSettingsReturnsTheTabToLogin() {
        Store.User stored = Mine.newUser(server);
        Mine.login(server, stored);
        MainActivity main = Mine.tab();
        assertEquals("测试读者", Host.text(main, R.id.tv_user));

        // Settings is reached by clicking the menu row with that label. Mine.open returns the
        // activity the click started.
        SettingActivity settings = Mine.open(main, Mine.list(main), "设置");
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        Mine.rows(rows, 1);
        assertEquals(Arrays.asList("注销"), Host.texts(rows));
        // The logout row opens a confirmation screen, and the first checks show nothing changes
        // until its button is pressed.
        RegisterActivity confirm = Mine.open(settings, rows, "注销");
        assertFalse("nothing happens before the confirmation", confirm.isFinishing());
        assertTrue(AppUser.getInstance().isLogin());
        // The saved token must map to this user on the server, so the test can later prove the
        // server dropped it.
        String token = (String) SPUtils.get("user_token", "");
        assertEquals(stored.userId, server.store().token(token).userId);

        // Confirming must remove the server token, clear the login flag and the stored user,
        // return the tab to the login prompt and show the logged-out toast.
        confirm.findViewById(R.id.btn_logout).performClick();
        Host.until(confirm::isFinishing);
        assertNull(server.store().token(token));
        assertFalse(AppUser.getInstance().isLogin());
        assertNull(SPUtils.getObject("app_user"));
        Host.until(() -> Host.texts(Mine.list(main)).contains("请登录"));
        assertFalse(Host.texts(Mine.list(main)).contains("测试读者"));
        assertEquals("已退出登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editingTheProfileCropsTheAvatarSavesAndTheTabShowsIt() throws Exception {
        Store.User stored = Mine.newUser(server);
        Mine.login(server, stored);
        MainActivity main = Mine.tab();
        Mine.list(main).findViewById(R.id.img_user).performClick();
        // Host.next takes the activity the avatar click started, here the profile editor.
        UserInforActivity profile = Host.next(main);
        assertEquals("测试读者", ((ItemGroup) profile.findViewById(R.id.item_nick_name)).getText());

        // Pick a picture in the gallery, then the crop app writes its 480 x 480 square.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Mounted external storage together with the read permission granted above lets the icon
        // click go straight to the gallery pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        profile.findViewById(R.id.rl_user_icon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The seed avatar is copied to external storage and returned as the picked file's Uri,
        // which makes the profile screen start the crop request next.
        byte[] png = Files.readAllBytes(StubServer.defaultSeedDir().resolve("files/avatar.png"));
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        Files.write(picked.toPath(), png);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop is asked for a 480-pixel-wide output.
        assertEquals(480, crop.intent.getIntExtra("outputX", 0));
        // The test writes the crop result itself at this path in external storage; the preview
        // asserted below is 480 pixels wide, so the profile screen has loaded this file.
        File cropped = new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg");
        ImageIO.write(new BufferedImage(480, 480, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, null);
        RoundedDrawable preview = (RoundedDrawable) ((ImageView) profile.findViewById(R.id.img_user_icon)).getDrawable();
        assertEquals(480, preview.getSourceBitmap().getWidth());

        ((EditText) profile.findViewById(R.id.item_nick_name).findViewById(R.id.item_group_edit)).setText("价值投资者");
        ((EditText) profile.findViewById(R.id.item_job).findViewById(R.id.item_group_edit)).setText("基金经理");
        ((EditText) profile.findViewById(R.id.item_comp).findViewById(R.id.item_group_edit)).setText("示例资管");
        // The two clicks pick the female option and the 70s generation before the form is
        // submitted.
        profile.findViewById(R.id.tv_feman).performClick();
        profile.findViewById(R.id.tv_70).performClick();
        profile.findViewById(R.id.submit_btn).performClick();
        Host.until(profile::isFinishing);

        Store.User saved = server.store().user(stored.userId);
        // The saved user is read under Mine.locked. The expected list shows the female pick stored
        // as sex 0 and the 70s pick as 70.
        assertEquals(Arrays.asList("价值投资者", "基金经理", "示例资管", 0, 70), Mine.locked(server,
                () -> Arrays.<Object>asList(saved.nickname, saved.profession, saved.company, saved.sex, saved.generation)));
        String avatar = AppUser.getInstance().getHead_img_url();
        // The new avatar address must start with the server's file address for this user's upload,
        // and the served bytes must match the cropped file's length.
        assertTrue(avatar, avatar.startsWith(server.fileUrl("upload-avatar-" + stored.userId)));
        try (java.io.InputStream served = new java.net.URL(avatar).openStream()) {
            assertEquals(cropped.length(), served.readAllBytes().length);
        }
        // The tab picks up the new nickname once the saved profile reaches it, so the test waits
        // for it.
        Host.until(() -> Host.text(main, R.id.tv_user).equals("价值投资者"));
        assertEquals("基金经理", Host.text(main, R.id.tv_profession));
        assertEquals(70, AppUser.getInstance().getGeneration());
    }

    @Test
    public void aStoredAgeWithoutItsChoiceIsSubmittedAsThe80s() {
        Store.User stored = Mine.newUser(server);
        AppUser user = Mine.login(server, stored);
        // 85 is not one of the generation choices. Saving it locally and submitting without
        // picking anything must store 80 on the server.
        user.setGeneration(85);
        SPUtils.storeUser("app_user", user);
        MainActivity main = Mine.tab();
        Mine.list(main).findViewById(R.id.img_user).performClick();
        UserInforActivity profile = Host.next(main);
        profile.findViewById(R.id.submit_btn).performClick();
        Host.until(profile::isFinishing);
        assertEquals(80, (int) Mine.locked(server, () -> server.store().user(stored.userId).generation));
    }

    @Test
    public void everyMenuRowHasItsOwnIconAndTheDividersSplitTheGroups() {
        MainActivity main = Mine.tab();
        RecyclerView list = Mine.list(main);
        // Icon resources are listed in the same order as MENU, so index i pairs each label with
        // its icon.
        int[] icons = {R.mipmap.mine_sydeto_music, R.mipmap.mine_sydeto_audio, R.mipmap.mine_sydeto_invate,
                R.mipmap.mine_sydeto_collect, R.mipmap.mine_sydeto_sysmes, R.mipmap.mine_sydeto_back, R.mipmap.mine_sydeto_set};
        for (int i = 0; i < MENU.size(); i++) {
            View row = Mine.row(list, MENU.get(i));
            ImageView icon = row.findViewById(R.id.iv_item_icon);
            assertEquals(MENU.get(i), icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            // Only the rows for 早餐音频 and 系统消息 show a divider, splitting the menu into three
            // groups; the other five rows hide it as GONE.
            boolean divider = MENU.get(i).equals("早餐音频") || MENU.get(i).equals("系统消息");
            assertEquals(MENU.get(i), divider ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_line).getVisibility());
        }
    }
}
