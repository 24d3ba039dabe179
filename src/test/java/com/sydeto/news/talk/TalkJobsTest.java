/*
 * Robolectric tests of the discussion list and detail screens, run against the backend that
 * Host.backend sets up. Each test opens TalkActivity through TalkUi, finds rows by their exact
 * title, clicks, and waits with Host.until for the reply to show. Expected vote percentages are
 * recomputed from the backend's own detail data instead of fixed numbers. TalkUi.call talks to the
 * backend directly, and that is how tests cast a vote or add a comment before the app does,
 * setting up the refused-vote and own-comment cases.
 */
package com.sydeto.news.talk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sydeto.news.Host;
import com.sydeto.news.R;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.module.talk.TalkActivity;
import com.sydeto.news.module.talk.TalkDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.sydeto.news.talk.TalkUi.header;
import static com.sydeto.news.talk.TalkUi.item;
import static com.sydeto.news.talk.TalkUi.row;
import static com.sydeto.news.talk.TalkUi.shown;
import static com.sydeto.news.talk.TalkUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1–T8: the discussion jobs, each from the main screen's 讨论 button. */
@RunWith(RobolectricTestRunner.class)
public class TalkJobsTest {

    /**
     * Rows are found by these exact titles, so each must match the seeded discussion. The trailing
     * notes give each one's id and kind; tests use the ids when calling the backend directly, such
     * as 14 for share and 6 for the second vote.
     */
    static final String STOCKS = "本周上证指数能否守住3000点？";  // discussion 14: open vote, 3 comments, 2 related news
    static final String RRR = "央行降准0.5个百分点，对楼市影响几何？"; // 13: text
    static final String FED = "美联储6月议息会议会宣布加息吗？";     // 12: ended vote
    static final String GOLD = "国际金价站上2000美元后，接下来会怎么走？"; // 10: open vote
    static final String FEES = "券商佣金下调，散户能省多少钱？";       // 9: text, no comments
    static final String SAVINGS = "银行理财收益率跌破3%，钱该往哪放？";   // 7: text
    static final String MOUTAI = "茅台股价一年内能回到2000元吗？";      // 6: open vote

    @Before
    public void setUp() {
        Host.backend();
        Host.reset();
    }

    /** The percentage the app shows for one side, from the stand-in's counts. */
    static String share(String discussId, int side) throws Exception {
        // Reads both choices' counts from the backend's detail reply and formats one side to one
        // decimal place. Left 2 and right 1 give "66.7%" for side 0 and "33.3%" for side 1. It is
        // called only after a vote, so the total is at least one.
        JsonObject data = TalkUi.call("fm-discuss-detail", "discuss_id", discussId, "user_id", "0").getAsJsonObject("data");
        int left = data.getAsJsonArray("choice_list").get(0).getAsJsonObject().get("choose_count").getAsInt();
        int right = data.getAsJsonArray("choice_list").get(1).getAsJsonObject().get("choose_count").getAsInt();
        return String.format("%.1f", (side == 0 ? left : right) * 100.0 / (left + right)) + "%";
    }

