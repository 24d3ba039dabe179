/*
 * Lists the user's shared articles, with one row per ShareArticleCalculate.ShareCalculate showing
 * title, creation date, uv value and share count. Every position uses the same row layout, so the
 * list must contain only ShareCalculate objects. Tapping a row starts ShareDetailActivity with
 * that item as an extra. updateList appends more pages to the caller's list and rebinds.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.mine.ShareArticleCalculate;
import com.sydeto.news.module.mine.userRecoder.ShareDetailActivity;
import com.sydeto.news.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareSydetoCalculateAdapter extends RecyclerView.Adapter {
    private Context context;
    private List dataList;// 适配器的数据源
    private List moreData = new ArrayList();// 上拉加载更多的数据源

    private boolean fadeTips = false;// 完成加载动画
    private boolean hasMore = true;//控制是否还有下一页

    private int normalType = 0; // 第一种ViewType，正常的item
    private int footType = 1; // 第二种ViewType，底部footView

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The list is held by reference, so items the caller adds and items appended by updateList end
     * up in the same list.
     */
    public ShareSydetoCalculateAdapter(Context context, List dataList, boolean hasMore) {
        this.context = context;
        this.dataList = dataList;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // No extra rows are added, so the count equals the number of items.
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the normal type, so onCreateViewHolder inflates item_share for
        // each row.
        return normalType;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NormalHolder) {
            NormalHolder mholder = (NormalHolder) holder;
            // Each element must be a ShareCalculate, or this cast throws ClassCastException.
            final ShareArticleCalculate.ShareCalculate shareCalculate = (ShareArticleCalculate.ShareCalculate) dataList.get(position);
            mholder.tv_title.setText(shareCalculate.getTitle());
            // Only the date is shown, as yyyy-MM-dd. ShareDetailAdapter's reader rows show MM-dd
            // HH:mm instead.
            mholder.tv_date.setText(DateUtil.getDateToString(shareCalculate.getCreate_time(), "yyyy-MM-dd"));
            // tv_view_count receives getUv(). ShareDetailAdapter's header shows getPv() and
            // getUv() in separate views.
            mholder.tv_view_count.setText(shareCalculate.getUv()+"");
            mholder.tv_share_count.setText(shareCalculate.getShare_count()+"");
            // The listener is replaced on each bind and captures this bind's item, so a recycled
            // row opens the article it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, ShareDetailActivity.class);
                    // The whole item is stored under the "model" key, so its class must be one
                    // that Intent.putExtra can carry, such as Serializable or Parcelable.
                    intent.putExtra("model",shareCalculate);
                    context.startActivity(intent);
                }
            });
        }else {
            ((FooterHolder) holder).tv_desc.setVisibility(View.VISIBLE);
            ((FooterHolder) holder).tv_desc.setText("正在加载更多...");
            if (hasMore) {
                fadeTips = false;
                if (moreData.size() > 0) {
                    ((FooterHolder) holder).tv_desc.setText("正在加载更多...");
                }
            } else {
                if (moreData.size() == 0) {
                    ((FooterHolder) holder).tv_desc.setText("没有更多数据了");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((FooterHolder)holder).tv_desc.setVisibility(View.GONE);
                            fadeTips = true;
                            hasMore = true;
                        }
                    }, 500);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share, parent, false);
            return new NormalHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading_end, parent, false);
            return new FooterHolder(view);
        }
    }


    public static class NormalHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_date;
        TextView tv_view_count;
        TextView tv_share_count;

        public NormalHolder(View itemView) {
            super(itemView);
            tv_title=itemView.findViewById(R.id.tv_title);
            tv_date=itemView.findViewById(R.id.tv_time);
            tv_view_count=itemView.findViewById(R.id.tv_view_count);
            tv_share_count=itemView.findViewById(R.id.tv_share_count);
        }
    }

    public static class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;

        public FooterHolder(View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * moreData is cleared so it holds only this batch, and dataList keeps all pages. A null batch
     * still updates hasMore and triggers a rebind.
     */
    public void updateList(List<String> newDatas, boolean hasMore) {
        // 如果有新数据则添加到Adapter的数据源
        moreData.clear();
        if (newDatas != null) {
            // 显示新的数据
            moreData.addAll(newDatas);
            dataList.addAll(newDatas);
        }
        this.hasMore = hasMore;
        // All rows are rebound, not only the appended range.
        notifyDataSetChanged();
    }
}
