/*
 * Robolectric tests of the listening tab and the audio player, opened from the main screen through
 * the Player helper against the stub backend, which setUp resets together with the host and the
 * player. PlaySingleton is one player shared by the player screen, the download list and the main
 * screen, so its queue, play index and floating mini view carry over between them. Playback time
 * moves only when a test advances it through Player.play, with ShadowMediaPlayer preparing tracks
 * after Player.PREPARE_MS, so track changes are checked after exact waits. Settings live in
 * SPUtils and downloads in the FeSQLiteHelper database.
 */
package com.sydeto.news.audio;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.bean.audio.PlaySingleton;
import com.sydeto.news.download.FeSQLiteHelper;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.module.mine.SydetoMusicActivity;
import com.sydeto.news.util.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A1–A7: the 听读 tab and the audio player, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioJobsTest {

    /**
     * The stub backend, used for file URLs and per-user favourites.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
        // Resets the shared player for this server after the host is reset.
        Player.reset(server);
    }

    @Test
    public void a1_todaysAudioAndMusicStartOnTheirOwnAndTheScreenFollowsTheTrack() {
        MainActivity main = Player.listenTab();
        // Opening today's audio starts the first track at once, without a tap.
        SydetoAudioActivity player = Player.open(main, R.id.audio).get();
        assertEquals("今日音频", Host.text(player, R.id.slide_title));
        assertEquals(5, ((RecyclerView) player.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(server.fileUrl("audio_1.wav"), Player.playing());
        assertEquals("财经早餐｜央行净投放1500亿，两市成交连续三日破万亿", Host.text(player, R.id.tv_audioName));
        assertEquals("早餐主播 林晓", Host.text(player, R.id.tv_authorName));
        // The comment count belongs to the current track and changes with it, to 5 on the second
        // track.
        assertEquals("12", Host.text(player, R.id.tv_comment_num));
        assertEquals("00:00", Host.text(player, R.id.tv_current));
        assertEquals("00:02", Host.text(player, R.id.tv_total));

        // After 1000 ms of the 2000 ms track, the clock reads 00:01 and the seek bar, on a 0 to
        // 100 scale, reads 1000 / 2000 × 100 = 50.
        Player.play(1000);
        assertEquals("00:01", Host.text(player, R.id.tv_current));
        assertEquals(50, ((SeekBar) player.findViewById(R.id.progress_seekbar)).getProgress());

        // The remaining second ends track 1, and PREPARE_MS more lets track 2 prepare. The screen
        // then shows track 2's title, comment count and a reset clock.
        Player.play(1000 + Player.PREPARE_MS);
        assertEquals(server.fileUrl("audio_2.wav"), Player.playing());
        assertEquals("财经早餐｜CPI温和回升，多家银行下调存款利率", Host.text(player, R.id.tv_audioName));
        assertEquals("5", Host.text(player, R.id.tv_comment_num));
        assertEquals("00:00", Host.text(player, R.id.tv_current));
        // Row 1 of the list marks the playing track.
        assertEquals(View.VISIBLE, Player.row(player, 1).findViewById(R.id.img_playing).getVisibility());

        // Opening music from the same main screen switches the title and author, while its first
        // track plays from the same file URL as audio_1.wav.
        SydetoAudioActivity music = Player.open(main, R.id.music).get();
        assertEquals("今日音乐", Host.text(music, R.id.slide_title));
        assertEquals("晨间轻音乐·开盘前", Host.text(music, R.id.tv_audioName));
        assertEquals("早餐电台", Host.text(music, R.id.tv_authorName));
        assertEquals(server.fileUrl("audio_1.wav"), Player.playing());
    }

    @Test
    public void a2_pauseNextPreviousSeekAndARowOfTheDrawer() {
        SydetoAudioActivity player = Player.open(R.id.audio);
        // While paused, 5 s pass without the track changing, and the button shows the pause icon.
        player.findViewById(R.id.img_pause_start).performClick();
        Player.play(5000);
        assertFalse(PlaySingleton.getInstance().isPlaying());
        assertEquals(R.mipmap.pause, Player.image(player.findViewById(R.id.img_pause_start)));
        assertEquals(server.fileUrl("audio_1.wav"), Player.playing());
        // After resuming, the singleton reports playing 100 ms later.
        player.findViewById(R.id.img_pause_start).performClick();
        Player.play(100);
        assertTrue(PlaySingleton.getInstance().isPlaying());
        assertEquals(R.mipmap.playing, Player.image(player.findViewById(R.id.img_pause_start)));

        // Next and previous each wait PREPARE_MS for the new track to prepare.
        player.findViewById(R.id.img_next).performClick();
        Player.play(Player.PREPARE_MS);
        assertEquals(server.fileUrl("audio_2.wav"), Player.playing());
        assertEquals("财经早餐｜CPI温和回升，多家银行下调存款利率", Host.text(player, R.id.tv_audioName));
        player.findViewById(R.id.img_pre).performClick();
        Player.play(Player.PREPARE_MS);
        assertEquals(server.fileUrl("audio_1.wav"), Player.playing());
        assertEquals("财经早餐｜央行净投放1500亿，两市成交连续三日破万亿", Host.text(player, R.id.tv_audioName));

        // Half-way through the 2 s track, 1.1 s on is past its end.
        Player.seek(player, 50);
        Player.play(1100);
        assertEquals(server.fileUrl("audio_2.wav"), Player.playing());

        // Opens the drawer; row 3 is the fourth track, so the play index is 3 and audio_4.wav
        // plays.
        player.findViewById(R.id.ll_drag).performClick();
        Player.row(player, 3).performClick();
        Player.play(Player.PREPARE_MS);
        assertEquals(server.fileUrl("audio_4.wav"), Player.playing());
        assertEquals("财经夜读：A股成交额重回万亿", Host.text(player, R.id.tv_audioName));
        assertEquals(3, PlaySingleton.getInstance().getPlayIndex());
    }

    @Test
    @Config(shadows = Player.ParamsShadow.class)
    public void a3_modeTimerAndSpeedAreKept() {
        // With Player.ParamsShadow installed, the speed chosen in the menu is read back from
        // Player.mediaPlayer.
        SydetoAudioActivity player = Player.open(R.id.audio);
        // Each tap toggles audio_model: 1 with the circle icon, then 0 with the order icon.
        player.findViewById(R.id.img_menu).performClick();
        assertEquals(1, SPUtils.get("audio_model", 0));
        assertEquals(R.mipmap.circle_play, Player.image(player.findViewById(R.id.img_menu)));
        player.findViewById(R.id.img_menu).performClick();
        assertEquals(0, SPUtils.get("audio_model", 0));
        assertEquals(R.mipmap.order_play, Player.image(player.findViewById(R.id.img_menu)));

        // Speed and timer are stored as their labels, and the speed also reaches the media player
        // as 1.5.
        Player.choose(player, R.id.ly_speed, "1.5X");
        assertEquals("1.5X", SPUtils.get("setting_speed", ""));
        assertEquals(1.5f, Player.mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);

        Player.choose(player, R.id.ly_settime, "15分钟");
        assertEquals("15分钟", SPUtils.get("setting_time", ""));
    }

    @Test
    public void a4_collectingMusicNeedsALoginAndTheIconFollowsTheStandIn() {
        MainActivity main = Player.listenTab();
        SydetoAudioActivity player = Player.open(main, R.id.music).get();
        // While logged out, the collect button starts login and the store keeps no favourite for
        // m101.
        Player.row(player, 0).findViewById(R.id.state).performClick();
        Intent login = shadowOf(player).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, Player.favorite(server, 1, "m101"));

        // After login the icon changes only once the backend replies, hence the polling waits, and
        // the store count follows each tap.
        Host.login(1);
        Player.row(player, 0).findViewById(R.id.state).performClick();
        Host.until(() -> Player.image(Player.row(player, 0).findViewById(R.id.state)) == R.mipmap.had_collect);
        assertEquals(1, Player.favorite(server, 1, "m101"));
        Player.row(player, 0).findViewById(R.id.state).performClick();
        Host.until(() -> Player.image(Player.row(player, 0).findViewById(R.id.state)) == R.mipmap.un_collect);
        assertEquals(0, Player.favorite(server, 1, "m101"));

        // A user's list shows what the stand-in keeps for that user.
        SydetoAudioActivity again = Player.open(main, R.id.music).get();
        // Reopening builds the icons from the store: row 2 is collected for user 1, and row 0 is
        // not after the un-collect above.
        assertEquals(R.mipmap.had_collect, Player.image(Player.row(again, 2).findViewById(R.id.state)));
        assertEquals(R.mipmap.un_collect, Player.image(Player.row(again, 0).findViewById(R.id.state)));
    }

    @Test
    public void a5_downloadAsksForStorageThenQueuesAndRecordsTheAudio() {
        SydetoAudioActivity player = Player.open(R.id.audio);
        // Without the storage permission, tapping download shows the prompt. Its positive button
        // opens the app's details settings, and nothing is recorded.
        Player.row(player, 1).findViewById(R.id.state).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请打开存储权限才可下载哦", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.settle();
        Intent settings = shadowOf(player).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(0, FeSQLiteHelper.getInstance(player).queryLists().size());

        // Granted on the settings page, then tapped again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, one DownloadManager request is queued and one row is saved
        // for track 2 with its title, URL and a_id 12.
        Player.row(player, 1).findViewById(R.id.state).performClick();
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        // The icon turns to downloading straight away.
        assertEquals(R.mipmap.audio_downloading, Player.image(Player.row(player, 1).findViewById(R.id.state)));
        DownloadManager downloads = (DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        List<AudioBean.AudioModel> rows = FeSQLiteHelper.getInstance(player).queryLists();
        assertEquals(1, rows.size());
        assertEquals("财经早餐｜CPI温和回升，多家银行下调存款利率", rows.get(0).getTitle());
        assertEquals(server.fileUrl("audio_2.wav"), rows.get(0).getAudio_url());
        assertEquals(12, rows.get(0).getA_id());

    }

    @Test
    public void a6_theMiniPlayerShowsOutsideThePlayerAndLeadsBackToTheRunningQueue() throws Exception {
        // The overlay permission lets the player attach the floating mini view.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<SydetoAudioActivity> player = Player.open(Player.listenTab(), R.id.audio);
        View mini = PlaySingleton.getInstance().circleView;
        assertTrue(mini.isAttachedToWindow());
        // The mini view stays hidden while the player screen is up.
        assertEquals(View.GONE, mini.getVisibility());

        // After back and destroy, the mini view shows while the queue keeps playing.
        player.get().findViewById(R.id.audio_back).performClick();
        player.pause().stop().destroy();
        assertEquals(View.VISIBLE, mini.getVisibility());
        // 2700 ms runs past the 2000 ms first track, so the queue has moved on to audio_2.wav.
        Player.play(2000 + 700);
        assertEquals(server.fileUrl("audio_2.wav"), Player.playing());
        int position = Player.mediaPlayer.getCurrentPosition();

        // Tapping the mini view reopens the player on the running queue without restarting the
        // track; the position is not behind the one read before.
        mini.performClick();
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(back);
        SydetoAudioActivity again = Player.start(back).get();
        assertEquals(View.GONE, mini.getVisibility());
        assertEquals(server.fileUrl("audio_2.wav"), Player.playing());
        assertTrue(Player.mediaPlayer.getCurrentPosition() >= position);
        assertEquals("财经早餐｜CPI温和回升，多家银行下调存款利率", Host.text(again, R.id.tv_audioName));
        assertEquals("5", Host.text(again, R.id.tv_comment_num));
        assertEquals(View.VISIBLE, Player.row(again, 1).findViewById(R.id.img_playing).getVisibility());

        // While this queue plays, a tapped row of the downloaded audio plays that row, and 播放全部
        // then starts the list from its first row.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sydeto/news");
        // mkdirs returns false if the folder already exists, so the assert also checks that the
        // folder starts fresh.
        assertTrue(dir.mkdirs());
        String[] titles = {"油价站上85美元", "半导体板块领涨"};
        for (int id = 0; id < titles.length; id++) {
            String title = titles[id];
            // Each download gets a database row and an empty file named id + title + .mp3.
            // ShadowMediaPlayer is given media info for that path so it can prepare the file.
            FeSQLiteHelper.getInstance(again).addDownloadItem(id, id, title, null, "早餐主播 陈默", id + ".mp3", server.fileUrl("audio_3.wav"));
            File file = new File(dir, id + title + ".mp3");
            assertTrue(file.createNewFile());
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, Player.PREPARE_MS));
        }
        // audio_type 1 makes SydetoMusicActivity list the downloads, and both rows appear.
        SydetoMusicActivity saved = Robolectric.buildActivity(SydetoMusicActivity.class,
                new Intent().putExtra("audio_type", 1)).setup().get();
        Host.until(() -> ((RecyclerView) saved.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        // Tapping row 1 plays that row's own file instead of the running queue.
        Player.row(saved, 1).performClick();
        SydetoAudioActivity tapped = Player.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        assertEquals("半导体板块领涨", Host.text(tapped, R.id.tv_audioName));
        assertTrue(Player.playing().endsWith("半导体板块领涨.mp3"));
        // play_all starts the list from index 0, the first title.
        saved.findViewById(R.id.play_all).performClick();
        SydetoAudioActivity all = Player.start(shadowOf(saved).getNextStartedActivity()).get();
        assertEquals("油价站上85美元", Host.text(all, R.id.tv_audioName));
        assertEquals(0, PlaySingleton.getInstance().getPlayIndex());
    }

    @Test
    public void a7_withNothingDownloadedTheOfflinePlayerOpensEmptyAndTheEndOfTodaysAudioAddsNoRowTwice() {
        // An error no observer takes ends the app on a device.
        SydetoAudioActivity.launch_play_local(1, 0);
        // Built from the intent that launch_play_local started. setup and settle must raise
        // nothing even though no file is downloaded.
        ActivityController<SydetoAudioActivity> screen = Robolectric.buildActivity(SydetoAudioActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(new ArrayList<Throwable>(), Host.crashesDuring(() -> {
            screen.setup();
            Host.settle();
        }));
        SydetoAudioActivity offline = screen.get();
        // The offline player shows no rows and does not start playing.
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertFalse(PlaySingleton.getInstance().isPlaying());

        RecyclerView list = Player.open(R.id.audio).findViewById(R.id.recycler_view);
        // Measured and laid out at 480 × 200 so the list has real bounds; scrolling 5000 px then
        // reaches its end.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 200);
        list.scrollBy(0, 5000);
        Host.settle();
        // The list still has 5 rows after reaching the end, so no row was added twice.
        assertEquals(5, list.getAdapter().getItemCount());
    }
}
