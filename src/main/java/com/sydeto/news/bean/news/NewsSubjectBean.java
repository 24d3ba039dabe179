/*
 * A plain mutable holder for one subject entry's texts, image link, ids, flags and counters, with
 * a getter and setter for each field and no logic or validation. Unlike MultiNewsArticleDataBean,
 * it implements neither Parcelable nor Serializable, so it cannot be put into an Intent or Bundle
 * as it stands.
 */
package com.sydeto.news.bean.news;

public class NewsSubjectBean {
    private String subjectTitlelist;
    private String imgUrl;
    private int object_id;
    private String check_origin;
    private String subject_unscramble;
    private String title;
    /**
     * The only field whose name starts with a capital letter. The getter and setter hide that
     * spelling behind getCentral_idea and setCentral_idea.
     */
    private String Central_idea;
    private String subject_title;
    private int is_collectioned;
    private String origin;
    private int type;
    private int phase_count;
    /**
     * Kept as a long, and no conversion or unit is applied on either get or set.
     */
    private long create_time;

    public String getSubjectTitlelist() {
        return subjectTitlelist;
    }

    public void setSubjectTitlelist(String subjectTitlelist) {
        this.subjectTitlelist = subjectTitlelist;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public String getCheck_origin() {
        return check_origin;
    }

    public void setCheck_origin(String check_origin) {
        this.check_origin = check_origin;
    }

    public String getSubject_unscramble() {
        return subject_unscramble;
    }

    public void setSubject_unscramble(String subject_unscramble) {
        this.subject_unscramble = subject_unscramble;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCentral_idea() {
        return Central_idea;
    }

    /**
     * The parameter differs from the field only in case, so the assignment works without this.,
     * but renaming either one to match the other would make it assign the parameter to itself.
     */
    public void setCentral_idea(String central_idea) {
        Central_idea = central_idea;
    }

    public String getSubject_title() {
        return subject_title;
    }

    public void setSubject_title(String subject_title) {
        this.subject_title = subject_title;
    }

    /**
     * Returned as the raw int that was stored; nothing here turns it into a boolean or checks its
     * range.
     */
    public int getIs_collectioned() {
        return is_collectioned;
    }

    public void setIs_collectioned(int is_collectioned) {
        this.is_collectioned = is_collectioned;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPhase_count() {
        return phase_count;
    }

    public void setPhase_count(int phase_count) {
        this.phase_count = phase_count;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }
}
