package com.sydeto.news.bean.flash;

import com.sydeto.news.bean.BaseModel;

import java.util.List;

/**
 * Response of fm-event-list: the events grouped by day, newest first.
 */
public class Flashbean extends BaseModel {

    private List<OutFlash> data;

    public List<OutFlash> getData() {
        return data;
    }

    /**
     * One day ("yyyy年MM月dd日") and its events.
     */
    public static class OutFlash {
        private String day;
        private List<FlashItemBean> events;

        public String getDay() {
            return day;
        }

        public List<FlashItemBean> getEvents() {
            return events;
        }
    }
}
