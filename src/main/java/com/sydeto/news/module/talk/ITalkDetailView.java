/*
 * Callbacks through which TalkDetailPresenter returns one discussion's detail, its comments and
 * the results of voting, posting, deleting and praising; every request's failure arrives as one
 * message string.
 */
package com.sydeto.news.module.talk;

import com.sydeto.news.bean.talk.TalkDetailComment;
import com.sydeto.news.bean.talk.TalkDetailModel;

import com.uber.autodispose.AutoDisposeConverter;

import java.util.List;

public interface ITalkDetailView {

    void getTalkDetailSucess(TalkDetailModel model);

    void getTalkDetailComment(List<TalkDetailComment.Comment> listModels);

    void onSubmitCallBack(int position,boolean isLeft);

    void postCommentSucess();

    void deleteCommentSucess();

    void priceSucess();

    void loadFailue(String errorMessage);

    /** Ends a request's callbacks when the screen is destroyed. */
    <X> AutoDisposeConverter<X> bindAutoDispose();
}
