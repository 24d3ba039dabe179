/*
 * A Serializable holder for one piece of text, a button title and three section markers: an
 * original section name, a section number and an index. It is made only of fields with getters and
 * setters, with no checks on the values.
 */
package com.sydeto.news.bean.editefemorning;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes that value, and copies serialized before the change will then fail to
 * read back.
 */
public class SydetoContent implements Serializable {

    private String content;
    private String buttonTitle;
    private String originSection;//原来的章节名称
    /**
     * section and sectionIndex start at 0 and the setters accept any int, so an unset value looks
     * the same as an explicit 0.
     */
    private int section;//取对应的文字内容
    private int sectionIndex;//index对应位置

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getContent() {
        return content;
    }

    public String getOriginSection() {
        return originSection;
    }

    public int getSection() {
        return section;
    }

    public int getSectionIndex() {
        return sectionIndex;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setOriginSection(String originSection) {
        this.originSection = originSection;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }
}
