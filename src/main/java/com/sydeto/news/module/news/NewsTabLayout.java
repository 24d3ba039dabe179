/*
 * Hosts the news channel pages in a ViewPager and keeps a three-entry custom header (flash,
 * sydeto, hot) in step with it. onCreateView runs initView, which binds the views and listeners,
 * before initData, which needs viewPager and tab_layout. initData builds the page and title lists
 * through initTabs and hands them to BaserPagerAdapter. An RxBus event under the key
 * "NewsTabLayout" carrying true rebuilds both lists from the channel DAO and recreates the adapter
 * items. Fragments are cached by channel id, so a rebuild reuses existing page instances.
 */
package com.sydeto.news.module.news;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sydeto.news.R;
import com.sydeto.news.adapter.BaserPagerAdapter;
import com.sydeto.news.bean.NewsChannelBean;
import com.sydeto.news.database.dao.NewsChannelDao;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.module.flash.FlashView;
import com.sydeto.news.module.hotarticle.HotArticleActivity;
import com.sydeto.news.module.hotarticle.HotNewsView;
import com.sydeto.news.module.news.article.NewsArticleView;
import com.sydeto.news.module.search.SearchActiviy;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SettingUtil;
import com.flyco.tablayout.SlidingTabLayout;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新闻Tab布局
 */
public class NewsTabLayout extends Fragment implements View.OnClickListener {
    public static final String TAG = NewsTabLayout.class.getSimpleName();

    /**
     * Source of the channel list; initTabs queries it with the argument 1 and seeds it when that
     * query comes back empty.
     */
    private NewsChannelDao dao = new NewsChannelDao();
    private BaserPagerAdapter adapter;
    private SlidingTabLayout tab_layout;
    private ViewPager viewPager;
    private LinearLayout linearLayout;
    /**
     * fragmentList and titleList are parallel by index, and initTabs replaces both with new lists
     * on every call.
     */
    private List<Fragment> fragmentList;
    private List<String> titleList;
    /**
     * Channel id to fragment, kept across rebuilds so a channel that stays in the list keeps its
     * existing page instance.
     */
    private Map<String, Fragment> map = new HashMap<>();
    /**
     * Stream registered in initData and unregistered in onDestroy under the same "NewsTabLayout"
     * key.
     */
    private Observable<Boolean> observable;

    private List<View> bottomLine_v = new ArrayList<>();
    private List<TextView> title_tv = new ArrayList<>();

    /**
     * Shared instance handed out by getInstance; onDestroy clears it, so the next call creates a
     * fresh fragment.
     */
    private static NewsTabLayout instance;

    public static NewsTabLayout getInstance() {
        if (instance == null) {
            instance = new NewsTabLayout();
        }
        return instance;
    }


    /**
     * Must run after initView, because it dereferences viewPager and tab_layout, which are
     * assigned there.
     */
    private void initData() {
        initTabs();
        adapter = new BaserPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(adapter);
        // Page 1 is the 早餐 page, the same index that rl_sydeto selects in onClick.
        viewPager.setCurrentItem(1);
        // Binds the sliding tab strip to the pager only after the pager has its adapter.
        tab_layout.setViewPager(viewPager);

        observable = RxBus.getInstance().register("NewsTabLayout");
        // A true value rebuilds the lists and recreates the adapter items in place. A false value
        // is ignored.
        observable.subscribe(aBoolean -> {
            if (aBoolean) {
                initTabs();
                adapter.recreateItems(fragmentList, titleList);
            }
        });
    }


    private void initTabs() {
        // When the query returns no rows, the DAO is seeded with addInitData and queried again, so
        // the loop below sees the seeded channels.
        List<NewsChannelBean> tabList = dao.query(1);
        fragmentList = new ArrayList<>();
        titleList = new ArrayList<>();

        if (tabList.size() == 0) {
            dao.addInitData();
            tabList = dao.query(1);
        }

        for (NewsChannelBean model : tabList) {
            String newsId = model.getChannelId();
            BaseListFragment fragment = null;
            // A cached fragment is reused, and fragment stays null here, so the put below is
            // skipped for it.
            if (map.containsKey(newsId)) {
                fragmentList.add(map.get(newsId));
            } else {
                // The channel name picks the page class. A name other than these three adds a null
                // entry to fragmentList while its title is still added.
                if (model.getChannelName().equals("早餐")) {
                    fragment = NewsArticleView.newInstance(newsId);
                } else if (model.getChannelName().equals("快讯")) {
                    fragment = FlashView.newInstance(newsId);
                } else if (model.getChannelName().equals("热文")) {
                    fragment = HotNewsView.newInstance(newsId);
                }
                fragmentList.add(fragment);
            }

            titleList.add(model.getChannelName());
            // Only newly created fragments are cached. A null from an unknown name is never
            // stored, so that channel is checked again on each rebuild.
            if (fragment != null) {
                map.put(newsId, fragment);
            }
        }
    }

