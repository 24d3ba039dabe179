/*
 * Deletes a comment by posting the caller's map to delete-user-comments and emitting the generic
 * BaseModel reply.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IDeleteCommentApi {
    /**
     * Declared without public, which interface methods have implicitly.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("delete-user-comments")
    Observable<BaseModel> deleteComment(@FieldMap Map<String, Object> stringObjectMap);
}
