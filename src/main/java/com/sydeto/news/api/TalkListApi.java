/*
 * Covers the discussion calls: the topic list and detail, the comment list, choosing an option,
 * and posting, liking and deleting comments. Each is a form POST with the shared headers, and its
 * body is the caller's map. The comment paths are the ones FlashCommentList uses, so both
 * interfaces reach the same comment endpoints, which this interface decodes into talk models.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.talk.TalkDetailComment;
import com.sydeto.news.bean.talk.TalkDetailModel;
import com.sydeto.news.bean.talk.TalkModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface TalkListApi {
    /**
     * Emits the topic list as TalkModel.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-discuss-list")
    public Observable<TalkModel> getTalkList(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-discuss-detail")
    public Observable<TalkDetailModel> getTalkDetail(@FieldMap Map<String, Object> params);

    /**
     * Uses the same path as FlashCommentList.getFlshComment_List but decodes the reply into
     * TalkDetailComment.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-object-commentlist")
    public Observable<TalkDetailComment> getCommentList(@FieldMap Map<String, Object> params);

    /**
     * Submits a choice for a topic and gets back only BaseModel.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-discuss-choose")
    public Observable<BaseModel> chooseItem(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-object-addcomment")
    public Observable<BaseModel> postComment(@FieldMap Map<String, Object> params);
    /**
     * The blank line before the method does not affect how the annotations apply.
     */
    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-praise-comment")

    public Observable<BaseModel> tapPrice(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-object-deletecomment")
    public Observable<BaseModel> deletComment(@FieldMap Map<String, Object> params);
}
