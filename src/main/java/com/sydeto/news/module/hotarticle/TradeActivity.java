/*
 * Paged list of articles for one trade category, passed in the Intent as trade_id and trade_name.
 * initData sets up the MultiTypeAdapter and a load-more scroll listener, then makes the first
 * request. The first and later pages both merge into the list through resetAdapter. canLoadMore
 * gates paging: it is cleared when a load-more request starts and set again once results are
 * merged.
 */
package com.sydeto.news.module.hotarticle;

import android.view.View;
import android.widget.TextView;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.bean.LoadingBean;
import com.sydeto.news.module.base.BaseMoreActivity;
import com.sydeto.news.module.news.article.CommonMorePresenter;
import com.sydeto.news.module.news.article.ICommonMore;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.OnLoadMoreListener;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 主页数据-行业咨询列表
 */
public class TradeActivity extends BaseMoreActivity<ICommonMore.Presenter> implements ICommonMore.View {
    private int trade_id;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_trade;
    }

    @Override
    protected void initData() {
        // Defaults to 0 when the Intent carries no trade_id.
        trade_id = getIntent().getIntExtra("trade_id", 0);
        String trade_name = getIntent().getStringExtra("trade_name");
        findViewById(R.id.close_this).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_trade)).setText(trade_name.substring(0,1)+" "+trade_name.substring(1));
        adapter = new MultiTypeAdapter(oldItems);
        Register.registerTradeItem(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                    HashMap<String,Object> params = new HashMap<>();
                    params.put("classification_id",trade_id);
                    presenter.doLoadMoreData(params);
                }
            }
        });
        onLoadData();
    }

    @Override
    public void sendComment() {

    }

    @Override
    public void onLoadData() {
        onShowLoading();
        HashMap<String,Object> params = new HashMap<>();
        params.put("classification_id",trade_id);
        // The first request sends last_time 0. Load-more requests send only the category id.
        params.put("last_time",0L);
        presenter.doLoadData(params);
    }

    @Override
    public void onRefresh() {
        onLoadData();
    }

    @Override
    public void setPresenter(ICommonMore.Presenter presenter) {
        // A presenter is created only when null is passed; a non-null argument is not stored.
        if (presenter == null) this.presenter = new CommonMorePresenter(this);
    }

    @Override
    public void onSetAdapter(List<?> items) {
        resetAdapter(items);
        recyclerView.scrollToPosition(0);
        recyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void onSetMoreAdapter(List<?> items) {
        resetAdapter(items);
    }
    private void resetAdapter(List<?> items){
        Items _items = new Items(items);
        // A LoadingBean is appended as the last row every time, so the list always ends in a
        // loading footer.
        _items.add(new LoadingBean());
        // DiffCallback compares the old rows with the new rows against the adapter. oldItems is
        // then refilled in place, because the adapter was built on that same list.
        DiffCallback.create(oldItems,_items,adapter);
        oldItems.clear();
        oldItems.addAll(_items);
        canLoadMore = true;
        recyclerView.stopScroll();
    }
}
