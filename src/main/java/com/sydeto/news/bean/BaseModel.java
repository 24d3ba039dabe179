/*
 * Base of the response models: the success flag and message, written to a Parcel as one byte for
 * the flag followed by the string.
 */
package com.sydeto.news.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every response carries success and message; the subclasses add their own data.
 */
public class BaseModel implements Parcelable {

    private boolean success;
    private String message;

    public BaseModel() {
    }

    /**
     * Reads in the same order writeToParcel writes: the flag byte first, where nonzero means true,
     * then message. A subclass that parcels more fields must add them after these.
     */
    protected BaseModel(Parcel in) {
        success = in.readByte() != 0;
        message = in.readString();
    }

    public static final Creator<BaseModel> CREATOR = new Creator<BaseModel>() {
        @Override
        public BaseModel createFromParcel(Parcel in) {
            return new BaseModel(in);
        }

        @Override
        public BaseModel[] newArray(int size) {
            return new BaseModel[size];
        }
    };

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
    }
}
