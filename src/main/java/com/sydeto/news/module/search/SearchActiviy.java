package com.sydeto.news.module.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.api.SearchApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.search.SearchBean;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.widget.helper.ToastWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * 搜索: a keyword box; the matching articles are listed with the category-list rows and open their
 * detail when tapped.
 */
public class SearchActiviy extends BaseActivity {
    private EditText et_search;
    private TextView tv_empty;
    private MultiTypeAdapter adapter;
    private Items items = new Items();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        et_search = findViewById(R.id.et_search);
        tv_empty = findViewById(R.id.tv_search_empty);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter(items);
        Register.registerTradeItem(adapter);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private void search() {
        String keyword = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            ToastWidget.show("请输入搜索内容");
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
        }

        HashMap<String, Object> map = ParameterUtil.paramentMap();
        map.put("user_id", AppUser.getInstance().getUser_id());
        map.put("keyword", keyword);
        RetrofitFactory.getRetrofit().create(SearchApi.class).searchAriticle(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(this.<SearchBean>bindAutoDispose())
                .subscribe(new Observer<SearchBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(SearchBean bean) {
                        // Each search replaces the rows; no match leaves the list empty.
                        items.clear();
                        if (bean.isSuccess() && !ListUtils.isEmpty(bean.getData())) {
                            items.addAll(bean.getData());
                        }
                        adapter.notifyDataSetChanged();
                        tv_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastWidget.show(R.string.network_error);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
