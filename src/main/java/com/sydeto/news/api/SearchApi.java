/*
 * Runs an article search by posting the caller's map as form fields and emitting SearchBean.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.search.SearchBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SearchApi {
    /**
     * Each subscription sends a new search request.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-seach")
    @FormUrlEncoded
    public Observable<SearchBean> searchAriticle(@FieldMap Map<String,Object> map);

}
