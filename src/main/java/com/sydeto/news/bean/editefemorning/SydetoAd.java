package com.sydeto.news.bean.editefemorning;

import android.graphics.Bitmap;

/**
 * The ad slot at the end of the customise screen; bitmap is the cropped picture, null until one is
 * picked.
 */
public class SydetoAd {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
