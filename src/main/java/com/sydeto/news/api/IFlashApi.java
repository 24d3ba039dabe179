/*
 * Covers flash events: fetching the list, fetching one event's detail and sending a praise action.
 * Each is a form POST whose body is the supplied map.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.flash.FlahsActionBean;
import com.sydeto.news.bean.flash.FlashDetailBean;
import com.sydeto.news.bean.flash.Flashbean;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IFlashApi {
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-event-list")
    @FormUrlEncoded
    public Observable<Flashbean> getFlshList(@FieldMap Map<String,Object> map);

    /**
     * The map's keys are passed through unchanged as form field names, so the caller must use the
     * names the endpoint expects.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-event-detail")
    @FormUrlEncoded
    public Observable<FlashDetailBean> getFlashDetil(@FieldMap Map<String,Object> map);


    /**
     * The reply decodes into its own FlahsActionBean type rather than the generic BaseModel.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fe-event-praise")
    @FormUrlEncoded
    public Observable<FlahsActionBean> clickAction(@FieldMap Map<String,Object> map);

}
