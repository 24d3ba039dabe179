/*
 * Renders one SydetoSubjectBean section with an optional HTML title, a central idea rendered
 * through the HtmlText library, and an optional interpretation block. Both optional parts are
 * shown or hidden on every bind, because holders are recycled and would otherwise keep the
 * previous item's visibility.
 */
package com.sydeto.news.binder.subject;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.SydetoSubjectBean;

import me.drakeet.multitype.ItemViewBinder;
import me.wcy.htmltext.HtmlText;

/**
 * @description ItemViewBinder
 */
public class SydetoItemBinder extends ItemViewBinder<SydetoSubjectBean, SydetoItemBinder.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_sydeto_item, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SydetoSubjectBean item) {
        if (!TextUtils.isEmpty(item.getSydeto_subject_title())) {
            holder.tv_title.setVisibility(View.VISIBLE);
            // Html.fromHtml turns markup into styled text, so <b>Title</b> shows Title in bold. An
            // empty or null title hides the view instead.
            holder.tv_title.setText(Html.fromHtml(item.getSydeto_subject_title()));
            //设置标题
        } else {
            holder.tv_title.setVisibility(View.GONE);
            //隐藏标题
        }
        // The central idea has no empty check and is passed straight to HtmlText, which writes the
        // rendered result into tv_center_idear.
        HtmlText.from(item.getSydeto_Central_idea()).into(holder.tv_center_idear);
        if (!TextUtils.isEmpty(
                item.getSydeto_subject_unscramble())) {
            // The interpretation is set as plain text, unlike the title, so any markup in it shows
            // literally.
            holder.rl_jiedu.setVisibility(View.VISIBLE);
            //显示是否显示解读的布局
            holder.tv_jiedu.setText(item.getSydeto_subject_unscramble());
            //设置解读内容
        } else {
            holder.rl_jiedu.setVisibility(View.GONE);
            //隐藏解读布局
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 晨间专题的标题
         */
        private TextView tv_title;
        /**
         * 晨间专题的内容
         */
        private TextView tv_center_idear;
        /**
         * 晨间专题的解读布局
         */
        private RelativeLayout rl_jiedu;
        /**
         * 晨间专题解读的内容
         */
        private TextView tv_jiedu;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_sydeto_title);
            tv_center_idear = itemView.findViewById(R.id.tv_sydeto_content);
            rl_jiedu = itemView.findViewById(R.id.rl_jiedu);
            tv_jiedu = itemView.findViewById(R.id.tv_jiedu);
        }
    }
}
