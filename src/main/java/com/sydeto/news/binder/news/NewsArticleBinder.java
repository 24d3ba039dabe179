/*
 * Binds a home-list article row whose one inflated layout holds two sections, chosen by item type:
 * type 2 shows the cold-think section, type 1 the news section, and type 3 hides both. Because
 * rows are recycled, each branch sets the visibility of the views it shows rather than relying on
 * what the row showed before. Clicking either section opens the comment screen for the item and
 * posts the row position on RxBus under "click_home_item". News items with an audio URL also get a
 * voice button that starts the audio player activity. ViewHolder looks up every view once, so
 * binding only sets values.
 */
package com.sydeto.news.binder.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.TimeUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import me.drakeet.multitype.ItemViewBinder;

public class NewsArticleBinder extends ItemViewBinder<MultiNewsArticleDataBean.SydeToList, NewsArticleBinder.ViewHolder> {
    /**
     * Public intent extra key under which the voice button sends the value 1.
     */
    public static final String AUDIO_TYPE = "audio_type";
    private HashMap audioMap = new HashMap();
    private static final String AUDIO_LIST = "audio_list";
    /**
     * Extra keys for the title and audio URL passed to the audio player; the cover image URL goes
     * under the literal "cover" key instead.
     */
    private static final String AUDIO_TITLE = "AUDIO_TITLE";
    private static final String AUDIO_URL = "AUDIO_URL";

