/*
 * Holds one flat row of the compilation screen. A single class carries the fields for every kind
 * of row: header, section titles, section, comment header and comment. The presenter fills only
 * the fields its row kind uses, through the setters. Every other field keeps its Java default,
 * which is null for strings and lists and 0 for numbers. A binder that reads a field from another
 * row kind therefore gets null or 0 and not an error, so it should read only the fields that
 * belong to its own kind.
 */
package com.sydeto.news.bean.news;

import java.util.List;

/**
 * One row of the breakfast compilation screen, built locally by SydetoSubjectPresenter: the header,
 * a row of section titles, a section with its idea and 解读, the comment header, or a comment.
 */
public class SydetoSubjectBean {
    /**
     * The header fields are the image, title, origin, summary, time, comment count and collect
     * flag. On any other row kind they stay null or 0.
     */
    private String imgUrl;
    private String title;
    private String origin;
    private String summary;
    private long create_time;
    private int comment_count;
    private int is_collection;
    /**
     * The section-titles row is the only kind that holds a list. The list is stored as it is
     * passed and is not copied, so changes made later by whoever passed it show up here.
     */
    private List<String> subjectTitlelist;
    /**
     * These three strings describe one section: its title, its central idea and its 解读. Each
     * section row carries one set of them.
     */
    private String sydeto_subject_title;
    private String sydeto_Central_idea;
    private String sydeto_subject_unscramble;
    private int object_id;
    private int type;
    private int phase_count;
    /**
     * The notice text is used by the comment header row.
     */
    private String comment_notice;
    /**
     * The comment fields are the comment id, the author's id, nickname and avatar, and the
     * content. They mirror NewsDetailComment.CommentContent, so a comment row can be filled from
     * one field for field.
     */
    private int comment_id;
    private int user_id;
    private String nickname;
    private String content;
    private String avatar;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getSummary() {
        return summary;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getIs_collection() {
        return is_collection;
    }

    public void setIs_collection(int is_collection) {
        this.is_collection = is_collection;
    }

    public List<String> getSubjectTitlelist() {
        return subjectTitlelist;
    }

    public void setSubjectTitlelist(List<String> subjectTitlelist) {
        this.subjectTitlelist = subjectTitlelist;
    }

    public String getSydeto_subject_title() {
        return sydeto_subject_title;
    }

    public void setSydeto_subject_title(String sydeto_subject_title) {
        this.sydeto_subject_title = sydeto_subject_title;
    }

    public String getSydeto_Central_idea() {
        return sydeto_Central_idea;
    }

    public void setSydeto_Central_idea(String sydeto_Central_idea) {
        this.sydeto_Central_idea = sydeto_Central_idea;
    }

    public String getSydeto_subject_unscramble() {
        return sydeto_subject_unscramble;
    }

    public void setSydeto_subject_unscramble(String sydeto_subject_unscramble) {
        this.sydeto_subject_unscramble = sydeto_subject_unscramble;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPhase_count(int phase_count) {
        this.phase_count = phase_count;
    }

    public String getComment_notice() {
        return comment_notice;
    }

    public void setComment_notice(String comment_notice) {
        this.comment_notice = comment_notice;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
