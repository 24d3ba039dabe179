/*
 * Custom view that draws a line chart: a left vertical axis, a bottom axis line, x labels, and
 * either a filled polyline (LINE) or smoothed cubic curves with a filled area and dots (ARC).
 * setViewData turns the y values into pixel points using the view's size at that moment, and
 * onDraw renders those cached points every frame. Touches near a dot select it, which in ARC mode
 * marks it with a vertical line, and report its index to the DotClick listener. Colors, text size
 * and margin come from XML attributes.
 */
package com.sydeto.news.widget.lineChart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.sydeto.news.R;
import com.sydeto.news.util.ListUtils;

import io.reactivex.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineView extends View {

    private boolean isClick;
    // 圆点被点击的索引
    private int clickIndex = -1;

    /**
     * Set through LineViewDotClickListen and null until then; taps are still tracked without it.
     */
    private DotClick dotclick;

    private Paint mPaint;

    /**
     * One pixel point per x label, rebuilt only by setViewData; onSizeChanged does not recompute
     * them, so a resize keeps the old coordinates.
     */
    private List<Point> mListPoint;


    /**
     * Must hold at least as many entries as mXList, because getPointList reads one value per x
     * label.
     */
    private List<Integer> mYList;

    private List<String> mXList;

    //折线的颜色
    private int mLineColor;
    //背景颜色
    private int mShadowColor;
    //字体大小
    private int mTextSize;
    //字体color
    private int mTextColor;
    //边距
    private int mViewMargin;

    public enum LineType {
        LINE, ARC
    }

    //圆点被点击的回调
    public interface DotClick {
        //圆点被点击的索引
        void DotClickIndex(int index);
    }

    private LineType mLineType = LineType.LINE;
    /**
     * Left inset of the vertical axis, set to twice mViewMargin in init.
     */
    private float mMarginLeft;

    public LineView(Context context) {
        this(context, null);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineView, defStyleAttr, 0);
        // getIndexCount counts only the attributes actually set, so an absent attribute leaves its
        // field at 0 rather than at the default passed below; for example, no textSize_Line gives
        // mTextSize 0, not 10dp.
        int n = ta.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = ta.getIndex(i);
            switch (index) {
                case R.styleable.LineView_lineColor_Line:
                    mLineColor = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.LineView_shadowColor_Line:
                    mShadowColor = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.LineView_textColor_Line:
                    mTextColor = ta.getColor(index, Color.BLACK);
                    break;
                case R.styleable.LineView_textSize_Line:
                    mTextSize = ta.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10f, getResources().getDisplayMetrics()));
                    break;
                case R.styleable.LineView_viewMargin_Line:
                    mViewMargin = ta.getDimensionPixelSize(index, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            10f, getResources().getDisplayMetrics()));
                    break;
            }
        }
        ta.recycle();
        // Runs after the attribute loop because init reads mTextSize and mViewMargin.
        init();
    }

    /**
     * dip转pix
     */
    private float dpToPx(Context context, float dp) {
        // Example: density 3 and 13dp give 39.5; the added 0.5 stays, since the result is a float.
        return dp * context.getResources().getDisplayMetrics().density + 0.5f;
    }

    //步骤1：初始化画笔
    private void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextSize(mTextSize);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        // With a 10px margin the vertical axis sits at x = 20.
        mMarginLeft = this.mViewMargin * 2;
        mPaint.setStrokeWidth(2);
        mPaint.setColor(Color.rgb(0, 0, 0));
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    //步骤2：从外面传入数据
    private int mHeight;

    /**
     * @param y   y轴的数据集合
     * @param x   x轴的数据集合
     */
    public void setViewData(List<Integer> y, List<String> x) {
        this.mYList = y;
        this.mXList = x;
        // Points use getWidth and getHeight at this moment, so the view must already be laid out
        // for the chart to fill it.
        mListPoint = getPointList();
        invalidate();
    }

    //步骤3：绘制坐标系
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHeight == 0) {
            mHeight = getHeight() - 2 * mViewMargin;
        }
        drawLine(canvas);
        drawXScale(canvas);

        // 5、绘制折线图
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mTextColor);
        mPaint.setStrokeWidth(5);
        mPaint.setAntiAlias(true);
        // Axes and labels are drawn even with no data; only the chart body needs points.
        if (ListUtils.isEmpty(mListPoint)) {
            return;
        }
        if (mLineType == LineType.ARC) {
            drawScrollLine(canvas);
        }
        if (mLineType == LineType.ARC) {
            Point startp = new Point();
            Point endp = new Point();
            Path path = new Path();
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setColor(Color.parseColor("#000000"));

            Paint pc = new Paint();
            pc.setAntiAlias(true);
            pc.setColor(Color.parseColor("#FFFFFF"));

            Paint linePaint = new Paint();
            linePaint.setAntiAlias(true);
            linePaint.setColor(Color.parseColor("#4D4949"));
            linePaint.setStrokeWidth(1);


            // Each pair of neighbours adds its own contour: the curve, then down to the axis line
            // and back along it. A fill closes every open contour, so close() only affects the
            // last one.
            for (int i = 0; i < mListPoint.size() - 1; i++) {
                Point p1 = mListPoint.get(i);
                Point p2s = mListPoint.get(i + 1);

                startp = new Point();
                endp = new Point();
                // Both control points share the x midway between the dots and keep each dot's own
                // y, so the curve leaves and enters each dot flat; for example, (100,50) to
                // (200,150) uses controls (150,50) and (150,150).
                float midX = (p1.x + p2s.x) / 2;
                startp.x = midX;
                startp.y = p1.y;
                endp.x = midX;
                endp.y = p2s.y;

                path.moveTo(p1.x, p1.y);
                path.cubicTo(startp.x, startp.y, endp.x, endp.y, p2s.x, p2s.y);

                //画阴影部分
                path.lineTo(p2s.x, getHeight() - mViewMargin);//画向下的线
                path.lineTo(p1.x, getHeight() - mViewMargin);//画横线
            }
            path.close();
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mShadowColor);
            // 绘制
            canvas.drawPath(path, mPaint);


            // Each dot is a black disc of radius 15; unselected dots get a white centre of radius
            // 8, while the selected dot stays solid and gets a vertical line down to the axis.
            for (int i = 0; i < mListPoint.size(); i++) {
                Point point = mListPoint.get(i);
                canvas.drawCircle(point.x, point.y, 15, p);
                if (clickIndex != i) {
                    canvas.drawCircle(point.x, point.y, 8, pc);
                } else {
                    canvas.drawLine(point.x, point.y, point.x, getHeight() - mViewMargin, linePaint);
                }
            }


        } else {
            // LINE mode fills only the area under the polyline with mShadowColor; no stroke and no
            // dots are drawn.
            Path path = new Path();
            path.moveTo(mListPoint.get(0).x, mListPoint.get(0).y);
            for (int i = 1; i < mListPoint.size(); i++) {
                path.lineTo(mListPoint.get(i).x, mListPoint.get(i).y);
            }
            //然后就是要把这个区域给描满
            path.lineTo(mListPoint.get(mListPoint.size() - 1).x, getHeight() - mViewMargin);
            path.lineTo(mListPoint.get(0).x, getHeight() - mViewMargin);
            // 绘制结束后一定要闭合
            path.close();

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mShadowColor);
            // 绘制
            canvas.drawPath(path, mPaint);
        }
    }

    private void drawScrollLine(Canvas canvas) {
        Point startp = new Point();
        Point endp = new Point();
        Path path = new Path();
        // 绘制贝塞尔曲线
        for (int i = 0; i < mListPoint.size() - 1; i++) {
            Point p1 = mListPoint.get(i);
            Point p2 = mListPoint.get(i + 1);
            startp = new Point();
            endp = new Point();
            float midX = (p1.x + p2.x) / 2;
            startp.x = midX;
            startp.y = p1.y;
            endp.x = midX;
            endp.y = p2.y;

            path.moveTo(p1.x, p1.y);
            path.cubicTo(startp.x, startp.y, endp.x, endp.y, p2.x, p2.y);

            canvas.drawPath(path, mPaint);
        }
    }

    private void drawXScale(Canvas canvas) {
        //2、绘制x轴刻度

        if (ListUtils.isEmpty(mXList))
            return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        // Plotting width from the axis to the right margin; for example, width 500 and margin 10
        // give 500 - 30 = 470.
        float mlen = (getWidth() - (mMarginLeft + mViewMargin));
        for (int i = 0; i < mXList.size(); i++) {
            // Label i is placed at point i's x shifted 28px left; with mlen 470 and 5 labels,
            // label 2 lands at 2*94 + 20 - 28 = 180. Its baseline sits 13dp below the axis line.
            float mx = (i * mlen / mXList.size()) + mMarginLeft - 28;
            canvas.drawText(mXList.get(i), mx, getHeight() - mViewMargin + dpToPx(getContext(), 13), mPaint);
        }

    }

    //竖线和横线
    private void drawLine(Canvas canvas) {
        mPaint.setColor(Color.rgb(0, 0, 0));
        mPaint.setStrokeWidth(2);
        canvas.drawLine(mMarginLeft, mViewMargin, mMarginLeft, getHeight() - mViewMargin, mPaint);//竖线
        // (h - 2m) / 5 * 5 uses int division, so it rounds down to a multiple of 5: height 293 and
        // margin 10 give 273 / 5 = 54, times 5 = 270, which puts the line at y 280 while the
        // vertical axis ends at 283.
        canvas.drawLine(mMarginLeft, mViewMargin + (getHeight() - 2 * mViewMargin) / 5 * 5, getWidth() - mViewMargin, mViewMargin + (getHeight() - 2 * mViewMargin) / 5 * 5, mPaint);//横线
    }

    private void drawYScale(Canvas canvas) {
        for (int i = 0; i < mYList.size(); i++) {
            if (i == 0) {
                canvas.drawText(mYList.get(i).toString(), mViewMargin, mViewMargin, mPaint);
            }
            if (i != 0 && i != 5) {
                canvas.drawText(mYList.get(i).toString(), mViewMargin, mViewMargin + (getHeight() - 2 * mViewMargin) / 5 * i, mPaint);
            }
            if (i == 5) {
                canvas.drawText(mYList.get(i).toString(), mViewMargin, mViewMargin + (getHeight() - 2 * mViewMargin) / 5 * i - dpToPx(getContext(), 3), mPaint);
            }
        }
    }


    private List<Point> getPointList() {
        List<Point> listpoint = new ArrayList<>();
        float mlen = (getWidth() - (mMarginLeft + mViewMargin));
        float mheight = (getHeight() - 2 * mViewMargin);
        // Same step as drawXScale, so with width 470 and 5 labels the points sit at 20, 114, 208,
        // 302 and 396.
        float spacing = mlen / mXList.size();
        boolean isnumberlow10 = false;
        // Collections.max throws NoSuchElementException on an empty y list. When every value is
        // below 10, values are scaled by 10: with mheight 200, values 3 and 7 land at y 170 and
        // 130, while values of 10 or more use 1px per unit.
        if (Collections.max(mYList) < 10) {
            isnumberlow10 = true;
        }
        for (int i = 0; i < mXList.size(); i++) {
            Point p = new Point();
            p.x = mMarginLeft + spacing * i;
            if (isnumberlow10) {
                p.y = mheight - mYList.get(i) * 10;
            } else {
                // A value of 0 lands at y = mheight, which is mViewMargin above the axis line at
                // getHeight() - mViewMargin.
                p.y = mheight - mYList.get(i);
            }

            listpoint.add(p);
        }
        return listpoint;
    }


    /**
     * 设置折线的样式
     */
    public void setmLineType(LineType mLineType) {
        // Takes effect on the next draw; this method does not call invalidate.
        this.mLineType = mLineType;
    }

    /**
     * 点击折线图标
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        float cyclex = 0;
        float cycley = 0;
        // Before setViewData there are no points to hit. Every event action is tested, and the
        // first point within 30 px on both axes wins. Each miss before it clears the selection.
        if (mListPoint == null) {
            return super.onTouchEvent(ev);
        }
        // Bounded by mXList size, matching the one point per x label that getPointList built.
        for (int i = 0; i < mXList.size(); i++) {
            cyclex = mListPoint.get(i).x;
            cycley = mListPoint.get(i).y;
            if (Math.abs(x - cyclex) < 30 && Math.abs(y - cycley) < 30) {
                isClick = true;
                clickIndex = i;
                invalidate();
                //如果点击之后要做的动作
                // A tap's down, move and up events report the dot once, on the down.
                if (dotclick != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    dotclick.DotClickIndex(clickIndex);
                }
                // Returning true consumes the event. On a miss, View's default handling decides,
                // and for a non-clickable view a rejected ACTION_DOWN means the rest of that
                // gesture is not delivered here.
                return true;
            } else {
                clickIndex = -1;
                invalidate();
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 点击折线点的接口
     */
    public void LineViewDotClickListen(DotClick dot) {
        this.dotclick = dot;
    }

    /**
     * Mutable float pixel coordinate used both for data points and for Bézier control points.
     */
    private class Point {
        public float x;
        public float y;

        public Point() {
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }
}
