/*
 * Loads hot articles, then a topic, and merges them into one list for a HotArticleView.
 * loadHotArticelList is the entry point. Its onNext appends the articles to sourceArray and then
 * calls loadSubjectList, whose result decides where the topic goes before the combined list is
 * handed to the view. Both requests run on the IO scheduler and deliver on the Android main
 * thread, so the view callbacks run on the UI thread. sourceArray is shared by both steps and
 * nothing clears it, so each further call appends to what earlier calls collected.
 */
package com.sydeto.news.module.hotarticle;

import android.content.Context;

import com.sydeto.news.api.HotArticleApi;
import com.sydeto.news.bean.hotNews.HotListMode;
import com.sydeto.news.bean.hotNews.HotSubjectModel;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *热点文章02 请求数据的地方，第一处接口获取热点文章
 * 第二处，获取话题
 * 话题添加到文章列表第三个位置
 */
public class HotArticlePresenter {
    private HotArticleView view;
    private Context mContext;
    /**
     * The list is untyped because it holds both article items and a HotSubjectModel.
     */
    private List sourceArray = new ArrayList();

    public HotArticlePresenter(Context context,HotArticleView view) {
        this.mContext = context;
        this.view = view;
    }

    //话题
    private void loadSubjectList() {
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        // The common parameters are copied into a new map, so the request works on its own map and
        // not on the one ParameterUtil returned.
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.putAll(paramentMap);
        RetrofitFactory.getRetrofit().create(HotArticleApi.class).getHotSubject(parameterMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HotSubjectModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HotSubjectModel hotSubjectModel) {
                        // An unsuccessful topic response hands the view the articles alone. With
                        // no articles the topic is dropped and the view receives an empty list.
                        if (hotSubjectModel.isSuccess() && !ListUtils.isEmpty(sourceArray)) {
                            // For example, with 5 articles the topic is inserted at index 2,
                            // giving 6 items with the topic third. With 3 or fewer articles it is
                            // appended, so 3 articles put the topic at index 3.
                            if (sourceArray.size() > 3) {
                                sourceArray.add(2,hotSubjectModel);
                            } else {
                                sourceArray.add(hotSubjectModel);
                            }
                        }
                        view.onLoadSuccess(sourceArray);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The articles already loaded are shown without the topic, and the failure
                        // is reported.
                        view.onLoadSuccess(sourceArray);
                        view.onLoadFailue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void loadHotArticelList() {
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        HashMap<String, Object> parameterMap = new HashMap<>();
        parameterMap.putAll(paramentMap);
        RetrofitFactory.getRetrofit().create(HotArticleApi.class).getHotArticle(parameterMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HotListMode>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(HotListMode hotListModel) {
                        if (!ListUtils.isEmpty(hotListModel.getData())) {
                            sourceArray.addAll(hotListModel.getData());
                        }
                        // The topic request runs even when no articles came back. A failed
                        // request in either step is reported through onLoadFailue.
                        loadSubjectList();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the article request fails, loadSubjectList is never reached, so the
                        // view gets no onLoadSuccess call.
                        view.onLoadFailue(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
