/*
 * Shows an external link or ad page in a WebView with JavaScript on. In onCreate the user id and
 * token are read first, then used to extend the user agent and build the extra headers sent with
 * the first page load. Links with http or https stay in the WebView, while other schemes are
 * passed to the system. Pages opened from an ad return a result when the user leaves.
 */
package com.sydeto.news.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.Token;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 广告/一些外部链接  使用此webView
 */

public class WebViewActivity extends BaseActivity {
    private WebView mWebView;
    /**
     * Defaults stay in place when no user is signed in: id "0" and token "unknown".
     */
    private String caimiUserId = "0";
    private String feUserToken = "unknown";
    private String ua;
    public HashMap<String, String> extraHeaders;
    public static final String CAIMI_USER_HEADER = "CaimiUser";
    public static final String FE_USER_HEADER = "FeUser";
    private boolean isAdJump;
    private static final int RESULT = 1;

    private void backToHome() {
        // Only pages opened as an ad set result code 1 with an "intent" extra before finishing.
        if (isAdJump) {
            Intent intent = new Intent();
            intent.putExtra("intent","My name is sam");
            setResult(RESULT,intent);
            finish();
        } else {
            finish();
        }
    }

    private void setUpCaimiUserInfo() {
        caimiUserId = String.valueOf(AppUser.getInstance().getUser_id());
        // An empty or null token falls back to "unknown".
        feUserToken = TextUtils.isEmpty(Token.getToken())?"unknown":Token.getToken();
    }

    @Override
    public void onBackPressed() {
        backToHome();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mWebView = findViewById(R.id.webView);
        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes other than http and https go to whatever activity handles ACTION_VIEW;
                // if that throws, returning false lets the WebView try to load the URL itself.
                if (null == url) return false;
                try {
                    if (url.startsWith("http:") || url.startsWith("https:")) {
                        view.loadUrl(url);
                        return true;
                    }
                    // Otherwise allow the OS to handle it
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });
        WebSettings websettings = mWebView.getSettings();
        websettings.setJavaScriptEnabled(true);

        ua = websettings.getUserAgentString();
        setUpCaimiUserInfo();
        // The user agent gets "/FeUser-" plus the user id, e.g. "/FeUser-57", or "/FeUser-0" when
        // signed out.
        websettings.setUserAgentString(ua + "/FeUser-" + caimiUserId);

        // Must run after setUpCaimiUserInfo, since the headers copy the id and token fields.
        setExtraHeaders();

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // Expects the intent extras to carry "webUrl" and "isAd"; only the first load gets the
            // extra headers.
            String url = bundle.getString("webUrl");
            isAdJump = bundle.getBoolean("isAd");
            mWebView.loadUrl(url,extraHeaders);
        }
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToHome();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng analytics session tracking is paired with onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    protected void setExtraHeaders(){
        extraHeaders = new HashMap<>();
        extraHeaders.put(CAIMI_USER_HEADER, caimiUserId);
        // A signed-out user ("0") sends the token, e.g. FeUser "abc"; a signed-in user sends the
        // id, e.g. FeUser "57".
        extraHeaders.put(FE_USER_HEADER, ("0".equals(caimiUserId)?feUserToken:caimiUserId));
    }
}
