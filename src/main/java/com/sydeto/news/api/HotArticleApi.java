/*
 * Fetches hot-topic data: one call returns the hot article list and the other the list of hot
 * categories, both posted as forms with identical headers.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.hotNews.HotListMode;
import com.sydeto.news.bean.hotNews.HotSubjectModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit rejects a field map holding a null key or value, so callers must leave absent
 * parameters out rather than set them to null.
 */
public interface HotArticleApi {
    /**
     * 热点文章列表
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-hot-newslist")
    public Observable<HotListMode> getHotArticle(@FieldMap Map<String, Object> params);
    /**
     * 热点分类列表
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-hot-classificationlist")
    public Observable<HotSubjectModel> getHotSubject(@FieldMap Map<String, Object> params);
}
