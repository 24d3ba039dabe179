/*
 * Shows up to three HTML-formatted titles from a SydetoSubjectBean in a fixed row of three
 * TextViews, hiding the slots that have no title.
 */
package com.sydeto.news.binder.subject;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.SydetoSubjectBean;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description ItemViewBinder
 *
 */
public class SydetoTitleListBinder extends ItemViewBinder<SydetoSubjectBean, SydetoTitleListBinder.ViewHolder> {

    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_sydeto_list_title, parent, false);

        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SydetoSubjectBean item) {
        // All slots are hidden first because holders are recycled. Otherwise an item with one
        // title, shown after one with three, would leave the second and third titles visible.
        for (TextView title : holder.tv_list)
            title.setVisibility(View.GONE);
        // Slot i gets title i, so a two-title list shows tv_title1 and tv_title2 while tv_title3
        // stays hidden. The list must hold at most three entries, because tv_list.get(3) throws.
        for (int i = 0; i < item.getSubjectTitlelist().size(); i++) {
            holder.tv_list.get(i).setVisibility(View.VISIBLE);
            //设置标题列表布局的显示
            holder.tv_list.get(i).setText(Html.fromHtml(item.getSubjectTitlelist().get(i)));
            //设置标题列表
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 标题列表
         */
        private List<TextView> tv_list = new ArrayList<>();

        /**
         * The order of the adds fixes the mapping from list index to view, with index 0 going to
         * tv_title1.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tv_list.add(itemView.findViewById(R.id.tv_title1));
            tv_list.add(itemView.findViewById(R.id.tv_title2));
            tv_list.add(itemView.findViewById(R.id.tv_title3));
        }
    }
}
