// Stand-in for XRefreshView's BaseRecyclerAdapter (com.andview.refreshview.recyclerview), which is not served; written from the app's callers.
package com.andview.refreshview.recyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that puts an optional load-more footer after the subclass's rows. The subclass
 * works on its own positions and view types; the footer's view type (-3) and the default row
 * type (-4) stay clear of the small positive types subclasses use.
 */
public abstract class BaseRecyclerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int VIEW_TYPE_FOOTER = -3;
    public static final int VIEW_TYPE_NORMAL = -4;

    private View customLoadMoreView;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    public abstract void onBindViewHolder(VH holder, int position, boolean isItem);

    public abstract int getAdapterItemCount();

    public int getAdapterItemViewType(int position) {
        return VIEW_TYPE_NORMAL;
    }

    /**
     * The footer follows the rows once there is at least one row.
     */
    public void setCustomLoadMoreView(View footerView) {
        customLoadMoreView = footerView;
        notifyDataSetChanged();
    }

    public View getCustomLoadMoreView() {
        return customLoadMoreView;
    }

    private boolean hasFooter() {
        return customLoadMoreView != null && getAdapterItemCount() > 0;
    }

    @Override
    public final int getItemCount() {
        return getAdapterItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public final int getItemViewType(int position) {
        if (hasFooter() && position == getAdapterItemCount()) {
            return VIEW_TYPE_FOOTER;
        }
        return getAdapterItemViewType(position);
    }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            if (customLoadMoreView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customLoadMoreView.getParent()).removeView(customLoadMoreView);
            }
            return getViewHolder(customLoadMoreView);
        }
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public final void onBindViewHolder(VH holder, int position) {
        if (getItemViewType(position) != VIEW_TYPE_FOOTER) {
            onBindViewHolder(holder, position, true);
        }
    }
}
