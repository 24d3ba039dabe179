/*
 * Fragment that fetches one system message and shows its text. When the content is empty or the
 * request fails, it shows an empty-state image instead. initView binds the text and image views
 * and the back button. initData sends message_id and fills those views from the response on the
 * main thread.
 */
package com.sydeto.news.module.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydeto.news.R;
import com.sydeto.news.api.IMineApi;
import com.sydeto.news.bean.mine.SystemMessage;
import com.sydeto.news.module.base.BaseFragment;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * Shows one system message, or an empty-state image when its content is empty or it can't be
 * fetched.
 */
public class SystemMessageFragment extends BaseFragment {

    /**
     * Sent as 0 on the first request. The id from each response is stored back here, so a later
     * initData call on this instance sends that id.
     */
    private int message_id = 0;
    /**
     * Bound in initView, which must run before a response arrives because the callbacks write to
     * it and no_data.
     */
    TextView tv_system;
    ImageView no_data;

    public static SystemMessageFragment newInstance(){
        return new SystemMessageFragment();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_system_message;
    }

    @Override
    protected void initData() {
        // The request carries the base parameters from ParameterUtil plus message_id as an
        // integer.
        HashMap<String, Object> map = ParameterUtil.paramentMap();
        map.put("message_id",message_id);
        RetrofitFactory.getRetrofit().create(IMineApi.class)
                .getSystem(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<SystemMessage>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(SystemMessage systemMessage) {
                        // TextUtils.isEmpty treats both null and "" as empty. In that case the
                        // image is shown and the text view keeps whatever it held.
                        if (TextUtils.isEmpty(systemMessage.getContent())){
                            no_data.setVisibility(View.VISIBLE);
                        }else {
                            no_data.setVisibility(View.GONE);
                            tv_system.setText(systemMessage.getContent());
                        }
                        // The id is stored whether or not the content was empty.
                        message_id = systemMessage.getMessage_id();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed request shows the same empty-state image as a message with no
                        // content.
                        no_data.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    @Override
    protected void initView(View view) {
        tv_system = view.findViewById(R.id.tv_message);
        no_data = view.findViewById(R.id.img_nomessage);
        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the whole host activity rather than only removing this fragment.
                getActivity().finish();
            }
        });
    }

    @Override
    public void setPresenter(Object presenter) {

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
    public void onPause() {
        super.onPause();
        // The page name must match the one started in onResume so the analytics page session is
        // closed.
        MobclickAgent.onPageEnd("系统消息页面");

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("系统消息页面");

    }
}
