/*
 * Loads the 早餐 article feed through INewsApi and keeps the displayed items in dataList. A response
 * holds a list of groups. Any group that does not start with a date separator and whose first item
 * was created on a day other than today gets one inserted at its front. The "scroller" parameter
 * decides the merge: 0 prepends the first group to dataList, and 1 appends it. doRefresh builds
 * its cursor from the first real item and doLoadMoreData from the last one, and both send fixed
 * image sizes of 328 by 450.
 */
package com.sydeto.news.module.news.article;

import android.text.TextUtils;

import com.sydeto.news.api.INewsApi;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsArticlePresenter implements INewsArticle.Presenter {
    private static final String TAG = NewsArticlePresenter.class.getSimpleName();
    private INewsArticle.View view;
    /**
     * Holds articles together with inserted date separator items, which carry only a date string.
     */
    private List<MultiNewsArticleDataBean.SydeToList> dataList = new ArrayList<>();


    public NewsArticlePresenter(INewsArticle.View view) {
        this.view = view;
    }


    @Override
    public void doLoadData(HashMap parament) {
        HashMap<String, Object> parms = ParameterUtil.paramentMap();
        parms.putAll(parament);

        INewsApi api = RetrofitFactory.getRetrofit().create(INewsApi.class);
        api.getSydetoList(parms)
                .subscribeOn(Schedulers.io()) //内部使用该方法决定任务运行线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //指定subscriber回调方法运行在主线程
                .as(view.bindAutoDispose())
                .subscribe(new Observer<MultiNewsArticleDataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MultiNewsArticleDataBean bean) {
                        view.onHideLoading();
                        // scroller must be boxed as an Integer. An empty response with scroller 1
                        // shows "no more", while an empty response with scroller 0 returns
                        // silently.
                        int pageNume = (int) parms.get("scroller");

                        if (ListUtils.isEmpty(bean.getData())) {
                            if(pageNume==1) {
                                doShowNoMore();
                            }
                            return;
                        }
                        if (ListUtils.isEmpty(bean.getData().get(0))) {
                            if (pageNume==1) {
                                doShowNoMore();
                            }
                            return;
                        }

                        //重新填充封装数据 add 时间分割类
                        List<MultiNewsArticleDataBean.SydeToList> dateBeanList;
                        // Each group's first item is checked. If it has no date string and its
                        // create_time formats to a different yyyy-MM-dd than the current time, a
                        // separator built from its date plus "   财经早餐" is inserted at index 0 of
                        // that group. A group whose first item is from today gets no separator.
                        // Only the first group is merged into dataList below.
                        for (int i=0; i<bean.getData().size(); i++) {
                            dateBeanList = bean.getData().get(i);
                            MultiNewsArticleDataBean.SydeToList bean_ = dateBeanList.get(0);

                            //每组第一条没有日期分割时才处理
                            if(TextUtils.isEmpty(bean_.getDateString())){
                                String systemTime = DateUtil.getDateToString(System.currentTimeMillis(), "yyyy-MM-dd");  //系统时间
                                String createDay = DateUtil.getDateToString(bean_.getCreate_time(), "yyyy-MM-dd");

                                if(!systemTime.equals(createDay)){ //不是当天的数据，插入日期分割项
                                    MultiNewsArticleDataBean.SydeToList timeBean = new MultiNewsArticleDataBean.SydeToList();
                                    timeBean.setDateString(DateUtil.getDateToString(bean_.getDate(), "yyyy-MM-dd")+"   财经早餐");
                                    dateBeanList.add(0, timeBean);
                                }
                            }
                        }

                        // scroller 0 means a pull from the top, so new items go before the
                        // existing ones.
                        if (pageNume == 0) {
                            //去掉重复数据

                            MultiNewsArticleDataBean.SydeToList firstBean = null;
                            if (dataList.get(0) instanceof MultiNewsArticleDataBean.SydeToList) {
                                firstBean = dataList.get(0);
                            }
                            if (firstBean != null) {
                                // When the new group's first entry has the same id as the current
                                // first entry, the response counts as already shown and is dropped
                                // without updating the adapter.
                                if ((bean.getData().get(0).get(0)).getId() == firstBean.getId()){
                                    return;
                                }
                            }
                            if (firstBean != null){
                                dataList.addAll(0, bean.getData().get(0));
                            } else {
                                dataList.addAll(0, bean.getData().get(0));
                            }

                            //重置数据，封装list
                            doSetAdapter(dataList);
                        } else { //加载更多
                            // scroller 1 appends the first group to the end, and the whole list is
                            // handed to the view.
                            dataList.addAll(bean.getData().get(0));
                            doSetMoreAdapter(dataList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                        view.onHideLoading();
                    }
                });

    }

    @Override
    public void doLoadMoreData() {
        // The cursor copies date, create_time, update_time and type from the last item in
        // dataList, with scroller 1, so the response is appended. Nothing is requested while
        // dataList is empty.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!ListUtils.isEmpty(dataList)) {
            MultiNewsArticleDataBean.SydeToList bean = dataList.get(dataList.size() - 1);
            hashMap.put("date", bean.getDate());
            hashMap.put("create_time", bean.getCreate_time());
            hashMap.put("update_time", bean.getUpdate_time());
            hashMap.put("type", bean.getType());
            hashMap.put("scroller", 1);
            hashMap.put("img_width", 328);
            hashMap.put("img_height", 450);

            doLoadData(hashMap);
        }
    }


    @Override
    public void doRefresh() {
        // Shows loading before the request is built.
        view.onShowLoading();

        HashMap<String, Object> hashMap = new HashMap<>();
        if (!ListUtils.isEmpty(dataList)) {
            MultiNewsArticleDataBean.SydeToList bean = null;
            // The cursor comes from the first item unless that item is a date separator, which has
            // a non-empty date string. In that case the second item is used, if the list has one.
            if (dataList.get(0) instanceof MultiNewsArticleDataBean.SydeToList &&
                    TextUtils.isEmpty(dataList.get(0).getDateString())) {
                bean = dataList.get(0);
            } else if (dataList.size() > 1) {
                bean = dataList.get(1);
            }
            if (bean != null) {
                hashMap.put("date", bean.getDate());
                hashMap.put("create_time", bean.getCreate_time());
                hashMap.put("update_time", bean.getUpdate_time());
                hashMap.put("type", bean.getType());
                hashMap.put("scroller", 0);
                hashMap.put("img_width", 328);
                hashMap.put("img_height", 450);
            }
        } else {
            // With no items yet, the request sends a zero cursor, type 1 and scroller 1. The first
            // page therefore goes through the append branch and reaches the view via
            // doSetMoreAdapter.
            hashMap.put("date", 0);
            hashMap.put("create_time", 0);
            hashMap.put("update_time", 0);
            hashMap.put("type", 1);
            hashMap.put("scroller", 1);
            hashMap.put("img_width", 328);
            hashMap.put("img_height", 450);
        }

        doLoadData(hashMap);
    }



    @Override
    public void doSetAdapter(List list) {
        view.onSetAdapter(list);
        view.onHideLoading();
    }

    @Override
    public void doSetMoreAdapter(List list) {
        view.onSetMoreAdapter(list);
        view.onHideLoading();
    }

    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }

    @Override
    public void doShowNoMore() {
        view.onHideLoading();
        view.onShowNoMore();
    }
}
