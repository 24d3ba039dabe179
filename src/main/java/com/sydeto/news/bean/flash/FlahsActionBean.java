/*
 * Carries a FlashGood in data on top of BaseModel; FlashGood holds a single float, good, which
 * reads 0.0 until it is set.
 */
package com.sydeto.news.bean.flash;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

public class FlahsActionBean extends BaseModel{

    private FlashGood data;

    protected FlahsActionBean(Parcel in) {
        super(in);
    }

    public FlashGood getData() {
        return data;
    }

    public void setData(FlashGood data) {
        this.data = data;
    }

    /**
     * Static nested, so a FlashGood can be built without an enclosing FlahsActionBean.
     */
    public static class FlashGood{
        private float good;

        public float getGood() {
            return good;
        }

        public void setGood(float good) {
            this.good = good;
        }
    }
}
