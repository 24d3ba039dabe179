package com.sydeto.news.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the reading and sharing records, one fragment per page in list order.
 */
public class UserRecoderPageAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> list;

    public UserRecoderPageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
