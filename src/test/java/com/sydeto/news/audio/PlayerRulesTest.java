/*
 * Robolectric tests that drive the audio player screen through the Player helpers against the stub
 * backend, checking what happens at the end of the queue, under the sleep timer, with a chosen
 * speed, on repeated starts and across a parcel round trip. setUp gets the stub server, resets the
 * host, and then Player.reset clears the player, download and event-bus singletons and registers
 * each served wav with the media-player shadow. Playback time only passes when a test runs the
 * main looper's clock with Player.play, so every track end, timer check and prepare happens inside
 * those calls.
 */
package com.sydeto.news.audio;

import android.os.Parcel;

import com.google.gson.Gson;
import com.lzx.starrysky.StarrySky;
import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.bean.audio.PlaySingleton;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the player rests on: the mode at the end of the queue, the timer, the speed, one row on per track end, the parcelled list. */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {

    /**
     * One track's worth of clock: 2000 ms plus the 50 ms prepare delay, 2050 ms in all, which the
     * tests treat as long enough for the current track to end and the next to be prepared.
     */
    private static final long TRACK = 2000 + Player.PREPARE_MS;
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
        // Must follow Host.backend, because the media info it registers is keyed by
        // server.fileUrl, and follow Host.reset so the cleared singletons are rebuilt fresh.
        Player.reset(server);
    }

    /**
     * Taps a playlist row, then runs PREPARE_MS of clock, the prepare delay each MediaInfo was
     * given, so the tapped track is actually playing before the caller checks it.
     */
    private void playRow(SydetoAudioActivity player, int row) {
        Player.row(player, row).performClick();
        Player.play(Player.PREPARE_MS);
    }

    @Test
    public void inOrderTheQueueStartsOverAfterItsLastTrackWhileNextStopsThereAndRepeatOneStays() {
        SydetoAudioActivity player = Player.open(R.id.audio);
        // Row 4 is the last track, audio_5, so tapping next there shows whether next wraps round
        // to the start.
        playRow(player, 4);
        player.findViewById(R.id.img_next).performClick();
        Player.play(Player.PREPARE_MS);
        assertEquals("next does not wrap", server.fileUrl("audio_5.wav"), Player.playing());

        // Letting the last track run out in the starting mode moves playback to index 0, audio_1,
        // and the title and author views follow it.
        Player.play(TRACK);
        assertEquals(server.fileUrl("audio_1.wav"), Player.playing());
        assertEquals(0, PlaySingleton.getInstance().getPlayIndex());
        assertEquals("财经早餐｜央行净投放1500亿，两市成交连续三日破万亿", Host.text(player, R.id.tv_audioName));
        assertEquals("早餐主播 林晓", Host.text(player, R.id.tv_authorName));

        playRow(player, 4);
        // After img_menu is tapped, a track end leaves index 4 and keeps playing, unlike the wrap
        // seen above.
        player.findViewById(R.id.img_menu).performClick();
        Player.play(TRACK);
        assertEquals(server.fileUrl("audio_5.wav"), Player.playing());
        assertEquals(4, PlaySingleton.getInstance().getPlayIndex());
        assertEquals("财经夜读：黄金价格再创新高", Host.text(player, R.id.tv_audioName));
        assertTrue(PlaySingleton.getInstance().isPlaying());
    }

    @Test
    public void theTimerCountsFromWhenItIsSetAndReopeningAfterItPlaysAgain() {
        MainActivity main = Player.listenTab();
        SydetoAudioActivity player = Player.open(main, R.id.audio).get();
        // Twenty minutes into the session, 15分钟 is chosen: it runs from now.
        PlaySingleton.getInstance().setCurrentTimeInterval(System.currentTimeMillis() - 20 * 60 * 1000);
        // The session start is set 20 minutes back, yet one second later playback goes on, so a
        // 15-minute timer counts from when it was chosen.
        Player.choose(player, R.id.ly_settime, "15分钟");
        Player.play(1000);
        assertTrue(PlaySingleton.getInstance().isPlaying());
        assertFalse(player.isFinishing());

        Player.choose(player, R.id.ly_settime, "不开启");
        // With the timer off, even a session that began a day ago keeps playing through a whole
        // track.
        PlaySingleton.getInstance().setCurrentTimeInterval(System.currentTimeMillis() - 24 * 60 * 60 * 1000);
        Player.play(TRACK);
        assertTrue(PlaySingleton.getInstance().isPlaying());

        Player.choose(player, R.id.ly_settime, "15分钟");
        // Moving the start exactly 15 minutes back makes the timer due; within the next second the
        // screen finishes and playback stops.
        PlaySingleton.getInstance().setCurrentTimeInterval(System.currentTimeMillis() - 15 * 60 * 1000);
        Player.play(1000);
        assertTrue(player.isFinishing());
        assertFalse(PlaySingleton.getInstance().isPlaying());

        // A fresh screen opened after the timer fired plays when tapped and stays open for 550 ms,
        // so the expired timer does not close it at once.
        SydetoAudioActivity again = Player.open(main, R.id.audio).get();
        again.findViewById(R.id.img_pause_start).performClick();
        Player.play(Player.PREPARE_MS + 500);
        assertTrue(PlaySingleton.getInstance().isPlaying());
        assertFalse(again.isFinishing());
    }

    @Test
    public void playToTheEndOfThisTrackStopsThereAndIsKeptForTheNextStart() {
        MainActivity main = Player.listenTab();
        SydetoAudioActivity player = Player.open(main, R.id.audio).get();
        Player.choose(player, R.id.ly_settime, "播完当前");
        // The choice is stored under the SPUtils key setting_time, which is what the second half
        // of this test relies on.
        assertEquals("播完当前", SPUtils.get("setting_time", ""));
        Player.play(TRACK);
        assertFalse(StarrySky.with().isPlaying());
        assertEquals(server.fileUrl("audio_1.wav"), Player.playing());
        assertEquals("设定时间已到", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
        // Five more seconds show that nothing restarts playback once the track has stopped.
        Player.play(5000);
        assertFalse(StarrySky.with().isPlaying());

        // The next start of the app (a fresh player) reads the choice back.
        Player.reset(server);
        // Player.reset has dropped every singleton, so only the stored setting_time value can make
        // this new screen stop after one track.
        SydetoAudioActivity next = Player.open(main, R.id.audio).get();
        assertTrue(StarrySky.with().isPlaying());
        Player.play(TRACK);
        assertFalse(StarrySky.with().isPlaying());
        assertTrue(next.isFinishing());
    }

    @Test
    @Config(shadows = Player.ParamsShadow.class)
    public void theSpeedHoldsForTheFollowingTracksAndTheNextStart() {
        MainActivity main = Player.listenTab();
        SydetoAudioActivity player = Player.open(main, R.id.audio).get();
        // Player.mediaPlayer is the last MediaPlayer made, captured by the create listener in
        // Player.reset.
        assertEquals(1f, Player.mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        Player.choose(player, R.id.ly_speed, "2.0X");
        Player.play(TRACK);
        // After one track audio_2 is playing, and the player's speed is still 2.0.
        assertEquals(server.fileUrl("audio_2.wav"), Player.playing());
        assertEquals(2f, Player.mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);

        // With the singletons gone, a speed of 2.0 on the newly opened screen can only come from
        // stored settings.
        Player.reset(server);
        Player.open(main, R.id.audio);
        assertEquals(2f, Player.mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
    }

    @Test
    public void anAudioListComesBackWholeFromAParcel() {
        AudioBean bean = new Gson().fromJson("{\"success\":true,\"message\":\"ok\",\"data\":[{\"a_id\":12,\"title\":\"早餐\"}]}", AudioBean.class);
        Parcel parcel = Parcel.obtain();
        bean.writeToParcel(parcel, 0);
        // Rewinds the parcel so the constructor reads from where writeToParcel began.
        parcel.setDataPosition(0);
        AudioBean back = new AudioBean(parcel) {
        };
        assertTrue(back.isSuccess());
        assertEquals("ok", back.getMessage());
        assertEquals("早餐", back.getData().get(0).getTitle());
        assertEquals(12, back.getData().get(0).getA_id());
    }

    @Test
    public void eachTrackEndMovesOneRowOnHoweverOftenTheQueueWasStarted() {
        SydetoAudioActivity player = Player.open(R.id.audio);
        // Each play() adds its listener again under the same tag.
        playRow(player, 0);
        playRow(player, 0);
        // With two starts of row 0 behind it, one track end moves the index from 0 to 1, not 2.
        Player.play(TRACK);
        assertEquals(1, PlaySingleton.getInstance().getPlayIndex());
        assertEquals("财经早餐｜CPI温和回升，多家银行下调存款利率", Host.text(player, R.id.tv_audioName));
    }
}
