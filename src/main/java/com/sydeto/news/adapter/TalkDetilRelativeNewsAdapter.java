/*
 * Lists news related to a talk, with one row per RelNews showing its picture, title and time. Row
 * taps go to the OnClickListener given at construction, together with the item and its position.
 * It fits BaseRecyclerAdapter through getAdapterItemCount, getViewHolder, onCreateViewHolder and
 * onBindViewHolder, and each of these uses the same Holder.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.sydeto.news.R;
import com.sydeto.news.bean.talk.TalkDetailModel;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ImageLoadHelper;

import java.util.List;

public class TalkDetilRelativeNewsAdapter extends BaseRecyclerAdapter {
    private Context context;
    private OnClickListener itemClickToDetail;
    private List<TalkDetailModel.TalkDetailInnerMode.RelNews> listModes;

    /**
     * The raw List is held by reference as a list of RelNews with no check, so each element must
     * be a RelNews, or reading it in onBindViewHolder throws ClassCastException.
     */
    public TalkDetilRelativeNewsAdapter(Context context,List list, OnClickListener itemClickToDetail) {
        this.context=context;
        this.listModes=list;
        this.itemClickToDetail=itemClickToDetail;
    }

    @Override
    public int getAdapterItemCount() {
        return listModes.size();
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Wraps the given view in a Holder, which looks up the same three ids as the inflated item
        // layout.
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, boolean isItem) {
        Holder mholder = (Holder) holder;
        // The position is used directly as the list index, and isItem is not consulted.
        final TalkDetailModel.TalkDetailInnerMode.RelNews relNews = listModes.get(position);
        ImageLoadHelper.loadWith(context,mholder.rel_new_pci,relNews.getImg());
        mholder.tv_talk_title.setText(relNews.getTitle());
        // If create_time is text, it must parse as a whole number, or Long.valueOf throws
        // NumberFormatException.
        mholder.tv_time.setText(DateUtil.getDateToString(Long.valueOf(relNews.getCreate_time()),"MM-dd HH:mm"));
        mholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
      // Passes the item together with the position captured at this bind.
      itemClickToDetail.itemClick(relNews,position);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_talk_detail_relative_news, parent, false);
        return new Holder(view);
    }

    public static class Holder extends RecyclerView.ViewHolder{
        ImageView rel_new_pci;
        TextView tv_talk_title;
        TextView tv_time;

        public Holder(View itemView) {
            super(itemView);
            tv_talk_title=itemView.findViewById(R.id.news_title);
            rel_new_pci=itemView.findViewById(R.id.img_news);
            tv_time=itemView.findViewById(R.id.tv_create_time);
        }
    }


    public interface OnClickListener{
       void itemClick(TalkDetailModel.TalkDetailInnerMode.RelNews item,int position);
    }
}
