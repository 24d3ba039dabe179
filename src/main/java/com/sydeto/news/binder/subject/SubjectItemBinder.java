/*
 * Binds one NewsSubjectBean as a list row with its title, its central idea and an optional
 * interpretation block. Tapping the row opens the detail screen through
 * NewsCommentActivity.launch_newsDetail. Clicks come from an RxBinding stream on the whole row and
 * are throttled, so a quick burst of taps causes only one launch. The underline on tv_origin is
 * set once, at construction.
 */
package com.sydeto.news.binder.subject;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description ItemViewBinder
 *
 */
public class SubjectItemBinder extends ItemViewBinder<NewsSubjectBean, SubjectItemBinder.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_subject_cold_think, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsSubjectBean item) {
        // throttleFirst passes the first click and drops any others within the next second. For
        // example, taps at 0 ms, 400 ms and 1200 ms launch twice, at 0 and at 1200. The lambda
        // captures the item of this bind.
        RxView.clicks(holder.itemView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    NewsCommentActivity.launch_newsDetail(item);
                });
        holder.tv_title.setText(item.getSubject_title());
        holder.tv_center_idear.setText(item.getCentral_idea());
        // The interpretation block is toggled in both branches because holders are recycled.
        // Otherwise an item with no interpretation, shown after one that had it, would keep the
        // old block visible.
        if (TextUtils.isEmpty(item.getSubject_unscramble())) {
            holder.rl_jiedu.setVisibility(View.GONE);
        } else {
            holder.rl_jiedu.setVisibility(View.VISIBLE);
            holder.tv_jiedu.setText(item.getSubject_unscramble());
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 整个子条目的根布局
         */
        private RelativeLayout rl_layout;
        /**
         * 标题
         */
        private TextView tv_title;
        /**
         * 中心思想
         */
        private TextView tv_center_idear;
        private TextView tv_origin;
        /**
         * 是否显示解读
         */
        private RelativeLayout rl_jiedu;
        /**
         * 解读的内容
         */
        private TextView tv_jiedu;

        ViewHolder(View itemView) {
            super(itemView);
            rl_layout = itemView.findViewById(R.id.rl_cold_think_item);
            tv_title = itemView.findViewById(R.id.tv_cold_think_title);
            tv_center_idear = itemView.findViewById(R.id.tv_center_idear);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            // setFlags replaces all of the paint's flags with the underline flag alone, which is
            // why anti-aliasing is turned back on in the next line.
            tv_origin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
            tv_origin.getPaint().setAntiAlias(true);//抗锯齿
            rl_jiedu = itemView.findViewById(R.id.rl_jiedu);
            tv_jiedu = itemView.findViewById(R.id.tv_jiedu);
        }
    }
}
