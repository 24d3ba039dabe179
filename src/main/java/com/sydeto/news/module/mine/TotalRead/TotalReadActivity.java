/*
 * Lists the articles the user has read. onCreate asks TotalReadPresenter for the records. Each
 * successful batch arrives through onSucessLoad, is appended to sourceArray and handed to the
 * adapter. Tapping a row opens NewsCommentActivity for that article.
 */
package com.sydeto.news.module.mine.TotalRead;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.adapter.TotalReadArticleAdapter;
import com.sydeto.news.bean.mine.ArticleModel;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.module.news.comment.NewsCommentActivity;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.widget.helper.ToastWidget;

import java.util.ArrayList;
import java.util.List;

public class TotalReadActivity extends BaseActivity implements ItotalRead {

    private RecyclerView recyclerView;

    /**
     * Accumulates every loaded batch; the adapter is always given this whole list.
     */
    private List sourceArray = new ArrayList();
    private TotalReadPresenter presenter;
    private TotalReadArticleAdapter adapter;

    private void request(){
        presenter.recordRead();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_totalread);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter = new TotalReadPresenter(getBaseContext(), this);
        // request() runs before the adapter exists. This works because the presenter observes on
        // the main thread, so the result is delivered only after onCreate returns.
        request();

        adapter = new TotalReadArticleAdapter(this);
        adapter.cellListener(new TotalReadArticleAdapter.TotalReadItemListen() {
            @Override
            public void cellClick(int position, ArticleModel.Model item) {
                // The tapped item is passed straight to NewsCommentActivity's launcher; the
                // position is not used.
                NewsCommentActivity.launchTotalArticel(item);
            }

            @Override
            public void reachBottom() {
            }

        });

    }

    @Override
    public void onSucessLoad(List data) {
        // An empty batch shows a "no more data" toast and leaves the list as it is.
        if (ListUtils.isEmpty(data)) {
            ToastWidget.show("没有更多数据");
            return;
        }
        sourceArray.addAll(data);
        adapter.setSourceArray(sourceArray);
        // The adapter gets the full accumulated list and is reattached on every batch.
        recyclerView.setAdapter(adapter);
    }
}
