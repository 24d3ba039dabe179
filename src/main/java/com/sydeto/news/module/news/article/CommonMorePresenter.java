/*
 * Loads a "see more" list of hot news through IHotSubjectApi and keeps the accumulated items in
 * dataList. Each request merges the ParameterUtil defaults with the caller's map, and the
 * last_time value in that map acts as the cursor. A last_time of 0 rebuilds the list as the first
 * hotest item followed by the news list, and any other non-empty page is appended. doLoadMoreData
 * derives the next cursor from the create_time of the last loaded item. Results reach the view on
 * the main thread, and the subscription is tied to the view's lifecycle through bindAutoDispose.
 */
package com.sydeto.news.module.news.article;

import com.sydeto.news.api.IHotSubjectApi;
import com.sydeto.news.bean.hotNews.HotNewsModel;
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

/**
 * 查看更多
 */
public class CommonMorePresenter implements ICommonMore.Presenter {
    private static final String TAG = CommonMorePresenter.class.getSimpleName();
    private ICommonMore.View view;
    /**
     * Every item loaded so far, in display order. Both adapter callbacks receive this whole list,
     * not only the latest page.
     */
    private List<HotNewsModel.NewsListBean> dataList = new ArrayList<>();

    public CommonMorePresenter(ICommonMore.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(HashMap<String, Object> parament) {
        HashMap<String, Object> parms = ParameterUtil.paramentMap();
        // The caller's keys are added after the defaults, so a caller key with the same name
        // overrides the default value.
        parms.putAll(parament);

        IHotSubjectApi api = RetrofitFactory.getRetrofit().create(IHotSubjectApi.class);
        api.getNewslist(parms)
                .subscribeOn(Schedulers.io()) //内部使用该方法决定任务运行线程
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()) //指定subscriber回调方法运行在主线程
                .as(view.bindAutoDispose())
                .subscribe(new Observer<HotNewsModel>() {
                    @Override
                    public void onSubscribe(Disposable d) { }

                    @Override
                    public void onNext(HotNewsModel bean) {
                        if (bean == null) return;

                        view.onHideLoading();
                        // last_time must be boxed as a Long, because the cast unboxes from Long.
                        long last_time = (long) parms.get("last_time");

                        HotNewsModel.HotNewsBean topBean = bean.getData();
                        if (topBean == null) return;

                        // An empty news list with a last_time other than 1 only shows "no more".
                        // When last_time is 1, the first hotest item is appended to dataList, if
                        // one exists, before "no more" is shown.
                        if(ListUtils.isEmpty(topBean.getNews_list())){
                            if(last_time!=1){
                                doShowNoMore();
                            } else {
                                //查询头条数据
                                if(ListUtils.isEmpty(topBean.getHotest_news())){
                                    doShowNoMore();
                                } else {
                                    dataList.add(topBean.getHotest_news().get(0));
                                    doSetAdapter(dataList);
                                    doShowNoMore();
                                }
                            }
                        } else {
                            // A last_time of 0 replaces dataList: the first hotest item, if any,
                            // goes at index 0, followed by the news list. Any other cursor appends
                            // the page.
                            if (last_time == 0) { //主页面
                                dataList.clear();
                                if(!ListUtils.isEmpty(topBean.getHotest_news())) {
                                    dataList.add(topBean.getHotest_news().get(0)); //头条
                                }
                                dataList.addAll((ArrayList<HotNewsModel.NewsListBean>) bean.getData().getNews_list()); //List数据

                                doSetAdapter(dataList);
                            } else { //加载更多
                                dataList.addAll((ArrayList<HotNewsModel.NewsListBean>) bean.getData().getNews_list());
                                doSetMoreAdapter(dataList);
                            }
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

    /**
     * For example, if the last item has create_time T, the next request sends last_time = T, so
     * the response goes down the append branch unless T is 0.
     */
    @Override
    public void doLoadMoreData(HashMap<String, Object> paramet) {
        // The caller's keys (classification_id) plus the cursor, the create_time of the last
        // loaded item. Nothing happens while dataList is empty.
        HashMap<String, Object> hashMap = new HashMap<>();
        if (!ListUtils.isEmpty(dataList)) {
            HotNewsModel.NewsListBean bean = dataList.get(dataList.size()-1);
            hashMap.putAll(paramet);
            hashMap.put("last_time", bean.getCreate_time());

            doLoadData(hashMap);
        }
    }

    /**
     * Issues no request. It only hides the loading indicator.
     */
    @Override
    public void doRefresh() {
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

    @Override
    public void doSetAdapter(List list) {
        // The view is given the list before the loading indicator is hidden, and the same order is
        // used in doSetMoreAdapter.
        view.onSetAdapter(list);
        view.onHideLoading();
    }

    @Override
    public void doSetMoreAdapter(List list) {
        view.onSetMoreAdapter(list);
        view.onHideLoading();
    }
}
