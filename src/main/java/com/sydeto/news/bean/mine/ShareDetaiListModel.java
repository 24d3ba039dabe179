/*
 * Carries the readers of one shared article as a list of ListModel rows, each with the reader's
 * name and avatar, how often they viewed it and when. Fields have getters only, so a row keeps
 * whatever values it was filled with.
 */
package com.sydeto.news.bean.mine;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * The readers of one shared article.
 */
public class ShareDetaiListModel extends BaseModel {

    private List<ListModel> data;

    public List<ListModel> getData() {
        return data;
    }

    public static class ListModel {
        private int id;
        /**
         * Epoch milliseconds; also the paging cursor.
         */
        private long create_time;
        private String reader_user_name;
        private String reader_user_avatar;
        /**
         * An int field, so a reply without view_count leaves it at 0 rather than null.
         */
        private int view_count;

        public int getId() {
            return id;
        }

        public long getCreate_time() {
            return create_time;
        }

        public String getReader_user_name() {
            return reader_user_name;
        }

        public String getReader_user_avatar() {
            return reader_user_avatar;
        }

        public int getView_count() {
            return view_count;
        }
    }
}