    static int status(View row) {
        // Returns the resource id the row's status icon was created from, so tests can compare it
        // with mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.img_talk_status)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void t1_theListShowsTextAndVoteRowsAndPagesToTheEnd() {
        TalkActivity talk = TalkUi.openList();
        // The first page holds ten rows.
        assertEquals(10, TalkUi.rows(talk));

        View text = row(talk, RRR);
        assertEquals(R.mipmap.running, status(text));
        // The line must read as a viewer count followed by a date and time in MM-dd HH:mm form.
        assertTrue(text(text, R.id.tv_people_views).matches("\\d+人正在围观 \\d\\d-\\d\\d \\d\\d:\\d\\d"));
        TalkUi.untilDrawn(text.findViewById(R.id.img_news_placeholder), text.findViewById(R.id.user1),
                text.findViewById(R.id.user3));

        View vote = row(talk, STOCKS);
        // An open vote the user has not joined shows its waiting block with both side buttons.
        assertTrue(shown(vote, R.id.wait_submit));
        assertEquals("守得住", text(vote, R.id.button_title_left));
        assertEquals("守不住", text(vote, R.id.button_title_right));
        assertTrue(text(vote, R.id.tv_time_last).startsWith("投票还剩2天"));
        assertEquals(R.mipmap.finish, status(row(talk, FED)));

        // The first pull loads the remaining four rows and keeps the load-more footer visible. A
        // second pull adds nothing and hides the footer, marking the end of the list.
        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));
        assertEquals("年轻人该不该提前还房贷？", text(item(talk, 13), R.id.tv_talk_title));
        View footer = ((com.andview.refreshview.recyclerview.BaseRecyclerAdapter<?>) TalkUi.list(talk).getAdapter()).getCustomLoadMoreView();
        assertEquals(View.VISIBLE, footer.getVisibility());

        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));
        assertEquals(View.GONE, footer.getVisibility());
    }

    @Test
    public void t2_aVoteInTheListShowsTheResultsAndASecondVoteIsRefused() throws Exception {
        int user = TalkUi.newUser("投票甲");
        TalkActivity talk = TalkUi.openList();
        // Voting from the list swaps the waiting block for the submitted block. The test waits for
        // that block before checking texts.
        row(talk, STOCKS).findViewById(R.id.button_title_left).performClick();
        Host.until(() -> shown(row(talk, STOCKS), R.id.submit_ly));
        View vote = row(talk, STOCKS);
        assertFalse(shown(vote, R.id.wait_submit));
        assertEquals("你已支持红方,快来说下你的观点吧", text(vote, R.id.tv_suggestion));
        // The shown percentages must equal what share computes from the backend counts after this
        // vote.
        assertEquals(share("14", 0), text(vote, R.id.tv_present_left));
        assertEquals(share("14", 1), text(vote, R.id.tv_present_right));
        assertEquals(R.mipmap.already_talk, status(vote));

        // The same user voted on 茅台 elsewhere meanwhile; this list still offers the buttons.
        TalkUi.call("fm-discuss-choose", "discuss_id", "6", "choice_id", "12", "user_id", "" + user);
        row(talk, MOUTAI).findViewById(R.id.button_title_right).performClick();
        Host.until(() -> "你已经投过票了".equals(TalkUi.lastToast()));
        assertTrue(shown(row(talk, MOUTAI), R.id.wait_submit));
    }

    @Test
    public void t3_theDetailShowsTheTopicItsVoteRelatedNewsAndComments() {
        TalkActivity talk = TalkUi.openList();
        TalkDetailActivity detail = TalkUi.openDetail(talk, STOCKS);
        View header = header(detail);
        assertEquals("A股三千点保卫战", text(header, R.id.tv_talk__detail_title));
        assertTrue(text(header, R.id.tv_people_views).matches("\\d+人正在围观"));
        assertTrue(text(header, R.id.tv_detail_create_time).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        TalkUi.untilDrawn(header.findViewById(R.id.img_banner), header.findViewById(R.id.user1));
        assertTrue(text(header, R.id.talk_detail_content).startsWith("上周五收盘，上证指数报3012点"));

        TextView content = header.findViewById(R.id.talk_detail_content);
        assertTrue(shown(header, R.id.rl_expand));
        // The expand toggle switches the content between 100 and 3 max lines and flips its label
        // each time.
        header.findViewById(R.id.rl_expand).performClick();
        assertEquals("收起", text(header, R.id.tv_expand_state));
        assertEquals(100, content.getMaxLines());
        header.findViewById(R.id.rl_expand).performClick();
        assertEquals("展开", text(header, R.id.tv_expand_state));
        assertEquals(3, content.getMaxLines());

        RecyclerView news = header.findViewById(R.id.rl_news);
        // The detail header lists the topic's two related news items.
        assertEquals(2, news.getAdapter().getItemCount());
        assertEquals("央行开展逆回购操作 市场流动性保持合理充裕", text(news.getChildAt(0), R.id.news_title));

        assertTrue(shown(header, R.id.ly_submit_talk));
        assertEquals(STOCKS, text(header, R.id.tv_talk_title));
        assertTrue(shown(header, R.id.wait_submit));
        assertTrue(text(header, R.id.tv_time_lsat).startsWith("投票还剩2天"));

        // The heading carries the comment count in brackets. Position 0 is the header, so position
        // 1 holds the newest comment.
        assertEquals("碰撞观点(3)", text(header, R.id.tv_comment));
        assertFalse(shown(header, R.id.rl_comment_none));
        View newest = item(detail, 1);
        assertEquals("价值投资者", text(newest, R.id.tv_user_name));
        assertEquals("越跌越买，拉长周期看现在是好位置", text(newest, R.id.tv_comment_contetn));

        detail.finish();
        // A text topic without comments shows the empty-comment block and hides both the vote
        // block and the related-news block. The heading then has no count.
        TalkDetailActivity none = TalkUi.openDetail(talk, FEES);
        View empty = header(none);
        assertEquals("碰撞观点", text(empty, R.id.tv_comment));
        assertTrue(shown(empty, R.id.rl_comment_none));
        assertFalse(shown(empty, R.id.ly_submit_talk));
        assertFalse(shown(empty, R.id.ly_rel_news));
    }

    @Test
    public void t4_aVoteInTheDetailShowsTheResultsAndASecondVoteIsRefused() throws Exception {
        int user = TalkUi.newUser("投票乙");
        TalkActivity talk = TalkUi.openList();
        TalkDetailActivity detail = TalkUi.openDetail(talk, GOLD);
        // The right button is the blue side, and the detail header shows the same submitted state
        // as the list.
        header(detail).findViewById(R.id.button_title_right).performClick();
        Host.until(() -> shown(header(detail), R.id.submit_ly));
        View header = header(detail);
        assertFalse(shown(header, R.id.wait_submit));
        assertEquals("你已支持蓝方,快来说下你的观点吧", text(header, R.id.tv_suggestion));
        assertTrue(text(header, R.id.tv_status_desc).startsWith("投票还剩"));
        assertEquals(share("10", 1), text(header, R.id.tv_present_right));
        detail.finish();

        TalkDetailActivity other = TalkUi.openDetail(talk, MOUTAI);
        // Choice 13 on discussion 6 is cast on the backend while the detail is already open, so
        // the stale header still offers the buttons, and a click must be refused.
        TalkUi.call("fm-discuss-choose", "discuss_id", "6", "choice_id", "13", "user_id", "" + user);
        header(other).findViewById(R.id.button_title_left).performClick();
        Host.until(() -> "你已经投过票了".equals(TalkUi.lastToast()));
        assertTrue(shown(header(other), R.id.wait_submit));
    }

    @Test
    public void t5_aPostedCommentShowsAfterTheReload() {
        TalkUi.newUser("评论乙");
        TalkActivity talk = TalkUi.openList();
        TalkDetailActivity detail = TalkUi.openDetail(talk, RRR);
        // The item count includes the header, so it is one more than the number of comments.
        int before = TalkUi.list(detail).getAdapter().getItemCount();
        detail.findViewById(R.id.jonin_talk).performClick();
        // Host.settle lets the comment dialog finish showing before it is looked up.
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("降准利好，刚需可以出手了 100%");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        Host.until(() -> TalkUi.list(detail).getAdapter().getItemCount() == before + 1);
        View mine = item(detail, 1);
        assertEquals("降准利好，刚需可以出手了 100%", text(mine, R.id.tv_comment_contetn));
        assertEquals("评论乙", text(mine, R.id.tv_user_name));
        // After posting, the heading's count equals the old item count. For example, a header plus
        // 2 comments is 3 items; one new comment makes 3 comments, shown as "(3)".
        assertEquals("碰撞观点(" + before + ")", text(header(detail), R.id.tv_comment));
    }

    @Test
    public void t6_aLikeTogglesTheIconAndTheCount() {
        TalkUi.newUser("点赞丙");
        TalkActivity talk = TalkUi.openList();
        TalkDetailActivity detail = TalkUi.openDetail(talk, FED);
        // The newest comment's like count before any click; each click must toggle it by one and
        // swap the icon between unliked and liked.
        int before = Integer.parseInt(text(item(detail, 1), R.id.tv_prise));
        assertEquals(R.mipmap.tap_price, likeIcon(item(detail, 1)));

        item(detail, 1).findViewById(R.id.tv_prise).performClick();
        Host.until(() -> text(item(detail, 1), R.id.tv_prise).equals("" + (before + 1)));
        assertEquals(R.mipmap.taped, likeIcon(item(detail, 1)));

        item(detail, 1).findViewById(R.id.tv_prise).performClick();
        Host.until(() -> text(item(detail, 1), R.id.tv_prise).equals("" + before));
        assertEquals(R.mipmap.tap_price, likeIcon(item(detail, 1)));
    }

    static int likeIcon(View comment) {
        // Returns the resource id of the left compound drawable, index 0, which is the like icon.
        return shadowOf(((TextView) comment.findViewById(R.id.tv_prise)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void t7_oneDeletesOnlyOnesOwnComment() throws Exception {
        int user = TalkUi.newUser("删除丁");
        // The comment is added on the backend as this user before the detail opens, so it is the
        // newest and shows the delete icon. The oldest comment, at before - 1, belongs to someone
        // else and has none.
        TalkUi.call("fm-object-addcomment", "obj_type", "7", "obj_id", "7", "content", "%E6%88%91%E7%9A%84", "user_id", "" + user);
        TalkActivity talk = TalkUi.openList();
        TalkDetailActivity detail = TalkUi.openDetail(talk, SAVINGS);
        int before = TalkUi.list(detail).getAdapter().getItemCount();
        View mine = item(detail, 1);
        assertEquals("我的", text(mine, R.id.tv_comment_contetn));
        assertTrue(shown(mine, R.id.img_deleate));
        assertFalse(shown(item(detail, before - 1), R.id.img_deleate));

        mine.findViewById(R.id.img_deleate).performClick();
        // Deleting drops the item count by one, and the seeded comment that was next in line moves
        // up to position 1.
        Host.until(() -> TalkUi.list(detail).getAdapter().getItemCount() == before - 1);
        assertEquals("股海老张", text(item(detail, 1), R.id.tv_user_name));
    }

    @Test
    public void t8_aRelatedNewsItemOpensItsArticle() {
        TalkActivity talk = TalkUi.openList();
        TalkDetailActivity detail = TalkUi.openDetail(talk, STOCKS);
        RecyclerView news = header(detail).findViewById(R.id.rl_news);
        news.getChildAt(1).performClick();
        // peekNextStartedActivity leaves the Intent queued, so Host.next can still start and
        // return that article screen afterwards.
        Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertNotNull(open);
        assertEquals(NewsCommentActivity.class.getName(), open.getComponent().getClassName());
        // The second related item must open its article with id 102, type 1 and count 1 in the
        // extras.
        assertEquals(102, open.getIntExtra("news_id", 0));
        assertEquals(1, open.getIntExtra("news_type", 0));
        assertEquals(1, open.getIntExtra("prse_count", 0));
        assertTrue(Host.next(detail) instanceof NewsCommentActivity);
    }
}
