package com.sydeto.news.lists;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.Host;
import com.sydeto.news.R;
import com.sydeto.news.module.news.NewsTabLayout;
import com.sydeto.news.util.RxBus;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers for the 新闻 tab's lists. */
final class Tab {

    private Tab() {
    }

    /** Forgets the bus subscribers that pages of earlier tests left behind (the bus is static). */
    static void forgetBus() {
        bus().clear();
    }

    /** The bus's subscribers by key. */
    static Map<?, ?> bus() {
        try {
            Field f = RxBus.class.getDeclaredField("subjectMapper");
            f.setAccessible(true);
            return (Map<?, ?>) f.get(RxBus.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The 新闻 tab's page of this class. */
    static <F extends Fragment> F page(Class<F> type) {
        for (Fragment f : NewsTabLayout.getInstance().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    static RecyclerView list(Fragment page) {
        return page.getView().findViewById(R.id.recycler_view);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls to the end as a finger would and lets the next page arrive. */
    static void scrollToEnd(RecyclerView list) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        layout(list);
        list.scrollBy(0, 100000);
        Host.settle();
        layout(list);
    }

    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    /** The view of the row at the position, scrolled into sight. */
    static View row(RecyclerView list, int position) {
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is not shown", holder);
        return holder.itemView;
    }

    static int firstVisible(RecyclerView list) {
        return ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
    }

    static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    /** The texts of a row. */
    static String text(View row) {
        return String.join(" | ", Host.texts(row));
    }

    /** The screen the app asked to start last (from an activity or the application context). */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started", intent);
        return intent;
    }

    /** Opens the screen the intent names, as the system would. */
    static <A extends Activity> A open(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            A activity = org.robolectric.Robolectric.buildActivity(type, intent).setup().get();
            Host.settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }
}
