/*
 * Binds the plain menu rows of the personal page, each showing a title and an icon from the bound
 * MineBeanInfor. The title text drives both the look and the behavior. It decides whether the
 * divider under the row shows and, in the click handler, which screen opens and with which extras.
 * Two entries start their screens from the application context through the private helpers, while
 * the rest use the row's context.
 */
package com.sydeto.news.binder.mine;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.MineBeanInfor;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.mine.SydetoMusicActivity;
import com.sydeto.news.module.mine.MineDetailActivity;
import com.sydeto.news.module.mine.RecommentFriend;
import com.sydeto.news.module.mine.RegisterActivity;
import com.sydeto.news.module.setting.SettingActivity;

import me.drakeet.multitype.ItemViewBinder;

public class MineItemBiner extends ItemViewBinder<MineBeanInfor, MineItemBiner.ViewHolder> {
    /**
     * This is the extra key under which the row title reaches MineDetailActivity.
     */
    private static final String category = "category";

    /**
     * Starting an activity from the application context, which is not an Activity, requires
     * FLAG_ACTIVITY_NEW_TASK. Without that flag, Android throws an exception.
     */
    private void openRecommentFriend(Context context) {
        Intent intent = new Intent();
        intent.setClass(InitApp.AppContext, RecommentFriend.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitApp.AppContext.startActivity(intent);

    }

    /**
     * Reached from the "注销" row. It opens RegisterActivity the same way as openRecommentFriend,
     * using the application context and a new task.
     */
    private void openRegister() {
        Intent intent = new Intent();
        intent.setClass(InitApp.AppContext, RegisterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        InitApp.AppContext.startActivity(intent);

    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MineBeanInfor item) {
        holder.tv_title.setText(item.getData().getTitle());
        holder.iv_item_icon.setImageResource(item.getData().getTitleIcon());
        // Titles must match these strings exactly. A null title throws NullPointerException here,
        // before the click handler is ever set. 早餐音频 here is a different title from 早餐音乐 in the
        // switch below.
        if (item.getData().getTitle().equals("早餐音频") || item.getData().getTitle().equals("系统消息")) {
            holder.item_line.setVisibility(View.VISIBLE);
        } else
            holder.item_line.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This intent is created before the switch but is used only by the last four
                // cases. The first two cases build their own intents in the helpers.
                Intent intent = new Intent();
                switch (item.getData().getTitle()) {
                    case "邀请好友":
                        openRecommentFriend(holder.itemView.getContext());
                        break;
                    case "注销":
                        openRegister();
                        break;
                    // This is the only entry that checks login before opening its screen. When
                    // logged out, it opens LoginActivity with ONLY_LOGIN true, like
                    // MineHeaderBinder's login(). It opens the music screen with audio_type 2,
                    // while 早餐音频 uses 1.
                    case "早餐音乐":
                        if (AppUser.getInstance().isLogin()) {
                            intent.setClass(InitApp.AppContext, SydetoMusicActivity.class);
                            intent.putExtra("audio_type", 2);
                            holder.itemView.getContext().startActivity(intent);
                        } else {
                            intent.putExtra("ONLY_LOGIN", true);
                            intent.setClass(holder.itemView.getContext(), LoginActivity.class);
                            holder.itemView.getContext().startActivity(intent);

                        }
                        break;
                    case "设置":
                        // NEW_TASK is added even though the activity is started through the row's
                        // context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(InitApp.AppContext, SettingActivity.class);
                        holder.itemView.getContext().startActivity(intent);
                        break;
                    case "早餐音频":
                        intent.setClass(InitApp.AppContext, SydetoMusicActivity.class);
                        intent.putExtra("audio_type", 1);
                        holder.itemView.getContext().startActivity(intent);
                        break;
                    // Any title not matched above opens MineDetailActivity, which gets the title
                    // itself under the category key. A new menu entry therefore reaches that
                    // screen without needing a new case.
                    default:
                        intent.putExtra(category, item.getData().getTitle());
                        intent.setClass(holder.itemView.getContext(), MineDetailActivity.class);
                        holder.itemView.getContext().startActivity(intent);
                        break;

                }
            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_mine, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_item_icon;
        private TextView tv_title;
        private LinearLayout item_line;

        ViewHolder(@NonNull View root) {
            super(root);
            iv_item_icon = root.findViewById(R.id.iv_item_icon);
            tv_title = root.findViewById(R.id.tv_title);
            item_line = root.findViewById(R.id.item_line);
        }
    }
}
