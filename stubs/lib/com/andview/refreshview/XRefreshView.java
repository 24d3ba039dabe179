// Stand-in for XRefreshView (com.andview.refreshview), which is not served; written from the app's callers.
package com.andview.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

/**
 * A container for one RecyclerView that asks its listener for more rows when the list reaches its
 * end: scrolled down to the last row, or pulled up further while already at the end. With
 * pull-refresh enabled, pulling down at the top asks for a refresh. One request runs at a time,
 * until stopLoadMore or stopRefresh.
 */
public class XRefreshView extends FrameLayout {

    private RecyclerView recyclerView;
    private RecyclerView.OnScrollListener userScrollListener;
    private XRefreshViewListener listener;
    private boolean pullLoadEnable = true;
    private boolean pullRefreshEnable = true;
    private boolean autoLoadMore = true;
    private boolean releaseToLoadMore = true;
    private boolean recyclerViewPullUp = true;
    private boolean pullUpWhenLoadCompleted = true;
    private boolean loading;
    private boolean refreshing;
    private boolean loadCompleted;
    private float downY;
    private int pulled; // 1 = pulled up at the end, -1 = pulled down at the top
    private int lastDy;
    private final int touchSlop;

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (recyclerView == null && child instanceof RecyclerView) {
            recyclerView = (RecyclerView) child;
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
                    if (userScrollListener != null) {
                        userScrollListener.onScrollStateChanged(rv, newState);
                    }
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && lastDy > 0 && atEnd()) {
                        startLoadMore();
                    }
                }

                @Override
                public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                    if (userScrollListener != null) {
                        userScrollListener.onScrolled(rv, dx, dy);
                    }
                    if (dy != 0) {
                        lastDy = dy;
                    }
                    if (autoLoadMore && dy > 0 && atEnd()) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (recyclerView != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    pulled = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moved = ev.getY() - downY;
                    if (moved < -touchSlop && recyclerViewPullUp && atEnd()) {
                        pulled = 1;
                        if (!releaseToLoadMore) {
                            startLoadMore();
                        }
                    } else if (moved > touchSlop && !recyclerView.canScrollVertically(-1)) {
                        pulled = -1;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (pulled == 1) {
                        startLoadMore();
                    } else if (pulled == -1) {
                        startRefresh();
                    }
                    pulled = 0;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pulled = 0;
                    break;
            }
        }
        // Unlike the library, which drags the list with the finger and shows a pull header or
        // footer while it moves, this stub never moves the content or takes the touch for itself.
        // It only notes which way the pull went and passes every event on to the children
        // unchanged.
        return super.dispatchTouchEvent(ev);
    }

    private boolean atEnd() {
        return !recyclerView.canScrollVertically(1);
    }

    private BaseRecyclerAdapter<?> baseAdapter() {
        RecyclerView.Adapter<?> adapter = recyclerView == null ? null : recyclerView.getAdapter();
        return adapter instanceof BaseRecyclerAdapter ? (BaseRecyclerAdapter<?>) adapter : null;
    }

    private XRefreshViewFooter footer() {
        BaseRecyclerAdapter<?> adapter = baseAdapter();
        View footer = adapter == null ? null : adapter.getCustomLoadMoreView();
        return footer instanceof XRefreshViewFooter ? (XRefreshViewFooter) footer : null;
    }

    private void startLoadMore() {
        BaseRecyclerAdapter<?> adapter = baseAdapter();
        if (!pullLoadEnable || loading || refreshing || listener == null
                || (loadCompleted && !pullUpWhenLoadCompleted)
                || (adapter != null && adapter.getAdapterItemCount() == 0)) {
            return;
        }
        loading = true;
        if (footer() != null) {
            footer().onStateLoading();
        }
        listener.onLoadMore(false);
    }

    private void startRefresh() {
        if (!pullRefreshEnable || loading || refreshing || listener == null) {
            return;
        }
        refreshing = true;
        listener.onRefresh(true);
    }

    /**
     * Ends the running load. hideFooter hides the footer (nothing more came); otherwise it shows
     * its resting hint again.
     */
    public void stopLoadMore(boolean hideFooter) {
        loading = false;
        loadCompleted = hideFooter;
        XRefreshViewFooter footer = footer();
        if (footer != null) {
            if (hideFooter) {
                footer.hide();
            } else {
                footer.onStateNormal();
            }
        }
    }

    public void stopRefresh() {
        refreshing = false;
        loadCompleted = false;
    }

    /**
     * This stand-in draws no pull header, so there is nothing to pin and nothing to move sideways.
     */
    public void setPinnedTime(int pinnedTime) {
    }

    public void setMoveForHorizontal(boolean moveForHorizontal) {
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoadMore = enable;
    }

    public void enableRecyclerViewPullUp(boolean enable) {
        recyclerViewPullUp = enable;
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
        pullUpWhenLoadCompleted = enable;
    }

    public void setOnRecyclerViewScrollListener(RecyclerView.OnScrollListener scrollListener) {
        userScrollListener = scrollListener;
    }

    public void setXRefreshViewListener(XRefreshViewListener listener) {
        this.listener = listener;
    }

    public interface XRefreshViewListener {
        void onRefresh(boolean isPullDown);

        void onLoadMore(boolean isSilence);
    }

    public static class SimpleXRefreshListener implements XRefreshViewListener {
        @Override
        public void onRefresh(boolean isPullDown) {
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    }
}
