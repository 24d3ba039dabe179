/*
 * Shows a month calendar that marks the days the current user read, with a reading-days count from
 * the launching intent and the user's avatar. Each time the calendar reports a month change, its
 * listener builds the epoch-millisecond range from day 1 to the last day of that month and passes
 * it to the shared TodayReadTimePresenter. The presenter answers through onLoadSuccess on the main
 * thread, which turns each returned use_date into a marked calendar day. The activity serves as
 * the presenter's ITodayReadView.
 */
package com.sydeto.news.module.mine.LatelyRead;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.ReadRecoder;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.module.mine.Today_use_time.ITodayReadView;
import com.sydeto.news.module.mine.Today_use_time.TodayReadTimePresenter;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ListUtils;
import com.hzw.zwcalendar.ZWCalendarView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class LatelyReadActivity extends BaseActivity implements ITodayReadView {

    private ZWCalendarView calendarView;
    private TextView tv_use_days;
    private RoundedImageView roundedImageView;
    private TextView show;
    private TodayReadTimePresenter presenter;

    /**
     * The month length comes from Calendar.getActualMaximum, so leap years count: a date in
     * February of a leap year gives 29, and a date in April gives 30.
     */
    public int getDaysOfMonth(Date date) {
        // 将传入的日期赋值给日历
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        // 返回该日期所在月份的天数
        return c.getActualMaximum(Calendar.DATE);
    }


    /**
     * Parses time with the given pattern in the default time zone and returns epoch milliseconds.
     * If parsing fails, the stack trace is printed and the time of the call is returned instead.
     */
    public long getStringToDate(String time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_latelyread);
        calendarView = findViewById(R.id.calendarView);
        tv_use_days = findViewById(R.id.tv_use_time);
        roundedImageView = findViewById(R.id.user_icon);
        show = findViewById(R.id.tv_calendar_show);
        presenter = new TodayReadTimePresenter(getBaseContext(), this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.calendar_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showPreviousMonth();

            }
        });
        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showNextMonth();
            }
        });

        // This "yyyy-MM" parser is shared by the listener. A single-digit month such as "4" still
        // parses, because numeric fields accept fewer digits than the pattern shows.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        try {
            calendarView.setSelectListener(new ZWCalendarView.SelectListener() {
                @Override
                public void change(int year, int month) throws ParseException {
                    show.setText(String.format("%s 年 %s 月", year, month));
                    //获取当月天数
                    int daysOfMonth = getDaysOfMonth(sdf.parse(String.format("%s-%s", year, month)));
                    // Both bounds are midnight at the start of a day, so endDate is the start of
                    // the last day, not its end. For month 4, the range runs from day 1 00:00 to
                    // day 30 00:00.
                    long startDate = getStringToDate(String.format("%s-%s-%s", year, month, 1), "yyyy-MM-dd");
                    long endDate = getStringToDate(String.format("%s-%s-%s", year, month, daysOfMonth), "yyyy-MM-dd");
                    presenter.loadReadDay(startDate, endDate);
                }

                @Override
                public void select(int year, int month, int day, int week) {

                }
            });
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Intent intent = getIntent();
        // Expects a "use_days" string extra; the day unit is appended for display.
        tv_use_days.setText(intent.getExtras().getString("use_days") + "天");
        // The avatar loads only when the AppUser singleton holds a non-empty head image URL;
        // otherwise the layout's default image stays.
        if (!TextUtils.isEmpty(AppUser.getInstance().getHead_img_url())) {
            ImageLoadHelper.loadWith(getBaseContext(), roundedImageView, AppUser.getInstance().getHead_img_url());
        }
    }

    @Override
    public void onLoadSuccess(ReadRecoder readRecoder) {
        HashMap<String, Boolean> map = new HashMap<>();
        // An empty record list leaves the calendar's marks as they were.
        if (ListUtils.isEmpty(readRecoder.getData())) {
            return;
        }
        for (int i = 0; i < readRecoder.getData().size(); i++) {
            // Keys are the server's use_date strings. The map grows with each row and is handed to
            // the calendar on each pass, so after the loop the calendar holds every returned day.
            map.put(readRecoder.getData().get(i).getUse_date(), true);
            calendarView.setSignRecords(map);
        }

    }
}
