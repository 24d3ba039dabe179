// Stand-in for StarrySky (com.lzx.starrysky), which is not served; written from the app's callers. Plays through android.media.MediaPlayer.
package com.lzx.starrysky;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Handler;
import android.os.Looper;

import com.lzx.starrysky.manager.PlaybackStage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One player for the whole app. Stage and progress callbacks arrive on the main thread; listeners are
 * kept by tag, and a second add under a tag already present is ignored.
 */
public class StarrySky {

    /** Repeat modes passed to setRepeatMode: play the queue in order, or repeat the current song. */
    public static final int REPEAT_MODE_NONE = 100;
    public static final int REPEAT_MODE_ONE = 200;
    private static final long PROGRESS_INTERVAL_MS = 1000;

    private static StarrySky instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, OnPlayerEventListener> eventListeners = new LinkedHashMap<>();
    private final Map<String, OnPlayProgressListener> progressListeners = new LinkedHashMap<>();
    private final List<SongInfo> songs = new ArrayList<>();
    private MediaPlayer player;
    private int index;
    private int repeatMode = REPEAT_MODE_NONE;
    private boolean isLoop;
    private float speed = 1f;
    private boolean preparing;
    private boolean prepared;
    private boolean playing;
    private boolean playWhenReady;
    /** Raised by every new track and by stopMusic, so a finished song's follow-up can tell it was overtaken. */
    private int generation;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (!playing) return;
            long position = player.getCurrentPosition();
            long duration = player.getDuration();
            for (OnPlayProgressListener listener : new ArrayList<>(progressListeners.values())) {
                listener.onPlayProgress(position, duration);
            }
            mainHandler.postDelayed(this, PROGRESS_INTERVAL_MS);
        }
    };

    public static synchronized StarrySky with() {
        if (instance == null) {
            instance = new StarrySky();
        }
        return instance;
    }

    public void playMusic(List<SongInfo> songInfos, int index) {
        songs.clear();
        songs.addAll(songInfos);
        if (songs.isEmpty()) {
            stopMusic();
            return;
        }
        this.index = index >= 0 && index < songs.size() ? index : 0;
        playCurrent();
    }

    public void pauseMusic() {
        playWhenReady = false;
        if (playing) {
            player.pause();
            playing = false;
            mainHandler.removeCallbacks(progressTask);
        }
        emit(PlaybackStage.PAUSE);
    }

    public void restoreMusic() {
        if (playing) return;
        if (prepared) {
            startPlayer();
        } else if (preparing) {
            playWhenReady = true;
        } else if (!songs.isEmpty()) {
            playCurrent();
        }
    }

    /** Stops without emitting IDLE; restoreMusic afterwards plays the current song from its start. */
    public void stopMusic() {
        generation++;
        mainHandler.removeCallbacks(progressTask);
        if (player != null) {
            player.reset();
        }
        preparing = false;
        prepared = false;
        playing = false;
        playWhenReady = false;
    }

    public void skipToNext() {
        if (index + 1 < songs.size()) {
            index++;
        } else if (isLoop && !songs.isEmpty()) {
            index = 0;
        } else {
            return;
        }
        playCurrent();
    }

    public void skipToPrevious() {
        if (index > 0) {
            index--;
        } else if (isLoop && !songs.isEmpty()) {
            index = songs.size() - 1;
        } else {
            return;
        }
        playCurrent();
    }

    public void seekTo(long pos, boolean playWhenPaused) {
        if (!prepared) return;
        player.seekTo((int) pos);
        if (playWhenPaused && !playing) {
            startPlayer();
        }
    }

    /** In milliseconds; 0 until the song is prepared. */
    public long getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public String getNowPlayingSongUrl() {
        if (index < 0 || index >= songs.size() || songs.get(index).getSongUrl() == null) return "";
        return songs.get(index).getSongUrl();
    }

    /**
     * @param mode   REPEAT_MODE_NONE plays the queue in order, REPEAT_MODE_ONE repeats the current song
     * @param isLoop in order, start again from the first song after the last
     */
    public void setRepeatMode(int mode, boolean isLoop) {
        this.repeatMode = mode;
        this.isLoop = isLoop;
    }

    /**
     * Sets the playback speed; with refer the speed is multiplied onto the current one.
     */
    public void onDerailleur(boolean refer, float multiple) {
        speed = refer ? speed * multiple : multiple;
        if (playing) {
            applySpeed();
        }
    }

    public void addPlayerEventListener(OnPlayerEventListener listener, String tag) {
        if (listener == null || eventListeners.containsKey(tag)) return;
        eventListeners.put(tag, listener);
    }

    public void setOnPlayProgressListener(OnPlayProgressListener listener, String tag) {
        if (listener == null) {
            progressListeners.remove(tag);
        } else {
            progressListeners.put(tag, listener);
        }
    }

    private void playCurrent() {
        generation++;
        mainHandler.removeCallbacks(progressTask);
        if (player == null) {
            createPlayer();
        }
        player.reset();
        prepared = false;
        playing = false;
        playWhenReady = true;
        try {
            player.setDataSource(getNowPlayingSongUrl());
            preparing = true;
            player.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            preparing = false;
            emit(PlaybackStage.ERROR);
        }
    }

    private void createPlayer() {
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());
        player.setOnPreparedListener(mp -> {
            preparing = false;
            prepared = true;
            emit(PlaybackStage.SWITCH);
            if (playWhenReady) {
                startPlayer();
            }
        });
        player.setOnCompletionListener(mp -> onSongFinished());
        player.setOnErrorListener((mp, what, extra) -> {
            mainHandler.removeCallbacks(progressTask);
            preparing = false;
            prepared = false;
            playing = false;
            emit(PlaybackStage.ERROR);
            return true;
        });
    }

    private void startPlayer() {
        player.start();
        playing = true;
        applySpeed();
        emit(PlaybackStage.PLAYING);
        mainHandler.removeCallbacks(progressTask);
        mainHandler.post(progressTask);
    }

    /**
     * IDLE goes out first; a listener that stops the player from it ends playback there. Otherwise the
     * current song repeats (REPEAT_MODE_ONE), or the next one plays, from the first again when looping.
     */
    private void onSongFinished() {
        mainHandler.removeCallbacks(progressTask);
        playing = false;
        int finished = generation;
        emit(PlaybackStage.IDLE);
        if (finished != generation) return;
        if (repeatMode == REPEAT_MODE_ONE) {
            playCurrent();
        } else if (index + 1 < songs.size()) {
            index++;
            playCurrent();
        } else if (isLoop && !songs.isEmpty()) {
            index = 0;
            playCurrent();
        }
    }

    private void applySpeed() {
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException e) {
            // The speed stays as chosen and is applied again on the next start.
        }
    }

    /** Delivers at once on the main thread, otherwise posts to it. */
    private void emit(String stage) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> emit(stage));
            return;
        }
        PlaybackStage playbackStage = new PlaybackStage(stage);
        for (OnPlayerEventListener listener : new ArrayList<>(eventListeners.values())) {
            listener.onPlaybackStageChange(playbackStage);
        }
    }
}
