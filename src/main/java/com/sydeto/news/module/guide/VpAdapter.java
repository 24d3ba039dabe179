/*
 * Pages a list of prepared ImageViews in a ViewPager, one image per page, and reports each page
 * index the pager builds to a listener. Each page object is the ImageView itself, so
 * isViewFromObject only needs an identity check.
 */
package com.sydeto.news.module.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class VpAdapter extends PagerAdapter {
    private ArrayList<ImageView> imageViews;
    private ViewPageScrolledListen scrolledListen;

    public VpAdapter(ArrayList<ImageView> imageViews, ViewPageScrolledListen scrolledListen) {
        this.imageViews = imageViews;
        this.scrolledListen = scrolledListen;
    }

    @Override
    public int getCount() {
        return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(imageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //新添page对象
        container.addView(imageViews.get(position));
        // This fires when a page is created, not when it is shown. ViewPager builds neighbouring
        // pages ahead of time, so a position can arrive before the user scrolls to it.
        scrolledListen.scroll_positon(position);
        return imageViews.get(position);
    }


    //监听viewpage滚动
    public interface ViewPageScrolledListen {
        void scroll_positon(int position);
    }
}
