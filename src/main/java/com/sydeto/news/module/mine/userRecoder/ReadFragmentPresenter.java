/*
 * Fetches one page of the user's reading log through Retrofit and RxJava and hands it to a
 * ReadFragmentView. doRefresh and doLoadMore both go through loadData and differ only in the
 * cursor time and in a type code that picks the view callback. The request runs on the IO
 * scheduler and its result is delivered on the Android main thread, so the view can touch its
 * widgets directly.
 */
package com.sydeto.news.module.mine.userRecoder;

import android.content.Context;

import com.sydeto.news.api.IUserReadLogApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.UserReadLog;
import com.sydeto.news.module.base.IBasePresenter;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ReadFragmentPresenter implements IBasePresenter {

    private ReadFragmentView view;
    private Context mContext;

    public ReadFragmentPresenter(Context context,ReadFragmentView view) {
        this.mContext = context;
        this.view = view;
    }

    /**
     * time is sent as last_time as a long, the user id as a string and the type parameter as an
     * empty string. A type of 0 routes the data to onLoadReadSucess; any other value routes it to
     * onLoadMore.
     */
    private void loadData(final long time,final int type) {
        HashMap originMap = ParameterUtil.editeSydetoParamentMap();
        originMap.put("user_id",AppUser.getInstance().getUser_id() + "");
        originMap.put("last_time",time);
        originMap.put("type","");
        originMap.putAll(originMap);
        IUserReadLogApi api = RetrofitFactory.getRetrofit().create(IUserReadLogApi.class);
        api.getUserReadLog(originMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserReadLog>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserReadLog value) {
                        if (type == 0){
                            view.onLoadReadSucess(value.getData());
                        } else {
                            view.onLoadMore(value.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the first load and of later pages both end here, with the
                        // throwable's message, which may be null.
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
        // The current time in milliseconds serves as the cursor for the first page.
        loadData(System.currentTimeMillis(),0);
    }

    @Override
    public void doShowNetError() {

    }
}
