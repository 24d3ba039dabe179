package com.sydeto.news;

import android.text.TextUtils;

import com.sydeto.news.bean.LoadingBean;
import com.sydeto.news.bean.LoadingEndBean;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.bean.collection.CollectionBean;
import com.sydeto.news.bean.mine.MineBeanInfor;
import com.sydeto.news.binder.LoadingEndViewBinder;
import com.sydeto.news.binder.LoadingViewBinder;
import com.sydeto.news.binder.collection.CollectionBinder;
import com.sydeto.news.binder.mine.AudioBinder;
import com.sydeto.news.binder.mine.MineHeaderBinder;
import com.sydeto.news.binder.mine.MineItemBiner;
import com.sydeto.news.binder.mine.MineItemScrollUpDownBiner;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.NewsSubjectBean;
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
import com.sydeto.news.bean.flash.FlashItemBean;
import com.sydeto.news.bean.hotNews.HotNewsModel;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.binder.flash.FlashContentBinder;
import com.sydeto.news.binder.flash.FlashJieDuBinder;
import com.sydeto.news.binder.flash.FlashTimeBinder;
import com.sydeto.news.binder.news.NewsArticeDateBinder;
import com.sydeto.news.binder.news.NewsArticleBinder;
import com.sydeto.news.binder.news.TradeNewsBinder;

import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Registers the item binders of each list. Every list may end with a loading row or an end row,
 * so each method registers those two as well.
 */
public class Register {

    private static void registerFooter(MultiTypeAdapter adapter) {
        adapter.register(LoadingBean.class, new LoadingViewBinder());
        adapter.register(LoadingEndBean.class, new LoadingEndViewBinder());
    }

    /**
     * Flash rows: a day header carries only its date string, an interpretation row only its
     * interpretation; every other row is an event.
     */
    public static void registerFlashItem(MultiTypeAdapter adapter) {
        adapter.register(FlashItemBean.class)
                .to(new FlashTimeBinder(), new FlashContentBinder(), new FlashJieDuBinder())
                .withLinker((position, item) -> !TextUtils.isEmpty(item.getDateString()) ? 0
                        : (TextUtils.isEmpty(item.getContent()) && !TextUtils.isEmpty(item.getInterpretation()) ? 2 : 1));
        registerFooter(adapter);
    }

    /**
     * Article rows of a category list (TradeActivity) and of the search results.
     */
    public static void registerTradeItem(MultiTypeAdapter adapter) {
        adapter.register(HotNewsModel.NewsListBean.class, new TradeNewsBinder());
        registerFooter(adapter);
    }

    /**
     * 早餐 feed rows: a day header carries only its date string; every other row is a card.
     */
    public static void registerNewsArticleItem(MultiTypeAdapter adapter) {
        adapter.register(MultiNewsArticleDataBean.SydeToList.class)
                .to(new NewsArticleBinder(), new NewsArticeDateBinder())
                .withLinker((position, item) -> TextUtils.isEmpty(item.getDateString()) ? 0 : 1);
        registerFooter(adapter);
    }

    public static void registerCollection(MultiTypeAdapter adapter) {
        adapter.register(CollectionBean.CollectionItem.class, new CollectionBinder());
        registerFooter(adapter);
    }

    /**
     * The mine page's rows are all MineBeanInfor: the read-log row carries a log, menu rows carry a
     * title, and the header carries neither.
     */
    public static void registerMineItem(MultiTypeAdapter adapter) {
        adapter.register(MineBeanInfor.class)
                .to(new MineHeaderBinder(), new MineItemScrollUpDownBiner(), new MineItemBiner())
                .withLinker((position, item) -> item.getUserReadLog() != null ? 1
                        : (item.getData() != null && item.getData().getTitle() != null ? 2 : 0));
        registerFooter(adapter);
    }

    public static void registerAudio(MultiTypeAdapter adapter) {
        adapter.register(AudioBean.AudioModel.class, new AudioBinder());
        registerFooter(adapter);
    }

    /**
     * Breakfast compilation rows: the header carries the title, a title row the section titles, the
     * comment header its notice, a comment its nickname or content; the rest are sections.
     */
    public static void registerSydetoSubjectItem(MultiTypeAdapter adapter) {
        adapter.register(SydetoSubjectBean.class)
                .to(new FemoriningTopBinder(), new SydetoTitleListBinder(), new SydetoCommentBinder(),
                        new SydetoCommentItem(), new SydetoItemBinder())
                .withLinker((position, item) -> item.getTitle() != null ? 0
                        : item.getSubjectTitlelist() != null ? 1
                        : item.getComment_notice() != null ? 2
                        : (item.getNickname() != null || item.getContent() != null) ? 3 : 4);
        registerFooter(adapter);
    }

    /**
     * Cold-think rows: the header carries the title, a contents row the section title; the rest are
     * sections.
     */
    public static void registerSubNewsItem(MultiTypeAdapter adapter) {
        adapter.register(NewsSubjectBean.class)
                .to(new SubjectTopBinder(), new SubjectTitleListBinder(), new SubjectItemBinder())
                .withLinker((position, item) -> item.getTitle() != null ? 0
                        : item.getSubjectTitlelist() != null ? 1 : 2);
        registerFooter(adapter);
    }

    /**
     * Article rows: the article itself has no comment; every later row wraps one comment.
     */
    public static void registerNewsDetailItem(MultiTypeAdapter adapter) {
        adapter.register(NewsDetailBean.class)
                .to(new NewsTopBinder(), new NewsDetailBinder())
                .withLinker((position, item) -> item.getData().getNewsDetailComment() == null ? 0 : 1);
        registerFooter(adapter);
    }
}
