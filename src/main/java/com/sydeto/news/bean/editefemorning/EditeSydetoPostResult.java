/*
 * Holds a String payload in data on top of BaseModel, whose constructor receives the Parcel passed
 * in here.
 */
package com.sydeto.news.bean.editefemorning;

import android.os.Parcel;

import com.sydeto.news.bean.BaseModel;

public class EditeSydetoPostResult extends BaseModel{

    private String data;

    protected EditeSydetoPostResult(Parcel in) {
        super(in);
    }


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
