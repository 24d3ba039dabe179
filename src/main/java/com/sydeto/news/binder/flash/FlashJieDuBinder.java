/*
 * Binds the interpretation text of a flash item into its own row, which inflates item_flash_jd and
 * fills only the tv_flash_jd text view.
 */
package com.sydeto.news.binder.flash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.flash.FlashItemBean;
import com.sydeto.news.custom.EllipsizingTextView;
import com.sydeto.news.util.TextViewUtil;

import io.reactivex.annotations.NonNull;

import me.drakeet.multitype.ItemViewBinder;

public class FlashJieDuBinder extends ItemViewBinder<FlashItemBean, FlashJieDuBinder.ViewHolder> {

    @Override
    @NonNull
    protected FlashJieDuBinder.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_flash_jd, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull FlashItemBean item) {
        // Only getInterpretation is shown. TextViewUtil.setSpan formats it with the row's own
        // context, not the application context.
        TextViewUtil.setSpan(holder.itemView.getContext(), holder.etv, item.getInterpretation());

    }
    class ViewHolder extends RecyclerView.ViewHolder {

        EllipsizingTextView etv;

        ViewHolder(View itemView) {
            super(itemView);
            // The holder looks up the text view once, so each bind only sets text.
            etv = itemView.findViewById(R.id.tv_flash_jd);
        }
    }
}
