/*
 * Shows read articles in a RecyclerView, one row per ArticleModel.Model with thumbnail, title,
 * view count and share count. The list comes from setSourceArray and the listener from
 * cellListener. Both must be set before rows are bound, because getItemCount reads the list and
 * onBindViewHolder calls the listener on the last row and on clicks.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.mine.ArticleModel;
import com.sydeto.news.util.ImageLoadHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class TotalReadArticleAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Raw list whose elements are cast to ArticleModel.Model when bound; it stays null until
     * setSourceArray is called.
     */
    private List listModes;
    private TotalReadItemListen listen;


    public TotalReadArticleAdapter(Context context) {
        this.context = context;
    }


    public void cellListener(TotalReadArticleAdapter.TotalReadItemListen listen) {
        this.listen = listen;
    }

    @Override
    public int getItemCount() {
        return listModes.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ArticleModel.Model model = (ArticleModel.Model) listModes.get(position);
        Holder holder = (Holder) viewHolder;

        ImageLoadHelper.loadWith(context, holder.img_news_icon, model.getThumbnail());
        // Counts above 10000 are shown in units of 万 with two decimals, so 12345 gives "1.23万".
        // Exactly 10000 still shows "10000".
        if (model.getView_count() > 10000) {
            holder.tv_view_count.setText(String.format("%.2f", (model.getView_count() * 1.0) / 10000) + "万");
        } else {
            holder.tv_view_count.setText(model.getView_count() + "");
        }

        holder.tv_articel_title.setText(model.getTitle());
        holder.tv_share_count.setText(model.getShare_count() + "");

        // Runs every time the last row is bound, including rebinds after scrolling back, so
        // reachBottom can fire more than once for the same list.
        if (position == listModes.size() - 1) {
            listen.reachBottom();
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the index the row had when it was bound.
                listen.cellClick(position, model);
            }
        });


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_total_read, parent, false);
        return new Holder(view);

    }

    public static class Holder extends RecyclerView.ViewHolder {
        TextView tv_articel_title, tv_view_count, tv_share_count;
        RoundedImageView img_news_icon;

        public Holder(View itemView) {
            super(itemView);
            tv_articel_title = itemView.findViewById(R.id.tv_article_title);
            img_news_icon = itemView.findViewById(R.id.img_article_icon);
            tv_share_count = itemView.findViewById(R.id.tv_share_count);
            tv_view_count = itemView.findViewById(R.id.tv_view_count);
        }
    }

    /**
     * Stores the caller's list by reference. Nothing here calls a notify method, so the caller
     * must do so after changing the list.
     */
    public void setSourceArray(List listModes) {
        this.listModes = listModes;

    }

    public interface TotalReadItemListen {
        public void cellClick(int position, ArticleModel.Model model);

        public void reachBottom();
    }



}
