/*
 * Callbacks through which ShareFragmentPresenter delivers share-record pages or failures.
 */
package com.sydeto.news.module.mine.userRecoder;

import java.util.List;

public interface ShareFragmentView {
    void onLoadMore(List list);
    void onLoadReadSucess(List userShareCalculate);
    void onLoadFailue(String msg);
}
