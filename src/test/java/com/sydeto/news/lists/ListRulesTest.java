/*
 * Robolectric checks of the rules the news lists keep. The daily feed pages back one day at a time
 * under date headers down to an end row, and a flash vote counts once per logged-in user and
 * survives a rebind. The hot-article adapter splits topics between two carousels and clears stale
 * tags when a holder is reused, and each Register method maps every item kind to its binder. Every
 * test calls Host.backend and Host.reset, then empties the static RxBus map so pages built by
 * earlier tests cannot react. Rows are read through Tab.row, which scrolls a position into view
 * and lays the list out before taking its holder.
 */
package com.sydeto.news.lists;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.adapter.HotArticleAdapter;
import com.sydeto.news.bean.LoadingBean;
import com.sydeto.news.bean.LoadingEndBean;
import com.sydeto.news.bean.flash.FlashItemBean;
import com.sydeto.news.bean.hotNews.HotListMode;
import com.sydeto.news.bean.hotNews.HotNewsModel;
import com.sydeto.news.bean.hotNews.HotSubjectModel;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.binder.LoadingEndViewBinder;
import com.sydeto.news.binder.LoadingViewBinder;
import com.sydeto.news.binder.flash.FlashContentBinder;
import com.sydeto.news.binder.flash.FlashJieDuBinder;
import com.sydeto.news.binder.flash.FlashTimeBinder;
import com.sydeto.news.binder.news.NewsArticeDateBinder;
import com.sydeto.news.binder.news.NewsArticleBinder;
import com.sydeto.news.binder.news.TradeNewsBinder;
import com.sydeto.news.module.flash.FlashView;
import com.sydeto.news.module.news.article.NewsArticleView;
import com.sydeto.news.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the lists rest on: paging cursors and end markers, one vote per user, the carousel, the row binders. */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    @Before
    public void setUp() {
        Host.backend();
        Host.reset();
        // Emptied after the backend and reset calls, so each test starts with no subscribers left
        // over.
        Tab.forgetBus();
    }

    @Test
    public void feedPagesOlderDaysOnceEachUnderHeadersDownToTheEndMarker() {
        Host.main();
        NewsArticleView page = Tab.page(NewsArticleView.class);
        RecyclerView feed = Tab.list(page);
        // The row count of the first load; the size check further down is built on it.
        int today = Tab.count(feed);
        // A refresh when the server has nothing newer must neither duplicate nor drop rows.
        page.onRefresh();
        Host.settle();
        assertEquals("nothing newer leaves the list as it is", today, Tab.count(feed));
        // Four scrolls to the end pull in the three older days asserted below and then the end
        // marker.
        for (int i = 0; i < 4; i++) {
            Tab.scrollToEnd(feed);
        }
        List<String> headers = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The loop stops before the last row, which holds the end marker, and files every other
        // row as a date header or a card.
        for (int i = 0; i < Tab.count(feed) - 1; i++) {
            View row = Tab.row(feed, i);
            String header = Tab.text(row, R.id.tv_time);
            // Date headers reuse tv_time and end with the breakfast suffix; every other row is
            // taken as a card.
            if (header.endsWith("财经早餐")) {
                headers.add(header);
            } else {
                View title = row.findViewById(R.id.tv_article_news_title);
                // A card shows its title in tv_article_news_title when that view is shown, else in
                // tv_article_title, so both card layouts are counted.
                titles.add(title.isShown() ? Tab.text(row, R.id.tv_article_news_title) : Tab.text(row, R.id.tv_article_title));
            }
        }
        long day = 86400000L;
        List<String> expected = new ArrayList<>();
        // Headers are expected newest first, for one, two and three days back, each as the date,
        // three spaces and the suffix. For example, on day D the list is D-1, D-2, D-3.
        for (int i = 1; i <= 3; i++) {
            expected.add(DateUtil.getDateToString(System.currentTimeMillis() - i * day, "yyyy-MM-dd") + "   财经早餐");
        }
        assertEquals(expected, headers);
        // Expects today minus one plus the eleven older cards, so a first load of five rows gives
        // 15 titles.
        assertEquals(today - 1 + 11, titles.size());
        // A duplicate title would mean a page was fetched or appended twice.
        assertEquals(titles.size(), titles.stream().distinct().count());
        // Tab.text joins all texts of a row with " | ", so the end row must hold the end marker's
        // text alone.
        assertEquals("没有更多了", Tab.text(Tab.row(feed, Tab.count(feed) - 1)));
    }

    @Test
    public void aUserHasOneVotePerEventWhichEveryRebindShows() {
        MainActivity main = Host.main();
        // Switches the pager to the flash page before its list is read.
        main.findViewById(R.id.rl_flash).performClick();
        Host.settle();
        RecyclerView flash = Tab.list(Tab.page(FlashView.class));
        // White text marks the voted state in the later checks.
        int white = ContextCompat.getColor(main, R.color.white);
        Host.login(1);
        // Row 5 is the event under test; a first tap as user 1 raises its good share from 27% to
        // 31%.
        TextView good = Tab.row(flash, 5).findViewById(R.id.tv_good);
        assertEquals("利好27%", good.getText().toString());
        good.performClick();
        Host.settle();
        assertEquals("利好31%", good.getText().toString());
        good.performClick();
        Host.settle();
        assertEquals("a second tap takes the vote back", "利好27%", good.getText().toString());
        // A third tap votes again, leaving 31% for the rebind check.
        good.performClick();
        Host.settle();
        // notifyItemChanged rebinds row 5 from its bean, so the share must come from the stored
        // data and not only from the text set on the tap.
        flash.getAdapter().notifyItemChanged(5);
        assertEquals("the row keeps the shares when bound again", "利好31%", Tab.text(Tab.row(flash, 5), R.id.tv_good));

        // After the news tab is clicked and the app settles, the row must still show the vote in
        // white and count it once, not add it again.
        main.findViewById(R.id.tab_news).performClick();
        Host.settle();
        good = Tab.row(flash, 5).findViewById(R.id.tv_good);
        assertEquals(white, good.getCurrentTextColor());
        assertEquals("counted once", "利好31%", good.getText().toString());

        // As user 2, the same event must not show user 1's vote, and a bad vote by user 2 lowers
        // the good share from 31% to 29%.
        Host.login(2);
        main.findViewById(R.id.tab_news).performClick();
        Host.settle();
        View row = Tab.row(flash, 5);
        assertFalse(((TextView) row.findViewById(R.id.tv_good)).getCurrentTextColor() == white);
        row.findViewById(R.id.tv_bad).performClick();
        Host.settle();
        assertEquals("利好29%", Tab.text(Tab.row(flash, 5), R.id.tv_good));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aSingleTopicLeavesTheTopCarouselEmptyAndFillsTheBottomOne() {
        // A bare Activity hosts the adapter, so no page of the app takes part.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        host.setContentView(list);
        // A single topic with a null image, given to the adapter as the model of row 0.
        HotSubjectModel one = new Gson().fromJson(
                "{\"success\":true,\"data\":[{\"id\":3,\"classification_name\":\"科技创新\",\"img_url\":null}]}", HotSubjectModel.class);
        List rows = new ArrayList();
        rows.add(one);
        list.setAdapter(new HotArticleAdapter(host, rows));
        Host.settle();
        // Forces a layout so that child 0 exists.
        Tab.layout(list);
        View row = list.getChildAt(0);
        RecyclerView top = row.findViewById(R.id.ry_top);
        RecyclerView bottom = row.findViewById(R.id.ry_bottom);
        // With one topic the top carousel gets no items, and the bottom one shows that topic at
        // both children 0 and 1.
        assertEquals(0, top.getAdapter().getItemCount());
        Tab.layout(bottom);
        assertEquals("科技创新", Tab.text(bottom.getChildAt(0), R.id.tv_title));
        assertEquals("科技创新", Tab.text(bottom.getChildAt(1), R.id.tv_title));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRowBoundAgainShowsOnlyItsOwnTags() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        List rows = new ArrayList();
        rows.add(new Gson().fromJson("{\"title\":\"甲\",\"labels\":[\"一\",\"二\",\"三\"]}", HotListMode.HotModel.class));
        rows.add(new Gson().fromJson("{\"title\":\"乙\",\"labels\":[\"四\"]}", HotListMode.HotModel.class));
        HotArticleAdapter adapter = new HotArticleAdapter(host, rows);
        // Binds holders directly instead of through a RecyclerView, so one holder is reused as
        // recycling would reuse it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new android.widget.FrameLayout(host), adapter.getItemViewType(0));
        adapter.onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.tv_tag_three).getVisibility());
        // Rebinding the holder from three tags to one must set the first tag and hide the other
        // two, not leave them showing the earlier row's texts.
        adapter.onBindViewHolder(holder, 1);
        assertEquals("四", Tab.text(holder.itemView, R.id.tv_tag_one));
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_tag_two).getVisibility());
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.tv_tag_three).getVisibility());

        // The same reuse rule for the feed's type-2 cards, whose sub_titles fill
        // tv_cold_think_tilte1 to 3.
        List cards = new ArrayList();
        cards.add(new Gson().fromJson("{\"type\":2,\"title\":\"甲\",\"sub_titles\":[\"一\",\"二\",\"三\"]}", MultiNewsArticleDataBean.SydeToList.class));
        cards.add(new Gson().fromJson("{\"type\":2,\"title\":\"乙\",\"sub_titles\":[\"四\"]}", MultiNewsArticleDataBean.SydeToList.class));
        MultiTypeAdapter feed = new MultiTypeAdapter(cards);
        Register.registerNewsArticleItem(feed);
        RecyclerView.ViewHolder card = feed.createViewHolder(new android.widget.FrameLayout(host), feed.getItemViewType(0));
        feed.bindViewHolder(card, 0);
        feed.bindViewHolder(card, 1);
        assertEquals("四", Tab.text(card.itemView, R.id.tv_cold_think_tilte1));
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tv_cold_think_tilte2).getVisibility());
        assertEquals(View.GONE, card.itemView.findViewById(R.id.tv_cold_think_tilte3).getVisibility());
    }

    @Test
    public void eachRowGetsItsBinder() {
        // The flash binder is chosen from the bean's contents: a date string gives a time row,
        // content with an interpretation gives a content row, and an interpretation alone gives a
        // JieDu row.
        FlashItemBean day = new FlashItemBean();
        day.setDateString("2024年05月06日财经快讯陪伴您每一天");
        FlashItemBean event = new FlashItemBean();
        event.setContent("【标题】正文");
        event.setInterpretation("解读");
        FlashItemBean reading = new FlashItemBean();
        reading.setInterpretation("解读");
        assertBinders(Register::registerFlashItem, Arrays.asList(day, event, reading, new LoadingBean(), new LoadingEndBean()),
                FlashTimeBinder.class, FlashContentBinder.class, FlashJieDuBinder.class, LoadingViewBinder.class, LoadingEndViewBinder.class);

        // In the feed, a date string makes a header row and type 2 makes a card.
        MultiNewsArticleDataBean.SydeToList header = new MultiNewsArticleDataBean.SydeToList();
        header.setDateString("2024-05-06   财经早餐");
        MultiNewsArticleDataBean.SydeToList card = new MultiNewsArticleDataBean.SydeToList();
        card.setType(2);
        assertBinders(Register::registerNewsArticleItem, Arrays.asList(header, card, new LoadingBean()),
                NewsArticeDateBinder.class, NewsArticleBinder.class, LoadingViewBinder.class);

        assertBinders(Register::registerTradeItem, Arrays.asList(new HotNewsModel.NewsListBean(), new LoadingEndBean()),
                TradeNewsBinder.class, LoadingEndViewBinder.class);
    }

    /**
     * Registers binders with the given Register method, then checks that the view type chosen for
     * each item maps to the expected binder class. binders[i] pairs with items[i], so binders
     * needs at least as many entries as items.
     */
    private static void assertBinders(java.util.function.Consumer<MultiTypeAdapter> register, List<?> items, Class<?>... binders) {
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        register.accept(adapter);
        for (int i = 0; i < items.size(); i++) {
            assertEquals("row " + i, binders[i], adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(i)).getClass());
        }
    }
}
