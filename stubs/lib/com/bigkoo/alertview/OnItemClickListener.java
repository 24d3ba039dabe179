// Stand-in for AlertView's OnItemClickListener (com.bigkoo.alertview), which is not served; written from the app's callers.
package com.bigkoo.alertview;

public interface OnItemClickListener {
    /**
     * @param o        the AlertView
     * @param position index of the tapped button among destructive then others, or -1 for cancel
     */
    void onItemClick(Object o, int position);
}
