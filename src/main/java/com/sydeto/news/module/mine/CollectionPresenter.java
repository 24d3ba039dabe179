/*
 * Fetches the user's collected items from the server and passes them to the collection view.
 * doLoadData lays the caller's parameters over ParameterUtil's base map, sends the request on an
 * IO thread and handles the reply on the main thread. Each result replaces the contents of the
 * list field before the view gets it. The last parameter map is kept so that doRefresh can repeat
 * the same request.
 */
package com.sydeto.news.module.mine;

import com.sydeto.news.api.ICollectionApi;
import com.sydeto.news.bean.collection.CollectionBean;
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

public class CollectionPresenter implements ICollectionView.Presenter {

    private static final String TAG = "CollectionPresenter";
    private ICollectionView.View view;

    /**
     * One list object is reused for every load and handed to the view each time;
     * ColllectionFragment copies it into a new Items before diffing, so the view keeps no
     * reference to it.
     */
    private List<CollectionBean.CollectionItem> list = new ArrayList<>();

    /**
     * Starts empty, so doRefresh before any load sends only the base parameters.
     */
    private HashMap<String, Object> parms = new HashMap<>();

    public CollectionPresenter(ICollectionView.View view) {
        this.view = view;
    }


    @Override
    public void doLoadData(final HashMap<String, Object> parms) {
        // Keeps the caller's map itself, not a copy, for doRefresh to resend.
        this.parms = parms;
        HashMap<String,Object> parement = ParameterUtil.paramentMap();
        // Added after the base map, so a caller key with the same name as a base key wins.
        parement.putAll(parms);
        RetrofitFactory.getRetrofit()
                .create(ICollectionApi.class)
                .getCollection(parement)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<CollectionBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CollectionBean value) {
                        // Clearing before adding replaces the contents instead of appending, so
                        // a refresh does not duplicate items, and an empty result empties the list
                        // and shows the placeholder.
                        list.clear();
                        if (!ListUtils.isEmpty(value.getData())) {
                            list.addAll(value.getData());
                        }
                        doSetAdapter(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                        // RxJava calls either onError or onComplete, never both, so loading must
                        // also be hidden here.
                        view.onHideLoading();
                    }

                    @Override
                    public void onComplete() {
                        view.onHideLoading();
                    }
                });
    }

    @Override
    public void doLoadMoreData() {

    }

    @Override
    public void doSetMoreAdapter(List<CollectionBean.CollectionItem> datas) {

    }

    @Override
    public void doRefresh() {
        doLoadData(parms);
    }

    @Override
    public void doShowNetError() {

    }

    @Override
    public void doShowNoMore() {

    }

    @Override
    public void doSetAdapter(List<CollectionBean.CollectionItem> datas) {
        view.onSetAdapter(datas);
    }
}
