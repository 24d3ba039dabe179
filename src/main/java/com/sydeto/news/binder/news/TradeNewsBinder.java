/*
 * Binds HotNewsModel.NewsListBean items to item_trade_news rows in a MultiType list.
 * onCreateViewHolder inflates the row and the ViewHolder looks up its five views once.
 * onBindViewHolder then fills them for each item. Holders are reused across items, so every bind
 * sets every view again and replaces the click listener with one for the current item.
 */
package com.sydeto.news.binder.news;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.hotNews.HotNewsModel;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ImageLoadHelper;

import me.drakeet.multitype.ItemViewBinder;

/**
 * One article row of a category list (TradeActivity) or of the search results: thumbnail, title,
 * summary, source and date. A tap opens the article.
 */
public class TradeNewsBinder extends ItemViewBinder<HotNewsModel.NewsListBean, TradeNewsBinder.ViewHolder> {

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself. Passing parent still
        // gives the row layout params that fit the list.
        View root = inflater.inflate(R.layout.item_trade_news, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final HotNewsModel.NewsListBean item) {
        holder.tv_title.setText(item.getTitle());
        holder.tv_summary.setText(item.getSummary());
        holder.tv_origin.setText(item.getOrigin());
        // create_time is in milliseconds.
        holder.tv_date.setText(DateUtil.getDateToString(item.getCreate_time(), "yyyy-MM-dd"));
        // getThumbnail gives "" when there is none, which Picasso refuses.
        if (TextUtils.isEmpty(item.getThumbnail())) {
            holder.img_thumbnail.setVisibility(View.GONE);
        } else {
            // Setting VISIBLE here matters, because a reused holder may have been hidden by an
            // earlier item that had no thumbnail.
            holder.img_thumbnail.setVisibility(View.VISIBLE);
            ImageLoadHelper.loadWith(holder.itemView.getContext(), holder.img_thumbnail, item.getThumbnail());
        }
        // Each bind makes a new listener that captures this item through the final parameter, so a
        // recycled row opens the article it now shows and not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call passes the whole item and no Context, so NewsCommentActivity opens the
                // article from the item's own fields.
                NewsCommentActivity.launchSubjectArticle(item);
            }
        });
    }

    /**
     * Holds the five views found once per inflated row, so binding a reused row does not search
     * the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img_thumbnail;
        private TextView tv_title;
        private TextView tv_summary;
        private TextView tv_origin;
        private TextView tv_date;

        ViewHolder(View itemView) {
            super(itemView);
            img_thumbnail = itemView.findViewById(R.id.img_trade_thumbnail);
            tv_title = itemView.findViewById(R.id.tv_trade_title);
            tv_summary = itemView.findViewById(R.id.tv_trade_summary);
            tv_origin = itemView.findViewById(R.id.tv_trade_origin);
            tv_date = itemView.findViewById(R.id.tv_trade_date);
        }
    }
}
