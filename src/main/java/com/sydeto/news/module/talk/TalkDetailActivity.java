/*
 * Shows one discussion screen: a RecyclerView of comments whose header holds the topic title,
 * banner, HTML body, up to three participant avatars, up to three related news items and, for vote
 * topics, a two-sided poll. onCreate builds the comment adapter and then the header. setHeaderView
 * must therefore run after mMyAdapter exists and before any presenter callback reads header or
 * relativeNewsAdapter. onResume asks TalkDetailPresenter for the detail by the discuss_id extra,
 * and the presenter answers through the ITalkDetailView methods that fill the header or the
 * comment list. Successful posts, praise toggles, deletes and onSubmitCallBack each request the
 * whole detail again. A Handler made with the activity applies downloaded inline images and
 * toggles the empty-comments panel.
 */
package com.sydeto.news.module.talk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.adapter.TalkDetailAdapter;
import com.sydeto.news.adapter.TalkDetilRelativeNewsAdapter;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.talk.TalkDetailComment;
import com.sydeto.news.bean.talk.TalkDetailModel;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.CustomHorizontalProgresNoNum;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.widget.CommentDialogFragment;
import com.sydeto.news.widget.DialogFragmentDataCallback;
import com.sydeto.news.widget.ScrollBanner;
import com.sydeto.news.widget.helper.ToastWidget;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener for the back and join buttons, as the presenter's view, and as
 * the data callback for the comment dialog.
 */
public class TalkDetailActivity extends BaseActivity implements View.OnClickListener, ITalkDetailView, DialogFragmentDataCallback
{
    private RecyclerView mRecyclerView;
    private TalkDetailAdapter mMyAdapter;
    private TalkDetailPresenter talkPresenter;
    /**
     * Shared with TalkDetailAdapter and cleared and refilled in place, never replaced, so the
     * adapter keeps reading the same list object.
     */
    private List<TalkDetailComment.Comment> mList = new ArrayList<TalkDetailComment.Comment>();
    /**
     * Inflated once in setHeaderView and handed to mMyAdapter; every later lookup of a header
     * widget goes through it.
     */
    private View header;
    /**
     * Assigned in getTalkDetailSucess before any image thread starts, so message 1123 always finds
     * it set.
     */
    private TextView detailContent;
    private TalkDetailModel talkDetailModel;
    /**
     * The empty-comments panel: hidden on creation, then shown or hidden only through Handler
     * messages 789 and 456.
     */
    private RelativeLayout rl_comment_none;
    /**
     * Shared with relativeNewsAdapter and refilled in place, with at most three items per load.
     */
    private List<TalkDetailModel.TalkDetailInnerMode.RelNews> relNews = new ArrayList<TalkDetailModel.TalkDetailInnerMode.RelNews>();
    private TalkDetilRelativeNewsAdapter relativeNewsAdapter;

