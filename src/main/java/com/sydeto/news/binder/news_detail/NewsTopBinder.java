/*
 * Renders the header of a news detail list: top image, title, source line, creation time, and the
 * article body shown as HTML in an embedded WebView. The body HTML is also passed to
 * StringUtils.returnImageUrlsFromHtml. The resulting list and the row context go into an
 * MJavascriptInterface registered as imagelistener, which is the name the script injected by
 * MyWebViewClient calls on image taps. All WebView configuration happens once in the ViewHolder
 * constructor, while onBindViewHolder only loads content and fills text.
 */
package com.sydeto.news.binder.news_detail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.util.ImageLoadHelper;
import com.sydeto.news.util.MJavascriptInterface;
import com.sydeto.news.util.StringUtils;
import com.sydeto.news.util.TimeUtil;

import java.util.Date;

import me.drakeet.multitype.ItemViewBinder;

/**
 * @description ItemViewBinder
 */
public class NewsTopBinder extends ItemViewBinder<NewsDetailBean, NewsTopBinder.ViewHolder> {
    @Override
    protected @NonNull
    ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_news_header, parent, false);
        return new ViewHolder(root);
    }

    /**
     * The top image is loaded with the application context InitApp.AppContext rather than the
     * row's context. The body comes from the first body entry of the first contents element, so an
     * empty contents or body list makes get(0) throw.
     */
    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsDetailBean
            newsDetail) {
        /**
         * 图片加载
         */
        ImageLoadHelper.loadWith(InitApp.AppContext, holder.topImage
                , newsDetail.getData().getImg_url());
        /**
         * html详情内容
         */
        String message_newstv = newsDetail
                .getData().getContents().get(0).
                        getBody().get(0).getValue();
        // With a null base URL the HTML is loaded under about:blank, so relative links inside it
        // have no base to resolve against.
        holder.
                webView.loadDataWithBaseURL(null, message_newstv, "text/html",
                "UTF-8",
                null);
        // The name imagelistener must match window.imagelistener in the script MyWebViewClient
        // injects; renaming one side breaks image taps.
        holder.
                webView.
                addJavascriptInterface(new MJavascriptInterface(holder.itemView.getContext(),
                        StringUtils.returnImageUrlsFromHtml(message_newstv)), "imagelistener");
        // ly_bottom is only ever made visible here and never hidden, so any GONE state is cleared
        // on each bind.
        if (holder.ly.getVisibility() == View.GONE)
            holder.ly.
                    setVisibility(View.VISIBLE);
        // The author is appended after the 信息来源： prefix, and string concatenation turns a null
        // author into the text null.
        holder.tv_origin.setText("信息来源：" + newsDetail.getData().getAuthor());
        holder.tv_title.setText(newsDetail.getData().getTitle());
        Date date = new Date(newsDetail.getData().getCreate_time());
        String show_time = TimeUtil.flashCommetn_date(date);
        holder.tv_time_show.setText(show_time);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * top显示的图片
         */
        private ImageView topImage;
        /**
         * 大标题
         */
        private TextView tv_title;
        /**
         * 短标题
         */
        private TextView tv_origin;
        /**
         * 显示一部分的html
         */
        private WebView webView;
        private LinearLayout ly;
        /**
         * 显示文章创建时间
         */
        private TextView tv_time_show;

        ViewHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_origin = itemView.findViewById(R.id.tv_origin);
            topImage = itemView.findViewById(R.id.img_top);
            webView = itemView.findViewById(R.id.wb_detail);
            ly = itemView.findViewById(R.id.ly_bottom);
            tv_time_show = itemView.findViewById(R.id.tv_show_time);
            // The client is set once per holder, so every page loaded into this WebView gets the
            // image-click script after it finishes.
            webView.setWebViewClient(new MyWebViewClient());
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
            WebSettings settings = webView.getSettings();
            // JavaScript is needed both by the injected click script and by the imagelistener
            // bridge.
            settings.setJavaScriptEnabled(true);
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
            /*设置支持Support Zoom*/
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
            // Wide viewport with overview mode fits the page to the WebView width, and the
            // SINGLE_COLUMN layout reflows text into one column.
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setSupportZoom(true);
            // Pinch zoom uses the built-in controls, while setDisplayZoomControls(false) hides the
            // on-screen zoom buttons.
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // Cached resources are used whenever present, even if expired, and the network is used
            // only otherwise.
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            settings.setAllowFileAccess(false);
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLoadsImagesAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");

        }
    }
}
