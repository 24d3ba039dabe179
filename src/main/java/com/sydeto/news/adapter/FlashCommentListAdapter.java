/*
 * Shows a mixed list of flash comments, section titles and one divider, and picks each row's type
 * from its element. A FlashCommListItem.CommentItem.Item is a comment, the exact divider string is
 * a line, and any other element is bound as a String title. Comment rows show avatar, name, time,
 * praise count and decoded text. Taps on praise or delete go to the FlashItemClick set through
 * addFlashItemClick, along with the item and its position. A long press instead posts the item on
 * RxBus under "DELETEFLASH". The list is held as passed.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.flash.FlashCommListItem;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.Date;
import java.util.List;

public class FlashCommentListAdapter extends RecyclerView.Adapter {
    private Context context;
    private List listModes;
    /**
     * These type codes are returned by getItemViewType, while onCreateViewHolder matches the
     * literal values 1, 2 and 3, so the two must stay in step.
     */
    private int FLASHCOMMENT_TYPE = 1;
    private int FLASHCOMMENT_TITLE_TYPE = 2;
    private int FLASHCOMMENT_LINE_TYPE = 3;  //选项类型分类


    /**
     * Called directly from the praise and delete clicks, so it must be set before a user can tap a
     * comment.
     */
    private FlashItemClick itemClick;

    public void addFlashItemClick(FlashItemClick clickListener) {
        this.itemClick = clickListener;
    }

    public interface FlashItemClick {
        /**
         * actionType is "点赞" for a praise tap and "删除" for a delete tap. position is the one the
         * row was bound at.
         */
        void itemClick(FlashCommListItem.CommentItem.Item item, String actionType, int position);//事件类型：点赞、删除
    }


    public FlashCommentListAdapter(Context context, List data) {
        this.context = context;
        this.listModes = data;
    }

    @Override
    public int getItemCount() {
        return listModes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Comment items are recognised by class. Any other element is compared to the divider
        // string with equals, so it must not be null.
        if (listModes.get(position) instanceof FlashCommListItem.CommentItem.Item) {
            return FLASHCOMMENT_TYPE;
        } else {
            if (listModes.get(position).equals("热门最近评论分割线")) {
                return FLASHCOMMENT_LINE_TYPE;
            }
            return FLASHCOMMENT_TITLE_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The holder's type matches the element at this position because both come from
        // getItemViewType.
        if (holder.getItemViewType() == FLASHCOMMENT_TYPE) {
            final Holder holder_y = (Holder) holder;
            final FlashCommListItem.CommentItem.Item item = (FlashCommListItem.CommentItem.Item) listModes.get(position);
            //icon \ name \date \ prise#  txt
            if (!TextUtils.isEmpty(item.getUser_avatar())) {
                ImageLoadHelper.loadWith(holder.itemView.getContext(), holder_y.user_icon, item.getUser_avatar());
            }

            // Replaced on every bind, so a recycled row posts its current item and not an earlier
            // one.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RxBus.getInstance().post("DELETEFLASH", item);
                    return true;
                }
            });
            holder_y.tv_nikname.setText(item.getUser_name());
            // create_time is passed to java.sql.Date as milliseconds since the epoch, and TimeUtil
            // formats the result.
            holder_y.tv_date.setText(TimeUtil.flashCommetn_date(new Date(item.getCreate_time())));
            // The empty-string prefix turns the count into text. An int passed alone to setText
            // would be read as a string resource id.
            holder_y.tv_prise.setText("" + item.getPraise_count());
            try {
                // Content arrives URL-encoded. Decoding turns "+" into a space and %XX sequences
                // into UTF-8 characters. Content that does not decode (a '%' not followed by two
                // hex digits) is shown as stored.
                holder_y.tv_content.setText(URLDecoder.decode(item.getContent(), "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
                holder_y.tv_content.setText(item.getContent());
            }

            // Picks the praised or unpraised picture. setBounds to the minimum size is needed
            // because setCompoundDrawables uses the drawable's own bounds, and empty bounds draw
            // nothing.
            if (item.getIs_praise() == 1) {         //已经点赞
                Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.taped);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder_y.tv_prise.setCompoundDrawables(drawable, null, null, null);

            } else {          //未点赞
                Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.tap_price);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder_y.tv_prise.setCompoundDrawables(drawable, null, null, null);
            }

            // A new listener is made on each bind, so it carries this row's item and position.
            holder_y.tv_prise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.itemClick(item, "点赞", position);
                }
            });

            // Only comments whose user id equals AppUser's id show delete. Other rows hide it, so
            // a recycled row does not keep a delete button from another comment.
            if (item.getUser_id() == AppUser.getInstance().getUser_id()) {
                holder_y.tv_delete.setVisibility(View.VISIBLE);
                holder_y.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClick.itemClick(item, "删除", position);
                    }
                });
            } else {
                holder_y.tv_delete.setVisibility(View.GONE);
            }
        } else {
            if (holder.getItemViewType() == FLASHCOMMENT_TITLE_TYPE) {
                if (listModes.get(position).equals("热门最近评论分割线")) {
                    return;
                }
                // Title elements are plain strings, so every element that is neither a comment nor
                // the divider must be a String for this cast.
                HolderTitle titleHolder = (HolderTitle) holder;
                titleHolder.tv_title.setText((String) listModes.get(position));
            }
        }

    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //选择布局类型
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;
        // Any type code other than 1, 2 or 3 leaves the holder null. getItemViewType only returns
        // those three.
        switch (viewType) {
            case 1:
                View view_y = inflater.inflate(R.layout.item_flash_comment, parent, false);
                holder = new Holder(view_y);
                break;
            case 2:
                View view_t = inflater.inflate(R.layout.item_flash_comment_title, parent, false);
                holder = new HolderTitle(view_t);
                break;
            case 3:
                View view_l = inflater.inflate(R.layout.item_flash_comment_line, parent, false);
                holder = new HolderLine(view_l);
                break;
        }
        return holder;
    }


    /**
     * Divider rows bind no data; the layout alone draws them.
     */
    public static class HolderLine extends RecyclerView.ViewHolder {
        public HolderLine(@NonNull View itemView) {
            super(itemView);

        }
    }

    public static class HolderTitle extends RecyclerView.ViewHolder {
        TextView tv_title;

        public HolderTitle(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_comment_title);
        }
    }

    public static class Holder extends RecyclerView.ViewHolder {
        RoundedImageView user_icon;
        TextView tv_nikname;
        TextView tv_date;
        TextView tv_prise;
        TextView tv_delete;
        TextView tv_content;

        public Holder(@NonNull View itemView) {
            super(itemView);
            user_icon = itemView.findViewById(R.id.user_icon);
            tv_nikname = itemView.findViewById(R.id.tv_nickName);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_prise = itemView.findViewById(R.id.tv_tap_price);
            tv_delete = itemView.findViewById(R.id.tv_deleate);
            tv_content = itemView.findViewById(R.id.tv_comment_txt);
        }
    }
}
