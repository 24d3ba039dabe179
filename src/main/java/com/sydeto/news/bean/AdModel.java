/*
 * Wraps one advertisement in a BaseModel: data holds an Ad whose four string fields are only read
 * and written through getters and setters. The Parcel constructor reads only what BaseModel reads,
 * so data stays null until setData is called.
 */
package com.sydeto.news.bean;

import android.os.Parcel;

/**
 * 广告
 */
public class AdModel extends BaseModel {

    private Ad data;

    protected AdModel(Parcel in) {
        super(in);
    }

    public Ad getData() {
        return data;
    }

    public void setData(Ad data) {
        this.data = data;
    }

    /**
     * Ad sets no defaults, so each getter returns null until its setter or a deserializer fills
     * that field.
     */
    public static class Ad{
        private String cover_img;
        private String cover_url;
        private String to_url;
        private String video_url;

        public String getCover_img() {
            return cover_img;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getTo_url() {
            return to_url;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public void setTo_url(String to_url) {
            this.to_url = to_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }
    }
}
