package com.sydeto.news.bean.mine;

import com.sydeto.news.bean.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Who viewed or shared the user's articles, newest first.
 */
public class UserReadLog extends BaseModel {

    private List<RecoderList> data;
    /**
     * The banner lines built from data on the mine page; never sent by the server.
     */
    private transient List<String> recodeList;

    public List<RecoderList> getData() {
        return data;
    }

    public List<String> getRecodeList() {
        return recodeList;
    }

    public void setRecodeList(ArrayList<String> recodeList) {
        this.recodeList = recodeList;
    }

    public static class RecoderList {
        private String reader_user_name;
        private String reader_user_avatar;
        /**
         * "view" or "share".
         */
        private String type;
        private String title;
        /**
         * Epoch milliseconds; also the paging cursor.
         */
        private long create_time;

        public String getReader_user_name() {
            return reader_user_name;
        }

        public String getReader_user_avatar() {
            return reader_user_avatar;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public long getCreate_time() {
            return create_time;
        }
    }
}
