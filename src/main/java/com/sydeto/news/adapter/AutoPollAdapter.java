/*
 * Feeds a RecyclerView with a looping strip of HotSubItem entries, each row showing the item's
 * classification name and image. getItemCount reports a huge count for any non-empty list, and
 * onBindViewHolder wraps each adapter position back into the list with a modulo, so the same few
 * items repeat without end. Tapping a row opens TradeActivity with that item's id and name as the
 * "trade_id" and "trade_name" extras.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.hotNews.HotSubjectModel;
import com.sydeto.news.module.hotarticle.TradeActivity;
import com.sydeto.news.util.ImageLoadHelper;

import java.util.List;

/**
 * 自动轮播的adapter
 */
public class AutoPollAdapter extends RecyclerView.Adapter<AutoPollAdapter.BaseViewHolder> {

    private final Context mContext;
    /**
     * Held by reference and read on every bind, so the list must stay non-empty while rows are on
     * screen.
     */
    private final List<HotSubjectModel.HotSubItem> mData;

    public AutoPollAdapter(Context context, List<HotSubjectModel.HotSubItem> data) {
        this.mContext = context;
        this.mData = data;
    }


    @Override
    public int getItemCount() {
        // The count is Integer.MAX_VALUE so the list can keep scrolling without reaching an end.
        // Positions are mapped back onto mData in onBindViewHolder. An empty carousel has no rows.
        return mData.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {

        // Wraps the position into range: with three items, position 7 gives 7 % 3 = 1, the second
        // item. If mData became empty while rows were still bound, the modulo would divide by
        // zero.
        final HotSubjectModel.HotSubItem hotSubItem = mData.get(position % mData.size());
        holder.tv_title.setText(hotSubItem.getClassification_name());

        ImageLoadHelper.loadWith(mContext, holder.ivIcon, hotSubItem.getImg_url());

        // The listener is set again on each bind, so a recycled row opens the item it shows now,
        // not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The captured hotSubItem is final, so each listener keeps the item bound at the
                // moment it was set.
                Intent intent = new Intent(view.getContext(), TradeActivity.class);
                intent.putExtra("trade_id", hotSubItem.getId());
                intent.putExtra("trade_name", hotSubItem.getClassification_name());
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_poll, parent, false);

        return new BaseViewHolder(itemView);
    }

    /**
     * Looks up the icon and title views once per inflated row, so binding only sets their content.
     */
    class BaseViewHolder extends RecyclerView.ViewHolder {

        ImageView ivIcon;
        TextView tv_title;

        public BaseViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tv_title=itemView.findViewById(R.id.tv_title);
        }
    }
}
