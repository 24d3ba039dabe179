/*
 * Fetches the main news list by posting the caller's map as form fields and emitting
 * MultiNewsArticleDataBean.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.news.MultiNewsArticleDataBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface INewsApi {
    /**
     * How the body maps onto the bean depends on the converter the Retrofit instance registers.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-sydeto-list")
    @FormUrlEncoded
    public Observable<MultiNewsArticleDataBean> getSydetoList(@FieldMap Map<String,Object> params);
}
