/*
 * Loads one article and its comments for the view in two chained requests, and posts new comments.
 * doLoadData saves the request map and fetches the article, wrapping its first body fragment in a
 * full HTML page with the article CSS. doLoadCommend then fetches the comments using the saved id
 * and type. Both results go into one shared list, with the article at index 0 and each comment
 * wrapped in its own NewsDetailBean, and the view receives it only after the comment request
 * answers. doRefresh replays the saved map, and a failure at either step shows the network error.
 */
package com.sydeto.news.module.news.comment;

import com.sydeto.news.api.NewsDetailApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.news.SydetoSubjectBean;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.NewsDetailComment;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsCommentPresenter implements INewsComment.Presenter {

    @Override
    public void doLoadData(HashMap<String, Object> hashMap) {
        // Saved for doLoadCommend and doRefresh. The field starts as an empty map, so a doRefresh
        // before any load sends only the base parameters.
        requestMaps = hashMap;
        // The base parameters from ParameterUtil go in first, so caller values with the same key
        // replace them.
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.putAll(hashMap);
        RetrofitFactory.getRetrofit().create(NewsDetailApi.class).getNewsDetail(paramentMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<NewsDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewsDetailBean newsDetailBean) {
                        // A null response or null data ends here silently: no error is shown and
                        // the view is not updated.
                        if (newsDetailBean == null) return;
                        if (newsDetailBean.getData() == null) return;
                        // An invalid article is announced on RxBus as "clear_item", but loading
                        // still continues below.
                        if (newsDetailBean.getData().getValid() == 0) {
                            RxBus.getInstance().post("clear_item", true);
                        }
                        // The shared list is emptied only once an article has arrived, so the
                        // previous result stays in it until then.
                        list.clear();
                        // Only the first body element of the first content entry is rewritten, and
                        // both lists must be non-empty or this line throws.
                        String body = newsDetailBean.getData().getContents().get(0).getBody().get(0).getValue();
                        String css_text = newsDetailBean.getData().getCss_text();
                        // Wraps the body in an XHTML document that declares UTF-8, sets a
                        // device-width viewport with a maximum scale of 1 and inlines the article
                        // CSS in a style tag.
                        newsDetailBean.getData().getContents().get(0).getBody().get(0).setValue("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\n" +
                                "\n" +
                                "<html xmlns=\"http://www.w3.org/1999/xhtml\"><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1\"><style>" + css_text + "</style></head><body>" + body + "</body></html>");
                        list.add(newsDetailBean);
                        // Comments are requested only after the article succeeds, so the article
                        // is always at index 0 when the view gets the list.
                        doLoadCommend();
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Reads news_id and type from the map saved by doLoadData, so it must run after that
     * assignment. user_id is read fresh from AppUser.
     */
    private void doLoadCommend() {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", AppUser.getInstance().getUser_id());
        hashMap.put("news_id", requestMaps.get("news_id"));
        hashMap.put("type", requestMaps.get("type"));
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.putAll(hashMap);
        RetrofitFactory.getRetrofit().create(NewsDetailApi.class).getNewsComment(paramentMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<NewsDetailComment>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewsDetailComment newsDetailComment) {
                        // Each comment becomes its own NewsDetailBean holding it in a new
                        // ModelDetail, so the list carries a single item type. For example, an
                        // article with three comments gives a list of four.
                        for (int i = 0; i < newsDetailComment.getData().size(); i++) {
                            NewsDetailBean newsDetailBean = new NewsDetailBean();
                            NewsDetailBean.ModelDetail modelDetail = newsDetailBean.getData();
                            if (modelDetail == null) {
                                modelDetail = new NewsDetailBean.ModelDetail();
                            }
                            newsDetailBean.setData(modelDetail);
                            modelDetail.setNewsDetailComment(newsDetailComment.getData().get(i));
                            list.add(newsDetailBean);
                        }
                        // The same list instance is passed on, and the view copies its contents
                        // into its own lists.
                        doSetAdapter(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void doLoadMoreData() {
        doShowNoMore();
    }

    @Override
    public void doRefresh() {
        doLoadData(requestMaps);
    }

    @Override
    public void doSetAdapter(List<NewsDetailBean> data) {
        view.onSetAdapter(data);
    }

    @Override
    public void doSetSydeToSubjectAdapter(List<SydetoSubjectBean> data) {

    }

    @Override
    public void doSetSubjectAdapter(List<NewsSubjectBean> data) {

    }

    /**
     * Hides the loading state before showing the error, so the two are not visible at once.
     */
    @Override
    public void doShowNetError() {
        view.onHideLoading();
        view.onShowNetError();
    }

    @Override
    public void doShowNoMore() {
        view.onHideLoading();
        view.onShowNoMore();
    }

    @Override
    public void sendCommend(HashMap<String, Object> requestMaps) {
        // The map is sent as given and, unlike the map passed to doLoadData, it is not saved.
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.putAll(requestMaps);
        RetrofitFactory.getRetrofit().create(NewsDetailApi.class).SendNewsComment(paramentMap)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(view.bindAutoDispose())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // Success only tells the view to add the comment locally; no reload
                        // follows, and a non-success reply shows nothing.
                        if (baseModel.isSuccess()) {
                            view.sendComment();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    private static final String TAG = "NewsCommentPresenter";
    private INewsComment.View view;
    /**
     * Shared by doLoadData and doLoadCommend across the chained calls and reused for every load.
     */
    private List<NewsDetailBean> list = new ArrayList<>();
    private HashMap<String, Object> requestMaps = new HashMap<>();
    public NewsCommentPresenter(INewsComment.View view) {
        this.view = view;
    }
}
