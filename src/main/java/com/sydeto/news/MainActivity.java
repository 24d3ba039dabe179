/*
 * Hosts the three main pages in one container and swaps them with fragment show and hide, so each
 * page keeps its state after it first loads. select() is the one place that changes the page, the
 * tab colours and the talk button. The RxBus topic scroll_up can also toggle that button while the
 * lists scroll. onCreate selects page 0 before it reads NotificationUtils.MsgBody, which
 * StartActivity fills from a push intent. onResume and onStop bracket the use time that is sent to
 * the server, and the back key must be pressed twice within two seconds to exit.
 */
package com.sydeto.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sydeto.news.api.AppUseTime;
import com.sydeto.news.api.IMainApi;
import com.sydeto.news.bean.AppUpdateBean;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.module.listener.ListenerFragment;
import com.sydeto.news.module.mine.MineFragment;
import com.sydeto.news.module.news.NewsTabLayout;
import com.sydeto.news.module.talk.TalkActivity;
import com.sydeto.news.util.ActManager;
import com.sydeto.news.util.NotificationUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.widget.helper.ToastWidget;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * The main screen: the bottom bar 新闻 / 听读 / 我的 over its three pages, and the floating 讨论
 * button that the lists show while scrolling up. It checks for updates, records the minutes the
 * app was used and opens a pending push target.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private TextView[] tabs;
    private Fragment[] pages;
    /**
     * -1 matches no page, so the first select(0) in onCreate is not skipped by select's same-index
     * check.
     */
    private int current = -1;
    private TextView btn_talk;
    /**
     * Kept so that onDestroy can unregister this same observable from RxBus.
     */
    private Observable<Boolean> scrollUp;
    /**
     * Measured on the elapsedRealtime clock: set in onResume and read in onStop, and not affected
     * by wall-clock changes.
     */
    private long resumedAt;
    /**
     * 0 means no earlier back press is on record.
     */
    private long lastBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = new TextView[]{findViewById(R.id.tab_news), findViewById(R.id.tab_listen), findViewById(R.id.tab_mine)};
        pages = new Fragment[]{NewsTabLayout.getInstance(), ListenerFragment.getInstance(), MineFragment.getInstance()};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        btn_talk = findViewById(R.id.btn_talk);
        btn_talk.setOnClickListener(this);
        scrollUp = RxBus.getInstance().register("scroll_up");
        // bindAutoDispose ends this subscription together with the activity, and observeOn moves
        // each event to the main thread before it touches the view.
        scrollUp.observeOn(AndroidSchedulers.mainThread()).as(bindAutoDispose())
                .subscribe(up -> btn_talk.setVisibility(up ? View.VISIBLE : View.GONE));
        // Runs before the push check, so the news page is already added when a push target is
        // opened.
        select(0);
        checkUpdate();
        // Both the id and the tag must be set; -1 is the default tag StartActivity stores when the
        // intent carries none.
        if (!TextUtils.isEmpty(NotificationUtils.MsgBody.MSG_ID) && NotificationUtils.MsgBody.MSG_TAG != -1) {
            NotificationUtils.gotoPushActivity(this, NotificationUtils.MsgBody.MSG_ID, NotificationUtils.MsgBody.MSG_TAG);
            NotificationUtils.MsgBody.reset();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_news:
                // Tapping the news tab while it is already shown asks the list to refresh;
                // select(0) then returns at once because current is already 0.
                if (current == 0) {
                    RxBus.getInstance().post("refresh", true);
                }
                select(0);
                break;
            case R.id.tab_listen:
                select(1);
                break;
            case R.id.tab_mine:
                select(2);
                break;
            case R.id.btn_talk:
                startActivity(new Intent(this, TalkActivity.class));
                break;
        }
    }

    /**
     * A page is added to main_container the first time it is selected and only shown or hidden
     * after that, so no fragment is added twice. The talk button shows on the news page only:
     * select(2) hides it, and later scroll_up events can change it again.
     */
    private void select(int index) {
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < pages.length; i++) {
            if (i == index) {
                if (pages[i].isAdded()) {
                    transaction.show(pages[i]);
                } else {
                    transaction.add(R.id.main_container, pages[i]);
                }
            } else if (pages[i].isAdded()) {
                transaction.hide(pages[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.sydeto_color : R.color.tabItemUnSelectColor));
        }
        transaction.commit();
        current = index;
        btn_talk.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * A version above the app's own opens the update dialog; a forced one cannot be dismissed.
     */
    private void checkUpdate() {
        // Version codes are compared as integers: a server code of 12 against an installed 11
        // opens the dialog, while 11 or lower returns. A code that is not a number makes parseInt
        // throw, and RxJava then passes that error to printStackTrace, so no dialog appears.
        RetrofitFactory.getRetrofit().create(IMainApi.class).getUpdate(ParameterUtil.paramentMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(update -> {
                    AppUpdateBean.UpdateBModel data = update.getData();
                    if (!update.isSuccess() || data == null || TextUtils.isEmpty(data.getApp_versioncode())) {
                        return;
                    }
                    int ownCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    if (Integer.parseInt(data.getApp_versioncode()) <= ownCode) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(this)
                            .setTitle("发现新版本 " + data.getApp_versionname())
                            .setMessage(data.getUpdate_expla())
                            .setCancelable(!data.isForce_upgrade())
                            .setPositiveButton("立即更新", null);
                    if (!data.isForce_upgrade()) {
                        builder.setNegativeButton("以后再说", null);
                    }
                    // The button listener is set after show() because getButton returns the button
                    // only once the dialog is shown. This custom listener replaces the default
                    // one, which would always dismiss the dialog.
                    AlertDialog dialog = builder.show();
                    // The update button opens the download page; a forced update keeps the dialog up.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUpgrade_url())));
                        if (!data.isForce_upgrade()) {
                            dialog.dismiss();
                        }
                    });
                }, Throwable::printStackTrace);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumedAt = SystemClock.elapsedRealtime();
    }

    /**
     * Going to the background sends the whole minutes used since the app came to the front.
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Whole minutes by integer division: 150,000 ms gives 2, and anything under 60,000 ms
        // gives 0 and sends nothing.
        long minutes = (SystemClock.elapsedRealtime() - resumedAt) / DateUtils.MINUTE_IN_MILLIS;
        if (minutes > 0) {
            HashMap<String, Object> map = ParameterUtil.paramentMap();
            map.put("user_id", AppUser.getInstance().getUser_id());
            map.put("view_time", minutes);
            // There is no observeOn or auto-dispose here, because the answer is ignored; the
            // request can still finish after the activity has stopped.
            RetrofitFactory.getRetrofit().create(AppUseTime.class).recordViewTime(map)
                    .subscribeOn(Schedulers.io())
                    .subscribe(baseModel -> {
                    }, Throwable::printStackTrace);
        }
    }

    /**
     * Logging in again comes back to this screen instead of opening a second one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RxBus.getInstance().post("POST_LOGIN", true);
    }

    @Override
    public void onBackPressed() {
        long now = SystemClock.elapsedRealtime();
        // With presses at 10,000 and 11,500 ms the gap is 1,500, so the app exits. A second press
        // at 12,500 would instead show the toast again and restart the window from that time.
        if (lastBack > 0 && now - lastBack < 2000) {
            ActManager.getActManager().AppExit(this, true);
        } else {
            lastBack = now;
            ToastWidget.show("再按一次退出");
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the observable stored in onCreate, before super.onDestroy.
        RxBus.getInstance().unregister("scroll_up", scrollUp);
        super.onDestroy();
    }
}
