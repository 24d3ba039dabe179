/*
 * Serves the news detail screen: loading an article, loading its comments, collecting it and
 * sending a comment, all as form POSTs with the same headers. The two loading calls share one
 * endpoint and one model.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.NewsDetailComment;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface NewsDetailApi {
    /**
     * Emits the article as NewsDetailBean.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-news-detail")
    public Observable<NewsDetailBean> getNewsDetail(@FieldMap Map<String, Object> params);

    /**
     * Posts to fm-news-detail like getNewsDetail and decodes the same type, so only the parameters
     * the caller supplies tell the two apart.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-news-detail")
    public Observable<NewsDetailBean> getNewsSubject(@FieldMap Map<String, Object> params);

    /**
     * Comments come back as NewsDetailComment, separate from the article body.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-article-comment")
    public Observable<NewsDetailComment> getNewsComment(@FieldMap Map<String, Object> params);

    /**
     * Collecting an article and sending a comment both return only the generic BaseModel.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-aritcle-collect")
    public Observable<BaseModel> collectionArticle(@FieldMap Map<String, Object> params);


    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-send-comment")
    public Observable<BaseModel> SendNewsComment(@FieldMap Map<String, Object> params);

}
