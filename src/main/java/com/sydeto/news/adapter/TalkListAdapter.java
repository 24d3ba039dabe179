/*
 * Binds talk entries into a RecyclerView through BaseRecyclerAdapter, using one of two row layouts
 * chosen by each entry's type: a plain row with an optional cover image, or a two-choice vote row.
 * Each bind first fills the parts both layouts share: the title, the ended/joined/running icon,
 * the spectator line and up to three avatars. It then fills the part specific to the layout. The
 * vote row shows either the vote buttons with a scrolling notice banner and the time left, or the
 * result bar with percentages, depending on whether the vote has ended and whether the user has
 * voted. Row taps and vote button taps go to the OnClickListener passed to the constructor.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.sydeto.news.R;
import com.sydeto.news.bean.talk.TalkModel;
import com.sydeto.news.util.CustomHorizontalProgresNoNum;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.widget.ScrollBanner;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TalkListAdapter extends BaseRecyclerAdapter<TalkListAdapter.Holder> {

    private Context context;
    /**
     * Kept by reference from the raw List given to the constructor, and every element is read as a
     * TalkListModel.
     */
    private List<TalkModel.TalkListModel> listModes;
    private OnClickListener itemClickToDetail;
    /**
     * These must stay 1 and 2, because onCreateViewHolder switches on the literal numbers 1 and 2
     * to pick the layout.
     */
    private  int ARTICLE_ONLYTEXT = 1, ARTICLE_SUBMIT = 2;


    public TalkListAdapter(Context context, List listModes, OnClickListener itemClickToDetail) {
        this.context = context;
        this.listModes = listModes;
        this.itemClickToDetail = itemClickToDetail;
    }

    @Override
    public int getAdapterItemCount() {
        return listModes.size();
    }

    @Override
    public int getAdapterItemViewType(int position) {
        // A type of 1 selects the vote layout; every other type, including 0, falls back to the
        // text layout.
        if (listModes.get(position).getType() == 1) {
            return ARTICLE_SUBMIT;
        } else {
            return ARTICLE_ONLYTEXT;
        }
    }


    @Override
    public Holder getViewHolder(View view) {
        // Creates a base Holder rather than a layout-specific one. The casts to TalkWithTextHolder
        // and TalkWithSubmit in onBindViewHolder hold only for holders built by
        // onCreateViewHolder.
        return new Holder(view,false);
    }
    @Override
    public void onBindViewHolder(Holder holder, final int position, boolean isItem) {
        final TalkModel.TalkListModel talkListModel = listModes.get(position);
        holder.tv_talk_title.setText(talkListModel.getTitle());
        //观点结束或者开始的状态
        if (talkListModel.getEnd_time() <= System.currentTimeMillis()) {
            // End time is compared with System.currentTimeMillis, so it must be in epoch
            // milliseconds. A talk whose end equals now already counts as finished, and the joined
            // check is reached only for talks still running.
            holder.img_talk_status.setImageResource(R.mipmap.finish);
        } else {
            if (talkListModel.isJoin()) {
                holder.img_talk_status.setImageResource(R.mipmap.already_talk);
            } else {
                holder.img_talk_status.setImageResource(R.mipmap.running);
            }
        }


        //正在围观的时间和最近围观的人
        String join_time = DateUtil.getDateToString(talkListModel.getJoin_last_time(), "MM-dd HH:mm");
        // Example: 12 spectators with a last join at 14:20 on 3 May give "12人正在围观 05-03 14:20".
        // The first span colours the 7 characters of the count text black, and the second colours
        // the space and the date grey.
        String view_string = talkListModel.getJoin_count() + "人正在围观";
        String private_string = view_string + " " + join_time;
        SpannableString spannableString = new SpannableString(private_string);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#000000"));
        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#AAAAAA"));
        spannableString.setSpan(span, 0, view_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span1, view_string.length(), private_string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.tv_people_views.setText(spannableString);


        //正在围观的人的头像
        List<RoundedImageView> user_images = new ArrayList<>();
        // The slots are listed in display order, so members 0, 1 and 2 map to user1, user2 and
        // user3.
        user_images.add(holder.user1);
        user_images.add(holder.user2);
        user_images.add(holder.user3);

        // A recycled row still holds the avatars of the talk it showed before, so every slot is
        // emptied first.
        for (RoundedImageView user_image : user_images) {
            Picasso.get().cancelRequest(user_image);
            user_image.setImageDrawable(null);
        }
        // Loads at most three avatars, one per member, in list order. Members after the third are
        // ignored, and blank avatar URLs leave their slot empty.
        if (!ListUtils.isEmpty(talkListModel.getJoin_members())) {
            if (talkListModel.getJoin_members().size() >= 3) {
                if (!TextUtils.isEmpty(talkListModel.getJoin_members().get(0).getUser_avatar())) {
                    ImageLoadHelper.loadWith(context,user_images.get(0), talkListModel.getJoin_members().get(0).getUser_avatar());
                }
                if (!TextUtils.isEmpty(talkListModel.getJoin_members().get(1).getUser_avatar())) {
                    ImageLoadHelper.loadWith(context,user_images.get(1), talkListModel.getJoin_members().get(1).getUser_avatar());
                }
                if (!TextUtils.isEmpty(talkListModel.getJoin_members().get(2).getUser_avatar())) {
                    ImageLoadHelper.loadWith(context,user_images.get(2), talkListModel.getJoin_members().get(2).getUser_avatar());
                }
            } else if (talkListModel.getJoin_members().size() >= 2) {
                if (!TextUtils.isEmpty(talkListModel.getJoin_members().get(0).getUser_avatar())) {
                    ImageLoadHelper.loadWith(context,user_images.get(0), talkListModel.getJoin_members().get(0).getUser_avatar());
                }
                if (!TextUtils.isEmpty(talkListModel.getJoin_members().get(1).getUser_avatar())) {
                    ImageLoadHelper.loadWith(context,user_images.get(1), talkListModel.getJoin_members().get(1).getUser_avatar());
                }
            } else if (talkListModel.getJoin_members().size() >= 1) {
                if (!TextUtils.isEmpty(talkListModel.getJoin_members().get(0).getUser_avatar())) {
                    ImageLoadHelper.loadWith(context,user_images.get(0), talkListModel.getJoin_members().get(0).getUser_avatar());
                }
            }
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so the callback reports the index
                // the row had at its last bind.
                itemClickToDetail.itemClick(talkListModel, position);
            }
        });


        //文章带文字的holder
        if (holder.getItemViewType()==ARTICLE_ONLYTEXT) {
            // The cast holds because onCreateViewHolder builds a TalkWithTextHolder for view type
            // 1, the same value as ARTICLE_ONLYTEXT.
            TalkWithTextHolder talkWithTextHolder = (TalkWithTextHolder) holder;
            if (!TextUtils.isEmpty(talkListModel.getImg())) {
                ImageLoadHelper.loadWithNoProcess_NoPlaceholder(context,talkWithTextHolder.img_new_placeholder, talkListModel.getImg());
            } else {
                // No cover: the recycled row must not keep the previous talk's one.
                Picasso.get().cancelRequest(talkWithTextHolder.img_new_placeholder);
                talkWithTextHolder.img_new_placeholder.setImageDrawable(null);
            }
            //带投票功能的holder
        } else {
            // Vote rows read choice_list entries 0 and 1 directly, so the list must hold at least
            // two choices. Entry 0 is the left side and entry 1 the right.
            TalkWithSubmit talkWithSubmit = (TalkWithSubmit) holder;
            // Replaces the title set at the top of the method with the vote question.
            holder.tv_talk_title.setText(talkListModel.getChoice_title());
            final int count = talkListModel.getChoice_list().get(0).getChoose_count() + talkListModel.getChoice_list().get(1).getChoose_count();
            int count_1 = talkListModel.getChoice_list().get(0).getChoose_count();
            int count_2 = talkListModel.getChoice_list().get(1).getChoose_count();
            talkWithSubmit.tv_left_select_title.setText(talkListModel.getChoice_list().get(0).getChoice_content());
            talkWithSubmit.tv_right_select_title.setText(talkListModel.getChoice_list().get(1).getChoice_content());
            talkWithSubmit.button_title_left.setText(talkListModel.getChoice_list().get(0).getChoice_content());
            talkWithSubmit.button_title_right.setText(talkListModel.getChoice_list().get(1).getChoice_content());
            //如果投票结束了,不管用户是否参与了投票,统一显示左右按钮+投票结果
            if (talkListModel.getEnd_time() <= System.currentTimeMillis()) {
                talkWithSubmit.submit_ly.setVisibility(View.VISIBLE);
                talkWithSubmit.wait_submit.setVisibility(View.GONE);
                talkWithSubmit.tv_suggestion.setText("投票结束啦，但你还可以说说你的观点");
                talkWithSubmit.tv_status_time.setText("投票已结束");
             //最后计算方式显示
                if (count == 0) {
                    // With no votes the ratio would be 0/0, which is NaN as a double, so an even
                    // 50/50 split is shown instead.
                    talkWithSubmit.presentHorizontal.setProgress(50);
                    talkWithSubmit.tv_present_left.setText("50%");
                    talkWithSubmit.tv_present_right.setText("50%");
                } else {
                    // Example: 3 left votes and 1 right vote give "75.0%" and "25.0%" with
                    // progress 75. With 1 and 2 votes the labels read "33.3%" and "66.7%" while
                    // the bar gets 33, since the int cast truncates rather than rounds.
                    talkWithSubmit.tv_present_left.setText(String.format("%.1f", count_1 * 1.0 /count* 1.0 * 100) + "%");
                    talkWithSubmit.tv_present_right.setText(String.format("%.1f", count_2 * 1.0 / count * 1.0 * 100) + "%");
                    talkWithSubmit.presentHorizontal.setProgress((int) (count_1 * 1.0 / count * 1.0 * 100));
                }

                //投票还未结束
            } else {
                //没有支持
                if (talkListModel.getUser_support_id() == 0) {
                    // In this branch the left button reports isLeft true for choice 0, and the
                    // right button reports false for choice 1.
                    talkWithSubmit.button_title_left.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickToDetail.clickButton(talkListModel, position, true);
                        }
                    });
                    talkWithSubmit.button_title_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemClickToDetail.clickButton(talkListModel, position, false);
                        }
                    });

                    // Hides the result bar and shows the voting area, the reverse of what the
                    // ended and voted branches do.
                    talkWithSubmit.submit_ly.setVisibility(View.GONE);
                    talkWithSubmit.wait_submit.setVisibility(View.VISIBLE);

                    //如果有人参与投票
                    if (!ListUtils.isEmpty(talkListModel.getSupport_members())) {
                        List<String> support_message = new ArrayList<>();
                        // One voter's notice is repeated four times and two voters' notices are
                        // doubled, so one or two voters still give the banner four entries. With
                        // three or more voters, each notice appears once.
                        if (talkListModel.getSupport_members().size() == 1) {
                            TalkModel.TalkListModel.SupportMembers supportMembers = talkListModel.getSupport_members().get(0);
                            support_message.add(supportMembers.getNotice_message());
                            support_message.add(supportMembers.getNotice_message());
                            support_message.add(supportMembers.getNotice_message());
                            support_message.add(supportMembers.getNotice_message());

                        } else {
                            if (!ListUtils.isEmpty(talkListModel.getSupport_members())) {
                                for (int x = 0; x < talkListModel.getSupport_members().size(); x++) {
                                    support_message.add(talkListModel.getSupport_members().get(x).getNotice_message());
                                }
                                if (support_message.size() == 2) {
                                    // Adding the list to itself works for ArrayList, which copies
                                    // the argument to an array before appending, so [a, b] becomes
                                    // [a, b, a, b].
                                    support_message.addAll(support_message);
                                }
                            }
                        }
                        if (!ListUtils.isEmpty(support_message)) {
                            talkWithSubmit.scrollbanner1.setList(support_message);
                            talkWithSubmit.scrollbanner1.startScroll();
                        }
                    } else {
                        // No voter yet: a recycled row must not go on showing another talk's.
                        talkWithSubmit.scrollbanner1.setList(null);
                        talkWithSubmit.scrollbanner1.startScroll();
                    }


                    // The result of timeDis is read as three strings: days, hours and minutes left
                    // from now to end_time. Example: ["2","5","30"] gives "投票还剩2天5小时30分", and the
                    // spans below colour "2", "5" and "30".
                    List<String> times = DateUtil.timeDis(DateUtil.getCurTimeLong(), talkListModel.getEnd_time());
                    String out = "投票还剩" + times.get(0) + "天" + times.get(1) + "小时" + times.get(2) + "分";


                    // Three separate span objects are needed because a span instance can be
                    // attached to a text only once. Setting the same object again would move it
                    // instead of adding a second one.
                    ForegroundColorSpan span_time = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light));
                    ForegroundColorSpan span_time1 = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light));
                    ForegroundColorSpan span_time2 = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light));
                    SpannableStringBuilder builder = new SpannableStringBuilder(out);
                    // Each number is coloured where it stands: the days after the prefix "投票还剩"
                    // (which has no digits), the hours after "天" and the minutes after "时", so
                    // equal numbers each get their own colour.
                    builder.setSpan(span_time, out.indexOf(times.get(0)), out.indexOf(times.get(0)) + times.get(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(span_time1, out.indexOf("天") + 1, out.indexOf("小时"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(span_time2, out.indexOf("时") + 1, out.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    // The not-voted layout shows the time left in tv_time_lsat, while the voted
                    // branch below writes it to tv_status_time.
                    talkWithSubmit.tv_time_lsat.setText(builder);
                    //如果支持了红方或者是蓝方
                } else {
                    // A non-zero support id means the user has voted, so the result bar is shown
                    // even though the vote is still running.
                    talkWithSubmit.submit_ly.setVisibility(View.VISIBLE);
                    talkWithSubmit.wait_submit.setVisibility(View.GONE);

                    talkWithSubmit.tv_left_select_title.setText(talkListModel.getChoice_list().get(0).getChoice_content());
                    talkWithSubmit.tv_right_select_title.setText(talkListModel.getChoice_list().get(1).getChoice_content());

                    if (count == 0) {
                        talkWithSubmit.presentHorizontal.setProgress(50);
                        talkWithSubmit.tv_present_left.setText("50%");
                        talkWithSubmit.tv_present_right.setText("50%");
                    } else {
                        talkWithSubmit.tv_present_left.setText(String.format("%.1f", count_1 * 1.0 / count * 1.0 * 100) + "%");
                        talkWithSubmit.tv_present_right.setText(String.format("%.1f", count_2 * 1.0 / count * 1.0 * 100) + "%");
                        talkWithSubmit.presentHorizontal.setProgress((int) (count_1 * 1.0 / count * 1.0 * 100));
                    }
                    //支持红方
                    if (talkListModel.getUser_support_id() % 2 == 0) {


                        // An even support id means the red side and an odd one the blue side. An
                        // id of 0 never reaches this point, because it took the not-voted branch
                        // above.
                        ForegroundColorSpan sideColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.comment_count_color));
                        SpannableStringBuilder style = new SpannableStringBuilder("你已支持红方,快来说下你的观点吧");

                        // Characters 4 and 5 of the sentence (end index 6 is exclusive) are the
                        // side name 红方, which gets the side's colour.
                        style.setSpan(sideColorSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        talkWithSubmit.tv_suggestion.setText(style);


                        //支持蓝方

                    } else {
                        ForegroundColorSpan sideColorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.main_top_color));
                        SpannableStringBuilder style = new SpannableStringBuilder("你已支持蓝方,快来说下你的观点吧");
                        // The same span covers the side name 蓝方, in the blue side's colour.
                        style.setSpan(sideColorSpan, 4, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        talkWithSubmit.tv_suggestion.setText(style);

                    }
                    // Builds the same time-left text as the not-voted branch, with the same three
                    // spans.
                    List<String> times = DateUtil.timeDis(DateUtil.getCurTimeLong(), talkListModel.getEnd_time());
                    String out = "投票还剩" + times.get(0) + "天" + times.get(1) + "小时" + times.get(2) + "分";


                    ForegroundColorSpan span_time = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light));
                    ForegroundColorSpan span_time1 = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light));
                    ForegroundColorSpan span_time2 = new ForegroundColorSpan(context.getResources().getColor(R.color.blue_light));
                    SpannableStringBuilder builder = new SpannableStringBuilder(out);
                    builder.setSpan(span_time, out.indexOf(times.get(0)), out.indexOf(times.get(0)) + times.get(0).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(span_time1, out.indexOf("天") + 1, out.indexOf("小时"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(span_time2, out.indexOf("时") + 1, out.indexOf("分"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


                    talkWithSubmit.tv_status_time.setText(builder);


                }
            }



        }

    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(context);
        // viewType comes from getAdapterItemViewType: 1 is ARTICLE_ONLYTEXT and 2 is
        // ARTICLE_SUBMIT.
        switch (viewType) {

            case 1:
                // Passing false for attachToRoot lets RecyclerView add the view itself, while the
                // parent still supplies the layout params.
                view = inflater.inflate(R.layout.item_talk_only_text, parent, false);
                return new TalkWithTextHolder(view);
            case 2:
                view = inflater.inflate(R.layout.item_talk_text_submit, parent, false);
                return new TalkWithSubmit(view);
            default:
                return null;
        }
    }




    /**
     * Holds the views both row layouts share, so both item layouts must define these ids.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        TextView tv_talk_title;
        ImageView img_talk_status;
        RoundedImageView user1, user2, user3;
        TextView tv_people_views;

        public Holder(View itemView,boolean uselessFlag) {
            super(itemView);
            tv_talk_title = itemView.findViewById(R.id.tv_talk_title);
            img_talk_status = itemView.findViewById(R.id.img_talk_status);
            user1 = itemView.findViewById(R.id.user1);
            user2 = itemView.findViewById(R.id.user2);
            user3 = itemView.findViewById(R.id.user3);
            tv_people_views = itemView.findViewById(R.id.tv_people_views);
        }

    }

    /**
     * Adds the cover image of the text-only layout, which is looked up by the id
     * img_news_placeholder.
     */
    public static class TalkWithTextHolder extends Holder {
        ImageView img_new_placeholder;

        public TalkWithTextHolder(View itemView) {
            super(itemView,false);
            img_new_placeholder = itemView.findViewById(R.id.img_news_placeholder);

        }

    }

    /**
     * Adds the vote layout's views. presentHorizontal, tv_status_time and tv_time_lsat are found
     * by ids whose names differ from the field names.
     */
    public static class TalkWithSubmit extends Holder {

        ScrollBanner scrollbanner1;
        LinearLayout submit_ly;
        LinearLayout wait_submit;
        CustomHorizontalProgresNoNum presentHorizontal;
        TextView tv_suggestion, tv_status_time, tv_left_select_title, tv_right_select_title, tv_present_left, tv_present_right, button_title_left, button_title_right, tv_time_lsat;

        public TalkWithSubmit(View itemView) {
            super(itemView,false);

            scrollbanner1 = itemView.findViewById(R.id.scrollbanner1);
            submit_ly = itemView.findViewById(R.id.submit_ly);
            wait_submit = itemView.findViewById(R.id.wait_submit);
            presentHorizontal = itemView.findViewById(R.id.horizontalProgress01);
            tv_suggestion = itemView.findViewById(R.id.tv_suggestion);
            tv_status_time = itemView.findViewById(R.id.tv_status_desc);
            tv_left_select_title = itemView.findViewById(R.id.tv_left_select_title);
            tv_right_select_title = itemView.findViewById(R.id.tv_right_select_title);
            tv_present_left = itemView.findViewById(R.id.tv_present_left);
            tv_present_right = itemView.findViewById(R.id.tv_present_right);
            button_title_left = itemView.findViewById(R.id.button_title_left);
            button_title_right = itemView.findViewById(R.id.button_title_right);
            tv_time_lsat = itemView.findViewById(R.id.tv_time_last);
        }




    }




    /**
     * Callbacks for a row: clickButton for a vote button, where isLeft tells choice 0 from choice
     * 1, and itemClick for a tap on the row itself.
     */
    public interface OnClickListener {
        public void clickButton(TalkModel.TalkListModel talkListModel, int position, boolean isLeft);

        public void itemClick(TalkModel.TalkListModel talkListModel, int position);
    }
}
