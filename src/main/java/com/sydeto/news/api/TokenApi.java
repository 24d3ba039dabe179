/*
 * Holds two account calls, one that registers a push id and one that fetches a user token, each a
 * form POST with the shared headers.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.TokenModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TokenApi {
    /**
     * submitPushId posts to fm-submit-pushid, and only a BaseModel comes back.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-submit-pushid")
    public Observable<BaseModel> submitPushId(@FieldMap Map<String,Object> map);

    /**
     * Emits a TokenModel. As with both calls here, nothing is sent until the Observable is
     * subscribed, and each new subscription sends the request again.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("get-user-token")
    public Observable<TokenModel> getUserToken(@FieldMap Map<String,Object> map);
}
