/*
 * Fetches one page of the user's share records through Retrofit and RxJava and hands it to a
 * ShareFragmentView. doRefresh and doLoadMore both call loadData, differing only in the cursor
 * time and in the type code that picks onLoadReadSucess or onLoadMore. The call runs on the IO
 * scheduler and its result is delivered on the Android main thread for the fragment to apply.
 */
package com.sydeto.news.module.mine.userRecoder;

import android.content.Context;

import com.sydeto.news.api.IUserShareCalculateApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.ShareArticleCalculate;
import com.sydeto.news.module.base.IBasePresenter;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ShareFragmentPresenter implements IBasePresenter {

    private ShareFragmentView view;
    private Context mContext;

    public ShareFragmentPresenter(Context context,ShareFragmentView view) {
        this.mContext = context;
        this.view = view;
    }

    /**
     * last_time is put as a long, while the user id is turned into a string. No type parameter is
     * sent; type only steers the result inside this class.
     */
    private void loadData(final long time,final int type) {
        HashMap originMap = ParameterUtil.editeSydetoParamentMap();
        originMap.put("user_id",AppUser.getInstance().getUser_id() + "");
        originMap.put("last_time",time);
        originMap.putAll(originMap);
        IUserShareCalculateApi api = RetrofitFactory.getRetrofit().create(IUserShareCalculateApi.class);
        api.getUserShare(originMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShareArticleCalculate>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ShareArticleCalculate value) {
                        // A type of 0 marks the first page; any other value is a later page.
                        if (type == 0) {
                            view.onLoadReadSucess(value.getData());
                        } else {
                            view.onLoadMore(value.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from either kind of load end here, and the message may be null.
                        view.onLoadFailue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void doLoadMore(long time) {
        loadData(time,1);
    }

    @Override
    public void doRefresh() {
        // The current time in milliseconds is the cursor for the first page.
        loadData(System.currentTimeMillis(),0);
    }

    @Override
    public void doShowNetError() {

    }
}
