/*
 * Sends the requests behind one discussion's detail screen and reports each outcome to an
 * ITalkDetailView. Each method builds a map from ParameterUtil.paramentMap() plus the current user
 * id as a string, creates a TalkListApi from RetrofitFactory's Retrofit, runs the call on the IO
 * scheduler and delivers it on the main thread, bound to the view through bindAutoDispose.
 * getTalDetail is the loading entry point: once the detail stream completes it fetches the
 * comments, so the view gets the detail first and the comments second. Every request sends its
 * errors to loadFailue as the throwable's text.
 */
package com.sydeto.news.module.talk;

import android.content.Context;
import android.util.Log;

import com.sydeto.news.api.TalkListApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.talk.TalkDetailComment;
import com.sydeto.news.bean.talk.TalkDetailModel;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;

import java.util.Map;

public class TalkDetailPresenter {

    /**
     * Receives every callback, always on the main thread because of observeOn.
     */
    private ITalkDetailView view;
    private Context mContext;
    /**
     * Holds the most recent detail delivered by getTalDetail.
     */
    private TalkDetailModel model;

    public TalkDetailPresenter(Context context, ITalkDetailView view) {
        mContext = context;
        this.view = view;
    }

    /**
     * Reached only from getTalDetail's onComplete. It sends the discussion id as obj_id with
     * obj_type 7, the same pair postComment uses when it creates a comment.
     */
    private void getComment(String discusss_id) {
        Map<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.put("obj_id", discusss_id);
        paramentMap.put("obj_type", 7);
        paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        paramentMap.putAll(paramentMap);
        Retrofit service = RetrofitFactory.getRetrofit();
        TalkListApi api = service.create(TalkListApi.class);
        Observable<TalkDetailComment> listObservable = api.getCommentList(paramentMap);
        listObservable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(view.<TalkDetailComment>bindAutoDispose()).subscribe(new Observer<TalkDetailComment>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TalkDetailComment datas) {
                // Hands on only the common_comments part of the response, so getData() must not be
                // null.
                view.getTalkDetailComment(datas.getData().getCommon_comments());
            }

            @Override
            public void onError(Throwable e) {
                Log.d("TalkDetail:::xxxxx", e.toString());
                view.loadFailue(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Same vote request as in TalkPresenter, but failures go to loadFailue. choiceId is sent as a
     * string.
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
                // The server's success flag decides the result: true calls onSubmitCallBack with
                // position and isLeft unchanged, false passes the server's message to loadFailue.
                if (datas.isSuccess()) {
                    view.onSubmitCallBack(position, isLeft);
                } else {
                    view.loadFailue(datas.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                view.loadFailue(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The id is sent under the key comment_id as an integer, not a string, together with obj_type
     * 7.
     */
    public void deleteComment(int obj_id) {
        Map<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.put("comment_id", obj_id);
        paramentMap.put("obj_type", 7);
        paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        paramentMap.putAll(paramentMap);
        Retrofit service = RetrofitFactory.getRetrofit();
        TalkListApi api = service.create(TalkListApi.class);
        Observable<BaseModel> objectObservable = api.deletComment(paramentMap);
        objectObservable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(view.<BaseModel>bindAutoDispose()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseModel datas) {
                // Any response that arrives counts as a success, because isSuccess is not read.
                // Only a transport or parse error reaches loadFailue.
                view.deleteCommentSucess();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("TalkDetail:::xxxxx", e.toString());
                view.loadFailue(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * discuss_id is final so that onComplete can use it to fetch the comments.
     */
    public void getTalDetail(final String discuss_id) {
        Map<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.put("discuss_id", discuss_id);
        paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        paramentMap.putAll(paramentMap);
        Retrofit service = RetrofitFactory.getRetrofit();
        TalkListApi api = service.create(TalkListApi.class);
        Observable<TalkDetailModel> objectObservable = api.getTalkDetail(paramentMap);
        objectObservable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(view.<TalkDetailModel>bindAutoDispose()).subscribe(new Observer<TalkDetailModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TalkDetailModel datas) {
                // Stored before the view is called, so the field already holds this detail when
                // getTalkDetailSucess runs.
                model = datas;
                view.getTalkDetailSucess(datas);
            }

            @Override
            public void onError(Throwable e) {
                view.loadFailue(e.toString());
                Log.d("xxxxxxxxxx:", e.toString());
            }

            @Override
            public void onComplete() {
                // onComplete runs only after a stream that ended without error. A failed detail
                // request therefore gives one loadFailue and fetches no comments.
                getComment(discuss_id);
            }
        });
    }

    /**
     * Sends commentStr as content exactly as given; this method neither trims it nor checks that
     * it is empty.
     */
    public void postComment(String discusss_id, String commentStr) {
        Map<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.put("obj_id", discusss_id);
        paramentMap.put("obj_type", 7);
        paramentMap.put("content", commentStr);
        paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        paramentMap.putAll(paramentMap);
        Retrofit service = RetrofitFactory.getRetrofit();
        TalkListApi api = service.create(TalkListApi.class);
        Observable<BaseModel> listObservable = api.postComment(paramentMap);
        listObservable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(view.<BaseModel>bindAutoDispose()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseModel datas) {
                // Any response body counts as posted; the view is told even if the server flagged
                // a failure, because isSuccess is not read.
                view.postCommentSucess();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("TalkDetail:::xxxxx", e.toString());
                view.loadFailue(e.toString());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * isPrice is sent unchanged as is_praise; this method does not check its value.
     */
    public void tapParise(int comment_id, int isPrice) {
        Map<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.put("comment_id", comment_id);
        paramentMap.put("is_praise", isPrice);
        paramentMap.put("obj_type", 7);
        paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
        paramentMap.putAll(paramentMap);
        Retrofit service = RetrofitFactory.getRetrofit();
        TalkListApi api = service.create(TalkListApi.class);
        Observable<BaseModel> objectObservable = api.tapPrice(paramentMap);
        objectObservable.subscribeOn(Schedulers.io()) // 在IO线程进行网络请求
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).as(view.<BaseModel>bindAutoDispose()).subscribe(new Observer<BaseModel>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseModel datas) {
                // Reported as a success on any response, in the same way as postComment and
                // deleteComment.
                view.priceSucess();
            }

            @Override
            public void onError(Throwable e) {
                Log.d("TalkDetail:::xxxxx", e.toString());
                view.loadFailue(e.toString());

            }

            @Override
            public void onComplete() {

            }
        });
    }

}
