/*
 * Runs the audio player screen: it fills a list of audio rows, starts or resumes playback through
 * the shared PlaySingleton, and mirrors the player's progress and state in its controls. onCreate
 * reads the launch extras, builds the views and presenter in initView, and then takes one of three
 * paths. It shows a passed-in list at once, asks the presenter for saved or collected rows, or
 * calls onLoadData, which uses the presenter, the collection API or the local download database.
 * Every path that gets rows ends in doSetAdapter, which compares playEntyType with the singleton's
 * playType to choose between keeping the current track and playing a new index. PlayerEvent
 * messages from EventBus then drive the time labels, seek bar, disk spin and track title. Taps,
 * the sleep-timer and speed popups, and downloads (after the storage permission check) feed back
 * into the same singleton and list.
 */
package com.sydeto.news.module.audioplayer;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.adapter.FemornigAudioAdapter;
import com.sydeto.news.api.ICollectionApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.Event.PlayerEvent;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.bean.audio.PlaySingleton;
import com.sydeto.news.download.FeDownloadManager;
import com.sydeto.news.download.FeNewsDownload;
import com.sydeto.news.download.FeSQLiteHelper;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.OnLoadMoreListener;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.widget.PopupWindowCheckChoose;
import com.sydeto.news.widget.helper.ToastWidget;
import com.sydeto.news.widget.slidedrawerhelper.SlideDrawerHelper;
import com.lzx.starrysky.StarrySky;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IAudio.View, so the AudioPresenter built in initView calls back into doSetAdapter
 * with loaded rows and into collect with favorite results.
 */
public class SydetoAudioActivity extends BaseActivity implements View.OnClickListener, IAudio.View {

    private RecyclerView recyclerView;
    private PlaySingleton playSingleton;
    /**
     * onCreate replaces this with the AUDIO_TYPE extra, or 100 when the extra is absent. A value
     * of 1 selects the audio title and paging, and most other values make doSetAdapter restore the
     * saved music_index.
     */
    private int audio_type = 2;
    private FemornigAudioAdapter adapter;
    /**
     * The same list object is handed to the adapter at construction and is afterwards only
     * cleared, refilled or edited in place, never reassigned.
     */
    private List<AudioBean.AudioModel> audioList = new ArrayList<>();
    private AudioPresenter presenter;
    /**
     * Set true by doSetAdapter after rows arrive and set false just before a page request, so a
     * burst of scroll callbacks sends only one request.
     */
    protected boolean canLoadMore = false;
    private ImageView img_cover;
    private ImageView img_disk;
    private SeekBar mSeekbar;
    private ImageView img_pre;
    private ImageView img_pause;
    private ImageView img_next;
    private ImageView audio_model;
    private TextView tv_comment_num;
    private TextView tv_total_time;
    private TextView tv_current_time;
    private TextView tv_song_title;
    private TextView tv_authorName;
    private TextView slide_title;
    public static final String AUDIO_TYPE = "audio_type";
    private ObjectAnimator rotation;
    /**
     * The seek target, recomputed from the bar's percentage on every progress change and sent to
     * the player only when the user lifts the finger.
     */
    private double position = 0;
    private PopupWindowCheckChoose mPopup;
    /**
     * Read from SharedPreferences in onCreate before initView runs, so the mode icon starts out
     * matching the stored value.
     */
    private int model;  //默认是0，顺序播放；1是循环播放
    /**
     * Options of the popup currently open; applyChoice indexes into it with the chosen row, so it
     * has to be the list built by the latest chooseItem.
     */
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Also set by a row tap, and used by doSetAdapter as the starting row when a new list has to
     * be played.
     */
    private int mposition;//startactivty传递过来的position
    /**
     * Read from the launch intent, and also set true in onCreate when 播放全部 passes a list with type
     * 4.
     */
    boolean collection;//是不是收听记录
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;
    /**
     * A non-empty value under this extra makes onCreate set playEntyType to 3.
     */
    private static final String AUDIO_URL = "AUDIO_URL";
    /**
     * Title used by doSetAdapter to find the launched row by exact title match, and to tell
     * whether the singleton is already on that track.
     */
    private static final String AUDIO_TITLE = "AUDIO_TITLE";
    /**
     * Kind of list now loaded: the intent type, 3 for a URL launch, 4 for the collection API, 5
     * for the local downloads, or 6 for a passed-in queue. doSetAdapter compares it with
     * playSingleton.playType and then copies it there.
     */
    private int playEntyType;
    /**
     * Row whose download waits on the storage permission; onRequestPermissionsResult reads it
     * after the user answers.
     */
    private int downPosition;
    private final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Storage permissions checked before a download and requested with PERMISSION_REQUEST_CODE.
     */
    private String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE = 1;


    public SydetoAudioActivity() {
    }

    /**
     * 图片动画
     */
    private void cover_img_move(int value) {
        // Always animates from 0 to value over 500 ms. Playing passes -100 to slide the cover
        // left, and stopping passes 0, which snaps it back to its resting place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(img_cover, "translationX", 0, value);
        animator.setDuration(500);
        animator.start();
    }


