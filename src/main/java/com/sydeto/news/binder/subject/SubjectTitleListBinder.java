/*
 * Binds a NewsSubjectBean to a single-text row, showing the value of getSubjectTitlelist as a
 * subtitle in tv_sub_title.
 */
package com.sydeto.news.binder.subject;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.NewsSubjectBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description ItemViewBinder
 *
 */
public class SubjectTitleListBinder extends ItemViewBinder<NewsSubjectBean, SubjectTitleListBinder.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_sublist_title, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsSubjectBean item) {
        // The text is set on every bind, so a recycled row always shows the current item's
        // subtitle; the row has no other view needing a reset.
        holder.tv_title.setText(item.getSubjectTitlelist());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 子标题
         */
        private TextView tv_title;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_sub_title);
        }
    }
}
