/*
 * Lists the user's collected or downloaded audio and can play them all. onCreate reads the int
 * extra audio_type, then initView binds views and sets the title, and initData builds the adapter
 * and SydetoMinePresenter and starts loading. The presenter answers through doSetAdapter, which
 * diffs the items into oldItems and keeps the list for the play-all button. That button opens
 * SydetoAudioActivity with the list.
 */
package com.sydeto.news.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.audio.AudioBean;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.module.audioplayer.IAudio;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 已收藏 或者已下载 音乐列表
 */

public class SydetoMusicActivity extends BaseActivity implements IAudio.View {
    private ImageView imgNoneData;
    private RecyclerView recyclerView;
    protected Items oldItems = new Items();
    protected MultiTypeAdapter adapter;
    private SydetoMinePresenter presenter;
    private TextView playAll;
    /**
     * Overwritten in onCreate by the extra, which defaults to 1 when absent.
     */
    private int audio_type = 2;
    /**
     * Null until the first result arrives, so play all does nothing before then.
     */
    private ArrayList<AudioBean.AudioModel> mLists;

    @Override
    public void doSetAdapter(List<AudioBean.AudioModel> datas) {
        // The cast needs an ArrayList, which both presenter branches supply; ArrayList is also
        // Serializable, as putSerializable below requires.
        mLists = (ArrayList<AudioBean.AudioModel>) datas;
        if (ListUtils.isEmpty(datas)) {
            imgNoneData.setVisibility(View.VISIBLE);
        } else {
            imgNoneData.setVisibility(View.GONE);
            // The count label changes only for a non-empty result.
            playAll.setText("播放全部（" + datas.size() + "）");
        }
        Items result = new Items(datas);

        // Diff against the previous contents before oldItems, which backs the adapter, is
        // replaced.
        DiffCallback.create(oldItems, result, adapter);
        oldItems.clear();
        oldItems.addAll(result);
        recyclerView.stopScroll();

    }

    @Override
    public void collect(BaseModel collection, int position, int state) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sydeto_music);
        audio_type = getIntent().getIntExtra("audio_type", 1);
        // initView must come first: initData calls setAdapter on the recyclerView that initView
        // looks up.
        initView();
        initData();
    }

    protected void initData() throws NullPointerException {

        adapter = new MultiTypeAdapter(oldItems);
        Register.registerAudio(adapter);
        recyclerView.setAdapter(adapter);
        presenter = new SydetoMinePresenter(this,this);
        onLoadData();
    }

    protected void initView() {
        TextView tvTitle = findViewById(R.id.tv_title);
        imgNoneData = findViewById(R.id.img_none_data);
        recyclerView = findViewById(R.id.recycler_view);

        // 1 gives the downloaded title; any other value gives the collected title.
        tvTitle.setText(audio_type == 1 ? "已下载早餐音频" : "已收藏早餐音乐");

        playAll = findViewById(R.id.play_all);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        playAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ListUtils.isEmpty(mLists)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("currentList", mLists);
                    intent.putExtra("audio_type", audio_type);
                    intent.putExtra("class", "SydetoMusicActivity");
                    intent.setClass(SydetoMusicActivity.this, SydetoAudioActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onLoadData() {
        presenter.doLoadData(audio_type,0);
    }
}
