/*
 * Fetches the app cover ad by posting the caller's map as form fields and emitting the reply
 * parsed into AdModel.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.AdModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AdApi {
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("general-get-appcover")
    public Observable<AdModel> getAd(@FieldMap Map<String, Object> params);

}
