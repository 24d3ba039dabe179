package com.sydeto.news.audio;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.lzx.starrysky.StarrySky;
import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.audio.PlaySingleton;
import com.sydeto.news.download.FeDownloadManager;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the player: the media the stand-in serves, fresh player singletons, the
 * 听读 tab, and the taps a user makes on the player screen.
 */
public final class Player {

    static final int PREPARE_MS = 50;

    /** The last media player the app made (the player stand-in keeps one). */
    static MediaPlayer mediaPlayer;

    private Player() {
    }

    /** The host's media player also keeps its playback parameters (the plain shadow drops them). */
    @Implements(MediaPlayer.class)
    public static class ParamsShadow extends ShadowMediaPlayer {
        PlaybackParams params = new PlaybackParams();

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }
    }

    /**
     * Forgets the player, download and event-bus singletons an earlier test left behind, and tells
     * ShadowMediaPlayer about every audio file the stand-in serves, with its real length. Animations
     * are off (duration scale 0), as on a test device: the disk's endless turn would otherwise keep
     * asking for frames, and each frame runs the clock on.
     */
    public static void reset(StubServer server) {
        ValueAnimator.setDurationScale(0);
        clear(PlaySingleton.class, "mSingleton");
        clear(StarrySky.class, "instance");
        clear(FeDownloadManager.class, "manager");
        clear(EventBus.class, "defaultInstance");
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mediaPlayer = player);
        try (DirectoryStream<Path> files = Files.newDirectoryStream(server.store().seedDir().resolve("files"), "*.wav")) {
            for (Path file : files) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.fileUrl(file.getFileName().toString())),
                        new ShadowMediaPlayer.MediaInfo(lengthMs(file), PREPARE_MS));
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void clear(Class<?> type, String field) {
        Host.setStatic(type, field, null);
    }

    private static int lengthMs(Path wav) {
        try (AudioInputStream in = AudioSystem.getAudioInputStream(wav.toFile())) {
            return (int) (in.getFrameLength() * 1000 / in.getFormat().getFrameRate());
        } catch (IOException | UnsupportedAudioFileException e) {
            throw new AssertionError(e);
        }
    }

    /** The main screen with its 听读 tab chosen. */
    static MainActivity listenTab() {
        MainActivity main = Host.main();
        main.findViewById(R.id.tab_listen).performClick();
        Host.settle();
        return main;
    }

    /**
     * On the 听读 tab, taps 今日音频 (R.id.audio) or 今日音乐 (R.id.music); returns the player screen
     * once its list has arrived and its first track is prepared.
     */
    static ActivityController<SydetoAudioActivity> open(MainActivity main, int entry) {
        main.findViewById(entry).performClick();
        return start(shadowOf(main).getNextStartedActivity());
    }

    static SydetoAudioActivity open(int entry) {
        return open(listenTab(), entry).get();
    }

    /** Starts the player screen as the system would for the intent, and waits for its list. */
    static ActivityController<SydetoAudioActivity> start(Intent intent) {
        ActivityController<SydetoAudioActivity> controller =
                Robolectric.buildActivity(SydetoAudioActivity.class, intent).setup();
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        Host.until(() -> list.getAdapter().getItemCount() > 0);
        play(PREPARE_MS);
        return controller;
    }

    /** Runs the main looper's clock on, as playback time passes. */
    static void play(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static String playing() {
        return StarrySky.with().getNowPlayingSongUrl();
    }

    /** The row of the playlist drawer at the position, laid out. */
    static View row(Activity player, int position) {
        RecyclerView list = player.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The resource an image view shows. */
    static int image(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** Opens the popup behind 定时 (R.id.ly_settime) or 倍速 (R.id.ly_speed) and taps the option. */
    static void choose(Activity player, int entry, String option) {
        player.findViewById(entry).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = popup.getContentView().findViewById(R.id.lv_pop_choose);
        for (int i = 0; i < options.getCount(); i++) {
            if (option.equals(options.getItemAtPosition(i))) {
                options.performItemClick(options.getAdapter().getView(i, null, options), i, i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Drags the seek bar to the percentage and lets go. */
    static void seek(Activity player, int percent) {
        SeekBar bar = player.findViewById(R.id.progress_seekbar);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(percent);
        listener.onStopTrackingTouch(bar);
    }

    /** What the stand-in's fm-music-list tells the user about the music's favorite flag. */
    static int favorite(StubServer server, int userId, String mId) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "fm-music-list").openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write(("user_id=" + userId).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                for (JsonElement m : new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().getAsJsonArray("data")) {
                    if (mId.equals(m.getAsJsonObject().get("m_id").getAsString())) {
                        return m.getAsJsonObject().get("favorite").getAsInt();
                    }
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no music " + mId);
    }
}
