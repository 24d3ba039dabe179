// Stand-in for umeng socialize's UMShareAPI (not served by Maven Central): WeChat sign-in never
// reaches WeChat; getPlatformInfo hands back one stand-in account at once.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    public static final int RESULT_OK = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_ERROR = 2;

    /** The action number passed to the listener; the app does not read it. */
    private static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;
    private static int nextResult = RESULT_OK;

    private UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Makes the next sign-in end with RESULT_CANCEL or RESULT_ERROR instead of the account; later
     * ones succeed again.
     */
    public static void nextResult(int result) {
        nextResult = result;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Calls onStart, then onComplete with the stand-in account (unionid, openid, name, iconurl,
     * gender), or onCancel / onError when nextResult asked for it.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        int result = nextResult;
        nextResult = RESULT_OK;
        listener.onStart(platform);
        if (result == RESULT_CANCEL) {
            listener.onCancel(platform, ACTION_GET_INFO);
        } else if (result == RESULT_ERROR) {
            listener.onError(platform, ACTION_GET_INFO, new IllegalStateException("stand-in sign-in failed"));
        } else {
            Map<String, String> data = new HashMap<>();
            data.put("unionid", "stand-in-unionid");
            data.put("openid", "stand-in-openid");
            data.put("name", "stand-in");
            data.put("iconurl", avatarUrl(activity));
            data.put("gender", "男");
            listener.onComplete(platform, ACTION_GET_INFO, data);
        }
    }

    /** The account's avatar: the picture the app's backend setting (api_base_url) serves. */
    private static String avatarUrl(Context context) {
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("api_base_url", "https://api.newsapp.example/provider/api/v1/");
        return URI.create(base).resolve("/files/avatar.png").toString();
    }
}
