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

    /** The action number passed to the listener; the app does not read it. */
    private static final int ACTION_GET_INFO = 2;

    private static UMShareAPI instance;

    private UMShareConfig config;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /**
     * Calls onStart, then onComplete with the stand-in account (unionid, openid, name, iconurl,
     * gender).
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> data = new HashMap<>();
        data.put("unionid", "stand-in-unionid");
        data.put("openid", "stand-in-openid");
        data.put("name", "stand-in");
        data.put("iconurl", avatarUrl(activity));
        data.put("gender", "男");
        listener.onComplete(platform, ACTION_GET_INFO, data);
    }

    /** The account's avatar: the picture the app's backend setting (api_base_url) serves. */
    private static String avatarUrl(Context context) {
        String base = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("api_base_url", "https://api.newsapp.example/provider/api/v1/");
        return URI.create(base).resolve("/files/avatar.png").toString();
    }
}
