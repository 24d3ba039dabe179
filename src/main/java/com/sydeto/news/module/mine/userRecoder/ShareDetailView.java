/*
 * Callbacks through which ShareDetailPresenter delivers share-detail pages or failures.
 */
package com.sydeto.news.module.mine.userRecoder;

import java.util.List;

public interface ShareDetailView {
    void onLoadMore(List list);
    void onLoadReadSucess(List userReadLog);
    void onLoadFailue(String msg);
}
