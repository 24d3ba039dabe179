/*
 * Fills the header row for a NewsSubjectBean with a top image, title, source line and creation
 * time. It is the NewsSubjectBean counterpart of FemoriningTopBinder and shares the item_news_top
 * layout and view ids.
 */
package com.sydeto.news.binder.subject;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.TimeUtil;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description ItemViewBinder
 *
 */
public class SubjectTopBinder extends ItemViewBinder<NewsSubjectBean, SubjectTopBinder.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_news_top, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Each bind rewrites all four views, so a recycled header never keeps the previous item's
     * image or text.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsSubjectBean item) {
        ImageLoadHelper.loadWith(holder.itemView.getContext(),
                holder.topImage, item.getImgUrl());
        holder.tv_title.setText(item.getTitle());
        // A null origin shows as 信息来源：null, because concatenation prints null as text.
        holder.tv_origin.setText("信息来源：" + item.getOrigin());
        Date date = new Date(item.getCreate_time());
        // The displayed time is whatever TimeUtil.flashCommetn_date returns for the Date built
        // from the creation time.
        String show_time = TimeUtil.flashCommetn_date(date);
        holder.tv_time_show.setText(show_time);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * top显示视图
         */
        private ImageView topImage;
        /**
         * 大标题
         */
        private TextView tv_title;
        /**
         * 短标题
         */
        private TextView tv_origin;

        private TextView tv_time_show;

        /**
         * Lookups happen once per holder. Each id must exist in item_news_top, or findViewById
         * returns null and the bind fails on that view.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_time_show = itemView.findViewById(R.id.tv_show_time);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            topImage = itemView.findViewById(R.id.img_top);
        }
    }
}
