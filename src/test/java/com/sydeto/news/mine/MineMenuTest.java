/*
 * Robolectric tests that open the 我的 tab and the screens its rows start, each run against the
 * StubServer's store. A test first seeds data: reads, collections or feedback in the store, or
 * downloads in FeSQLiteHelper. It then opens the tab through Mine and checks the rows,
 * placeholders, toasts and the intents that taps start. Data the server answers from is changed
 * only inside the store's lock. Tests that remove seeded articles or messages put them back in a
 * finally block, so later tests find them again.
 */
package com.sydeto.news.mine;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.bean.audio.PlaySingleton;
import com.sydeto.news.download.FeSQLiteHelper;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.module.mine.MineDetailActivity;
import com.sydeto.news.module.mine.RecommentFriend;
import com.sydeto.news.module.mine.SydetoMusicActivity;
import com.sydeto.news.module.mine.TotalRead.TotalReadActivity;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.MineEndpoints;
import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M6, M10–M13, M15: the lists and screens the tab's tiles and menu open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp", shadows = ShadowShareAction.class, instrumentedPackages = "com.umeng.socialize")
public class MineMenuTest {

    /**
     * Set again for every test from Host.backend() in setUp.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
    }

    /**
     * Pops the application's queue of started activities, so each call returns the next intent in
     * order, or null when the queue is empty.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void articlesIHaveReadListTheArticlesOpenedAndOneOpensItsDetail() {
        Store.User user = Mine.newUser(server);
        // Mine.read puts each id at the front, so the stored order is 102, 301, 105, 201, 105,
        // newest first.
        Mine.read(server, user.userId, 105, 201, 105, 301, 102);
        Mine.login(server, user);
        MainActivity main = Mine.tab();
        // Five reads count as 3 articles: the repeated 105 counts once and 301 is left out.
        assertEquals("3篇", Host.text(main, R.id.read_article_num));
        // The row is found by its id inside the list, not by its text.
        Mine.list(main).findViewById(R.id.rl_total_read).performClick();
        TotalReadActivity read = Host.next(main);
        RecyclerView list = read.findViewById(R.id.recycleview);
        Mine.rows(list, 3);
        // The latest read first, each article once; a cold-think subject (type 2) is no article.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_article_title)).getText().toString());
        }
        // Expected titles come from the store's own articles, so the test follows whatever titles
        // the seed holds.
        assertEquals(Arrays.asList(title(102), title(105), title(201)), titles);

        // Child 2 is article 201; its type and the count 4 sent as prse_count come from that
        // article's record on the server.
        list.getChildAt(2).performClick();
        Intent article = started();
        assertEquals(NewsCommentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(201, article.getIntExtra("news_id", 0));
        assertEquals(1, article.getIntExtra("news_type", 0));
        assertEquals(4, article.getIntExtra("prse_count", 0));
    }

    /**
     * Linear search of the store's "articles" array by news_id; throws instead of returning null,
     * so a wrong id fails the test at once.
     */
    private String title(int newsId) {
        for (com.google.gson.JsonElement e : server.store().array("articles")) {
            if (e.getAsJsonObject().get("news_id").getAsInt() == newsId) {
                return e.getAsJsonObject().get("title").getAsString();
            }
        }
        throw new AssertionError("no article " + newsId);
    }

