/*
 * Robolectric tests, with native graphics, for the 快讯 list on the main screen and the screens it
 * opens: expanding text, paging by day, voting, the photo browser, the shared detail, comments and
 * links in the text. Each test first calls openFlash, which opens the tab and keeps both the main
 * activity and the list inside the FlashView page in fields for the helpers in Tab and Host to
 * read. Some tests swap a stub endpoint with server.post and restore every endpoint with
 * NewsEndpoints.register in a finally block, so later tests see the standard data even if the
 * swapped run throws. Host.login switches voting and commenting from sending the user to
 * LoginActivity to acting directly.
 */
package com.sydeto.news.lists;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.WebViewActivity;
import com.sydeto.news.module.flash.FlashCommentActivity;
import com.sydeto.news.module.flash.FlashDetailActivity;
import com.sydeto.news.module.flash.FlashView;
import com.sydeto.news.module.news.comment.PhotoBrowserActivity;
import com.sydeto.news.talk.TalkUi;
import com.sydeto.news.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.NewsEndpoints;
import backend.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** N3-N8: the 快讯 list, votes, images, the detail shared as a picture, comments and links. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashTest {

    /**
     * Stub backend for this test; its post method can replace an endpoint's answer.
     */
    private StubServer server;
    /**
     * Set by openFlash; null until a test calls it.
     */
    private MainActivity main;
    /**
     * The 快讯 RecyclerView found by openFlash; rows are read from it through Tab.
     */
    private RecyclerView flash;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
        Tab.forgetBus();
    }

    /**
     * Taps the 快讯 entry and settles so the first page has loaded before the list is looked up.
     */
    private void openFlash() {
        main = Host.main();
        main.findViewById(R.id.rl_flash).performClick();
        Host.settle();
        flash = Tab.list(Tab.page(FlashView.class));
    }

    @Test
    public void flashListShowsDaysEventsExpandsLongTextPagesToTheEndAndRefreshesOnTabTap() {
        openFlash();
        String today = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy年MM月dd日");
        // Row 0 is a header carrying today's date; events start at row 1.
        assertEquals(today + "财经快讯陪伴您每一天", Tab.text(Tab.row(flash, 0)));
        View first = Tab.row(flash, 1);
        assertEquals("09:30 【美联储宣布维持联邦基金利率目标区间不变】", Tab.text(first, R.id.tv_flash_tilte));
        assertTrue(Tab.text(first, R.id.tv_flash_content).startsWith("美联储在结束为期两天"));
        // The first event has an image, so its picture marker is shown.
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_park).getVisibility());
        assertEquals("利好75%", Tab.text(first, R.id.tv_good));
        assertEquals("利空25%", Tab.text(first, R.id.tv_bad));
        assertEquals("3", Tab.text(first, R.id.tv_comment_flash_num));
        // The expand control is hidden for short text and shown for the longer text in row 2.
        assertEquals(View.GONE, first.findViewById(R.id.ly_expand).getVisibility());

        View longer = Tab.row(flash, 2);
        TextView body = longer.findViewById(R.id.tv_flash_content);
        assertEquals(View.VISIBLE, longer.findViewById(R.id.ly_expand).getVisibility());
        longer.findViewById(R.id.ly_expand).performClick();
        assertEquals("收起", Tab.text(longer, R.id.tv_expand));
        // Expanding lifts the line limit above 4, and folding puts it back to exactly 4.
        assertTrue(body.getMaxLines() > 4);
        longer.findViewById(R.id.ly_expand).performClick();
        assertEquals("展开", Tab.text(longer, R.id.tv_expand));
        assertEquals(4, body.getMaxLines());

        // Older days page in one day at a time, each under its own header, down to the end marker.
        assertEquals(7, Tab.count(flash));
        Tab.scrollToEnd(flash);
        assertEquals(DateUtil.getDateToString(System.currentTimeMillis() - 86400000L, "yyyy年MM月dd日") + "财经快讯陪伴您每一天",
                Tab.text(Tab.row(flash, 6)));
        Tab.scrollToEnd(flash);
        Tab.scrollToEnd(flash);
        assertEquals(16, Tab.count(flash));
        assertEquals("没有更多了", Tab.text(Tab.row(flash, 15)));

        // Tapping 新闻 again reloads the first page and goes back to the top.
        main.findViewById(R.id.tab_news).performClick();
        Host.settle();
        assertEquals(7, Tab.count(flash));
        // The reload also returns the list to its first row.
        assertEquals(0, Tab.firstVisible(flash));
    }

    @Test
    public void aRefreshThatFindsNothingKeepsTheListAndPagesOnFromItsEnd() {
        openFlash();
        // The list endpoint answers with an empty array for this refresh only; the finally block
        // restores the normal endpoints.
        server.post("fm-event-list", r -> StubServer.ok(new java.util.ArrayList<>()));
        try {
            main.findViewById(R.id.tab_news).performClick();
            Host.settle();
        } finally {
            NewsEndpoints.register(server);
        }
        // The empty answer leaves all 7 rows in place, and the next page still brings yesterday's
        // header in at row 6.
        assertEquals(7, Tab.count(flash));
        Tab.scrollToEnd(flash);
        assertEquals(DateUtil.getDateToString(System.currentTimeMillis() - 86400000L, "yyyy年MM月dd日") + "财经快讯陪伴您每一天",
                Tab.text(Tab.row(flash, 6)));
    }

    /**
     * A vote button counts as chosen when its text is drawn in white.
     */
    private boolean chosen(TextView vote) {
        return vote.getCurrentTextColor() == ContextCompat.getColor(main, R.color.white);
    }

    @Test
    public void votingNeedsLoginTogglesTheChoiceUpdatesTheSharesAndStaysAfterReload() {
        openFlash();
        // Without a login, voting starts LoginActivity instead.
        Tab.row(flash, 4).findViewById(R.id.tv_good).performClick();
        Tab.assertStarted(LoginActivity.class, Tab.started(main));

        Host.login(1);
        View row = Tab.row(flash, 4);
        TextView good = row.findViewById(R.id.tv_good);
        TextView bad = row.findViewById(R.id.tv_bad);
        assertEquals("利好60%", good.getText().toString());
        // The vote marks the button at once and the shares change after the server answers: 60%
        // becomes 62% against 38%, and switching to 利空 gives 58% against 42%, each pair adding to
        // 100.
        good.performClick();
        assertTrue(chosen(good));
        Host.settle();
        assertEquals("利好62%", good.getText().toString());
        assertEquals("利空38%", bad.getText().toString());

        bad.performClick();
        assertTrue(chosen(bad));
        assertFalse(chosen(good));
        Host.settle();
        assertEquals("利好58%", good.getText().toString());
        assertEquals("利空42%", bad.getText().toString());

        // After the list is reloaded, row 4 still shows 利空 chosen at 42%, so the vote is kept by
        // the server.
        main.findViewById(R.id.tab_news).performClick();
        Host.settle();
        row = Tab.row(flash, 4);
        assertTrue(chosen(row.findViewById(R.id.tv_bad)));
        assertEquals("利空42%", Tab.text(row, R.id.tv_bad));
    }

    @Test
    public void aFlashRowBoundToAnotherEventStartsFoldedAndTakesNoLateVoteAnswer() {
        openFlash();
        View longer = Tab.row(flash, 2);
        longer.findViewById(R.id.ly_expand).performClick();
        assertEquals("收起", Tab.text(longer, R.id.tv_expand));
        // Binding the expanded holder to position 1, another event, folds it back to 4 lines and
        // the 展开 label.
        flash.getAdapter().onBindViewHolder(flash.getChildViewHolder(longer), 1);
        assertEquals(4, ((TextView) longer.findViewById(R.id.tv_flash_content)).getMaxLines());
        assertEquals("展开", Tab.text(longer, R.id.tv_expand));

        Host.login(1);
        View row = Tab.row(flash, 4);
        // The vote endpoint is made to answer 0.9 for 利好; the row is bound to position 1 before
        // the answer is delivered, and it keeps position 1's 利好75% rather than showing that
        // answer.
        server.post("fe-event-praise", r -> StubServer.ok(java.util.Collections.singletonMap("good", 0.9f)));
        try {
            row.findViewById(R.id.tv_good).performClick();
            flash.getAdapter().onBindViewHolder(flash.getChildViewHolder(row), 1);
            Host.settle();
        } finally {
            NewsEndpoints.register(server);
        }
        assertEquals("利好75%", Tab.text(row, R.id.tv_good));
    }

    @Test
    public void tappingAnEventWithAnImageOpensThePhotoBrowser() {
        openFlash();
        Tab.row(flash, 1).performClick();
        Intent photo = Tab.started(main);
        Tab.assertStarted(PhotoBrowserActivity.class, photo);
        // The browser gets exactly one image URL, and the same URL as the current image.
        assertArrayEquals(new String[]{server.fileUrl("lists_flash.png")}, photo.getStringArrayExtra("imageUrls"));
        assertEquals(server.fileUrl("lists_flash.png"), photo.getStringExtra("curImageUrl"));
    }

    @Test
    public void shareOpensTheDetailWhichSharesItselfAsAPicture() {
        openFlash();
        Tab.row(flash, 1).findViewById(R.id.img_share).performClick();
        Intent intent = Tab.started(main);
        Tab.assertStarted(FlashDetailActivity.class, intent);
        // 1001 is the id of the first event, the one in row 1.
        assertEquals(1001, intent.getIntExtra("event_id", 0));
        FlashDetailActivity detail = Tab.open(intent);
        assertEquals("【美联储宣布维持联邦基金利率目标区间不变】", Host.text(detail, R.id.tv_flash_title));
        assertTrue(Host.text(detail, R.id.tv_flash_content).startsWith("美联储在结束为期两天"));
        assertEquals("09:30", Host.text(detail, R.id.tv_time));
        // 300 ms of clock lets the detail share itself; the share button is hidden by then and the
        // 分享成功 toast has been shown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(View.GONE, detail.findViewById(R.id.img_share).getVisibility());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsNeedLoginListHotAndLatestPostLikeAndDeleteOwn() {
        openFlash();
        // Opening comments also needs a login.
        Tab.row(flash, 1).findViewById(R.id.rl_flash_comment_click).performClick();
        Tab.assertStarted(LoginActivity.class, Tab.started(main));

        Host.login(1);
        Tab.row(flash, 1).findViewById(R.id.rl_flash_comment_click).performClick();
        Intent intent = Tab.started(main);
        assertEquals(1001, intent.getIntExtra("item_id", 0));
        FlashCommentActivity comments = Tab.open(intent);
        RecyclerView list = comments.findViewById(R.id.recycleview);
        // 7 rows: the 热门评论 header at 0 with hot comments at 1 and 2, then the 最新评论 header at 3
        // with the latest comments at 4 to 6; only the logged-in user's comment at row 5 shows a
        // delete button.
        assertEquals(7, Tab.count(list));
        assertEquals("热门评论", Tab.text(Tab.row(list, 0)));
        assertEquals("符合预期，市场早已消化，关注下次会议的点阵图。", Tab.text(Tab.row(list, 1), R.id.tv_comment_txt));
        assertEquals("最新评论", Tab.text(Tab.row(list, 3)));
        assertEquals("降息可能要推迟到下半年了。", Tab.text(Tab.row(list, 4), R.id.tv_comment_txt));
        assertEquals(View.GONE, Tab.row(list, 4).findViewById(R.id.tv_deleate).getVisibility());
        assertEquals(View.VISIBLE, Tab.row(list, 5).findViewById(R.id.tv_deleate).getVisibility());

        // An empty comment is refused with a toast and adds no row.
        comment(comments, "");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        // The text holds % and +, and comes back unchanged; the new comment is the first latest
        // one, at row 4, under user 1's nickname.
        comment(comments, "黄金仓位加到 50% + 观望");
        assertEquals(8, Tab.count(list));
        View mine = Tab.row(list, 4);
        assertEquals("黄金仓位加到 50% + 观望", Tab.text(mine, R.id.tv_comment_txt));
        assertEquals("财经小王", Tab.text(mine, R.id.tv_nickName));

        // Each tap on the like count toggles it, 0 to 1 and back to 0, after the server answers.
        mine.findViewById(R.id.tv_tap_price).performClick();
        Host.settle();
        assertEquals("1", Tab.text(Tab.row(list, 4), R.id.tv_tap_price));
        Tab.row(list, 4).findViewById(R.id.tv_tap_price).performClick();
        Host.settle();
        assertEquals("0", Tab.text(Tab.row(list, 4), R.id.tv_tap_price));

        // Deleting the own comment brings the count back to 7 and the earlier top comment back to
        // row 4.
        Tab.row(list, 4).findViewById(R.id.tv_deleate).performClick();
        Host.settle();
        assertEquals(7, Tab.count(list));
        assertEquals("降息可能要推迟到下半年了。", Tab.text(Tab.row(list, 4), R.id.tv_comment_txt));
    }

    @Test
    public void aLongPressDeletesThatAuthorsComments() throws Exception {
        openFlash();
        // A separate user is made so that every comment this test adds has the same author.
        int reader = server.store().createUser(null, "长按读者", null, 0).userId;
        Host.login(reader);
        // A comment sent by another client, not URL-encoded, shows as it was stored.
        TalkUi.call("fm-object-addcomment", "obj_type", "1", "obj_id", "1001", "content", "涨了100%", "user_id", "" + reader);
        Tab.row(flash, 1).findViewById(R.id.rl_flash_comment_click).performClick();
        FlashCommentActivity comments = Tab.open(Tab.started(main));
        RecyclerView list = comments.findViewById(R.id.recycleview);
        // The comment sent directly to the stub shows at row 4, the top of the latest comments.
        assertEquals("涨了100%", Tab.text(Tab.row(list, 4), R.id.tv_comment_txt));
        int before = Tab.count(list);
        comment(comments, "先写一条，再长按删掉");
        comment(comments, "再写一条");
        assertEquals(before + 2, Tab.count(list));
        // The long-press takes all three of that author's comments.
        Tab.row(list, 4).performLongClick();
        Host.settle();
        // The count went from before to before + 2, and the long press removed the author's three
        // comments, leaving before - 1.
        assertEquals(before - 1, Tab.count(list));
    }

    /** Types the text into the comment box and sends it. */
    private static void comment(Activity screen, String text) {
        // Tapping the placeholder opens the comment dialog, which is then found as the latest
        // dialog; settling after the send lets the list reload before the caller counts rows.
        screen.findViewById(R.id.tv_comment_fake_button).performClick();
        Host.settle();
        android.app.Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.et_comment)).setText(text);
        box.findViewById(R.id.tv_send_comment).performClick();
        Host.settle();
    }

    @Test
    public void aLinkInTheFlashTextOpensTheWebPage() {
        openFlash();
        TextView body = Tab.row(flash, 3).findViewById(R.id.tv_flash_content);
        Spanned text = (Spanned) body.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Row 3's text holds one clickable span, and it covers the words 公告全文.
        assertEquals(1, links.length);
        assertEquals("公告全文", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Clicking the span starts WebViewActivity with the notice URL as webUrl; the opened page
        // loads that URL, and its back button finishes it.
        links[0].onClick(body);
        Intent intent = Tab.started(main);
        Tab.assertStarted(WebViewActivity.class, intent);
        assertEquals(server.fileUrl("lists_notice.html"), intent.getStringExtra("webUrl"));
        WebViewActivity web = Tab.open(intent);
        assertEquals(server.fileUrl("lists_notice.html"),
                shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        web.findViewById(R.id.img_back).performClick();
        assertTrue(web.isFinishing());
    }
}
