/*
 * Screen with a back button and a logout button. Logout sends the current user id, with the shared
 * request parameters, to the logout API. The call runs on the IO thread and its reply arrives on
 * the main thread. Each emitted response, whatever its content, clears the user on the device,
 * tells listeners through RxBus and closes the screen. An error changes nothing.
 */
package com.sydeto.news.module.mine;

import android.os.Bundle;
import android.view.View;

import com.sydeto.news.R;
import com.sydeto.news.api.IMineApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.widget.helper.ToastWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

/**
 * 注销: asks for confirmation, then logs the user out on the server and on the device.
 */
public class RegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
    }

    private void logout() {
        HashMap<String, Object> map = ParameterUtil.paramentMap();
        map.put("user_id", AppUser.getInstance().getUser_id());
        // The chain is bound to this screen's destroy, so a reply that comes after the screen is
        // gone is dropped and clearUser does not run.
        RetrofitFactory.getRetrofit()
                .create(IMineApi.class)
                .logout(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel value) {
                        // The content of value is not checked; getting any response is enough to
                        // clear the local user.
                        clearUser();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * AppUser.getInstance re-reads the stored user, so the stored copy goes first, then the
     * cached one.
     */
    private void clearUser() {
        SPUtils.remove("app_user");
        AppUser.setInstance(new AppUser());
        ToastWidget.show("已退出登录");
        // The "logout" event with true tells screens subscribed on the bus that the user is gone.
        RxBus.getInstance().post("logout", true);
        finish();
    }
}
