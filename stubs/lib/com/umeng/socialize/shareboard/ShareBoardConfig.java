// Stand-in for umeng socialize's ShareBoardConfig (not served by Maven Central): the look of the
// share board; the stand-in board shows nothing, so the settings are only kept.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    private boolean cancelButtonVisible;
    private boolean titleVisible;
    private boolean indicatorVisible;
    private int backgroundColor;

    public ShareBoardConfig setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
        return this;
    }

    public ShareBoardConfig setTitleVisibility(boolean visible) {
        titleVisible = visible;
        return this;
    }

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        return this;
    }

    public ShareBoardConfig setShareboardBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }
}
