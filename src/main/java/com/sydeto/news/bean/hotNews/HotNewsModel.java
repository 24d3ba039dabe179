/*
 * Wraps a HotNewsBean in data on top of BaseModel. HotNewsBean holds two lists of NewsListBean,
 * news_list and hotest_news, and each NewsListBean describes one item by id, phase count, title,
 * origin, thumbnail, summary and create time. The four NewsListBean String getters never return
 * null, while the two list getters and getData return null until set.
 */
package com.sydeto.news.bean.hotNews;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

public class HotNewsModel extends BaseModel{

    private HotNewsBean data;

    protected HotNewsModel(Parcel in) {
        super(in);
    }

    public HotNewsBean getData() {
        return data;
    }

    public void setData(HotNewsBean data) {
        this.data = data;
    }

    /**
     * Declared without static, so every HotNewsBean is tied to an enclosing HotNewsModel instance.
     * Code outside the class has to write model.new HotNewsBean() to create one.
     */
    public class HotNewsBean {
        private List<NewsListBean> news_list;
        private List<NewsListBean> hotest_news;

        public List<NewsListBean> getHotest_news() {
            return hotest_news;
        }

        public List<NewsListBean> getNews_list() {
            return news_list;
        }

        public void setHotest_news(List<NewsListBean> hotest_news) {
            this.hotest_news = hotest_news;
        }

        public void setNews_list(List<NewsListBean> news_list) {
            this.news_list = news_list;
        }
    }

    /**
     * Static, unlike HotNewsBean, so items can be built on their own.
     */
    public static class NewsListBean {
        private int news_id;
        private int phase_count;
        private String title;
        private String origin;
        private String thumbnail;
        private String summary;
        private long create_time;

        public long getCreate_time() {
            return create_time;
        }

        public int getNews_id() {
            return news_id;
        }

        public String getOrigin() {
            // A null origin comes back as "", for example after setOrigin(null), while the field
            // itself still holds null; getSummary, getThumbnail and getTitle follow the same rule.
            return origin==null ? "" : origin;
        }

        public int getPhase_count() {
            return phase_count;
        }

        public String getSummary() {
            return summary==null ? "" : summary;
        }

        public String getThumbnail() {
            return thumbnail==null ? "" : thumbnail;
        }

        public String getTitle() {
            return title==null ? "" : title;
        }

        /**
         * create_time and the int fields are primitives with no null guard needed; they read 0
         * until set.
         */
        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }

        public void setNews_id(int news_id) {
            this.news_id = news_id;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public void setPhase_count(int phase_count) {
            this.phase_count = phase_count;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
