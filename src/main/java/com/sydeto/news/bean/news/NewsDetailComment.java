/*
 * Holds the comment list reply for one article. data is a list of CommentContent, each with the
 * comment id, its author's id, nickname and avatar, the encoded content and a create time. Every
 * field has a setter, so a CommentContent can be built in the app as well as read from the reply.
 * The Parcel constructor only passes the Parcel on to BaseModel.
 */
package com.sydeto.news.bean.news;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * Response of fm-article-comment: the comments of one article, newest first.
 */
public class NewsDetailComment extends BaseModel {

    private List<CommentContent> data;

    public NewsDetailComment() {
    }

    protected NewsDetailComment(Parcel in) {
        super(in);
    }

    public List<CommentContent> getData() {
        return data;
    }

    /**
     * Replaces the whole list. The object passed in becomes the one that getData returns, so later
     * changes made through either reference are seen by both.
     */
    public void setData(List<CommentContent> data) {
        this.data = data;
    }

    /**
     * content arrives URL-encoded, as the app sent it; the binders decode it.
     */
    public static class CommentContent {
        private int comment_id;
        private int user_id;
        private String nickname;
        private String avatar;
        private String content;
        private long create_time;

        public int getComment_id() {
            return comment_id;
        }

        public void setComment_id(int comment_id) {
            this.comment_id = comment_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        /**
         * Anything stored here must be URL-encoded too, because the binders decode every content
         * the same way, whether it came from the reply or was set in the app.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public long getCreate_time() {
            return create_time;
        }

        public void setCreate_time(long create_time) {
            this.create_time = create_time;
        }
    }
}
