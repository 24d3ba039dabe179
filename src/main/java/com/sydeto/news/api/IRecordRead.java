/*
 * Fetches the reading-record list by form-encoding the caller's map and emitting ArticleModel.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.mine.ArticleModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IRecordRead {
    /**
     * The Headers block is indented differently, but the headers it sends match those on the other
     * interfaces.
     */
    @Headers({
        "Accept:application/x.vr.v1.0.1+json",
        "Authorization:*****"
})
    @POST("fm-user-readingrecord")
    @FormUrlEncoded
    public Observable<ArticleModel> getRecordReadList(@FieldMap Map<String,Object> map);
}
