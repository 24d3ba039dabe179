package com.sydeto.news.bean.mine;

import com.sydeto.news.bean.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * The user's published or shared articles with their reading figures.
 */
public class ShareArticleCalculate extends BaseModel {

    private List<ShareCalculate> data;

    public List<ShareCalculate> getData() {
        return data;
    }

    /**
     * Serializable, because a row is handed to ShareDetailActivity as the "model" extra.
     */
    public static class ShareCalculate implements Serializable {
        private int id;
        private int object_id;
        private String title;
        /**
         * Epoch milliseconds; also the paging cursor.
         */
        private long create_time;
        private int pv;
        private int uv;
        private int share_count;

        public int getId() {
            return id;
        }

        public int getObject_id() {
            return object_id;
        }

        public String getTitle() {
            return title;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getPv() {
            return pv;
        }

        public int getUv() {
            return uv;
        }

        public int getShare_count() {
            return share_count;
        }
    }
}
