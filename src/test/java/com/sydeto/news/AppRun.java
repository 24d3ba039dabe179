/*
 * Runs the app end to end on Robolectric against a StubServer. It launches StartActivity with a
 * launcher intent, waits for the splash ad image, and moves through the guide and the permission
 * request. It logs in with the code the server stored, then visits MainActivity's tabs,
 * TalkActivity and the audio player. At each step, show prints the screen's visible texts and
 * writes a 1080x1920 PNG under target/screens/. Host supplies the backend, drives the main looper
 * and starts each activity the previous one launched.
 */
package com.sydeto.news;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's run: Robolectric is the host. It starts the stand-in backend, opens the app from
 * its launcher activity as a user does, goes through the splash ad, the guide, the permissions and
 * the phone login, prints the text of each screen and saves a screenshot of each under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppRun {

    /**
     * Numbers the screenshots in the order they are taken, so the files sort by step.
     */
    private static int shots;

    @Test
    public void run() throws Exception {
        StubServer server = Host.backend();
        System.out.println("stand-in backend: " + server.baseUrl());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launcher).setup().get();
        ImageView ad = start.findViewById(R.id.img_ad);
        // Picasso hands its results over after a short delay on its own looper: let time pass.
        for (int i = 0; i < 200 && ad.getDrawable() == null; i++) {
            // Each round advances 10 ms of looper time and sleeps 10 ms of real time so other
            // threads can deliver. There are at most 200 rounds, and the loop stops as soon as the
            // ad has a drawable; if it never does, the run goes on anyway.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        show("StartActivity (splash ad)", start);
        // Four seconds of looper time let the splash's posts with delays up to that long run
        // before the guide is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        ViewPager guide = start.findViewById(R.id.vp_guide);
        show("StartActivity (guide, first run)", start);
        // The last page index is count - 1.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        Host.settle();
        show("StartActivity (guide, last page)", start);
        start.findViewById(R.id.btn_enter).performClick();

        // Both storage permissions are granted before the permission screen's intent is handled,
        // so that screen has nothing to ask for. The run never launches it and only returns a
        // result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The enter click started the permission screen for a result, and its intent is read from
        // StartActivity's shadow.
        Intent permission = shadowOf(start).getNextStartedActivityForResult().intent;
        System.out.println("== " + permission.getComponent().getShortClassName() + " (permissions already granted by the host)");
        // Handing back RESULT_CANCELED to StartActivity lets its flow go on; the activity it
        // starts next is the login screen.
        shadowOf(start).receiveResult(permission, Activity.RESULT_CANCELED, null);

        Activity login = Host.next(start);
        show("LoginActivity", login);
        ((EditText) login.findViewById(R.id.ed_phone_num)).setText("13800138000");
        login.findViewById(R.id.btn_vertify_code).performClick();
        // The verify-code click sends a request; Host.until drives the looper for up to 10 s until
        // the server's store holds a code for that number.
        Host.until(() -> server.store().lastCode("13800138000") != null);
        ((EditText) login.findViewById(R.id.ed_code)).setText(server.store().lastCode("13800138000"));
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes itself after a successful login, and only then is the next
        // activity taken.
        Host.until(login::isFinishing);

        Activity main = Host.next(login);
        Host.settle();
        show("MainActivity (新闻: 早餐)", main);
        tour(main);
    }

    /** The user's first look around: the news pages, the player, the discussions and 我的. */
    private static void tour(Activity main) throws Exception {
        main.findViewById(R.id.rl_flash).performClick();
        Host.settle();
        show("MainActivity (新闻: 快讯)", main);
        main.findViewById(R.id.rl_hot).performClick();
        Host.settle();
        show("MainActivity (新闻: 热文)", main);

        main.findViewById(R.id.btn_talk).performClick();
        Activity talk = Host.next(main);
        Host.settle();
        show("TalkActivity (讨论)", talk);

        // The player is reset against the backend before the listen tab opens.
        com.sydeto.news.audio.Player.reset(Host.backend());
        main.findViewById(R.id.tab_listen).performClick();
        Host.settle();
        show("MainActivity (听读)", main);
        main.findViewById(R.id.audio).performClick();
        Activity player = Host.next(main);
        // 1.5 s of looper time let the player's delayed posts run before settling.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Host.settle();
        show("SydetoAudioActivity (今日音频)", player);

        main.findViewById(R.id.tab_mine).performClick();
        Host.settle();
        show("MainActivity (我的)", main);
    }

    private static void show(String title, Activity activity) throws Exception {
        System.out.println("== " + title);
        System.out.println(Host.screen(activity));
        View root = activity.getWindow().getDecorView();
        // 1080x1920 px is the 360x640dp screen of @Config at xxhdpi's factor of 3.
        int width = 1080, height = 1920;
        // Exact measure and layout give the decor view the bitmap's size before drawing, whatever
        // state it was left in.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Each run of characters other than Latin letters becomes one "_", so "StartActivity
        // (splash ad)" gives "1_StartActivity_splash_ad_.png". Titles with Chinese text collapse
        // to the same stem, such as "MainActivity_", and the counter keeps them apart.
        File file = new File("target/screens/" + (++shots) + "_" + title.replaceAll("[^A-Za-z]+", "_") + ".png");
        // Creates target/screens on the first shot.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }
}
