package com.sydeto.news.module.news.editeSydeto;

import com.sydeto.news.bean.news.NewsDetailBean;

import java.util.List;

/**
 * Callbacks of the customise screen. onLoadNewsDetail comes before onLoadSuccess, and both before
 * any onLoadShareUrl.
 */
public interface EditeFemoningView {
    /**
     * The modules of the breakfast, NewsDetailBean.ModelDetail.Comment entries.
     */
    void onLoadSuccess(List list);

    void onLoadFailue(String message);

    void onLoadNewsDetail(NewsDetailBean newsDetailBean);

    void onLoadShareUrl(String url);
}
