/*
 * Holds the comments on one discussion. data wraps a CommentData, and its common_comments list
 * holds one Comment per row with the author, encoded content, time and like state. Only data has a
 * setter. The fields of a Comment have getters only, so each keeps the value it was filled with.
 */
package com.sydeto.news.bean.talk;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * The comments on a discussion (fm-object-commentlist with obj_type 7).
 */
public class TalkDetailComment extends BaseModel {

    private CommentData data;

    public CommentData getData() {
        return data;
    }

    public void setData(CommentData data) {
        this.data = data;
    }

    public static class CommentData {
        /**
         * Null when the reply has no common_comments key, so check it before iterating.
         */
        private List<Comment> common_comments;

        public List<Comment> getCommon_comments() {
            return common_comments;
        }
    }

    /**
     * content arrives URL-encoded as the app posted it. create_time is in milliseconds; is_praise
     * 1 means this user liked the comment.
     */
    public static class Comment {
        private int id;
        private int user_id;
        private String user_name;
        private String user_avatar;
        private String content;
        private long create_time;
        /**
         * An int, so it reads as 0 both for a comment with no likes and for a reply that leaves
         * the field out.
         */
        private int praise_count;
        private int is_praise;

        public int getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_avatar() {
            return user_avatar;
        }

        public String getContent() {
            return content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getPraise_count() {
            return praise_count;
        }

        public int getIs_praise() {
            return is_praise;
        }
    }
}
