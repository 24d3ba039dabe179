/*
 * Binds a date-header row in the flash list: it inflates item_flash_date and shows the item's date
 * string, with no click handling.
 */
package com.sydeto.news.binder.flash;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.flash.FlashItemBean;

import me.drakeet.multitype.ItemViewBinder;

public class FlashTimeBinder extends ItemViewBinder<FlashItemBean, FlashTimeBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root=inflater.inflate(R.layout.item_flash_date,parent,false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, FlashItemBean item) {
        // The text comes straight from getDateString with no extra formatting here, so the item
        // supplies the final header text.
        holder.tv_date.setText(item.getDateString());
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView tv_date;

        ViewHolder( View itemView) {
            super(itemView);
            tv_date = itemView.findViewById(R.id.tv_date);
        }
    }

}
