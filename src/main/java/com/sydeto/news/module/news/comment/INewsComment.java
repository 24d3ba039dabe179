/*
 * Contract between a comment-screen presenter and its list view. The view asks for a load. The
 * presenter fetches data from a parameter map and pages further results. It pushes news, subject
 * or sydeto-subject lists into an adapter, signals when there is no more data, and posts a
 * comment.
 */
package com.sydeto.news.module.news.comment;

import com.sydeto.news.bean.news.SydetoSubjectBean;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.module.base.IBaseListView;
import com.sydeto.news.module.base.IBasePresenter;

import java.util.HashMap;
import java.util.List;

public interface INewsComment {
    interface Presenter extends IBasePresenter {
        void doLoadData(HashMap<String,Object> mParams);
        void doLoadMoreData();
        void doSetAdapter(List<NewsDetailBean>  mInformationBeanList);
        void doSetSubjectAdapter(List<NewsSubjectBean> mInformationBeanList);
        void doSetSydeToSubjectAdapter(List<SydetoSubjectBean> mInformationBeanList);
        void doShowNoMore();
        void sendCommend(HashMap<String ,Object> sendCommendRequest);
    }

    interface View extends IBaseListView<Presenter> {
        void onLoadData();
        void sydetoOriginList(List sydetoOriginList);

    }
}
