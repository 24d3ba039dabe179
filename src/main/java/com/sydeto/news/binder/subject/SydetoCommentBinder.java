/*
 * Inflates the fixed item_comment_top layout as a header row for SydetoSubjectBean items. Nothing
 * from the item is read, so every instance looks the same.
 */
package com.sydeto.news.binder.subject;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.SydetoSubjectBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description ItemViewBinder
 *
 */
public class SydetoCommentBinder extends ItemViewBinder<SydetoSubjectBean, SydetoCommentBinder.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_comment_top, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Binding changes nothing, so the row keeps whatever item_comment_top defines.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SydetoSubjectBean item) {

    }

    /**
     * The holder keeps no view references because no view is ever updated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
