/*
 * Fetches reading records for the current user and pushes them to an ITodayReadView. Each method
 * starts from the base parameters from ParameterUtil and adds user_id from AppUser. It then calls
 * an ITodayReadApi endpoint, with network work on an IO thread and the result observed on the main
 * thread, so the view callback can touch views directly. On error or completion the view gets no
 * callback.
 */
package com.sydeto.news.module.mine.Today_use_time;

import android.content.Context;

import com.sydeto.news.api.ITodayReadApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.ReadRecoder;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class TodayReadTimePresenter {

    private Context mContext;
    private ITodayReadView view;

    public TodayReadTimePresenter(Context mContext, ITodayReadView view) {
        this.mContext = mContext;
        this.view = view;
    }

    /**
     * Serves the calendar screen. start_date and end_date are epoch milliseconds as built by
     * LatelyReadActivity, and the view is called only when the response reports success.
     */
    public void loadReadDay(long start_date, long end_date) {
        HashMap<String, Object> parameter = ParameterUtil.paramentMap();
        parameter.putAll(parameter);
        // user_id is read from the AppUser singleton at call time, so each request uses whatever
        // user the singleton holds then.
        parameter.put("user_id", AppUser.getInstance().getUser_id());
        parameter.put("start_date", start_date);
        parameter.put("end_date", end_date);

        // A new API proxy is created on each call from RetrofitFactory.getRetrofit().
        RetrofitFactory.getRetrofit().create(ITodayReadApi.class)
                .getReadDay(parameter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReadRecoder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ReadRecoder readRecoder) {
                        if (readRecoder.isSuccess()) {
                            view.onLoadSuccess(readRecoder);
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


    /**
     * Loads the records behind ToadyReadTime's chart. Unlike loadReadDay, it sends no date range
     * and passes every response to the view regardless of its success flag.
     */
    public void loadUserRecoder() {
        HashMap<String, Object> parameter = ParameterUtil.paramentMap();
        parameter.putAll(parameter);
        parameter.put("user_id", AppUser.getInstance().getUser_id());
        RetrofitFactory.getRetrofit().create(ITodayReadApi.class)
                .getTodayReadTime(parameter)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ReadRecoder>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(ReadRecoder readRecoder) {
                        view.onLoadSuccess(readRecoder);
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
