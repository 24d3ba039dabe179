package com.sydeto.news.module.news.article;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Register;
import com.sydeto.news.bean.LoadingBean;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.OnLoadMoreListener;
import com.sydeto.news.util.RxBus;

import io.reactivex.Observable;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 早餐: the 财经早餐 feed, grouped by day. oldItems mirrors the adapter and ends with a LoadingBean
 * footer row. A tapped card is remembered so that it can be dropped when its article turns out to
 * be withdrawn ("clear_item").
 */
public class NewsArticleView extends BaseListFragment<INewsArticle.Presenter> implements INewsArticle.View {

    private static final String TAG = "NewsArticleView";

    /**
     * The presenter's own list, as last handed to onSetAdapter or onSetMoreAdapter.
     */
    private List dataList;
    private Object clickedItem;

    protected Observable<Integer> observableClickItem;
    protected Observable<Boolean> observableClearItem;
    protected Observable<Boolean> observableRefresh;

    public static NewsArticleView newInstance(String categoryId) {
        Bundle bundle = new Bundle();
        bundle.putString(TAG, categoryId);
        NewsArticleView fragment = new NewsArticleView();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setPresenter(INewsArticle.Presenter presenter) {
        if (presenter == null) {
            this.presenter = new NewsArticlePresenter(this);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        adapter = new MultiTypeAdapter(oldItems);
        Register.registerNewsArticleItem(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    presenter.doLoadMoreData();
                }
            }
        });
        // Scrolling down posts false and scrolling up or stopping posts true, as on the other
        // news pages.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RxBus.getInstance().post("scroll_up", true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0) {
                    RxBus.getInstance().post("scroll_up", true);
                } else if (dy > 0) {
                    RxBus.getInstance().post("scroll_up", false);
                }
            }
        });

        // NewsArticleBinder posts the adapter position of the card it opens.
        observableClickItem = RxBus.getInstance().register("click_home_item");
        observableClickItem.subscribe(position -> {
            if (position != null && position >= 0 && position < oldItems.size()) {
                clickedItem = oldItems.get(position);
            }
        });
        // The opened article is no longer valid: drop its card from the feed.
        observableClearItem = RxBus.getInstance().register("clear_item");
        observableClearItem.subscribe(clear -> {
            if (clear) {
                removeClickedItem();
            }
        });
        observableRefresh = RxBus.getInstance().register("refresh");
        observableRefresh.subscribe(refresh -> {
            if (refresh) {
                presenter.doRefresh();
                recyclerView.scrollToPosition(0);
            }
        });
    }

    private void removeClickedItem() {
        if (clickedItem == null) return;
        if (dataList != null) {
            dataList.remove(clickedItem);
        }
        int index = oldItems.indexOf(clickedItem);
        if (index >= 0) {
            oldItems.remove(index);
            adapter.notifyItemRemoved(index);
        }
        clickedItem = null;
    }

    private void resetAdapter(List items) {
        dataList = items;
        Items tempItems = new Items(items);
        tempItems.add(new LoadingBean());
        // The diff compares the old contents with the new list, so it runs before oldItems is
        // replaced.
        DiffCallback.create(oldItems, tempItems, adapter);
        oldItems.clear();
        oldItems.addAll(tempItems);
        canLoadMore = true;
        recyclerView.stopScroll();
    }

    @Override
    public void fetchData() {
        super.fetchData();
        onLoadData();
    }

    /**
     * With an empty list, the presenter's refresh is the first load.
     */
    @Override
    public void onLoadData() {
        presenter.doRefresh();
    }

    @Override
    public void onSetAdapter(List<?> items) {
        resetAdapter(items);
        recyclerView.scrollToPosition(0);
    }

    @Override
    public void onSetMoreAdapter(List<?> items) {
        resetAdapter(items);
    }

    @Override
    public void sendComment() {

    }

    @Override
    public void onDestroy() {
        RxBus.getInstance().unregister("click_home_item", observableClickItem);
        RxBus.getInstance().unregister("clear_item", observableClearItem);
        RxBus.getInstance().unregister("refresh", observableRefresh);
        super.onDestroy();
    }
}
