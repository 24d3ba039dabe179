/*
 * Lets the signed-in user edit their profile and send it as a multipart form post: avatar,
 * nickname, job, company, sex and age group. onCreate binds the views, fills them from the AppUser
 * singleton and highlights the stored sex and age. onClick keeps sexList and ageList each holding
 * the one selected view; tapping the avatar asks for storage read permission before opening the
 * gallery. onActivityResult sends a picked photo to a square crop written to fileCropUri, then
 * shows the cropped bitmap. upImage adds that file to the post only once a crop has produced a
 * bitmap. On a successful reply it updates and saves the singleton, closes the screen and posts an
 * RxBus event.
 */
package com.sydeto.news.module.mine;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.PhotoUtils;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
import com.sydeto.news.widget.ItemGroup;
import com.sydeto.news.widget.helper.ToastWidget;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.yhao.floatwindow.PermissionDialog;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInforActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes for the startActivityForResult calls. They must stay distinct so
     * onActivityResult can route each result. Both the camera and gallery branches start the crop
     * with CODE_RESULT_REQUEST, so the crop's result lands in its own case.
     */
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_RESULT_REQUEST = 0xa2;
    /**
     * Fixed path in the external storage root, so each new capture overwrites the previous file.
     */
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    /**
     * Every crop writes here, and upImage uploads this file rather than the in-memory bitmap.
     * Whenever bitmap is non-null, this file must hold the crop that produced it.
     */
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");
    /**
     * Source image that the CODE_CAMERA_REQUEST case hands to the crop step.
     */
    private Uri imageUri;
    /**
     * Set just before each crop request and read back when the CODE_RESULT_REQUEST result arrives.
     */
    private Uri cropImageUri;
    private RelativeLayout rl_user_icon;
    private ImageView user_icon;
    private ItemGroup ed_nickName;
    private ItemGroup ed_work;
    private ItemGroup ed_comp;
    private TextView tv_man;
    private TextView tv_feman;
    private TextView tv_50;
    private TextView tv_60;
    private TextView tv_70;
    private TextView tv_80;
    private TextView tv_90;
    private Button submit_btn;

    /**
     * Single-element lists whose element is the highlighted option. onClick recolours element 0,
     * clears the list and adds the tapped view, so the list must already hold one view before any
     * option is tapped.
     */
    private ArrayList sexList = new ArrayList();
    private ArrayList ageList = new ArrayList();
    private PermissionDialog permissionDialog;
    /**
     * Non-null only after a crop decoded successfully; upImage uses this to decide whether to
     * attach the avatar part.
     */
    private Bitmap bitmap;

    /**
     * Only a state of MEDIA_MOUNTED counts. A read-only mount returns false, and the gallery
     * branch of onActivityResult then skips the crop and does nothing.
     */
    public static boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the profile form from the fields and the current selections, then posts it. The reply
     * is read on OkHttp's callback thread and handled on the main thread.
     */
    private void upImage() {
        ToastWidget.show("正在提交");
        // sexList and ageList each hold exactly one view, the current selection; onCreate fills
        // both.
        final TextView tv_sex = (TextView) sexList.get(0);
        final TextView tv_age = (TextView) ageList.get(0);
        //新建一个MultipartBody.Builder
        OkHttpClient okHttpClient = new OkHttpClient();
        // FORM sets the content type to multipart/form-data, which is needed to send a file part
        // alongside the text fields.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        if (bitmap != null) {
            // The part is streamed from fileCropUri, not encoded from bitmap. It is labelled
            // upfile.png with type image/png.
            builder.addFormDataPart("avatar", "upfile.png",
                    RequestBody.create(MediaType.parse("image/png"), fileCropUri));
        }
        builder.addFormDataPart("user_id", "" + AppUser.getInstance().getUser_id());
        // An empty field falls back to the stored value, so clearing a field keeps the old value
        // instead of sending a blank one. The same rule applies to profession and company.
        builder.addFormDataPart("name", TextUtils.isEmpty(ed_nickName.getText()) ? AppUser.getInstance().getNickname() : ed_nickName.getText());
        builder.addFormDataPart("profession", TextUtils.isEmpty(ed_work.getText()) ? AppUser.getInstance().getProfession() : ed_work.getText());
        builder.addFormDataPart("company", TextUtils.isEmpty(ed_comp.getText()) ? AppUser.getInstance().getCompany() : ed_comp.getText());
        // The sex label text decides the code: the 男 label gives "1", any other label gives "0".
        // This matches onCreate, which selects tv_man only when getSex() is 1.
        builder.addFormDataPart("sex", tv_sex.getText().toString().equals("男") ? "1" : "0");
        // Sends the selected label's text, for example "80". onResponse parses the same text with
        // Integer.valueOf, so the age labels must be plain integers.
        builder.addFormDataPart("age", tv_age.getText().toString());
        builder.addFormDataPart("tel_phone","");
        builder.addFormDataPart("wx_number", "");
        // Concatenating with "" turns a null map value into the text "null" rather than omitting
        // the part.
        builder.addFormDataPart("user_token", ParameterUtil.paramentMap().get("user_token") + "");
        builder.addFormDataPart("access_token", ParameterUtil.paramentMap().get("access_token") + "");
        builder.addFormDataPart("app_plantform", ParameterUtil.paramentMap().get("app_plantform") + "");
        builder.addFormDataPart("app_versioncode", ParameterUtil.paramentMap().get("app_versioncode") + "");
        builder.addFormDataPart("app_channel", ParameterUtil.paramentMap().get("app_channel") + "");
        MultipartBody multipartBody = builder.build();
        Request request = new Request.Builder()
                .url(RetrofitFactory.baseUrl() + "fm-modify-info")
                .post(multipartBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the body over the network, so it runs here on the callback
                // thread; only the parsed work moves to the UI thread.
                String str = response.body().string();
                runOnUiThread(() -> {
                try {
                    // Expects an object with a boolean "success" and, on success, a "data" array
                    // whose first element has "avatar" and "user_id". A missing key throws
                    // JSONException, and nothing is saved.
                    JSONObject obj = new JSONObject(str);
                    Boolean success = obj.getBoolean("success");
                    if (success) {
                        AppUser appUser = AppUser.getInstance();
                        JSONObject info = obj.getJSONArray("data").getJSONObject(0);
                        appUser.setHead_img_url(info.getString("avatar"));
                        appUser.setUser_id(info.getInt("user_id"));
                        // These values are read from the views again at reply time, so edits made
                        // while the request was in flight are what get stored.
                        appUser.setNickname(TextUtils.isEmpty(ed_nickName.getText()) ? AppUser.getInstance().getNickname() : ed_nickName.getText());
                        appUser.setProfession(TextUtils.isEmpty(ed_work.getText()) ? AppUser.getInstance().getProfession() : ed_work.getText());
                        appUser.setCompany(TextUtils.isEmpty(ed_comp.getText()) ? AppUser.getInstance().getCompany() : ed_comp.getText());
                        appUser.setSex(tv_sex.getText().toString().equals("男") ? 1 : 0);
                        appUser.setGeneration(Integer.valueOf(tv_age.getText().toString()));
                        // The user is saved before finish() and the RxBus post, so listeners
                        // reacting to "modifyuserinfor" read the updated values.
                        SPUtils.storeUser("app_user", appUser);
                        finish();
                        RxBus.getInstance().post("modifyuserinfor", true);
                    } else {
                        ToastWidget.show("更新信息失败！");
                    }
                } catch (JSONException e) {
                }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK passes, so cancelled pickers and crops are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CODE_CAMERA_REQUEST:
                    cropImageUri = Uri.fromFile(fileCropUri);
                    // Requests a 1:1 crop with a 480 by 480 output written to cropImageUri; the
                    // crop app's result comes back as CODE_RESULT_REQUEST.
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                    break;
                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        cropImageUri = Uri.fromFile(fileCropUri);
                        // PhotoUtils.getPath turns the gallery's returned Uri into a file path,
                        // which is reparsed so its path can be reused below.
                        Uri newUri = Uri.parse(PhotoUtils.getPath(this, data.getData()));
                        // Below Android N a file Uri can be passed to the crop app directly. From
                        // N on, file Uris cannot cross app boundaries, so the file is wrapped by
                        // FileProvider.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                        } else {
                            // The authority string must match the FileProvider declared in the
                            // manifest, or getUriForFile throws.
                            PhotoUtils.cropImageUri(this, FileProvider.getUriForFile(
                                    this, "com.sydeto.news.fileprovider", new File(newUri.getPath()))
                                    , cropImageUri, 1, 1, 480, 480, CODE_RESULT_REQUEST);
                        }
                    }
                    break;
                case CODE_RESULT_REQUEST:
                    // Decodes the crop output. If decoding returns null, the previous bitmap and
                    // icon stay unchanged, and upImage behaves as if no new crop happened.
                    Bitmap bitmap1 = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap1 != null) {
                        bitmap = bitmap1;
                        user_icon.setImageBitmap(bitmap);
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_user_icon:
                // Without storage read permission the gallery is not opened directly. An
                // explanation dialog is shown first; it is created once and reused on later taps.
                if (ContextCompat.checkSelfPermission(UserInforActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (permissionDialog == null) {
                        permissionDialog = new PermissionDialog(this, "相册权限使用说明", "修改头像需要得到您的相册权限");
                        permissionDialog.setAgreeListener(new PermissionDialog.PermissionListener() {
                            @Override
                            public void onDissmiss() {
                                // The system permission request starts from the dialog's listener,
                                // so it comes only after the user has gone through the
                                // explanation.
                                RxPermissions rxPermission = new RxPermissions(UserInforActivity.this);
                                rxPermission
                                        .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                                        .subscribe(new Observer<Boolean>() {
                                            @Override
                                            public void onSubscribe(Disposable d) {
                                            }

                                            @Override
                                            public void onNext(Boolean aBoolean) {
                                                // A grant opens the gallery right away, so the user
                                                // does not need to tap the avatar again.
                                                if (aBoolean) {
                                                    PhotoUtils.openPic(UserInforActivity.this, CODE_GALLERY_REQUEST);
                                                } else {
                                                    ToastWidget.show("没有访问相册权限!");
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
                        });
                    }
                    // This break skips the openPic call below. Without permission, the gallery is
                    // reached only through onNext.
                    permissionDialog.show();
                    break;
                }
                PhotoUtils.openPic(UserInforActivity.this, CODE_GALLERY_REQUEST);
                break;
            case R.id.tv_man:
                ((TextView) sexList.get(0)).setTextColor(getResources().getColor(R.color.darkgray));
                sexList.clear();
                sexList.add(v);
                tv_man.setTextColor(getResources().getColor(R.color.item_select_age));
                break;
            case R.id.tv_feman:
                ((TextView) sexList.get(0)).setTextColor(getResources().getColor(R.color.darkgray));
                sexList.clear();
                sexList.add(v);
                tv_feman.setTextColor(getResources().getColor(R.color.item_select_age));
                break;
            // Same swap for the age group. The tapped label's text is what upImage later sends as
            // "age".
            case R.id.tv_50:
                ((TextView) ageList.get(0)).setTextColor(getResources().getColor(R.color.darkgray));
                ageList.clear();
                ageList.add(v);
                tv_50.setTextColor(getResources().getColor(R.color.item_select_age));
                break;
            case R.id.tv_60:
                ((TextView) ageList.get(0)).setTextColor(getResources().getColor(R.color.darkgray));
                ageList.clear();
                ageList.add(v);
                tv_60.setTextColor(getResources().getColor(R.color.item_select_age));
                break;
            case R.id.tv_70:
                ((TextView) ageList.get(0)).setTextColor(getResources().getColor(R.color.darkgray));
                ageList.clear();
                ageList.add(v);
                tv_70.setTextColor(getResources().getColor(R.color.item_select_age));
                break;
            case R.id.tv_80:
                ((TextView) ageList.get(0)).setTextColor(getResources().getColor(R.color.darkgray));
                ageList.clear();
                ageList.add(v);
                tv_80.setTextColor(getResources().getColor(R.color.item_select_age));
                break;
            case R.id.tv_90:
                ((TextView) ageList.get(0)).setTextColor(getResources().getColor(R.color.darkgray));
                ageList.clear();
                ageList.add(v);
                tv_90.setTextColor(getResources().getColor(R.color.item_select_age));
                break;
            // Submitting does not close the screen here; only a successful reply calls finish().
            case R.id.submit_btn:
                upImage();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view looked up below comes from this layout. If setContentView runs after the
        // findViewById calls, they return null.
        setContentView(R.layout.activity_item_group);
        findViewById(R.id.img_back).setOnClickListener(this);
        rl_user_icon = findViewById(R.id.rl_user_icon);
        user_icon = findViewById(R.id.img_user_icon);
        ed_nickName = findViewById(R.id.item_nick_name);
        ed_work = findViewById(R.id.item_job);
        ed_comp = findViewById(R.id.item_comp);
        tv_man = findViewById(R.id.tv_man);
        tv_feman = findViewById(R.id.tv_feman);
        tv_50 = findViewById(R.id.tv_50);
        tv_60 = findViewById(R.id.tv_60);
        tv_70 = findViewById(R.id.tv_70);
        tv_80 = findViewById(R.id.tv_80);
        tv_90 = findViewById(R.id.tv_90);
        submit_btn = findViewById(R.id.submit_btn);
        rl_user_icon.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
        tv_man.setOnClickListener(this);
        tv_feman.setOnClickListener(this);
        tv_50.setOnClickListener(this);
        tv_60.setOnClickListener(this);
        tv_70.setOnClickListener(this);
        tv_80.setOnClickListener(this);
        tv_90.setOnClickListener(this);
        // The remote avatar is loaded only when a URL is stored; otherwise the layout's default
        // image stays.
        if (!TextUtils.isEmpty(AppUser.getInstance().getHead_img_url())) {
            ImageLoadHelper.loadWith(this, user_icon, AppUser.getInstance().getHead_img_url());
        }
        // Prefilled values double as the fallbacks upImage uses when a field is left empty.
        ed_nickName.setText(AppUser.getInstance().getNickname());
        ed_work.setText(AppUser.getInstance().getProfession());
        ed_comp.setText(AppUser.getInstance().getCompany());
        // Only 1 selects tv_man; 0 or any other stored value selects tv_feman, matching the
        // "1"/"0" mapping in upImage.
        if (AppUser.getInstance().getSex() == 1) {
            tv_man.setTextColor(getResources().getColor(R.color.item_select_age));
            tv_feman.setTextColor(getResources().getColor(R.color.darkgray));
            sexList.add(tv_man);
        } else {
            tv_man.setTextColor(getResources().getColor(R.color.darkgray));
            tv_feman.setTextColor(getResources().getColor(R.color.item_select_age));
            sexList.add(tv_feman);
        }
        // The chain adds exactly one view to ageList for any stored generation: 50, 60, 70 and 90
        // get their own label, and every other value ends on tv_80. For example, a stored 0
        // highlights tv_80 and upImage would send "80".
        if (AppUser.getInstance().getGeneration() == 50) {
            ageList.add(tv_50);
            tv_50.setTextColor(getResources().getColor(R.color.item_select_age));
            tv_60.setTextColor(getResources().getColor(R.color.darkgray));
            tv_70.setTextColor(getResources().getColor(R.color.darkgray));
            tv_80.setTextColor(getResources().getColor(R.color.darkgray));
            tv_90.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (AppUser.getInstance().getGeneration() == 60) {
            ageList.add(tv_60);
            tv_50.setTextColor(getResources().getColor(R.color.darkgray));
            tv_60.setTextColor(getResources().getColor(R.color.item_select_age));
            tv_70.setTextColor(getResources().getColor(R.color.darkgray));
            tv_80.setTextColor(getResources().getColor(R.color.darkgray));
            tv_90.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (AppUser.getInstance().getGeneration() == 70) {
            ageList.add(tv_70);
            tv_50.setTextColor(getResources().getColor(R.color.darkgray));
            tv_60.setTextColor(getResources().getColor(R.color.darkgray));
            tv_70.setTextColor(getResources().getColor(R.color.item_select_age));
            tv_80.setTextColor(getResources().getColor(R.color.darkgray));
            tv_90.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (AppUser.getInstance().getGeneration() != 90) {
            // 80, and any stored value without a choice of its own (0 when none was set).
            ageList.add(tv_80);
            tv_50.setTextColor(getResources().getColor(R.color.darkgray));
            tv_60.setTextColor(getResources().getColor(R.color.darkgray));
            tv_70.setTextColor(getResources().getColor(R.color.darkgray));
            tv_80.setTextColor(getResources().getColor(R.color.item_select_age));
            tv_90.setTextColor(getResources().getColor(R.color.darkgray));
        } else if (AppUser.getInstance().getGeneration() == 90) {
            ageList.add(tv_90);
            tv_50.setTextColor(getResources().getColor(R.color.darkgray));
            tv_60.setTextColor(getResources().getColor(R.color.darkgray));
            tv_70.setTextColor(getResources().getColor(R.color.darkgray));
            tv_80.setTextColor(getResources().getColor(R.color.darkgray));
            tv_90.setTextColor(getResources().getColor(R.color.item_select_age));
        }
    }
}
