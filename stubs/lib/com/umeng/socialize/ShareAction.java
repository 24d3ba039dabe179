// Stand-in for umeng socialize's ShareAction (not served by Maven Central): nothing reaches
// WeChat; a share reports its result to the listener at once (onStart, then onResult).
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA[] displayList = {SHARE_MEDIA.WEIXIN};
    private SHARE_MEDIA platform;
    private Object media;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        if (list != null && list.length > 0) {
            displayList = list;
        }
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * The stand-in board picks the first platform it shows (WEIXIN). With a callback already set
     * it reports the share at once; otherwise share() reports it.
     */
    public void open(ShareBoardConfig config) {
        if (platform == null) {
            platform = displayList[0];
        }
        if (callback != null) {
            report();
        }
    }

    public void share() {
        if (callback != null) {
            report();
        }
    }

    private void report() {
        SHARE_MEDIA target = platform != null ? platform : displayList[0];
        callback.onStart(target);
        callback.onResult(target);
    }
}
