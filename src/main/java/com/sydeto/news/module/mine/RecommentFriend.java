/*
 * Invite screen that shares a snapshot of one region of its own layout. onClick routes the back,
 * friend-share and circle-share images. The two share images call capPic with 1 or 2. capPic crops
 * the rl_img region out of a capture of the whole window through getBitmap. It then sends that
 * image to a ShareAction for the chosen target.
 */
package com.sydeto.news.module.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.sydeto.news.R;
import com.sydeto.news.module.base.BaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class RecommentFriend extends BaseActivity implements View.OnClickListener {
    /**
     * The layout region that capPic captures and shares.
     */
    private RelativeLayout mrl_img;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_friend);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_share_friend).setOnClickListener(this);
        findViewById(R.id.img_circle).setOnClickListener(this);
        mrl_img = findViewById(R.id.rl_img);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.img_back:
                finish();
                break;
            case R.id.img_share_friend:
                // 1 selects WEIXIN in capPic, and 2 selects WEIXIN_CIRCLE.
                capPic(1);
                break;
            case R.id.img_circle:
                capPic(2);
                break;
        }
    }

    /**
     * Captures the rl_img region twice: once for the shared image and once for its thumbnail. A
     * capture exception is caught and printed, and the share action is still built afterward.
     */
    private void capPic(int i) {
        UMImage imagelocal = null;
        try {
            imagelocal = new UMImage(this, getBitmap(mrl_img));
            UMImage thumb = new UMImage(this, getBitmap(mrl_img));
            imagelocal.setThumb(thumb);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Any value other than 1 selects the circle target.
        new ShareAction(this).setPlatform(i == 1 ? SHARE_MEDIA.WEIXIN :  SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                .withMedia(imagelocal)//分享内容
                .setCallback(new UMShareListener() {//回调监听器
                    @Override
                    public void onStart(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA platform) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                }).share();
    }

    /**
     * 截取当前界面中指定View区域的屏幕快照
     */
    private Bitmap getBitmap(View v) throws Exception {
        // Captures the whole decor view first, then crops it, so the result contains exactly what
        // is drawn on screen in v's area.
        View screenView = this.getWindow().getDecorView();
        screenView.setDrawingCacheEnabled(true);
        screenView.buildDrawingCache();
        Bitmap bitmap = screenView.getDrawingCache();
        // When the drawing cache is null, null is returned uncropped.
        if (bitmap != null) {
            int width = 0;
            int height = 0;
            width = v.getWidth();
            height = v.getHeight();
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // The screen position of v is used as the crop offset inside the window bitmap. A view
            // at (0, 300) of size 1080x1200 is cut from x 0, y 300. createBitmap throws if that
            // rectangle leaves the bitmap, and capPic catches the exception.
            bitmap = Bitmap.createBitmap(bitmap, location[0], location[1], width, height);
        }
        return bitmap;
    }
}
