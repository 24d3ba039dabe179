/*
 * Builds the credentials the app sends to its token API: a time-based access hash, a per-install
 * machine id kept in SharedPreferences, a user token cached through SPUtils, and push-id
 * registration. getUser_token ties these together. When no user_token is cached, it sends the
 * current time hash, the machine id and the user id, stores the returned data under user_token,
 * and returns whatever is then cached. regist_push_token and clear_push share a device check that
 * picks both the push_type and the SPUtils key holding the push id. As a result, clear_push sends
 * the id that regist_push_token last stored on this device.
 */
package com.sydeto.news.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.sydeto.news.InitApp;
import com.sydeto.news.api.TokenApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.TokenModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

/**
 * md5-(分)+(日)+(时)
 */
public class Token {

    /**
     * These are static, so they carry over between token() calls; min keeps its previous value if
     * the time part has no colon.
     */
    private static String min;//分钟
    private static String hour;//小时
    private static final String PREF_UNIQUE_ID = "com.sydeto.News";

    /**
     * Per-install id cache, loaded or created once by id().
     */
    private static String uniqueID;

    /**
     * Hashes the minute, day and hour, each without leading zeros, joined in that order. Example:
     * a formatted time of 09:05 with a day field of 07 gives min 5, day 7 and hour 9, so the
     * hashed string is 579.
     */
    private static String token() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-mm-dd HH:mm");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String timeStr = simpleDateFormat.format(curDate);
        String[] times = timeStr.split(" ");
        if (times != null) {
            String time = times[1];
            if (time != null) {
                //分钟
                String[] minutes = time.split(":");
                if (minutes.length > 1) {
                    min = minutes[1];
                    // parseInt removes the leading zero, and 00 becomes 0 rather than an empty
                    // string.
                    if (min.startsWith("0"))
                        min = String.valueOf(Integer.parseInt(min));
                }
                //小时
                String hours = minutes[0];
                if (hours != null) {
                    hour = hours;
                    if (hours.startsWith("0"))
                        hour = String.valueOf(Integer.parseInt(hour));
                }
                //日
                String date = times[0];
                if (date != null) {
                    String[] strings = date.split("-");
                    if (strings.length > 2) {
                        // timeStr is reused to hold the day field, so the full formatted string is
                        // gone after this line.
                        timeStr = strings[2];
                        if (timeStr.startsWith("0"))
                            timeStr = String.valueOf(Integer.parseInt(timeStr));
                    }
                    Log.d("date=====", timeStr);
                }
            }
        }
        Log.d("MD5 string===", md5(min + timeStr + hour));
        return md5(min + timeStr + hour);
    }

    /**
     * Hashes like TextViewUtil.getMd5String but throws a RuntimeException instead of returning the
     * input. b & 0xFF maps a signed byte such as -1 to 255, printed as ff.
     */
    private static String md5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            if ((b & 0xFF) < 0x10) hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * synchronized so two concurrent first calls cannot each create and save a different UUID.
     * After the first call, the static cache skips the preferences read.
     */
    public synchronized static String id(Context context) {
        if (uniqueID == null) { // 判断是否为空
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {//创建一个唯一标识并保存到本地
                uniqueID = UUID.randomUUID().toString();
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously, so the id is stored before it is returned and is
                // reused on later launches.
                editor.commit();
            }
        }
        return uniqueID;
    }

    public static String getToken() {
        return token();
    }

    /**
     * Returns the cached token at once when one exists; otherwise the request below runs first.
     */
    public static String getUser_token() {
        String token = (String) SPUtils.get("user_token", "");
        if (TextUtils.isEmpty(token)) {
            // Takes the user id from the object saved under the user key, falling back to the
            // AppUser singleton.
            AppUser appUser = SPUtils.getObject("user");
            if (appUser == null)
                appUser = AppUser.getInstance();
            HashMap<String, Object> params = new HashMap<>();
            params.put("access_token", Token.getToken());
            params.put("machine_code", Token.id(InitApp.AppContext));
            params.put("user_id",appUser.getUser_id());
            // The caller waits for the answer (fetched on the io thread), so the token it returns
            // is the one just stored.
            RetrofitFactory.getRetrofit().create(TokenApi.class).getUserToken(params)
                    .subscribeOn(Schedulers.io())
                    .blockingSubscribe(new Observer<TokenModel>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(TokenModel tokenModel) {
                            // Only onNext writes the token. After an error or an empty response
                            // nothing is stored, and the read below returns the SPUtils default.
                            SPUtils.put("user_token", tokenModel.getData());
                        }

                        @Override
                        public void onError(Throwable e) {
                            Log.i("tag","onComplete");
                        }

                        @Override
                        public void onComplete() {
                            Log.i("tag","onComplete");
                        }
                    });
        }
        return (String) SPUtils.get("user_token", "");
    }

    /**
     * Registers this device's push id with the server and saves it under the matching key so
     * clear_push can send it later.
     */
    public static void regist_push_token(String push_token) {
        AppUser appUser = AppUser.getInstance();
        // Starts from the map ParameterUtil.paramentMap returns and adds the user and push fields
        // to it.
        HashMap<String, Object> parament = ParameterUtil.paramentMap();
        parament.put("user_id", appUser.getUser_id());
        parament.put("push_id", push_token);
        int type = 0;
        // Branch order matters: a device that passes isHuaweiDevice is never tested with
        // isXiaomiDevice. 3, 2 and 1 are the push_type values for the three branches.
        if (NotificationUtils.isHuaweiDevice(InitApp.AppContext)) {
            type = 3;
            SPUtils.put("huawei_token", push_token);
        } else if (NotificationUtils.isXiaomiDevice()) {
            type = 2;
            SPUtils.put("xiao_token", push_token);
        } else {
            type = 1;
            SPUtils.put("jpush_token", push_token);
        }
        parament.put("push_type", type);
        parament.putAll(parament);
        // Runs on the io scheduler; the method returns before the server answers, and no result
        // reaches the caller.
        RetrofitFactory.getRetrofit().create(TokenApi.class).submitPushId(parament)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        baseModel.isSuccess();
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
     * Sends the push id stored by regist_push_token, with the same push_type, to the same
     * submitPushId endpoint. If nothing was stored, the SPUtils default is sent.
     */
    public static void clear_push() {
        HashMap<String, Object> parament = ParameterUtil.paramentMap();
        parament.put("user_id", AppUser.getInstance().getUser_id());
        int type = 0;
        // Uses the same branch order as regist_push_token, so the key read here is the one written
        // there.
        if (NotificationUtils.isHuaweiDevice(InitApp.AppContext)) {
            type = 3;
            parament.put("push_id", SPUtils.get("huawei_token", ""));
        } else if (NotificationUtils.isXiaomiDevice()) {
            type = 2;
            parament.put("push_id", SPUtils.get("xiao_token", ""));
        } else {
            type = 1;
            parament.put("push_id", SPUtils.get("jpush_token", ""));
        }
        parament.put("push_type", type);
        parament.putAll(parament);
        RetrofitFactory.getRetrofit().create(TokenApi.class).submitPushId(parament)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {
                        baseModel.isSuccess();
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
