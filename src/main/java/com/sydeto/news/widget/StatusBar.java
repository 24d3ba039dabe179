/*
 * A LinearLayout that adds the status bar height to its own layout height. The height lives in a
 * static field shared by every instance, so the first view measures it and later views reuse it.
 * The work is posted to the view's queue so that layout params and the window frame exist, and it
 * retries every 100 ms while no height is available.
 */
package com.sydeto.news.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class StatusBar extends LinearLayout {
	/**
	 * -1表示未设置
	 * 0表示无法取到statusBarHeight
	 */
	public static int statusBarHeight = -1;


	public StatusBar(Context context) {
		this(context, null);
	}

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StatusBar(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs);
	}

	/**
	 * Uses the top of the visible window frame, and falls back to the platform status_bar_height
	 * dimen when that top is 0.
	 */
	private int getBarHeight(Activity activity) {
		Rect rect = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		if (rect.top == 0) {
			return getStatusBarHeight(activity);
		}
		return rect.top;
	}

	// 获取StatusBar高度：
	private int getStatusBarHeight(Activity activity) {
		int result = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void init() {
		if (statusBarHeight == 0) return;
		if (!isCouldChangeStatusBar()) return;
		post(new Runnable() {
			@Override
			public void run() {
				if (statusBarHeight > 0) {
					resetLinearHeight();
				}
				if (statusBarHeight == -1) {
					resetStatusBarHeight();
				}
			}
		});
	}

	private boolean initStatusBarHeight(Activity activity) {
		if (isCouldChangeStatusBar()) {
			statusBarHeight = getBarHeight(activity);
			return true;
		}
		return false;
	}

	public static boolean isCouldChangeStatusBar() {
		// This is true for any value except 0, so both the unset -1 and a measured height allow
		// the change.
		return statusBarHeight > 0 || statusBarHeight != 0;
	}

	private void resetLinearHeight() {
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// Adds to the existing height, once per instance.
		layoutParams.height += statusBarHeight;
		setLayoutParams(layoutParams);
	}

	private void resetStatusBarHeight() {
		// Needs the view's context to be an Activity, or the cast throws ClassCastException.
		initStatusBarHeight((Activity) getContext());
		if (statusBarHeight > 0) {
			resetLinearHeight();
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					resetStatusBarHeight();
				}
			}, 100);
		}
	}
}
