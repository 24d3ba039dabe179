/*
 * Binds one comment from a NewsDetailBean to a comment row, reading every field from
 * item.getData().getNewsDetailComment(). The row shows the avatar, nickname, URL-decoded text, and
 * a date plus relative time. A long press publishes the item on RxBus under the tag
 * deletenewscomment, so a subscriber to that tag can handle deletion. ViewHolder looks up its four
 * views once, and onBindViewHolder refills all of them on each bind.
 */
package com.sydeto.news.binder.news_detail;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description ItemViewBinder
 *
 */
public class NewsDetailBinder extends ItemViewBinder<NewsDetailBean, NewsDetailBinder.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_news_comment, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsDetailBean item) {
        // An empty or null avatar falls back to the placeholder image. Setting the placeholder
        // explicitly matters because the holder is recycled and would otherwise keep the previous
        // row's picture.
        if (!TextUtils.isEmpty(item.getData().getNewsDetailComment().getAvatar()))
            ImageLoadHelper.loadWith(holder.itemView.getContext(),
                    holder.user_icon, item.getData().getNewsDetailComment().getAvatar());
        else
            holder.user_icon.setImageResource(R.mipmap.user_place);
        // The listener is replaced on every bind so that it captures the current item, and
        // returning true marks the long press as consumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RxBus.getInstance().post("deletenewscomment", item);//删除评论发送广播
                return true;
            }
        });
        String nickName = item.getData().getNewsDetailComment().getNickname();
        holder.tv_userName.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
        String content = item.getData().getNewsDetailComment().getContent();

        try {
            // Content is stored URL-encoded, so hi%20there or hi+there both decode to hi there. A
            // malformed escape such as %zz throws IllegalArgumentException, which is caught, and
            // the raw undecoded text is shown instead.
            if (content != null) content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        holder.tv_comment.setText(TextUtils.isEmpty(content) ? "" : content);
        String month_day = DateUtil.getDateToString
                (item.getData().getNewsDetailComment().
                        getCreate_time(), "MM-dd");
        Date date = new Date(item.getData().getNewsDetailComment().
                getCreate_time());
        String time_ago = TimeUtil.timeAgo(date);
        // Two time forms are joined by a middle dot: a month_day of 03-15 and a time_ago text T
        // give 03-15·T.
        String show_time = month_day + "·" + time_ago;
        holder.tv_time.setText(show_time);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * 用户头像
         */
        private RoundedImageView user_icon;
        /**
         * 用户姓名
         */
        private TextView tv_userName;
        /**
         * 时间
         */
        private TextView tv_time;
        /**
         * 评论内容
         */
        private TextView tv_comment;

        ViewHolder(View itemView) {
            super(itemView);
            // These ids belong to layout item_news_comment, which SydetoCommentItem also inflates
            // with the same four lookups.
            user_icon = itemView.findViewById(R.id.img_round);
            tv_userName = itemView.findViewById(R.id.tv_nickName);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
