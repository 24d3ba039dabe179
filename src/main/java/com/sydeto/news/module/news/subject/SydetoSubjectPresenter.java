/*
 * Builds the flat item list for the subject page with two chained requests. doLoadData fetches the
 * subject detail and turns it into a header, title-group items and content items. doLoadCommend
 * then fetches comments for the same news id and type and adds a notice item and one item per
 * comment before passing the list to the view. The request map from the last doLoadData call is
 * kept, so doRefresh and doLoadCommend reuse it, and the list field is cleared at the start of
 * each detail response. sendCommend posts a comment and calls view.sendComment only when the
 * server reports success.
 */
package com.sydeto.news.module.news.subject;

import com.sydeto.news.api.NewsDetailApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.news.SydetoSubjectBean;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.NewsDetailComment;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.module.news.comment.INewsComment;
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

public class SydetoSubjectPresenter implements INewsComment.Presenter {

    private INewsComment.View view;
    /**
     * Reused across loads; the view receives this same list object, which the fragment copies.
     */
    private List<SydetoSubjectBean> list = new ArrayList<>();
    /**
     * Last request map passed to doLoadData; it is empty until the first load.
     */
    private HashMap<String, Object> requestMaps = new HashMap<>();
    private static final String TAG = "NewsSubjectPresenter";

    public SydetoSubjectPresenter(INewsComment.View view) {
        this.view = view;
    }

    @Override
    public void doLoadData(final HashMap<String, Object> requestMaps) {
        this.requestMaps = requestMaps;
        // Base parameters come first, and putAll lets same-named request keys overwrite them.
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.putAll(requestMaps);
        RetrofitFactory.getRetrofit().create(NewsDetailApi.class).getNewsSubject(paramentMap)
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
                        // The raw contents go to the view before they are turned into items.
                        view.sydetoOriginList(newsDetailBean.getData().getContents());
                        list.clear();
                        // The header item must stay at index 0, because the fragment reads it from
                        // there.
                        SydetoSubjectBean sydetoSubjectBeanTop = new SydetoSubjectBean();
                        sydetoSubjectBeanTop.setImgUrl(newsDetailBean.getData().getImg_url());
                        sydetoSubjectBeanTop.setTitle(newsDetailBean.getData().getTitle());
                        sydetoSubjectBeanTop.setOrigin(newsDetailBean.getData().getAuthor());
                        sydetoSubjectBeanTop.setComment_count(newsDetailBean.getData().getComment_count());
                        sydetoSubjectBeanTop.setIs_collection(newsDetailBean.getData().getIs_collected());
                        sydetoSubjectBeanTop.setCreate_time(newsDetailBean.getData().getCreate_time());

                        list.add(sydetoSubjectBeanTop);

                        // Titles are chunked into groups of up to three, and the last group may be
                        // smaller. Example: 7 contents give groups of 3, 3 and 1. With no
                        // contents, no group item is added.
                        List<String> sydetoSubjectTitle = new ArrayList<>();//头标题的集合
                        for (int i = 0; i < newsDetailBean.getData().getContents().size(); i++) {
                            sydetoSubjectTitle.add(newsDetailBean.getData().getContents().get(i).getTitle());
                            if (sydetoSubjectTitle.size() >= 3 || i >= newsDetailBean.getData().getContents().size() - 1) {
                                SydetoSubjectBean sydetoSubjectTitleBean = new SydetoSubjectBean();
                                sydetoSubjectTitleBean.setSubjectTitlelist(sydetoSubjectTitle);
                                list.add(sydetoSubjectTitleBean);
                                sydetoSubjectTitle = new ArrayList<>();
                            }
                        }
                        // Each content gives a main item from its first body entry (type 1, phase
                        // count 2) plus one item per further body entry, so every content needs at
                        // least one body entry.
                        for (int i = 0; i < newsDetailBean.getData().getContents().size(); i++) {
                            SydetoSubjectBean sydetoContent = new SydetoSubjectBean();
                            sydetoContent.setSydeto_subject_title(newsDetailBean.getData().getContents().get(i).getTitle());
                            sydetoContent.setSydeto_Central_idea(newsDetailBean.getData().getContents().get(i).getBody().get(0).getValue());
                            sydetoContent.setObject_id(newsDetailBean.getData().getContents().get(i).getOrigin_article_id());
                            sydetoContent.setType(1);
                            sydetoContent.setPhase_count(2);
                            sydetoContent.setSydeto_subject_unscramble(newsDetailBean.getData().getContents().get(i).getBody().get(0).getInterpretation());
                            list.add(sydetoContent);
                            for (int bodyCount = 1; bodyCount < newsDetailBean.getData().getContents().get(i).getBody().size(); bodyCount++) {
                                SydetoSubjectBean more = new SydetoSubjectBean();
                                more.setSydeto_Central_idea(newsDetailBean.getData().getContents().get(i).getBody().get(bodyCount).getValue());
                                more.setSydeto_subject_unscramble(newsDetailBean.getData().getContents().get(i).getBody().get(bodyCount).getInterpretation());
                                list.add(more);
                            }
                        }
                        // Comments are requested only after the detail items are built, so the
                        // view gets everything in one onSetAdapter call.
                        doLoadCommend();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed detail request shows the error and makes no comment request.
                        doShowNetError();
                    }

