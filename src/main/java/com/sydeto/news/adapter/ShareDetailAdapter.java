/*
 * Lists the readers of one shared article under a header row that holds that article's totals.
 * Position 0 is bound as a header from a ShareArticleCalculate.ShareCalculate, and tapping it
 * opens the article through NewsCommentActivity. Every later position is a
 * ShareDetaiListModel.ListModel row with a reader's name, avatar, view count and time. The item
 * list is the caller's own list, held by reference, and updateList appends pages to it before the
 * RecyclerView rebinds everything.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.mine.ShareArticleCalculate;
import com.sydeto.news.bean.mine.ShareDetaiListModel;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ImageLoadHelper;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailAdapter extends RecyclerView.Adapter {
    private Context context;
    private List dataList;// 适配器的数据源
    private List moreData = new ArrayList();// 上拉加载更多的数据源
    private boolean fadeTips = false;// 完成加载动画
    private boolean hasMore = true;//控制是否还有下一页
    private int normalType = 0; // 第一种ViewType，正常的item
    private int footType = 1; // 第三种ViewType，底部footView
    private int headerType = -1;

    private Handler mHandler = new Handler(Looper.getMainLooper());


    /**
     * dataList is kept, not copied, so the caller must put the header item first, and later
     * changes to that list show after the next notify call. hasMore sets the starting paging flag.
     */
    public ShareDetailAdapter(Context context, List dataList,boolean hasMore) {
        this.context = context;
        this.dataList = dataList;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        // The count is the plain list size with the header included: one summary plus three
        // readers gives four rows.
        return dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is a header. Its type is -1, which cannot clash with the normal
        // type 0, and onCreateViewHolder picks the layout from these same values.
        if (position ==0) {
            return headerType;
        }else  {
            return normalType;
        }
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderHolder) {
            HeaderHolder mholder = (HeaderHolder) holder;
            // The cast requires the first list element to be a ShareCalculate; any other class
            // throws ClassCastException here.
            final ShareArticleCalculate.ShareCalculate shareCalculate = (ShareArticleCalculate.ShareCalculate) dataList.get(position);
                mholder.tv_title.setText(shareCalculate.getTitle());
                // Appending an empty string turns each count into a CharSequence, whatever its
                // numeric type.
                mholder.tv_share_count.setText(shareCalculate.getShare_count() + "");
                mholder.tv_view_count.setText(shareCalculate.getPv() + "");
                mholder.tv_view_person.setText(shareCalculate.getUv() + "");
                // The listener is replaced on every bind and captures this bind's shareCalculate,
                // so a recycled header opens the article it currently shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The bean carries only the object id, phase count 2 and type 1; its other
                        // fields keep their defaults.
                        NewsSubjectBean bean = new NewsSubjectBean();
                        bean.setObject_id(shareCalculate.getObject_id());
                        bean.setPhase_count(2);
                        bean.setType(1);
                        NewsCommentActivity.launch_newsDetail(bean);
                    }
                });

        } else if (holder instanceof NormalHolder) {
            NormalHolder mholder = (NormalHolder) holder;
            // Every non-header position must hold a ListModel, including items appended later by
            // updateList.
            final ShareDetaiListModel.ListModel model = (ShareDetaiListModel.ListModel) dataList.get(position);
            // An empty name or avatar leaves that view untouched, so a recycled row can keep what
            // an earlier reader showed there.
            if (!TextUtils.isEmpty(model.getReader_user_name())) {
                ((NormalHolder) holder).tv_nickName.setText(model.getReader_user_name());
            }
            if (!TextUtils.isEmpty(model.getReader_user_avatar())) {
                // The same user_place image is given for both of the last two arguments.
                ImageLoadHelper.loadWithsave(context,  ((NormalHolder) holder).user_icon, model.getReader_user_avatar(), R.mipmap.user_place, R.mipmap.user_place);
            }
            ((NormalHolder) holder).tv_view_count.setText(model.getView_count() + "");
            ((NormalHolder) holder).tv_time.setText(DateUtil.getDateToString(model.getCreate_time(), "MM-dd HH:mm"));
        } else {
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
                            ((FooterHolder) holder).tv_desc.setVisibility(View.GONE);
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
        if (viewType == headerType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_detail_header, parent, false);
            return new HeaderHolder(view);
        } else if (viewType == normalType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_share_detail_cell, parent, false);
            return new NormalHolder(view);
        } else {
            // Any view type other than the header and normal values gets the loading-end layout.
            View view = LayoutInflater.from(context).inflate(R.layout.item_loading_end, parent, false);
            return new FooterHolder(view);
        }
    }

    public static class NormalHolder extends RecyclerView.ViewHolder {
        RoundedImageView user_icon;
        TextView tv_title;
        TextView tv_nickName;
        TextView tv_view_count;
        TextView tv_time;

        public NormalHolder(View itemView) {
            super(itemView);
            user_icon = itemView.findViewById(R.id.user_icon);
            tv_title = itemView.findViewById(R.id.tv_content);
            tv_nickName = itemView.findViewById(R.id.tv_nickName);
            tv_view_count = itemView.findViewById(R.id.tv_view_count);
            tv_time = itemView.findViewById(R.id.tv_check_date);
        }
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_share_count;
        TextView tv_view_count;
        TextView tv_view_person;

        public HeaderHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_share_count = itemView.findViewById(R.id.tv_share_count);
            tv_view_count = itemView.findViewById(R.id.tv_time);
            tv_view_person = itemView.findViewById(R.id.tv_person_views);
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
     * moreData is emptied first so that it holds only the latest batch, while dataList keeps every
     * page. A null batch appends nothing but still updates hasMore and rebinds.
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
        // notifyDataSetChanged rebinds every row, the header included, rather than announcing only
        // the inserted range.
        notifyDataSetChanged();
    }
}
