/*
 * Base of the list pages. initView finds the RecyclerView and SwipeRefreshLayout in the shared
 * list layout. Fetching follows visibility: fetchData runs at most once per fragment instance,
 * when the view is created while visible or when the page is shown after its view exists. A swipe
 * refresh goes to the presenter when it is an IBasePresenter. The loading, error and end callbacks
 * update the spinner, the adapter and canLoadMore.
 */
package com.sydeto.news.module.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydeto.news.R;
import com.sydeto.news.bean.LoadingEndBean;
import com.sydeto.news.util.SettingUtil;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Base of the list pages: a pull-to-refresh list whose adapter shows oldItems. The page's data is
 * fetched once, when the page is first shown.
 */
public abstract class BaseListFragment<T> extends BaseFragment<T> implements IBaseListView<T>, SwipeRefreshLayout.OnRefreshListener {

    protected T presenter;
    protected MultiTypeAdapter adapter;
    protected Items oldItems = new Items();
    /**
     * It stays false until a subclass sets it, typically after filling the list.
     */
    protected boolean canLoadMore = false;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Nothing resets this flag, so a rebuilt view of the same instance does not fetch again.
     */
    private boolean fetched;

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initView(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getInstance().loadingColor());
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This covers a page already visible when its view is created; setUserVisibleHint covers
        // one shown later. Both go through fetchOnce, so only the first route to fire fetches.
        if (getUserVisibleHint()) {
            fetchOnce();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A null view means the widgets are not built yet, and onViewCreated will fetch once they
        // are.
        if (isVisibleToUser && getView() != null) {
            fetchOnce();
        }
    }

    private void fetchOnce() {
        if (!fetched) {
            // The flag is set before fetchData, so a call through the other route during the fetch
            // does nothing.
            fetched = true;
            fetchData();
        }
    }

    /**
     * Loads the page's data; called once, when the page is first shown.
     */
    public void fetchData() {
    }

    @Override
    public void onRefresh() {
        // Without a presenter that can refresh, the spinner the swipe started is stopped at once,
        // so it does not keep spinning.
        if (presenter instanceof IBasePresenter) {
            ((IBasePresenter) presenter).doRefresh();
        } else {
            onHideLoading();
        }
    }

    @Override
    public void onShowLoading() {
        // post queues the change on the view's message queue, so it applies after the layout work
        // already pending.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
    }

    @Override
    public void onHideLoading() {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
    }

    @Override
    public void onShowNetError() {
        Toast.makeText(getContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // After a network error, loading more stays off until a subclass sets canLoadMore again.
        canLoadMore = false;
    }

    @Override
    public void onShowNoMore() {
        // The end marker takes the place of the last row (the loading row) in oldItems itself,
        // the list the adapter shows.
        if (oldItems.size() > 0) {
            oldItems.set(oldItems.size() - 1, new LoadingEndBean());
            adapter.notifyItemChanged(oldItems.size() - 1);
        } else {
            // An empty list has no loading row to replace, so the marker is added and the whole
            // list redrawn.
            oldItems.add(new LoadingEndBean());
            adapter.notifyDataSetChanged();
        }
        // This keeps the load-more scroll listener from asking for another page.
        canLoadMore = false;
    }
}
