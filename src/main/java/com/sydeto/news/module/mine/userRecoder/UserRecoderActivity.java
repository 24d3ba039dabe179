/*
 * Hosts two pages in a ViewPager, with the reading log at position 0 and the share records at
 * position 1, and two text tabs above them. Tapping a tab moves the pager. Every page change, by
 * tab or by swipe, recolors the tabs so that the current one is black and the other dark gray. The
 * back image finishes the activity.
 */
package com.sydeto.news.module.mine.userRecoder;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sydeto.news.R;
import com.sydeto.news.adapter.UserRecoderPageAdapter;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.module.base.BaseFragment;
import com.sydeto.news.widget.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

public class UserRecoderActivity extends BaseActivity implements  ViewPager.OnPageChangeListener,View.OnClickListener  {

    private ViewPager viewPager;
    private UserRecoderPageAdapter adapter;
    private List<BaseFragment> list;
    FragmentManager fm ;
    private TextView tv_read,tv_share;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        StatusBarUtil.StatusBarDarkMode(this,3);
        setContentView(R.layout.activity_user_recoder);
        fm = getSupportFragmentManager();
        viewPager = findViewById(R.id.viewpage);
        list = new ArrayList<>();
        // The order of this list fixes the positions: 0 is reading and 1 is sharing, as
        // onPageSelected and onClick assume.
        list.add(new ReadFragment());
        list.add(new ShareFragment());
        adapter = new UserRecoderPageAdapter(fm, (ArrayList) list);
        // Registered so that onPageSelected keeps the tab colors in step with the page shown.
        viewPager.setOnPageChangeListener(this);

        tv_read = findViewById(R.id.tv_read);
        tv_share =findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);
        tv_read.setOnClickListener(this);
        // The starting colors match page 0, which the pager shows first; later changes come from
        // onPageSelected.
        tv_read.setTextColor(getResources().getColor(R.color.black));
        tv_share.setTextColor(getResources().getColor(R.color.darkgray));
        findViewById(R.id.img_back).setOnClickListener(this);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Any position other than 0 is treated as the share page.
        if (position == 0){
            tv_read.setTextColor(getResources().getColor(R.color.black));
            tv_share.setTextColor(getResources().getColor(R.color.darkgray));
        } else {
            tv_read.setTextColor(getResources().getColor(R.color.darkgray));
            tv_share.setTextColor(getResources().getColor(R.color.black));
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // When the page actually changes, setCurrentItem leads to onPageSelected, which recolors
        // the tabs, so no coloring is needed here.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_read:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_share:
                viewPager.setCurrentItem(1);
                break;
        }
    }
}
