/*
 * Shows a list of strings one at a time in a TextSwitcher, switching every 2.5 s while each new
 * line slides in from below and the old one slides out upward. A single Runnable drives the cycle
 * by reposting itself. startScroll, stopScroll and the window attach and detach callbacks each
 * remove it before posting, so at most one copy is queued. The running flag records that scrolling
 * was started, so a view that is detached and attached again resumes.
 */
package com.sydeto.news.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.sydeto.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker: shows the lines of its list one after another, each sliding up over the
 * last. startScroll restarts from the first line and may be called again at any time.
 */
public class ScrollBanner extends TextSwitcher {

    private static final long INTERVAL = 2500;
    private final List<String> list = new ArrayList<>();
    private int index;
    private boolean running;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // With fewer than two lines there is nothing to switch to, and returning without
            // reposting ends the cycle; this also covers setList shrinking the list while the
            // ticker is queued.
            if (list.size() < 2) {
                return;
            }
            // Wraps around: with 3 lines the index runs 0, 1, 2, 0, …
            index = (index + 1) % list.size();
            // setText, unlike setCurrentText, plays the in and out animations.
            setText(list.get(index));
            postDelayed(this, INTERVAL);
        }
    };

    public ScrollBanner(Context context) {
        this(context, null);
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(new ViewFactory() {
            @Override
            public View makeView() {
                TextView line = new TextView(getContext());
                line.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                line.setSingleLine(true);
                line.setEllipsize(TextUtils.TruncateAt.END);
                line.setGravity(Gravity.CENTER_VERTICAL);
                line.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                line.setTextColor(getResources().getColor(R.color.darkgray));
                return line;
            }
        });
        // Both slides last 300 ms. The incoming line moves from one of its own heights below up to
        // rest, and the outgoing line moves from rest to one height above.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(300);
        return animation;
    }

    public void setList(List<String> lines) {
        list.clear();
        if (lines != null) {
            list.addAll(lines);
        }
    }

    public void startScroll() {
        removeCallbacks(ticker);
        running = true;
        index = 0;
        // setCurrentText shows the first line without animating; an empty list shows an empty
        // line.
        setCurrentText(list.isEmpty() ? "" : list.get(0));
        if (list.size() > 1) {
            postDelayed(ticker, INTERVAL);
        }
    }

    public void stopScroll() {
        running = false;
        removeCallbacks(ticker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first keeps a tick posted before the view was detached from being doubled. The
        // cycle resumes only if startScroll ran and stopScroll did not follow.
        removeCallbacks(ticker);
        if (running && list.size() > 1) {
            postDelayed(ticker, INTERVAL);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending tick is dropped while the view is detached, but running stays set so
        // onAttachedToWindow can start it again.
        removeCallbacks(ticker);
        super.onDetachedFromWindow();
    }
}
