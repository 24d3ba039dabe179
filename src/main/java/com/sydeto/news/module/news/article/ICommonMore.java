/*
 * Contract between the "see more" list screen and its presenter. The view adds refresh and load
 * triggers to the base list view. The presenter takes parameter maps for the first load and for
 * paging, and pushes list results or the "no more" state back to the view.
 */
package com.sydeto.news.module.news.article;

import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.module.base.IBaseListView;
import com.sydeto.news.module.base.IBasePresenter;

import java.util.HashMap;
import java.util.List;

/**
 * 查看更多接口
 */
public interface ICommonMore {

    interface View extends IBaseListView<Presenter> {
        void onRefresh();

        void onLoadData();
    }


    /**
     * Implementations receive the request parameters as maps, and doLoadMoreData adds its own
     * cursor to the map it is given.
     */
    interface Presenter extends IBasePresenter {
        /**
         * 加载数据
         * @param paramers
         */
        void doLoadData(HashMap<String, Object> paramers);

        /**
         * 加载更多数据
         * @param paramers
         */
        void doLoadMoreData(HashMap<String, Object> paramers);

        /**
         * 设置Adapter
         * @param list
         */
        void doSetAdapter(List<MultiNewsArticleDataBean> list);

        /**
         * 设置Adapter
         * @param list
         */
        void doSetMoreAdapter(List<MultiNewsArticleDataBean> list);

        /**
         * 显示没有数据了
         */
        void doShowNoMore();
    }
}
