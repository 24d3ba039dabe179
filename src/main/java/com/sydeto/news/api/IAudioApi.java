/*
 * Wraps three audio endpoints that list audio, list music and collect a track, and all three
 * decode into AudioBean, so the collect reply is read with the same model as the lists.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.audio.AudioBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Each method's request body is the caller's map, form-encoded, and nothing is sent until the
 * returned Observable is subscribed.
 */
public interface IAudioApi {
    /**
     * 获取所有音频列表
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("fm-audio-list")
    public Observable<AudioBean> getAudio(@FieldMap Map<String, Object> params);
    /**
     * 获取所有 音乐列表
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("fm-music-list")
    public Observable<AudioBean> getMusic(@FieldMap Map<String, Object> params);
    /**
     * 收藏音频
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("fm-collect-music")
    public Observable<AudioBean> collectMusic(@FieldMap Map<String, Object> params);
}