    /**
     * The order of title_tv and bottomLine_v (flash, sydeto, hot) must match page indices 0..2,
     * which settingSelectFont and onClick rely on. A recreated view replaces the old view's entries.
     */
    private void initView(View view) {
        tab_layout = view.findViewById(R.id.tab_layout_news);

        title_tv.clear();
        bottomLine_v.clear();
        title_tv.add(view.findViewById(R.id.tv_flash));
        title_tv.add(view.findViewById(R.id.tv_sydeto));
        title_tv.add(view.findViewById(R.id.tv_hot));
        bottomLine_v.add(view.findViewById(R.id.v_flash));
        bottomLine_v.add(view.findViewById(R.id.v_sydeto));
        bottomLine_v.add(view.findViewById(R.id.v_hot));

        view.findViewById(R.id.rl_flash).setOnClickListener(this);
        view.findViewById(R.id.rl_sydeto).setOnClickListener(this);
        view.findViewById(R.id.rl_hot).setOnClickListener(this);

        viewPager = view.findViewById(R.id.view_pager_news);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 2 posts changeItem true and scroll_up false. Every other page posts
                // scroll_up true. The header styling is then updated for the new index.
                if (position == 2) {
                    RxBus.getInstance().post("changeItem", true);
                    RxBus.getInstance().post("scroll_up", false);
                } else {
                    RxBus.getInstance().post("scroll_up", true);
                }

                settingSelectFont(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        linearLayout = view.findViewById(R.id.header_layout);
        // The header background takes the color stored in SettingUtil each time the view is built.
        int bgColor = SettingUtil.getInstance().getColor();
        linearLayout.setBackgroundColor(bgColor);

        //搜索
        view.findViewById(R.id.img_serarch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), SearchActiviy.class);
                getActivity().startActivity(intent);
            }
        });

        //热文冲榜
        view.findViewById(R.id.img_hot_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getContext(), HotArticleActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Styles header entry i as selected when i equals position, and all others as unselected. For
     * example, position 1 shows the sydeto line, in bold black at 20sp, while flash and hot get
     * 15sp, normal weight, the unselected color and a hidden line. A position of 3 or more leaves
     * all three unselected.
     */
    private void settingSelectFont(int position) {
        for (int i = 0; i < bottomLine_v.size(); i++) {
            if (position == i) {
                bottomLine_v.get(i).setVisibility(View.VISIBLE);
                title_tv.get(i).setTextColor(getResources().getColor(R.color.black));
                title_tv.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                title_tv.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else {
                bottomLine_v.get(i).setVisibility(View.GONE);
                title_tv.get(i).setTextColor(getResources().getColor(R.color.tabItemUnSelectColor));
                title_tv.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                title_tv.get(i).setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to container here, because the fragment manager attaches the
        // returned view.
        View view = inflater.inflate(R.layout.fragment_news_tab, container, false);
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        // NewsTabLayout.class.getSimpleName() equals the "NewsTabLayout" key used in register, so
        // this removes the same stream.
        RxBus.getInstance().unregister(NewsTabLayout.class.getSimpleName(), observable);
        if (instance != null) {
            instance = null;
        }

        super.onDestroy();
    }

    /**
     * Asks the page currently shown to refresh itself. It does nothing while either list is null
     * or empty. The current pager index is used directly as the fragmentList index, and the entry
     * is cast to BaseListFragment.
     */
    public void onDoubleClick() {
        if (titleList == null || titleList.size() <= 0) return;
        if (fragmentList == null || fragmentList.size() <= 0) return;
        int currentPos = viewPager.getCurrentItem();
        ((BaseListFragment) fragmentList.get(currentPos)).onRefresh();
    }


    @Override
    public void onClick(View view) {
        // Header tab to page index: flash is 0, sydeto is 1, hot is 2.
        switch (view.getId()) {
            case R.id.rl_flash:
                viewPager.setCurrentItem(0);
                break;
            case R.id.rl_sydeto:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rl_hot:
                viewPager.setCurrentItem(2);
                break;
        }
    }
}
