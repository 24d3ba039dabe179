package com.sydeto.news.module.news.article;

import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.module.base.IBaseListView;
import com.sydeto.news.module.base.IBasePresenter;

import java.util.HashMap;
import java.util.List;

/**
 * Contract between NewsArticleView (the 早餐 page) and NewsArticlePresenter.
 */
public interface INewsArticle {

    interface View extends IBaseListView<Presenter> {
        void onRefresh();

        void onLoadData();
    }

    interface Presenter extends IBasePresenter {
        /**
         * Expected keys are date, create_time, update_time, type, scroller (an Integer, 0 for
         * newer items or 1 for older ones), img_width and img_height.
         */
        void doLoadData(HashMap<String, Object> parament);

        void doLoadMoreData();

        void doSetAdapter(List<MultiNewsArticleDataBean.SydeToList> list);

        void doSetMoreAdapter(List<MultiNewsArticleDataBean.SydeToList> list);

        void doShowNoMore();
    }
}
