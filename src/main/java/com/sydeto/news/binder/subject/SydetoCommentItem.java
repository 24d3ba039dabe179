/*
 * Binds a SydetoSubjectBean comment to the same item_news_comment row that NewsDetailBinder uses:
 * avatar or placeholder, nickname, URL-decoded content and a relative time. Unlike
 * NewsDetailBinder, it reads the fields directly from the bean and shows only the TimeUtil.timeAgo
 * text, without a month-day prefix. A long press posts the item on RxBus under
 * DELETENEWSSUBJECTCOMMENT.
 */
package com.sydeto.news.binder.subject;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.news.SydetoSubjectBean;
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
public class SydetoCommentItem extends ItemViewBinder<SydetoSubjectBean, SydetoCommentItem.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_news_comment, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SydetoSubjectBean item) {
        // The placeholder is set explicitly when there is no avatar, so a recycled row does not
        // keep another user's picture.
        if (!TextUtils.isEmpty(item.getAvatar()))
            ImageLoadHelper.loadWith(holder.itemView.getContext(),
                    holder.user_icon, item.getAvatar());
        else
            holder.user_icon.setImageResource(R.mipmap.user_place);
        String nickName = item.getNickname();
        holder.tv_userName.setText(TextUtils.isEmpty(nickName) ? "" : nickName);
        String content = item.getContent();
        try {
            // Comment text arrives URL-encoded: %E4%BD%A0 decodes to 你 under UTF-8, and + becomes
            // a space. A bad escape such as %G1 throws IllegalArgumentException, which is caught,
            // leaving the raw text in content.
            if (content != null) content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        holder.tv_comment.setText(TextUtils.isEmpty(content) ? "" : content);
        Date date = new Date(item.getCreate_time());
        String time_ago = TimeUtil.timeAgo(date);
        holder.tv_time.setText(time_ago);//设置评论创建时间
        // This tag differs from NewsDetailBinder's deletenewscomment, so subscribers to one never
        // receive the other's deletions. Returning true consumes the long press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                RxBus.getInstance().post("DELETENEWSSUBJECTCOMMENT", item);//发送删除评论
                return true;
            }
        });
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
            user_icon = itemView.findViewById(R.id.img_round);
            tv_userName = itemView.findViewById(R.id.tv_nickName);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_time = itemView.findViewById(R.id.tv_time);
        }
    }
}
