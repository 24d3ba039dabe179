package com.sydeto.news.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.WebViewActivity;
import com.sydeto.news.module.mine.RegisterActivity;
import com.sydeto.news.module.mine.Today_use_time.ToadyReadTime;
import com.sydeto.news.module.mine.userRecoder.UserRecoderActivity;
import com.sydeto.news.module.setting.SettingActivity;
import com.sydeto.news.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import backend.MineEndpoints;
import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M1, M2, M3, M14: the 我的 tab itself, its header, its menu and log out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class MineTabTest {

    static final List<String> MENU = Arrays.asList("早餐音乐", "早餐音频", "邀请好友", "我的收藏", "系统消息", "反馈建议", "设置");

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
    }

    /** One breakfast the user shared, viewed three times by 读者小李 and shared once by 王女士. */
    static MineEndpoints.Shared share(StubServer server, int userId, String title) {
        MineEndpoints.Shared news = new MineEndpoints.Shared();
        long now = System.currentTimeMillis();
        news.userId = userId;
        news.id = 5000 + userId;
        news.objectId = 201;
        news.title = title;
        news.createTime = now - 3600000;
        String[][] readers = {{"读者小李", "view"}, {"王女士", "share"}};
        for (int i = 0; i < readers.length; i++) {
            MineEndpoints.Reader reader = new MineEndpoints.Reader();
            reader.id = 6000 + userId * 10 + i;
            reader.name = readers[i][0];
            reader.type = readers[i][1];
            reader.viewCount = i == 0 ? 3 : 0;
            reader.createTime = now - 600000 * (2 - i);
            news.readers.add(reader);
        }
        synchronized (server.store()) {
            MineEndpoints.state(server.store()).shared.add(news);
        }
        return news;
    }

    @Test
    public void loggedOutTheTabAsksForLoginAndListsTheMenu() {
        MainActivity main = Mine.tab();
        List<String> texts = Host.texts(Mine.list(main));
        assertEquals("请登录", texts.get(0));
        assertEquals(MENU, texts.subList(texts.size() - MENU.size(), texts.size()));
        assertFalse(texts.contains("0天"));

        // Every figure tile asks for a login first.
        for (int tile : new int[]{R.id.rl_flect, R.id.rl_today_read_time, R.id.rl_dayofweek, R.id.rl_total_read, R.id.img_user}) {
            Mine.list(main).findViewById(tile).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("ONLY_LOGIN", false));
        }
    }

    @Test
    public void loggedInTheTabShowsTheUserTheFiguresAndTheReadersBanner() {
        Store.User stored = Mine.newUser(server);
        Store store = server.store();
        LocalDate today = LocalDate.now();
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
        assertEquals("0篇", Host.text(main, R.id.read_article_num));
        assertEquals("8", Host.text(main, R.id.influence));
        String day = String.format("%02d/%02d", today.getMonthValue(), today.getDayOfMonth());
        String line = "·王女士查看了" + day + "我的财经早餐：A股三大指数集体收涨";
        TextSwitcher banner = list.findViewById(R.id.scrollbanner);
        assertEquals(line, ((TextView) banner.getCurrentView()).getText().toString());
        List<String> texts = Host.texts(list);
        assertEquals(MENU, texts.subList(texts.size() - MENU.size(), texts.size()));

        // The minutes tile hands its figure to the chart screen; the banner opens who read my breakfasts.
        list.findViewById(R.id.rl_today_read_time).performClick();
        Intent chart = shadowOf(main).getNextStartedActivity();
        assertEquals(ToadyReadTime.class.getName(), chart.getComponent().getClassName());
        assertEquals("12", chart.getStringExtra("use_time"));
        Mine.row(list, line).performClick();
        assertEquals(UserRecoderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementAndPrivacyOpenTheirPages() {
        MainActivity main = Mine.tab();
        main.findViewById(R.id.agreement).performClick();
        Intent agreement = shadowOf(main).getNextStartedActivity();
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

        SettingActivity settings = Mine.open(main, Mine.list(main), "设置");
        RecyclerView rows = settings.findViewById(R.id.recycler_view);
        Mine.rows(rows, 1);
        assertEquals(Arrays.asList("注销"), Host.texts(rows));
        RegisterActivity confirm = Mine.open(settings, rows, "注销");
        assertFalse("nothing happens before the confirmation", confirm.isFinishing());
        assertTrue(AppUser.getInstance().isLogin());

        confirm.findViewById(R.id.btn_logout).performClick();
        Host.until(confirm::isFinishing);
        assertFalse(AppUser.getInstance().isLogin());
        assertNull(SPUtils.getObject("app_user"));
        Host.until(() -> Host.texts(Mine.list(main)).contains("请登录"));
        assertFalse(Host.texts(Mine.list(main)).contains("测试读者"));
        assertEquals("已退出登录", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyMenuRowHasItsOwnIconAndTheDividersSplitTheGroups() {
        MainActivity main = Mine.tab();
        RecyclerView list = Mine.list(main);
        int[] icons = {R.mipmap.mine_sydeto_music, R.mipmap.mine_sydeto_audio, R.mipmap.mine_sydeto_invate,
                R.mipmap.mine_sydeto_collect, R.mipmap.mine_sydeto_sysmes, R.mipmap.mine_sydeto_back, R.mipmap.mine_sydeto_set};
        for (int i = 0; i < MENU.size(); i++) {
            View row = Mine.row(list, MENU.get(i));
            ImageView icon = row.findViewById(R.id.iv_item_icon);
            assertEquals(MENU.get(i), icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            boolean divider = MENU.get(i).equals("早餐音频") || MENU.get(i).equals("系统消息");
            assertEquals(MENU.get(i), divider ? View.VISIBLE : View.GONE, row.findViewById(R.id.item_line).getVisibility());
        }
    }
}
