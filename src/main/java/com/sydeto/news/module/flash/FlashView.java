/*
 * Fragment that shows the flash news list in a RecyclerView with a MultiTypeAdapter built over
 * oldItems. The presenter delivers full lists through onSetAdapter or onSetMoreAdapter; both diff
 * them into oldItems with a LoadingBean footer added at the end. Reaching the bottom asks the
 * presenter for more, gated by canLoadMore. RxBus topics link it to the rest of the app: "refresh"
 * and "changeItem" are received, and scroll direction is posted on "scroll_up".
 */
package com.sydeto.news.module.flash;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Register;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.LoadingBean;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.OnLoadMoreListener;
import com.sydeto.news.util.RxBus;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class FlashView extends BaseListFragment<IFlashView.Presenter> implements IFlashView.View {

    private static final String TAG = "FlashView";

    /**
     * The category id is stored under the TAG key and read back in initData, which needs these
     * arguments, so the fragment should be created here.
     */
    public static FlashView newInstance(String categorId){
        Bundle bundle = new Bundle();
        bundle.putString(TAG,categorId);
        FlashView kuaixunFragment = new FlashView();
        kuaixunFragment.setArguments(bundle);
        return kuaixunFragment;
    }

    private String categoryId;

    @Override
    public void setPresenter(IFlashView.Presenter presenter) {
        if (presenter == null) {
            // Binds a FlashPresenter to this fragment when null is passed.
            this.presenter = new FlashPresenter(this);
        }
    }


    protected Observable<Boolean> observable;
    protected Observable<Boolean> observableChangeItem;

    @Override
    protected void initData() {
        categoryId = getArguments().getString(TAG);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        adapter = new MultiTypeAdapter(oldItems);

        Register.registerFlashItem(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // canLoadMore is cleared before the request and set again only in resetAdapter, so
                // a second load-more waits until results arrive.
                if (canLoadMore) {
                    canLoadMore = false;
                    presenter.doLoadMoreData();
                }
            }
        });
        // Both subscriptions are kept in fields so onDestroy can unregister them from RxBus.
        observableChangeItem = RxBus.getInstance().register("changeItem");
        observableChangeItem.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) {
                recyclerView.stopScroll();
            }
        });
        observable = RxBus.getInstance().register("refresh");
        observable.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean refresh) {
                // A true event reloads the first page and scrolls to the top; false is ignored.
                if (refresh) {
                    presenter.doRefresh();
                    recyclerView.scrollToPosition(0);
                    recyclerView.smoothScrollToPosition(0);

                }
            }
        });

        //判断是否在滚动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Coming to rest counts as scrolling up, so "scroll_up" receivers get true.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RxBus.getInstance().post("scroll_up", true);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

                // Negative dy means the content moved toward the top. dy of 0 posts nothing.
                if (dy < 0) {//滚动方向向上
                    RxBus.getInstance().post("scroll_up", true);

                } else if (dy > 0) {//向下滚动

                    RxBus.getInstance().post("scroll_up", false);
                }

            }
        });

    }

    private void resetAdapter(List items) {
        // The footer LoadingBean is always the last item, after every data row.
        Items tempItems = new Items(items);
        tempItems.add(new LoadingBean());
        // The diff has to run while oldItems still holds the previous rows; clearing it first
        // would leave nothing to compare against.
        DiffCallback.create(oldItems, tempItems, adapter);
        oldItems.clear();
        oldItems.addAll(tempItems);
        canLoadMore = true;
        recyclerView.stopScroll();
    }

    @Override
    public void fetchData() {
        super.fetchData();
        // The first visible fetch loads the newest page.
        onLoadData();
    }


    @Override
    public void onLoadData() {

        // Builds a fresh first-page request (scroller 0, both times 0) without showing the loading
        // indicator. scroller must stay an Integer for the presenter's cast.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", AppUser.getInstance().getUser_id());
        map.put("first_time",0);
        map.put("last_time",0);
        map.put("scroller",0);
        map.put("limit",10);

        presenter.doLoadData(map);
    }

    @Override
    public void onSetAdapter(List dataList) {
        resetAdapter(dataList);
        // A full reload scrolls back to the top, while onSetMoreAdapter keeps the current
        // position.
        recyclerView.scrollToPosition(0);
        recyclerView.smoothScrollToPosition(0);
    }
    @Override
    public void onSetMoreAdapter(List dataList) {
        resetAdapter(dataList);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Page timing for analytics starts in onResume and ends in onPause under the same page
        // name.
        MobclickAgent.onPageStart("快讯列表页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("快讯列表页面");
    }


    @Override
    public void onDestroy() {
        // Unregisters the two RxBus topics before super.onDestroy.
        RxBus.getInstance().unregister("refresh",observable);
        RxBus.getInstance().unregister("changeItem",observableChangeItem);
        super.onDestroy();
    }


    @Override
    public void sendComment() {

    }
}
