/*
 * Full-screen pager over image urls from the intent. First the url array is normalised: a missing
 * or empty array becomes the single current url, or no pages if that is missing too. The start
 * page is the first index whose url equals curImageUrl, or 0. PhotoAdapter builds one ImageView
 * per page when the pager asks for it and removes it when the pager destroys it. The "i/n" label
 * follows page selection.
 */
package com.sydeto.news.module.news.comment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydeto.news.R;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ImageLoadHelper;

/**
 * Full-screen image browser. Extras: "imageUrls" (String[]) and "curImageUrl", the image to start
 * on. Shows "i/n" and closes on a tap.
 */
public class PhotoBrowserActivity extends BaseActivity {
    private String[] imageUrls;
    private TextView tv_photo_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_browser);
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        String curImageUrl = getIntent().getStringExtra("curImageUrl");
        if (imageUrls == null || imageUrls.length == 0) {
            // For example, no array with curImageUrl "a" gives ["a"] and one page; with neither
            // extra there are zero pages.
            imageUrls = curImageUrl == null ? new String[0] : new String[]{curImageUrl};
        }
        // With urls [a, b, c] and current b, the loop stops at 1 and the label reads "2/3". If b
        // is not found, current stays 0. Null entries are skipped, so equals is never called on
        // null.
        int current = 0;
        for (int i = 0; i < imageUrls.length; i++) {
            if (imageUrls[i] != null && imageUrls[i].equals(curImageUrl)) {
                current = i;
                break;
            }
        }
        tv_photo_index = findViewById(R.id.tv_photo_index);
        ViewPager viewPager = findViewById(R.id.vp_photo);
        viewPager.setAdapter(new PhotoAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // The start label is set directly rather than left to the listener. At start page 0 there
        // is no page change to report.
        viewPager.setCurrentItem(current);
        showIndex(current);
    }

    private void showIndex(int position) {
        // An empty array shows a blank label instead of "1/0".
        tv_photo_index.setText(imageUrls.length == 0 ? "" : (position + 1) + "/" + imageUrls.length);
    }

    private class PhotoAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // A null or empty url leaves a blank page that still closes on tap.
            if (imageUrls[position] != null && !imageUrls[position].isEmpty()) {
                ImageLoadHelper.loadWith(PhotoBrowserActivity.this, imageView, imageUrls[position]);
            }
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key is the view itself, so it can be cast and removed directly.
            container.removeView((View) object);
        }
    }
}
