/*
 * A Serializable entry holding a title, content and date text for a section, plus a flag marking a
 * cover page. The class has only plain accessors and keeps no rules between its fields.
 */
package com.sydeto.news.bean.editefemorning;

import java.io.Serializable;

public class SydetoKnowledge implements Serializable {

    private int section;
    private String knowledgeTitle;
    private String knowledgeContent;
    private String knowledegeDate;
    /**
     * cover defaults to false, so an entry counts as a cover page only after setCover(true) is
     * called.
     */
    private boolean cover;//是否为封面页

    /**
     * The accessor names keep the field's spelling, knowledegeDate. Any code that maps by bean
     * property name must therefore use knowledegeDate, not a corrected spelling.
     */
    public String getKnowledegeDate() {
        return knowledegeDate;
    }

    public String getKnowledgeContent() {
        return knowledgeContent;
    }

    public String getKnowledgeTitle() {
        return knowledgeTitle;
    }

    public int getSection() {
        return section;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public void setKnowledegeDate(String knowledegeDate) {
        this.knowledegeDate = knowledegeDate;
    }

    public void setKnowledgeContent(String knowledgeContent) {
        this.knowledgeContent = knowledgeContent;
    }

    public void setKnowledgeTitle(String knowledgeTitle) {
        this.knowledgeTitle = knowledgeTitle;
    }

    public void setSection(int section) {
        this.section = section;
    }
}
