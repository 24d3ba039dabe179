/*
 * Contract between the collection screen and its presenter: the view adds load and refresh entry
 * points to IBaseListView, and the presenter adds loading, paging and list delivery typed to
 * CollectionBean items.
 */
package com.sydeto.news.module.mine;

import com.sydeto.news.bean.collection.CollectionBean;
import com.sydeto.news.module.base.IBaseListView;
import com.sydeto.news.module.base.IBasePresenter;

import java.util.HashMap;
import java.util.List;

public interface ICollectionView {

    interface View  extends IBaseListView<Presenter> {
        void onLoadData();
        void onRefresh();
    }


    interface Presenter extends IBasePresenter {
        void doLoadData(HashMap<String, Object> parms);
        void doLoadMoreData();
        void doSetMoreAdapter(List<CollectionBean.CollectionItem> datas);
        void doSetAdapter(List<CollectionBean.CollectionItem> datas);
        void doShowNoMore();
    }
}
