/*
 * Robolectric tests of the article, breakfast and subject screens, each opened the way a push
 * notification routes to it through the Screens helpers and checked against the stub backend's
 * in-memory store. setUp reseeds that store, and tearDown destroys every activity the test opened
 * and restores the seed users' profiles, so tests share no screens, stored comments or
 * collections. Each test drives the real views (comment box, collect icon, share button), waits
 * with Host.settle or Host.until for the asynchronous replies, and then compares what the list
 * rows show with what the store kept under keys such as article_comments and user_news.
 */
package com.sydeto.news.article;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.makeramen.roundedimageview.RoundedDrawable;

import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.SydetoSubjectBean;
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
import com.sydeto.news.module.hotarticle.TradeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StubServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the article screens rest on: row binders, comments, collecting, and what goes wrong. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ArticleRulesTest {

    /**
     * Kept from setUp so the customising test can reach files in the store's seed directory.
     */
    private StubServer server;

    /**
     * Runs before each test: it resets the host, reseeds the article state, and snapshots each
     * seed user's nickname, profession, company and phone for tearDown to put back.
     */
    @Before
    public void setUp() {
        server = Screens.begin();
    }

    /**
     * Destroying the opened activities keeps subscribers from one test receiving events in the
     * next. Restoring the profiles undoes edits such as the profile test's profession and phone.
     */
    @After
    public void tearDown() {
        Screens.end();
    }

    /**
     * For every adapter position, reads the class of the binder the MultiType pool picked. Push
     * tag 1000 opens an article, 1001 a breakfast and 1003 a subject screen, so each list mixes a
     * top binder with its own row binders.
     */
    @Test
    public void eachRowGetsItsBinder() {
        // Article 101 has one top row, then one detail row per stored comment.
        assertEquals(Arrays.asList(NewsTopBinder.class, NewsDetailBinder.class, NewsDetailBinder.class),
                binders(Screens.push(101, 1000)));
        assertEquals(Arrays.asList(SubjectTopBinder.class, SubjectTitleListBinder.class, SubjectTitleListBinder.class,
                SubjectItemBinder.class, SubjectItemBinder.class), binders(Screens.push(302, 1003)));
        // 202: header, one row of three titles, sections (the bank section has a second item), comments.
        assertEquals(Arrays.asList(FemoriningTopBinder.class, SydetoTitleListBinder.class, SydetoItemBinder.class,
                SydetoItemBinder.class, SydetoItemBinder.class, SydetoItemBinder.class), binders(Screens.push(202, 1001)));
        // Positions 8 to 10 of breakfast 201 are its last section item, the comments header and
        // the first comment.
        assertEquals(Arrays.asList(SydetoItemBinder.class, SydetoCommentBinder.class, SydetoCommentItem.class),
                binders(Screens.push(201, 1001)).subList(8, 11));
    }

    @Test
    public void aCommentIsStoredAsSentAndShownDecodedOnItsArticleOnly() throws Exception {
        // Comments need a logged-in user, so user 1 is logged in the way the phone login stores
        // it.
        Screens.login(1);
        Activity breakfast = Screens.push(202, 1001);
        EditText box = breakfast.findViewById(R.id.ed_comment);
        // With only spaces, the stored list for 202 must stay empty after the send action, so
        // blank text never reaches the store.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Host.settle();
        assertTrue("the stand-in refuses a blank comment", comments(202).isEmpty());

        // Mixes CJK, an emoji and the characters %, &, + and = that URL encoding rewrites. For
        // example, the space becomes + and % becomes %25, so the store must hold the encoded form
        // while the row shows the text decoded.
        String text = "降息 50% & a+b=c 👍";
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        Screens.toast("评论成功");
        assertEquals(URLEncoder.encode(text, "UTF-8"), comments(202).get(0).get("content"));
        // Right after sending, row 6 is the fresh comment, shown as nickname | text | time.
        assertTrue(Screens.rowTexts(breakfast).get(6).startsWith("财经小王 | " + text + " | "));

        // Closing and reopening 202 reloads from the store rather than reusing the in-memory list.
        // The header now sits at row 6 and the comment at row 7.
        Screens.closeAll();
        List<String> rows = Screens.rowTexts(Screens.push(202, 1001));
        assertEquals("-趁早说·", rows.get(6));
        assertTrue(rows.get(7).startsWith("财经小王 | " + text + " | "));
        // One comment on 202 and still one on 201 shows that the comment went to its own article
        // only.
        assertEquals(1, comments(202).size());
        assertEquals(1, comments(201).size());
    }

    @Test
    public void onlyMyOwnCommentsCanBeDeletedAndAFreshOneIsMine() {
        Screens.login(1);
        Activity article = Screens.push(101, 1000);
        // A long press on another reader's comment must not delete it.
        Screens.row(article, "流动性宽松").performLongClick();
        Host.settle();
        // The header plus two comments on screen and two in the store: nothing was removed.
        assertEquals(3, Screens.rows(article).size());
        assertEquals(2, comments(101).size());

        EditText box = article.findViewById(R.id.ed_comment);
        box.setText("补充一句");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Polls until the sent comment appears as a fourth row, because the long press below needs
        // that row view to exist.
        Host.until(() -> Screens.rows(article).size() == 4);
        Screens.row(article, "补充一句").performLongClick();
        // After the user deletes their own comment, the list holds the header and one comment, and
        // the store one comment.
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
        // ArticleJobsTest.icon reads the resource behind the collect icon; collectioned is the
        // filled one.
        assertEquals(R.mipmap.collectioned, ArticleJobsTest.icon(breakfast));
        Activity subject = Screens.push(302, 1003);
        subject.findViewById(R.id.img_collection).performClick();
        Screens.toast("收藏成功");
        // User 1's list puts the newest first: 302 ahead of 203, then the seeded 202 and 105.
        assertEquals(Arrays.asList(302, 203, 202, 105), ArticleJobsTest.collections().get(1));
        // A second tap on a collected article removes it, restoring the empty icon and the list
        // without 302.
        subject.findViewById(R.id.img_collection).performClick();
        Screens.toast("取消收藏");
        assertEquals(R.mipmap.collection, ArticleJobsTest.icon(subject));
        assertEquals(Arrays.asList(203, 202, 105), ArticleJobsTest.collections().get(1));

        // After switching to user 2, 203 opens with the empty icon, so collections are kept per
        // user.
        Screens.login(2);
        assertEquals(R.mipmap.collection, ArticleJobsTest.icon(Screens.push(203, 1001)));
    }

    @Test
    public void loggedOutTheCommentBoxCollectAndCustomiseOpenLogin() {
        // No one is logged in, so each of these actions must start LoginActivity instead of
        // acting.
        Activity article = Screens.push(101, 1000);
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at (5, 5) on the comment box, with no up event, is enough to start
        // the login screen.
        article.findViewById(R.id.ed_comment).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertOpensLogin(article);
        article.findViewById(R.id.img_collection).performClick();
        assertOpensLogin(article);
        Activity breakfast = Screens.push(201, 1001);
        breakfast.findViewById(R.id.img_edit_sydeto).performClick();
        assertOpensLogin(breakfast);
        // Nothing was stored under user 0, so the logged-out tap did not collect.
        assertEquals(null, ArticleJobsTest.collections().get(0));
    }

    @Test
    public void anUnknownArticleShowsARemovedPage() {
        Screens.login(1);
        // Id 999 is unknown to the store, so each of the three screen kinds must show the
        // removed-article row first.
        for (int tag : new int[]{1000, 1001, 1003}) {
            Activity screen = Screens.push(999, tag);
            assertTrue(Screens.rowTexts(screen).get(0).startsWith("该文章已下架 | "));
            // Collecting a removed article must leave the icon empty.
            screen.findViewById(R.id.img_collection).performClick();
            Host.settle();
            assertEquals(R.mipmap.collection, ArticleJobsTest.icon(screen));
        }
        // After all three taps, user 1's collections are still just the seeded 202 and 105.
        assertEquals(Arrays.asList(202, 105), ArticleJobsTest.collections().get(1));
    }

    @Test
    public void offlineTheScreensSayNetworkErrorAndShareOrCollectNothing() {
        Screens.login(2);
        // From here on requests fail, so every screen must show the network_error string as a
        // toast.
        Host.offline();
        String error = RuntimeEnvironment.getApplication().getString(R.string.network_error);
        for (int tag : new int[]{1000, 1001, 1003}) {
            // Uses open, not push, because push waits for a non-empty list, which never comes
            // offline.
            Activity screen = Screens.open(302, tag);
            Host.until(() -> error.equals(Screens.toast()));
            // Share and collect on a screen with no data must do nothing and not throw. The reset
            // makes the next wait need a fresh toast.
            screen.findViewById(R.id.img_share).performClick();
            screen.findViewById(R.id.img_collection).performClick();
            ShadowToast.reset();
        }
        // The main screen and a trade list must also report the error.
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.until(() -> error.equals(Screens.toast()));
        ShadowToast.reset();
        Activity trade = Screens.start(new Intent(RuntimeEnvironment.getApplication(), TradeActivity.class)
                .putExtra("trade_id", 1).putExtra("trade_name", "宏观经济"));
        Host.until(() -> error.equals(Screens.toast()));
        // Once back on the stub backend, a pull to refresh on the same trade screen loads its five
        // rows.
        Host.backend();
        ((TradeActivity) trade).onRefresh();
        Host.until(() -> Screens.list(trade).getAdapter().getItemCount() == 5);
    }

    @Test
    public void aCommentStoredWithAPlainPercentOrNoTextShowsAsItIs() {
        for (int newsId : new int[]{101, 201}) {
            // add(0, …) puts these ahead of the stored comments, so they become the first comment
            // rows on each screen.
            comments(newsId).add(0, plainComment("涨了 5% 以上"));
            // With null content, the row shows only nickname and time, with no text part.
            comments(newsId).add(0, plainComment(null));
        }
        List<String> rows = Screens.rowTexts(Screens.push(101, 1000));
        // On article 101 the time reads as two two-digit numbers, a dot and 刚刚, because
        // create_time is now.
        assertTrue(rows.get(1), rows.get(1).matches("读者小赵 \\| \\d\\d-\\d\\d·刚刚"));
        // "5%" followed by a space is not valid percent-encoding, so decoding must fall back to
        // the stored text rather than fail.
        assertTrue(rows.get(2), rows.get(2).startsWith("读者小赵 | 涨了 5% 以上 | "));
        rows = Screens.rowTexts(Screens.push(201, 1001));
        // Breakfast 201 places the two inserted comments at rows 10 and 11, and its time shows
        // only 刚刚.
        assertEquals(Arrays.asList("读者小赵 | 刚刚", "读者小赵 | 涨了 5% 以上 | 刚刚"), rows.subList(10, 12));
    }

    @Test
    public void aCommentRowBoundAgainWithoutAnAvatarShowsThePlaceholder() {
        for (int tag : new int[]{1000, 1001}) {
            Activity screen = Screens.push(tag == 1000 ? 101 : 201, tag);
            // The first comment row of article 101 or breakfast 201, depending on the tag.
            View row = Screens.row(screen, "读者小李");
            // Waits for the avatar to be a loaded picture, not the placeholder, so the final check
            // proves that rebinding replaced it.
            Host.until(() -> avatar(row) != 0 && avatar(row) != R.mipmap.user_place);
            RecyclerView.ViewHolder holder = Screens.list(screen).getChildViewHolder(row);
            // The bean behind the row: a NewsDetailBean on an article screen, a SydetoSubjectBean
            // on a breakfast screen.
            Object comment = Screens.rows(screen).get(holder.getAdapterPosition());
            if (comment instanceof NewsDetailBean) {
                ((NewsDetailBean) comment).getData().getNewsDetailComment().setAvatar(null);
            } else {
                ((SydetoSubjectBean) comment).setAvatar(null);
            }
            ((MultiTypeAdapter) Screens.list(screen).getAdapter()).onBindViewHolder(holder, holder.getAdapterPosition());
            // Rebinding the same holder with no avatar must reset the image to user_place instead
            // of keeping the previous picture.
            assertEquals(R.mipmap.user_place, avatar(row));
        }
    }

    @Test
    public void collectingThenLeavingBeforeTheReplyIsQuiet() {
        Screens.login(1);
        // One screen of each kind: article 104, breakfast 203 and subject 302.
        int[][] screens = {{104, 1000}, {203, 1001}, {302, 1003}};
        for (int[] screen : screens) {
            Activity shown = Screens.push(screen[0], screen[1]);
            // Made the io scheduler, this TestScheduler holds the collect request until
            // triggerActions, which runs it only after closeAll has destroyed the screen.
            TestScheduler network = new TestScheduler();
            // crashesDuring collects errors thrown while the block runs; an empty list means the
            // late reply touched no destroyed view.
            assertEquals(new ArrayList<>(), Host.crashesDuring(() -> {
                RxJavaPlugins.setIoSchedulerHandler(io -> network);
                shown.findViewById(R.id.img_collection).performClick();
                Screens.closeAll();
                network.triggerActions();
                Host.settle();
            }));
        }
    }

    @Test
    public void aFeedPageKeepsItsFieldsThroughAParcel() {
        // data is a list of lists of articles; the checks read fields from its first article.
        MultiNewsArticleDataBean page = new Gson().fromJson("{\"success\":true,\"message\":\"ok\","
                + "\"data\":[[{\"id\":101,\"title\":\"央行开展逆回购操作\",\"labels\":[\"流动性\"]}]]}", MultiNewsArticleDataBean.class);
        Bundle extras = new Bundle();
        // Written through a Bundle into a Parcel and read back, which exercises the bean's parcel
        // writing and reading together.
        extras.putParcelable("page", page);
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The bean's class loader lets the Bundle find the Parcelable class when unparcelling.
        Bundle back = parcel.readBundle(MultiNewsArticleDataBean.class.getClassLoader());
        parcel.recycle();
        MultiNewsArticleDataBean copy = back.getParcelable("page");
        assertTrue(copy.isSuccess());
        assertEquals("ok", copy.getMessage());
        assertEquals("央行开展逆回购操作", copy.getData().get(0).get(0).getTitle());
        assertEquals(Arrays.asList("流动性"), copy.getData().get(0).get(0).getLabels());
    }

    @Test
    public void aProfileSavedWhileTheCustomisedBreakfastFailedToLoadChangesNothing() {
        Screens.login(2);
        Activity breakfast = Screens.push(203, 1001);
        // Going offline after 203 has loaded makes the customised breakfast fail to load on the
        // edit screen.
        Host.offline();
        breakfast.findViewById(R.id.img_edit_sydeto).performClick();
        // The edit screen opens first; the dialog's positive button then leads on to the profile
        // screen.
        Activity edit = Screens.next(breakfast);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity profile = Screens.next(edit);
        // The app goes back online before submitting, so the profile save gets a reply.
        Host.backend();
        ((EditText) profile.findViewById(R.id.ed_profession)).setText("基金经理");
        ((EditText) profile.findViewById(R.id.ed_phone)).setText("13700137000");
        // Saving must finish the profile screen without an error from the failed breakfast state.
        assertEquals(new ArrayList<>(), Host.crashesDuring(() -> {
            profile.findViewById(R.id.submit_btn).performClick();
            Host.until(profile::isFinishing);
        }));
    }

    @Test
    public void customisingKeepsSomethingAndSharesByFormOrWithoutACancelledPicture() throws Exception {
        Screens.login(1);
        Activity edit = ArticleJobsTest.customise(202);
        // Removes all three modules of breakfast 202.
        for (String module : new String[]{"物价：", "银行：", "政策："}) {
            Screens.row(edit, module).findViewById(R.id.tv_edit).performClick();
        }
        // While every module is removed, both catch_img and sharing refuse, and nothing is saved
        // for user 1.
        edit.findViewById(R.id.catch_img).performClick();
        assertEquals("不可全部删除早餐内容！", Screens.toast());
        share(edit);
        assertEquals("不可全部删除早餐内容！", Screens.toast());
        assertEquals(null, Screens.<Map<Integer, List<?>>>state("user_news").get(1));

        // Restoring one module is enough for sharing to succeed.
        Screens.row(edit, "政策：").findViewById(R.id.tv_edit).performClick();
        share(edit);
        Screens.toast("分享成功");
        // A crop left from an earlier session stays unsent when this one is cancelled.
        File stale = new File(Environment.getExternalStorageDirectory(), "crop_photo.jpg");
        // Copies a seed chart into crop_photo.jpg before the cancelled pick, so the share below
        // would carry it if the cancel were not honoured.
        Files.copy(server.store().seedDir().resolve("files/article-chart.png"), stale.toPath());
        // false cancels the picture pick.
        ArticleJobsTest.pickAdPicture(edit, false);
        share(edit);
        Screens.toast("分享成功");
        List<?> saved = Screens.<Map<Integer, List<?>>>state("user_news").get(1);
        // Two shares are saved, each with img_size 0 and only column 2023 with its value 20231.
        assertEquals(2, saved.size());
        for (Object entry : saved) {
            assertEquals(0, ((Map<?, ?>) entry).get("img_size"));
            assertEquals("[{column_id=2023, course_exist=0, column_values_ids=[20231]}]",
                    ((Map<?, ?>) entry).get("contents").toString());
        }
        // Each share gets its own URL.
        assertNotEquals(((Map<?, ?>) saved.get(0)).get("url"), ((Map<?, ?>) saved.get(1)).get("url"));
    }

    // ---------------------------------------------------------------- helpers

    private static List<Class<?>> binders(Activity screen) {
        // Each view type is mapped back through the adapter's type pool to the binder class that
        // handles it.
        MultiTypeAdapter adapter = (MultiTypeAdapter) Screens.list(screen).getAdapter();
        List<Class<?>> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(i)).getClass());
        }
        return out;
    }

    private static List<Map<String, Object>> comments(int newsId) {
        // An article with no stored comments yields a new empty list.
        return Screens.<Map<Integer, List<Map<String, Object>>>>state("article_comments").getOrDefault(newsId, new ArrayList<>());
    }

    /** A comment stored as another client sent it: its text not URL-encoded, and no avatar. */
    private static Map<String, Object> plainComment(String content) {
        Map<String, Object> comment = new HashMap<>();
        comment.put("comment_id", 90);
        comment.put("user_id", 3);
        comment.put("nickname", "读者小赵");
        comment.put("content", content);
        // Set to now, so the row's time text shows 刚刚.
        comment.put("create_time", System.currentTimeMillis());
        return comment;
    }


    /** The resource the row's avatar was made from (-1 for a loaded picture, 0 for none yet). */
    private static int avatar(View row) {
        RoundedDrawable avatar = (RoundedDrawable) ((ImageView) row.findViewById(R.id.img_round)).getDrawable();
        // Robolectric's shadow bitmap records the resource id a bitmap was created from. The
        // drawable is read as the RoundedDrawable the avatar view holds.
        return avatar == null ? 0 : shadowOf(avatar.getSourceBitmap()).getCreatedFromResId();
    }

    private static void assertOpensLogin(Activity screen) {
        // The intent this screen started last must target LoginActivity with ONLY_LOGIN set to
        // true.
        Intent login = shadowOf(screen).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("ONLY_LOGIN", false));
    }

    /** Shares the link past the prompt for the missing phone. */
    private static void share(Activity edit) {
        // The prompt's negative button goes on without adding a phone, and settle lets the share
        // request finish.
        edit.findViewById(R.id.rl_share_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.settle();
    }
}
