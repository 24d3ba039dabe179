package com.sydeto.news.bean.search;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.hotNews.HotNewsModel;

import java.util.List;

/**
 * Response of fm-seach: the articles matching the keyword.
 */
public class SearchBean extends BaseModel {

    private List<HotNewsModel.NewsListBean> data;

    public List<HotNewsModel.NewsListBean> getData() {
        return data;
    }
}
