/*
 * Robolectric tests for the discussion list (TalkActivity) and the detail screen
 * (TalkDetailActivity). TalkUi drives the app in each test: it clicks views, pulls the list, waits
 * on the main looper and posts form calls to the StubServer backend from outside the app. Each
 * test runs after setUp, acts as a guest or as a user made by TalkUi.newUser, and checks visible
 * rows, header views, dialogs, toasts and started intents. Rows are found by their title text, so
 * the title constants here and those imported from TalkJobsTest must match what the backend
 * serves. Load failures are caused by switching between Host.offline and Host.backend around the
 * step under test.
 */
package com.sydeto.news.talk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Host;
import com.sydeto.news.R;
import com.sydeto.news.adapter.TalkDetailAdapter;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.talk.TalkActivity;
import com.sydeto.news.module.talk.TalkDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static com.sydeto.news.talk.TalkJobsTest.FED;
import static com.sydeto.news.talk.TalkJobsTest.FEES;
import static com.sydeto.news.talk.TalkJobsTest.GOLD;
import static com.sydeto.news.talk.TalkJobsTest.MOUTAI;
import static com.sydeto.news.talk.TalkJobsTest.RRR;
import static com.sydeto.news.talk.TalkJobsTest.STOCKS;
import static com.sydeto.news.talk.TalkJobsTest.status;
import static com.sydeto.news.talk.TalkUi.header;
import static com.sydeto.news.talk.TalkUi.row;
import static com.sydeto.news.talk.TalkUi.shown;
import static com.sydeto.news.talk.TalkUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the discussion jobs rest on: vote states, the list's paging, login, blank comments,
 * recycled rows, failed loads and the content's pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkRulesTest {

    static final String EV = "新能源车价格战还要打多久？";  // 11: text, three pictures in its content
    static final String REITS = "REITs值得普通人投资吗？";  // 5: text, one comment by a former user

    @Before
    public void setUp() {
        // The failing-load tests also call Host.backend after Host.offline to let requests through
        // again.
        Host.backend();
        Host.reset();
    }

    /**
     * Each vote row has three states: open and unvoted, open and already voted, and ended. Each
     * state chooses the status icon, the button pair (wait_submit) or the comment prompt
     * (submit_ly), and the status texts.
     */
    @Test
    public void aVoteShowsButtonsWhileOpenAndUnvotedAndResultsOnceEndedOrChosen() throws Exception {
        // The user votes in two discussions from outside the app. The assertions below expect
        // these votes to show as the red side on MOUTAI and the blue side on GOLD.
        int user = TalkUi.newUser("规则戊");
        TalkUi.call("fm-discuss-choose", "discuss_id", "6", "choice_id", "12", "user_id", "" + user);
        TalkUi.call("fm-discuss-choose", "discuss_id", "10", "choice_id", "21", "user_id", "" + user);
        // The list is opened only after voting, so its first page already carries both choices.
        TalkActivity talk = TalkUi.openList();

        // Open and unvoted: the running icon, the vote buttons shown, the prompt hidden, and a
        // countdown such as 投票还剩2天3小时15分.
        View open = row(talk, STOCKS);
        assertEquals(R.mipmap.running, status(open));
        assertTrue(shown(open, R.id.wait_submit) && !shown(open, R.id.submit_ly));
        assertTrue(text(open, R.id.tv_time_last).matches("投票还剩\\d+天\\d+小时\\d+分"));

        // Ended: the finish icon and the comment prompt take the place of the buttons.
        View ended = row(talk, FED);
        assertEquals(R.mipmap.finish, status(ended));
        assertTrue(shown(ended, R.id.submit_ly) && !shown(ended, R.id.wait_submit));
        assertEquals("投票结束啦，但你还可以说说你的观点", text(ended, R.id.tv_suggestion));
        assertEquals("投票已结束", text(ended, R.id.tv_status_desc));

        // Open but voted: the prompt shows which side was chosen, while the status line keeps
        // counting down.
        View red = row(talk, MOUTAI);
        assertEquals(R.mipmap.already_talk, status(red));
        assertTrue(shown(red, R.id.submit_ly));
        assertEquals("你已支持红方,快来说下你的观点吧", text(red, R.id.tv_suggestion));
        assertTrue(text(red, R.id.tv_status_desc).startsWith("投票还剩"));
        assertEquals("你已支持蓝方,快来说下你的观点吧", text(row(talk, GOLD), R.id.tv_suggestion));

        // The detail header follows the same rule for the ended discussion.
        View header = header(TalkUi.openDetail(talk, FED));
        assertTrue(shown(header, R.id.submit_ly) && !shown(header, R.id.wait_submit));
        assertEquals("投票已结束", text(header, R.id.tv_status_desc));
    }

    @Test
    public void pagingStopsAtAnEmptyPageAndStartsAgainOnReturn() {
        ActivityController<TalkActivity> controller = TalkUi.openListController();
        TalkActivity talk = controller.get();
        // Three pulls give 14 rows. The second half shows that one pull already reaches 14, so the
        // second and third pulls found no more rows.
        TalkUi.pullUp(talk);
        TalkUi.pullUp(talk);
        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));

        // Leaving and coming back reloads the first page of 10 rows. One pull then reaches 14
        // again, so the earlier empty page did not stop paging for good.
        controller.pause().stop();
        controller.restart().start().resume();
        Host.until(() -> TalkUi.rows(talk) == 10);
        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));
        // After the reload the first row is the first discussion again, not a row kept from
        // before.
        assertEquals("本周上证指数能否守住3000点？", text(TalkUi.item(talk, 0), R.id.tv_talk_title));
    }

    @Test
    public void aGuestIsSentToLoginToVoteCommentOrLike() {
        // No user is created in this test, so every click below is made as a guest.
        TalkActivity talk = TalkUi.openList();
        row(talk, STOCKS).findViewById(R.id.button_title_left).performClick();
        assertLogin(talk);

        TalkDetailActivity detail = TalkUi.openDetail(talk, STOCKS);
        // Both vote buttons in the detail header are tried, and each must start the login screen.
        for (int id : new int[]{R.id.button_title_left, R.id.button_title_right}) {
            header(detail).findViewById(id).performClick();
            assertLogin(detail);
        }
        detail.findViewById(R.id.jonin_talk).performClick();
        assertLogin(detail);
        // Position 1 is the first comment row, after the header at position 0; its like button is
        // tried too.
        TalkUi.item(detail, 1).findViewById(R.id.tv_prise).performClick();
        assertLogin(detail);
        // The header still shows the vote buttons, so none of the refused clicks recorded a vote.
        Host.settle();
        assertTrue(shown(header(detail), R.id.wait_submit));
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when nothing was
     * started. Each call therefore checks a new start, and a missing start fails with a
     * NullPointerException.
     */
    private static void assertLogin(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("ONLY_LOGIN", false));
    }

    @Test
    public void aBlankCommentIsNotSent() throws Exception {
        TalkUi.newUser("空白己");
        TalkDetailActivity detail = TalkUi.openDetail(TalkUi.openList(), FEES);
        detail.findViewById(R.id.jonin_talk).performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("  \n ");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        Host.settle();
        // The dialog closes even though nothing is sent.
        assertFalse(dialog.isShowing());
        // The header still shows the empty-comments view.
        assertTrue(shown(header(detail), R.id.rl_comment_none));
        // The comment list for obj_type 7, obj_id 9 is read straight from the backend, so the test
        // proves the blank text was not stored.
        assertEquals(0, TalkUi.call("fm-object-commentlist", "obj_type", "7", "obj_id", "9", "user_id", "0")
                .getAsJsonObject("data").getAsJsonArray("common_comments").size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRecycledRowShowsOnlyItsOwnPicturesAndAuthor() throws Exception {
        TalkActivity talk = TalkUi.openList();
        RecyclerView list = TalkUi.list(talk);
        int rich = list.getChildAdapterPosition(row(talk, RRR));   // a cover and three avatars
        int poor = list.getChildAdapterPosition(row(talk, FEES));  // no cover, one avatar
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound first to a rich row and then to a poor one, as RecyclerView does
        // when it reuses a row. Without clearing, the poor row would keep RRR's cover and avatars.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(rich));
        View row = holder.itemView;
        adapter.bindViewHolder(holder, rich);
        // The wait runs until all three images are drawn. The null checks below then show that the
        // rebind cleared them, not that they never loaded.
        TalkUi.untilDrawn(row.findViewById(R.id.img_news_placeholder), row.findViewById(R.id.user2),
                row.findViewById(R.id.user3));
        adapter.bindViewHolder(holder, poor);
        assertEquals(FEES, text(row, R.id.tv_talk_title));
        for (int id : new int[]{R.id.img_news_placeholder, R.id.user2, R.id.user3}) {
            assertNull(((ImageView) row.findViewById(id)).getDrawable());
        }
        // An open vote with voters, then one that nobody has voted on yet.
        TalkUi.pullUp(talk);
        int voted = list.getChildAdapterPosition(row(talk, STOCKS));
        int unvoted = list.getChildAdapterPosition(row(talk, "LPR下个月会下调吗？"));
        holder = adapter.createViewHolder(list, adapter.getItemViewType(voted));
        TextSwitcher banner = holder.itemView.findViewById(R.id.scrollbanner1);
        adapter.bindViewHolder(holder, voted);
        // The voted row's banner shows a voter with a masked name. Binding the unvoted row into
        // the same holder must empty the banner, not keep the last voter.
        assertTrue(((TextView) banner.getCurrentView()).getText().toString().contains("***投了"));
        adapter.bindViewHolder(holder, unvoted);
        assertEquals("", ((TextView) banner.getCurrentView()).getText().toString());

        // A comment sent by another client, not URL-encoded, shows as it was stored.
        int user = TalkUi.newUser("评论庚");
        // TalkUi.call encodes the field only for the request, so the backend stores the plain text
        // with its '%'.
        TalkUi.call("fm-object-addcomment", "obj_type", "7", "obj_id", "5", "content", "涨了100%", "user_id", "" + user);
        TalkDetailActivity detail = TalkUi.openDetail(talk, REITS);
        assertEquals("涨了100%", text(TalkUi.item(detail, 1), R.id.tv_comment_contetn));
        // Its row bound next to the comment of a former user, who left no name or avatar.
        RecyclerView comments = TalkUi.list(detail);
        adapter = comments.getAdapter();
        // A separate holder, so binding it leaves the rows on screen untouched.
        holder = adapter.createViewHolder(comments, TalkDetailAdapter.TYPE_NORMAL);
        ImageView avatar = holder.itemView.findViewById(R.id.round_user_img);
        // The drawable the avatar view starts with, before any bind.
        Drawable placeholder = avatar.getDrawable();
        adapter.bindViewHolder(holder, 1);
        // Moves the main clock on in 250 ms steps while waiting, as TalkUi.untilDrawn does, until
        // the new comment's avatar replaces the starting drawable.
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return avatar.getDrawable() != placeholder;
        });
        Drawable loaded = avatar.getDrawable();
        // Position 2 is the former user's comment. Its bind must empty the name and replace the
        // previous author's avatar.
        adapter.bindViewHolder(holder, 2);
        assertEquals("", text(holder.itemView, R.id.tv_user_name));
        assertNotSame(loaded, avatar.getDrawable());
    }

    @Test
    public void aFailedPageEndsTheLoadAndALateLoadOverAnEmptiedListEndsQuietly() {
        ActivityController<TalkActivity> controller = TalkUi.openListController();
        TalkActivity talk = controller.get();
        // The footer is taken from the adapter once; its texts show whether a load is still
        // running.
        View footer = ((com.andview.refreshview.recyclerview.BaseRecyclerAdapter<?>) TalkUi.list(talk).getAdapter()).getCustomLoadMoreView();
        Host.offline();
        // Offline, the page request fails. The toast marks the failure, and the footer must show
        // only its resting hint again.
        TalkUi.pullUp(talk);
        Host.until(() -> TalkUi.lastToast() != null);
        assertEquals(Collections.singletonList("上拉加载更多"), Host.texts(footer));
        Host.backend();
        // Back online, one pull reaches 14 rows, so the failed load left nothing running.
        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));

        // The next page is asked for 1 s after the pull; the screen came back meanwhile and its
        // reload failed, so there is no last row to page from.
        Host.offline();
        TalkUi.pull(talk);
        controller.pause().resume();
        // 1100 ms passes the 1 s delay, so the late request runs over the emptied list; it must
        // end without a crash and leave 0 rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Host.settle();
        assertEquals(0, TalkUi.rows(talk));
        Host.backend();
        // A second return, now online, reloads the 10 rows, and paging works again afterwards.
        controller.pause().resume();
        Host.until(() -> TalkUi.rows(talk) == 10);
        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));
    }

    @Test
    public void aCommentSentBeforeTheDetailLoadedIsPosted() {
        TalkUi.newUser("评论辛");
        TalkActivity talk = TalkUi.openList();
        View row = row(talk, RRR);
        Host.offline();
        // The row is clicked while offline, so the detail's first load fails with a toast and the
        // screen stays open.
        row.performClick();
        TalkDetailActivity detail = Host.next(talk);
        Host.until(() -> TalkUi.lastToast() != null);
        Host.backend();
        // Back online, the comment dialog is opened on a detail that never loaded.
        detail.findViewById(R.id.jonin_talk).performClick();
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("先占个座");
        dialog.findViewById(R.id.tv_send_comment).performClick();
        // The sent comment must become the first comment row.
        Host.until(() -> TalkUi.list(detail).getAdapter().getItemCount() > 1
                && "先占个座".equals(text(TalkUi.item(detail, 1), R.id.tv_comment_contetn)));
        // The header holds RRR's title by the time the comment shows, so the detail content was
        // loaded after all.
        assertEquals(RRR, text(header(detail), R.id.tv_talk__detail_title));
    }

    private static Drawable picture(TextView content, int index) {
        // The cast fails with a ClassCastException if the content was set without spans.
        Spanned text = (Spanned) content.getText();
        // Returns the drawable of the span at this index in the array that getSpans returns.
        return text.getSpans(0, text.length(), ImageSpan.class)[index].getDrawable();
    }

    /**
     * NATIVE graphics mode lets Robolectric decode real PNG data, so bitmap widths can be read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachContentPictureShowsItsOwnBitmapAndOneThatDoesNotDecodeKeepsThePlaceholder() {
        TalkDetailActivity detail = TalkUi.openDetail(TalkUi.openList(), EV);
        TextView content = header(detail).findViewById(R.id.talk_detail_content);
        // The SVG first (no bitmap), then a 120x80 and a 160x100 PNG.
        Host.until(() -> picture(content, 1).getLevel() == 1 && picture(content, 2).getLevel() == 1);
        // One more settle, so that a late result for the SVG would have arrived before its level
        // is checked.
        Host.settle();
        assertEquals(0, picture(content, 0).getLevel());
        // The widths 120 and 160 match the two files, so each span got its own bitmap and not a
        // shared one.
        assertEquals(120, ((BitmapDrawable) picture(content, 1).getCurrent()).getBitmap().getWidth());
        assertEquals(160, ((BitmapDrawable) picture(content, 2).getCurrent()).getBitmap().getWidth());
    }
}
