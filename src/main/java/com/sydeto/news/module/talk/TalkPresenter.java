/*
 * Sends the list screen's two requests, loading a page of discussions and casting a vote, and
 * reports the results to an ITalkView on the main thread. Each request starts from
 * ParameterUtil.paramentMap() plus the user id as a string, runs on the IO scheduler and is bound
 * to the view through bindAutoDispose. Both requests report errors through onFailueCallBack, and
 * the activity uses that callback to end a running page load.
 */
package com.sydeto.news.module.talk;

import android.content.Context;

import com.sydeto.news.api.TalkListApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.talk.TalkModel;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TalkPresenter {

    private ITalkView view;
    private Context mContext;
    private List sourceArray = new ArrayList();

    public TalkPresenter(Context context, ITalkView view) {
        mContext = context;
        this.view = view;
    }


    /**
     * Casts a vote for choiceId, sent as a string. If the server reports success, onSubmitCallBack
     * receives position and isLeft unchanged so the view can update that row. Otherwise, the
     * server message or the error text goes to onFailueCallBack.
     */
    public void chooseItem(String discuss_id, int choiceId, int position, boolean isLeft) {
        Map<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.put("discuss_id", discuss_id);
        paramentMap.put("choice_id", choiceId + "");
        paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        paramentMap.putAll(paramentMap);
        Retrofit service = RetrofitFactory.getRetrofit();
        TalkListApi api = service.create(TalkListApi.class);
        Observable<BaseModel> objectObservable = api.chooseItem(paramentMap);
        objectObservable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(view.<BaseModel>bindAutoDispose()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseModel datas) {
                if (datas.isSuccess()) {
                    view.onSubmitCallBack(position, isLeft);
                } else {
                    view.onFailueCallBack(datas.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                view.onFailueCallBack(e.toString());

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * last_time is sent as a string. The activity passes 0 for the first page and the last shown
     * item's create_time for each later page.
     */
    public void getTalkList(long last_time) {
        Map<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.put("last_time", last_time + "");
        paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        paramentMap.putAll(paramentMap);
        Retrofit service = RetrofitFactory.getRetrofit();
        TalkListApi api = service.create(TalkListApi.class);
        Observable<TalkModel> listObservable = api.getTalkList(paramentMap);
        listObservable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(view.<TalkModel>bindAutoDispose()).subscribe(new Observer<TalkModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TalkModel datas) {
                // Forwards the data list as received. The view appends it and uses an empty list
                // to mark the end of paging.
                view.onSucessCallBack(datas.getData());
            }

            @Override
            public void onError(Throwable e) {
                view.onFailueCallBack(e.toString());

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
