/*
 * Wraps a list of ReadModel in data on top of BaseModel. Each ReadModel pairs a use_date string
 * with a day_use_time string.
 */
package com.sydeto.news.bean.mine;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

public class ReadRecoder extends BaseModel{
    private List<ReadModel> data;

    protected ReadRecoder(Parcel in) {
        super(in);
    }

    public List<ReadModel> getData() {
        return data;
    }

    public void setData(List<ReadModel> data) {
        this.data = data;
    }

    /**
     * Static nested with two String fields that stay null until set. No date or time format is
     * checked on either.
     */
    public static class ReadModel{
        private String use_date;
        private String day_use_time;

        public String getDay_use_time() {
            return day_use_time;
        }

        public String getUse_date() {
            return use_date;
        }

        public void setDay_use_time(String day_use_time) {
            this.day_use_time = day_use_time;
        }

        public void setUse_date(String use_date) {
            this.use_date = use_date;
        }
    }

}
