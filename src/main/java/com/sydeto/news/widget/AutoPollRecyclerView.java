package com.sydeto.news.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal list that keeps scrolling by itself once start() is called. It scrolls only while
 * attached to a window, so a detached list posts nothing.
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long POLL_DELAY = 16;
    private static final int POLL_STEP = 2;

    /**
     * True once start() has been called.
     */
    private boolean polling;

    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            scrollBy(POLL_STEP, 0);
            if (polling && isAttachedToWindow()) {
                postDelayed(this, POLL_DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts scrolling. Calling it again (every bind does) restarts the one scroll task rather
     * than adding another.
     */
    public void start() {
        polling = true;
        schedule();
    }

    private void schedule() {
        removeCallbacks(pollTask);
        if (polling && isAttachedToWindow()) {
            postDelayed(pollTask, POLL_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(pollTask);
        super.onDetachedFromWindow();
    }
}
