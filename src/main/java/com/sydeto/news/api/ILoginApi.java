/*
 * Holds the sign-in server calls: requesting a verification code, signing in with a code, and
 * signing in through the wx login path. Both sign-in calls decode into WxUser, while the code
 * request returns only the generic BaseModel.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.WxUser;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * All three calls carry identical fixed Accept and Authorization headers and send the caller's map
 * as form fields.
 */
public interface ILoginApi {
    /**
     * 获取验证码
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-send-verification-code")
    @FormUrlEncoded
    public Observable<BaseModel> getVertify(@FieldMap Map<String, Object> map);

    /**
     * 登录
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-verify-code")
    @FormUrlEncoded
    public Observable<WxUser> startLogin(@FieldMap Map<String, Object> map);

    /**
     * 微信登录
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-wx-login")
    @FormUrlEncoded
    public Observable<WxUser> startwxLogin(@FieldMap Map<String, Object> map);
}
