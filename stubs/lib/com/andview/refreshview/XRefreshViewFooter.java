// Stand-in for XRefreshView's XRefreshViewFooter (com.andview.refreshview), which is not served; written from the app's callers.
package com.andview.refreshview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The load-more footer row: "上拉加载更多" at rest, a spinner with "正在加载…" while a page loads.
 */
public class XRefreshViewFooter extends LinearLayout {

    private final ProgressBar progress;
    private final TextView hint;

    public XRefreshViewFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(0, pad, 0, pad);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        addView(progress);
        hint = new TextView(context);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hint.setPadding(pad / 2, 0, 0, 0);
        addView(hint);
        onStateNormal();
    }

    void onStateNormal() {
        setVisibility(VISIBLE);
        progress.setVisibility(GONE);
        hint.setText("上拉加载更多");
    }

    void onStateLoading() {
        setVisibility(VISIBLE);
        progress.setVisibility(VISIBLE);
        hint.setText("正在加载…");
    }

    void hide() {
        setVisibility(View.GONE);
    }
}
