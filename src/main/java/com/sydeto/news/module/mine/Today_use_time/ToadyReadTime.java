/*
 * Shows the user's reading time: today's minutes from the launching intent, the avatar, and a line
 * chart of per-day minutes loaded by TodayReadTimePresenter.loadUserRecoder. onCreate starts the
 * request. onLoadSuccess, called on the main thread, converts each record's use_date into a
 * month.day label and its day_use_time into an integer point. It then wires dot taps so the
 * selected-date and selected-time labels show that record. Before any tap, those labels show
 * today's date and the intent's minutes.
 */
package com.sydeto.news.module.mine.Today_use_time;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.ReadRecoder;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.widget.lineChart.LineView;
import com.makeramen.roundedimageview.RoundedImageView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ToadyReadTime extends BaseActivity implements ITodayReadView {

    private TextView tv_use_time;
    private TextView tv_select_date;
    private TextView tv_select_time;
    private RoundedImageView roundedImageView;
    private TodayReadTimePresenter presenter;
    private LineView lineView;
    /**
     * Year.month.day format. It is used both to show today's date and to parse use_date strings
     * from the server, so those strings are expected in this form.
     */
    DateFormat fullFmt = new SimpleDateFormat("yyyy.MM.dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_use_time);
        tv_select_date = findViewById(R.id.tv_date);
        tv_select_time = findViewById(R.id.tv_select_time);
        roundedImageView = findViewById(R.id.user_icon);
        tv_use_time = findViewById(R.id.tv_use_time);
        presenter = new TodayReadTimePresenter(getBaseContext(), this);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });

        // The request runs on an IO thread and its result is delivered later on the main thread,
        // so the labels and avatar set below are ready by then.
        presenter.loadUserRecoder();

        if (!TextUtils.isEmpty(AppUser.getInstance().getHead_img_url())) {
            ImageLoadHelper.loadWith(getBaseContext(), roundedImageView, AppUser.getInstance().getHead_img_url());
        }

        Intent intent = getIntent();

        // The "use_time" extra is shown twice: with the minute unit in the header and with "min"
        // in the selected-time label.
        tv_use_time.setText(intent.getExtras().getString("use_time") + "分钟");
        tv_select_time.setText(intent.getExtras().getString("use_time") + "min");
        tv_select_date.setText(fullFmt.format(new Date()));

    }

    @Override
    public void onLoadSuccess(final ReadRecoder readRecoder) {
        List<Integer> numbers = new ArrayList<Integer>();
        List<String> dayList = new ArrayList<String>();
        // Turns a year.month.day date into a short month.day label for the chart's x axis.
        DateFormat monthDayFmt = new SimpleDateFormat("MM.dd");
        if (ListUtils.isEmpty(readRecoder.getData())) {
            return;
        }
        for (int i = 0; i < readRecoder.getData().size(); i++) {
            try {
                // A use_date that doesn't parse in fullFmt adds no label; the catch ignores it.
                dayList.add(monthDayFmt.format(fullFmt.parse(readRecoder.getData().get(i).getUse_date())));
            } catch (ParseException e) {

            }
            // The record's day_use_time becomes the chart value through Integer.valueOf.
            numbers.add(Integer.valueOf(readRecoder.getData().get(i).getDay_use_time()));
        }
        // The chart view is looked up only once data has arrived; with empty data it is never
        // configured.
        lineView = findViewById(R.id.lineView2);
        lineView.setViewData(numbers, dayList);
        lineView.setmLineType(LineView.LineType.ARC);
        lineView.LineViewDotClickListen(new LineView.DotClick() {
            @Override
            public void DotClickIndex(int index) {
                // The tapped index maps straight back into readRecoder.getData(), so chart points
                // follow record order. The raw use_date is shown here, not the month.day label.
                tv_select_date.setText(readRecoder.getData().get(index).getUse_date());
                tv_select_time.setText(readRecoder.getData().get(index).getDay_use_time() + "min");
            }
        });


    }
}
