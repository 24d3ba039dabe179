/*
 * Holds one page of the discussion list. data holds TalkListModel rows, each a discussion with its
 * times and join count, the joiners' avatars, the vote choices and their counts, this user's vote
 * and the vote notices for the banner. Unlike the detail types, a row has setters for
 * user_support_id, support_members, join and a choice's choose_count. That lets the row be changed
 * in place, for example to record a vote, without loading the page again.
 */
package com.sydeto.news.bean.talk;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * One page of the discussion list (fm-discuss-list).
 */
public class TalkModel extends BaseModel {

    private List<TalkListModel> data;

    public List<TalkListModel> getData() {
        return data;
    }

    /**
     * One discussion. type 1 is a two-sided vote, any other type a plain text topic. Times are in
     * milliseconds.
     */
    public static class TalkListModel {
        private String discuss_id;
        private int type;
        private String title;
        private String choice_title;
        private String img;
        private long create_time;
        private long end_time;
        private long join_last_time;
        private int join_count;
        private List<JoinMember> join_members;
        private List<Choice> choice_list;
        /**
         * The choice id this user voted for; 0 means not voted.
         */
        private int user_support_id;
        private List<SupportMembers> support_members;
        /**
         * A boolean, so it starts as false on every row unless the reply or setJoin sets it.
         */
        private boolean join;

        public String getDiscuss_id() {
            return discuss_id;
        }

        public int getType() {
            return type;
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

        public long getCreate_time() {
            return create_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public long getJoin_last_time() {
            return join_last_time;
        }

        public int getJoin_count() {
            return join_count;
        }

        public List<JoinMember> getJoin_members() {
            return join_members;
        }

        public List<Choice> getChoice_list() {
            return choice_list;
        }

        public int getUser_support_id() {
            return user_support_id;
        }

        /**
         * Set this to the chosen Choice.choice_id to show the row as voted, or back to 0 to show
         * it as not voted.
         */
        public void setUser_support_id(int user_support_id) {
            this.user_support_id = user_support_id;
        }

        public List<SupportMembers> getSupport_members() {
            return support_members;
        }

        /**
         * Replaces the whole list. getSupport_members returns this same object, so to add a notice
         * you can either append to that list or pass a new one here.
         */
        public void setSupport_members(List<SupportMembers> support_members) {
            this.support_members = support_members;
        }

        public boolean isJoin() {
            return join;
        }

        public void setJoin(boolean join) {
            this.join = join;
        }

        public static class JoinMember {
            private String user_avatar;

            public String getUser_avatar() {
                return user_avatar;
            }
        }

        /**
         * choice_id is the value that user_support_id holds once this user has voted for this
         * option. choose_count is the option's vote total.
         */
        public static class Choice {
            private int choice_id;
            private String choice_content;
            private int choose_count;

            public int getChoice_id() {
                return choice_id;
            }

            public String getChoice_content() {
                return choice_content;
            }

            public int getChoose_count() {
                return choose_count;
            }

            /**
             * Lets a row raise an option's count locally. The change lives only in this object
             * until the page is loaded again.
             */
            public void setChoose_count(int choose_count) {
                this.choose_count = choose_count;
            }
        }

        /**
         * A vote notice such as "L***投了看涨", shown in the scrolling banner.
         */
        public static class SupportMembers {
            private int user_id;
            private int choice_id;
            private String user_name;
            private String notice_message;

            /**
             * The no-arg constructor and the setters let the app build a notice itself and add it
             * next to the notices from the reply.
             */
            public SupportMembers() {
            }

            public void setUser_id(int user_id) {
                this.user_id = user_id;
            }

            public void setChoice_id(int choice_id) {
                this.choice_id = choice_id;
            }

            public void setUser_name(String user_name) {
                this.user_name = user_name;
            }

            public String getNotice_message() {
                return notice_message;
            }

            public void setNotice_message(String notice_message) {
                this.notice_message = notice_message;
            }
        }
    }
}
