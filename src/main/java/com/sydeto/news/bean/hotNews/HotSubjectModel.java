/*
 * Wraps a list of HotSubItem in data on top of BaseModel. Each HotSubItem pairs an int id with an
 * image URL string and a classification name.
 */
package com.sydeto.news.bean.hotNews;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

public class HotSubjectModel extends BaseModel{

    private List<HotSubItem> data;

    protected HotSubjectModel(Parcel in) {
        super(in);
    }

    public List<HotSubItem> getData() {
        return data;
    }

    public void setData(List<HotSubItem> data) {
        this.data = data;
    }

    /**
     * Static nested, so items can exist apart from any HotSubjectModel. id defaults to 0 and both
     * strings to null until they are set, and getters return them without substituting anything.
     */
    public static class HotSubItem{
        private int id;
        private String img_url;
        private String classification_name;

        public String getClassification_name() {
            return classification_name;
        }

        public int getId() {
            return id;
        }

        public String getImg_url() {
            return img_url;
        }

        public void setClassification_name(String classification_name) {
            this.classification_name = classification_name;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }
    }

}
