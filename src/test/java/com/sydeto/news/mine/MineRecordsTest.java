/*
 * Robolectric tests for the 我的 tab's record screens: today's reading time, reading days, and the
 * lists of who read or shared seed user 1's breakfasts. Minutes are seeded per date with
 * addMinutes, and the screens are then opened from the tab or built directly. The chart's point
 * positions are read from LineView's private mListPoint by reflection and tapped with real touch
 * events. When an answer must arrive late, a test holds the store's lock, which the server needs
 * before it replies.
 */
package com.sydeto.news.mine;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.hzw.zwcalendar.ZWCalendarView;
import com.sydeto.news.Host;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.module.mine.LatelyRead.LatelyReadActivity;
import com.sydeto.news.module.mine.Today_use_time.ToadyReadTime;
import com.sydeto.news.module.mine.userRecoder.ReadFragment;
import com.sydeto.news.module.mine.userRecoder.ShareDetailActivity;
import com.sydeto.news.module.mine.userRecoder.ShareFragment;
import com.sydeto.news.module.mine.userRecoder.UserRecoderActivity;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.widget.lineChart.LineView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import backend.Store;
import backend.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M4, M5, M8, M9: reading time, reading days, and who read or shared my breakfasts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MineRecordsTest {

    /**
     * The format the chart shows in tv_date.
     */
    private static final DateTimeFormatter DOTTED = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    private StubServer server;

    @Before
    public void setUp() {
        server = Host.backend();
        Host.reset();
    }

    /**
     * Logs the user in first, so the tab shows that user's records.
     */
    private MainActivity tabAs(Store.User user) {
        Mine.login(server, user);
        return Mine.tab();
    }

    /** The chart's point for the day, as the chart placed it (x, y). */
    private static float[] point(LineView chart, int index) throws ReflectiveOperationException {
        Field points = LineView.class.getDeclaredField("mListPoint");
        points.setAccessible(true);
        Object p = ((List<?>) points.get(chart)).get(index);
        Field x = p.getClass().getDeclaredField("x");
        Field y = p.getClass().getDeclaredField("y");
        x.setAccessible(true);
        y.setAccessible(true);
        return new float[]{x.getFloat(p), y.getFloat(p)};
    }

    /**
     * A non-null list means the trend has arrived and its points are placed. Reflection errors
     * become AssertionError, so this can be used inside a lambda.
     */
    private static boolean hasPoints(LineView chart) {
        try {
            Field points = LineView.class.getDeclaredField("mListPoint");
            points.setAccessible(true);
            return points.get(chart) != null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The chart places its points by its size when the trend arrives. On a phone the screen is laid
     * out long before; here the caller holds the stand-in's lock (the answer waits for it) until then.
     */
    private static <A extends android.app.Activity> A laidOut(A activity) {
        // Advances the main clock by 100 ms so the layout passes run. The activity is returned for
        // chaining.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return activity;
    }

    /** A finger's tap: down, a small move and up. */
    private static void tap(View view, float x, float y) {
        // All three events share one down time and come 40 ms apart. x moves by 1 px per event, so
        // the gesture is a tap with a slight drift.
        long now = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent event = MotionEvent.obtain(now, now + 40 * i, actions[i], x + i, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void todaysReadingTimeShowsTheMinutesAndADayPerPoint() throws Exception {
        Store.User user = Mine.newUser(server);
        LocalDate today = LocalDate.now();
        // Today has 12 minutes, yesterday 30 and three days ago 5; two days ago has nothing, which
        // is what the 0min check below relies on.
        server.store().addMinutes(user.userId, today.toString(), 12);
        server.store().addMinutes(user.userId, today.minusDays(1).toString(), 30);
        server.store().addMinutes(user.userId, today.minusDays(3).toString(), 5);
        MainActivity main = tabAs(user);
        ToadyReadTime chart;
        // The click and the layout both happen while the lock is held, so the trend arrives only
        // after the chart is sized.
        synchronized (server.store()) {
            Mine.list(main).findViewById(R.id.rl_today_read_time).performClick();
            chart = laidOut(Host.next(main));
        }
        LineView line = chart.findViewById(R.id.lineView2);
        Host.until(() -> hasPoints(line));

        assertEquals("12分钟", Host.text(chart, R.id.tv_use_time));
        assertEquals(today.format(DOTTED), Host.text(chart, R.id.tv_date));
        // Before any tap the chart shows today's minutes.
        assertEquals("12min", Host.text(chart, R.id.tv_select_time));
        // Seven days, today last, left to right: the point of yesterday shows its date and minutes.
        assertTrue(point(line, 6)[0] > point(line, 0)[0]);
        float[] yesterday = point(line, 5);
        tap(line, yesterday[0], yesterday[1]);
        assertEquals(today.minusDays(1).format(DOTTED), Host.text(chart, R.id.tv_date));
        assertEquals("30min", Host.text(chart, R.id.tv_select_time));
        // Index 4 is two days ago, a day with no minutes, so it shows 0min.
        float[] quiet = point(line, 4);
        tap(line, quiet[0], quiet[1]);
        assertEquals(today.minusDays(2).format(DOTTED), Host.text(chart, R.id.tv_date));
        assertEquals("0min", Host.text(chart, R.id.tv_select_time));
    }

    @Test
    public void aTapBeforeTheDataOrBesideThePointsSelectsNothingAndADotTapCountsOnce() throws Exception {
        Store.User user = Mine.newUser(server);
        server.store().addMinutes(user.userId, LocalDate.now().toString(), 20);
        Mine.login(server, user);
        // Opens the chart directly with today's minutes passed as the string "20".
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ToadyReadTime.class).putExtra("use_time", "20");
        ToadyReadTime chart;
        LineView line;
        synchronized (server.store()) {
            chart = laidOut(Robolectric.buildActivity(ToadyReadTime.class, open).setup().get());
            line = chart.findViewById(R.id.lineView2);
            // The trend is still on its way.
            tap(line, 200, 200);
        }
        Host.until(() -> hasPoints(line));
        float[] last = point(line, 6);
        // A tap 60 px above the last point hits no point, so the selection stays on today's
        // default.
        tap(line, last[0], last[1] - 60);
        assertEquals("20min", Host.text(chart, R.id.tv_select_time));
        assertEquals(LocalDate.now().format(DOTTED), Host.text(chart, R.id.tv_date));

        // A one-element array works as a counter the lambda can change.
        int[] reported = {0};
        line.LineViewDotClickListen(index -> reported[0]++);
        tap(line, last[0], last[1]);
        // The down, move and up events of one tap report the dot just once.
        assertEquals(1, reported[0]);
    }

    /** The calendar cell that shows the day of the shown month. */
    private static TextView cell(ZWCalendarView calendar, int day) {
        // Skips child 0 and searches the rows after it for the first cell whose text is the day
        // number. Throws when no cell matches.
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                TextView cell = (TextView) row.getChildAt(c);
                if (cell.getText().toString().equals(String.valueOf(day))) {
                    return cell;
                }
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void theReadingDaysCalendarMarksTheDaysOfUseMonthByMonth() {
        Store.User user = Mine.newUser(server);
        LocalDate today = LocalDate.now();
        LocalDate first = today.withDayOfMonth(1);
        // Day 15 of the previous month, so the calendar has a marked day to show after going back.
        LocalDate earlier = first.minusMonths(1).withDayOfMonth(15);
        server.store().addMinutes(user.userId, first.toString(), 9);
        server.store().addMinutes(user.userId, today.toString(), 3);
        server.store().addMinutes(user.userId, earlier.toString(), 40);
        MainActivity main = tabAs(user);
        Mine.list(main).findViewById(R.id.rl_dayofweek).performClick();
        LatelyReadActivity days = Host.next(main);
        ZWCalendarView calendar = days.findViewById(R.id.calendarView);
        // If today is the 1st, the 1st and today are the same date, which leaves 2 days of use;
        // otherwise 3. For example, on the 20th the days are this month's 1st and 20th plus the
        // previous month's 15th.
        int used = today.getDayOfMonth() == 1 ? 2 : 3;
        assertEquals(used + "天", Host.text(days, R.id.tv_use_time));
        assertEquals(String.format("%d 年 %d 月", today.getYear(), today.getMonthValue()), Host.text(days, R.id.tv_calendar_show));
        // The marks arrive after the screen opens, so the test waits for day 1's background first.
        Host.until(() -> cell(calendar, 1).getBackground() != null);
        assertNotNull(cell(calendar, today.getDayOfMonth()).getBackground());
        // On the 2nd, day 2 is today and is marked, so this check would not hold.
        if (today.getDayOfMonth() != 2) {
            assertNull("a day without use", cell(calendar, 2).getBackground());
        }

        days.findViewById(R.id.calendar_previous).performClick();
        assertEquals(String.format("%d 年 %d 月", earlier.getYear(), earlier.getMonthValue()), Host.text(days, R.id.tv_calendar_show));
        Host.until(() -> cell(calendar, 15).getBackground() != null);
        // The 1st of the previous month had no use and must not be marked.
        assertNull(cell(calendar, 1).getBackground());
        days.findViewById(R.id.calendar_next).performClick();
        assertEquals(String.format("%d 年 %d 月", today.getYear(), today.getMonthValue()), Host.text(days, R.id.tv_calendar_show));
        Host.until(() -> cell(calendar, 1).getBackground() != null);
        // On the 15th, today's own mark would be on day 15.
        if (today.getDayOfMonth() != 15) {
            assertNull(cell(calendar, 15).getBackground());
        }
    }

    /**
     * Finds the fragment of the given type in the records screen and returns its list; throws if
     * none is attached.
     */
    private static RecyclerView page(UserRecoderActivity records, Class<? extends Fragment> type) {
        for (Fragment f : records.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private UserRecoderActivity records() {
        // Seed user 1 is the one with readers and shares in the store.
        MainActivity main = tabAs(server.store().user(1));
        RecyclerView list = Mine.list(main);
        View banner = list.findViewById(R.id.scrollbanner);
        assertNotNull("the readers banner", banner);
        ((View) banner.getParent()).performClick();
        return Host.next(main);
    }

    @Test
    public void whoReadOrSharedMyBreakfastsPagesBothTabs() {
        UserRecoderActivity records = records();
        RecyclerView read = page(records, ReadFragment.class);
        Mine.rows(read, 10);
        assertEquals(10, read.getAdapter().getItemCount());
        List<String> first = Host.texts(read.getChildAt(0));
        assertTrue(first.toString(), first.contains("交易员阿杰") && first.contains("浏览了我的")
                && first.contains("我的财经早餐：央行降准0.25个百分点释放长期资金"));
        // Seed user 1 has 28 readers' rows: pages of 10, 10 and 8, then nothing more.
        Mine.toEnd(read);
        Mine.rows(read, 20);
        Mine.toEnd(read);
        Mine.rows(read, 28);
        Mine.toEnd(read);
        assertEquals(28, read.getAdapter().getItemCount());

        records.findViewById(R.id.tv_share).performClick();
        RecyclerView shared = page(records, ShareFragment.class);
        Mine.rows(shared, 10);
        assertEquals(10, shared.getAdapter().getItemCount());
        // Seed user 1 shared 12 breakfasts; those customised and shared in earlier tests join them.
        int all = Mine.locked(server, () -> (int) backend.MineEndpoints.state(server.store()).shared.stream()
                .filter(n -> n.userId == 1).count());
        Mine.toEnd(shared);
        Mine.rows(shared, all);
        Mine.toEnd(shared);
        assertEquals(all, shared.getAdapter().getItemCount());
    }

    @Test
    public void withoutRecordsBothTabsComeToRestEmpty() {
        Mine.login(server, Mine.newUser(server));
        // Built directly for a new user who has no records.
        UserRecoderActivity records = Robolectric.buildActivity(UserRecoderActivity.class).setup().get();
        for (Class<? extends Fragment> tab : Arrays.asList(ReadFragment.class, ShareFragment.class)) {
            RecyclerView list = page(records, tab);
            Host.until(() -> list.getAdapter() != null);
            // The fling also comes to rest at the end, which may ask for more; the list must still
            // hold 0 rows.
            list.fling(0, 4000);
            Host.settle();
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    public void comingToRestAtTheBottomAgainBeforeTheNextPageArrivesAsksForItOnce() {
        UserRecoderActivity records = records();
        int all = Mine.locked(server, () -> (int) backend.MineEndpoints.state(server.store()).shared.stream()
                .filter(n -> n.userId == 1).count());
        records.findViewById(R.id.tv_share).performClick();
        // Two pages of 10: of seed user 1's 28 readers' rows, and of the breakfasts counted above.
        int[] twoPages = {20, Math.min(all, 20)};
        List<Class<? extends Fragment>> tabs = Arrays.asList(ReadFragment.class, ShareFragment.class);
        for (int i = 0; i < tabs.size(); i++) {
            RecyclerView list = page(records, tabs.get(i));
            Mine.rows(list, 10);
            // While the lock is held, the first page request cannot be answered. The list comes to
            // rest at the bottom twice before it arrives.
            synchronized (server.store()) {
                Mine.toEnd(list);
                list.scrollBy(0, -100);
                Mine.toEnd(list);
            }
            // After the lock is released, exactly two pages show: a repeated request would add a
            // third.
            Mine.rows(list, twoPages[i]);
            assertEquals(twoPages[i], list.getAdapter().getItemCount());
        }
    }

    @Test
    public void oneSharedBreakfastListsItsReadersAndItsHeaderOpensIt() {
        UserRecoderActivity records = records();
        records.findViewById(R.id.tv_share).performClick();
        RecyclerView shared = page(records, ShareFragment.class);
        Mine.rows(shared, 10);
        ShareDetailActivity detail = Mine.open(records, shared, "我的财经早餐：央行降准0.25个百分点释放长期资金");
        RecyclerView readers = detail.findViewById(R.id.recycler_view);
        // 11 rows are the header plus the first page of 10 viewers.
        Mine.rows(readers, 11);
        // Header: title, shares, page views and visitors, then the 12 viewers in pages of 10.
        View header = readers.getChildAt(0);
        assertEquals("2", ((TextView) header.findViewById(R.id.tv_share_count)).getText().toString());
        assertEquals("24", ((TextView) header.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("7", ((TextView) header.findViewById(R.id.tv_person_views)).getText().toString());
        assertTrue(Host.texts(readers.getChildAt(1)).contains("交易员阿杰"));
        Mine.toEnd(readers);
        // The header plus all 12 viewers.
        Mine.rows(readers, 13);
        Mine.toEnd(readers);
        assertEquals(13, readers.getAdapter().getItemCount());

        // Back at the top, child 0 is the header again.
        readers.scrollToPosition(0);
        Host.settle();
        readers.getChildAt(0).performClick();
        Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewsCommentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(201, article.getIntExtra("news_id", 0));
        assertEquals(1, article.getIntExtra("news_type", 0));
        // The header opens article 201 and sends the breakfast's share count, 2, as prse_count.
        assertEquals(2, article.getIntExtra("prse_count", 0));
    }
}
