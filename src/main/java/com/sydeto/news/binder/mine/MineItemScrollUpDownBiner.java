/*
 * Binds the reading-log row of the personal page. The row holds a ScrollBanner fed with the
 * UserReadLog records, an icon that keeps turning, and a tap target that opens
 * UserRecoderActivity. Each bind replaces the banner's list, restarts its scrolling and replaces
 * the icon's animator. The holder keeps that animator between binds.
 */
package com.sydeto.news.binder.mine;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.mine.MineBeanInfor;
import com.sydeto.news.bean.mine.UserReadLog;
import com.sydeto.news.module.mine.userRecoder.UserRecoderActivity;
import com.sydeto.news.widget.ScrollBanner;

import me.drakeet.multitype.ItemViewBinder;

public class MineItemScrollUpDownBiner extends ItemViewBinder<MineBeanInfor, MineItemScrollUpDownBiner.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull MineBeanInfor infor) {
        // getUserReadLog() must not return null, or the next line throws NullPointerException.
        UserReadLog userReadLog = infor.getUserReadLog();
        // The new records are handed over first. stopScroll and then startScroll follow on every
        // bind, including the first one.
        holder.banner.setList(userReadLog.getRecodeList());
        holder.banner.stopScroll();
        holder.banner.startScroll();
        // 359 rather than 360 avoids drawing the same angle twice at the loop seam. The icon turns
        // once every 5000 ms. A repeat count of INFINITE and the linear interpolator keep the
        // speed constant with no end. The row's earlier turning stops, so one turns per row.
        if (holder.rotation != null) {
            holder.rotation.cancel();
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(holder.point, "rotation", 0, 359);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());
        objectAnimator.setDuration(5000L);
        objectAnimator.start();
        holder.rotation = objectAnimator;

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login check is made here, unlike in the menu and header rows.
                Intent intent = new Intent(holder.itemView.getContext(), UserRecoderActivity.class);
                holder.itemView.getContext().startActivity(intent);
            }
        });
    }


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false since RecyclerView adds the row itself.
        View root = inflater.inflate(R.layout.item_mine_views, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ScrollBanner banner;
        private ImageView point;
        /**
         * Holds the animator from the holder's last bind. It is null until the first bind, which
         * is why the bind checks it before calling cancel().
         */
        private ObjectAnimator rotation;

        ViewHolder(@NonNull View root) {
            super(root);
            point = root.findViewById(R.id.img_point);
            banner = root.findViewById(R.id.scrollbanner);
        }
    }
}
