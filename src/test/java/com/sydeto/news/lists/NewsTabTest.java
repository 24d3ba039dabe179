/*
 * Robolectric tests of the news tab in MainActivity. The headers switch the pager and the buttons
 * start search and the ranking; the daily feed refreshes and opens each kind of card or the audio
 * player; the hot page ranks articles and opens a topic into TradeActivity. The ranking screen is
 * also checked with failing endpoints, and search with matches and with none. Each test takes the
 * StubServer from Host.backend and empties the RxBus map first, and tests that change the server's
 * store or routes undo that in a finally block so later tests see the registered endpoints.
 * Started screens are read with Tab.started and built with Tab.open.
 */
package com.sydeto.news.lists;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.module.hotarticle.HotArticleActivity;
import com.sydeto.news.module.hotarticle.HotNewsView;
import com.sydeto.news.module.hotarticle.TradeActivity;
import com.sydeto.news.module.news.NewsTabLayout;
import com.sydeto.news.module.news.article.NewsArticleView;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.module.search.SearchActiviy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Endpoint;
import backend.NewsEndpoints;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** N1, N2, N9, N10, N11: the 新闻 tab, its 早餐 feed, 热文, the ranking and search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    /**
     * Tests add and withdraw feed items in its store and replace its POST routes.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
        Tab.forgetBus();
    }

    @Test
    public void headersSwitchPagesFeedOpensFirstAndTheButtonsOpenSearchAndRanking() {
        MainActivity main = Host.main();
        ViewPager pager = main.findViewById(R.id.view_pager_news);
        // The feed page, index 1, is selected at launch, and its marker view v_sydeto shows.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_sydeto).getVisibility());
        // Each triple holds a header id, the pager index it selects and the marker that must then
        // be visible; the order ends on the feed, so the pager is left where it started.
        int[][] headers = {{R.id.rl_flash, 0, R.id.v_flash}, {R.id.rl_hot, 2, R.id.v_hot}, {R.id.rl_sydeto, 1, R.id.v_sydeto}};
        for (int[] header : headers) {
            main.findViewById(header[0]).performClick();
            Host.settle();
            assertEquals(header[1], pager.getCurrentItem());
            assertEquals(View.VISIBLE, main.findViewById(header[2]).getVisibility());
        }
        main.findViewById(R.id.img_serarch).performClick();
        // Tab.started reads the next started intent from the activity or else from the
        // application, so each click is checked against its own intent.
        Tab.assertStarted(SearchActiviy.class, Tab.started(main));
        main.findViewById(R.id.img_hot_list).performClick();
        Tab.assertStarted(HotArticleActivity.class, Tab.started(main));

        // The tab's view made again (as on a return from the back stack) keeps its headers working.
        FragmentManager pages = main.getSupportFragmentManager();
        // Detaching and attaching with commitNow rebuilds the tab's view at once. Without
        // listeners bound to the new views, the click below would leave the old marker showing.
        pages.beginTransaction().detach(NewsTabLayout.getInstance()).commitNow();
        pages.beginTransaction().attach(NewsTabLayout.getInstance()).commitNow();
        Host.settle();
        main.findViewById(R.id.rl_hot).performClick();
        // Only the hot marker shows, and the feed's marker is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_hot).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_sydeto).getVisibility());
    }

    @Test
    public void closingTheMainScreenTakesItsPagesOffTheBus() {
        // Builds its own MainActivity rather than using Host.main, so the controller can drive it
        // through to destroy.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        Host.settle();
        screen.pause().stop().destroy();
        // setUp emptied the map, so any such key here would come from this screen's pages staying
        // subscribed.
        assertFalse(Tab.bus().containsKey("refresh"));
        assertFalse(Tab.bus().containsKey("changeItem"));
    }

    @Test
    public void feedShowsTodayRefreshesNewerCardsAndOpensEachKindOfCard() {
        MainActivity main = Host.main();
        NewsArticleView page = Tab.page(NewsArticleView.class);
        RecyclerView feed = Tab.list(page);
        // The first load holds five rows: a breakfast card first, then a cold-think card.
        assertEquals("财经早餐｜央行净投放1500亿，两市成交连续三日破万亿", Tab.text(Tab.row(feed, 0), R.id.tv_article_news_title));
        assertEquals("冷思考｜万亿成交背后：增量资金从哪里来", Tab.text(Tab.row(feed, 1), R.id.tv_article_title));
        assertEquals(5, Tab.count(feed));

        // Pull to refresh puts a card published since on top.
        NewsEndpoints.publishFeedItem(server.store(), 111, "盘前必读：三大指数期货齐涨");
        // Item 111 is withdrawn in finally, so the shared store is restored even if the refresh
        // throws.
        try {
            page.onRefresh();
            Host.settle();
        } finally {
            NewsEndpoints.withdrawFeedItem(server.store(), 111);
        }
        // The new card goes on top and shifts every earlier row down by one.
        assertEquals("盘前必读：三大指数期货齐涨", Tab.text(Tab.row(feed, 0), R.id.tv_article_news_title));
        assertEquals(6, Tab.count(feed));

        // Each click opens NewsCommentActivity with the card's id, type and phase count. For
        // example, row 1, the breakfast card shifted down, gives id 201, type 1 and 3 phases,
        // while the cold-think card gives type 2.
        Tab.row(feed, 4).findViewById(R.id.rl_news).performClick();
        assertArticle(Tab.started(main), 101, 1, 1);
        Tab.row(feed, 1).findViewById(R.id.rl_news).performClick();
        assertArticle(Tab.started(main), 201, 1, 3);
        Tab.row(feed, 2).findViewById(R.id.rl_cold_think).performClick();
        assertArticle(Tab.started(main), 301, 2, 1);

        // The breakfast card's voice area starts SydetoAudioActivity with audio type 1, its title
        // and its file URL from the stub server; row 4 has no audio, so its voice area is gone.
        Tab.row(feed, 1).findViewById(R.id.rl_voice).performClick();
        Intent play = Tab.started(main);
        Tab.assertStarted(SydetoAudioActivity.class, play);
        assertEquals(1, play.getIntExtra("audio_type", 0));
        assertEquals("财经早餐｜央行净投放1500亿，两市成交连续三日破万亿", play.getStringExtra("AUDIO_TITLE"));
        assertEquals(server.fileUrl("audio_1.wav"), play.getStringExtra("AUDIO_URL"));
        assertEquals(View.GONE, Tab.row(feed, 4).findViewById(R.id.rl_voice).getVisibility());
    }

    /**
     * Extras are read with 0 as the default, so a missing extra fails unless 0 was expected.
     */
    static void assertArticle(Intent intent, int newsId, int type, int phases) {
        Tab.assertStarted(NewsCommentActivity.class, intent);
        assertEquals(newsId, intent.getIntExtra("news_id", 0));
        assertEquals(type, intent.getIntExtra("news_type", 0));
        assertEquals(phases, intent.getIntExtra("prse_count", 0));
    }

    @Test
    public void hotArticlesRankWithTopicsAndATopicOpensItsNewsList() {
        MainActivity main = Host.main();
        main.findViewById(R.id.rl_hot).performClick();
        Host.settle();
        RecyclerView hot = Tab.list(Tab.page(HotNewsView.class));
        // Eleven rows, with ranks as two-digit strings; row 3 shows 03 because row 2 holds the
        // topic carousel and has no rank.
        assertEquals(11, Tab.count(hot));
        assertEquals("01", Tab.text(Tab.row(hot, 0), R.id.tv_sort));
        String title = Tab.text(Tab.row(hot, 0), R.id.tv_hotNews_title);
        assertEquals("国际油价震荡走高 布伦特原油站上85美元", title);
        assertEquals("03", Tab.text(Tab.row(hot, 3), R.id.tv_sort));
        Tab.row(hot, 0).performClick();
        Intent detail = Tab.started(main);
        assertArticle(detail, 107, 1, 1);
        // The article screen's first row must begin with the same title followed by the join
        // separator.
        RecyclerView article = Tab.open(detail).findViewById(R.id.recycler_view);
        Tab.layout(article);
        assertTrue(Tab.text(article.getChildAt(0)).startsWith(title + " | "));

        // The carousel must be laid out before its first child exists.
        RecyclerView topics = Tab.row(hot, 2).findViewById(R.id.ry_top);
        Tab.layout(topics);
        View topic = topics.getChildAt(0);
        assertEquals("宏观经济", Tab.text(topic, R.id.tv_title));
        topic.performClick();
        Intent intent = Tab.started(main);
        Tab.assertStarted(TradeActivity.class, intent);
        // The topic opens TradeActivity with trade_id 1, and its header shows the name with a
        // space after the first character.
        assertEquals(1, intent.getIntExtra("trade_id", 0));
        TradeActivity trade = Tab.open(intent);
        assertEquals("宏 观经济", Host.text(trade, R.id.tv_trade));
        RecyclerView news = trade.findViewById(R.id.recycler_view);
        assertEquals("国际油价震荡走高 布伦特原油站上85美元", Tab.text(Tab.row(news, 0), R.id.tv_trade_title));
        assertEquals("国家统计局：上月CPI同比上涨0.7% 核心CPI保持稳定", Tab.text(Tab.row(news, 1), R.id.tv_trade_title));
        // The first page holds five rows. The first scroll adds a sixth article at position 5, and
        // the second puts the end marker at 6.
        assertEquals(5, Tab.count(news));
        Tab.scrollToEnd(news);
        assertEquals("房地产政策持续优化 多个城市放宽购房条件", Tab.text(Tab.row(news, 5), R.id.tv_trade_title));
        Tab.scrollToEnd(news);
        assertEquals("没有更多了", Tab.text(Tab.row(news, 6)));
        // Pulled down from the top after the end marker, the list shows the first page again.
        Tab.row(news, 0);
        // Refreshing drops the later page and the end marker, leaving the five rows of the first
        // page.
        trade.onRefresh();
        Host.settle();
        assertEquals(5, Tab.count(news));
        Tab.row(news, 1).performClick();
        assertArticle(Tab.started(trade), 102, 1, 1);
        // close_this finishes the trade screen.
        trade.findViewById(R.id.close_this).performClick();
        assertTrue(trade.isFinishing());
    }

    @Test
    public void rankingButtonOpensTheRankingAndCloseReturns() {
        MainActivity main = Host.main();
        main.findViewById(R.id.img_hot_list).performClick();
        HotArticleActivity ranking = Tab.open(Tab.started(main));
        RecyclerView list = ranking.findViewById(R.id.ry);
        // The ranking screen shows the same eleven rows; row 1 opens article 102.
        assertEquals(11, Tab.count(list));
        assertEquals("国家统计局：上月CPI同比上涨0.7% 核心CPI保持稳定", Tab.text(Tab.row(list, 1), R.id.tv_hotNews_title));
        Tab.row(list, 1).performClick();
        assertArticle(Tab.started(ranking), 102, 1, 1);
        ranking.findViewById(R.id.img_close).performClick();
        assertTrue(ranking.isFinishing());
    }

    @Test
    public void theRankingShowsItsArticlesWithoutTopicsAndTellsOfAFailedRequest() {
        MainActivity main = Host.main();
        // A route that throws, so the request fails outright instead of answering with an error.
        Endpoint down = r -> {
            throw new IllegalStateException("stand-in down");
        };
        try {
            // A topic route that answers with a failure still leaves the ten article rows, without
            // a topic row, and shows no toast.
            server.post("fm-hot-classificationlist", r -> StubServer.fail("话题暂不可用"));
            assertEquals(10, Tab.count(ranking(main)));
            assertEquals(0, ShadowToast.shownToastCount());
            // When the topic route throws, the articles still show, but the request-failed toast
            // appears.
            server.post("fm-hot-classificationlist", down);
            assertEquals(10, Tab.count(ranking(main)));
            assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
            // Re-registering restores the topic route before the article route is made to throw;
            // then no rows show, and a second toast brings the count to two.
            NewsEndpoints.register(server);
            server.post("fm-hot-newslist", down);
            assertEquals(0, Tab.count(ranking(main)));
            assertEquals(2, ShadowToast.shownToastCount());
        } finally {
            // Restores the routes NewsEndpoints registers, so later tests are not left with
            // failing ones.
            NewsEndpoints.register(server);
        }
    }

    /**
     * Each call clicks the ranking button and builds a fresh screen, so each check sees a new
     * request.
     */
    private static RecyclerView ranking(MainActivity main) {
        main.findViewById(R.id.img_hot_list).performClick();
        HotArticleActivity ranking = Tab.open(Tab.started(main));
        return ranking.findViewById(R.id.ry);
    }

    @Test
    public void searchListsMatchingArticlesThatOpenAndNoMatchShowsNoRows() {
        MainActivity main = Host.main();
        main.findViewById(R.id.img_serarch).performClick();
        SearchActiviy search = Tab.open(Tab.started(main));
        EditText box = search.findViewById(R.id.et_search);
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Runs the search from the keyboard's search action; two matches are listed in order and
        // the empty note stays hidden.
        box.setText("利率");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Host.settle();
        assertEquals(2, Tab.count(results));
        assertEquals("央行开展逆回购操作 市场流动性保持合理充裕", Tab.text(Tab.row(results, 0), R.id.tv_trade_title));
        assertEquals("多家银行下调人民币存款利率", Tab.text(Tab.row(results, 1), R.id.tv_trade_title));
        assertEquals(View.GONE, search.findViewById(R.id.tv_search_empty).getVisibility());
        // Row 1 opens article 105.
        Tab.row(results, 1).performClick();
        assertArticle(Tab.started(search), 105, 1, 1);

        // The search button runs the same search; no match leaves zero rows and shows the empty
        // note.
        box.setText("比特币");
        search.findViewById(R.id.tv_search).performClick();
        Host.settle();
        assertEquals(0, Tab.count(results));
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_search_empty).getVisibility());
    }
}
