package com.sydeto.news.talk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sydeto.news.Host;
import com.sydeto.news.R;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.talk.TalkActivity;
import com.sydeto.news.module.talk.TalkDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.sydeto.news.talk.TalkJobsTest.FED;
import static com.sydeto.news.talk.TalkJobsTest.FEES;
import static com.sydeto.news.talk.TalkJobsTest.GOLD;
import static com.sydeto.news.talk.TalkJobsTest.MOUTAI;
import static com.sydeto.news.talk.TalkJobsTest.STOCKS;
import static com.sydeto.news.talk.TalkJobsTest.status;
import static com.sydeto.news.talk.TalkUi.header;
import static com.sydeto.news.talk.TalkUi.row;
import static com.sydeto.news.talk.TalkUi.shown;
import static com.sydeto.news.talk.TalkUi.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the discussion jobs rest on: vote states, the list's paging, login and blank comments. */
@RunWith(RobolectricTestRunner.class)
public class TalkRulesTest {

    @Before
    public void setUp() {
        Host.backend();
        Host.reset();
    }

    @Test
    public void aVoteShowsButtonsWhileOpenAndUnvotedAndResultsOnceEndedOrChosen() throws Exception {
        int user = TalkUi.newUser("规则戊");
        TalkUi.call("fm-discuss-choose", "discuss_id", "6", "choice_id", "12", "user_id", "" + user);
        TalkUi.call("fm-discuss-choose", "discuss_id", "10", "choice_id", "21", "user_id", "" + user);
        TalkActivity talk = TalkUi.openList();

        View open = row(talk, STOCKS);
        assertEquals(R.mipmap.running, status(open));
        assertTrue(shown(open, R.id.wait_submit) && !shown(open, R.id.submit_ly));
        assertTrue(text(open, R.id.tv_time_last).matches("投票还剩\\d+天\\d+小时\\d+分"));

        View ended = row(talk, FED);
        assertEquals(R.mipmap.finish, status(ended));
        assertTrue(shown(ended, R.id.submit_ly) && !shown(ended, R.id.wait_submit));
        assertEquals("投票结束啦，但你还可以说说你的观点", text(ended, R.id.tv_suggestion));
        assertEquals("投票已结束", text(ended, R.id.tv_status_desc));

        View red = row(talk, MOUTAI);
        assertEquals(R.mipmap.already_talk, status(red));
        assertTrue(shown(red, R.id.submit_ly));
        assertEquals("你已支持红方,快来说下你的观点吧", text(red, R.id.tv_suggestion));
        assertTrue(text(red, R.id.tv_status_desc).startsWith("投票还剩"));
        assertEquals("你已支持蓝方,快来说下你的观点吧", text(row(talk, GOLD), R.id.tv_suggestion));

        View header = header(TalkUi.openDetail(talk, FED));
        assertTrue(shown(header, R.id.submit_ly) && !shown(header, R.id.wait_submit));
        assertEquals("投票已结束", text(header, R.id.tv_status_desc));
    }

    @Test
    public void pagingStopsAtAnEmptyPageAndStartsAgainOnReturn() {
        ActivityController<TalkActivity> controller = TalkUi.openListController();
        TalkActivity talk = controller.get();
        TalkUi.pullUp(talk);
        TalkUi.pullUp(talk);
        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));

        controller.pause().stop();
        controller.restart().start().resume();
        Host.until(() -> TalkUi.rows(talk) == 10);
        TalkUi.pullUp(talk);
        assertEquals(14, TalkUi.rows(talk));
        assertEquals("本周上证指数能否守住3000点？", text(TalkUi.item(talk, 0), R.id.tv_talk_title));
    }

    @Test
    public void aGuestIsSentToLoginToVoteCommentOrLike() {
        TalkActivity talk = TalkUi.openList();
        row(talk, STOCKS).findViewById(R.id.button_title_left).performClick();
        assertLogin(talk);

        TalkDetailActivity detail = TalkUi.openDetail(talk, STOCKS);
        for (int id : new int[]{R.id.button_title_left, R.id.button_title_right}) {
            header(detail).findViewById(id).performClick();
            assertLogin(detail);
        }
        detail.findViewById(R.id.jonin_talk).performClick();
        assertLogin(detail);
        TalkUi.item(detail, 1).findViewById(R.id.tv_prise).performClick();
        assertLogin(detail);
        Host.settle();
        assertTrue(shown(header(detail), R.id.wait_submit));
    }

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
        assertFalse(dialog.isShowing());
        assertTrue(shown(header(detail), R.id.rl_comment_none));
        assertEquals(0, TalkUi.call("fm-object-commentlist", "obj_type", "7", "obj_id", "9", "user_id", "0")
                .getAsJsonObject("data").getAsJsonArray("common_comments").size());
    }
}
