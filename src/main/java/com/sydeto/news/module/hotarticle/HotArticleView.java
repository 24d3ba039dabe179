/*
 * Callbacks through which HotArticlePresenter delivers the merged list or an error.
 */
package com.sydeto.news.module.hotarticle;

import java.util.List;

public interface HotArticleView {
    void onLoadSuccess(List list);
    void onLoadFailue(String failue);
}
