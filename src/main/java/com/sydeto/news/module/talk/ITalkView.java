package com.sydeto.news.module.talk;

import com.sydeto.news.bean.talk.TalkModel;

import com.uber.autodispose.AutoDisposeConverter;

import java.util.List;

/**
 * Callbacks that TalkPresenter delivers on the main thread to the talk list screen.
 */
public interface ITalkView {

    void onFailueCallBack(String errorMessage);

    void onSubmitCallBack(int position,boolean isLeft);

    void onSucessCallBack(List<TalkModel.TalkListModel> listModels);

    /** Ends a request's callbacks when the screen is destroyed. */
    <X> AutoDisposeConverter<X> bindAutoDispose();
}