    /**
     * Binds views and listeners and creates the presenter and adapter. It reads audio_type and
     * model, so those have to be set first, and onCreate has to call it before any list is loaded
     * or the presenter is used.
     */
    private void initView() {
        findViewById(R.id.audio_back).setOnClickListener(this);
        findViewById(R.id.ly_settime).setOnClickListener(this);
        findViewById(R.id.ly_speed).setOnClickListener(this);
        img_cover = findViewById(R.id.img_cover);
        img_disk = findViewById(R.id.img_disk);
        mSeekbar = findViewById(R.id.progress_seekbar);
        img_pre = findViewById(R.id.img_pre);
        img_next = findViewById(R.id.img_next);
        img_pause = findViewById(R.id.img_pause_start);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        //根据sp存的数值，变换播放模式
        audio_model = findViewById(R.id.img_menu);
        if (model == 0) {
            audio_model.setImageResource(R.mipmap.order_play);
        } else {
            audio_model.setImageResource(R.mipmap.circle_play);
        }
        img_pause.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_pre.setOnClickListener(this);
        findViewById(R.id.img_menu).setOnClickListener(this);
        tv_total_time = findViewById(R.id.tv_total);
        tv_current_time = findViewById(R.id.tv_current);
        tv_song_title = findViewById(R.id.tv_audioName);
        tv_authorName = findViewById(R.id.tv_authorName);
        slide_title = findViewById(R.id.slide_title);
        // The title is set once here from the audio_type known at this moment.
        slide_title.setText(audio_type == 1 ? "今日音频" : "今日音乐");
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking only on release means a drag does not send a stream of seek calls.
                StarrySky.with().seekTo((long) position, false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar runs as a percentage, so, for example, a duration of 240000 at progress
                // 25 gives 60000. onEventPlay's setProgress calls also come through here, so
                // position follows playback between drags.
                position = StarrySky.with().getDuration() * progress / 100;
            }
        });

        //封面动画
        rotation();
        LinearLayout slideLayout = findViewById(R.id.ll_slide_parent);
        LinearLayout dragView = findViewById(R.id.ll_drag);
        recyclerView = findViewById(R.id.recycler_view);
        // Turns the list area into a drawer dragged by dragView within slideLayout; the builder's
        // settings are noted inline.
        new SlideDrawerHelper
                .Builder(dragView, slideLayout)
                .removeMediumHeightState(true)//不要HALF状态 只有Close和Open
                .clickSlidable(true)//允许联动点击
                .mediumClickSlideState(SlideDrawerHelper.SlideState.CLICK_DOWN)//在Medium状态嵌套的ScrollView触发点击事件后, 切换的位置
                .build();


        // The presenter exists from here on, which is why onCreate's loadSaveList and
        // loadCollectionList calls come after initView.
        presenter = new AudioPresenter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FemornigAudioAdapter(this, audioList, audio_type);
        adapter.setClickListener(new FemornigAudioAdapter.ClickListener() {

            @Override
            public void downLoad(final int position) {
                // A negative position, such as one for a row no longer bound, is ignored.
                if (position < 0) return;
                downPosition = position;
                // Without the permission an alert is shown and the download stops here; the
                // request result later resumes it through downPosition.
                if (lacksPermissions(PERMISSIONS)) {
                    //提示开启内存读写权限
                    String[] items = new String[]{"确定"};
                    AlertView.Style style = AlertView.Style.Alert;
                    OnItemClickListener onItemClickListener = new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {
                                // When the platform reports that a rationale should be shown, the
                                // permission dialog is raised again; otherwise the app's system
                                // settings page opens so the user can grant it there.
                                if (ActivityCompat.shouldShowRequestPermissionRationale(SydetoAudioActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    ActivityCompat.requestPermissions(SydetoAudioActivity.this, PERMISSIONS, PERMISSION_REQUEST_CODE);
                                } else {
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivity(intent);
                                }
                            }
                        }
                    };
                    new AlertView("温馨提示", "请打开存储权限才可下载哦", "取消",
                            null, items, SydetoAudioActivity.this, style, onItemClickListener).show();
                    return;
                } else {
                    if (audioList.get(position) != null) {
                        AudioBean.AudioModel downLoadModel = audioList.get(position);
                        String downLoadPath = FeDownloadManager.getInstance(getApplicationContext()).
                                getDownloadFilePath(downLoadModel.getA_id(), downLoadModel.getTitle(), "type_audio");
                        // A non-empty path means the file is already stored, so no second download
                        // is queued.
                        if (!TextUtils.isEmpty(downLoadPath)) {
                            ToastWidget.show("已下载请到早餐音频查看");
                            return;
                        }

                        FeNewsDownload downEntity = new FeNewsDownload(downLoadModel.getA_id()
                                , downLoadModel.getTitle(), downLoadModel.getAuthor(), downLoadModel.getCover_img_url());
                        downEntity.setUrl(downLoadModel.getAudio_url());
                        // Marks the row as downloading (1) before the row is redrawn by
                        // notifyItemChanged below.
                        downLoadModel.setDownLoad(1);//下载中
                        downEntity.setType("type_audio");
                        FeDownloadManager.getInstance(getApplicationContext()).startDownload(downEntity);
                        ToastWidget.show("已加入下载队列");
                        adapter.notifyItemChanged(position);
                    }
                }
            }


            @Override
            public void itemClick(int position) {
                // The tap is stored before the checks below, so doSetAdapter can use it later even
                // when this call returns early.
                mposition = position;
                //音乐和收听记录要改变localStorage里的index
                if (audio_type != 1) {
                    if (position < 0) return;
                    SPUtils.put("music_index", mposition);

                }
                // A position past the end only updates the stored index and plays nothing.
                if (position >= audioList.size()) {
                    return;
                }
                AudioBean.AudioModel audioModel = audioList.get(position);
                tv_song_title.setText(audioModel.getTitle());
                // Hands the singleton the whole list and the tapped index, so next and previous
                // move through this list; the full refresh redraws the playing row.
                playSingleton.play(audioList, position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onCollect(int positions) {
                // Favorites need a signed-in user; ONLY_LOGIN is passed to the login screen and
                // the tap is dropped.
                if (!AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("ONLY_LOGIN", true);
                    intent.setClass(SydetoAudioActivity.this, LoginActivity.class);
                    SydetoAudioActivity.this.startActivity(intent);
                    return;
                }
                if (audioList.get(positions) != null) {
                    // Requests the opposite state: a favorite of 0 asks for 1, and any other value
                    // asks for 0. The result comes back through collect with that status.
                    presenter.collectObject(audioList.get(positions).getM_id()
                            , audioList.get(positions).getFavorite() == 0 ? 1 : 0, positions);
                }

            }
        });

        recyclerView.setAdapter(adapter);
        //音乐和收听记录只需要播放当前内容，不用上拉加载
        if (audio_type == 1) {
            recyclerView.addOnScrollListener(new OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    // Clearing the flag first blocks repeat requests until doSetAdapter sets it
                    // again with the longer list.
                    if (canLoadMore) {
                        canLoadMore = false;
                        // The create_time of the last row serves as the paging cursor; for
                        // example, a list whose last row has create_time T asks for the rows that
                        // follow T.
                        long currentTimeStamp = audioList.get(audioList.size() - 1).getCreate_time();
                        presenter.doLoadMoreData(audio_type, currentTimeStamp);
                    }
                }
            });
        }
    }

    /**
     * 启动收藏和音乐  position表示进去播放的position
     *
     * @param playType 1：离线，其他：收藏
     */
    public static void launch_play_local(int playType, int position) {
        // Type 5 with playSave makes onCreate load the saved list through the presenter, and type
        // 4 with collection loads the collected list. Both start at click_position.
        if (playType == 1) {//离线
            // Starting from the application context rather than an activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, SydetoAudioActivity.class)
                    .putExtra(AUDIO_TYPE, 5)
                    .putExtra("click_position", position)
                    .putExtra("playSave", true)
                    .putExtra("collection", false)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        } else {//收藏
            InitApp.AppContext.startActivity(new Intent(InitApp.AppContext, SydetoAudioActivity.class)
                    .putExtra(AUDIO_TYPE, 4)
                    .putExtra("click_position", position)
                    .putExtra("playSave", false)
                    .putExtra("collection", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            );
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Static route to applyChoice; chooseItem reaches the same method through its listener lambda.
     */
    static void onPopupChoice(SydetoAudioActivity activity, String type, ArrayList listcell) {
        activity.applyChoice(type, listcell);
    }

    /**
     * The first element of listcell is the Integer index of the chosen row in mList. The popup is
     * dismissed before that value is read.
     */
    private void applyChoice(String type, ArrayList listcell) {
        mPopup.dismiss();
        // Timer branch: the chosen label is stored under setting_time before it is acted on.
        if (type.equals("定时")) {
            SPUtils.put("setting_time", mList.get((Integer) listcell.get(0)));
            if (mList.get((Integer) listcell.get(0)).equals("播完当前")) {
                {
                    // Stop after the current track: continuation is switched off, and the interval
                    // is set to Double.MAX_VALUE so no timed stop applies.
                    playSingleton.continuePlay = false;
                    playSingleton.setContinuePlay(false);
                    playSingleton.setPlayTimeInterval(Double.MAX_VALUE);
                }

            } else if (mList.get((Integer) listcell.get(0)).equals("不开启")) {
                {
                    // No timer: playback continues, and the interval is again set to
                    // Double.MAX_VALUE.
                    playSingleton.continuePlay = true;
                    playSingleton.setContinuePlay(true);
                    playSingleton.setPlayTimeInterval(Double.MAX_VALUE);

                }
            } else {//有具体的时间
                {
                    playSingleton.continuePlay = true;
                    playSingleton.setContinuePlay(true);
                    // The label is parsed as its number of minutes; for "30分钟", indexOf gives 2,
                    // the substring is "30", and 30 × 60 × 1000 = 1800000 ms.
                    int i = mList.get((Integer) listcell.get(0)).indexOf("分钟");
                    double timeInterval = Double.valueOf(mList.get((Integer) listcell.get(0)).substring(0, i)) * 60 * 1000;
                    playSingleton.setPlayTimeInterval(timeInterval);
                    // The current time is stored with the interval as the moment the timer starts.
                    playSingleton.setCurrentTimeInterval(System.currentTimeMillis());
                }
            }
        } else {

            // Speed branch: every type other than 定时 lands here, and the label is stored under
            // setting_speed.
            SPUtils.put("setting_speed", mList.get((Integer) listcell.get(0)));
            int i = mList.get((Integer) listcell.get(0)).indexOf("X");
            // The text before "X" is the rate; for "1.5X", indexOf gives 3, and the substring
            // "1.5" becomes 1.5f.
            float speed = Float.valueOf(mList.get((Integer) listcell.get(0)).substring(0, i));
            Log.d("speed", String.valueOf(speed));
            StarrySky.with().onDerailleur(false, speed);
        }

    }

    /*
    封面动画
     */
    private void rotation() {
        // Built only once, so repeated calls keep the same animator that onEventPlay, onClick and
        // onDestroy use.
        if (rotation == null) {
            rotation = ObjectAnimator.ofFloat(img_disk, "rotation", 0, 359);
            // -1 repeats forever. The animator is built once, started, paused or ended by
            // play-state changes, and cancelled when the screen is destroyed.
            rotation.setRepeatCount(ObjectAnimator.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.setDuration(5000);
        }


    }


    /**
     * applyChoice parses these labels, so each timed entry needs a number followed by 分钟, each
     * speed entry a number followed by X, and 不开启 and 播完当前 must match exactly.
     */
    public ArrayList<String> getPopList(String type) {
        ArrayList<String> tag = new ArrayList<>();
        if (type.equals("定时")) {
            tag.add("不开启");
            tag.add("播完当前");
            tag.add("15分钟");
            tag.add("30分钟");
            tag.add("60分钟");
            tag.add("120分钟");
        } else {
            tag.add("1.0X");
            tag.add("1.2X");
            tag.add("1.5X");
            tag.add("2.0X");
        }
        return tag;
    }

    /**
     * mList is replaced before the popup is built, so the index the popup reports refers to this
     * list.
     */
    public void chooseItem(String type, View view) {
        mList = getPopList(type);
        mPopup = new PopupWindowCheckChoose(this, mList);
        mPopup.setTagTxt("").setButtomTxt("取消").setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        mPopup.showPop(view);
        // The show type is set after showPop: 1 for the timer list and 2 for speeds.
        if (type.equals("定时")) {
            mPopup.popShowType = 1;
        } else {
            mPopup.popShowType = 2;
        }
        // The lambda captures type, so the choice is handled as a timer or a speed setting to
        // match the list that was shown.
        mPopup.setOnEventLisenter(listcell -> applyChoice(type, listcell));


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it the bus would keep delivering events
        // to this screen after it is gone.
        EventBus.getDefault().unregister(this);
        // initView has already built the animator by the time the screen is destroyed.
        rotation.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventPlay(PlayerEvent playerEvent) {
        // Both values are whole seconds.
        int current = playerEvent.getCurrSecs();
        int total = playerEvent.getTotalSecs();
        // A zero total skips the event, which also keeps the percentage below from dividing by
        // zero.
        if (total == 0) return;
        // Formats mm:ss with zero padding; for example, 125 seconds gives "02:05", and 6000
        // seconds gives "100:00".
        tv_current_time.setText((current / 60 < 10 ? ("0" + current / 60) : (current / 60))
                + ":" + (current % 60 < 10 ? "0" + current % 60 : current % 60 + ""));
        tv_total_time.setText((total / 60 < 10 ? ("0" + total / 60) : (total / 60))
                + ":" + (total % 60 < 10 ? ("0" + total % 60) : (total % 60)));
        // Integer percentage; for example, 30 of 120 seconds gives 25.
        mSeekbar.setProgress(current * 100 / total);
        // Status 2 is playing. The isRunning check keeps a stream of progress events from
        // restarting the spin and slide each time.
        if (playerEvent.getPlayerStatus() == 2) {
            if (!rotation.isRunning()) {
                cover_img_move(-100);
                rotation.start();
                img_pause.setImageResource(R.mipmap.playing);

            }
        } else if (playerEvent.getPlayerStatus() == 0) {
            //定时时间已到，停止播放并关闭页面
            cover_img_move(0);
            // The current time is stored as the timer's new start before the screen closes.
            rotation.pause();
            img_pause.setImageResource(R.mipmap.pause);
            playSingleton.pause();
            playSingleton.setCurrentTimeInterval(System.currentTimeMillis());
            ToastWidget.show("设定时间已到");
            finish();

        } else if (playerEvent.getPlayerStatus() == 1) {
            // Status 1 stops the spin and shows the paused icon, but the screen stays open.
            cover_img_move(0);
            rotation.end();
            img_pause.setImageResource(R.mipmap.pause);

        }
        //监听播放状态  changeindex  status
        if (playerEvent.isChangeIndex()) {
            // Indexes past the end of the shown list are ignored. Only types other than 1 store
            // the new index as music_index.
            int index = playerEvent.getPlayIndex();
            if (index < audioList.size()) {
                AudioBean.AudioModel audioModel = audioList.get(index);
                tv_song_title.setText(audioModel.getTitle());
                tv_authorName.setText(audioModel.getAuthor());
                tv_comment_num.setText(audioModel.getComment_count() == 0 ? "" : audioModel.getComment_count() + "");
                if (audio_type != 1) SPUtils.put("music_index", index);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadData() {
        // Without a "class" extra, the presenter loads the list; a URL launch (type 3) always asks
        // for type 1 rows.
        if (TextUtils.isEmpty(getIntent().getExtras().getString("class"))) {
            if (playEntyType == 3) {
                presenter.doLoadData(1, 0);
            } else {
                presenter.doLoadData(audio_type, 0);
            }
        } else {
            // With "class", the type comes again from the extras: 4 reads the user's collected
            // tracks from the server, and anything else reads the local downloads.
            audio_type = getIntent().getExtras().getInt(AUDIO_TYPE);
            if (audio_type == 4) {
                // The common request parameters plus the signed-in user's id.
                HashMap<String, Object> map = ParameterUtil.paramentMap();
                map.put("user_id", AppUser.getInstance().getUser_id());
                RetrofitFactory.getRetrofit().create(ICollectionApi.class).getMusicCollection(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<AudioBean>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(@NonNull AudioBean entity) {
                                // An empty or missing result leaves the screen unchanged.
                                if (ListUtils.isEmpty(entity.getData())) return;
                                //收藏列表全部标记为已收藏
                                for (int i = 0; i < entity.getData().size(); i++) {
                                    entity.getData().get(i).setFavorite(1);
                                }
                                // playEntyType is set before doSetAdapter because that method uses
                                // it to choose what to play.
                                playEntyType = 4;
                                doSetAdapter(entity.getData());
                            }

                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            } else {//离线音频
                Observable.create(new ObservableOnSubscribe<List<AudioBean.AudioModel>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<AudioBean.AudioModel>> emitter) throws Exception {
                        // Runs on the io scheduler, so the database read stays off the main
                        // thread.
                        ArrayList<AudioBean.AudioModel> modelList = FeSQLiteHelper.getInstance(SydetoAudioActivity.this).queryLists();
                        //获取是当前正在下载的，不显示
                        if (!ListUtils.isEmpty(modelList)) {
                            Iterator<AudioBean.AudioModel> iterator = modelList.iterator();
                            while (iterator.hasNext()) {
                                AudioBean.AudioModel model = iterator.next();
                                // Downloads still running are keyed by a_id joined to the title,
                                // and they are removed from the list before it is shown.
                                if (FeSQLiteHelper.getInstance(SydetoAudioActivity.this).isDownloading(model.getA_id() + model.getTitle())) {
                                    iterator.remove();
                                }
                            }
                        }
                        // The list may be empty or null; doSetAdapter returns early on either.
                        emitter.onNext(modelList);
                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<List<AudioBean.AudioModel>>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(List<AudioBean.AudioModel> modelList) {
                                // Type 5 marks the list as local downloads for the play decision
                                // that follows.
                                playEntyType = 5;
                                doSetAdapter(modelList);
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        }
    }

    //从本地获得的列表离线音频播放一进去就播放
    @Override
    public void doSetAdapter(List<AudioBean.AudioModel> list) {
        // An empty list leaves the screen as it is, with nothing to play. Otherwise audioList takes
        // the passed list in place of what it held (the presenter hands its whole list, each page
        // added), so every index chosen below refers to both, and the next page may be asked for.
        if (ListUtils.isEmpty(list)) return;
        audioList.clear();
        audioList.addAll(list);
        canLoadMore = true;
        // Logs both type values to trace which branch below will run.
        Log.d("SydetoAudioActivity", "playEntype::" + playEntyType + "     playType::" + playSingleton.playType);
        //当前列表类型和正在播放的类型不一样，则改为播放这类的
        adapter.notifyDataSetChanged();
        // The decision below depends on three things: whether the singleton is paused, whether the
        // type it last played equals this list's type, and, for URL launches (type 3), whether its
        // title matches AUDIO_TITLE.
        if (playSingleton.isPause) {
            // Paused on a different kind of list.
            if (playSingleton.playType != playEntyType) {
                // A URL launch after type 1 playback: the same title keeps the paused track and
                // only shows its name, and a different title plays the launched row.
                if (playEntyType == 3 && playSingleton.playType == 1) {
                    if (playSingleton.getPlayTitle().equals(getIntent().getStringExtra(AUDIO_TITLE))) {
                        //同一个音频，跳转到之前的暂停界面
                        if (playSingleton.getPlayIndex() >= list.size()) return;
                        AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                        tv_song_title.setText(model.getTitle());
                    } else {//其他音频，要播放点击的那个
                        // The start is mposition unless a row's title equals AUDIO_TITLE; the
                        // first exact match wins.
                        int postion = mposition;
                        Intent startIntetn = getIntent();
                        if (!TextUtils.isEmpty(startIntetn.getStringExtra(AUDIO_URL))) {
                            String title = startIntetn.getStringExtra(AUDIO_TITLE);
                            for (int j = 0; j < list.size(); j++) {
                                if (title.equals(list.get(j).getTitle())) {
                                    postion = j;
                                    break;
                                }
                            }
                        }
                        AudioBean.AudioModel model = list.get(postion);
                        tv_song_title.setText(model.getTitle());
                        playSingleton.play(list, postion);
                    }
                } else if (playEntyType == 1 && playSingleton.playType == 3) {
                    if (playSingleton.getPlayIndex() >= list.size()) return;
                    AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                    tv_song_title.setText(model.getTitle());
                } else {
                    // Any other mismatch plays the new list from mposition.
                    AudioBean.AudioModel model = list.get(mposition);
                    tv_song_title.setText(model.getTitle());
                    playSingleton.play(list, mposition);
                }
            } else {
                // Paused on the same kind of list: a URL launch follows the same title rule as
                // above, and other types keep the paused track.
                if (playEntyType == 3) {
                    if (playSingleton.getPlayTitle().equals(getIntent().getStringExtra(AUDIO_TITLE))) {
                        //同一个音频，跳转到之前的暂停界面
                        if (playSingleton.getPlayIndex() >= list.size()) return;
                        AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                        tv_song_title.setText(model.getTitle());
                    } else {//其他音频，要播放点击的那个
                        int postion = mposition;
                        Intent startIntetn = getIntent();
                        if (!TextUtils.isEmpty(startIntetn.getStringExtra(AUDIO_URL))) {
                            String title = startIntetn.getStringExtra(AUDIO_TITLE);
                            for (int j = 0; j < list.size(); j++) {
                                if (title.equals(list.get(j).getTitle())) {
                                    postion = j;
                                    break;
                                }
                            }
                        }
                        AudioBean.AudioModel model = list.get(postion);
                        tv_song_title.setText(model.getTitle());
                        playSingleton.play(list, postion);
                    }
                } else {
                    // The bounds check keeps a stale play index from overrunning a shorter list.
                    if (playSingleton.getPlayIndex() >= list.size()) return;
                    AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                    tv_song_title.setText(model.getTitle());
                }
            }
        } else {
            // Not paused: either something is playing, or nothing has started yet.
            if (playSingleton.isPlaying()) {//当前播放音频
                // Playing the same kind of list, or a handed-back queue (type 6), keeps the
                // current track, except for a URL launch with a different title.
                if (playEntyType == playSingleton.playType || playEntyType == 6) {
                    if (playEntyType == 3) {
                        if (playSingleton.getPlayTitle().equals(getIntent().getStringExtra(AUDIO_TITLE))) {
                            //同一个音频，跳转到之前的暂停界面
                            if (playSingleton.getPlayIndex() >= list.size()) return;
                            AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                            tv_song_title.setText(model.getTitle());
                        } else {//其他音频，要播放点击的那个
                            // In this branch, when no title matches, the launched list plays from
                            // row 0 rather than from mposition.
                            int postion = 0;
                            Intent startIntetn = getIntent();
                            if (!TextUtils.isEmpty(startIntetn.getStringExtra(AUDIO_URL))) {
                                String title = startIntetn.getStringExtra(AUDIO_TITLE);
                                for (int j = 0; j < list.size(); j++) {
                                    if (title.equals(list.get(j).getTitle())) {
                                        postion = j;
                                        break;
                                    }
                                }
                            }
                            AudioBean.AudioModel model = list.get(postion);
                            tv_song_title.setText(model.getTitle());
                            playSingleton.play(list, postion);
                        }
                    } else {
                        if (playSingleton.getPlayIndex() >= list.size()) return;
                        AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                        tv_song_title.setText(model.getTitle());
                    }
                } else if (playEntyType == 1 && playSingleton.playType == 3) {
                    if (playSingleton.getPlayIndex() >= list.size()) return;
                    AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                    tv_song_title.setText(model.getTitle());
                } else if (playEntyType == 3 && playSingleton.playType == 1) {
                    if (playSingleton.getPlayTitle().equals(getIntent().getStringExtra(AUDIO_TITLE))) {
                        //同一个音频，跳转到之前的暂停界面
                        if (playSingleton.getPlayIndex() >= list.size()) return;
                        AudioBean.AudioModel model = list.get(playSingleton.getPlayIndex());
                        tv_song_title.setText(model.getTitle());
                    } else {//其他音频，要播放点击的那个
                        int postion = mposition;
                        Intent startIntetn = getIntent();
                        if (!TextUtils.isEmpty(startIntetn.getStringExtra(AUDIO_URL))) {
                            String title = startIntetn.getStringExtra(AUDIO_TITLE);
                            for (int j = 0; j < list.size(); j++) {
                                if (title.equals(list.get(j).getTitle())) {
                                    postion = j;
                                    break;
                                }
                            }
                        }
                        AudioBean.AudioModel model = list.get(postion);
                        tv_song_title.setText(model.getTitle());
                        playSingleton.play(list, postion);
                    }
                } else {//不管有没有进行下载和收藏
                    int pos = mposition;
                    // Type 1, the downloaded list (type 5), collections and type -1 use the clicked
                    // position. All other lists restore the saved music_index. An out-of-range
                    // value falls back to 0; for example, a saved 7 with a 5-item list plays item 0.
                    if (audio_type == 1||collection||audio_type==-1||audio_type==5) {
                        pos = mposition;
                    } else {
                        pos = 0;
                        int mpostion = Integer.valueOf(SPUtils.get("music_index", 0).toString());
                        if (mpostion >= 0 && mpostion < list.size()) {
                            pos = mpostion;
                        }
                    }
                    AudioBean.AudioModel model = list.get(pos);
                    tv_song_title.setText(model.getTitle());
                    playSingleton.play(list,pos);
                }
            } else {
                // Nothing playing yet: most types resume the saved music_index, as in the branch
                // above. Types 1, 5 and -1, and collections, use mposition, and a URL launch among
                // them moves to the row whose title matches.
                int pos = mposition;
                if (audio_type != 1 && !collection && audio_type != -1 && audio_type != 5) {
                    pos = 0;
                    int mpostion = Integer.valueOf(SPUtils.get("music_index", 0).toString());
                    if (mpostion >= 0 && mpostion < list.size()) {
                        pos = mpostion;
                    }
                } else if (playEntyType == 3) {
                    Intent startIntetn = getIntent();
                    if (!TextUtils.isEmpty(startIntetn.getStringExtra(AUDIO_URL))) {
                        String title = startIntetn.getStringExtra(AUDIO_TITLE);
                        for (int j = 0; j < list.size(); j++) {
                            if (title.equals(list.get(j).getTitle())) {
                                pos = j;
                                break;
                            }
                        }
                    }
                }
                AudioBean.AudioModel model = list.get(pos);
                tv_song_title.setText(model.getTitle());
                // Playing here covers the first start on this screen and any list reopened with an
                // idle player.
                playSingleton.play(list, pos);
            }
        }
        // The row the player now holds also names its author and comment count (a track change
        // sets them again in onEventPlay, which skips the first one, as it comes before any progress).
        if (playSingleton.getPlayIndex() < list.size()) {
            tv_authorName.setText(list.get(playSingleton.getPlayIndex()).getAuthor());
            tv_comment_num.setText(list.get(playSingleton.getPlayIndex()).getComment_count() == 0 ? "" : list.get(playSingleton.getPlayIndex()).getComment_count() + "");
        }
        // Recording this list's type lets the next load compare against what is now playing.
        playSingleton.playType = playEntyType;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // circleView is touched only once fl is set; it stays hidden while this screen is in
        // front.
        if (PlaySingleton.getInstance().fl != null) {
            PlaySingleton.getInstance().circleView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the player while it plays shows the floating mini-player again.
        if (PlaySingleton.getInstance().fl != null && PlaySingleton.getInstance().isPlaying()) {
            PlaySingleton.getInstance().circleView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sydeto_audio);
        // Registered before any list loads, so play events from the start are received.
        EventBus.getDefault().register(this);
        audio_type = getIntent().getIntExtra(AUDIO_TYPE, 100);
        // The stored value is read as an Object and parsed from its text: 0 for order play, 1 for
        // loop.
        model = Integer.valueOf(SPUtils.get("audio_model", 0).toString());
        playSingleton = PlaySingleton.getInstance();
        // Starts equal to the launch type; the branches below may change it to 3, 6, 5 or 4.
        playEntyType = audio_type;
        // Must come before doSetAdapter and the presenter calls below, which need the adapter,
        // presenter and views.
        initView();
        List list = (List<AudioBean.AudioModel>) getIntent().getSerializableExtra("currentList");
        collection = getIntent().getBooleanExtra("collection", false);
        boolean playSave = getIntent().getBooleanExtra("playSave", false);//是否是保存播放
        if (!TextUtils.isEmpty(getIntent().getStringExtra(AUDIO_URL))) {
            playEntyType = 3;
        } else {
            // A tapped row of the downloaded or collected list, or 播放全部 (which names its screen
            // in "class"), plays whatever played before.
            boolean playAll = !TextUtils.isEmpty(getIntent().getStringExtra("class"));
            // Resetting playType to 0 makes doSetAdapter compare the new list against 0 rather
            // than against what was last played.
            if (playSave || collection || playAll) playSingleton.playType = 0;
            // A list passed in directly is shown and played at once, with no loading. The
            // mini-player hands back the running queue (type 6), which goes on; 播放全部 plays its
            // list from the first row, as a tapped row of it does (type 5 downloaded, 4 collected).
            if (list != null && !ListUtils.isEmpty(list)) {
                playEntyType = 6;
                if (playAll) {
                    // For 播放全部, type 1 becomes 5 and anything else becomes 4, and collection is
                    // set only for 4. Both make doSetAdapter start from mposition, which is 0
                    // here.
                    playEntyType = audio_type = audio_type == 1 ? 5 : 4;
                    collection = audio_type == 4;
                }
                doSetAdapter(list);
                // Returning skips onLoadData, since the rows are already in hand.
                return;
            }
            if (playSave) {
                // Defaults to the first row when no click_position is passed.
                mposition = getIntent().getIntExtra("click_position", 0);
                presenter.loadSaveList();
                return;
            } else if (collection) {
                mposition = getIntent().getIntExtra("click_position", 0);
                presenter.loadCollectionList();
                return;
            }
        }
        // Reached for URL launches and for plain launches that carry no list, save or collection
        // flag.
        onLoadData();
    }

    @Override
    public void onClick(View v) {
        // Guards the handlers below in case a click arrives before onCreate has set the singleton.
        if (playSingleton == null) playSingleton = PlaySingleton.getInstance();
        switch (v.getId()) {
            case R.id.audio_back:
                finish();
                break;
            case R.id.img_menu:
                // The mode is read again from SharedPreferences rather than the field, so the
                // toggle follows the stored value: 1 switches to order play (0), and anything else
                // switches to loop (1).
                model = Integer.valueOf(SPUtils.get("audio_model", 0).toString());
                if (model == 1) {
                    audio_model.setImageResource(R.mipmap.order_play);
                    SPUtils.put("audio_model", 0);
                    playSingleton.setLoopPlay(0);

                } else {
                    audio_model.setImageResource(R.mipmap.circle_play);
                    SPUtils.put("audio_model", 1);
                    playSingleton.setLoopPlay(1);
                }
                break;
            case R.id.img_pause_start:
                if (playSingleton == null) return;
                // Toggles between pause and resume. Resume also slides the cover, starts the spin
                // and sets the playing icon right away instead of waiting for a play event.
                if (playSingleton.isPlaying()) {
                    playSingleton.pause();
                    rotation.pause();

                } else {
                    playSingleton.restart();
                    cover_img_move(-100);
                    rotation.start();
                    img_pause.setImageResource(R.mipmap.playing);
                }
                break;
            case R.id.img_next:
                // Next stops at the last row; for example, at index 4 of a 5-row list, nothing
                // happens.
                if (playSingleton.getPlayIndex() + 1 >= audioList.size()) return;
                playSingleton.playNext();
                AudioBean.AudioModel nextModel = audioList.get(playSingleton.getPlayIndex());
                tv_song_title.setText(nextModel.getTitle());
                adapter.notifyDataSetChanged();
                break;
            case R.id.img_pre:
                // The singleton moves back first; the empty check then keeps the index lookup
                // below from failing.
                playSingleton.play_pre();
                if (audioList.isEmpty()) return;
                adapter.notifyItemChanged(playSingleton.getPlayIndex());
                AudioBean.AudioModel audioModel = audioList.get(playSingleton.getPlayIndex());
                tv_song_title.setText(audioModel.getTitle());
                adapter.notifyDataSetChanged();
                break;
            case R.id.ly_settime:
                // Both popups are anchored to the play button.
                chooseItem("定时", img_pause);
                break;
            case R.id.ly_speed:
                chooseItem("加速", img_pause);
                break;

        }
    }

    @Override
    public void collect(BaseModel baseModel, int position, int status) {
        // Presenter callback; status is the favorite value that was requested, and it is written
        // to the row only when the call succeeds.
        if (baseModel.isSuccess()) {
            //是否是播放model的收藏
            audioList.get(position).setFavorite(status);
            adapter.notifyItemChanged(position);
        } else {
            ToastWidget.show(baseModel.getMessage());
        }
    }

    /**
     * 判断权限集合
     */
    public boolean lacksPermissions(String... permissions) {
        // Returns true at the first permission still denied; an empty array returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) ==
                    PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }

    protected boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Returns false at the first denial and true otherwise, including for an empty array.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    //得到权限后监听
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is the one used when asking from the download alert.
        if (requestCode ==
                PERMISSION_REQUEST_CODE && hasAllPermissionsGranted(grantResults)) {
            // downPosition was stored by the adapter's download callback before the permission was
            // requested.
            AudioBean.AudioModel downLoadModel = audioList.get(downPosition);
            String downLoadPath = FeDownloadManager.getInstance(getApplicationContext()).
                    getDownloadFilePath(downLoadModel.getA_id(), downLoadModel.getTitle(), "type_audio");
            // The same already-stored check as the tap path, so a file on disk is not fetched
            // again.
            if (!TextUtils.isEmpty(downLoadPath)) {
                ToastWidget.show("已下载请到下载中心查看");
                return;
            }

            FeNewsDownload downEntity = new FeNewsDownload(downLoadModel.getA_id(),
                    downLoadModel.getTitle(), downLoadModel.getAuthor(),
                    downLoadModel.getCover_img_url());
            downEntity.setUrl(downLoadModel.getAudio_url());
            downEntity.setType("type_audio");
            FeDownloadManager.getInstance(getApplicationContext()).startDownload(downEntity);
            ToastWidget.show("已加入下载队列");
            // The row is marked as downloading only after the download is queued, then redrawn.
            audioList.get(downPosition).setDownLoad(1);
            adapter.notifyItemChanged(downPosition);
        }
        // Calling super passes the result on to the parent activity's handling as well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
