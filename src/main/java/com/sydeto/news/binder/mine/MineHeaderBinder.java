/*
 * Fills the header row of the personal page from two sources. The avatar, nickname and login state
 * come from the AppUser singleton, while the profession and the reading statistics come from the
 * bound MineBeanInfor. When the user is logged out, the stats are cleared and a login prompt is
 * shown. When logged in, each number is drawn large with a small unit after it. Each tappable area
 * gets a listener that checks login when tapped and either opens its screen or falls back to
 * login(), so no rebind is needed after the user logs in.
 */
package com.sydeto.news.binder.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.MineBeanInfor;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.WebViewActivity;
import com.sydeto.news.module.mine.LatelyRead.LatelyReadActivity;
import com.sydeto.news.module.mine.Today_use_time.ToadyReadTime;
import com.sydeto.news.module.mine.TotalRead.TotalReadActivity;
import com.sydeto.news.module.mine.UserInforActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import me.drakeet.multitype.ItemViewBinder;

public class MineHeaderBinder extends ItemViewBinder<MineBeanInfor, MineHeaderBinder.ViewHolder> {
    /**
     * This is the shared fallback for every click handler below. It passes ONLY_LOGIN as true to
     * LoginActivity and starts that activity from the row's own context.
     */
    private void login(@NonNull ViewHolder holder) {
        Intent intent = new Intent();
        intent.putExtra("ONLY_LOGIN", true);
        intent.setClass(holder.itemView.getContext(), LoginActivity.class);
        holder.itemView.getContext().startActivity(intent);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MineBeanInfor item) {
        if (!TextUtils.isEmpty(AppUser.getInstance().getHead_img_url())) {

            // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, which halves the
            // bitmap memory at the cost of alpha. NO_CACHE with NO_STORE skips the memory cache on
            // both read and write, so an avatar changed at the same url is fetched anew.
            Picasso.get().load(AppUser.getInstance().getHead_img_url()).config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.user_place)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder.topImage);
        } else {
            // no avatar url: load a dummy address so the placeholder is shown
            Picasso.get().load("http://www.avatar.example").config(Bitmap.Config.RGB_565)
                    .placeholder(R.mipmap.user_place)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(holder.topImage);
        }
        // Every stats field is cleared here because the holder may be recycled from a logged-in
        // bind and would otherwise keep the old numbers.
        if (!AppUser.getInstance().isLogin()) {
            holder.tv_user.setText("请登录");
            holder.tv_profession.setText("");
            holder.influence.setText("");
            holder.read_day.setText("");
            holder.today_read_min.setText("");
            holder.read_article_num.setText("");
        } else {
            holder.tv_user.setText(AppUser.getInstance().getNickname());
            // From here on, item.getData() must be non-null.
            holder.tv_profession.setText(item.getData().getWork());
            // When the score is empty, the influence view is not set at all in this bind.
            if (!TextUtils.isEmpty(item.getData().getInfluence_score())){
                // Integer.valueOf throws NumberFormatException for a score that is not a whole
                // number. Scores above 10000 are shown in units of 万 (ten thousand): 25000 /
                // 10000.0 = 2.5, which is formatted as 2.50 followed by 万. A score of exactly
                // 10000 takes the else branch and shows as 10000. String.format uses the default
                // locale, so the decimal separator follows that locale.
                if (Integer.valueOf(item.getData().getInfluence_score())>10000){
                    String changeScore = String.format("%.2f",Integer.valueOf(item.getData().getInfluence_score())/10000.0);
                    SpannableStringBuilder sb = new SpannableStringBuilder(changeScore);
                    // With the one-argument AbsoluteSizeSpan, the size is in pixels: 100 for the
                    // number and 36 for the unit. SPAN_EXCLUSIVE_EXCLUSIVE stops the number's span
                    // from growing over text appended at its end, so the unit keeps its own size
                    // after append.
                    sb.setSpan(new AbsoluteSizeSpan(100),0,sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    SpannableStringBuilder sbW = new SpannableStringBuilder("万");
                    sbW.setSpan(new AbsoluteSizeSpan(36),0,sbW.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // append copies sbW's text, together with its span, into sb.
                    holder.influence.setText(sb.append(sbW));
                }else{
                    // The concatenation with "" only converts the score to text. This branch uses
                    // the same large size as the one above but adds no unit.
                    SpannableStringBuilder sb = new SpannableStringBuilder(item.getData().getInfluence_score()+"");
                    sb.setSpan(new AbsoluteSizeSpan(100),0,sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.influence.setText(sb);
                }

            }

            // Login days, today's use time and the article count below all follow the same
            // pattern: the value at 100 px followed by a unit at 36 px. The units are 天 (days)
            // here, then 分钟 (minutes) and 篇 (articles).
            SpannableStringBuilder sb = new SpannableStringBuilder(item.getData().getLogin_days()+"");
            sb.setSpan(new AbsoluteSizeSpan(100),0,sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder sbD = new SpannableStringBuilder("天");
            sbD.setSpan(new AbsoluteSizeSpan(36),0,sbD.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.read_day.setText(sb.append(sbD));


            SpannableStringBuilder sbMin = new SpannableStringBuilder(item.getData().getDay_use_time()+"");
            sbMin.setSpan(new AbsoluteSizeSpan(100),0,sbMin.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder sbFz = new SpannableStringBuilder("分钟");
            sbFz.setSpan(new AbsoluteSizeSpan(36),0,sbFz.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.today_read_min.setText(sbMin.append(sbFz));

            SpannableStringBuilder sbArtNum = new SpannableStringBuilder(item.getData().getNews_count()+"");
            sbArtNum.setSpan(new AbsoluteSizeSpan(100),0,sbArtNum.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder sbArt = new SpannableStringBuilder("篇");
            sbArt.setSpan(new AbsoluteSizeSpan(36),0,sbArt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.read_article_num.setText(sbArtNum.append(sbArt));
        }

        // Listeners are set on every bind, and each one replaces the view's previous listener.
        // Because isLogin() is checked when the view is tapped, a row bound while logged out still
        // opens the user screen once the user has logged in.
        holder.topImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(holder.itemView.getContext(), UserInforActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    login(holder);
                }
            }
        });

        // This has the same target and the same login fallback as the avatar.
        holder.iv_toMyInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(holder.itemView.getContext(), UserInforActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    login(holder);
                }
            }
        });


        holder.influence.setOnClickListener(new View.OnClickListener() {//跳转到影响力界面
            @Override
            public void onClick(View v) {
                if (AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    // The user id is appended as the last path segment of the score page address,
                    // which WebViewActivity receives under the webUrl key.
                    intent.putExtra("webUrl", "http://webapp.newsapp.example/news/myscore/" + String.valueOf(AppUser.getInstance().getUser_id()));
                    intent.setClass(holder.itemView.getContext(), WebViewActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    login(holder);
                }
            }
        });


        // rl_flect opens the same page as the influence number, with the same login fallback.
        holder.rl_flect.setOnClickListener(new View.OnClickListener() {//跳转到影响力界面
            @Override
            public void onClick(View v) {
                if (AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.putExtra("webUrl", "http://webapp.newsapp.example/news/myscore/" + String.valueOf(AppUser.getInstance().getUser_id()));
                    intent.setClass(holder.itemView.getContext(), WebViewActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    login(holder);
                }
            }
        });

        holder.rl_today_read_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(holder.itemView.getContext(), ToadyReadTime.class);
                    // The value comes from the item captured at bind time, so it is the one shown
                    // in the header, not a fresh count.
                    intent.putExtra("use_time", item.getData().getDay_use_time());
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    login(holder);
                }
            }
        });

        holder.rl_dayofweek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(holder.itemView.getContext(), LatelyReadActivity.class);
                    // This passes the login day count under use_days, again taken from the item
                    // captured at bind time.
                    intent.putExtra("use_days", item.getData().getLogin_days());
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    login(holder);
                }
            }
        });

        holder.rl_total_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    // Unlike the two handlers above, this one passes no statistic along.
                    intent.setClass(holder.itemView.getContext(), TotalReadActivity.class);
                    holder.itemView.getContext().startActivity(intent);
                } else {
                    login(holder);
                }
            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is still
        // passed so the root's layout params are resolved against it.
        View root = inflater.inflate(R.layout.item_mine_header, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView topImage;
        private ImageView iv_toMyInfo;
        private TextView tv_user;
        private TextView tv_profession;
        private TextView read_day;
        private TextView today_read_min;
        private TextView read_article_num;
        private TextView influence;
        private RelativeLayout rl_flect;
        private RelativeLayout rl_today_read_time;
        private RelativeLayout rl_dayofweek;
        private RelativeLayout rl_total_read;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        ViewHolder(@NonNull View root) {
            super(root);
            topImage = root.findViewById(R.id.img_user);
            iv_toMyInfo = root.findViewById(R.id.iv_toMyInfo);
            tv_user = root.findViewById(R.id.tv_user);
            tv_profession = root.findViewById(R.id.tv_profession);
            read_day = root.findViewById(R.id.read_day);
            today_read_min = root.findViewById(R.id.today_read_min);
            read_article_num = root.findViewById(R.id.read_article_num);
            influence = root.findViewById(R.id.influence);
            rl_flect = root.findViewById(R.id.rl_flect);
            rl_today_read_time = root.findViewById(R.id.rl_today_read_time);
            rl_dayofweek = root.findViewById(R.id.rl_dayofweek);
            rl_total_read = root.findViewById(R.id.rl_total_read);
        }
    }
}