    @Override
    protected void onBindViewHolder(final ViewHolder vh, final MultiNewsArticleDataBean.SydeToList item) {
            // Context of the row's own view, handed to ImageLoadHelper for the background image in
            // both sections.
            Context context = vh.itemView.getContext();
        if (item.getType() == 2) {
            vh.rl_news_layout.setVisibility(View.GONE);
            // Type 2 is the cold-think article: the news section is hidden and the cold-think
            // section shown in the same row.
            vh.rl_coldthink_layout.setVisibility(View.VISIBLE);
            vh.rl_coldthink_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsCommentActivity.launch(item);
                    // getPosition(vh) is read when the row is clicked, not when it is bound, so
                    // the posted position is where the row sits at click time.
                    RxBus.getInstance().post("click_home_item", getPosition(vh));

                }
            });
            // The date is formatted as yyyy.MM.dd and "." is passed as the separator, so DateUtil
            // can cut the day here and the year-month part on the next line out of that one
            // string.
            vh.tv_coldthink_day.setText(DateUtil.getDay(DateUtil.getDateToString(item.getDate(), "yyyy.MM.dd"), "."));
            vh.tv_coldthink_ym.setText(DateUtil.getYearAndDay(DateUtil.getDateToString(item.getDate(), "yyyy.MM.dd"), "."));
            vh.tv_coldthink_week.setText(DateUtil.getWeek(item.getDate()));
            ImageLoadHelper.loadWith(context, vh.rect_bg_img, item.getImg_url()); //bg img
            // Reading time is the item's minute count followed by the label meaning "minutes
            // read".
            vh.tv_coldthink_time.setText(item.getTime() + "分钟 阅读");
            vh.tv_coldthink_title.setText(item.getTitle());
            //标签处理
            // A recycled row may still show another item's subtitles, so each tag and divider
            // shows only when this item has a subtitle for it.
            int subCount = item.getSub_titles() == null ? 0 : item.getSub_titles().size();
            // Visibility follows the subtitle count: tag1 needs one, line1 and tag2 need two,
            // line2 and tag3 need three; for example, four subtitles show all three tags and both
            // lines.
            vh.tv_coldthink_tag1.setVisibility(subCount > 0 ? View.VISIBLE : View.GONE);
            vh.line1.setVisibility(subCount > 1 ? View.VISIBLE : View.GONE);
            vh.tv_coldthink_tag2.setVisibility(subCount > 1 ? View.VISIBLE : View.GONE);
            vh.line2.setVisibility(subCount > 2 ? View.VISIBLE : View.GONE);
            vh.tv_coldthink_tag3.setVisibility(subCount > 2 ? View.VISIBLE : View.GONE);
            // Exactly one subtitle goes into tag1 here; two or more are written by the block
            // below, and any past the third are not shown.
            if (subCount == 1) vh.tv_coldthink_tag1.setText(item.getSub_titles().get(0));
            if (item.getSub_titles() != null && !item.getSub_titles().isEmpty()) {
                if (item.getSub_titles().size() == 2) {
                    vh.tv_coldthink_tag3.setVisibility(View.GONE);
                    vh.line2.setVisibility(View.GONE);
                    vh.tv_coldthink_tag1.setText(item.getSub_titles().get(0));
                    vh.tv_coldthink_tag2.setText(item.getSub_titles().get(1));
                } else if (item.getSub_titles().size() > 2) {
                    // Three or more subtitles fill all three tags from the first three entries.
                    vh.tv_coldthink_tag3.setVisibility(View.VISIBLE);
                    vh.line2.setVisibility(View.VISIBLE);
                    vh.tv_coldthink_tag1.setText(item.getSub_titles().get(0));
                    vh.tv_coldthink_tag2.setText(item.getSub_titles().get(1));
                    vh.tv_coldthink_tag3.setText(item.getSub_titles().get(2));
                }
            }


        } else if (item.getType() ==1) {
            // Type 1 is a regular news article; the cold-think section is hidden.
            vh.rl_news_layout.setVisibility(View.VISIBLE);
            vh.rl_coldthink_layout.setVisibility(View.GONE);
            vh.rl_news_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NewsCommentActivity.launch(item);
                    RxBus.getInstance().post("click_home_item", getPosition(vh));
                }
            });

            // update_time is taken as epoch milliseconds for the Date handed to TimeUtil.
            vh.tv_show_time.setText(TimeUtil.flashCommetn_date(new Date(item.getUpdate_time())));

            //标签处理
           if (!TextUtils.isEmpty(item.getArticle_type())){
               // With an article type, the tag icon and title are shown; otherwise both are hidden
               // so a recycled row does not keep an older tag.
               vh.img_tag.setVisibility(View.VISIBLE);
               vh.tv_tag_title.setVisibility(View.VISIBLE);
               Random random = new Random();
               // nextInt(7) gives 0 to 6, the % 7 leaves that unchanged, and +1 maps it to 1 to 7,
               // picking one of seven tag images; the pick is random on every bind, so the same
               // item may show a different image after scrolling.
               int tag = random.nextInt(7) % 7 + 1;

               if (tag == 1){
                   vh.img_tag.setImageResource(R.mipmap.homelist_tag1);
               }else if (tag ==2){
                   vh.img_tag.setImageResource(R.mipmap.homelist_tag2);
               }else if (tag ==3){
                   vh.img_tag.setImageResource(R.mipmap.homelist_tag3);
               }else if (tag ==7){
                   vh.img_tag.setImageResource(R.mipmap.homelist_tag7);
               }else if (tag ==4){
                   vh.img_tag.setImageResource(R.mipmap.homelist_tag4);
               }else if (tag ==5){
                   vh.img_tag.setImageResource(R.mipmap.homelist_tag5);
               }else if (tag ==6){
                   vh.img_tag.setImageResource(R.mipmap.homelist_tag6);
               }
               vh.tv_tag_title.setText(item.getArticle_type());
           }else {
               vh.img_tag.setVisibility(View.GONE);
               vh.tv_tag_title.setVisibility(View.GONE);
           }


            if (item.getLabels() != null && item.getLabels().size() > 0) {
                // All three label views are hidden first, so a recycled row that had more labels
                // shows no leftover ones.
                vh.ly_news_tags.setVisibility(View.VISIBLE);
                for (TextView textView : vh.news_tag_list) {
                    textView.setVisibility(View.GONE);
                }
                List<String> strList = item.getLabels();
                // At most three labels are shown, one per label view; for example, five labels are
                // cut to indexes 0 to 2.
                if (item.getLabels().size() > 3){
                    strList = item.getLabels().subList(0,3);
                }
                for (int index= 0;index < strList.size();index++){
                    vh.news_tag_list.get(index).setVisibility(View.VISIBLE);
                    // Text is read from the full list by the same index, which matches strList
                    // because the sublist starts at 0.
                    vh.news_tag_list.get(index).setText(item.getLabels().get(index));
                }

            } else {
                // INVISIBLE rather than GONE keeps the tag row's space in the layout.
                vh.ly_news_tags.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(item.getAudio_url())) {
                AudioBean.AudioModel audioModel = new AudioBean.AudioModel();
                audioModel.setTitle(item.getTitle());
                audioModel.setAudio_url(item.getAudio_url());
                audioModel.setCover_img_url(item.getImg_url());
                vh.rl_voice_layout.setVisibility(View.VISIBLE);
                // The intent is built once per bind and its extras are filled on each click;
                // putExtra replaces the same keys, so repeated clicks send the same values. It is
                // started from the row's own context.
                final Intent intent = new Intent(InitApp.AppContext, SydetoAudioActivity.class);
                vh.rl_voice_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.putExtra(AUDIO_TYPE, 1);
                        intent.putExtra(AUDIO_TITLE, item.getTitle());
                        intent.putExtra(AUDIO_URL, item.getAudio_url());
                        intent.putExtra("cover", item.getImg_url());
                        vh.itemView.getContext().startActivity(intent);
                    }
                });
            } else {
                vh.rl_voice_layout.setVisibility(View.GONE);
            }

            vh.tv_news_time.setText(item.getTime() + "分钟 阅读");
            vh.tv_news_title.setText(item.getTitle());
            ImageLoadHelper.loadWith(context, vh.rect_bg_img, item.getImg_url()); //bg img
        }else if (item.getType() == 3){
            // Type 3 hides both sections; types other than 1, 2 and 3 change no visibility, so the
            // row keeps what it last showed.
            vh.rl_news_layout.setVisibility(View.GONE);
            vh.rl_coldthink_layout.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The same layout serves every type, so switching type only toggles section visibility.
        View root = inflater.inflate(R.layout.item_sydeto_news, parent, false);
        return new ViewHolder(root);
    }

    /**
     * Holds the views of both sections, since every row inflates one layout containing both.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // for news
        private List<TextView> news_tag_list = new ArrayList<>();
        private RelativeLayout rl_news_layout, rl_coldthink_layout, rl_voice_layout;
        private RoundedImageView rect_bg_img;
        private ImageView img_coldthink, img_tag;
        private TextView tv_news_title, tv_news_time, tv_tag1, tv_tag2, tv_tag3, tv_tag_title, tv_show_time;
        private LinearLayout ly_news_tags;

        //for cold think
        private TextView tv_coldthink_time, tv_coldthink_tag1, tv_coldthink_tag2, tv_coldthink_tag3, tv_coldthink_day, tv_coldthink_week, tv_coldthink_ym, tv_coldthink_title;
        /**
         * Divider images between cold-think tags; line1 is paired with tag2 and line2 with tag3 in
         * the visibility rules of onBindViewHolder.
         */
        private ImageView line1, line2;

        ViewHolder(View view) {
            super(view);
            rl_coldthink_layout = view.findViewById(R.id.rl_cold_think);
            rl_news_layout = view.findViewById(R.id.rl_news);
            img_coldthink = view.findViewById(R.id.img_cold_think);
            // The cold-think day uses the tv_time id, the same id the date header binder reads
            // from its own layout.
            tv_coldthink_day = view.findViewById(R.id.tv_time);
            tv_coldthink_ym = view.findViewById(R.id.tv_year_mon);
            tv_coldthink_week = view.findViewById(R.id.tv_week);
            tv_coldthink_time = view.findViewById(R.id.tv_coldthink_time);
            tv_coldthink_title = view.findViewById(R.id.tv_article_title);
            tv_news_title = view.findViewById(R.id.tv_article_news_title);
            tv_coldthink_tag1 = view.findViewById(R.id.tv_cold_think_tilte1);
            tv_coldthink_tag2 = view.findViewById(R.id.tv_cold_think_tilte2);
            tv_coldthink_tag3 = view.findViewById(R.id.tv_cold_think_tilte3);
            line1 = view.findViewById(R.id.img_line1);
            line2 = view.findViewById(R.id.img_line2);
            img_coldthink = view.findViewById(R.id.img_cold_think);
            tv_tag1 = view.findViewById(R.id.tv_tag1);
            tv_tag2 = view.findViewById(R.id.tv_tag2);
            tv_tag3 = view.findViewById(R.id.tv_tag3);
            tv_show_time = view.findViewById(R.id.tv_show_time);
            // setFlags replaces every paint flag with the underline flag alone, which clears
            // anti-aliasing, so setAntiAlias(true) has to follow it to restore smooth text.
            tv_tag1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_tag1.getPaint().setAntiAlias(true);
            tv_tag2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_tag2.getPaint().setAntiAlias(true);
            tv_tag3.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            tv_tag3.getPaint().setAntiAlias(true);
            // Adding the views in tag1, tag2, tag3 order makes label index i land in tag view i
            // during binding.
            news_tag_list.add(tv_tag1);
            news_tag_list.add(tv_tag2);
            news_tag_list.add(tv_tag3);
            img_tag = view.findViewById(R.id.img_news_tag);
            rect_bg_img = view.findViewById(R.id.rect_bg_img);
            tv_tag_title = view.findViewById(R.id.tv_news_tag_title);
            ly_news_tags = view.findViewById(R.id.ly_news_tags);
            tv_news_time = view.findViewById(R.id.tv_news_readtime);
            rl_voice_layout = view.findViewById(R.id.rl_voice);
        }
    }
}
