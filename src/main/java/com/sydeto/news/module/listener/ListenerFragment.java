/*
 * Listening page with two entries, audio and music, each opening SydetoAudioActivity with
 * audio_type 1 or 2. getInstance shares one fragment until it is destroyed. onResume posts
 * "scroll_up" false on RxBus each time the page comes back into view.
 */
package com.sydeto.news.module.listener;

import android.content.Intent;
import android.view.View;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.module.audioplayer.SydetoAudioActivity;
import com.sydeto.news.module.base.BaseFragment;
import com.sydeto.news.util.RxBus;

/**
 * 主页听读界面
 */
public class ListenerFragment extends BaseFragment implements View.OnClickListener {
    private static ListenerFragment instance;
    public static ListenerFragment getInstance(){
        if (instance == null){
            instance = new ListenerFragment();
        }
        return instance;
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_listener;
    }

    @Override
    protected void initData() throws NullPointerException {

    }

    @Override
    protected void initView(View rootView) {
        rootView.findViewById(R.id.audio).setOnClickListener(this);
        rootView.findViewById(R.id.music).setOnClickListener(this);
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onHideLoading() {

    }

    @Override
    public void onShowNetError() {

    }

    @Override
    public void setPresenter(Object presenter) {

    }

    @Override
    public void onClick(View view) {
        // The intent is built with the application context from InitApp. startActivity on the
        // fragment still launches it from the hosting activity.
        Intent intent = new Intent(InitApp.AppContext,SydetoAudioActivity.class);
        // A click on any other view builds the intent but starts nothing.
        switch (view.getId()){
            case R.id.audio:
                intent.putExtra("audio_type",1);
                startActivity(intent);
                break;
            case R.id.music:
                intent.putExtra("audio_type",2);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is the same false value that HotNewsView posts while the list scrolls down.
        RxBus.getInstance().post("scroll_up",false);
    }

    @Override
    public void onDestroy() {
        // getInstance makes a new page once this one is destroyed.
        instance = null;
        super.onDestroy();
    }
}
