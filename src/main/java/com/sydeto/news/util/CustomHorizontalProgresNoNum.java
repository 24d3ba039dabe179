package com.sydeto.news.util;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.sydeto.news.R;

/**
 * A horizontal bar without a number: the progress (0..100) is the left side's share in red, the
 * rest is the right side in blue.
 */
public class CustomHorizontalProgresNoNum extends ProgressBar {

    public CustomHorizontalProgresNoNum(Context context) {
        this(context, null);
    }

    public CustomHorizontalProgresNoNum(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
        Drawable right = new ColorDrawable(context.getResources().getColor(R.color.blue_light));
        Drawable left = new ClipDrawable(new ColorDrawable(context.getResources().getColor(R.color.comment_count_color)),
                Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{right, left});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        setProgressDrawable(layers);
    }
}
