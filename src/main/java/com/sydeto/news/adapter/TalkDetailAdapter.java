/*
 * Shows the comments on a talk, optionally framed by a caller-supplied header view at position 0
 * and a footer view at the last position. The item count and each view type depend on which of the
 * two views is set. Comment rows map back to mDatas by subtracting one when a header is present.
 * Header and footer are wrapped in ListHolder without binding. Comment rows show the author,
 * decoded text, relative time, praise state and count, and a delete control on the signed-in
 * user's own comments. Praise and delete taps go to the OnClickListener given at construction.
 */
package com.sydeto.news.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.talk.TalkDetailComment;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;

public class TalkDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_FOOTER = 1;
    public static final int TYPE_NORMAL = 2;
    private List<TalkDetailComment.Comment> mDatas;
    private OnClickListener clickListener;

    /**
     * The list is held by reference. The callback is called without a null check on every praise
     * or delete tap, so it must not be null.
     */
    public TalkDetailAdapter(List<TalkDetailComment.Comment> datas,OnClickListener clickListener) {
        mDatas = datas;
        this.clickListener=clickListener;
    }

    /**
     * deleteComment fires from the delete picture and tapPriceComment from the praise text. Each
     * receives the comment that row was last bound to.
     */
    public interface OnClickListener{
     void deleteComment(TalkDetailComment.Comment comment);
        void tapPriceComment(TalkDetailComment.Comment comment);
    }

    /**
     * Both views start as null and stay optional. Every count, type and index below depends on
     * whether each is set.
     */
    private View mHeaderView;
    private View mFooterView;

    public View getFooterView() {
        return mFooterView;
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public int getItemCount() {
        //两个都为空
        if (mHeaderView == null&&mFooterView==null) {
            return mDatas.size();
            //footView不为空
        }else if(mHeaderView==null&&mFooterView!=null){
            return mDatas.size() + 1;
            //headView不为空
        }else if(mHeaderView!=null&&mFooterView==null){
            return mDatas.size() + 1;
            //两个都不为空
        }
        else {
            // Example: 5 comments with both views set give 7 rows, and with only one view set they
            // give 6.
            return mDatas.size() + 2;
        }
    }

    @Override
    public int getItemViewType(int position) {
        //根据HeadView是否为空判断是否具有HeadView的布局，为空则说明不需要HeadView,也就不需要设置对应的type类型
        if (mHeaderView == null && mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == 0&& mHeaderView != null) {
            //第一个item应该加载Header
            return TYPE_HEADER;
        }
        // getItemCount() - 1 is the last row, so with 3 comments and both views set, position 4 is
        // the footer and positions 1 to 3 are comments.
        if (position == getItemCount() - 1&& mFooterView != null) {
            //最后一个,应该加载Footer
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        //只有普通评论需要绑定数据
        if (getItemViewType(position) == TYPE_NORMAL) {

            if (holder instanceof ListHolder) {
                final TalkDetailComment.Comment current;
                if (mHeaderView == null) {
                    // Without a header, positions equal list indexes. The footer never reaches
                    // this point because its type is not TYPE_NORMAL.
                    current = mDatas.get(position);
                } else {
                    //有头部时数据位置要减去头部这一条
                    current = mDatas.get(position - 1);
                }
                // A recycled row may hold another comment's author: without a name or avatar, the
                // row shows none and the layout's placeholder picture.
                if (!TextUtils.isEmpty(current.getUser_avatar())){
                    ImageLoadHelper.loadWith(InitApp.AppContext, ((ListHolder) holder).user_icon,current.getUser_avatar());
                } else {
                    // Cancelling any pending Picasso request for this view stops an earlier avatar
                    // load from landing after the placeholder is set.
                    Picasso.get().cancelRequest(((ListHolder) holder).user_icon);
                    ((ListHolder) holder).user_icon.setImageResource(R.mipmap.user_place);
                }
                if (!TextUtils.isEmpty(current.getUser_name())){
                    ((ListHolder) holder).tv_user_name.setText(current.getUser_name());
                } else {
                    ((ListHolder) holder).tv_user_name.setText("");
                }
                // URLDecoder also turns '+' into a space, so "a+b%21" shows as "a b!". Content that
                // does not decode (a '%' not followed by two hex digits) is shown as stored.
                try {
                    ((ListHolder) holder).tv_content.setText(URLDecoder.decode(current.getContent(),"utf-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // The failure only goes to the log, and the row still finishes binding.
                    e.printStackTrace();
                    ((ListHolder) holder).tv_content.setText(current.getContent());
                }
                ((ListHolder) holder).tv_time.setText(TimeUtil.timeAgo(new Date(current.getCreate_time())));
                // The delete picture shows only when the signed-in AppUser's id equals the
                // comment's user id. Other rows hide it with GONE, so it takes no space.
                if (AppUser.getInstance().getUser_id()==current.getUser_id()){
                    ((ListHolder) holder).deleate.setVisibility(View.VISIBLE);
                }else{
                    (((ListHolder) holder).deleate).setVisibility(View.GONE);
                }
                // The delete picture's word is shown and hidden with it.
                ((ListHolder) holder).deleate_word.setVisibility(((ListHolder) holder).deleate.getVisibility());
                // An is_praise of 1 picks the taped picture, and any other value, 0 included,
                // picks tap_price.
                if (current.getIs_praise()==1){
                    // setCompoundDrawables draws the picture left of the count at the drawable's
                    // own bounds, here 40 by 40 pixels, and does not use its intrinsic size.
                    Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.taped);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, 40, 40);
                    ((ListHolder) holder).tv_parise.setCompoundDrawables(drawable, null, null, null);
                }else{
                    Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.tap_price);
                    // 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, 40, 40);
                    ((ListHolder) holder).tv_parise.setCompoundDrawables(drawable, null, null, null);
                }
                ((ListHolder) holder).tv_parise.setText(current.getPraise_count()+"");

                ((ListHolder) holder).tv_parise.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both listeners are replaced on each bind and capture current, so a tap
                        // reports the comment the row was last bound to.
                        clickListener.tapPriceComment(current);
                    }
                });
                ((ListHolder) holder).deleate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickListener.deleteComment(current);
                    }
                });
            }
        }
        //底部
        else if (getItemViewType(position) == TYPE_FOOTER) {
            // Header and footer rows keep whatever content the caller put into those views;
            // nothing is bound for them here.
            return;
        }
        //首部
        else if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //如果mHeaderView不为空且viewType为TYPE_HEADER的话返回头部Holder
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            // The caller's header view itself becomes the row, and ListHolder leaves its fields
            // null for it.
            return new ListHolder(mHeaderView);
        }
        //如果mFooterView不为空，且viewType为TYPE_FOOTER的话,返回底部Holder
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            return new ListHolder(mFooterView);
        }
        //其余情况加载普通评论布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.talk_detail_item_comment, parent, false);
        // Comment rows are inflated with attachToRoot false because RecyclerView attaches each row
        // itself.
        return new ListHolder(view);
    }


    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Setting the header inserts one row at the top, which shifts every comment row down by
        // one position.
        notifyItemInserted(0);
    }
    public void setFooterView(View FooterView) {
        mFooterView = FooterView;
        // The field is set first so that getItemCount already counts the footer, which makes
        // getItemCount()-1 its position.
        notifyItemInserted(getItemCount()-1);
    }


    class ListHolder extends RecyclerView.ViewHolder {
        RoundedImageView user_icon;
        TextView tv_user_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_parise;
        ImageView deleate;
        View deleate_word;

        public ListHolder(View itemView) {
            super(itemView);
            // Header and footer views are matched by identity and skip the lookups, so every field
            // stays null for them. onBindViewHolder reads these fields only for TYPE_NORMAL rows.
            if (itemView == mHeaderView) {
                return;
            }
            if (itemView == mFooterView) {
                return;
            }
            user_icon = itemView.findViewById(R.id.round_user_img);
            tv_user_name = itemView.findViewById(R.id.tv_user_name);
            tv_content = itemView.findViewById(R.id.tv_comment_contetn);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_parise = itemView.findViewById(R.id.tv_prise);
            deleate = itemView.findViewById(R.id.img_deleate);
            deleate_word = itemView.findViewById(R.id.tv_deleate_word);
        }
    }

}
