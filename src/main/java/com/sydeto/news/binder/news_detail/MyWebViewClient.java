/*
 * Injects a script after each page finishes loading that gives every img element a click handler
 * calling window.imagelistener.openImage with the image's src. NewsTopBinder registers the
 * imagelistener name through addJavascriptInterface. JavaScript is switched on at both page start
 * and page finish so that the injected script can run.
 */
package com.sydeto.news.binder.news_detail;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient {

    @Override
    public void onPageFinished(WebView webView, String url) {
        // JavaScript has to be on before addImageClickListener runs, because a javascript: URL
        // does not execute while it is off and the images would get no handlers.
        webView.getSettings().setJavaScriptEnabled(true);
        super.onPageFinished(webView, url);

        // html加载完成之后，添加监听图片的点击js函数
        addImageClickListener(webView);

    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        webView.getSettings().setJavaScriptEnabled(true);
        super.onPageStarted(webView, url, bitmap);
    }

    // 注入js函数监听
    private void addImageClickListener(WebView webView) {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        webView.loadUrl("javascript:(function(){var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()      " +
                "{          window.imagelistener.openImage(this.src);      }  }})()");

    }
}
