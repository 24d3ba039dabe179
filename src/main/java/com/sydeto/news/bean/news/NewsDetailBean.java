/*
 * Models the article detail reply. NewsDetailBean wraps one ModelDetail, which holds the article
 * header fields and its sections as Comment entries, and each section holds its Interpretation
 * body entries. The Parcel constructor only hands the Parcel to BaseModel and reads nothing of its
 * own, so data comes from the reply or from setData. setData and setNewsDetailComment let the
 * screen build wrapper rows itself. setIs_collected and setValue let it change the collect state
 * and an entry's HTML after the reply has arrived.
 */
package com.sydeto.news.bean.news;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * Response of fm-news-detail. The article screen also wraps each comment in one of these, with the
 * comment kept in ModelDetail.newsDetailComment.
 */
public class NewsDetailBean extends BaseModel {

    private ModelDetail data;

    public NewsDetailBean() {
    }

    protected NewsDetailBean(Parcel in) {
        super(in);
    }

    public ModelDetail getData() {
        return data;
    }

    public void setData(ModelDetail data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike its nested Comment and Interpretation, so the section lists can go
     * into an Intent but the whole detail cannot.
     */
    public static class ModelDetail {
        private String title;
        private String img_url;
        private String author;
        private String summary;
        private String css_text;
        private long create_time;
        private int valid;
        private int comment_count;
        /**
         * An int flag rather than a boolean, and the only header field with a setter, so the
         * screen can change it in place without loading the detail again.
         */
        private int is_collected;
        /**
         * The article's sections in the order the reply gives them; null when the reply leaves the
         * key out.
         */
        private List<Comment> contents;
        /**
         * Set locally on the rows that show a comment; never part of the response.
         */
        private transient NewsDetailComment.CommentContent newsDetailComment;

        public String getTitle() {
            return title;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getAuthor() {
            return author;
        }

        public String getSummary() {
            return summary;
        }

        public String getCss_text() {
            return css_text;
        }

        public long getCreate_time() {
            return create_time;
        }

        public int getValid() {
            return valid;
        }

        public int getComment_count() {
            return comment_count;
        }

        public int getIs_collected() {
            return is_collected;
        }

        public void setIs_collected(int is_collected) {
            this.is_collected = is_collected;
        }

        public List<Comment> getContents() {
            return contents;
        }

        public NewsDetailComment.CommentContent getNewsDetailComment() {
            return newsDetailComment;
        }

        /**
         * Leave this null on the row that carries the article itself, so that one list of
         * NewsDetailBean rows can hold both the article and its comments and still tell them
         * apart.
         */
        public void setNewsDetailComment(NewsDetailComment.CommentContent newsDetailComment) {
            this.newsDetailComment = newsDetailComment;
        }

        /**
         * One section of the article: its title, the article it comes from and its body entries.
         * Serializable because the customise screen deep-copies and hands these on in an Intent.
         */
        public static class Comment implements Serializable {
            private int id;
            private String title;
            private int origin_article_id;
            private List<Interpretation> body;
            private int section;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public int getOrigin_article_id() {
                return origin_article_id;
            }

            public List<Interpretation> getBody() {
                return body;
            }

            public void setSection(int section) {
                this.section = section;
            }

            /**
             * One body entry: the HTML value and its 解读.
             */
            public static class Interpretation implements Serializable {
                private int id;
                private String value;
                private String interpretation;

                public int getId() {
                    return id;
                }

                public String getValue() {
                    return value;
                }

                /**
                 * Replaces the HTML in place; any other list that holds this same Interpretation
                 * object sees the new value too.
                 */
                public void setValue(String value) {
                    this.value = value;
                }

                public String getInterpretation() {
                    return interpretation;
                }
            }
        }
    }
}
