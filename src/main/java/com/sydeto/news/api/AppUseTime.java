/*
 * Reports app viewing time to the server as a form-encoded POST, and the request runs only when
 * the returned Observable is subscribed.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * recordViewTime posts to record-app-viewtime and returns a plain BaseModel.
 */
public interface AppUseTime {
    /**
     * Each map entry becomes one form field in the request body.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("record-app-viewtime")
    public Observable<BaseModel> recordViewTime(@FieldMap Map<String, Object> params);
}
