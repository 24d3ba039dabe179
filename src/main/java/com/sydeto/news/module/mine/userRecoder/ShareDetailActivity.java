/*
 * Shows the detail list behind one share summary. The summary item passed in the intent extra
 * "model" sits on top, followed by records that ShareDetailPresenter fetches in pages. onCreate
 * wires the views, reads the summary and requests the first page with the summary's id.
 * onLoadReadSucess builds the adapter and attaches the scroll listener; each later page or failure
 * returns through onLoadMore or onLoadFailue, which clear the loading flag. allDataList holds
 * everything the adapter was given, summary included, and its last element supplies the create
 * time and id for the next request.
 */
package com.sydeto.news.module.mine.userRecoder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydeto.news.R;
import com.sydeto.news.adapter.ShareDetailAdapter;
import com.sydeto.news.bean.mine.ShareArticleCalculate;
import com.sydeto.news.bean.mine.ShareDetaiListModel;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.widget.StatusBarUtil;
import com.sydeto.news.widget.helper.ToastWidget;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,ShareDetailView {
    private ShareDetailAdapter adapter;
    private RecyclerView mrecycleView;      //列表控件
    private GridLayoutManager mLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The summary first, then every page in order. Only its size and its last element are read.
     */
    private List allDataList;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int lastVisibleItem = 0;
    /**
     * True from the moment the next page is asked for until it arrives or fails, so coming to rest
     * at the bottom again meanwhile asks for it no second time.
     */
    private boolean loading;
    private ShareDetailPresenter presenter;
    /**
     * Summary item from the intent. It becomes row 0 of the list, and its id keys the first
     * request.
     */
    ShareArticleCalculate.ShareCalculate calculate;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_detail);
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        StatusBarUtil.StatusBarDarkMode(this,3);
        mrecycleView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // With the swipe gesture disabled, onRefresh is not reached by pulling the list.
        refreshLayout.setEnabled(false);
        mrecycleView.setItemAnimator(new DefaultItemAnimator());
        mLayoutManager = new GridLayoutManager(this, 1);
        mrecycleView.setLayoutManager(mLayoutManager);
        // The back image closes this screen.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDetailActivity.this.finish();
            }
        });
        allDataList = new ArrayList();

        // The intent must carry a ShareCalculate under "model". With none, calculate is null and
        // calculate.getId() two lines below throws.
        calculate = (ShareArticleCalculate.ShareCalculate)getIntent().getSerializableExtra("model");
        presenter = new ShareDetailPresenter(this,this);
        presenter.doRefresh(calculate.getId());
    }

    @Override
    public void onLoadMore(List list) {
        loading = false;
        // A null page returns here, leaving the adapter unchanged; an empty one tells it there is
        // no more.
        if (list == null)
            return;
        if (list.size() > 0){
            allDataList.addAll(list);
            adapter.updateList(list,true);
        } else {
            adapter.updateList(null,false);
        }
    }

    @Override
    public void onLoadReadSucess(List userReadLog) {
        // Inserting the summary at index 0 changes the list the presenter delivered. The adapter
        // therefore shows the summary first, and its flag below is true even when the fetched page
        // is empty.
        userReadLog.add(0,calculate);
        allDataList.addAll(userReadLog);
        adapter = new ShareDetailAdapter(this,userReadLog,userReadLog.size() > 0);
        mrecycleView.setAdapter(adapter);

        mrecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fewer than ten entries, summary included, counts as nothing more to load. A
                // first page of 8 records gives 9 entries, so only the no-more-data toast appears,
                // and it does so whenever scrolling stops anywhere. A first page of 9 records
                // gives 10 entries and allows paging.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading) {
                    //判断是否滚动到底部
                    if (allDataList.size() < 10){
                        ToastWidget.show("没有更多数据");
                        return;
                    }
                    // With ten or more entries the last one is a fetched record, not the summary,
                    // so this cast holds. Its create time and id form the cursor pair.
                    final ShareDetaiListModel.ListModel lastEntry = (ShareDetaiListModel.ListModel) allDataList.get(allDataList.size() - 1);
                    // Bottom test: without fade tips, the last visible position must equal
                    // itemCount - 1 (for example 10 of 11). With fade tips it must equal itemCount
                    // - 2 (for example 10 of 12).
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {
                        // The flag is set before posting, so another idle state during the 500 ms
                        // delay or the request posts no second load.
                        loading = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both cursor values come from the entry captured when scrolling
                                // stopped.
                                presenter.doLoadMore(lastEntry.getCreate_time(),lastEntry.getId());//加载更多
                            }
                        }, 500);
                    } else if (adapter.isFadeTips() && lastVisibleItem + 2 == adapter.getItemCount()) {
                        loading = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.doLoadMore(lastEntry.getCreate_time(),lastEntry.getId());//加载更多
                            }
                        }, 500);
                    }

                }
            }
        });
    }

    @Override
    public void onLoadFailue(String msg) {
        // Only the paging flag is reset; the user is shown nothing.
        loading = false;
    }

    @Override
    public void onRefresh() {

    }
}
