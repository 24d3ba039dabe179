/*
 * Sends the comment requests for one flash item to the server through Retrofit and hands the
 * results to a FlashCommentView. Each call starts from ParameterUtil.paramentMap() and adds its
 * own fields, including the current user id. The request runs on the io scheduler and the reply
 * arrives on the Android main thread, so view callbacks can touch widgets directly. A load
 * reshapes the reply into one list of section-label strings and comment items. Add, delete and
 * like each report through their own callback, and errors in those three reach onLoadFailue with
 * the exception message.
 */
package com.sydeto.news.module.flash;

import android.content.Context;

import com.sydeto.news.api.FlashCommentList;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.flash.FlashCommListItem;
import com.sydeto.news.bean.flash.SendFlashCommend;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class FlashCommentPresenter {
    private Context mContext;
    private FlashCommentView view;

    public FlashCommentPresenter(Context mContext, FlashCommentView flashCommentView) {
        this.mContext = mContext;
        view = flashCommentView;
    }

    public void loadCommentList(int obj_id) {
        HashMap hashMap = ParameterUtil.paramentMap();
        hashMap.putAll(hashMap);
        // obj_type 1 is sent with both list loads and new comments; obj_id is the item id passed
        // in by the activity.
        hashMap.put("obj_type", 1);
        hashMap.put("obj_id", obj_id);
        hashMap.put("user_id", AppUser.getInstance().getUser_id());
        RetrofitFactory.getRetrofit()
                .create(FlashCommentList.class)
                .getFlshComment_List(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlashCommListItem>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FlashCommListItem t) {
                        // The list mixes strings and comment items, so it is raw. With 2 hot and 3
                        // common comments it holds 8 entries: the hot header, 2 hot items, a
                        // divider string, the latest header and 3 common items. With no hot
                        // comments it holds 4: the latest header and 3 items.
                        ArrayList list = new ArrayList();
                        if (!ListUtils.isEmpty(t.getData().getHot_comments())) {
                            list.add(0, "热门评论");
                            list.addAll(t.getData().getHot_comments());
                            list.add("热门最近评论分割线");
                        }
                        list.add("最新评论");
                        list.addAll(t.getData().getCommon_comments());
                        view.onLoadSuccess(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load is only printed; the view gets no callback, so the list on
                        // screen stays as it was.
                        System.out.println(e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    public void addComment(String comment, int obj_id) {
        HashMap hashMap = ParameterUtil.paramentMap();
        hashMap.putAll(hashMap);
        hashMap.put("obj_type", 1);
        hashMap.put("obj_id", obj_id);
        // The content has already been URL-encoded by the activity before it arrives here.
        hashMap.put("content", comment);
        hashMap.put("user_id", AppUser.getInstance().getUser_id());
        RetrofitFactory.getRetrofit()
                .create(FlashCommentList.class)
                .addComment(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SendFlashCommend>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SendFlashCommend t) {
                        if (t.isSuccess()) {
                            // On success the reply is copied field by field into a
                            // CommentItem.Item, so the view receives the same type the list holds;
                            // a refused request passes null instead.
                            FlashCommListItem.CommentItem.Item item = new FlashCommListItem.CommentItem.Item();
                            item.setPraise_count(t.getData().getPraise_count());
                            item.setIs_praise(t.getData().getIs_praise());
                            item.setComment_count(t.getData().getComment_count());
                            item.setContent(t.getData().getContent());
                            item.setCreate_time(t.getData().getCreate_time());
                            item.setId(t.getData().getId());
                            item.setObj_id(t.getData().getObj_id());
                            item.setObj_type(t.getData().getObj_type());
                            item.setUser_avatar(t.getData().getUser_avatar());
                            item.setUser_id(t.getData().getUser_id());
                            item.setUser_name(t.getData().getUser_name());
                            view.addCommentCallBack(item);
                        } else {
                            view.addCommentCallBack(null);
                        }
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

    /**
     * comment_id is the comment id, not a list position.
     */
    public void deleateComment(int comment_id) {
        HashMap hashMap = ParameterUtil.paramentMap();
        hashMap.putAll(hashMap);
        // Deletion sends only the comment id and the user id; no obj_type or obj_id is added.
        hashMap.put("comment_id", comment_id);
        hashMap.put("user_id", AppUser.getInstance().getUser_id());
        RetrofitFactory.getRetrofit()
                .create(FlashCommentList.class)
                .deleateComment(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel t) {
                        // The reply is passed on whether or not it reports success; the activity
                        // checks isSuccess itself.
                        view.clickDeleateCallBack(t);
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

    public void tapPrise(int comment_id, int prise) {
        HashMap hashMap = ParameterUtil.paramentMap();
        hashMap.putAll(hashMap);
        hashMap.put("comment_id", comment_id);
        // prise is the state the user wants, 1 to like and 0 to unlike, as worked out by the
        // activity before the call.
        hashMap.put("is_praise", prise);
        hashMap.put("user_id", AppUser.getInstance().getUser_id());
        RetrofitFactory.getRetrofit()
                .create(FlashCommentList.class)
                .tapPriseComment(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel t) {
                        // Both success and refusal go to tapPriceCallBack; only errors raised in
                        // the stream reach onLoadFailue.
                        view.tapPriceCallBack(t);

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

}
