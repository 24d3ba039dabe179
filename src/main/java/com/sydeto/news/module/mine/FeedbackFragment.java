/*
 * Feedback form with a content field, a contact field and a send button. Send checks that the
 * content is not blank, then posts the content, the user id and the contact text laid over
 * ParameterUtil's base map. A successful reply shows a thank-you toast, clears the content and
 * finishes the activity. A text watcher switches the button between the brand color and gray as
 * text is typed or deleted. No presenter or loading indicator is used, so those callbacks have no
 * body.
 */
package com.sydeto.news.module.mine;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sydeto.news.R;
import com.sydeto.news.api.IMineApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.module.base.BaseFragment;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.widget.helper.ToastWidget;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public class FeedbackFragment extends BaseFragment<Object> {
    private EditText ed_connect;
    private EditText ed_content;
    private Button send_btn;
    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_feedback;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View view) {

        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

         // The click listener reads ed_content and ed_connect, which are found only further down;
         // this works because a click can only arrive after initView has returned.
         send_btn = view.findViewById(R.id.send_btn);
        send_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only plain spaces are stripped for the check: "   " counts as empty and shows
                // the toast, while a lone newline or tab passes.
                String value = ed_content.getText().toString().replace(" ", "");
                if (TextUtils.isEmpty(value)) {
                    ToastWidget.show("您还没有要发表的内容");
                } else {
                    HashMap<String,Object> map = ParameterUtil.paramentMap();
                    // The untrimmed text is sent, spaces included.
                    map.put("content", ed_content.getText().toString());
                    map.put("user_id", AppUser.getInstance().getUser_id());
                    // The contact field is optional; nothing checks it before sending.
                    map.put("email", ed_connect.getText());

                    RetrofitFactory.getRetrofit()
                            .create(IMineApi.class)
                            .sendFeedback(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            // An answer that comes after the screen is gone is dropped.
                            .as(bindAutoDispose())
                            .subscribe(new Observer<BaseModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseModel value) {
                                    // A reply that is not a success leaves the form and screen as
                                    // they are.
                                    if (value.isSuccess()) {
                                        ToastWidget.show("感谢您的反馈");
                                        ed_content.setText("");
                                        // Closes the hosting activity, such as MineDetailActivity,
                                        // not just this fragment.
                                        getActivity().finish();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });

                }
            }
        });

         ed_content = view.findViewById(R.id.ed_content_feedback);
         ed_connect = view.findViewById(R.id.ed_connect);
        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is how many characters this change inserted, not the field's length:
                // typing a letter gives 1 and the brand color, while deleting one character from
                // "ab" gives 0 and gray although "a" remains.
                if (count > 0) {
                    send_btn.setBackgroundColor(getResources().getColor(R.color.sydeto_color));
                } else {
                    send_btn.setBackgroundColor(getResources().getColor(R.color.darkgray));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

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
        MobclickAgent.onPageEnd("反馈页面");
    }



    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("反馈页面");
    }
}
