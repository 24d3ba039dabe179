/*
 * Both requests put the caller's map on top of the shared edit parameters, run on the IO thread
 * and report on the main thread. getSydetoList rejects a reply missing data or contents, using the
 * server's message. Otherwise the view gets the whole bean first, then a copy of the contents.
 * sendEditeSydeto turns a successful reply into a share URL and any other into a failure message.
 * Network errors go to onLoadFailue with the exception's message.
 */
package com.sydeto.news.module.news.editeSydeto;

import android.content.Context;

import com.sydeto.news.api.IEditeSydetoApi;
import com.sydeto.news.api.NewsDetailApi;
import com.sydeto.news.bean.editefemorning.EditeSydetoPostResult;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads the breakfast to customise and sends the user's selection, which comes back as a share URL.
 */
public class EditeSydetoPresenter {
    private EditeFemoningView view;

    public EditeSydetoPresenter(Context context, EditeFemoningView view) {
        this.view = view;
    }

    public void getSydetoList(HashMap<String, Object> requestBody) {
        HashMap<String, Object> paramentMap = ParameterUtil.editeSydetoParamentMap();
        // putAll overwrites, so a key present in both maps takes the caller's value.
        paramentMap.putAll(requestBody);
        RetrofitFactory.getRetrofit().create(NewsDetailApi.class).getNewsDetail(paramentMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NewsDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewsDetailBean newsDetailBean) {
                        // A missing data or contents field is reported as a failure carrying the
                        // server's message, and no detail callback runs.
                        if (newsDetailBean.getData() == null || newsDetailBean.getData().getContents() == null) {
                            view.onLoadFailue(newsDetailBean.getMessage());
                            return;
                        }
                        // The bean is delivered before the list, the order the view interface
                        // documents.
                        view.onLoadNewsDetail(newsDetailBean);
                        // The new ArrayList is a shallow copy, so the view can add to or remove
                        // from its list without changing the bean's list. The entries themselves
                        // are shared.
                        view.onLoadSuccess(new ArrayList(newsDetailBean.getData().getContents()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.onLoadFailue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void sendEditeSydeto(HashMap<String, Object> requestBody) {
        HashMap<String, Object> paramentMap = ParameterUtil.editeSydetoParamentMap();
        paramentMap.putAll(requestBody);
        RetrofitFactory.getRetrofit().create(IEditeSydetoApi.class).postEditSydeto(paramentMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EditeSydetoPostResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EditeSydetoPostResult result) {
                        if (result.isSuccess()) {
                            // On success, the reply's data field is the share URL handed to the
                            // view.
                            view.onLoadShareUrl(result.getData());
                        } else {
                            view.onLoadFailue(result.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A transport or parsing error is reported through the same failure
                        // callback as a rejected reply.
                        view.onLoadFailue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
