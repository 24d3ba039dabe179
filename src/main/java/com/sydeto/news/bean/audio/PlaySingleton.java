/*
 * Keeps one app-wide audio player built on StarrySky, plus a floating round widget that shows the
 * current cover and progress. play() loads a list of AudioModel items into StarrySky, registers
 * stage and progress listeners, and builds the floating window the first time it runs. Those
 * listeners turn player callbacks into Handler messages. MainHandler then updates the shared
 * playIndex, isPlaying, progress ring and a single PlayerEvent, and posts that event on EventBus.
 * Sleep-timer, repeat and speed settings come from SPUtils, read in init() and again on every
 * play(). The widget views are created in play(), so progress and cover updates rely on play()
 * having run first.
 */
package com.sydeto.news.bean.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.bean.Event.PlayerEvent;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.widget.CustomCircleProgressBar;
import com.lzx.starrysky.OnPlayProgressListener;
import com.lzx.starrysky.OnPlayerEventListener;
import com.lzx.starrysky.SongInfo;
import com.lzx.starrysky.StarrySky;
import com.lzx.starrysky.manager.PlaybackStage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yhao.floatwindow.FloatWindow;
import com.yhao.floatwindow.PermissionListener;
import com.yhao.floatwindow.ViewStateListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

/**
 * Created lazily through getInstance(). Callers read and write several fields, such as isPause and
 * circleView, directly.
 */
public class PlaySingleton {

    /**
     * Progress ring inside the floating widget. It is set in play() when the window is first built
     * and is driven as a 0–100 percentage of the track.
     */
    private CustomCircleProgressBar circleProgressBar;
    /**
     * One event object is reused for every EventBus post from MainHandler, so subscribers see the
     * latest status, seconds and index together.
     */
    private PlayerEvent event;
    public boolean isPause;
    public int playType;

    /**
     * Sleep timer length in milliseconds; Double.MAX_VALUE means the timer never fires.
     */
    private double playTimeInterval;
    /**
     * Wall-clock start of the sleep timer in epoch milliseconds, reset by play() or
     * setCurrentTimeInterval.
     */
    private double currentTimeInterval;
    private String playTitle;
    /**
     * Copy of the list passed to play(); index lookups, cover loads and the widget's click intent
     * all read from it.
     */
    private ArrayList<AudioBean.AudioModel> listModels;
    private int playIndex;
    /**
     * Last whole second drawn on the progress ring, so the handler redraws only when the second
     * changes.
     */
    private int currentSecond;
    /**
     * Repeat-one flag; when true, a finished track does not advance playIndex.
     */
    private Boolean loop;
    private boolean isPlaying;
    /**
     * Set to false by the stop-after-current setting, so the IDLE stage stops playback instead of
     * advancing.
     */
    public boolean continuePlay;

    /**
     * Audio URLs of the current list; play_pre uses it to check that a list has been loaded.
     */
    private List<String> stringUrls;
    public View circleView;
    public FloatWindow.B  fl;
    private RoundedImageView img_round_img;
    MainHandler mMianHandler;
    /**
     * Message codes handled by MainHandler, one per player stage plus progress, index and
     * next-track updates.
     */
    private final int HANDLER_MSG_UPDATE_PROGRESS = 1;
    private final int HANDLER_MSG_PLAYING = 2;
    private final int HANDLER_MSG_PUSE = 3;
    private final int HANDLER_MSG_STOP = 4;
    private final int HANDLER_MSG_INDEX = 5;
    private final int HANDLER_MSG_NEXT = 6;
    private final int HANDLER_MSG_RESUM = 7;
    private static PlaySingleton mSingleton=null;
    private static final String TAG = "PlaySingleton";
    private static final String AUDIO_URL = "AUDIO_URL";

    /**
     * Double-checked locking: the synchronized block runs only while no instance exists, and the
     * inner check stops two threads from both creating one.
     */
    public static PlaySingleton getInstance() {
        if (mSingleton==null) {
            synchronized (PlaySingleton.class) {
                if (mSingleton==null) {
                    mSingleton=new PlaySingleton();
                }
            }
        }
        return mSingleton;
    }