                    @Override
                    public void onComplete() {
                        view.onHideLoading();
                    }
                });


    }

    private void doLoadCommend() {
        // Reads news_id and type from the map stored by doLoadData, so it must run after that.
        HashMap<String, Object> requestMaps = new HashMap<>();
        requestMaps.put("user_id", AppUser.getInstance().getUser_id());
        requestMaps.put("news_id", this.requestMaps.get("news_id"));
        requestMaps.put("type", this.requestMaps.get("type"));
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        paramentMap.putAll(requestMaps);
        RetrofitFactory.getRetrofit().create(NewsDetailApi.class).getNewsComment(paramentMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<NewsDetailComment>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NewsDetailComment newsDetailBeanComment) {
                        // The notice item is added only when there are comments; the fragment's
                        // sendComment uses it to place new comments.
                        if (!ListUtils.isEmpty(newsDetailBeanComment.getData())) {
                            SydetoSubjectBean commentPre = new SydetoSubjectBean();
                            commentPre.setComment_notice("-趁早说·");
                            list.add(commentPre);
                            for (int commentCount = 0; commentCount < newsDetailBeanComment.getData().size(); commentCount++) {
                                SydetoSubjectBean comment = new SydetoSubjectBean();
                                comment.setComment_id(newsDetailBeanComment.getData().get(commentCount).getComment_id());
                                comment.setUser_id(newsDetailBeanComment.getData().get(commentCount).getUser_id());
                                comment.setNickname(newsDetailBeanComment.getData().get(commentCount).getNickname());
                                comment.setContent(newsDetailBeanComment.getData().get(commentCount).getContent());
                                comment.setAvatar(newsDetailBeanComment.getData().get(commentCount).getAvatar());
                                comment.setCreate_time(newsDetailBeanComment.getData().get(commentCount).getCreate_time());
                                list.add(comment);
                            }
                        }
                        doSetSydeToSubjectAdapter(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        doShowNetError();
                        // If the comment request fails, the detail items are still shown.
                        doSetSydeToSubjectAdapter(list);
                    }

                    @Override
                    public void onComplete() {
                    }
                });

    }

    @Override
    public void doLoadMoreData() {

    }

    @Override
    public void doRefresh() {
        // Re-runs the full load with the last map; before any load this is an empty map.
        doLoadData(requestMaps);
    }

    @Override
    public void doSetAdapter(List<NewsDetailBean> list) {

    }

    @Override
    public void doSetSubjectAdapter(List<NewsSubjectBean> newsDetailBeanData) {

    }

    @Override
    public void doSetSydeToSubjectAdapter(List<SydetoSubjectBean> newsSydetoSubjectList) {
        view.onHideLoading();
        // Hides loading before handing the list over, because a successful detail response ends up
        // here.
        view.onSetAdapter(newsSydetoSubjectList);
    }

    @Override
    public void doShowNoMore() {

    }

    @Override
    public void doShowNetError() {
        view.onShowNetError();
    }

    @Override
    public void sendCommend(HashMap<String, Object> requestMaps) {
        HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
        // Same merge as doLoadData: the base parameters plus the fragment's user, object and
        // content fields.
        paramentMap.putAll(requestMaps);
        RetrofitFactory.getRetrofit().create(NewsDetailApi.class).SendNewsComment(paramentMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(view.bindAutoDispose())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        // Only a success flag triggers the local insert; any other response
                        // changes nothing on screen.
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
}
