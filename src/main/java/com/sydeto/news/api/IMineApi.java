/*
 * Serves the personal-area calls for user info, logout, feedback and system messages. Each is a
 * form POST with the shared headers.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.mine.MineBeanInfor;
import com.sydeto.news.bean.mine.SystemMessage;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IMineApi {
    /**
     * Emits the user's info as MineBeanInfor.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-user-useinfo")
    @FormUrlEncoded
    public Observable<MineBeanInfor> getUserAction(@FieldMap Map<String,Object> map);
    /**
     * Returns only the generic BaseModel and carries no user data.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-log-out")
    @FormUrlEncoded
    public Observable<BaseModel> logout(@FieldMap Map<String,Object> map);

    /**
     * Posts to the same path as getSystem, so the two differ only in the form fields supplied and
     * the type the reply decodes into.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-sys-message")
    @FormUrlEncoded
    public Observable<BaseModel> sendFeedback(@FieldMap Map<String,Object> map);
    /**
     * Decodes the reply into SystemMessage.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-sys-message")
    @FormUrlEncoded
    public Observable<SystemMessage> getSystem(@FieldMap Map<String,Object> map);
}
