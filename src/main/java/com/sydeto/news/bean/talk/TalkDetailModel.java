/*
 * Holds the detail reply for one discussion. data is a TalkDetailInnerMode with the title, choice
 * title, image, HTML content, times and join count, plus the vote choices, the joiners, vote
 * notices and linked news. It reuses the JoinMember and Choice types from TalkModel, so the list
 * row and the detail screen read choices and joiners through the same fields. Every field here has
 * a getter only, unlike the list row, which has setters for its vote state.
 */
package com.sydeto.news.bean.talk;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * One discussion with its content, vote state and related news (fm-discuss-detail).
 */
public class TalkDetailModel extends BaseModel {

    private TalkDetailInnerMode data;

    public TalkDetailInnerMode getData() {
        return data;
    }

    /**
     * content is HTML. Times are in milliseconds; user_support_id 0 means this user has not voted.
     */
    public static class TalkDetailInnerMode {
        /**
         * A String, as in TalkModel, so compare discussion ids with equals and not with ==.
         */
        private String discuss_id;
        private String title;
        private String choice_title;
        private String img;
        private String content;
        private int join_count;
        private long create_time;
        private long end_time;
        private List<TalkModel.TalkListModel.JoinMember> join_members;
        private List<TalkModel.TalkListModel.Choice> choice_list;
        /**
         * Match this against Choice.choice_id in choice_list to find which option this user chose.
         * No choice matches while it is 0.
         */
        private int user_support_id;
        /**
         * This is the nested SupportMembers type, not the one in TalkModel. It keeps only
         * notice_message, so a detail notice carries no user or choice id.
         */
        private List<SupportMembers> support_members;
        private List<RelNews> rel_news_list;

        public String getDiscuss_id() {
            return discuss_id;
        }

        public String getTitle() {
            return title;
        }

        public String getChoice_title() {
            return choice_title;
        }

        public String getImg() {
            return img;
        }

        public String getContent() {
            return content;
        }

        public int getJoin_count() {
            return join_count;
        }

        public long getCreate_time() {
            return create_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public List<TalkModel.TalkListModel.JoinMember> getJoin_members() {
            return join_members;
        }

        public List<TalkModel.TalkListModel.Choice> getChoice_list() {
            return choice_list;
        }

        public int getUser_support_id() {
            return user_support_id;
        }

        public List<SupportMembers> getSupport_members() {
            return support_members;
        }

        public List<RelNews> getRel_news_list() {
            return rel_news_list;
        }

        public static class SupportMembers {
            private String notice_message;

            public String getNotice_message() {
                return notice_message;
            }
        }

        /**
         * A news article linked to the discussion; news_id and phase_count open it in
         * NewsCommentActivity.
         */
        public static class RelNews {
            /**
             * news_id is a String here, so it is passed on as text together with phase_count when
             * the article is opened.
             */
            private String news_id;
            private String title;
            private String img;
            private long create_time;
            private int phase_count;

            public String getNews_id() {
                return news_id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public long getCreate_time() {
                return create_time;
            }

            public int getPhase_count() {
                return phase_count;
            }
        }
    }
}
