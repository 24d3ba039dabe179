/*
 * Fetches a subject article and flattens the response into a single list of NewsSubjectBean items:
 * a header, then one table-of-contents title per section, then one content item per section. The
 * caller's parameters are merged into the common parameter map for the request. The caller's own
 * map is kept in a field so doRefresh can repeat the same request. Results reach the view on the
 * main thread through onSetAdapter, errors go through onShowNetError, and loading is hidden when
 * the request completes.
 */
package com.sydeto.news.module.news.subject;

import com.sydeto.news.api.NewsDetailApi;
import com.sydeto.news.bean.news.SydetoSubjectBean;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.module.news.comment.INewsComment;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsSubjectPresenter implements INewsComment.Presenter {

    private static final String TAG = "NewsSubjectPresenter";

    private INewsComment.View view;
    /**
     * Reused across loads and cleared at the start of each response, so the view always receives
     * this same list instance.
     */
    private List<NewsSubjectBean> list = new ArrayList<>();
    /**
     * Holds only the caller's keys, not the merged map, and doRefresh sends it again.
     */
    private HashMap<String, Object> requestMaps = new HashMap<>();

    public NewsSubjectPresenter(INewsComment.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(HashMap<String, Object> hashMap) {
        requestMaps = hashMap; //存储请求参数，用于重新请求刷新
        // This local variable shadows the field. The common parameters therefore go into a fresh
        // map, while the field keeps the caller's map unchanged.
        HashMap<String, Object> requestMaps = ParameterUtil.paramentMap();
        requestMaps.putAll(hashMap);
        RetrofitFactory.getRetrofit()
                .create(NewsDetailApi.class)
                .getNewsSubject(requestMaps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<NewsDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewsDetailBean newsDetailBean) {
                        if (newsDetailBean == null) {
                            return;
                        }
                        // The list is cleared before the data check below. A response with null
                        // data therefore empties this list but never updates the view, which keeps
                        // its previous items.
                        list.clear();

                        NewsSubjectBean newsSubjectBeanTop = new NewsSubjectBean();//标题，作者，时间和图片
                        if (newsDetailBean.getData() == null){
                            return;
                        }
                        newsSubjectBeanTop.setImgUrl(newsDetailBean.getData().getImg_url());
                        newsSubjectBeanTop.setCreate_time(newsDetailBean.getData().getCreate_time());
                        newsSubjectBeanTop.setTitle(newsDetailBean.getData().getTitle());
                        newsSubjectBeanTop.setOrigin(newsDetailBean.getData().getAuthor());
                        newsSubjectBeanTop.setIs_collectioned(newsDetailBean.getData().getIs_collected());
                        list.add(newsSubjectBeanTop);
                        // For N sections the list ends up 1 + 2N items long. For example, 3
                        // sections give the header at 0, the titles at 1 to 3 and the content
                        // items at 4 to 6.
                        for (int i = 0; i < newsDetailBean.getData().getContents().size(); i++) {
                            NewsSubjectBean newsSubjectTitleBean = new NewsSubjectBean();//目录标题
                            newsSubjectTitleBean.setSubjectTitlelist(newsDetailBean.getData().getContents().get(i).getTitle());
                            list.add(newsSubjectTitleBean);
                        }

                       for (int i=0;i<newsDetailBean.getData().getContents().size();i++) {
                            NewsSubjectBean newsSubjectContent = new NewsSubjectBean();//更新板块标题，内容和相关文章
                           newsSubjectContent.setSubject_title(newsDetailBean.getData().getContents().get(i).getTitle());
                           // Only the first body entry of each section supplies the summary and
                           // the interpretation. A section with an empty body would throw here.
                           newsSubjectContent.setCentral_idea(newsDetailBean.getData().getContents().get(i).getBody().get(0).getValue());
                           newsSubjectContent.setCheck_origin("阅读文章详情>>>");
                           newsSubjectContent.setObject_id(newsDetailBean.getData().getContents().get(i).getOrigin_article_id());//文章的id
                           // Every content item gets the fixed type 1 and phase count 1, along
                           // with the section's origin article id.
                           newsSubjectContent.setType(1);
                           newsSubjectContent.setPhase_count(1);
                           newsSubjectContent.setSubject_unscramble(newsDetailBean.getData().getContents().get(i).getBody().get(0).getInterpretation());
                           list.add(newsSubjectContent);
                        }
                        doSetSubjectAdapter(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();

                    }

                    @Override
                    public void onComplete() {
                        // Loading is also hidden in onSetAdapter. This call covers responses that
                        // returned early, but onError does not reach it.
                        view.onHideLoading();
                    }
                });
    }

    @Override
    public void doLoadMoreData() {

    }


    @Override
    public void doSetAdapter(List<NewsDetailBean> list) {

    }

    @Override
    public void doRefresh() {
        // Repeats the last request with the same caller parameters. Before any load the map is
        // empty, so only the common parameters would be sent.
        doLoadData(requestMaps);
    }

    @Override
    public void doSetSubjectAdapter(List<NewsSubjectBean> list) {

        view.onSetAdapter(list);
    }

    @Override
    public void doSetSydeToSubjectAdapter(List<SydetoSubjectBean> list) {

    }


    @Override
    public void sendCommend(HashMap<String, Object> hashMap) {

    }

    @Override
    public void doShowNoMore() {

    }

    @Override
    public void doShowNetError() {
        view.onShowNetError();
    }
}
