package com.sydeto.news.bean.flash;

/**
 * One row of the flash list. A day header row carries only dateString; an event row carries the
 * event fields (those of FlashDetail plus id and comment_count) and no dateString.
 */
public class FlashItemBean extends FlashDetailBean.FlashDetail {
    private int id;
    private int comment_count;
    private String dateString;

    public FlashItemBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }
}
