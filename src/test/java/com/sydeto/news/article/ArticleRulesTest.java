package com.sydeto.news.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.sydeto.news.Host;
import com.sydeto.news.R;
import com.sydeto.news.binder.news_detail.NewsDetailBinder;
import com.sydeto.news.binder.news_detail.NewsTopBinder;
import com.sydeto.news.binder.subject.FemoriningTopBinder;
import com.sydeto.news.binder.subject.SubjectItemBinder;
import com.sydeto.news.binder.subject.SubjectTitleListBinder;
import com.sydeto.news.binder.subject.SubjectTopBinder;
import com.sydeto.news.binder.subject.SydetoCommentBinder;
import com.sydeto.news.binder.subject.SydetoCommentItem;
import com.sydeto.news.binder.subject.SydetoItemBinder;
import com.sydeto.news.binder.subject.SydetoTitleListBinder;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.util.RetrofitFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.StubServer;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the article screens rest on: row binders, comments, collecting, and what goes wrong. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ArticleRulesTest {

    private StubServer server;

    @Before
    public void setUp() {
        server = Screens.begin();
    }

    @After
    public void tearDown() {
        Screens.end();
    }

    @Test
    public void eachRowGetsItsBinder() {
        assertEquals(Arrays.asList(NewsTopBinder.class, NewsDetailBinder.class, NewsDetailBinder.class),
                binders(Screens.push(101, 1000)));
        assertEquals(Arrays.asList(SubjectTopBinder.class, SubjectTitleListBinder.class, SubjectTitleListBinder.class,
                SubjectItemBinder.class, SubjectItemBinder.class), binders(Screens.push(302, 1003)));
        // 202: header, one row of three titles, sections (the bank section has a second item), comments.
        assertEquals(Arrays.asList(FemoriningTopBinder.class, SydetoTitleListBinder.class, SydetoItemBinder.class,
                SydetoItemBinder.class, SydetoItemBinder.class, SydetoItemBinder.class), binders(Screens.push(202, 1001)));
        assertEquals(Arrays.asList(SydetoItemBinder.class, SydetoCommentBinder.class, SydetoCommentItem.class),
                binders(Screens.push(201, 1001)).subList(8, 11));
    }

    @Test
    public void aCommentIsStoredAsSentAndShownDecodedOnItsArticleOnly() throws Exception {
        Screens.login(1);
        Activity breakfast = Screens.push(202, 1001);
        EditText box = breakfast.findViewById(R.id.ed_comment);
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.settle();
        assertTrue("the stand-in refuses a blank comment", comments(202).isEmpty());

        String text = "降息 50% & a+b=c 👍";
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.toast("评论成功");
        assertEquals(URLEncoder.encode(text, "UTF-8"), comments(202).get(0).get("content"));
        assertTrue(Screens.rowTexts(breakfast).get(6).startsWith("财经小王 | " + text + " | "));

        Screens.closeAll();
        List<String> rows = Screens.rowTexts(Screens.push(202, 1001));
        assertEquals("-趁早说·", rows.get(6));
        assertTrue(rows.get(7).startsWith("财经小王 | " + text + " | "));
        assertEquals(1, comments(202).size());
        assertEquals(1, comments(201).size());
    }

    @Test
    public void onlyMyOwnCommentsCanBeDeletedAndAFreshOneIsMine() {
        Screens.login(1);
        Activity article = Screens.push(101, 1000);
        Screens.row(article, "流动性宽松").performLongClick();
        Host.settle();
        assertEquals(3, Screens.rows(article).size());
        assertEquals(2, comments(101).size());

        EditText box = article.findViewById(R.id.ed_comment);
        box.setText("补充一句");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.until(() -> Screens.rows(article).size() == 4);
        Screens.row(article, "补充一句").performLongClick();
        Host.until(() -> Screens.rows(article).size() == 2);
        assertTrue(Screens.rowTexts(article).get(1).startsWith("读者小李 | 流动性宽松，利好债市。"));
        assertEquals(1, comments(101).size());
    }

    @Test
    public void collectingIsPerUserAndWorksOnEveryScreen() {
        Screens.login(1);
        Activity breakfast = Screens.push(203, 1001);
        breakfast.findViewById(R.id.img_collection).performClick();
        Screens.toast("收藏成功");
        assertEquals(R.mipmap.collectioned, ArticleJobsTest.icon(breakfast));
        Activity subject = Screens.push(302, 1003);
        subject.findViewById(R.id.img_collection).performClick();
        Screens.toast("收藏成功");
        assertEquals(Arrays.asList(302, 203, 202, 105), ArticleJobsTest.collections().get(1));
        subject.findViewById(R.id.img_collection).performClick();
        Screens.toast("取消收藏");
        assertEquals(R.mipmap.collection, ArticleJobsTest.icon(subject));
        assertEquals(Arrays.asList(203, 202, 105), ArticleJobsTest.collections().get(1));

        Screens.login(2);
        assertEquals(R.mipmap.collection, ArticleJobsTest.icon(Screens.push(203, 1001)));
    }

    @Test
    public void loggedOutTheCommentBoxCollectAndCustomiseOpenLogin() {
        Activity article = Screens.push(101, 1000);
        long now = SystemClock.uptimeMillis();
        article.findViewById(R.id.ed_comment).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertOpensLogin(article);
        article.findViewById(R.id.img_collection).performClick();
        assertOpensLogin(article);
        Activity breakfast = Screens.push(201, 1001);
        breakfast.findViewById(R.id.img_edit_sydeto).performClick();
        assertOpensLogin(breakfast);
        assertEquals(null, ArticleJobsTest.collections().get(0));
    }

    @Test
    public void anUnknownArticleShowsARemovedPage() {
        Screens.login(1);
        for (int tag : new int[]{1000, 1001, 1003}) {
            Activity screen = Screens.push(999, tag);
            assertTrue(Screens.rowTexts(screen).get(0).startsWith("该文章已下架 | "));
            screen.findViewById(R.id.img_collection).performClick();
            Host.settle();
            assertEquals(R.mipmap.collection, ArticleJobsTest.icon(screen));
        }
        assertEquals(Arrays.asList(202, 105), ArticleJobsTest.collections().get(1));
    }

    @Test
    public void offlineTheScreensSayNetworkError() {
        Screens.login(2);
        offline();
        for (int tag : new int[]{1000, 1001, 1003}) {
            Activity screen = Screens.open(302, tag);
            String error = screen.getString(R.string.network_error);
            Host.until(() -> error.equals(Screens.toast()));
        }
    }

    @Test
    public void customisingKeepsSomethingAndSharesByFormOrWithoutACancelledPicture() throws Exception {
        Screens.login(1);
        Activity edit = ArticleJobsTest.customise(202);
        for (String module : new String[]{"物价：", "银行：", "政策："}) {
            Screens.row(edit, module).findViewById(R.id.tv_edit).performClick();
        }
        edit.findViewById(R.id.catch_img).performClick();
        assertEquals("不可全部删除早餐内容！", Screens.toast());
        share(edit);
        assertEquals("不可全部删除早餐内容！", Screens.toast());
        assertEquals(null, Screens.<Map<Integer, List<?>>>state("user_news").get(1));

        Screens.row(edit, "政策：").findViewById(R.id.tv_edit).performClick();
        share(edit);
        Screens.toast("分享成功");
        ArticleJobsTest.pickAdPicture(edit, false);
        share(edit);
        Screens.toast("分享成功");
        List<?> saved = Screens.<Map<Integer, List<?>>>state("user_news").get(1);
        assertEquals(2, saved.size());
        for (Object entry : saved) {
            assertEquals(0, ((Map<?, ?>) entry).get("img_size"));
            assertEquals("[{column_id=2023, course_exist=0, column_values_ids=[20231]}]",
                    ((Map<?, ?>) entry).get("contents").toString());
        }
        assertNotEquals(((Map<?, ?>) saved.get(0)).get("url"), ((Map<?, ?>) saved.get(1)).get("url"));
    }

    // ---------------------------------------------------------------- helpers

    private static List<Class<?>> binders(Activity screen) {
        MultiTypeAdapter adapter = (MultiTypeAdapter) Screens.list(screen).getAdapter();
        List<Class<?>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(i)).getClass());
        }
        return out;
    }

    private static List<Map<String, Object>> comments(int newsId) {
        return Screens.<Map<Integer, List<Map<String, Object>>>>state("article_comments").getOrDefault(newsId, new ArrayList<>());
    }

    private static void assertOpensLogin(Activity screen) {
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ONLY_LOGIN", false));
    }

    /** Shares the link past the prompt for the missing phone. */
    private static void share(Activity edit) {
        edit.findViewById(R.id.rl_share_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
    }

    /** Points the app at a port nothing listens on; the next Host.backend() points it back. */
    private static void offline() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(RetrofitFactory.API_BASE_URL, "http://127.0.0.1:9/provider/api/v1/").commit();
    }
}
