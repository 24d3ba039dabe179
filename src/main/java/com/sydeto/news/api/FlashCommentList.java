/*
 * Groups the comment calls for flash items: listing, adding, liking and deleting comments. Each is
 * a form-encoded POST that carries the same Accept and Authorization headers and takes its
 * parameters from a map the caller builds. Only the list and add calls have their own response
 * types, while like and delete both decode into the shared BaseModel.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.flash.FlashCommListItem;
import com.sydeto.news.bean.flash.SendFlashCommend;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit builds the implementation from these annotations. Each returned Observable is cold, so
 * every subscription sends a new request, and a non-2xx response arrives through onError.
 */
public interface FlashCommentList {
    /**
     *获取评论列表
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("fm-object-commentlist")
    public Observable<FlashCommListItem> getFlshComment_List(@FieldMap Map<String,Object> params);



    /**
     *  添加评论
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("fm-object-addcomment")
    public Observable<SendFlashCommend> addComment(@FieldMap Map<String, Object> params);


    /**
     *  点赞
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("fm-praise-comment")
    public Observable<BaseModel> tapPriseComment(@FieldMap Map<String, Object> params);

    /**
     *  删除评论
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @FormUrlEncoded
    @POST("fm-object-deletecomment")
    public Observable<BaseModel> deleateComment(@FieldMap Map<String, Object> params);
}
