/*
 * Binds one flash-news row in a multi-type list: its text, an optional image, a collapsible body
 * and share, comment and vote controls. Content is split at the first 【 and the last 】 into a
 * title and a body, and the publish time is put in front of whichever one leads the row. A vote
 * tap changes the item's is_good and is_bad flags and the button styles at once, then userAction
 * sends the vote and rewrites both percentages from the server's answer. The FlashItemBean is the
 * shared state: later binds of the same item read its flags and ratios, and tv_goog's tag links
 * each network reply to the row that still shows that item.
 */
package com.sydeto.news.binder.flash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.api.IFlashApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.flash.FlahsActionBean;
import com.sydeto.news.bean.flash.FlashItemBean;
import com.sydeto.news.custom.EllipsizingTextView;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.flash.FlashCommentActivity;
import com.sydeto.news.module.flash.FlashDetailActivity;
import com.sydeto.news.module.news.comment.PhotoBrowserActivity;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.TextViewUtil;
import com.sydeto.news.util.TimeUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Each bind rebuilds the whole row from the item and replaces every click listener, because
 * RecyclerView reuses holders for other items.
 */
public class FlashContentBinder extends ItemViewBinder<FlashItemBean, FlashContentBinder.ViewHolder> {


    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_flash_content, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Starts login from the application context, which has no task of its own, so
     * FLAG_ACTIVITY_NEW_TASK is needed. The comment and vote taps call this when the user is not
     * logged in.
     */
    private void goTologin() {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(InitApp.AppContext, LoginActivity.class);
        InitApp.AppContext.startActivity(intent);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onBindViewHolder(final ViewHolder holder, final FlashItemBean item) {
        // The hour-and-minute string goes in front of the title when there is one, otherwise in
        // front of the whole content.
        final String noDate = TimeUtil.getHourAndMin(item.getPub_time());
        // With the first 【 and the last 】, "【A】body" gives startIndex 0 and endIntdex 2, so the
        // title is "【A】" and the content is "body".
        int startIndex = item.getContent().indexOf("【");
        int endIntdex = item.getContent().lastIndexOf("】");
        // A last 】 before the first 【 gives no title either.
        if (startIndex == -1 || endIntdex < startIndex) {
            holder.tv_title.setVisibility(View.GONE);
            TextViewUtil.setSpan(InitApp.AppContext, holder.tv_content, noDate + " " + item.getContent());
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            //设置快讯标题
            String title = item.getContent().substring(startIndex, endIntdex + 1);
            TextViewUtil.setSpan(InitApp.AppContext, holder.tv_title, noDate + " " + title);
            //设置快讯内容
            String content = item.getContent().substring(endIntdex + 1, item.getContent().length());
            TextViewUtil.setSpan(InitApp.AppContext, holder.tv_content, content);
        }
        // A one-element array, so the click listener can capture the chosen URL and also pass it
        // as the whole image list.
        final String[] img = new String[1];
        // partake_img wins over the img_url list, and only the first entry of that list is used.
        if (!TextUtils.isEmpty(item.getPartake_img())) {
            img[0] = item.getPartake_img();
        } else {
            if (!ListUtils.isEmpty(item.getImg_url())) {
                img[0] = item.getImg_url().get(0);
            } else {
                img[0] = null;
            }
        }
        if (TextUtils.isEmpty(img[0])) {
            holder.img_park.setVisibility(View.GONE);
            // Clears the row's click so a recycled row without an image does not open the image of
            // the item it showed before.
            holder.itemView.setOnClickListener(null);
        } else {
            holder.img_park.setVisibility(View.VISIBLE);
            ImageLoadHelper.loadWith(holder.itemView.getContext(), holder.img_park, img[0]);
            final String url = img[0];
            // A tap anywhere on the row opens the photo browser on this single image.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("imageUrls", img);
                    intent.putExtra("curImageUrl", url);
                    intent.setClass(holder.itemView.getContext(), PhotoBrowserActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                }
            });
        }
        // A recycled row may have been expanded for another item, so every bind starts collapsed.
        holder.tv_content.setMaxLines(4);
        holder.tv_expand.setText("展开");
        holder.img_expend.setImageResource(R.mipmap.flash_down);
        // The line count is only known once the text is laid out, so the check runs just before
        // the next draw. The listener removes itself after one pass, and returning true lets that
        // draw go ahead.
        holder.tv_content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (holder.tv_content.getLineCount() > 4) {
                    //设置展开按钮可见
                    holder.ly_expand.setVisibility(View.VISIBLE);
                    // The toggle listener is set only when the text is longer than four lines;
                    // otherwise the expand bar is hidden.
                    holder.ly_expand.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setLines(holder.tv_content, holder.tv_expand, holder.img_expend);
                        }
                    });
                } else {
                    //设置展开按钮不可见
                    holder.ly_expand.setVisibility(View.GONE);
                }
                holder.tv_content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // Level 1 items get the comment_count_color title; every other level gets commentColor.
        if (item.getLevel() == 1) {
            holder.tv_title.setTextColor(ContextCompat.getColor(InitApp.AppContext, R.color.comment_count_color));
        } else {
            holder.tv_title.setTextColor(ContextCompat.getColor(InitApp.AppContext, R.color.commentColor));
        }
        //分享按钮点击事件
        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("event_id", item.getId());
                intent.putExtra("screenshot", 1);
                intent.setClass(holder.itemView.getContext(), FlashDetailActivity.class);
                holder.itemView.getContext().startActivity(intent);
            }
        });

        //点击评论
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUser.getInstance().isLogin()) {
                    goTologin();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("item_id", item.getId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(InitApp.AppContext, FlashCommentActivity.class);
                    InitApp.AppContext.startActivity(intent);
                }
            }
        });
        //利多利空点击事件
        final Resources resource = holder.itemView.getContext().getResources();
        // The pattern "0" prints whole percentages, so a ratio of 0.456 becomes 45.6 and then
        // "46".
        NumberFormat format_ = new DecimalFormat("0");
        // A vote's answer may arrive after the row is bound to another item, so the row keeps the
        // item it shows.
        holder.tv_goog.setTag(item);
        // good and bad are ratios from 0 to 1 and are scaled to percentages for the labels.
        holder.tv_bad.setText("利空" + format_.format(item.getBad() * 100) + "%");
        holder.tv_goog.setText("利好" + format_.format(item.getGood() * 100) + "%");
        // Both vote buttons are first reset to the unvoted style, so a recycled row does not keep
        // the previous item's selection. The checks below then apply the selected style.
        holder.tv_goog.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_good));
        ColorStateList colorStateList = resource.getColorStateList(R.color.comment_count_color);
        holder.tv_goog.setTextColor(colorStateList);
        Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_good);
        // setCompoundDrawables draws with the bounds the drawable already has, so every icon is
        // given a 40×40 box before it is attached.
        drawable.setBounds(0, 0, 40, 40);
        holder.tv_goog.setCompoundDrawables(drawable, null, null, null);

        holder.tv_goog.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_good));
        ColorStateList bad_normal = resource.getColorStateList(R.color.sydeto_color);
        holder.tv_bad.setTextColor(bad_normal);
        Drawable bad_normalDrawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_bad);
        bad_normalDrawable.setBounds(0, 0, 40, 40);
        holder.tv_bad.setCompoundDrawables(bad_normalDrawable, null, null, null);
        holder.tv_bad.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_bad));

        //评论数不为零，显示
        if (item.getComment_count() == 0) {
            holder.tv_comment_flash_num.setText("");
        } else {
            holder.tv_comment_flash_num.setText(item.getComment_count() + "");
        }
        // If both flags are 1, only the bad button is shown as selected, because this is an
        // if/else chain.
        if (item.getIs_bad() == 1) {
            holder.tv_bad.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_bad_select));
            ColorStateList bad_colorStateList = resource.getColorStateList(R.color.white);
            holder.tv_bad.setTextColor(bad_colorStateList);
            Drawable bad_Drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_bad_click);
            bad_Drawable.setBounds(0, 0, 40, 40);
            holder.tv_bad.setCompoundDrawables(bad_Drawable, null, null, null);
        } else if (item.getIs_good() == 1) {
            holder.tv_goog.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_good_select));
            ColorStateList good_colorStateList = resource.getColorStateList(R.color.white);
            holder.tv_goog.setTextColor(good_colorStateList);
            Drawable good_Drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_good_click);
            good_Drawable.setBounds(0, 0, 40, 40);
            holder.tv_goog.setCompoundDrawables(good_Drawable, null, null, null);
        }

        // A good tap has three cases: undo a good vote, switch from bad to good, or vote good from
        // no vote. Each case updates the flags and styles locally without waiting for the server.
        holder.tv_goog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUser.getInstance().isLogin()) {
                    goTologin();
                    return;
                }
                // Undo: sends type 1 with value 0, clears is_good and restores the unvoted good
                // style.
                if (item.getIs_good() == 1) {
                    //用户利多点击请求
                    userAction(item, 1, holder.tv_goog, holder.tv_bad, 0);
                    item.setIs_good(0);
                    holder.tv_goog.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_good));
                    ColorStateList resetColorStateList = resource.getColorStateList(R.color.comment_count_color);
                    holder.tv_goog.setTextColor(resetColorStateList);
                    Drawable goodDrawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_good);
                    goodDrawable.setBounds(0, 0, 40, 40);
                    holder.tv_goog.setCompoundDrawables(goodDrawable, null, null, null);
                } else {
                    // Switch: clears bad and restores its style, then sends a single type 1, value
                    // 1 request and selects good. No separate request is sent for the bad side.
                    if (item.getIs_bad() == 1) {
                        item.setIs_good(1);
                        item.setIs_bad(0);
                        holder.tv_bad.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_bad));
                        ColorStateList resetColor = resource.getColorStateList(R.color.sydeto_color);
                        holder.tv_bad.setTextColor(resetColor);
                        Drawable badnormalDrawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_bad);
                        badnormalDrawable.setBounds(0, 0, 40, 40);
                        holder.tv_bad.setCompoundDrawables(badnormalDrawable, null, null, null);

                        userAction(item, 1, holder.tv_goog, holder.tv_bad, 1);
                        holder.tv_goog.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_good_select));
                        ColorStateList colorStateList = resource.getColorStateList(R.color.white);
                        holder.tv_goog.setTextColor(colorStateList);
                        Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_good_click);
                        drawable.setBounds(0, 0, 40, 40);
                        holder.tv_goog.setCompoundDrawables(drawable, null, null, null);
                    } else {

                        //用户利多点击请求
                        userAction(item, 1, holder.tv_goog, holder.tv_bad, 1);
                        item.setIs_good(1);
                        holder.tv_goog.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_good_select));
                        ColorStateList colorStateList = resource.getColorStateList(R.color.white);
                        holder.tv_goog.setTextColor(colorStateList);
                        Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_good_click);
                        drawable.setBounds(0, 0, 40, 40);
                        holder.tv_goog.setCompoundDrawables(drawable, null, null, null);
                    }

                }
            }
        });
        // The same three cases as the good button, using type 2. Here is_bad is cleared before the
        // undo request; userAction takes only the item's id for the request, so the order does not
        // change what is sent.
        holder.tv_bad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUser.getInstance().isLogin()) {
                    goTologin();
                    return;
                }
                if (item.getIs_bad() == 1) {
                    item.setIs_bad(0);
                    //用户利空点击请求
                    userAction(item, 2, holder.tv_goog, holder.tv_bad, 0);
                    holder.tv_bad.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_bad));
                    ColorStateList goodbadnormal = resource.getColorStateList(R.color.sydeto_color);
                    holder.tv_bad.setTextColor(goodbadnormal);
                    Drawable bagDrawable_normal = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_bad);
                    bagDrawable_normal.setBounds(0, 0, 40, 40);
                    holder.tv_bad.setCompoundDrawables(bagDrawable_normal, null, null, null);
                } else {
                    if (item.getIs_good() == 1) {
                        // Switch from good to bad: the good flag and style are cleared, then a
                        // single type 2, value 1 request is sent.
                        item.setIs_bad(1);
                        item.setIs_good(0);
                        holder.tv_goog.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_good));
                        ColorStateList clear_good = resource.getColorStateList(R.color.comment_count_color);
                        holder.tv_goog.setTextColor(clear_good);
                        Drawable good_Drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_good);
                        good_Drawable.setBounds(0, 0, 40, 40);
                        holder.tv_goog.setCompoundDrawables(good_Drawable, null, null, null);

                        userAction(item, 2, holder.tv_goog, holder.tv_bad, 1);
                        holder.tv_bad.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_bad_select));
                        ColorStateList colorStateList = resource.getColorStateList(R.color.white);
                        holder.tv_bad.setTextColor(colorStateList);
                        Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_bad_click);
                        drawable.setBounds(0, 0, 40, 40);
                        holder.tv_bad.setCompoundDrawables(drawable, null, null, null);
                    } else {

                        //用户利空点击请求
                        userAction(item, 2, holder.tv_goog, holder.tv_bad, 1);
                        // New bad vote: marks the item and selects the bad button with the white,
                        // clicked-icon style.
                        item.setIs_bad(1);
                        holder.tv_bad.setBackground(InitApp.AppContext.getResources().getDrawable(R.drawable.flash_bad_select));
                        ColorStateList colorStateList = resource.getColorStateList(R.color.white);
                        holder.tv_bad.setTextColor(colorStateList);
                        Drawable drawable = InitApp.AppContext.getResources().getDrawable(R.mipmap.flash_bad_click);
                        drawable.setBounds(0, 0, 40, 40);
                        holder.tv_bad.setCompoundDrawables(drawable, null, null, null);
                    }
                }
            }
        });
    }

    /**
     * 用户利好/利空 按钮点击请求接口
     *
     * @param item
     * @param value 0取消 1点击
     * @param type  1：利多 2：利空
     */
    private void userAction(FlashItemBean item, final int type, final TextView tv_good, final TextView tv_bad, int value) {

        // The vote's four fields are added after the common parameters from ParameterUtil, so they
        // replace any common entries with the same key.
        HashMap map = new HashMap();
        map.put("event_id", item.getId());
        map.put("user_id", AppUser.getInstance().getUser_id());
        map.put("type", type);
        map.put("value", value);
        HashMap paramentMap = ParameterUtil.paramentMap();
        paramentMap.putAll(map);
        IFlashApi iFlashApi = RetrofitFactory.getRetrofit().create(IFlashApi.class);
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the labels can be changed. Errors are ignored, and the optimistic flags and styles stay
        // as they are.
        iFlashApi.clickAction(paramentMap).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FlahsActionBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(FlahsActionBean flahsActionBean) {
                if (flahsActionBean.isSuccess()) {
                    // The server returns only the good ratio, and bad is shown as its complement.
                    // For example, 0.6 gives "利空40%" and "利好60%". If the request fails or is not
                    // successful, the percentages from the last bind stay. The item keeps them
                    // for the next bind, and the row shows them only while it shows this item.
                    float data = flahsActionBean.getData().getGood();
                    item.setGood(data);
                    item.setBad(1 - data);
                    // The item's ratios are updated before the tag check, so a later bind shows
                    // the new values even if this row has since moved to another item.
                    if (tv_good.getTag() != item) return;
                    NumberFormat format = new DecimalFormat("0");
                    tv_bad.setText("利空" + format.format((1 - data) * 100) + "%");
                    tv_good.setText("利好" + format.format(data * 100) + "%");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });

    }

    /**
     * 展开或收起
     *
     * @param view
     */
    private void setLines(EllipsizingTextView view, TextView expand, ImageView open_close) {
        // A max-lines value above 4 means the text is expanded. The expanded cap is 100 lines, so
        // text longer than that stays cut off even when open.
        if (view.getMaxLines() > 4) {
            view.setMaxLines(4);
            expand.setText("展开");
            open_close.setImageResource(R.mipmap.flash_down);
        } else {
            view.setMaxLines(100);
            expand.setText("收起");
            open_close.setImageResource(R.mipmap.flash_up);
        }
    }

    /**
     * Looks each child view up once when the row is created, so binds do not search the layout
     * again. tv_goog holds the view with id tv_good.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private EllipsizingTextView tv_title;
        private EllipsizingTextView tv_content;
        private LinearLayout ly_expand;
        private ImageView img_park;
        private TextView tv_goog;
        private TextView tv_bad;
        private ImageView img_share;
        private ImageView img_expend;
        private TextView tv_expand;
        private RelativeLayout rl_comment;
        private TextView tv_comment_flash_num;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_flash_tilte);
            tv_content = itemView.findViewById(R.id.tv_flash_content);
            ly_expand = itemView.findViewById(R.id.ly_expand);
            img_park = itemView.findViewById(R.id.img_park);
            tv_goog = itemView.findViewById(R.id.tv_good);
            tv_bad = itemView.findViewById(R.id.tv_bad);
            img_share = itemView.findViewById(R.id.img_share);
            img_expend = itemView.findViewById(R.id.img_expand);
            tv_expand = itemView.findViewById(R.id.tv_expand);
            rl_comment = itemView.findViewById(R.id.rl_flash_comment_click);
            tv_comment_flash_num = itemView.findViewById(R.id.tv_comment_flash_num);
        }
    }

}
