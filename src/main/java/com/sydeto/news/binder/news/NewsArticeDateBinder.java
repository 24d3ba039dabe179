/*
 * Renders a date header row in the news list: onCreateViewHolder inflates the item_date_time
 * layout, ViewHolder caches its single text view, and onBindViewHolder writes the item's date
 * string into it each time the row is bound or recycled.
 */
package com.sydeto.news.binder.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds the date header row. It uses the same SydeToList bean as the article rows and shows
 * only its date string.
 */
public class NewsArticeDateBinder extends ItemViewBinder<MultiNewsArticleDataBean.SydeToList, NewsArticeDateBinder.ViewHolder> {

    @Override
    protected void onBindViewHolder(ViewHolder vh, MultiNewsArticleDataBean.SydeToList sydeToList) {

        vh.tv_date.setText(sydeToList.getDateString());
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_date_time, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_date;

        ViewHolder(View view) {
            super(view);
            // The date view is found under the tv_time id of this layout, once per holder, so
            // binding does no view search.
            tv_date = view.findViewById(R.id.tv_time);
        }
    }


}
