package com.sydeto.news.talk;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.module.talk.TalkActivity;
import com.sydeto.news.module.talk.TalkDetailActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the discussion tests do as a user: open the screens, find rows, pull, and act elsewhere. */
public final class TalkUi {

    private TalkUi() {
    }

    /** A fresh stand-in user, logged in; the stand-in keeps its state for the whole run. */
    static int newUser(String nickname) {
        int id = Host.backend().store().createUser(null, nickname, null, 0).userId;
        Host.login(id);
        return id;
    }

    /** The 讨论 button on the main screen, then the list's first page. */
    static TalkActivity openList() {
        return openListController().get();
    }

    /** As openList, keeping the controller so that a test can leave the screen and come back. */
    static ActivityController<TalkActivity> openListController() {
        MainActivity main = Host.main();
        main.findViewById(R.id.btn_talk).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TalkActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TalkActivity> controller = Robolectric.buildActivity(TalkActivity.class, intent).setup();
        Host.until(() -> rows(controller.get()) > 0);
        return controller;
    }

    static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recycleview);
    }

    /** Rows of the list, the load-more footer left out. */
    static int rows(TalkActivity talk) {
        return ((com.andview.refreshview.recyclerview.BaseRecyclerAdapter<?>) list(talk).getAdapter()).getAdapterItemCount();
    }

    /** The view at an adapter position, scrolled into sight. */
    static View item(Activity activity, int position) {
        RecyclerView list = list(activity);
        list.scrollToPosition(position);
        Host.settle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The list row whose title (or vote question) is the given text. */
    static View row(TalkActivity talk, String title) {
        for (int i = 0; i < rows(talk); i++) {
            View row = item(talk, i);
            if (title.equals(text(row, R.id.tv_talk_title))) {
                return row;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static TalkDetailActivity openDetail(TalkActivity talk, String title) {
        row(talk, title).performClick();
        TalkDetailActivity detail = Host.next(talk);
        Host.until(() -> !text(header(detail), R.id.tv_talk__detail_title).isEmpty()
                && list(detail).getAdapter().getItemCount() >= 1);
        Host.settle();
        return detail;
    }

    static View header(TalkDetailActivity detail) {
        return ((com.sydeto.news.adapter.TalkDetailAdapter) list(detail).getAdapter()).getHeaderView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(View parent, int id) {
        return parent.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Scrolls to the last row and pulls the list up past it, then waits out the list's 1 s delay. */
    static void pullUp(TalkActivity talk) {
        pull(talk);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Host.settle();
    }

    /** The pull alone: the list asks for the next page 1 s later. */
    static void pull(TalkActivity talk) {
        RecyclerView list = list(talk);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Host.settle();
        View frame = talk.findViewById(R.id.xrefreshview);
        float x = frame.getWidth() / 2f;
        float y = frame.getHeight() * 0.8f;
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            frame.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y - step * 60, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, y - 300, 0));
    }

    /**
     * Waits for Picasso to fill the image views: its dispatcher batches results on the clock, so
     * the clock is moved on while waiting.
     */
    static void untilDrawn(ImageView... views) {
        Host.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            for (ImageView view : views) {
                if (view.getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A call to the stand-in from elsewhere (another device of the same user). */
    public static JsonObject call(String path, String... fields) throws Exception {
        StubServer server = Host.backend();
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
