/*
 * Fetches one page of detail records for a share through Retrofit and RxJava and passes it to a
 * ShareDetailView. doRefresh starts from the current time with the summary's id; doLoadMore
 * continues from the create time and id of the last record shown. Both go through loadData, whose
 * type code chooses the callback. The request runs on the IO scheduler and the result arrives on
 * the main thread.
 */
package com.sydeto.news.module.mine.userRecoder;

import android.content.Context;

import com.sydeto.news.api.IUserShareCalculateApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.ShareDetaiListModel;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class ShareDetailPresenter {
    private ShareDetailView view;
    private Context mContext;

    public ShareDetailPresenter(Context context, ShareDetailView viewP) {
        view = viewP;
        mContext = context;
    }

    /**
     * user_id, id and last_time are all sent as strings. A type of 0 delivers to onLoadReadSucess;
     * any other value delivers to onLoadMore.
     */
    private void loadData(long time, final int type, int id) {
        HashMap originMap = ParameterUtil.editeSydetoParamentMap();
        originMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        originMap.put("id", id + "");
        originMap.put("last_time", time + "");
        originMap.putAll(originMap);
        IUserShareCalculateApi api = RetrofitFactory.getRetrofit().create(IUserShareCalculateApi.class);
        api.getListModelDetail(originMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ShareDetaiListModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(ShareDetaiListModel value) {
                        if (type == 0) {
                            view.onLoadReadSucess(value.getData());
                        } else {
                            view.onLoadMore(value.getData());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures of the first page and of later pages both end here, with a
                        // message that may be null.
                        view.onLoadFailue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Continues the list from the cursor pair that the activity takes from its last entry.
     */
    public void doLoadMore(long time, int id) {
        loadData(time, 1, id);
    }

    public void doRefresh(int id) {
        // The current time in milliseconds is the cursor for the first page of the given share.
        loadData(System.currentTimeMillis(), 0, id);
    }
}
