/*
 * Profile form filled from the cached AppUser. submit checks the required fields and builds a
 * multipart form from the user fields and some shared request parameters. OkHttp posts it off the
 * main thread, and the reply's "success" JSON flag decides the outcome. Only on success are the
 * cached and stored user updated and the screen closed. A network failure or a rejected or
 * unreadable reply shows a toast and leaves the form open.
 */
package com.sydeto.news.module.news.editeSydeto;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.widget.helper.ToastWidget;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes the profile shown on the customised breakfast (name, profession, company, phone). It
 * saves through fm-modify-info like UserInforActivity, then posts "modifyuserinfor" so the card on
 * the customise screen is redrawn.
 */
public class ComplementUserInforActivity extends BaseActivity implements View.OnClickListener {
    private EditText ed_name;
    private EditText ed_profession;
    private EditText ed_company;
    private EditText ed_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complement_user_infor);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
        ed_name = findViewById(R.id.ed_name);
        ed_profession = findViewById(R.id.ed_profession);
        ed_company = findViewById(R.id.ed_company);
        ed_phone = findViewById(R.id.ed_phone);
        // Each field starts from the cached user, so submitting without edits sends the current
        // values back.
        ed_name.setText(AppUser.getInstance().getNickname());
        ed_profession.setText(AppUser.getInstance().getProfession());
        ed_company.setText(AppUser.getInstance().getCompany());
        ed_phone.setText(AppUser.getInstance().getTel_phone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        final String name = ed_name.getText().toString().trim();
        final String profession = ed_profession.getText().toString().trim();
        final String company = ed_company.getText().toString().trim();
        final String phone = ed_phone.getText().toString().trim();
        // Company is optional; the other three are required. Input is trimmed first, so a field
        // with only spaces counts as empty.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(profession) || TextUtils.isEmpty(phone)) {
            ToastWidget.show("请填写姓名、职业和电话");
            return;
        }
        ToastWidget.show("正在提交");
        AppUser user = AppUser.getInstance();
        // The shared map is used only for the five keys copied into the form below.
        HashMap<String, Object> common = ParameterUtil.paramentMap();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Concatenating with "" turns the numeric id into the String that addFormDataPart takes.
        builder.addFormDataPart("user_id", "" + user.getUser_id());
        builder.addFormDataPart("name", name);
        builder.addFormDataPart("profession", profession);
        builder.addFormDataPart("company", company);
        builder.addFormDataPart("tel_phone", phone);
        // Sex and age are not edited here, so the stored ones are sent back unchanged.
        builder.addFormDataPart("sex", "" + user.getSex());
        builder.addFormDataPart("age", "" + user.getGeneration());
        // Each shared value is turned into text by concatenation, whatever its type in the map.
        for (String key : new String[]{"user_token", "access_token", "app_plantform", "app_versioncode", "app_channel"}) {
            builder.addFormDataPart(key, common.get(key) + "");
        }
        Request request = new Request.Builder()
                .url(RetrofitFactory.baseUrl() + "fm-modify-info")
                .post(builder.build())
                .build();
        // enqueue runs the callbacks on OkHttp's own threads, so every toast and view change is
        // moved to the UI thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastWidget.show("更新信息失败！"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // success starts false, so a reply that is not JSON or has no boolean "success"
                // counts as a failure; getBoolean throws JSONException in both cases.
                boolean success = false;
                try {
                    success = new JSONObject(response.body().string()).getBoolean("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The flag is copied into a final local because the lambda cannot capture success,
                // which is reassigned.
                final boolean saved = success;
                runOnUiThread(() -> {
                    if (!saved) {
                        ToastWidget.show("更新信息失败！");
                        return;
                    }
                    // The cache changes only after the server accepts, so a failed save leaves the
                    // local user as it was. The values are the trimmed strings taken at submit
                    // time, not read again from the fields.
                    AppUser appUser = AppUser.getInstance();
                    appUser.setNickname(name);
                    appUser.setProfession(profession);
                    appUser.setCompany(company);
                    appUser.setTel_phone(phone);
                    // The updated user is written to storage under the same key RegisterActivity
                    // removes on logout.
                    SPUtils.storeUser("app_user", appUser);
                    RxBus.getInstance().post("modifyuserinfor", true);
                    finish();
                });
            }
        });
    }
}
