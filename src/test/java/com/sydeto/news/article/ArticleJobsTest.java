/*
 * Runs the article screens the way a user does, one job per test, on a 360 by 3000 dp screen
 * configuration. The jobs are reading an article from a card, posting and deleting comments,
 * collecting, sharing, the cold-think and breakfast layouts, customising a breakfast and sharing
 * it, completing a profile and opening a body image. Screens.begin supplies the StubServer and
 * Screens.end runs after each test. Screens open from a card or through Screens.push(newsId, tag),
 * and Screens.next with Screens.loaded follows to the next one. Rows are compared as
 * Screens.rowTexts strings whose parts are joined with a bar, and Screens.state reads server
 * records keyed by user id.
 */
package com.sydeto.news.article;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.mine.ShadowShareAction;
import com.sydeto.news.module.news.comment.PhotoBrowserActivity;
import com.sydeto.news.module.news.editeSydeto.ComplementUserInforActivity;
import com.sydeto.news.module.news.editeSydeto.EditeSydetoActivity;
import com.sydeto.news.module.news.editeSydeto.PicShareActivity;
import com.sydeto.news.util.MJavascriptInterface;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Map;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D1-D11: the article screens' jobs, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h3000dp")
public class ArticleJobsTest {

    /**
     * The backend for the current test, set in setUp; used for file urls and store reads.
     */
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
    public void d1ArticleFromACardShowsTheArticleThenItsComments() {
        Screens.login(1);
        MainActivity main = Host.main();
        // Opens the article by tapping the feed card whose row carries its title.
        Screens.row(main, "央行开展逆回购操作").findViewById(R.id.rl_news).performClick();
        Activity article = Screens.loaded(Screens.next(main));

        List<String> rows = Screens.rowTexts(article);
        assertTrue(rows.get(0), rows.get(0).startsWith("央行开展逆回购操作 市场流动性保持合理充裕 | 信息来源：金融时报 | "));
        // The HTML handed to loadDataWithBaseURL must keep the bold markup, carry the injected
        // body font-size style and point its image at the server's file url.
        String page = shadowOf((WebView) article.findViewById(R.id.wb_detail)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<strong>2000亿元</strong>7天期逆回购") && page.contains("<style>body{font-size:16px"));
        assertTrue(page.contains("src=\"" + server.fileUrl("article-chart.png") + "\""));
        assertTrue(rows.get(1), rows.get(1).startsWith("财经小王 | 缴税期前的常规操作 + 净投放力度不小 | "));
        assertTrue(rows.get(2), rows.get(2).startsWith("读者小李 | 流动性宽松，利好债市。 | "));
        // Header plus the two comments and nothing else; the count view agrees.
        assertEquals(3, rows.size());
        assertEquals("2", Host.text(article, R.id.tv_comment_count));
        // reads maps user id to that user's read records; reading as user 1 records news 101
        // first.
        List<Map<String, Object>> reads = Screens.<Map<Integer, List<Map<String, Object>>>>state("reads").get(1);
        assertEquals(101, reads.get(0).get("news_id"));
    }

    @Test
    public void d2APostedCommentShowsUnderTheArticleAndStays() {
        Screens.login(1);
        Activity article = Screens.push(103, 1000);
        EditText box = article.findViewById(R.id.ed_comment);
        // Whitespace only is refused with a toast, and the row count stays as it was.
        box.setText("   ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空!", Screens.toast());
        // The percent sign and the plus must survive the trip to the server and back unchanged.
        box.setText("成交放量 100% 是好事+");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Header plus two comments, with the new one at index 1 ahead of the existing one; the box
        // is emptied afterwards.
        Host.until(() -> Screens.rows(article).size() == 3);
        assertTrue(Screens.rowTexts(article).get(1).startsWith("财经小王 | 成交放量 100% 是好事+ | "));
        assertEquals("", box.getText().toString());

        // Closing every screen and opening 103 again shows the comment and count now come from the
        // server.
        Screens.closeAll();
        Activity again = Screens.push(103, 1000);
        List<String> rows = Screens.rowTexts(again);
        assertTrue(rows.get(1).startsWith("财经小王 | 成交放量 100% 是好事+ | "));
        assertTrue(rows.get(2).startsWith("读者小李 | 万亿成交能持续多久？ | "));
        assertEquals("2", Host.text(again, R.id.tv_comment_count));
    }

    @Test
    public void d3LongPressingMyCommentDeletesIt() {
        Screens.login(1);
        Activity article = Screens.push(101, 1000);
        // Long-pressing user 1's own comment deletes it with no further step here. The list drops
        // to the header and one comment, and the count goes from 2 to 1.
        Screens.row(article, "缴税期前的常规操作").performLongClick();
        Host.until(() -> Screens.rows(article).size() == 2);
        List<String> rows = Screens.rowTexts(article);
        assertTrue(rows.get(1).startsWith("读者小李 | "));
        assertEquals("1", Host.text(article, R.id.tv_comment_count));
    }

    @Test
    public void d4CollectingTogglesTheIconAndTheCollection() {
        Screens.login(1);
        Activity article = Screens.push(104, 1000);
        // icon reports the resource the drawable was built from, so the two mipmaps tell
        // uncollected and collected apart.
        assertEquals(R.mipmap.collection, icon(article));
        article.findViewById(R.id.img_collection).performClick();
        Screens.toast("收藏成功");
        assertEquals(R.mipmap.collectioned, icon(article));
        // Collecting adds 104 to user 1's list in the server's collections. Reopening shows the
        // filled icon, and a second tap removes it again.
        assertEquals(104, (int) collections().get(1).get(0));

        Screens.closeAll();
        Activity again = Screens.push(104, 1000);
        assertEquals(R.mipmap.collectioned, icon(again));
        again.findViewById(R.id.img_collection).performClick();
        Screens.toast("取消收藏");
        assertEquals(R.mipmap.collection, icon(again));
        assertFalse(collections().get(1).contains(104));
    }

    @Test
    @Config(shadows = ShadowShareAction.class, instrumentedPackages = "com.umeng.socialize")
    public void d5SharingReportsWhatTheShareBoardSays() {
        Activity article = Screens.push(102, 1000);
        // next decides how the following share ends: a result, a cancel and an error each lead to
        // their own toast.
        ShadowShareAction.next = share -> share.onResult(SHARE_MEDIA.WEIXIN);
        article.findViewById(R.id.img_share).performClick();
        assertEquals("分享成功", Screens.toast());
        ShadowShareAction.next = share -> share.onCancel(SHARE_MEDIA.WEIXIN);
        article.findViewById(R.id.img_share).performClick();
        assertEquals("取消分享", Screens.toast());
        ShadowShareAction.next = share -> share.onError(SHARE_MEDIA.WEIXIN, new IllegalStateException("no network"));
        article.findViewById(R.id.img_share).performClick();
        assertEquals("分享失败", Screens.toast());
        // The field is static, so it is cleared to keep the callback from carrying into later
        // tests.
        ShadowShareAction.next = null;
    }

    @Test
    public void d6ColdThinkShowsContentsAndSectionsThatOpenTheirArticle() {
        // Subject 301 shows a header, section titles and section bodies that add text, seven rows
        // in all, and no visible comment box.
        Activity subject = Screens.push(301, 1003);
        List<String> rows = Screens.rowTexts(subject);
        assertTrue(rows.get(0).startsWith("冷思考｜万亿成交背后：增量资金从哪里来 | 信息来源：冷思考 | "));
        assertEquals("一、成交放量的三个信号", rows.get(1));
        assertEquals("三、资金偏好科技成长", rows.get(3));
        assertTrue(rows.get(5), rows.get(5).startsWith("二、流动性是底层支撑 | 央行公开市场净投放，银行间资金面平稳。 | "));
        assertTrue(rows.get(5).contains("宽松的资金环境降低了机构的加杠杆成本。"));
        assertEquals(7, rows.size());
        assertEquals(View.INVISIBLE, subject.findViewById(R.id.ed_comment).getVisibility());

        // A section row opens the article it links to, checked by the header of the next screen.
        Screens.row(subject, "央行公开市场净投放").performClick();
        Activity article = Screens.loaded(Screens.next(subject));
        assertTrue(Screens.rowTexts(article).get(0).startsWith("央行开展逆回购操作 市场流动性保持合理充裕 | "));
    }

    @Test
    public void d7BreakfastShowsTitlesItemsCommentsAndTheGuideOnce() {
        Activity breakfast = Screens.push(201, 1001);
        // The guide overlay shows on the first open of a breakfast and one tap hides it; after
        // reopening it stays gone.
        assertEquals(View.VISIBLE, breakfast.findViewById(R.id.guid_img).getVisibility());
        breakfast.findViewById(R.id.guid_img).performClick();
        assertEquals(View.GONE, breakfast.findViewById(R.id.guid_img).getVisibility());
        List<String> rows = Screens.rowTexts(breakfast);
        assertTrue(rows.get(0).startsWith("财经早餐｜央行净投放1500亿，两市成交连续三日破万亿 | 信息来源：财经早餐编辑部 | "));
        // Row 1 lists the module titles. Later rows are items, some with a commentary part, and
        // the comment section follows row 9.
        assertEquals("宏观：央行逆回购净投放 | 市场：成交额连续破万亿 | 行业：新能源车出口增长32%", rows.get(1));
        assertEquals("公司：半年报逾六成盈利增长", rows.get(2));
        assertEquals("宏观：央行逆回购净投放 | 央行开展2000亿元7天期逆回购，实现净投放1500亿元。 | 解读 | "
                + "缴税期前加大投放，短期资金面有望平稳。", rows.get(3));
        assertEquals("中标利率1.8%保持不变。 | 解读 | 政策利率未动，释放稳健信号。", rows.get(4));
        assertEquals("北向资金净买入112亿元。", rows.get(6));
        assertEquals("-趁早说·", rows.get(9));
        assertTrue(rows.get(10).startsWith("读者小李 | 每天早上必看的早餐！ | "));
        assertEquals("1", Host.text(breakfast, R.id.tv_comment_count));

        Screens.closeAll();
        assertEquals(View.GONE, Screens.push(201, 1001).findViewById(R.id.guid_img).getVisibility());
    }

    @Test
    public void d8CustomisedBreakfastWithAnAdPictureIsSavedAndShared() throws Exception {
        Screens.login(1);
        Activity edit = customise(201);
        // Row 0 is the user card: name, profession and company.
        assertEquals("财经小王 | 分析师 | 示例证券", Screens.rowTexts(edit).get(0));
        TextView market = Screens.row(edit, "市场：成交额").findViewById(R.id.tv_edit);
        // tv_edit removes a whole module and its label turns to the restore text; tapping it again
        // brings the module back.
        market.performClick();
        assertEquals("恢复模块", ((TextView) Screens.row(edit, "市场：成交额").findViewById(R.id.tv_edit)).getText());
        Screens.row(edit, "市场：成交额").findViewById(R.id.tv_edit).performClick();
        // tv_deleate removes one item; its label then offers restore.
        Screens.row(edit, "中标利率1.8%").findViewById(R.id.tv_deleate).performClick();
        assertEquals("恢复", ((TextView) Screens.row(edit, "中标利率1.8%").findViewById(R.id.tv_deleate)).getText());
        // The module whose title starts with 宏观 shows no remove control.
        assertEquals(View.GONE, Screens.row(edit, "宏观：").findViewById(R.id.tv_edit).getVisibility());

        // Once the cropped image is set, the add button is gone.
        pickAdPicture(edit, true);
        assertEquals(View.GONE, Screens.layout(edit).findViewById(R.id.add_button).getVisibility());
        edit.findViewById(R.id.rl_share_button).performClick();
        // Sharing asks about the profile first. The negative button passes on that, and the share
        // still completes.
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完善姓名、职业、电话,用于朋友圈展示", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.toast("分享成功");
        // user_news maps user id to saved customisations; user 1's first is breakfast 201, saved
        // with a non-empty ad image.
        Map<String, Object> saved = Screens.<Map<Integer, List<Map<String, Object>>>>state("user_news").get(1).get(0);
        assertEquals(201, saved.get("object_id"));
        assertTrue((Integer) saved.get("img_size") > 0);
        assertEquals("[{column_id=2011, course_exist=0, column_values_ids=[20111]}, "
                + "{column_id=2012, course_exist=0, column_values_ids=[20121, 20122]}, "
                + "{column_id=2013, course_exist=0, column_values_ids=[20131]}, "
                + "{column_id=2014, course_exist=0, column_values_ids=[20141]}]", saved.get("contents").toString());
    }

    @Test
    public void d9TheKeptModulesAreSharedAsAPicture() {
        Screens.login(1);
        Activity edit = customise(202);
        // Removes the 银行 module, then catch_img renders the kept modules as a picture in
        // PicShareActivity; the removed text must be absent.
        Screens.row(edit, "银行：存款利率下调").findViewById(R.id.tv_edit).performClick();
        edit.findViewById(R.id.catch_img).performClick();
        Activity picture = Screens.next(edit);
        assertTrue(picture instanceof PicShareActivity);
        String shown = Screens.text(picture.getWindow().getDecorView());
        assertTrue(shown, shown.contains("财经小王 | 分析师 | 示例证券 | 物价：CPI同比上涨0.7% | 上月CPI同比上涨0.7%，核心CPI上涨0.8%。 | 政策：支持中小企业融资"));
        assertFalse(shown.contains("存款利率"));
        picture.findViewById(R.id.tv_share_pic).performClick();
        assertEquals("分享成功", Screens.toast());
    }

    @Test
    public void d10CompletingTheProfileUpdatesTheCard() {
        // User 2's profile is incomplete, so opening the editor prompts at once. The positive
        // button leads to the profile form with the nickname already filled in.
        Screens.login(2);
        Activity breakfast = Screens.push(203, 1001);
        breakfast.findViewById(R.id.img_edit_sydeto).performClick();
        Activity edit = Screens.loaded(Screens.next(breakfast));
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完善姓名、职业、电话", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Activity profile = Screens.next(edit);
        assertTrue(profile instanceof ComplementUserInforActivity);
        assertEquals("读者小李", ((EditText) profile.findViewById(R.id.ed_name)).getText().toString());
        ((EditText) profile.findViewById(R.id.ed_profession)).setText("基金经理");
        ((EditText) profile.findViewById(R.id.ed_company)).setText("示例基金");
        ((EditText) profile.findViewById(R.id.ed_phone)).setText("13700137000");
        profile.findViewById(R.id.submit_btn).performClick();
        // Once the form finishes, the server holds the three fields and the editor's card row
        // already shows them without reopening.
        Host.until(profile::isFinishing);
        assertEquals("基金经理", server.store().user(2).profession);
        assertEquals("示例基金", server.store().user(2).company);
        assertEquals("13700137000", server.store().user(2).telPhone);
        assertEquals("读者小李 | 基金经理 | 示例基金", Screens.rowTexts(edit).get(0));
    }

    @Test
    public void d11TappingAnImageInTheBodyOpensItAmongThePagesImages() {
        Activity article = Screens.push(101, 1000);
        WebView body = article.findViewById(R.id.wb_detail);
        // Calls the object the page registered as imagelistener directly, as the page's script
        // would on an image tap.
        MJavascriptInterface page = (MJavascriptInterface) shadowOf(body).getJavascriptInterface("imagelistener");
        page.openImage(server.fileUrl("article-macro.png"));
        Activity photos = Screens.next(article);
        assertTrue(photos instanceof PhotoBrowserActivity);
        // The browser opens at the tapped image, the second of the page's two images.
        assertEquals("2/2", Host.text(photos, R.id.tv_photo_index));
    }

    // ---------------------------------------------------------------- helpers

    static Activity customise(int newsId) {
        // Opens breakfast newsId with tag 1001, taps the edit icon and returns the loaded editor,
        // failing unless it is EditeSydetoActivity.
        Activity breakfast = Screens.push(newsId, 1001);
        breakfast.findViewById(R.id.img_edit_sydeto).performClick();
        Activity edit = Screens.loaded(Screens.next(breakfast));
        assertTrue(edit instanceof EditeSydetoActivity);
        return edit;
    }

    /** Picks an image in the gallery and lets the crop write it where the screen reads it. */
    static void pickAdPicture(Activity edit, boolean cropped) throws Exception {
        // Grants storage read and mounts external storage so the picked file can be read; the seed
        // PNG is copied to picked.png to act as the gallery's pick.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
        File png = Host.backend().store().seedDir().resolve("files/article-chart.png").toFile();
        Files.copy(png.toPath(), picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // The add button must ask for ACTION_PICK; returning the file uri is expected to trigger a
        // crop request.
        Screens.row(edit, "添加我的广告图片").findViewById(R.id.add_button).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        // With cropped false the crop is cancelled and the screen gets no image.
        if (!cropped) {
            shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
            return;
        }
        // The crop result carries no data. The PNG must be written to the EXTRA_OUTPUT path before
        // RESULT_OK, because the screen reads that file.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(png.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    /**
     * Works only when the collection icon holds a BitmapDrawable; returns the resource id that
     * bitmap was created from.
     */
    static int icon(Activity screen) {
        ImageView icon = screen.findViewById(R.id.img_collection);
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromResId();
    }

    /**
     * Server collections keyed by user id, each a list of news ids.
     */
    static Map<Integer, List<Integer>> collections() {
        return Screens.state("collections");
    }
}
