/*
 * Checks for an app update by posting the caller's map as form fields and emitting the parsed
 * AppUpdateBean.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.AppUpdateBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IMainApi {
    /**
     * The call is cold, so no request is sent until the Observable is subscribed.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-get-app-version")
    @FormUrlEncoded
    public Observable<AppUpdateBean> getUpdate(@FieldMap Map<String, Object> map);

}
