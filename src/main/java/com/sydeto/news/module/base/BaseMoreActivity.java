package com.sydeto.news.module.base;

import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydeto.news.R;
import com.sydeto.news.bean.LoadingEndBean;
import com.sydeto.news.util.IdUtil;
import com.sydeto.news.util.SettingUtil;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Base list screen with pull-to-refresh. Subclasses supply the layout and initData, and own the
 * presenter and adapter.
 */
public abstract class BaseMoreActivity<T extends IBasePresenter> extends BaseActivity implements IBaseListView<T>, SwipeRefreshLayout.OnRefreshListener {
    protected T presenter;
    protected MultiTypeAdapter adapter;
    protected Items oldItems = new Items();
    protected boolean canLoadMore = false;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        setPresenter(presenter);
        // Views are looked up by resource name, so subclass layouts need ids named recycler_view
        // and refresh_layout. recycler_view is required, because setHasFixedSize below runs
        // without a check.
        if (IdUtil.isIdExist(this, "recycler_view")) {
            recyclerView = findViewById(IdUtil.getId(this, "recycler_view", "id"));
        }
        swipeRefreshLayout = findViewById(IdUtil.getId(this, "refresh_layout", "id"));
        recyclerView.setHasFixedSize(true);
        // Setup skips a missing refresh layout. However, onResume and the loading callbacks use it
        // unchecked.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setProgressBackgroundColor(R.color.sydeto_color);
            swipeRefreshLayout.setOnRefreshListener(this);
        }
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void sendComment() {

    }

    @Override
    public void onRefresh() {
        // This assumes a LinearLayoutManager. A value of -1 means no item is visible. Away from
        // the top, the first pull only scrolls back up and does not refresh, so it stops the
        // indicator itself.
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        if (firstVisibleItemPosition == 0 || firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            presenter.doRefresh();
        } else {
            recyclerView.smoothScrollToPosition(0);
            onHideLoading();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        swipeRefreshLayout.setColorSchemeColors(SettingUtil.getInstance().getColor());
    }

    @Override
    public void onShowLoading() {
        // post queues the change on the view, so it also works before the layout has run.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
    }

    @Override
    public void onHideLoading() {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
    }

    @Override
    public void onShowNetError() {
        Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
        // Clears the list, oldItems itself so that a reload shows again, and stops paging until
        // something sets canLoadMore again.
        runOnUiThread(() -> {
            oldItems.clear();
            adapter.notifyDataSetChanged();
            canLoadMore = false;
        });
    }

    @Override
    public void onShowNoMore() {
        runOnUiThread(() -> {
            // The end marker takes the place of the last item (the loading row) in oldItems itself,
            // so that later diffs against oldItems compare with what the adapter shows.
            if (oldItems.size() > 0) {
                oldItems.set(oldItems.size() - 1, new LoadingEndBean());
                adapter.setItems(oldItems);
                adapter.notifyDataSetChanged();
            } else if (oldItems.size() == 0) {
                // With no items, the marker is added to oldItems itself.
                oldItems.add(new LoadingEndBean());
                adapter.setItems(oldItems);
                adapter.notifyDataSetChanged();
            }
            canLoadMore = false;
        });
    }

    @Override
    public void setPresenter(T presenter) {

    }

    @Override
    public void onSetAdapter(List<?> itemData) {

    }

    @Override
    public void onSetMoreAdapter(List<?> itemData) {

    }

    protected abstract int getContentViewId();

    protected abstract void initData();
}
