package com.sydeto.news.module.setting;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.bean.mine.MineBeanInfor;
import com.sydeto.news.binder.mine.MineItemBiner;
import com.sydeto.news.module.base.BaseActivity;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Settings: its rows are drawn by the mine page's row binder, which opens the screen each title
 * names. The one row, 注销, leads to RegisterActivity.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        MineBeanInfor logout = new MineBeanInfor();
        logout.setData(new MineBeanInfor.UserAction());
        logout.getData().setTitle("注销");
        logout.getData().setTitleIcon(R.mipmap.mine_sydeto_set);

        Items items = new Items();
        items.add(logout);
        MultiTypeAdapter adapter = new MultiTypeAdapter(items);
        adapter.register(MineBeanInfor.class, new MineItemBiner());
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }
}
