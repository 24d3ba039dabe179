/*
 * Shows the user's collected items in a RecyclerView, with a placeholder image when there are
 * none. initData calls onLoadData, which builds a fixed query and passes it to the presenter. The
 * presenter answers through onSetAdapter, which diffs the new items against oldItems and then
 * copies them in. Page start and end go to Umeng analytics on resume and pause.
 */
package com.sydeto.news.module.mine;

import android.view.View;
import android.widget.ImageView;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.ListUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class ColllectionFragment extends BaseListFragment<ICollectionView.Presenter> implements ICollectionView.View {


    private ImageView img_no_collection;
    public static ColllectionFragment newInstance() {
        return new ColllectionFragment();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_collection;
    }

    @Override
    protected void initData() {
        onLoadData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter reads oldItems directly, so onSetAdapter must update that same list rather
        // than assign a new one.
        adapter = new MultiTypeAdapter(oldItems);
        Register.registerCollection(adapter);
        recyclerView.setAdapter(adapter);
        img_no_collection = view.findViewById(R.id.img_none_data);

        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void setPresenter(ICollectionView.Presenter presenter) {
        // The presenter field is set only when the argument is null, to a CollectionPresenter
        // built on this fragment.
        if (presenter == null) {
            this.presenter = new CollectionPresenter(this);
        }
    }

    @Override
    public void onSetAdapter(List<?> items) {
        onHideLoading();

        if (ListUtils.isEmpty(items)) {
            img_no_collection.setVisibility(View.VISIBLE);
        } else {
            img_no_collection.setVisibility(View.GONE);
        }

        Items result = new Items(items);
        // The diff must run while oldItems still holds the previous items; clearing first would
        // compare against an empty list.
        DiffCallback.create(oldItems, result, adapter);
        oldItems.clear();
        oldItems.addAll(result);
        canLoadMore = true;
        recyclerView.stopScroll();
    }

    @Override
    public void sendComment() {

    }

    @Override
    public void onLoadData() {
        onShowLoading();
        HashMap<String, Object> parms = new HashMap<>();
        parms.put("user_id", AppUser.getInstance().getUser_id());
        // Zero for the scroller and both time bounds and a limit of 50; the presenter keeps this
        // map and resends it on refresh.
        parms.put("scroller", 0);
        parms.put("first_time", 0);
        parms.put("last_time", 0);
        parms.put("limit", 50);
        presenter.doLoadData(parms);
    }

    @Override
    public void onSetMoreAdapter(List<?> items) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Must use the same page name as onPageStart for Umeng to pair the two.
        MobclickAgent.onPageEnd("收藏页面");
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("收藏页面");
    }
}
