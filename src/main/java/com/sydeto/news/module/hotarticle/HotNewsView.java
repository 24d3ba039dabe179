/*
 * Fragment form of the hot-article list. initView turns off pull-to-refresh, starts the presenter
 * load and shows whatever list comes back. It also works with other screens through RxBus: it
 * listens on "changeItem" to stop a running fling and on "refresh" to jump back to the top, and it
 * posts "scroll_up" as the user scrolls. Both subscriptions are unregistered in onDestroy.
 */
package com.sydeto.news.module.hotarticle;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.adapter.HotArticleAdapter;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.util.RxBus;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 热点文章界面
 */
public class HotNewsView extends BaseListFragment<Object> implements HotArticleView {
    private static final String TAG = "HotNewsView";
    private HotArticlePresenter presenter;
    protected Observable<Boolean> observable;
    protected Observable<Boolean> observableChangeItem;
    public static HotNewsView newInstance(String name) {
        Bundle args = new Bundle();
        args.putString(TAG, name);
        HotNewsView fragment = new HotNewsView();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() throws NullPointerException {

    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        swipeRefreshLayout.setEnabled(false);
        presenter = new HotArticlePresenter(getContext(),this);
        presenter.loadHotArticelList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        observableChangeItem = RxBus.getInstance().register("changeItem");
        observableChangeItem.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                // Any "changeItem" event stops a fling still in progress, whatever its value.
                recyclerView.stopScroll();
            }
        });
        observable = RxBus.getInstance().register("refresh");
        observable.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    // Jumping to position 0 first makes the return immediate even from far down
                    // the list, and the smooth scroll then settles there. A false value does
                    // nothing.
                    recyclerView.scrollToPosition(0);
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Posts true when moving back toward the top and false when moving down the list.
                // A dy of 0 posts nothing.
                if(dy < 0){
                    RxBus.getInstance().post("scroll_up", true);
                } else if (dy > 0) {
                    RxBus.getInstance().post("scroll_up", false);
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //滚动停止时
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling comes to rest, true is posted whatever the last direction
                    // was.
                    RxBus.getInstance().post("scroll_up", true);
                }
            }
        });



    }

    @Override
    public void onLoadSuccess(List list) {
        // Unlike HotArticleActivity, an empty list still gets an adapter, which replaces any
        // previous one.
        recyclerView.setAdapter(new HotArticleAdapter(getContext(),list));
    }

    @Override
    public void onLoadFailue(String error) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister("changeItem", observableChangeItem);
        RxBus.getInstance().unregister("refresh", observable);
    }

    @Override
    public void sendComment() {

    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onSetAdapter(List<?> items) {

    }

    @Override
    public void onSetMoreAdapter(List<?> items) {

    }
}
