/*
 * Shows the current AppUser's reading log as a one-column list and pages in more records when
 * scrolling stops at the bottom. initData builds the presenter and asks for the first page. The
 * presenter answers on the main thread through onLoadReadSucess, which creates the adapter and
 * then attaches the scroll listener. Each later page or failure comes back through onLoadMore or
 * onLoadFailue, and both clear the loading flag that was set when the request was posted.
 * allDataList keeps every record received, so the listener can use the create time of the last one
 * as the cursor for the next page.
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
import com.sydeto.news.adapter.SeeEditeSydetoAdapter;
import com.sydeto.news.bean.mine.UserReadLog;
import com.sydeto.news.module.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,ReadFragmentView {
    private SeeEditeSydetoAdapter adapter;
    private RecyclerView mrecycleView;      //列表控件
    private GridLayoutManager mLayoutManager;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Every record received, first page and later pages, in order. Only its last element is read,
     * as the paging cursor; the adapter is given just each new page.
     */
    private List allDataList;
    /**
     * Adapter position of the last visible row, updated on every scroll callback and compared with
     * the item count when scrolling stops.
     */
    private int lastVisibleItem = 0;
    /**
     * True from the moment the next page is asked for until it arrives or fails, so coming to rest
     * at the bottom again meanwhile asks for it no second time.
     */
    private boolean loading;
    /**
     * Main-thread handler that posts each next-page request 500 ms after scrolling stops.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    ReadFragmentPresenter presenter;
    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_read;
    }

    @Override
    protected void initData() throws NullPointerException {
        allDataList = new ArrayList();
        presenter = new ReadFragmentPresenter(getContext(),this);
        presenter.doRefresh();
    }

    @Override
    protected void initView(View root) {
        mrecycleView = root.findViewById(R.id.recycler_view);
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);
        // With the swipe gesture disabled, onRefresh is not reached by pulling the list.
        refreshLayout.setEnabled(false);
        mrecycleView.setItemAnimator(new DefaultItemAnimator());
        // A span count of 1 makes the grid a single column.
        mLayoutManager = new GridLayoutManager(getContext(), 1);
        mrecycleView.setLayoutManager(mLayoutManager);
    }

    @Override
    public void onLoadMore(List list) {
        // The flag is cleared first so that the next stop at the bottom can ask again. A non-empty
        // page is appended to both allDataList and the adapter with true; an empty page passes
        // null and false to the adapter instead.
        loading = false;
        if (list.size() > 0){
            allDataList.addAll(list);
            adapter.updateList(list,true);
        } else {
            adapter.updateList(null,false);
        }
    }

    @Override
    public void onLoadReadSucess(List userReadLog) {
        allDataList.addAll(userReadLog);
        // The last argument is false only when the first page came back empty.
        adapter = new SeeEditeSydetoAdapter(getContext(),userReadLog,userReadLog.size() > 0);
        mrecycleView.setAdapter(adapter);

        // The listener is attached here rather than in initView because both of its callbacks use
        // adapter, which exists only from this point on. This method also relies on initView
        // having already set mrecycleView and mLayoutManager.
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
                    final UserReadLog.RecoderList recoderList = (UserReadLog.RecoderList) allDataList.get(allDataList.size() - 1);
                    // Bottom test: without fade tips, the last visible position must equal
                    // itemCount - 1 (for example 9 of 10). With fade tips it must equal itemCount
                    // - 2 (for example 9 of 11), which puts one extra row in the count.
                    if (!adapter.isFadeTips() && lastVisibleItem + 1 == adapter.getItemCount()) {
                        // The flag is set before posting, so another idle state during the 500 ms
                        // delay or the request posts no second load.
                        loading = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // recoderList was captured when scrolling stopped, not when this
                                // runnable runs.
                                presenter.doLoadMore(recoderList.getCreate_time());//加载更多
                            }
                        }, 500);
                    } else if (adapter.isFadeTips() && lastVisibleItem + 2 == adapter.getItemCount()) {
                        loading = true;
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.doLoadMore(recoderList.getCreate_time());//加载更多
                            }
                        }, 500);
                    }
                }
            }
        });
    }

    @Override
    public void onLoadFailue(String msg) {
        // Only the paging flag is reset and nothing is shown. A failed first load leaves adapter
        // unset and attaches no scroll listener.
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
