/*
 * Loads the news list under one hot category by posting the caller's map as form fields and
 * emitting HotNewsModel.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.hotNews.HotNewsModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation at runtime from these annotations.
 */
public interface IHotSubjectApi {
    /*
    * 热点分类下的新闻列表*/
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-classification-newslist")
    public Observable<HotNewsModel> getNewslist(@FieldMap Map<String, Object> params);
}
