package com.sydeto.news.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the news tabs: one fragment and one title per page, in list order. Pages get
 * setUserVisibleHint, which BaseListFragment uses to load a page when it is first shown.
 */
public class BaserPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private List<String> titleList;

    public BaserPagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titleList) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragmentList = fragmentList;
        this.titleList = titleList;
    }

    /**
     * Replaces both lists. Fragments kept from the old lists stay attached and move to their new
     * place; the others are detached.
     */
    public void recreateItems(List<Fragment> fragmentList, List<String> titleList) {
        this.fragmentList = fragmentList;
        this.titleList = titleList;
        notifyDataSetChanged();
    }

    /**
     * A channel with no page of its own (a null entry) gets an empty fragment.
     */
    @NonNull
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = fragmentList.get(position);
        if (fragment == null) {
            fragment = new Fragment();
            fragmentList.set(position, fragment);
        }
        return fragment;
    }

    /**
     * Keyed by the fragment itself, so a page whose fragment changes is not found under the old
     * fragment's tag.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(getItem(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        int position = fragmentList.indexOf(object);
        return position >= 0 ? position : POSITION_NONE;
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
