/*
 * Wraps one share-SDK ShareAction for an activity. The constructor styles a share board, limits it
 * to the two WEIXIN targets and opens it at once. The share methods then attach an image or a web
 * page to that same action, register a listener and call share(). Each listener reports the
 * outcome to a ShareCallBack as an int: 1 on result, 0 on error, 2 on cancel, with onStart left
 * empty. Because the board opens in the constructor, building an instance shows it.
 */
package com.sydeto.news.util;

import android.app.Activity;

import com.sydeto.news.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareUtils {
    private ShareBoardConfig config;
    private ShareAction shareAction;
    private Activity activity;

    //构造函数，传入当前activity
    public ShareUtils(Activity activity) {
        // Board styling: a cancel button, no title and no page indicator, drawn on the lightgray
        // colour from the activity's resources.
        config = new ShareBoardConfig();
        config.setCancelButtonVisibility(true);
        config.setTitleVisibility(false);
        config.setIndicatorVisibility(false);
        config.setShareboardBackgroundColor(activity.getResources().getColor(R.color.lightgray));
        shareAction = new ShareAction(activity);
        shareAction.setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
        // Kept only so ShareWithWeb can build its thumbnail image with this activity as context.
        this.activity = activity;
        // Opening comes after setDisplayList, so the board offers only the two targets set above.
        shareAction.open(config);
    }

    //分享带图片
    public void ShareWitIMG(UMImage umImage, final ShareCallBack shareCallBack) {
        // Works on the action opened in the constructor, so every share call on one instance goes
        // through the same ShareAction and board.
        shareAction
                .withMedia(umImage)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        shareCallBack.shareState(1);

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        shareCallBack.shareState(0);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        shareCallBack.shareState(2);
                    }
                })
                .share();
    }

    //包含标题摘要缩略图和地址
    public void ShareWithWeb(String link, String title, String des, String icon, final ShareCallBack shareCallBack) {
        // The page card carries the link, title, description and a thumbnail built from the icon
        // string. It is attached after the callback is set, then share() runs.
        UMWeb umWeb = new UMWeb(link);
        umWeb.setTitle(title);
        UMImage image = new UMImage(activity, icon);
        umWeb.setThumb(image);
        umWeb.setDescription(des);
        shareAction
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        shareCallBack.shareState(1);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        shareCallBack.shareState(0);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        shareCallBack.shareState(2);
                    }
                })
                .withMedia(umWeb)
                .share();
    }

    /**
     * Reports outcomes with the same 1, 0 and 2 codes as the two-argument overload.
     */
    public void ShareWitIMG(UMImage umImage, final ShareCallBack shareCallBack, int flag) {
        shareAction
                .withMedia(umImage)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        shareCallBack.shareState(1);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        shareCallBack.shareState(0);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        shareCallBack.shareState(2);
                    }
                })
                .share();
    }

    /**
     * Each share call wraps the given callback in a fresh listener, so one callback instance
     * serves one call.
     */
    public interface ShareCallBack {
        void shareState(int state);
    }

}
