/*
 * Contract between the flash list fragment and its presenter: the View takes load requests and
 * data lists, and the Presenter runs requests and reports results back to the View.
 */
package com.sydeto.news.module.flash;

import com.sydeto.news.bean.flash.FlashItemBean;
import com.sydeto.news.module.base.IBaseListView;
import com.sydeto.news.module.base.IBasePresenter;

import java.util.HashMap;
import java.util.List;

public interface IFlashView {
    public interface View extends IBaseListView<Presenter>{
        void onRefresh();
        void onLoadData();
    }

    public interface Presenter extends IBasePresenter{

        /**
         * The map holds the request keys user_id, limit, scroller, first_time and last_time.
         */
        void doLoadData(HashMap<String, Object> map);

        void doLoadMoreData();
        void doSetAdapter(List<FlashItemBean> flashItemBeans);
        void doShowNoMore();
        void doSetMoreAdapter(List<FlashItemBean> flashItemBeans);

    }
}
