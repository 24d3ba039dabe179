/*
 * Draws a ring progress indicator: a full track circle and, over it, an arc for progress out of
 * 100 that starts at the top and runs clockwise. setProgress clamps the value and invalidates, and
 * onDraw turns the stored value into the arc's sweep. Both paints use the same stroke width, so
 * the arc lies exactly on the track.
 */
package com.sydeto.news.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.sydeto.news.R;

/**
 * 圆形进度条: a ring whose coloured arc shows progress 0..100, starting at the top and running
 * clockwise. It draws around the mini-player's cover.
 */
public class CustomCircleProgressBar extends View {

    private static final int MAX = 100;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3dp in pixels: at density 3 (xxhdpi) it is 9 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(ContextCompat.getColor(context, R.color.lightgray));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        // Round caps extend each end of the arc by half the stroke width, so its ends look
        // rounded.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(ContextCompat.getColor(context, R.color.sydeto_color));
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        // Clamped into 0..100, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so the oval is inset by half the stroke on every side;
        // without this, the outer half of the ring would be cut off at the padding edge.
        float half = trackPaint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // Canvas angles grow clockwise from 3 o'clock, so -90 is the top. The float sweep 360f *
        // progress / 100 gives 3.6° for progress 1 and 90° for progress 25, which ends at 3
        // o'clock.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, progressPaint);
    }
}
