/*
 * Response holding the comments of one object in two lists, hot and latest. Each comment is an
 * Item carrying the author, the text, the time, the like state and counts, and the object it
 * belongs to. Unlike the other response wrappers, Item has setters and a public no-arg
 * constructor, so an Item can be built or changed field by field outside a response.
 */
package com.sydeto.news.bean.flash;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * Response of fm-object-commentlist: the hot comments and the latest comments of one object.
 */
public class FlashCommListItem extends BaseModel {

    /**
     * Has no default value, so it is null when the response carries no data. MainActivity and
     * StartActivity check their own data for null in the same way before using it.
     */
    private CommentItem data;

    public CommentItem getData() {
        return data;
    }

    public static class CommentItem {
        /**
         * Neither list is initialised here, so either one may be null as well as empty.
         */
        private List<Item> hot_comments;
        private List<Item> common_comments;

        public List<Item> getHot_comments() {
            return hot_comments;
        }

        public List<Item> getCommon_comments() {
            return common_comments;
        }

        /**
         * One comment. content is URL-encoded as it was posted; create_time is in milliseconds;
         * is_praise 1 means the current user liked it.
         */
        public static class Item {
            private int id;
            private int user_id;
            private String user_name;
            private String user_avatar;
            private String content;
            private long create_time;
            /**
             * praise_count and is_praise are separate fields, and nothing in this class keeps them
             * in step when one of them changes.
             */
            private int praise_count;
            private int is_praise;
            private int comment_count;
            /**
             * Together obj_id and obj_type identify an object, the same pair of fields that
             * CollectionItem carries.
             */
            private int obj_id;
            private int obj_type;

            /**
             * Declared so that an empty Item can be built and then filled through the setters.
             */
            public Item() {
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getUser_id() {
                return user_id;
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public String getUser_name() {
                return user_name;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getUser_avatar() {
                return user_avatar;
            }

            public void setUser_avatar(String user_avatar) {
                this.user_avatar = user_avatar;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public long getCreate_time() {
                return create_time;
            }

            public void setCreate_time(long create_time) {
                this.create_time = create_time;
            }

            public int getPraise_count() {
                return praise_count;
            }

            public void setPraise_count(int praise_count) {
                this.praise_count = praise_count;
            }

            public int getIs_praise() {
                return is_praise;
            }

            public void setIs_praise(int is_praise) {
                this.is_praise = is_praise;
            }

            public int getComment_count() {
                return comment_count;
            }

            public void setComment_count(int comment_count) {
                this.comment_count = comment_count;
            }

            public int getObj_id() {
                return obj_id;
            }

            public void setObj_id(int obj_id) {
                this.obj_id = obj_id;
            }

            public int getObj_type() {
                return obj_type;
            }

            public void setObj_type(int obj_type) {
                this.obj_type = obj_type;
            }
        }
    }
}
