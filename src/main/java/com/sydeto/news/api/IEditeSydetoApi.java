/*
 * Submits an edited news item as form fields and emits the server's result as
 * EditeSydetoPostResult.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.editefemorning.EditeSydetoPostResult;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IEditeSydetoApi {
    /**
     * Retrofit ignores annotation order, so FormUrlEncoded placed after POST behaves the same as
     * placed before it.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-save-user-news")
    @FormUrlEncoded
    public Observable<EditeSydetoPostResult> postEditSydeto(@FieldMap Map<String,Object> map);



}