    /**
     * Bound to the thread that created the activity, so worker threads hand results here instead
     * of touching views. Message 1123 carries a drawable and bitmap pair, 456 hides the
     * empty-comments panel and 789 shows it.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                // A bitmap arrived from the image thread. Switch its <img>'s drawable to level 1
                // and size it to the bitmap.
                case 1123:
                    LevelListDrawable mDrawable = ((Pair<LevelListDrawable, Bitmap>) msg.obj).first;
                    Bitmap bitmap = ((Pair<LevelListDrawable, Bitmap>) msg.obj).second;
                    BitmapDrawable bd = new BitmapDrawable(null, bitmap);
                    mDrawable.addLevel(1, 1, bd);
                    mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    mDrawable.setLevel(1);
                    // Setting the same text again makes the TextView lay the spans out anew, so
                    // the image takes its new bounds instead of keeping the 200 by 200 placeholder
                    // box.
                    detailContent.setText(detailContent.getText());
                    detailContent.invalidate();
                    break;
                case 456:
                    rl_comment_none.setVisibility(View.GONE);
                    break;
                case 789:
                    rl_comment_none.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_detail);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.jonin_talk).setOnClickListener(this);
        talkPresenter = new TalkDetailPresenter(this, this);
        mRecyclerView = findViewById(R.id.recycleview);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        // Comment rows report delete and praise taps through this listener, and each tap reaches
        // the presenter as the comment's id.
        mMyAdapter = new TalkDetailAdapter(mList, new TalkDetailAdapter.OnClickListener()
        {
            @Override
            public void deleteComment(TalkDetailComment.Comment comment)
            {
                // The list updates only after deleteCommentSucess fetches the detail again.
                talkPresenter.deleteComment(comment.getId());
            }

            @Override
            public void tapPriceComment(TalkDetailComment.Comment comment)
            {
                // Praise needs a login. A signed-out user goes to LoginActivity with ONLY_LOGIN
                // true, and no request is sent.
                if (!AppUser.getInstance().isLogin())
                {
                    Intent intent = new Intent();
                    intent.setClass(TalkDetailActivity.this, LoginActivity.class);
                    intent.putExtra("ONLY_LOGIN", true);
                    startActivity(intent);
                } else
                {
                    // Sends the opposite praise state: is_praise 1 sends 0 and any other value
                    // sends 1, so 0 becomes 1. The screen refreshes via priceSucess.
                    talkPresenter.tapParise(comment.getId(), comment.getIs_praise() == 1 ? 0 : 1);
                }
            }
        });
        mRecyclerView.setAdapter(mMyAdapter);
        // Runs after mMyAdapter is built because setHeaderView attaches the header to it.
        // talk_type defaults to 0 when the extra is absent.
        setHeaderView(mRecyclerView, getIntent().getIntExtra("talk_type", 0));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Intent intent = getIntent();
        // Fetches again on every resume, so coming back from login or another screen shows current
        // votes and comments.
        talkPresenter.getTalDetail(intent.getStringExtra("discuss_id"));
    }

    @Override
    public void getTalkDetailSucess(final TalkDetailModel talkModel)
    {
        this.talkDetailModel = talkModel;
        // Clearing first stops relNews from growing across repeated loads. A response with five
        // related items shows only its first three.
        relNews.clear();
        if (!ListUtils.isEmpty(talkModel.getData().getRel_news_list()))
        {
            if (talkModel.getData().getRel_news_list().size() > 3)
            {
                // subList is a view of the response list; addAll copies its three elements into
                // relNews.
                relNews.addAll(talkModel.getData().getRel_news_list().subList(0, 3));
            } else
            {
                relNews.addAll(talkModel.getData().getRel_news_list());
            }
        } else
        {
            relNews.addAll(talkModel.getData().getRel_news_list());
        }
        relativeNewsAdapter.notifyDataSetChanged();
        TextView title_txt = header.findViewById(R.id.tv_talk__detail_title);
        TextView tv_people_views = header.findViewById(R.id.tv_people_views);
        // The join count gets a fixed suffix, so 12 shows as "12人正在围观".
        tv_people_views.setText(talkModel.getData().getJoin_count() + "人正在围观");
        TextView tv_detail_create_time = header.findViewById(R.id.tv_detail_create_time);
        tv_detail_create_time.setText(DateUtil.getDateToString(talkModel.getData()
                .getCreate_time(), "MM-dd HH:mm"));
        title_txt.setText(talkModel.getData().getTitle());
        // The three avatar slots, filled in order by the join_members loop below.
        List<RoundedImageView> user_image_list = new ArrayList<RoundedImageView>();
        user_image_list.add(header.findViewById(R.id.user1));
        user_image_list.add(header.findViewById(R.id.user2));
        user_image_list.add(header.findViewById(R.id.user3));
        //讨论区没有相关新闻的时候就不显示
        if (ListUtils.isEmpty(talkModel.getData().getRel_news_list()))
        {
            header.findViewById(R.id.ly_rel_news).setVisibility(View.GONE);
        } else
        {
            header.findViewById(R.id.ly_rel_news).setVisibility(View.VISIBLE);
        }
        ((TextView) header.findViewById(R.id.tv_talk_title)).setText(talkModel.getData().getChoice_title());
        if (!TextUtils.isEmpty(talkModel.getData().getImg()))
        {
            ImageView imageview = header.findViewById(R.id.img_banner);
            ImageLoadHelper.loadWith(this, imageview, talkModel.getData().getImg());
        }
        if (!ListUtils.isEmpty(talkModel.getData().getJoin_members()))
        {
            // Fills at most three slots even when more members joined. A member with an empty
            // avatar leaves that slot's image as it was.
            for (int i = 0; i < talkModel.getData().getJoin_members().size() && i < 3; i++)
            {
                if (!TextUtils.isEmpty(talkModel.getData().getJoin_members().get(i).getUser_avatar()))
                {
                    ImageLoadHelper.loadWith(this, user_image_list.get(i), talkModel.getData().getJoin_members().get(i)
                            .getUser_avatar());
                }
            }
        }
        // Looked up on every load, but it is the same header view each time.
        detailContent = header.findViewById(R.id.talk_detail_content);
        // fromHtml calls getDrawable on this thread while it parses. The download therefore goes
        // to a worker thread, and each <img> gets its own drawable at once as a placeholder. Level
        // 0 is the placeholder and level 1 the downloaded bitmap.
        Spanned spn = Html.fromHtml(talkModel.getData().getContent(), new Html.ImageGetter()
        {
            @Override
            public Drawable getDrawable(final String source)
            {
                final LevelListDrawable mDrawable = new LevelListDrawable();
                new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Level 0 and the placeholder bounds are added here on the worker, after
                        // getDrawable has already returned mDrawable to fromHtml.
                        mDrawable.addLevel(0, 0, getResources().getDrawable(R.mipmap.ic_launcher));
                        mDrawable.setBounds(0, 0, 200, 200);
                        // On any failure the exception is only printed, and level 0 stays
                        // visible. So it does for data that does not decode to a bitmap.
                        try (InputStream is = new URL(source).openStream())
                        {
                            Bitmap bitmap = BitmapFactory.decodeStream(is);
                            if (bitmap != null)
                            {
                                Message msg = handler.obtainMessage();
                                msg.what = 1123;
                                // The pair tells the Handler which <img> drawable this bitmap
                                // belongs to, since one body can start several threads.
                                msg.obj = new Pair<LevelListDrawable, Bitmap>(mDrawable, bitmap);
                                handler.sendMessage(msg);
                            }
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }).start();
                return mDrawable;
            }
        }, null);
        detailContent.setText(spn);
        // More than three lines shows the expand bar. Tapping it toggles between 3 and 100 max
        // lines. The line count is known only once the new text is laid out, hence the post.
        detailContent.post(new Runnable() { @Override public void run() {
        if (detailContent.getLineCount() > 3)
        {
            header.findViewById(R.id.rl_expand).setVisibility(View.VISIBLE);
            final TextView linesDesc = header.findViewById(R.id.tv_expand_state);
            header.findViewById(R.id.rl_expand).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // A first tap while the max lines is not 3 counts as expanded and collapses
                    // the text to 3 lines.
                    if (detailContent.getMaxLines() == 3)
                    {
                        detailContent.setMaxLines(100);
                        linesDesc.setText("收起");
                    } else
                    {
                        detailContent.setMaxLines(3);
                        linesDesc.setText("展开");
                    }
                }
            });
        } else
        {
            header.findViewById(R.id.rl_expand).setVisibility(View.GONE);
        }
        }});
        // Poll widgets are filled only for talk_type 1; other types leave them as inflated.
        // Choice_list entries 0 and 1 are both read, so a vote topic needs at least two choices.
        if (getIntent().getIntExtra("talk_type", 0) == 1)
        {
            // Votes on the two sides; counts of 3 and 1 give countAll 4.
            int countAll = talkModel.getData().getChoice_list().get(0)
                    .getChoose_count() + talkModel.getData().getChoice_list().get(1)
                    .getChoose_count();
            int leftCount = talkModel.getData().getChoice_list().get(0)
                    .getChoose_count();
            int rightCount = talkModel.getData().getChoice_list().get(1)
                    .getChoose_count();
            TextView tv_left_suggestion_title = header.findViewById(R.id.tv_left_select_title);
            TextView tv_right_suggestion_title = header.findViewById(R.id.tv_right_select_title);
            tv_left_suggestion_title.setText(talkModel.getData().getChoice_list().get(0)
                    .getChoice_content());
            tv_right_suggestion_title.setText(talkModel.getData().getChoice_list().get(1)
                    .getChoice_content());
            TextView button_title_left = header.findViewById(R.id.button_title_left);
            TextView button_title_right = header.findViewById(R.id.button_title_right);
            button_title_left.setText(talkModel.getData().getChoice_list().get(0)
                    .getChoice_content());
            button_title_right.setText(talkModel.getData().getChoice_list().get(1)
                    .getChoice_content());
            //已经结束了
            if (talkModel.getData().getEnd_time() <= System.currentTimeMillis())
            {
                header.findViewById(R.id.submit_ly).setVisibility(View.VISIBLE);
                header.findViewById(R.id.wait_submit).setVisibility(View.GONE);
                TextView tv_suggestion = header.findViewById(R.id.tv_suggestion);
                tv_suggestion.setText("投票结束啦，但你还可以说说你的观点");
                TextView tv_status_desc = header.findViewById(R.id.tv_status_desc);
                tv_status_desc.setText("投票已结束");
                TextView tv_present_left = header.findViewById(R.id.tv_present_left);
                TextView tv_present_right = header.findViewById(R.id.tv_present_right);
                CustomHorizontalProgresNoNum horizontalProgress01 = header.findViewById(R.id.horizontalProgress01);
                // With no votes the bar sits in the middle and both sides read 50%, which also
                // keeps the division below from dividing by zero.
                if (countAll == 0)
                {
                    horizontalProgress01.setProgress(50);
                    tv_present_left.setText("50%");
                    tv_present_right.setText("50%");
                } else
                {
                    // Shares of the total: 3 of 4 gives 75.0% and 25.0%. 2 of 3 shows 66.7% while
                    // the bar gets the truncated 66.
                    final double leftProgress = ((double) leftCount) * 1.0 / ((double) countAll) * 1.0 * 100;
                    final double rightProgress = ((double) rightCount) * 1.0 / ((double) countAll) * 1.0 * 100;
                    //保留一位小数
                    tv_present_left.setText(String.format("%.1f", leftProgress) + "%");
                    tv_present_right.setText(String.format("%.1f", rightProgress) + "%");
                    horizontalProgress01.setProgress((int) leftProgress);
                }
                //用户没有选择
            } else if (talkModel.getData().getUser_support_id() == 0)
            {
                // A support id of 0 on an open vote means no side has been chosen. Both buttons
                // become vote buttons, and the countdown and supporter ticker show in place of
                // results.
                button_title_left.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!AppUser.getInstance().isLogin())
                        {
                            startActivity(new Intent(TalkDetailActivity.this, LoginActivity.class).putExtra("ONLY_LOGIN", true));
                            return;
                        }
                        // The left button sends choice 0's id with true and the right sends choice
                        // 1's id with false. Both need a login first.
                        talkPresenter.chooseItem(talkModel.getData()
                                .getDiscuss_id(), talkModel.getData().getChoice_list().get(0)
                                .getChoice_id(), 0, true);
                    }
                });
                button_title_right.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (!AppUser.getInstance().isLogin())
                        {
                            Intent intent = new Intent();
                            intent.setClass(TalkDetailActivity.this, LoginActivity.class);
                            intent.putExtra("ONLY_LOGIN", true);
                            startActivity(intent);
                        } else
                        {
                            talkPresenter.chooseItem(talkModel.getData()
                                    .getDiscuss_id(), talkModel.getData().getChoice_list()
                                    .get(1).getChoice_id(), 0, false);
                        }
                    }
                });
                header.findViewById(R.id.submit_ly).setVisibility(View.GONE);
                header.findViewById(R.id.wait_submit).setVisibility(View.VISIBLE);
                //滚动条的处理
                if (!ListUtils.isEmpty(talkModel.getData().getSupport_members()))
                {
                    List<String> tv_scroll_list = new ArrayList<String>();
                    // The ticker list is padded: one supporter is repeated five times, and exactly
                    // two supporters are doubled to four entries. Three or more are listed once
                    // each.
                    if (talkModel.getData().getSupport_members().size() == 1)
                    {
                        TalkDetailModel.TalkDetailInnerMode.SupportMembers supportMembers = talkModel.getData()
                                .getSupport_members().get(0);
                        tv_scroll_list.add(supportMembers.getNotice_message());
                        tv_scroll_list.add(supportMembers.getNotice_message());
                        tv_scroll_list.add(supportMembers.getNotice_message());
                        tv_scroll_list.add(supportMembers.getNotice_message());
                        tv_scroll_list.add(supportMembers.getNotice_message());
                    } else if (!ListUtils.isEmpty(talkModel.getData().getSupport_members()))
                    {
                        for (int i = 0; i < talkModel.getData().getSupport_members().size(); i++)
                        {
                            tv_scroll_list.add(talkModel.getData().getSupport_members().get(i)
                                    .getNotice_message());
                        }
                        if (tv_scroll_list.size() <= 2)
                        {
                            tv_scroll_list.addAll(tv_scroll_list);
                        }
                    }
                    if (!ListUtils.isEmpty(tv_scroll_list))
                    {
                        ScrollBanner scroll_banner_zan = header.findViewById(R.id.scrollbanner1);
                        scroll_banner_zan.setList(tv_scroll_list);
                        scroll_banner_zan.stopScroll();
                        scroll_banner_zan.startScroll();
                    }
                }
                // timeDis gives the days, hours and minutes left as strings at indexes 0, 1 and 2,
                // which build text such as "投票还剩2天5小时30分".
                List<String> timeList = DateUtil.timeDis(DateUtil.getCurTimeLong()
                        , talkModel.getData()
                                .getEnd_time());
                String msg_str = "投票还剩" + timeList.get(0) + "天" + timeList.get(1) + "小时" + timeList
                        .get(2) + "分";
                ForegroundColorSpan day = new ForegroundColorSpan(getBaseContext().getResources()
                        .getColor(R.color.blue_light));
                ForegroundColorSpan hour = new ForegroundColorSpan(getBaseContext().getResources()
                        .getColor(R.color.blue_light));
                ForegroundColorSpan minute = new ForegroundColorSpan(getBaseContext().getResources()
                        .getColor(R.color.blue_light));
                SpannableStringBuilder sb = new SpannableStringBuilder(msg_str);
                // Each number is coloured where it stands: the days after "投票还剩", the hours
                // after "天" and the minutes after "时", so equal numbers each get their own colour.
                int start = msg_str.indexOf(timeList.get(0));
                int end = start + timeList.get(0).length();
                sb.setSpan(day, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start2 = msg_str.indexOf("天") + 1;
                int end2 = start2 + timeList.get(1).length();
                sb.setSpan(hour, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int start3 = msg_str.indexOf("时") + 1;
                int end3 = start3 + timeList.get(2).length();
                sb.setSpan(minute, start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) header.findViewById(R.id.tv_time_lsat)).setText(sb);
            } else
            {
                // A nonzero support id on an open vote means the user has already chosen, so
                // results and their side are shown.
                joinTalk(talkModel);
            }
        }
    }

    /**
     * Shows an open vote to a user who has already chosen: the result percentages, which side they
     * back, and the countdown. The countdown goes to tv_status_desc here, not to tv_time_lsat.
     * choice_list must hold at least two entries.
     */
    private void joinTalk(TalkDetailModel talkModel)
    {
        header.findViewById(R.id.submit_ly).setVisibility(View.VISIBLE);
        header.findViewById(R.id.wait_submit).setVisibility(View.GONE);
        int countAll = talkModel.getData().getChoice_list().get(0)
                .getChoose_count() + talkModel.getData().getChoice_list().get(1)
                .getChoose_count();
        int leftCount = talkModel.getData().getChoice_list().get(0)
                .getChoose_count();
        int rightCount = talkModel.getData().getChoice_list().get(1)
                .getChoose_count();
        TextView tv_left_suggestion_title = header.findViewById(R.id.tv_left_select_title);
        TextView tv_right_suggestion_title = header.findViewById(R.id.tv_right_select_title);
        tv_left_suggestion_title.setText(talkModel.getData().getChoice_list().get(0)
                .getChoice_content());
        tv_right_suggestion_title.setText(talkModel.getData().getChoice_list().get(1)
                .getChoice_content());
        TextView tv_present_left = header.findViewById(R.id.tv_present_left);
        TextView tv_present_right = header.findViewById(R.id.tv_present_right);
        CustomHorizontalProgresNoNum horizontalProgress01 = header
                .findViewById(R.id.horizontalProgress01);
        if (countAll == 0)
        {
            horizontalProgress01.setProgress(50);
            tv_present_left.setText("50%");
            tv_present_right.setText("50%");
        } else
        {
            //保留一位小数
            final double leftProgress = ((double) leftCount) * 1.0 / ((double) countAll) * 1.0 * 100;
            // 1 of 8 votes shows 12.5% here and gives the bar 12.
            tv_present_left.setText(String.format("%.1f", leftProgress) + "%");
            final double rightProgress = ((double) rightCount) * 1.0 / ((double) countAll) * 1.0 * 100;
            tv_present_right.setText(String.format("%.1f", rightProgress) + "%");
            horizontalProgress01.setProgress((int) leftProgress);
        }
        TextView tv_suggestion = header.findViewById(R.id.tv_suggestion);
        // An even support id shows the red wording and an odd id the blue. Characters 4 to 6 cover
        // "红方" or "蓝方" in the fixed sentence, so the span must move if the text changes.
        if (talkModel.getData().getUser_support_id() % 2 == 0)
        {
            ForegroundColorSpan recommendColor = new ForegroundColorSpan(getResources().getColor(R
                    .color.comment_count_color));
            SpannableStringBuilder strBuilder = new SpannableStringBuilder("你已支持红方,快来说下你的观点吧");
            strBuilder.setSpan(recommendColor, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_suggestion.setText(strBuilder);
        } else
        {
            ForegroundColorSpan recommendColor = new ForegroundColorSpan(getResources().getColor(R
                    .color.main_top_color));
            SpannableStringBuilder strBuilder = new SpannableStringBuilder("你已支持蓝方,快来说下你的观点吧");
            strBuilder.setSpan(recommendColor, 4, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_suggestion.setText(strBuilder);
        }
        List<String> timeList = DateUtil.timeDis(DateUtil.getCurTimeLong()
                , talkModel.getData()
                        .getEnd_time());
        String msg_str = "投票还剩" + timeList.get(0) + "天" + timeList.get(1) + "小时" + timeList
                .get(2) + "分";
        ForegroundColorSpan day = new ForegroundColorSpan(getResources().getColor(R.color
                .blue_light));
        ForegroundColorSpan hour = new ForegroundColorSpan(getResources().getColor(R.color
                .blue_light));
        ForegroundColorSpan minute = new ForegroundColorSpan(getResources().getColor(R.color
                .blue_light));
        SpannableStringBuilder sb = new SpannableStringBuilder(msg_str);
        // Colours days, hours and minutes the same way as the countdown in getTalkDetailSucess.
        int start = msg_str.indexOf(timeList.get(0));
        int end = start + timeList.get(0).length();
        sb.setSpan(day, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start2 = msg_str.indexOf("天") + 1;
        int end2 = start2 + timeList.get(1).length();
        sb.setSpan(hour, start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int start3 = msg_str.indexOf("时") + 1;
        int end3 = start3 + timeList.get(2).length();
        sb.setSpan(minute, start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tv_status_desc = header.findViewById(R.id.tv_status_desc);
        tv_status_desc.setText(sb);
    }

    @Override
    public void loadFailue(String message)
    {
        ToastWidget.show(message);
    }

    @Override
    public void setCommentText(String text)
    {
        // Text made only of spaces and newlines, such as " \n ", is dropped without a request.
        // Tabs are not stripped, so a tab alone is still posted.
        if (TextUtils.isEmpty(text.replace(" ", "").replace("\n", "")))
        {
            return;
        }
        try
        {
            // The empty-comments panel is hidden as soon as the post is sent, not when it
            // succeeds.
            Message msg = handler.obtainMessage();
            msg.what = 456;
            handler.sendMessage(msg);
            // URL-encoded as UTF-8 here, so the presenter receives a space as "+" and non-ASCII
            // text as percent escapes.
            talkPresenter.postComment(getIntent().getStringExtra("discuss_id"), URLEncoder.encode(text, "UTF-8"));
        } catch (UnsupportedEncodingException e)
        {
            // Java requires every platform to support UTF-8, so this branch only logs.
            e.printStackTrace();
        }
    }

    @Override
    public String getCommentText()
    {
        return "";
    }

    /**
     * After a post succeeds the whole detail is fetched again, rather than the new comment being
     * added locally.
     */
    @Override
    public void postCommentSucess()
    {
        //获取详情重新
        talkPresenter.getTalDetail(getIntent().getStringExtra("discuss_id"));
    }

    @Override
    public void getTalkDetailComment(List<TalkDetailComment.Comment> commentList)
    {
        // Replaces the comment list in place and updates the header count, so five comments show
        // "碰撞观点(5)". An empty list shows the bare title and the empty panel.
        TextView tv_comment = header.findViewById(R.id.tv_comment);
        if (ListUtils.isEmpty(commentList))
        {
            tv_comment.setText("碰撞观点");
            mList.clear();
            mMyAdapter.notifyDataSetChanged();
            // The panel switch goes through the Handler, so it happens on a later pass of the
            // message queue after notifyDataSetChanged.
            Message msg = handler.obtainMessage();
            msg.what = 789;
            handler.sendMessage(msg);
            //没有评论
        } else
        {
            mList.clear();
            mList.addAll(commentList);
            tv_comment.setText("碰撞观点(" + commentList.size() + ")");
            Message msg = handler.obtainMessage();
            msg.what = 456;
            handler.sendMessage(msg);
            mMyAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Praise and delete successes both reload the detail instead of updating the affected row.
     */
    @Override
    public void priceSucess()
    {
        talkPresenter.getTalDetail(getIntent().getStringExtra("discuss_id"));
    }

    @Override
    public void deleteCommentSucess()
    {
        talkPresenter.getTalDetail(getIntent().getStringExtra("discuss_id"));
    }

    private void setHeaderView(RecyclerView view, int discuss_type)
    {
        // Inflated with the RecyclerView as parent for layout params but not attached to it;
        // mMyAdapter receives it instead.
        header = LayoutInflater.from(this).inflate(R.layout.talk_detail_header, view, false);
        rl_comment_none = header.findViewById(R.id.rl_comment_none);
        rl_comment_none.setVisibility(View.GONE);
        mMyAdapter.setHeaderView(header);
        relativeNewsAdapter = new TalkDetilRelativeNewsAdapter(this, relNews, new
                TalkDetilRelativeNewsAdapter.OnClickListener()
                {
                    @Override
                    public void itemClick(TalkDetailModel.TalkDetailInnerMode.RelNews relNew, int
                            position)
                    {
                        // A related-news tap passes the tapped item to NewsCommentActivity.talk.
                        NewsCommentActivity.talk(relNew);
                    }
                });
        RecyclerView rl_news = header.findViewById(R.id.rl_news);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Horizontal strip; relNews holds at most three items.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rl_news.setLayoutManager(manager);
        rl_news.setAdapter(relativeNewsAdapter);
        // Type 0 hides the whole poll block and any other type shows it, though
        // getTalkDetailSucess fills it only for type 1.
        if (discuss_type == 0)
        {
            header.findViewById(R.id.ly_submit_talk).setVisibility(View.GONE);
        } else
        {
            header.findViewById(R.id.ly_submit_talk).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_back:
                finish();
                break;
            // Signed out, join opens LoginActivity with ONLY_LOGIN. Signed in, it shows
            // CommentDialogFragment through the platform fragment manager.
            case R.id.jonin_talk:
                //判断登录没有
                if (!AppUser.getInstance().isLogin())
                {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("ONLY_LOGIN", true);
                    startActivity(intent);
                } else
                {
                    CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                    commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
                }
                break;
        }
    }

    /**
     * Reloads the detail whatever position and side are reported.
     */
    @Override
    public void onSubmitCallBack(int position, boolean isLeft)
    {
        talkPresenter.getTalDetail(getIntent().getStringExtra("discuss_id"));
    }
}
