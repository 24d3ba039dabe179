/*
 * Holds a success flag, a message, a UserAction in data and a UserReadLog as one plain object. It
 * does not extend BaseModel and declares no constructor, so it is built with Java's default
 * no-argument constructor and filled through setters. UserAction carries per-user values, mostly
 * as Strings, with no checks.
 */
package com.sydeto.news.bean.mine;

public class MineBeanInfor {

    /**
     * success defaults to false, so a fresh instance reads as unsuccessful until setSuccess(true)
     * is called.
     */
    private boolean success;
    private String message;
    private UserAction data;
    /**
     * userReadLog has its own getter and setter, is kept separate from data, and stays null until
     * it is set.
     */
    private UserReadLog userReadLog;

    public UserAction getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public UserReadLog getUserReadLog() {
        return userReadLog;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setData(UserAction data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUserReadLog(UserReadLog userReadLog) {
        this.userReadLog = userReadLog;
    }

    /**
     * Static nested class. Apart from titleIcon, every field is a String, so values such as
     * login_days, news_count, day_use_time and influence_score are held as text, and any
     * arithmetic on them needs parsing first.
     */
    public static class UserAction{
        private String user_header;

        private String title;
        private String  work;
        private String login_days;
        private String news_count;
        private String day_use_time;
        private String influence_score;
        /**
         * titleIcon is the only int here and defaults to 0; this class does not decide which value
         * stands for which icon.
         */
        private int titleIcon;


        public String getDay_use_time() {
            return day_use_time;
        }

        public String getInfluence_score() {
            return influence_score;
        }

        public String getLogin_days() {
            return login_days;
        }

        public String getNews_count() {
            return news_count;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleIcon() {
            return titleIcon;
        }

        public String getUser_header() {
            return user_header;
        }

        public String getWork() {
            return work;
        }

        public void setDay_use_time(String day_use_time) {
            this.day_use_time = day_use_time;
        }

        public void setInfluence_score(String influence_score) {
            this.influence_score = influence_score;
        }

        public void setLogin_days(String login_days) {
            this.login_days = login_days;
        }

        public void setNews_count(String news_count) {
            this.news_count = news_count;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleIcon(int titleIcon) {
            this.titleIcon = titleIcon;
        }

        public void setUser_header(String user_header) {
            this.user_header = user_header;
        }

        public void setWork(String work) {
            this.work = work;
        }
    }


}
