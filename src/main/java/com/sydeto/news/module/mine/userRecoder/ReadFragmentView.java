/*
 * Callbacks through which ReadFragmentPresenter delivers reading-log pages or failures.
 */
package com.sydeto.news.module.mine.userRecoder;

import java.util.List;

public interface ReadFragmentView {
    void onLoadMore(List list);
    void onLoadReadSucess(List userReadLog);
    void onLoadFailue(String msg);
}
