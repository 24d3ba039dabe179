package com.sydeto.news.module.base;

import com.uber.autodispose.AutoDisposeConverter;

/**
 * Base view contract. T is the type of the presenter bound to the view.
 */
public interface IBaseView<T> {

    /**
     * Set presenter for this view
     */
    void setPresenter(T presenter);

    /**
     * Bind present lifecycle to the view
     *
     * @return AutoDisposeConverter
     */
    <X> AutoDisposeConverter<X> bindAutoDispose();

    void onShowLoading();

    void onHideLoading();

    void onShowNetError();
}
