/*
 * Shows centered toasts through one Toast kept in a static field and built from the application
 * context on first use. Later calls reuse that same Toast, swap its text and show it again.
 */
package com.sydeto.news.widget.helper;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.sydeto.news.InitApp;

public class ToastWidget {
	private static Context mContext = InitApp.AppContext;
	public static final int DURATION = 600;
	private static Toast toast;

	public static void show(String text) {
		if (toast == null) {
			toast = Toast.makeText(mContext, text, DURATION);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void show_phone8848(String text) {
		if (toast == null) {
			toast = Toast.makeText(mContext, text, DURATION);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void show(int stringId) {
		if (toast == null) {
			toast = Toast.makeText(mContext, stringId, DURATION);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(stringId);
		}
		toast.show();
	}

	/**
	 * The duration argument applies only when this call creates the toast; once the toast exists,
	 * it keeps the duration it was first built with.
	 */
	public static void show(int stringId, int duration) {
		if (toast == null) {
			toast = Toast.makeText(mContext, stringId, duration);
			toast.setGravity(Gravity.CENTER, 0, 0);
		} else {
			toast.setText(stringId);
		}
		toast.show();
	}

}