    /**
     * continuePlay starts true before init(), which may clear it when the stored setting asks to
     * stop after the current track.
     */
    public PlaySingleton() {
        isPlaying = false;
        continuePlay = true;
        listModels = new ArrayList<>();
        init();
    }

    private void init() {
        // Handler() without a looper argument binds to the calling thread's looper, so messages
        // run on the thread that first builds the singleton.
        mMianHandler = new MainHandler(InitApp.AppContext);

        event = new PlayerEvent();
        if (!TextUtils.isEmpty(SPUtils.get("setting_time", "").toString())) {
            if (SPUtils.get("setting_time", "").toString().equals("不开启")) {
                playTimeInterval = Double.MAX_VALUE;
            } else {
                // Stop-after-current mode: the timer is disabled, and continuePlay false makes the
                // IDLE callback stop rather than advance.
                if (SPUtils.get("setting_time", "").toString().equals("播完当前")){
                    continuePlay = false;
                    playTimeInterval = Double.MAX_VALUE;
                    loop = false;
                }else {
                    // sleep timer setting is stored as "<minutes>分钟"
                    int index = SPUtils.get("setting_time", "").toString().indexOf("分钟");
                    // Example: "30分钟" gives index 2 and substring "30", so the timer is 30 * 60 *
                    // 1000 = 1800000 ms.
                    playTimeInterval = Double.valueOf(SPUtils.get("setting_time", "").toString().substring(0, index)) * 60 * 1000;
                    loop = false;
                }
            }
        } else {
            playTimeInterval = Double.MAX_VALUE;
        }

    }

    /**
     * Message.obtain reuses pooled messages; obj is set only when there is a payload, such as a
     * TimeBean for progress.
     */
    private void sendHandler(int what, Object obj) {
        Message message = Message.obtain();
        if (obj != null) {
            message.obj = obj;
        }
        message.what = what;
        this.mMianHandler.sendMessage(message);
    }

    /**
     * Handles each message on the handler's looper, updates the shared state and the reused event,
     * then posts the event; the early returns skip that final post.
     */
    private class MainHandler extends Handler {
        private final WeakReference<Context> mRef;

        public MainHandler(Context context) {
            mRef = new WeakReference<>(context.getApplicationContext());
        }

