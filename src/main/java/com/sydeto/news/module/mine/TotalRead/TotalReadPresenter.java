/*
 * Requests the user's read-article list and hands each successful page to an ItotalRead view. The
 * subscription goes through the view's AutoDispose converter, which ties it to the view's
 * lifecycle. Results are observed on the main thread. Each successful page also grows the
 * presenter's own list, whose size is sent as the offset of the next request.
 */
package com.sydeto.news.module.mine.TotalRead;

import android.content.Context;

import com.sydeto.news.api.IRecordRead;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.ArticleModel;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TotalReadPresenter {


    private Context mContext;
    private ItotalRead view;

    private List sourceArray = new ArrayList();
    /**
     * Holds every article loaded so far; only its size is used, as the next request's offset.
     */
    private List list = new ArrayList();



    public TotalReadPresenter(Context mContext, ItotalRead view) {
        this.mContext = mContext;
        this.view = view;
    }

    public void recordRead() {
        HashMap<String, Object> parameter = ParameterUtil.paramentMap();
        parameter.putAll(parameter);
        parameter.put("user_id", AppUser.getInstance().getUser_id());
        // exist_length is how many items have already been received, for example 0 on the first
        // call and 100 after a 100-item page. limit caps a page at 100000 items.
        parameter.put("exist_length", list.size());
        parameter.put("limit", 100000);
        RetrofitFactory.getRetrofit().create(IRecordRead.class)
                .getRecordReadList(parameter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<ArticleModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ArticleModel useRead) {
                        if (useRead.isSuccess()) {
                            view.onSucessLoad(useRead.getData());
                            // The view is notified before list grows, so a later recordRead call
                            // starts after these items.
                            list.addAll(useRead.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

}
