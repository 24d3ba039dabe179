/*
 * Reads reading statistics, the reading state and the reading trend, and both decode into the same
 * ReadRecoder model.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.mine.ReadRecoder;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ITodayReadApi {
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-reading-state")
    @FormUrlEncoded
    public Observable<ReadRecoder> getReadDay(@FieldMap Map<String,Object> map);

    /**
     * Shares ReadRecoder with getReadDay, so both results are read through one model even though
     * they come from different endpoints.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-reading-trend")
    @FormUrlEncoded
    public Observable<ReadRecoder> getTodayReadTime(@FieldMap Map<String,Object> map);
}
