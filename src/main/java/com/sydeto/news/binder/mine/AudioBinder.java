/*
 * Turns each AudioBean.AudioModel into a row of a multitype RecyclerView list and hands taps on
 * that row to the audio player. onCreateViewHolder inflates item_audio_list, and the ViewHolder
 * looks up its views once. onBindViewHolder then fills those views and sets up the row's click
 * handling again on every bind, choosing the play type from the item's m_id.
 */
package com.sydeto.news.binder.mine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.transform.RoundTransform;
import com.jakewharton.rxbinding2.view.RxView;
import com.squareup.picasso.Picasso;

import java.util.concurrent.TimeUnit;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds one audio row: cover, 1-based position number, title and author. Tapping the row starts
 * playback through SydetoAudioActivity.
 */
public class AudioBinder extends ItemViewBinder<AudioBean.AudioModel, AudioBinder.ViewHolder> {

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull AudioBean.AudioModel item) {
        // If the cover url is empty, no request is made and the ImageView shows the layout's
        // default cover, not one a recycled row showed before.
        if (!TextUtils.isEmpty(item.getCover_img_url())){
            Picasso.get().load(item.getCover_img_url()).transform(new RoundTransform(10)).into(holder.cover);
        } else {
            // Cancelling matters for recycled rows: a load started for this ImageView by an
            // earlier bind could still finish and replace the default cover.
            Picasso.get().cancelRequest(holder.cover);
            holder.cover.setImageResource(R.mipmap.diskcover);
        }
        // The adapter position is zero-based, so the first row shows 1. The empty-string
        // concatenation turns the int into text.
        holder.order.setText(""+(holder.getAdapterPosition()+1));
        holder.audio_name.setText(item.getTitle());
        holder.author_name.setText(item.getAuthor());
        // play type 1 for items without m_id, 2 for items with one
        if (TextUtils.isEmpty(item.getM_id())) {
            // throttleFirst lets the first tap through and drops any others within the following
            // second, so a quick double tap starts playback once. The position is read when the
            // tap happens, not when the row was bound.
            RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                SydetoAudioActivity.launch_play_local(1, holder.getPosition());
            });
        } else {
            RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
                SydetoAudioActivity.launch_play_local(2, holder.getPosition());
            });
        }
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_audio_list, parent, false);
        return new ViewHolder(root);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView state;
        TextView order;
        ImageView cover;
        TextView audio_name;
        TextView author_name;
        private TextView tv_date;
        private ImageView img_icon;
        private TextView tv_content;

        ViewHolder(View root) {
            super(root);
            order = root.findViewById(R.id.order);
            cover = root.findViewById(R.id.cover);
            audio_name = root.findViewById(R.id.audio_name);
            author_name = root.findViewById(R.id.author_name);
            // The state icon and the divider are looked up only to set their visibility, so
            // neither is kept in a field.
            root.findViewById(R.id.state).setVisibility(View.GONE);
            root.findViewById(R.id.line).setVisibility(View.VISIBLE);
        }
    }
}
