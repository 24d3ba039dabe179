/*
 * A Serializable title entry that ties a title string and a side text to a section number, an
 * original index and the number of titles in that section. It is made only of plain getters and
 * setters, with no validation.
 */
package com.sydeto.news.bean.editefemorning;

import java.io.Serializable;

public class SydetoItemTitle implements Serializable {
    /**
     * All three ints start at 0, and the setters store any value, including negatives, as is.
     */
    private int section;
    private int originIndex;
    /**
     * Nothing here keeps sectionItems consistent with how many entries actually share the same
     * section number; whoever builds the entries must keep the two in step.
     */
    private int sectionItems;//对应部分的标题数量
    private String rightString;//陆续来源或者具体内容文字
    private String itemTitle;

    public String getItemTitle() {
        return itemTitle;
    }

    public int getOriginIndex() {
        return originIndex;
    }

    public String getRightString() {
        return rightString;
    }

    public int getSection() {
        return section;
    }

    public int getSectionItems() {
        return sectionItems;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setOriginIndex(int originIndex) {
        this.originIndex = originIndex;
    }

    public void setRightString(String rightString) {
        this.rightString = rightString;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public void setSectionItems(int sectionItems) {
        this.sectionItems = sectionItems;
    }
}
