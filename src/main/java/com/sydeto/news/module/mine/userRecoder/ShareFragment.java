/*
 * Shows the user's share records as a one-column list and pages in more when scrolling stops at
 * the bottom. initData creates the presenter and requests the first page. onLoadReadSucess, called
 * on the main thread, builds the adapter and only then attaches the scroll listener that reads it.
 * Later pages or failures arrive through onLoadMore or onLoadFailue, which clear the loading flag.
 * allDataList accumulates every record, so the listener can take the create time of the last one
 * as the next cursor.
 */
package com.sydeto.news.module.mine.userRecoder;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sydeto.news.R;
import com.sydeto.news.adapter.ShareSydetoCalculateAdapter;
import com.sydeto.news.bean.mine.ShareArticleCalculate;
import com.sydeto.news.module.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ShareFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,ShareFragmentView {
    private ShareSydetoCalculateAdapter adapter;
    private RecyclerView mrecycleView;      //列表控件
    private GridLayoutManager mLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Every share record received, in order. Only its last element is read, as the cursor; the
     * adapter gets each new page on its own.
     */
    private List allDataList;
    private final int PAGE_COUNT = 10;
    /**
     * Adapter position of the last visible row, updated on every scroll callback and checked when
     * scrolling stops.
     */
    private int lastVisibleItem = 0;
    /**
     * True from the moment the next page is asked for until it arrives or fails, so coming to rest
     * at the bottom again meanwhile asks for it no second time.
     */
    private boolean loading;
    /**
     * Main-thread handler that delays each next-page request by 500 ms.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    ShareFragmentPresenter presenter;
    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    protected void initData() throws NullPointerException {
        allDataList = new ArrayList();
        presenter = new ShareFragmentPresenter(getContext(),this);
        presenter.doRefresh();
    }

    @Override
    protected void initView(View root) {
        mrecycleView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // With the swipe gesture disabled, onRefresh is not reached by pulling.
        refreshLayout.setEnabled(false);
        mrecycleView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column.
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        mrecycleView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onLoadMore(List list) {
        // Cleared first so the next stop at the bottom can ask again. A non-empty page is appended
        // to allDataList and to the adapter with true; an empty page passes null and false to the
        // adapter.
        loading = false;
        if (list.size() > 0){
            allDataList.addAll(list);
            adapter.updateList(list,true);
        } else {
            adapter.updateList(null,false);
        }
    }

    @Override
    public void onLoadReadSucess(List userShareCalculate) {
        allDataList.addAll(userShareCalculate);
        // The last argument is false only when the first page is empty.
        adapter = new ShareSydetoCalculateAdapter(getContext(),userShareCalculate,userShareCalculate.size() > 0);
        mrecycleView.setAdapter(adapter);

        // Attached here because both callbacks use adapter, which exists only from this point.
        // This method also needs initView to have set mrecycleView and mLayoutManager before the
        // response arrives.
        mrecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // An empty list has no record to page from.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && !allDataList.isEmpty()) {
                    //判断是否滚动到底部
                    final ShareArticleCalculate.ShareCalculate lastRecord = (ShareArticleCalculate.ShareCalculate) allDataList.get(allDataList.size() - 1);
                    // Bottom test: without fade tips, the last visible position must equal
                    // itemCount - 1 (for example 19 of 20). With fade tips it must equal itemCount
                    // - 2 (for example 19 of 21).
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {
                        // Set before posting so another idle state during the delay or the request
                        // does not post a second load.
                        loading = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // lastRecord was captured when scrolling stopped, before the 500
                                // ms delay.
                                presenter.doLoadMore(lastRecord.getCreate_time());//加载更多
                            }
                        }, 500);
                    } else if (adapter.isFadeTips() && lastVisibleItem + 2 == adapter.getItemCount()) {
                        loading = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.doLoadMore(lastRecord.getCreate_time());//加载更多
                            }
                        }, 500);
                    }

                }
            }
        });
    }

    @Override
    public void onLoadFailue(String msg) {
        // Only the paging flag is reset. A failed first load leaves adapter unset and attaches no
        // scroll listener.
        loading = false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onShowNetError() {

    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void setPresenter(Object presenter) {

    }
}
