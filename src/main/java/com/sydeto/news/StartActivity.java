/*
 * Runs the launch as a chain of callbacks. loadAd leads to showAd or straight to afterAd, afterAd
 * leads to the guide or to askPermissions, and the permission screen's result leads to login or
 * the main screen. afterAd is also reached when the ad's countdown ends, when skip is pressed and
 * when the ad's web page returns. A push id and tag in the launching intent are stored before any
 * of this, so they are still there when MainActivity reads them.
 */
package com.sydeto.news;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.Picasso;
import com.sydeto.news.api.AdApi;
import com.sydeto.news.bean.AdModel;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.WebViewActivity;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.module.guide.VpAdapter;
import com.sydeto.news.module.news.PermissionActivity;
import com.sydeto.news.util.NotificationUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.SPUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * The launcher: the splash ad, the guide on the first run, the runtime permissions, then the
 * login screen or the main screen. A push target that cold-started the app is kept in
 * NotificationUtils.MsgBody until MainActivity opens it.
 */
public class StartActivity extends BaseActivity {

    private static final int REQUEST_AD = 1;
    private static final int REQUEST_PERMISSION = 2;
    /**
     * One guide page per image, in this order; the enter button appears on the last index, 2.
     */
    private static final int[] GUIDES = {R.mipmap.guide_1, R.mipmap.guide_2, R.mipmap.guide_3};

    private ImageView img_ad;
    private TextView tv_skip;
    private ViewPager vp_guide;
    private Button btn_enter;
    /**
     * Created only in showAd, so it stays null when no ad is shown; onDestroy checks for that.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // The extra keys are spelt tansfer_id and tansfer_tag, and the sender has to use the same
        // keys. A missing tag becomes -1, which MainActivity treats as no target.
        String transferId = getIntent().getStringExtra("tansfer_id");
        if (!TextUtils.isEmpty(transferId)) {
            NotificationUtils.MsgBody.MSG_ID = transferId;
            NotificationUtils.MsgBody.MSG_TAG = getIntent().getIntExtra("tansfer_tag", -1);
        }
        img_ad = findViewById(R.id.img_ad);
        tv_skip = findViewById(R.id.tv_skip);
        vp_guide = findViewById(R.id.vp_guide);
        btn_enter = findViewById(R.id.btn_enter);
        loadAd();
    }

    private void loadAd() {
        RetrofitFactory.getRetrofit().create(AdApi.class).getAd(ParameterUtil.paramentMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(adModel -> {
                    AdModel.Ad ad = adModel.getData();
                    // A failed response, a missing ad or an ad without a cover image all move
                    // straight on. A network error does the same, so the launch never waits on the
                    // ad.
                    if (adModel.isSuccess() && ad != null && !TextUtils.isEmpty(ad.getCover_img())) {
                        showAd(ad);
                    } else {
                        afterAd();
                    }
                }, throwable -> {
                    Log.w("StartActivity", "no splash ad", throwable);
                    afterAd();
                });
    }

    private void showAd(AdModel.Ad ad) {
        Picasso.get().load(ad.getCover_img()).into(img_ad);
        // The click and skip listeners read timer only when pressed. It is assigned later in this
        // method on the main thread, before any click can be handled.
        img_ad.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(ad.getTo_url())) {
                // Cancelling keeps onFinish from calling afterAd while the web page is open;
                // afterAd runs instead when the page returns through onActivityResult.
                timer.cancel();
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("webUrl", ad.getTo_url());
                intent.putExtra("isAd", true);
                startActivityForResult(intent, REQUEST_AD);
            }
        });
        tv_skip.setVisibility(View.VISIBLE);
        tv_skip.setOnClickListener(v -> {
            timer.cancel();
            afterAd();
        });
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 2,999 ms left shows 3 and 1,001 ms shows 2, so the
                // label never reads 0 while it ticks.
                tv_skip.setText("跳过 " + (millisUntilFinished + 999) / 1000);
            }

            @Override
            public void onFinish() {
                afterAd();
            }
        }.start();
    }

    /**
     * The guide shows on the first run only; the enter button on its last page goes on.
     */
    private void afterAd() {
        img_ad.setVisibility(View.GONE);
        tv_skip.setVisibility(View.GONE);
        // guide_shown is written only by the enter button, so leaving partway through the guide
        // shows it again on the next launch.
        if (!(boolean) SPUtils.get("guide_shown", false)) {
            ArrayList<ImageView> pages = new ArrayList<>();
            for (int guide : GUIDES) {
                ImageView page = new ImageView(this);
                page.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page.setImageResource(guide);
                pages.add(page);
            }
            vp_guide.setAdapter(new VpAdapter(pages, position -> {
            }));
            vp_guide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // onPageSelected fires on page changes, so the button appears only after
                    // swiping to index 2 and hides again when swiping back.
                    btn_enter.setVisibility(position == GUIDES.length - 1 ? View.VISIBLE : View.GONE);
                }
            });
            vp_guide.setVisibility(View.VISIBLE);
            btn_enter.setOnClickListener(v -> {
                SPUtils.put("guide_shown", true);
                askPermissions();
            });
        } else {
            askPermissions();
        }
    }

    private void askPermissions() {
        Intent intent = new Intent(this, PermissionActivity.class);
        intent.putExtra("permissions", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE});
        startActivityForResult(intent, REQUEST_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the ad's web page continues the launch at the point the countdown would
        // have reached.
        if (requestCode == REQUEST_AD) {
            afterAd();
        } else if (requestCode == REQUEST_PERMISSION) {
            // Login opens when nobody is logged in and login was never skipped.
            boolean toLogin = !AppUser.getInstance().isLogin() && !(boolean) SPUtils.get("jump_login", false);
            // The result code is not read, so the launch continues whether or not the permissions
            // were granted. finish() keeps the back key from returning to this screen.
            startActivity(new Intent(this, toLogin ? LoginActivity.class : MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
