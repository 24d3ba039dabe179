/*
 * Reads collection lists: one call returns general collections and the other returns collected
 * music, which is parsed as AudioBean like the audio lists.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.bean.collection.CollectionBean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ICollectionApi {
    /**
     * Returns the general collection list parsed into CollectionBean.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-collection-list")
    public Observable<CollectionBean> getCollection(@FieldMap Map<String, Object> params );
    /**
     * Parses into AudioBean, the same model the audio list calls use.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-music-collection")
    public Observable<AudioBean> getMusicCollection(@FieldMap Map<String, Object> params );
}
