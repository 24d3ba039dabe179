/*
 * Holds the reply that lists the articles the user has read. data carries one Model per article,
 * with its id, phase_count, title, thumbnail and view and share counts. There are getters only, so
 * app code reads these values and does not change them.
 */
package com.sydeto.news.bean.mine;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * The articles the user has read.
 */
public class ArticleModel extends BaseModel {

    private List<Model> data;

    public List<Model> getData() {
        return data;
    }

    /**
     * Every getter returns its field as it is, so a title or thumbnail the reply leaves out reads
     * as null, and a count it leaves out reads as 0.
     */
    public static class Model {
        private int id;
        private int phase_count;
        private String title;
        private String thumbnail;
        private int view_count;
        private int share_count;

        public int getId() {
            return id;
        }

        public int getPhase_count() {
            return phase_count;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getView_count() {
            return view_count;
        }

        public int getShare_count() {
            return share_count;
        }
    }
}
