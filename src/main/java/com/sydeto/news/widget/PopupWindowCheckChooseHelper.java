/*
 * Static hook that takes a PopupWindowCheckChoose event listener; its body is empty.
 */
package com.sydeto.news.widget;

public final class PopupWindowCheckChooseHelper {
	public static void bindEventListener(PopupWindowCheckChoose.onEventLisenter listener) {
	}
}
