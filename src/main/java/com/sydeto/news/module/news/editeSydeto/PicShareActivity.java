/*
 * Builds a shareable picture of the customised breakfast and sends it out through the share
 * helper. onCreate fills the card from the current AppUser, then turns each module in the
 * "lstBean" extra into styled text lines under ly_content. Comment modules and SydetoKnowledge
 * modules add their lines in their own ways, and any other element adds nothing. When the share
 * button is tapped, getContentBitmap draws the whole ly_root, card and content, onto white. That
 * image is handed to ShareUtils, and its callback shows one toast for the outcome.
 */
package com.sydeto.news.module.news.editeSydeto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydeto.news.R;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.editefemorning.SydetoKnowledge;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.BitmapUtil;
import com.sydeto.news.util.ShareUtils;
import com.sydeto.news.widget.helper.ToastWidget;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

/**
 * Shares the customised breakfast as one picture: the user's card, then every kept module with its
 * items. Extra "lstBean" holds the kept modules (NewsDetailBean.ModelDetail.Comment entries).
 */
public class PicShareActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ly_root;
    private LinearLayout ly_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_share);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.tv_share_pic).setOnClickListener(this);
        ly_root = findViewById(R.id.ly_root);
        ly_content = findViewById(R.id.ly_content);
        ((TextView) findViewById(R.id.tv_name)).setText(AppUser.getInstance().getNickname());
        ((TextView) findViewById(R.id.tv_company)).setText(AppUser.getInstance().getCompany());
        ((TextView) findViewById(R.id.tv_work_desc)).setText(AppUser.getInstance().getProfession());
        // The card has already been filled at this point, so a missing extra still leaves a screen
        // showing the card alone.
        ArrayList lstBean = (ArrayList) getIntent().getSerializableExtra("lstBean");
        if (lstBean == null) return;
        for (Object module : lstBean) {
            if (module instanceof NewsDetailBean.ModelDetail.Comment) {
                NewsDetailBean.ModelDetail.Comment comment = (NewsDetailBean.ModelDetail.Comment) module;
                addText(comment.getTitle(), 17, true);
                // Each interpretation becomes its own 15sp line below the module's bold 17sp
                // title, in body order.
                for (NewsDetailBean.ModelDetail.Comment.Interpretation interpretation : comment.getBody()) {
                    addText(interpretation.getValue(), 15, false);
                }
            } else if (module instanceof SydetoKnowledge) {
                SydetoKnowledge knowledge = (SydetoKnowledge) module;
                addText(knowledge.getKnowledgeTitle(), 17, true);
                addText(knowledge.getKnowledgeContent(), 15, false);
                // The date goes last, at the smaller 13sp size, after the title and content.
                addText(knowledge.getKnowledegeDate(), 13, false);
            }
        }
    }

    private void addText(String html, int sp, boolean title) {
        // Null or empty strings add no view at all, so a module that lacks a field leaves no blank
        // gap.
        if (TextUtils.isEmpty(html)) return;
        TextView textView = new TextView(this);
        textView.setText(Html.fromHtml(html));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(getResources().getColor(title ? R.color.black : R.color.darkgray));
        if (title) textView.setTypeface(Typeface.DEFAULT_BOLD);
        // Converts 8dp to pixels for the screen's density; at density 2.0 this gives 16px. Only
        // top padding is set, so the lines stack with that gap between them.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        textView.setPadding(0, padding, 0, 0);
        ly_content.addView(textView);
    }

    /**
     * The content column drawn on white, as the shared picture.
     */
    private Bitmap getContentBitmap() {
        Bitmap bitmap = BitmapUtil.convertViewToBitmap(ly_root);
        // The copy is mutable so a Canvas can draw on it. Filling it white and then drawing the
        // original on top makes any transparent area of the view come out white in the shared
        // image.
        Bitmap newBmp = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(newBmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return newBmp;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_share_pic:
                // The bitmap is taken at tap time, so it shows the content as currently laid out.
                new ShareUtils(this).ShareWitIMG(new UMImage(this, getContentBitmap()), new ShareUtils.ShareCallBack() {
                    @Override
                    public void shareState(int state) {
                        // State 1 means shared and 2 means cancelled; any other value is reported
                        // as a failure.
                        if (state == 1) {
                            ToastWidget.show("分享成功");
                        } else if (state == 2) {
                            ToastWidget.show("取消分享");
                        } else {
                            ToastWidget.show("分享失败");
                        }
                    }
                });
                break;
        }
    }
}
