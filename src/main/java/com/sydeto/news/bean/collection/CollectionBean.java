/*
 * Response of the collection list: BaseModel's success and message plus data, the collected items.
 * Each item is a read-only holder with getters only.
 */
package com.sydeto.news.bean.collection;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * The user's collected articles, newest first.
 */
public class CollectionBean extends BaseModel {

    private List<CollectionItem> data;

    public List<CollectionItem> getData() {
        return data;
    }

    /**
     * Static, so each item stands on its own; Register binds it to CollectionBinder along with the
     * loading and end rows.
     */
    public static class CollectionItem {
        /**
         * When the item was collected, in epoch milliseconds.
         */
        private long collection_time;
        private String title;
        private String thumbnail;
        private int obj_type;
        private int obj_id;
        private int phase_count;

        public long getCollection_time() {
            return collection_time;
        }

        public String getTitle() {
            return title;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public int getObj_type() {
            return obj_type;
        }

        public int getObj_id() {
            return obj_id;
        }

        public int getPhase_count() {
            return phase_count;
        }
    }
}
