/*
 * Presenter actions that every screen's view can trigger: refreshing and reporting network errors.
 */
package com.sydeto.news.module.base;

public interface IBasePresenter {

    void doShowNetError();

    void doRefresh();
}
