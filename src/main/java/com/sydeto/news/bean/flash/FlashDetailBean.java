/*
 * Wraps one FlashDetail in data on top of BaseModel and passes the Parcel from its constructor up
 * to BaseModel. FlashDetail groups text content, a list of image strings, an int level, a long
 * pub_time, float good and bad values, int is_good and is_bad values, an interpretation text and
 * two further strings. Every member is a plain getter or setter with no checks, so nulls and any
 * numbers pass straight through.
 */
package com.sydeto.news.bean.flash;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

public class FlashDetailBean extends BaseModel{

    private FlashDetail data;

    protected FlashDetailBean(Parcel in) {
        super(in);
    }

    public FlashDetail getData() {
        return data;
    }

    public void setData(FlashDetail data) {
        this.data = data;
    }

    public static class FlashDetail{
        private String content;
        /**
         * The setter stores, and the getter returns, the very same List reference without copying.
         * A change made through either side shows up in the bean, and the field stays null until
         * it is set.
         */
        private List<String> img_url;
        private int level;
        /**
         * pub_time is a long that defaults to 0; this class does not fix its unit.
         */
        private long pub_time;
        /**
         * good and bad are floats while is_good and is_bad are ints. The four are set
         * independently, and nothing here keeps one pair in step with the other.
         */
        private float good;
        private float bad;
        private int is_bad;
        private int is_good;
        private String interpretation;
        private String partake_img;
        private String qr_code_url;

        public float getBad() {
            return bad;
        }

        public String getContent() {
            return content;
        }

        public float getGood() {
            return good;
        }

        public List<String> getImg_url() {
            return img_url;
        }

        public String getInterpretation() {
            return interpretation;
        }

        public int getIs_bad() {
            return is_bad;
        }

        public int getIs_good() {
            return is_good;
        }

        public int getLevel() {
            return level;
        }

        public String getPartake_img() {
            return partake_img;
        }

        public long getPub_time() {
            return pub_time;
        }

        public String getQr_code_url() {
            return qr_code_url;
        }

        public void setBad(float bad) {
            this.bad = bad;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGood(float good) {
            this.good = good;
        }

        public void setImg_url(List<String> img_url) {
            this.img_url = img_url;
        }

        public void setInterpretation(String interpretation) {
            this.interpretation = interpretation;
        }

        public void setIs_bad(int is_bad) {
            this.is_bad = is_bad;
        }

        public void setIs_good(int is_good) {
            this.is_good = is_good;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setPartake_img(String partake_img) {
            this.partake_img = partake_img;
        }

        public void setPub_time(long pub_time) {
            this.pub_time = pub_time;
        }

        public void setQr_code_url(String qr_code_url) {
            this.qr_code_url = qr_code_url;
        }
    }

}
