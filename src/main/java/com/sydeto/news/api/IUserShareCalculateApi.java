/*
 * Provides share statistics through two calls: a summary call that returns ShareArticleCalculate
 * and a log call that returns ShareDetaiListModel.
 */
package com.sydeto.news.api;

import com.sydeto.news.bean.mine.ShareArticleCalculate;
import com.sydeto.news.bean.mine.ShareDetaiListModel;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IUserShareCalculateApi {
    /**
     * Emits the ShareArticleCalculate summary.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("fm-get-user-news")
    @FormUrlEncoded
    public Observable<ShareArticleCalculate> getUserShare(@FieldMap Map<String,Object> map);


    /**
     * Emits the detailed log list, and each map key is sent unchanged as a form field name.
     */
    @Headers({
            "Accept:application/x.vr.v1.0.1+json",
            "Authorization:*****"
    })
    @POST("get-usernews-newslog")
    @FormUrlEncoded
    public Observable<ShareDetaiListModel> getListModelDetail(@FieldMap Map<String,Object> map);
}
