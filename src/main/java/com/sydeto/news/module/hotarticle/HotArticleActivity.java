/*
 * Full-screen list of hot articles. onCreate starts a HotArticlePresenter load, and the presenter
 * later calls onLoadSuccess or onLoadFailue. An adapter is set only when a non-empty list arrives,
 * so an empty result leaves the list blank. The close icon finishes the activity.
 */
package com.sydeto.news.module.hotarticle;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.adapter.HotArticleAdapter;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.widget.helper.ToastWidget;

import java.util.List;

public class HotArticleActivity extends BaseActivity implements View.OnClickListener,HotArticleView {
    private RecyclerView recyclerView;
    private ImageView close_img;
    private HotArticlePresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_article);
        recyclerView = findViewById(R.id.ry);
        close_img = findViewById(R.id.img_close);
        close_img.setOnClickListener(this);
        presenter = new HotArticlePresenter(getBaseContext(),this);
        presenter.loadHotArticelList();
        // Setting the layout manager after starting the load still works, because results are
        // delivered on the main thread after onCreate returns.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_close) {
            finish();
        }
    }
    @Override
    public void onLoadSuccess(List list) {
        if (!ListUtils.isEmpty(list)) {
            recyclerView.setAdapter(new HotArticleAdapter(this, list));
        }
    }

    @Override
    public void onLoadFailue(String error) {
        // The error text from the presenter is not shown; a fixed message is shown instead.
        ToastWidget.show("请求失败");
    }
}
