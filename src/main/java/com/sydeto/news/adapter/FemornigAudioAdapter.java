/*
 * Binds a list of AudioBean.AudioModel rows into item_audio_list views for several list modes,
 * chosen by the audioType passed once to the constructor. Each bind fills the cover, number, title
 * and author. It sets the state icon from audioType and the model's favorite or download flag, and
 * marks the row whose position equals the PlaySingleton play index. Taps are forwarded to the
 * ClickListener set through setClickListener: a tap on the row goes to itemClick, and a tap on the
 * state icon goes to onCollect or downLoad. With no listener set, taps do nothing.
 */
package com.sydeto.news.adapter;

import android.content.Context;
import android.os.Environment;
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
import com.sydeto.news.bean.audio.PlaySingleton;
import com.sydeto.news.transform.RoundTransform;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 音频列表，包括收藏 下载 列表
 */
public class FemornigAudioAdapter extends RecyclerView.Adapter {
    /**
     * Type 2 shows the collect icon and type 1 the download icon; the others hide it. Taps on it go
     * to onCollect for type 2 and to downLoad for every other type.
     */
    private Context context;
    /**
     * Kept as passed, not copied, so changes the caller makes show after a notify call. Every
     * element is cast to AudioBean.AudioModel when bound.
     */
    private List listModes;
    private ClickListener mClickListener;
    /**
     * Fixed for the adapter's life. Both the bind and the state icon's click handler read it, so
     * icon and action always agree.
     */
    private int audioType; //-1 选集 2 收藏列表 4下载列表 5 离线列表


    public FemornigAudioAdapter(Context context, List<AudioBean.AudioModel> data, int audioType) {
        this.context = context;
        this.listModes = data;
        this.audioType = audioType;

    }

    private void deleteFile(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) return;
            for (int i = 0; i < files.length; i++) {
                deleteFile(files[i]);
            }
            file.delete();
        } else if (file.exists()) {
            file.delete();
        }
    }


    private boolean isExists(String fileName) {
        File fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/sydeto/news/");
        if (!fileDir.exists()) {
            return false;
        } else {
            fileName += ".mp3";
            File file = new File(fileDir, fileName);
            if (file.exists()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getItemCount() {
        return listModes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only ever makes FemornigAudioHolder.
        FemornigAudioHolder audioHolder = (FemornigAudioHolder) holder;
        // The number shown is position+1, with a zero in front for the first nine rows: position 0
        // gives "01", 8 gives "09" and 9 gives "10".
        AudioBean.AudioModel model = (AudioBean.AudioModel) listModes.get(position);
        //cover
        if (!TextUtils.isEmpty(model.getCover_img_url())) {
            // Corners are rounded by RoundTransform(10). When the URL is empty or null, no load is
            // started.
            Picasso.get().load(model.getCover_img_url()).transform(new RoundTransform(10)).into(audioHolder.cover);
        }
        //orderNum
        audioHolder.order.setText((position <= 8 ? "0" : "") + (position + 1));
        //name
        audioHolder.audio_name.setText(model.getTitle());
        //authname
        audioHolder.author_name.setText(model.getAuthor());
        //state
        audioHolder.state.setVisibility(View.VISIBLE);
        // Rows are recycled, so state is made visible just above, and every branch except types 2
        // and 1 hides it again.
        if (audioType == -1) {//选集
            audioHolder.state.setVisibility(View.GONE);
        } else if (audioType == 2) {//收藏列表
            int res;
            // A favorite value of 1 shows the filled collect picture; any other value shows the
            // empty one.
            if (model.getFavorite() == 1) {
                res = R.mipmap.had_collect;
            } else {
                res = R.mipmap.un_collect;
            }
            audioHolder.state.setImageResource(res);
        } else if (audioType == 4 || audioType == 5) { //4 下载列表 5 离线列表
            audioHolder.state.setVisibility(View.GONE);

        } else if (audioType == 1) { //音频列表，可下载
            // A download flag of 1 shows the downloading picture; any other value shows the plain
            // download picture.
            audioHolder.state.setImageResource(model.getDownLoad() == 1 ? R.mipmap.audio_downloading : R.mipmap.audio_download);
        } else {
            audioHolder.state.setVisibility(View.GONE);
        }
        // The state picture's word says what a tap on it does, and is shown only with it.
        audioHolder.state_word.setText(audioType == 2 ? "收藏" : "下载");
        audioHolder.state_word.setVisibility(audioHolder.state.getVisibility());

        //play state
        int playIndex = PlaySingleton.getInstance().getPlayIndex();
        // Only the row at the play index swaps its number for the playing marker. INVISIBLE rather
        // than GONE keeps the number's space, so the row's layout does not shift.
        if (playIndex == position) {
            audioHolder.order.setVisibility(View.INVISIBLE);
            audioHolder.img_play.setVisibility(View.VISIBLE);
        } else {
            audioHolder.order.setVisibility(View.VISIBLE);
            audioHolder.img_play.setVisibility(View.INVISIBLE);
        }


    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with the parent for its layout params but not attached, because RecyclerView
        // adds the view itself.
        return new FemornigAudioHolder(LayoutInflater.from(context).inflate(R.layout.item_audio_list, parent, false));
    }

    public void setClickListener(ClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    /**
     * Each position comes from getPosition() at the moment of the tap, so it follows the holder's
     * current place in the list.
     */
    public interface ClickListener {
        void itemClick(int position);

        void downLoad(int position);

        void onCollect(int position); // 收藏
    }

    class FemornigAudioHolder extends RecyclerView.ViewHolder {

        TextView order;
        ImageView cover;
        TextView audio_name;
        TextView author_name;
        ImageView state;// 状态
        TextView state_word;
        ImageView img_play;

        public FemornigAudioHolder(@NonNull View itemView) {
            super(itemView);
            order = itemView.findViewById(R.id.order);
            cover = itemView.findViewById(R.id.cover);
            img_play = itemView.findViewById(R.id.img_playing);
            audio_name = itemView.findViewById(R.id.audio_name);
            author_name = itemView.findViewById(R.id.author_name);
            state = itemView.findViewById(R.id.state);
            state_word = itemView.findViewById(R.id.state_word);
            // Listeners are set once per holder rather than on every bind. They read audioType and
            // mClickListener only when tapped, so a listener set after rows exist is still used.
            state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        if (audioType == 2) {
                            mClickListener.onCollect(getPosition());
                        } else {
                            mClickListener.downLoad(getPosition());
                        }
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.itemClick(getPosition());
                    }
                }
            });
        }
    }
}
