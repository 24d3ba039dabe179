/*
 * View and presenter contract: the view adds onLoadData, and the presenter loads from a parameter
 * map and delivers an untyped list.
 */
package com.sydeto.news.module.mine;

import com.sydeto.news.module.base.IBaseListView;
import com.sydeto.news.module.base.IBasePresenter;

import java.util.HashMap;
import java.util.List;

public interface IMine {
    interface View extends IBaseListView<Presenter> {
        void onLoadData();
    }


    interface Presenter extends IBasePresenter {
        void doLoadData(HashMap<String, Object> parms);
        void doLoadMoreData();
        void doSetAdapter(List<?> datas);
    }
}
