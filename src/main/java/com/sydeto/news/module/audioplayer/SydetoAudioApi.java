/*
 * Declares Retrofit calls for two form-encoded POST endpoints, fm-audio-list and fm-music-list.
 * Each sends the given map as form fields with fixed Accept and Authorization headers, and emits
 * the reply as HotListMode.
 */
package com.sydeto.news.module.audioplayer;

import com.sydeto.news.bean.hotNews.HotListMode;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface SydetoAudioApi {
    @POST("fm-audio-list")
    @Headers({"Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"})
    @FormUrlEncoded
    Observable<HotListMode> getAudioList(@FieldMap Map<String, Object> parament);

    /**
     * This matches getAudioList except for the path.
     */
    @POST("fm-music-list")
    @Headers({"Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"})
    @FormUrlEncoded
    Observable<HotListMode> getmusicist(@FieldMap Map<String, Object> parament);
}
