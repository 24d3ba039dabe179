/*
 * Shows a list of UserReadLog.RecoderList entries, each saying who viewed or shared one of the
 * user's items, with avatar, name, action text, time, title and a share picture. getItemViewType
 * always returns normalType, so every row is built as a NormalHolder. updateList appends a new
 * page to the same list the caller passed in, keeps that page in moreData, stores hasMore, and
 * redraws the whole list.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.mine.UserReadLog;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SeeEditeSydetoAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * The caller's list is kept, and updateList appends to it, so the caller sees the added rows
     * too.
     */
    private List dataList;
    /**
     * Holds only the page most recently passed to updateList, because each call clears it first.
     */
    private List moreData = new ArrayList();
    private boolean fadeTips = false;
    private boolean hasMore = true;
    private int normalType = 0;     // 第一种ItemViewType
    private int footType = 1;       // 第二种ItemViewType
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public SeeEditeSydetoAdapter(Context context, List data, boolean hasMore) {
        this.context = context;
        this.dataList = data;
        this.hasMore = hasMore;
    }

    @Override
    public int getItemCount() {
        return this.dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return normalType;
    }

    public boolean isFadeTips() {
        return fadeTips;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof NormalHolder) {
            NormalHolder holder1 = (NormalHolder) holder;
            // Every element must be a UserReadLog.RecoderList for this cast to hold.
            UserReadLog.RecoderList item = (UserReadLog.RecoderList) dataList.get(position);
            // Name and avatar are set only when non-empty. For the avatar, user_place is passed to
            // loadWithsave in both of its last two arguments.
            if (!TextUtils.isEmpty(item.getReader_user_name())) {
                holder1.tv_nickName.setText(item.getReader_user_name());
            }
            if (!TextUtils.isEmpty(item.getReader_user_avatar())) {
                ImageLoadHelper.loadWithsave(context, holder1.user_icon, item.getReader_user_avatar(), R.mipmap.user_place, R.mipmap.user_place);
            }
            // The type "view" or "share" chooses the action text, and any other type leaves the
            // text unchanged. equals is called on the type, so it must not be null.
            if (item.getType().equals("view")) {
                holder1.tv_action.setText("浏览了我的");
            } else if (item.getType().equals("share")) {
                holder1.tv_action.setText("分享了我的");
            }

            // create_time is read by java.util.Date as milliseconds since the epoch before
            // TimeUtil formats it.
            holder1.tv_time.setText(TimeUtil.flashCommetn_date(new Date(item.getCreate_time())));
            holder1.tv_title.setText(item.getTitle());

            // Only the type "WX" gets the friend-share picture. Every other type, including "view"
            // and "share", gets the circle picture.
            if (item.getType().equals("WX")) {
                holder1.img_type.setImageResource(R.mipmap.sharefriend);
            } else {
                holder1.img_type.setImageResource(R.mipmap.share_circle);
            }
        }
        //根据滚动判断是否到了最后一个Item，然后做相应的处理
        else {
            FooterHolder holder1 = (FooterHolder) holder;
            holder1.tv_desc.setVisibility(View.VISIBLE);
            holder1.tv_desc.setText("正在加载更多...");
            //每次滑动都会重置这个标记
            if (hasMore) {
                fadeTips = false;
                if (moreData.size() > 0) {
                    holder1.tv_desc.setText("正在加载更多...");
                }
            } else {
                if (moreData.size() == 0) {
                    holder1.tv_desc.setText("没有更多数据了");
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

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //根据不同的Type创建不同的View
        if (viewType == normalType) {
            View normalView = LayoutInflater.from(context).inflate(R.layout.item_editemorning_views, parent, false);
            return new NormalHolder(normalView);
        } else {
            View footView = LayoutInflater.from(context).inflate(R.layout.item_loading_end, parent, false);
            return new FooterHolder(footView);
        }
    }

    /**
     * A null page adds nothing, but the call still clears moreData, stores hasMore and redraws.
     * notifyDataSetChanged rebinds every row because no range is given.
     */
    public void updateList(List<String> mdatas, boolean hasMore) {
        moreData.clear();
        if (mdatas != null) {
            moreData.addAll(mdatas);
            dataList.addAll(mdatas);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }


    public static class NormalHolder extends RecyclerView.ViewHolder {

        RoundedImageView user_icon;
        TextView tv_action;
        TextView tv_nickName;
        ImageView img_type;
        TextView tv_title;
        TextView tv_time;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);

            user_icon = itemView.findViewById(R.id.round_user);
            tv_action = itemView.findViewById(R.id.view_type);
            tv_title = itemView.findViewById(R.id.tv_content);
            tv_nickName = itemView.findViewById(R.id.tv_nickName);
            img_type = itemView.findViewById(R.id.img_type);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }


    public static class FooterHolder extends RecyclerView.ViewHolder {
        TextView tv_desc;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            tv_desc = itemView.findViewById(R.id.tv_desc);
        }
    }


}
