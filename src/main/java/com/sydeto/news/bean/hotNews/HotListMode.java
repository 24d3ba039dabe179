/*
 * Wraps a list of HotModel entries in data on top of BaseModel. Each HotModel carries an int
 * obj_id and obj_type, a title, an image URL string, a classification name, a phase count, a read
 * time, a list of labels and a serial number. All of these are reached through plain getters and
 * setters, with no defaults beyond Java's own.
 */
package com.sydeto.news.bean.hotNews;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

public class HotListMode  extends BaseModel{

    /**
     * data is null until setData runs. Callers must handle null and an empty list as two separate
     * states.
     */
    private List<HotModel> data;

    protected HotListMode(Parcel in) {
        super(in);
    }

    public List<HotModel> getData() {
        return data;
    }

    public void setData(List<HotModel> data) {
        this.data = data;
    }

    /**
     * Static nested, so entries can be created without an enclosing HotListMode instance.
     */
    public static class HotModel{
        private String classification_name;
        /**
         * Each int field defaults to 0, which cannot be told apart from a value explicitly set to
         * 0.
         */
        private int obj_id;
        private String img_url;
        private int phase_count;
        private int obj_type;
        private String title;
        private int read_time;
        /**
         * labels is stored and returned as the same List reference, so editing the list from
         * getLabels changes this entry too.
         */
        private List<String> labels;
        /**
         * serial_number is held as a String, separate from the int obj_id; nothing here links or
         * checks the two.
         */
        private String serial_number;

        public String getClassification_name() {
            return classification_name;
        }

        public String getImg_url() {
            return img_url;
        }

        public List<String> getLabels() {
            return labels;
        }

        public int getObj_id() {
            return obj_id;
        }

        public int getObj_type() {
            return obj_type;
        }

        public int getPhase_count() {
            return phase_count;
        }

        public int getRead_time() {
            return read_time;
        }

        public String getSerial_number() {
            return serial_number;
        }

        public String getTitle() {
            return title;
        }

        public void setClassification_name(String classification_name) {
            this.classification_name = classification_name;
        }

        public void setImg_url(String img_url) {
            this.img_url = img_url;
        }

        public void setLabels(List<String> labels) {
            this.labels = labels;
        }

        public void setObj_id(int obj_id) {
            this.obj_id = obj_id;
        }

        public void setObj_type(int obj_type) {
            this.obj_type = obj_type;
        }

        public void setPhase_count(int phase_count) {
            this.phase_count = phase_count;
        }

        public void setRead_time(int read_time) {
            this.read_time = read_time;
        }

        public void setSerial_number(String serial_number) {
            this.serial_number = serial_number;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