        @Override
        public void handleMessage(Message msg) {
            if (mRef == null) {
                return;
            }
            if (event==null) event = new PlayerEvent();
            // Cleared on each message so that only INDEX and NEXT messages report an index change.
            event.setChangeIndex(false);
            Context mcurrentContext = mRef.get();
            if (mcurrentContext == null)
                return;
            switch (msg.what) {
                case HANDLER_MSG_PLAYING:
                    // Status codes posted to subscribers: 0 stopped, 1 paused, 2 playing, 3
                    // resumed.
                    event.setPlayerStatus(2);
                    break;
                case HANDLER_MSG_PUSE:
                    isPlaying = false;
                    // While paused, the floating widget is hidden.
                    if (circleView != null) {
                        circleView.setVisibility(View.GONE);
                    }
                    event.setPlayerStatus(1);
                    break;
                case HANDLER_MSG_STOP:
                    stop();
                    event.setPlayerStatus(0);
                    EventBus.getDefault().post(event);
                    break;
                case HANDLER_MSG_UPDATE_PROGRESS:
                    // stop once the sleep timer has elapsed
                    if (playTimeInterval <= System.currentTimeMillis() - currentTimeInterval) {
                        stop();
                        event.setPlayerStatus(0);
                        EventBus.getDefault().post(event);
                        return;
                    }
                    TimeBean timeBean = (TimeBean) msg.obj;
                    event.setCurrSecs(timeBean.getCurrSecs());
                    event.setTotalSecs(timeBean.getTotalSecs());
                    // Example: currSecs 45 and totalSecs 180 draw 45 * 100 / 180 = 25 percent. A
                    // zero total is skipped so the division never runs.
                    if (timeBean.getTotalSecs() != 0) {
                        if (currentSecond != timeBean.getCurrSecs()) {
                            circleProgressBar.setProgress(timeBean.getCurrSecs() * 100 / timeBean.getTotalSecs());
                            currentSecond = timeBean.getCurrSecs();
                        }
                    }
                    break;
                case HANDLER_MSG_INDEX:
                    // Finds the track StarrySky is now playing by matching its URL; if none
                    // matches, playIndex keeps its old value.
                    for (int i=0; i < listModels.size(); i++) {
                        if (listModels.get(i).getAudio_url().equals(StarrySky.with().getNowPlayingSongUrl())) {
                            playIndex = i;
                            break;
                        }
                    }
                    event.setPlayIndex(playIndex);
                    event.setChangeIndex(true);
                    // An index past the list returns before the final post, although the event
                    // already holds the new index.
                    if (playIndex>=listModels.size()) return;
                    AudioBean.AudioModel model = listModels.get(playIndex);
                    if (!TextUtils.isEmpty(model.getCover_img_url())) {
                        ImageLoadHelper.loadMusicplaceholder(InitApp.AppContext, img_round_img, model.getCover_img_url());
                    }
                    break;
                case HANDLER_MSG_NEXT:
                    // playIndex was already advanced in the IDLE callback unless repeat-one is on.
                    event.setPlayIndex(playIndex);
                    event.setChangeIndex(true);
                    break;
                case HANDLER_MSG_RESUM:
                    event.setPlayerStatus(3);
                    isPlaying = true;
                    break;
            }
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Applies the stored repeat mode and playback speed to StarrySky. It is called at the end of
     * every play(), so each new list uses the current settings.
     */
    private void setterPlayer() {
        int i = Integer.valueOf(SPUtils.get("audio_model",0).toString());
        if (i == 0) {
            loop = false;
            StarrySky.with().setRepeatMode(StarrySky.REPEAT_MODE_NONE, true);
        } else {
            loop = true;
            StarrySky.with().setRepeatMode(StarrySky.REPEAT_MODE_ONE, true);
        }
        if (TextUtils.isEmpty(SPUtils.get("setting_speed","").toString())) {
            StarrySky.with().onDerailleur(false, 1);
        } else {
            // Speed is stored as a number followed by X. For example, "1.5X" gives index 3,
            // substring "1.5" and speed 1.5.
            int index = SPUtils.get("setting_speed","").toString().indexOf("X");
            float speed = Float.valueOf(SPUtils.get("setting_speed","").toString().substring(0, index));
            StarrySky.with().onDerailleur(false, speed);
        }
    }

    public int getPlayIndex() {
        return playIndex;
    }

    public double getPlayTimeInterval() {
        return playTimeInterval;
    }

    public String getPlayTitle() {
        return playTitle;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * isPause is set right away; the PAUSE stage callback sets it again and sends
     * HANDLER_MSG_PUSE.
     */
    public void pause() {
        StarrySky.with().pauseMusic();
        isPause = true;
    }

    /**
     * Replaces the whole queue: copies the models, rebuilds the URL and SongInfo lists, starts at
     * index, adds listeners, builds the widget once and applies settings. An index past the end
     * falls back to 0.
     */
    public void play(List<AudioBean.AudioModel> modelList, int index) {
        listModels.clear();
        listModels.addAll(modelList);
        if(stringUrls == null) {
            stringUrls = new ArrayList<>();
        }
        stringUrls.clear();
        List<String> list = new ArrayList<>();
        for (int i=0;i<modelList.size();i++) {
            list.add(modelList.get(i).getAudio_url());
        }
        stringUrls.addAll(list);
        if (index >= modelList.size()) index = 0;
        playIndex = index;
        List<SongInfo> songInfos = new ArrayList<>();
        for (int i=0;i<modelList.size();i++) {
            AudioBean.AudioModel model = modelList.get(i);
            SongInfo song = new SongInfo();
            song.setSongId(String.valueOf(model.getA_id()));
            song.setSongUrl(model.getAudio_url());
            song.setSongName(model.getTitle());
            song.setArtist(model.getAuthor());
            song.setSongCover(model.getCover_img_url());
            songInfos.add(song);
        }
        StarrySky.with().playMusic(songInfos,index);
        PlayerEvent event = new PlayerEvent();
        // Turns StarrySky stage changes into handler messages and keeps isPlaying and isPause in
        // step with the player.
        StarrySky.with().addPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlaybackStageChange(@NotNull PlaybackStage stage) {
                if (stage.getStage() == "PLAYING") {
                    setPlaying(true);
                    isPause = false;
                    sendHandler(HANDLER_MSG_PLAYING, null);
                } else if (stage.getStage() == "PAUSE") {
                    setPlaying(false);
                    isPause = true;
                    sendHandler(HANDLER_MSG_PUSE, null);
                } else if (stage.getStage() == "IDLE") {
                    // When a track ends, playback advances only if continuous play is on and a
                    // track was playing; with repeat-one on, playIndex stays the same.
                    if (continuePlay && isPlaying) {
                        if (!loop) {
                            playIndex++;
                        }
                        setPlaying(false);
                        sendHandler(HANDLER_MSG_NEXT, null);
                    } else if (!continuePlay) {
                        // 播完当前: stop here, before the player moves on, and report it as the timer's end.
                        stop();
                        sendHandler(HANDLER_MSG_STOP, null);
                    }
                } else if (stage.getStage() == "SWITCH") {
                    sendHandler(HANDLER_MSG_INDEX, null);
                }
            }
        },"");
        StarrySky.with().setOnPlayProgressListener(new OnPlayProgressListener() {
            @Override
            public void onPlayProgress(long currPos, long duration) {
                // Positions arrive in milliseconds and are truncated to whole seconds; a
                // non-positive total ends the callback before any division.
                int currSecs = new Double(currPos).intValue() / 1000;
                int totalSecs = new Double(duration).intValue() / 1000;
                if (totalSecs<=0)return;
                circleProgressBar.setProgress(currSecs * 100 / totalSecs);
                event.setCurrSecs(currSecs);
                event.setTotalSecs(totalSecs);
                TimeBean timeBean = new TimeBean();
                timeBean.setCurrSecs(currSecs);
                timeBean.setTotalSecs(totalSecs);
                // The TimeBean carries the seconds to the handler, which also checks the sleep
                // timer on each tick.
                sendHandler(HANDLER_MSG_UPDATE_PROGRESS, timeBean);
            }
        },"sydeto");
        setPlayTitle(modelList.get(index).getTitle());
        // Starting a list restarts the sleep-timer count.
        currentTimeInterval = System.currentTimeMillis();
        // The floating window and its views are created only once; later play() calls reuse them.
        if (fl == null) {
            circleView = View.inflate(InitApp.AppContext, R.layout.circle_dis, null);
            // Built while the player screen is in front; SydetoAudioActivity.onPause shows it.
            circleView.setVisibility(View.GONE);
            circleProgressBar = circleView.findViewById(R.id.am_progressbar_four);
            img_round_img = circleView.findViewById(R.id.img_round_img);
            circleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra(AUDIO_URL, "");
                    intent.setClass(InitApp.AppContext, SydetoAudioActivity.class);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    // Passes the current list to the player screen; AUDIO_URL is sent empty.
                    bundle.putSerializable("currentList", listModels);
                    intent.putExtras(bundle);
                    InitApp.AppContext.startActivity(intent);
                }
            });
            fl = FloatWindow
                    .with(InitApp.AppContext);
            fl
                    .setView(circleView)
                    .setWidth(0,0.2f)
                    .setHeight(0,0.2f)
                    .setX(0,0.79f)
                    .setY(1,0.56f)
                    .setMoveType(1,20,20)
                    .setMoveStyle(500, new BounceInterpolator())
                    .setViewStateListener(mViewStateListener)
                    .setPermissionListener(mPermissionListener)
                    .setDesktopShow(true)
                    .build();
        }
        setterPlayer();
    }

    /**
     * Advances StarrySky and playIndex together, then reloads the cover; setPlayIndex loads a
     * cover only when the new index is inside the list.
     */
    public void playNext() {
        StarrySky.with().skipToNext();
        setPlayIndex(++playIndex);
    }

    /**
     * Does nothing on the first track or before any list is loaded; otherwise steps StarrySky and
     * playIndex back together.
     */
    public void play_pre() {
        if(playIndex==0){
            return;
        }
        if (!ListUtils.isEmpty(stringUrls)) {
            StarrySky.with().skipToPrevious();
            setPlayIndex(--playIndex);
        }
    }

    /**
     * Calls restoreMusic only when StarrySky is not playing, so repeated calls leave a running
     * track alone.
     */
    public void restart() {
        boolean playing = StarrySky.with().isPlaying();
        if (!playing) {
            StarrySky.with().restoreMusic();
            setPlaying(true);
        }
    }

    /**
     * Only logs the result of the float window's permission request.
     */
    private PermissionListener mPermissionListener = new PermissionListener() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "onSuccess");
        }

        @Override
        public void onFail() {
            Log.d(TAG, "onFail");
        }
    };

    /**
     * Logs widget state changes; no player state is updated here.
     */
    private ViewStateListener mViewStateListener = new ViewStateListener() {
        @Override
        public void onPositionUpdate(int x, int y) {
            Log.d(TAG, "onPositionUpdate: x=" + x + " y=" + y);
        }

        @Override
        public void onShow() {
            Log.d(TAG, "onShow");
        }

        @Override
        public void onHide() {
            Log.d(TAG, "onHide");
        }

        @Override
        public void onDismiss() {
            Log.d(TAG, "onDismiss");
        }

        @Override
        public void onMoveAnimStart() {
            Log.d(TAG, "onMoveAnimStart");
        }

        @Override
        public void onMoveAnimEnd() {
            Log.d(TAG, "onMoveAnimEnd");
        }

        @Override
        public void onBackToDesktop() {
            Log.d(TAG, "onBackToDesktop");
        }
    };

    public void setContinuePlay(boolean isContinue) {
        continuePlay = isContinue;
    }

    /**
     * Epoch milliseconds; the handler measures the sleep timer's elapsed time from this value.
     */
    public void setCurrentTimeInterval(double currentTimeInterval) {
        this.currentTimeInterval = currentTimeInterval;
    }

    /**
     * 0 sets no repeat and 1 sets repeat-one; any other value changes nothing.
     */
    public void setLoopPlay(int i) {
        if (i == 0) {
            loop = false;
            StarrySky.with().setRepeatMode(StarrySky.REPEAT_MODE_NONE, true);
        } else if (i == 1) {
            loop = true;
            StarrySky.with().setRepeatMode(StarrySky.REPEAT_MODE_ONE, true);
        }
    }

    /**
     * Stores the index even when it is out of range; the cover is loaded only for an index inside
     * the list that is not -1.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
        if (playIndex < listModels.size()&&playIndex != -1) {
            AudioBean.AudioModel model = listModels.get(playIndex);
            if (!TextUtils.isEmpty(model.getCover_img_url())) {
                ImageLoadHelper.loadMusicplaceholder(InitApp.AppContext, img_round_img, model.getCover_img_url());
            }
        }
    }

    /**
     * Milliseconds; Double.MAX_VALUE disables the sleep timer.
     */
    public void setPlayTimeInterval(double playTimeInterval) {
        this.playTimeInterval = playTimeInterval;
    }

    public void setPlayTitle(String playTitle) {
        this.playTitle = playTitle;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    /**
     * Only stops StarrySky; isPlaying and the widget are left unchanged.
     */
    public void stop() {
        StarrySky.with().stopMusic();
    }
}
