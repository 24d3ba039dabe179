/*
 * Fetches a user's news reading log by posting the caller's map as form fields and emitting
 * UserReadLog.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.mine.UserReadLog;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IUserReadLogApi {
    /**
     * Each subscription sends a new request.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("get-usernews-userlog")
    @FormUrlEncoded
    public Observable<UserReadLog> getUserReadLog(@FieldMap Map<String,Object> map);
}
