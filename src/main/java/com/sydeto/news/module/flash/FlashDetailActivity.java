/*
 * Shows one flash item, whose id comes in the "event_id" extra, as a shareable card: a title and
 * body split from the content, the publication date and time, an illustration and a QR code image.
 * Sharing renders the root layout to a bitmap, hands it to ShareUtils and reports the outcome in a
 * toast. When the "screenshot" extra is present, the screen hides its share controls and starts
 * that share by itself shortly after the data is bound. Page views are reported to Umeng analytics
 * between onResume and onPause.
 */
package com.sydeto.news.module.flash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.api.IFlashApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.flash.FlashDetailBean;
import com.sydeto.news.custom.EllipsizingTextView;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.BitmapUtil;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.ShareUtils;
import com.sydeto.news.util.TextViewUtil;
import com.sydeto.news.util.TimeUtil;
import com.sydeto.news.widget.helper.ToastWidget;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.media.UMImage;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class FlashDetailActivity extends BaseActivity {
    private ImageView img_share;
    private EllipsizingTextView tv_flash_content;
    private TextView tv_flash_title;
    private ImageView img_releative, img_qr;
    private LinearLayout ly_root;
    private TextView tv_date, tv_time;
    /**
     * True when the screen should capture and share itself once the data is shown.
     */
    private boolean is_screenshot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_detail);
        tv_flash_content = findViewById(R.id.tv_flash_content);
        tv_flash_title = findViewById(R.id.tv_flash_title);
        img_releative = findViewById(R.id.img_releative);
        img_qr = findViewById(R.id.img_qr);
        ly_root = findViewById(R.id.rl_root);
        img_share = findViewById(R.id.img_share);
        img_share.setVisibility(View.VISIBLE);
        tv_date = findViewById(R.id.tv_date);
        tv_time = findViewById(R.id.tv_time);
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                capPic();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Intent intent = getIntent();
        // -1 is the default for a missing extra, so with no event id nothing is loaded and the
        // layout keeps its defaults.
        if (intent.getIntExtra("event_id", -1) != -1) {
            initData(intent.getIntExtra("event_id", -1));
        }
        // Any value other than -1 turns on automatic capture. The flag is read only in the delayed
        // task after the reply arrives on the main thread, so setting it after initData starts is
        // soon enough.
        if (intent.getIntExtra("screenshot", -1) != -1) {
            is_screenshot = true;
        }
    }

    private void capPic() {
        ShareUtils shareUtils = new ShareUtils(this);//分享
        // getScrollViewBitmap runs twice, once for the image and once for its thumbnail, so each
        // share renders the layout and writes the temp file twice.
        UMImage um = new UMImage(this, getScrollViewBitmap());
        um.setThumb(new UMImage(this, getScrollViewBitmap()));
        shareUtils.ShareWitIMG(um, new ShareUtils.ShareCallBack() {
            @Override
            public void shareState(int state) {
                // 1 means shared and 2 means cancelled; every other state is reported as a
                // failure.
                if (state == 1) {
                    ToastWidget.show("分享成功");
                } else if (state == 2) {
                    ToastWidget.show("取消分享");
                } else {
                    ToastWidget.show("分享失败");
                }
            }
        });
    }

    private void initData(int event_id) {
        HashMap hashMap = ParameterUtil.paramentMap();
        hashMap.put("user_id",AppUser.getInstance().getUser_id());
        hashMap.put("event_id", event_id);
        RetrofitFactory.getRetrofit()
                .create(IFlashApi.class)
                .getFlashDetil(hashMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<FlashDetailBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(FlashDetailBean t) {
                        // A null reply leaves the screen as it is.
                        if (t == null) {
                            return;
                        }
                        // RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888, and the
                        // two memory policies skip both reading from and writing to Picasso's
                        // memory cache.
                        Picasso.get().load(t.getData().getQr_code_url())
                                .config(Bitmap.Config.RGB_565)
                                .placeholder(R.mipmap.sydeto_qr)
                                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                .into(img_qr);
                        tv_date.setText(TimeUtil.fullDate(t.getData().getPub_time()));
                        tv_time.setText(TimeUtil.getHourAndMin(t.getData().getPub_time()));
                        // The partake image is used first. Only when it is empty is the first
                        // entry of img_url used, and when both are missing the view keeps what it
                        // already shows.
                        if (!TextUtils.isEmpty(t.getData().getPartake_img())) {
                            Picasso.get().load(t.getData().getPartake_img())
                                    .config(Bitmap.Config.RGB_565)
                                    .placeholder(R.mipmap.flash_holder)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                    .into(img_releative);

                        } else {
                            if (!ListUtils.isEmpty(t.getData().getImg_url())) {
                                Picasso.get().load(t.getData().getImg_url().get(0))
                                        .config(Bitmap.Config.RGB_565)
                                        .placeholder(R.mipmap.flash_holder)
                                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                                        .into(img_releative);
                            }
                        }
                        // The title runs from the first 【 through the last 】 inclusive, and the
                        // body is everything after that. For "【A】body", i = 0 and j = 2, giving
                        // title "【A】" and body "body". Text before 【 is shown in neither view.
                        // A last 】 before the first 【 gives no title either.
                        int i = t.getData().getContent().indexOf("【");
                        int j = t.getData().getContent().lastIndexOf("】");
                        if (i == -1 || j < i) {
                            tv_flash_title.setVisibility(View.GONE);
                            TextViewUtil.setSpan(InitApp.AppContext, tv_flash_content, t.getData().getContent());
                        } else {
                            tv_flash_title.setVisibility(View.VISIBLE);
                            String title = t.getData().getContent().substring(i, j + 1);
                            TextViewUtil.setSpan(InitApp.AppContext, tv_flash_title, title);
                            // When 】 is the last character the body is empty: "【A】" gives the
                            // title "【A】" and the body "".
                            String content = t.getData().getContent().substring(j + 1, t.getData().getContent().length());
                            TextViewUtil.setSpan(InitApp.AppContext, tv_flash_content, content);
                        }
                        // The capture runs 230 ms after the data is bound rather than at once; the
                        // Picasso loads above are asynchronous and may not have finished by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (is_screenshot) {
                                    // Hiding the share button before the capture keeps it out of
                                    // the shared picture.
                                    img_share.setVisibility(View.GONE);
                                    // The share picture's word goes with it.
                                    findViewById(R.id.tv_share_word).setVisibility(View.GONE);
                                    capPic();
                                }
                            }
                        }, 230);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public Bitmap getScrollViewBitmap() {
        // The JPEG goes to a path built from the app cache directory and the name temp.jpg, and
        // each call replaces it.
        String savePath = getCacheDir().getAbsoluteFile() + "temp.jpg";
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(ly_root);
        // Canvas needs a mutable bitmap, so the copy is made with the mutable flag set. Filling it
        // white and then drawing the capture on top turns transparent areas white.
        Bitmap newBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        FileOutputStream outStream = null;
        File file = new File(savePath);
        try {
            outStream = new FileOutputStream(file);
            // Saved as JPEG at quality 50. The stream is flushed and closed only when compress
            // returns true, and failures are printed rather than thrown, so the bitmap is returned
            // either way.
            if (newBmp.compress(Bitmap.CompressFormat.JPEG, 50, outStream)) {
                outStream.flush();
                outStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The root view is drawn onto the canvas again after the file is written, so this pass
        // shows in the returned bitmap but not in the saved file.
        ly_root.draw(canvas);
        return newBmp;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Ends the page that onResume started under the same name.
        MobclickAgent.onPageEnd("快讯详情");
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("快讯详情");
    }
}
