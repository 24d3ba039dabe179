/*
 * Runs a login screen that accepts either a phone number with an SMS code or WeChat authorization.
 * Taps on the close icon, get-code button, login button and WeChat text are routed through
 * onClick, and two text watchers recolor the buttons as the fields change. Both login paths build
 * a request by merging their own fields into the common parameter map, run it on the io scheduler
 * and handle the result on the main thread. On success they fill the shared AppUser singleton,
 * persist it under "app_user" and call gotoMain, which either reports back over RxBus or opens
 * MainActivity.
 */
package com.sydeto.news.module.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydeto.news.Installation;
import com.sydeto.news.MainActivity;
import com.sydeto.news.R;
import com.sydeto.news.api.ILoginApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.WxUser;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.widget.helper.ToastWidget;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener for all four tappable views and owns the countdown timer that locks
 * the get-code button after a request.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_close;
    private EditText ed_phone, ed_code;
    /**
     * Set from the ONLY_LOGIN intent extra; when true the screen reports the login over RxBus and
     * finishes instead of opening MainActivity.
     */
    private boolean is_only_login;
    private static final String only_login = "ONLY_LOGIN";
    private Button btn_getCode, btn_login;
    private TextView tv_login;
    /**
     * Stays null until the first request with an 11-character phone number; each such request
     * replaces it, and onDestroy cancels whichever one is current.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        // A missing extra defaults to false, so a plain launch leads to MainActivity after login.
        if (intent != null) {
            is_only_login = intent.getBooleanExtra(only_login, false);
        }
        img_close = findViewById(R.id.img_close);
        ed_phone = findViewById(R.id.ed_phone_num);
        ed_code = findViewById(R.id.ed_code);
        btn_getCode = findViewById(R.id.btn_vertify_code);
        btn_login = findViewById(R.id.btn_login);
        tv_login = findViewById(R.id.tv_wx_login);
        img_close.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_getCode.setOnClickListener(this);
        tv_login.setOnClickListener(this);
        // Recolors the get-code button from the phone field, and recolors the login button only
        // when the code field is also filled.
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters that replaced the edited range, not the field
                // length, so an edit that only deletes takes the else branch whatever text
                // remains.
                if (count > 0) {
                    btn_getCode.setBackgroundColor(getResources().getColor(R.color.sydeto_color));
                    if (!TextUtils.isEmpty(ed_code.getText().toString())) {
                        btn_login.setBackgroundColor(getResources().getColor(R.color.sydeto_color));
                    } else {
                        btn_login.setBackgroundColor(getResources().getColor(R.color.login_bg));
                    }
                } else {
                    btn_getCode.setBackgroundColor(getResources().getColor(R.color.login_bg));
                    btn_login.setBackgroundColor(getResources().getColor(R.color.login_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Keeps the login button color in step with edits to the code field.
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (count > 0) {
                    if (!TextUtils.isEmpty(ed_code.getText().toString())) {
                        btn_login.setBackgroundColor(getResources().getColor(R.color.sydeto_color));
                    } else {
                        btn_login.setBackgroundColor(getResources().getColor(R.color.login_bg));
                    }
                } else {
                    btn_login.setBackgroundColor(getResources().getColor(R.color.login_bg));
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.img_close:
                // Stores true under "jump_login" before leaving, then leaves exactly as a
                // successful login would.
                SPUtils.put("jump_login", true);
                gotoMain();
                break;
            case R.id.btn_vertify_code:
                getVeritify();
                break;
            case R.id.btn_login:
                postLogin();
                break;
            case R.id.tv_wx_login:
                wx_login();
                break;
        }
    }

    /**
     * Inner class, so its callbacks can reach the activity's buttons and fields directly.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {

            // Resets to the grey background, then switches to the highlight color if the phone
            // field is not empty, so the final color follows the phone field.
            btn_getCode.setBackgroundColor(getResources().getColor(R.color.login_bg));
            btn_getCode.setText("验证码");
            btn_getCode.setClickable(true);
            if (!TextUtils.isEmpty(ed_phone.getText())) {
                btn_getCode.setBackgroundColor(getResources().getColor(R.color.sydeto_color));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            btn_getCode.setClickable(false);
            // Integer division drops the fraction: 59,400 ms remaining gives a label starting with
            // 59.
            btn_getCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

    /**
     * Only the length is checked here, so a 10-character input such as 1380013800 shows the error
     * toast and returns before any timer or request.
     */
    private void getVeritify() {
        if (ed_phone.getText().toString().length() == 11) {
        } else {
            ToastWidget.show("号码有误!");
            return;
        }
        // The 60-second lock with 1-second ticks starts before the request is sent and is not
        // stopped if the request fails.
        time = new TimeCount(60000, 1000);//构造CountDownTimer对象
        time.start();
        Map<String, String> customerMap = new HashMap<String, String>();
        customerMap.put("mobile", ed_phone.getText().toString());
        // The device's installation id is sent along with the number as machine_code.
        customerMap.put("machine_code", Installation.id(LoginActivity.this.getBaseContext()));
        // The caller-specific entries are merged last, so a key they share with the common
        // parameters takes the caller's value.
        Map<String, Object> finalMap = ParameterUtil.paramentMap();
        finalMap.putAll(customerMap);
        ILoginApi login = RetrofitFactory.getRetrofit().create(ILoginApi.class);
        // The call runs on the io scheduler, and results come back on the main thread so the
        // toasts run on the UI thread.
        login.getVertify(finalMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel model) {
                        // The countdown keeps running whichever toast is shown.
                        if (model.isSuccess()) {
                            ToastWidget.show("发送成功");
                        } else {
                            ToastWidget.show("获取验证码失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastWidget.show("获取验证码失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Both branches finish this activity; only the target of the result differs.
     */
    private void gotoMain() {
        if (is_only_login) {
            // Publishes a POST_LOGIN event carrying true to RxBus subscribers instead of starting
            // a new screen.
            RxBus.getInstance().post("POST_LOGIN", true);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(LoginActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Returns false for null or empty input; otherwise the whole string must be a 3-digit prefix
     * plus 8 digits, 11 in all.
     */
    public static boolean isMobileNumber(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            // 13800138000 matches through 138, while 15412345678 fails because 15 must not be
            // followed by 4.
            String regex = "^((13[0-9])|(15[^4])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
            return phoneNum.matches(regex);
        }
        return false;
    }

    /**
     * The code field is checked first, so when both fields are empty only the code message
     * appears.
     */
    private void postLogin() {

        if (TextUtils.isEmpty(ed_code.getText().toString())) {
            ToastWidget.show("验证码不能为空!");
            return;
        }
        if (TextUtils.isEmpty(ed_phone.getText().toString())) {
            ToastWidget.show("手机号不能为空!");
            return;
        }
        // Mobile and code are merged over the common parameters exactly as in the code request.
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("mobile", ed_phone.getText().toString());
        dataMap.put("code", ed_code.getText().toString());
        Map<String, Object> finalMap = ParameterUtil.paramentMap();
        finalMap.putAll(dataMap);
        ILoginApi login = RetrofitFactory.getRetrofit().create(ILoginApi.class);
        login.startLogin(finalMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WxUser>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(WxUser user) {
                        // A null body or an unsuccessful flag shows the wrong-number-or-code toast
                        // and leaves the user on this screen.
                        if (user != null && user.isSuccess()) {
                            // The shared singleton is updated field by field from the response
                            // data, then written to storage before navigating away.
                            AppUser appUser = AppUser.getInstance();
                            appUser.setNickname(user.getData().getNickname());
                            appUser.setHead_img_url(user.getData().getHead_img_url());
                            appUser.setUser_id(user.getData().getUser_id());
                            appUser.setLogin(true);
                            appUser.setSex(user.getData().getSex());
                            appUser.setGeneration(user.getData().getGeneration());
                            appUser.setCompany(user.getData().getCompany());
                            appUser.setProfession(user.getData().getProfession());
                            SPUtils.storeUser("app_user", appUser);
                            gotoMain();
                        } else {
                            ToastWidget.show("手机或验证码错误!");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastWidget.show("登录失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Authorization happens in two stages: WeChat returns a profile map through the callback, and
     * that profile is then sent to the app's own server.
     */
    private void wx_login() {
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        // The config is applied before getPlatformInfo is called, so it governs this request.
        UMShareAPI.get(this).setShareConfig(config);
        UMShareAPI.get(getApplicationContext()).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA plat) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
                // The WeChat profile is copied into the singleton and stored before the server
                // replies, so it is saved even if the server call fails.
                final AppUser appUser = AppUser.getInstance();
                appUser.setUnion_id(data.get("unionid"));
                appUser.setNickname(data.get("name"));
                appUser.setHead_img_url(data.get("iconurl"));
                appUser.setOpen_id(data.get("openid"));
                // String.valueOf turns a missing gender into the text "null"; that and any other
                // value except 男 give sex 0.
                if (String.valueOf(data.get("gender")).equals("男")) {
                    appUser.setSex(1);
                } else appUser.setSex(0);


                //存储微信用户信息
                SPUtils.storeUser("app_user", appUser);
                //微信登录
                Map<String, Object> dataMap = new HashMap<String, Object>();
                // The server request carries the WeChat identity and profile fields taken back out
                // of the singleton.
                dataMap.put("open_id", appUser.getOpen_id());
                dataMap.put("union_id", appUser.getUnion_id());
                dataMap.put("head_img_url", appUser.getHead_img_url());
                dataMap.put("sex", appUser.getSex());
                dataMap.put("nickname", appUser.getNickname());
                // A raw Map is used here, so putAll accepts the Object-valued dataMap without a
                // generic type check.
                Map finalMap = ParameterUtil.paramentMap();
                finalMap.putAll(dataMap);
                ILoginApi login = RetrofitFactory.getRetrofit().create(ILoginApi.class);
                login.startwxLogin(finalMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<WxUser>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(WxUser wxUser) {

                                // Only a non-null, successful response completes the login;
                                // otherwise the profile saved earlier stays in storage.
                                if (wxUser != null && wxUser.isSuccess()) {
                                    AppUser appUser = AppUser.getInstance();
                                    // The server's nickname and avatar win when present; an empty
                                    // value falls back to the name or icon URL from the WeChat map
                                    // the callback captured.
                                    appUser.setNickname(TextUtils.isEmpty(wxUser.getData().getNickname()) ? data.get("name") : wxUser.getData().getNickname());
                                    appUser.setHead_img_url(TextUtils.isEmpty(wxUser.getData().getHead_img_url()) ? data.get("iconurl") : wxUser.getData().getHead_img_url());
                                    // Login state comes only from the server reply: the user id
                                    // and the logged-in flag are set here, not in the earlier
                                    // WeChat stage.
                                    appUser.setUser_id(wxUser.getData().getUser_id());
                                    appUser.setLogin(true);
                                    appUser.setSex(wxUser.getData().getSex());
                                    appUser.setGeneration(wxUser.getData().getGeneration());
                                    appUser.setCompany(wxUser.getData().getCompany());
                                    appUser.setProfession(wxUser.getData().getProfession());
                                    SPUtils.storeUser("app_user", appUser);
                                    gotoMain();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastWidget.show("登录失败");
                            }

                            @Override
                            public void onComplete() {

                            }
                        });


            }

            // Failure and cancellation of the WeChat authorization itself only show a toast; no
            // request reaches the server.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                ToastWidget.show("登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastWidget.show("取消登录");
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running would touch this screen's views after it is gone.
        if (time != null) {
            time.cancel();
        }
    }

    /**
     * Closes the analytics session and the page span opened in onResume under the same page name.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(LoginActivity.this);
        MobclickAgent.onPageEnd("登录页面");
    }

    /**
     * Paired with onPause so that each time the screen is visible it is counted as one page span.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(LoginActivity.this);
        MobclickAgent.onPageStart("登录页面");
    }
}