    @Test
    public void myCollectionsListTheNewestFirstOpenOneAndShowThePlaceholderWhenEmpty() {
        Store.User user = Mine.newUser(server);
        Mine.login(server, user);
        MainActivity main = Mine.tab();
        // No collections yet, so the screen opens on its placeholder image.
        MineDetailActivity none = Mine.open(main, Mine.list(main), "我的收藏");
        Host.settle();
        assertEquals(View.VISIBLE, none.findViewById(R.id.img_none_data).getVisibility());

        // Each id goes to the front of the list, so 302 comes before 105.
        Mine.collect(server, user.userId, 105, 302);
        MineDetailActivity collections = Mine.open(main, Mine.list(main), "我的收藏");
        RecyclerView list = collections.findViewById(R.id.recycler_view);
        Mine.rows(list, 2);
        assertEquals(View.GONE, collections.findViewById(R.id.img_none_data).getVisibility());
        // Mine.collect keeps only ids, so the date each row shows is expected to be the current
        // day.
        String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
        assertEquals(Arrays.asList(title(302), today), Host.texts(list.getChildAt(0)));
        assertEquals(Arrays.asList(title(105), today), Host.texts(list.getChildAt(1)));

        list.getChildAt(0).performClick();
        Intent subject = started();
        assertEquals(NewsCommentActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals(302, subject.getIntExtra("news_id", 0));
        // Article 302 is opened with news_type 2, unlike the type 1 reads above.
        assertEquals(2, subject.getIntExtra("news_type", 0));

        // Both taken back elsewhere: pulling the list down empties it and shows the placeholder.
        Map<Integer, List<Integer>> collected = server.store().state("collections", HashMap::new);
        // locked takes a Supplier, so the lambda returns null just to satisfy it.
        Mine.locked(server, () -> {
            collected.get(user.userId).clear();
            return null;
        });
        ((SwipeRefreshLayout.OnRefreshListener) collections.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        Host.until(() -> collections.findViewById(R.id.img_none_data).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Runs the clock until Picasso has put its picture in the view. */
    private static void drawn(ImageView view) {
        // Each poll advances the main looper's clock by 250 ms so Picasso's queued work can
        // finish. The drawable is matched by its class's simple name.
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
    }

    /**
     * The shorter screen fits fewer than the 13 rows, so scrolling makes the list reuse the first
     * row's view.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aRowShownAgainForAnItemWithoutAPictureDropsThePreviousPicture() {
        // 我的收藏: the newest collection has a picture, the others have none.
        Store.User user = Mine.newUser(server);
        Mine.login(server, user);
        MainActivity main = Mine.tab();
        Map<JsonObject, JsonElement> pictures = new HashMap<>();
        // Removes img_url from every article except 105, keeping each removed value so the finally
        // block can add it back.
        Mine.locked(server, () -> {
            for (JsonElement e : server.store().array("articles")) {
                if (e.getAsJsonObject().get("news_id").getAsInt() != 105) {
                    pictures.put(e.getAsJsonObject(), e.getAsJsonObject().remove("img_url"));
                }
            }
            return null;
        });
        try {
            // 105 is added last and so lands first: the only row with a picture sits on top.
            Mine.collect(server, user.userId, 101, 102, 103, 104, 106, 107, 108, 109, 110, 201, 202, 203, 105);
            MineDetailActivity collections = Mine.open(main, Mine.list(main), "我的收藏");
            RecyclerView list = collections.findViewById(R.id.recycler_view);
            Mine.rows(list, 13);
            // Waits until the top row really shows a picture, so the check that follows is about a
            // view that held one.
            drawn(list.getChildAt(0).findViewById(R.id.img_icon));
            // recycled returns that same view once it is bound to a later row. The item there has
            // no picture, so its drawable must be cleared.
            assertNull(((ImageView) Mine.recycled(list).findViewById(R.id.img_icon)).getDrawable());
        } finally {
            Mine.locked(server, () -> {
                pictures.forEach((article, picture) -> article.add("img_url", picture));
                return null;
            });
        }

        // 早餐音频: the first download has a cover, the others the default one.
        FeSQLiteHelper downloads = FeSQLiteHelper.getInstance(RuntimeEnvironment.getApplication());
        // Cleared first so that the list holds only the 15 downloads added here.
        downloads.clearData();
        for (int i = 0; i < 15; i++) {
            // Only download 0 gets a cover URL. The others pass null for it and should fall back
            // to the default cover.
            downloads.addDownloadItem(20 + i, 20 + i, "早餐音频" + i, i == 0 ? server.fileUrl("cover.png") : null, "财经早餐", i + ".mp3", server.fileUrl("cover.png"));
        }
        SydetoMusicActivity saved = Mine.open(main, Mine.list(main), "早餐音频");
        RecyclerView rows = saved.findViewById(R.id.recycler_view);
        Mine.rows(rows, 15);
        drawn(rows.getChildAt(0).findViewById(R.id.cover));
        ImageView cover = Mine.recycled(rows).findViewById(R.id.cover);
        // ShadowDrawable records the resource a drawable was built from, which shows that the
        // reused view got the default R.mipmap.diskcover.
        assertEquals(R.mipmap.diskcover, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedbackKeepsItsTextWhenTheScreenIsMadeAgainAndALateAnswerFindsItGone() {
        Mine.login(server, Mine.newUser(server));
        MainActivity main = Mine.tab();
        Mine.row(Mine.list(main), "反馈建议").performClick();
        // Builds the screen from the intent the row started, through a controller, so the test can
        // recreate and destroy it itself.
        ActivityController<MineDetailActivity> screen = Robolectric.buildActivity(MineDetailActivity.class, started()).setup();
        ((EditText) screen.get().findViewById(R.id.ed_content_feedback)).setText("希望增加港股早餐");
        screen.recreate();
        assertEquals("希望增加港股早餐", ((EditText) screen.get().findViewById(R.id.ed_content_feedback)).getText().toString());

        // The server needs the store's lock to answer, so holding it here keeps the send request
        // waiting.
        synchronized (server.store()) {
            screen.get().findViewById(R.id.send_btn).performClick();
            // Left only once the stand-in holds the request, waiting for its store.
            Host.until(() -> Thread.getAllStackTraces().values().stream().anyMatch(frames ->
                    Arrays.stream(frames).anyMatch(f -> f.getMethodName().equals("sysMessage"))));
            // The screen is torn down while the request is still held back.
            screen.pause().stop().destroy();
        }
        // The answer comes back to a screen that is gone; what the callback throws would end the app.
        List<Map<String, Object>> stored = MineEndpoints.state(server.store()).feedback;
        // The list of crashes must stay empty: the late answer reaches the destroyed screen
        // without throwing.
        assertEquals(new ArrayList<>(), Host.crashesDuring(() -> {
            // Releasing the lock lets the request finish. The test then waits until the feedback
            // is stored and settles, so the callback runs.
            Host.until(() -> Mine.locked(server, () -> stored.stream().anyMatch(f -> "希望增加港股早餐".equals(f.get("content")))));
            Host.settle();
        }));
    }

    @Test
    public void inviteFriendsSharesThePictureToWeChatOrMoments() throws Exception {
        // No login: inviting friends does not ask for one.
        MainActivity main = Mine.tab();
        Mine.row(Mine.list(main), "邀请好友").performClick();
        RecommentFriend invite = Host.next(main);
        Host.settle();
        invite.findViewById(R.id.img_share_friend).performClick();
        // ShadowShareAction records the last share's platform and media, so each tap can be
        // checked without the sharing library doing anything.
        assertEquals(SHARE_MEDIA.WEIXIN, ShadowShareAction.platform);
        assertNotNull("the picture of the invitation", ShadowShareAction.bitmap(ShadowShareAction.media));
        invite.findViewById(R.id.img_circle).performClick();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShadowShareAction.platform);
    }

    @Test
    public void theSystemMessageShowsOrItsPlaceholderWhenThereIsNone() {
        MainActivity main = Mine.tab();
        MineDetailActivity message = Mine.open(main, Mine.list(main), "系统消息");
        // The server's first seeded message begins with this text.
        Host.until(() -> Host.text(message, R.id.tv_message).startsWith("欢迎使用财经早餐"));
        assertEquals(View.GONE, message.findViewById(R.id.img_nomessage).getVisibility());

        List<Map<String, Object>> messages = MineEndpoints.state(server.store()).messages;
        // Copies the seeded messages under the lock before clearing them, so they can be restored.
        List<Map<String, Object>> kept = Mine.locked(server, () -> new ArrayList<>(messages));
        Mine.locked(server, () -> {
            messages.clear();
            return null;
        });
        try {
            MineDetailActivity none = Mine.open(main, Mine.list(main), "系统消息");
            Host.until(() -> none.findViewById(R.id.img_nomessage).getVisibility() == View.VISIBLE);
            // With no message, the text view is left empty and the placeholder shows.
            assertEquals("", Host.text(none, R.id.tv_message));
        } finally {
            // addAll's boolean result serves as the Supplier's value.
            Mine.locked(server, () -> messages.addAll(kept));
        }
    }

    @Test
    public void feedbackRefusesBlankTextThenThanksAndIsStored() {
        Store.User user = Mine.newUser(server);
        Mine.login(server, user);
        MainActivity main = Mine.tab();
        MineDetailActivity feedback = Mine.open(main, Mine.list(main), "反馈建议");
        EditText content = feedback.findViewById(R.id.ed_content_feedback);
        // Only spaces counts as blank: a toast, and the screen stays open.
        content.setText("   ");
        feedback.findViewById(R.id.send_btn).performClick();
        assertEquals("您还没有要发表的内容", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());

        content.setText("希望增加美股早餐");
        ((EditText) feedback.findViewById(R.id.ed_connect)).setText("reader@example.com");
        feedback.findViewById(R.id.send_btn).performClick();
        // After a successful send the screen finishes itself.
        Host.until(feedback::isFinishing);
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> stored = MineEndpoints.state(server.store()).feedback;
        // The newest feedback is the last entry in the stored list.
        Map<String, Object> last = Mine.locked(server, () -> stored.get(stored.size() - 1));
        assertEquals("希望增加美股早餐", last.get("content"));
        assertEquals("reader@example.com", last.get("email"));
        assertEquals(user.userId, last.get("user_id"));
    }

    @Test
    public void savedAudioListsTheDownloadsAndPlaysOneOrAll() {
        FeSQLiteHelper downloads = FeSQLiteHelper.getInstance(RuntimeEnvironment.getApplication());
        downloads.clearData();
        // Only the first download has a cover path; the second passes null.
        downloads.addDownloadItem(11, 7, "早餐音频｜央行降准释放长期资金", "file:cover.png", "财经早餐", "7早餐音频.mp3", server.fileUrl("cover.png"));
        downloads.addDownloadItem(12, 8, "早餐音频｜两市成交破万亿", null, "财经早餐", "8早餐音频.mp3", server.fileUrl("cover.png"));
        MainActivity main = Mine.tab();
        SydetoMusicActivity saved = Mine.open(main, Mine.list(main), "早餐音频");
        assertEquals("已下载早餐音频", Host.text(saved, R.id.tv_title));
        RecyclerView list = saved.findViewById(R.id.recycler_view);
        Mine.rows(list, 2);
        // The number in brackets is the count of downloads listed.
        assertEquals("播放全部（2）", Host.text(saved, R.id.play_all));
        assertTrue(Host.texts(list.getChildAt(1)).contains("早餐音频｜两市成交破万亿"));

        // Tapping row 1 sends its position as click_position and audio_type 5 to the player.
        list.getChildAt(1).performClick();
        Intent one = started();
        assertEquals(SydetoAudioActivity.class.getName(), one.getComponent().getClassName());
        assertEquals(5, one.getIntExtra("audio_type", 0));
        assertEquals(1, one.getIntExtra("click_position", -1));
        // Builds the player from that intent to check that it starts on the tapped item.
        SydetoAudioActivity tapped = org.robolectric.Robolectric.buildActivity(SydetoAudioActivity.class, one).setup().get();
        Host.settle();
        assertEquals("早餐音频｜两市成交破万亿", Host.text(tapped, R.id.tv_audioName));

        // 播放全部 starts the list from its first row.
        saved.findViewById(R.id.play_all).performClick();
        // Read from the activity's own queue, since the play-all intent was started by that
        // screen.
        Intent all = shadowOf(saved).getNextStartedActivity();
        assertEquals(SydetoAudioActivity.class.getName(), all.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        List<AudioBean.AudioModel> queue = (List<AudioBean.AudioModel>) all.getSerializableExtra("currentList");
        assertEquals(2, queue.size());
        assertEquals("早餐音频｜央行降准释放长期资金", queue.get(0).getTitle());
        SydetoAudioActivity player = org.robolectric.Robolectric.buildActivity(SydetoAudioActivity.class, all).setup().get();
        Host.settle();
        assertEquals("早餐音频｜央行降准释放长期资金", Host.text(player, R.id.tv_audioName));
        // Playing all sets the shared player's index to the first item, 0.
        assertEquals(0, PlaySingleton.getInstance().getPlayIndex());
    }

    @Test
    public void savedMusicAsksForALoginFirst() {
        // Not logged in: the row opens LoginActivity with ONLY_LOGIN set instead of the music
        // screen.
        MainActivity main = Mine.tab();
        Mine.row(Mine.list(main), "早餐音乐").performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ONLY_LOGIN", false));

        // Once a user is stored as logged in, the same row opens the saved-music screen.
        Mine.login(server, Mine.newUser(server));
        SydetoMusicActivity music = Mine.open(main, Mine.list(main), "早餐音乐");
        assertEquals("已收藏早餐音乐", Host.text(music, R.id.tv_title));
    }
}
