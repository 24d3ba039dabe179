/*
 * Static, stateless helpers for TextViews and strings. They set a single compound drawable on one
 * side of a TextView, and turn HTML into text whose links open the in-app WebViewActivity without
 * underlines. They also hash a string to lower-case hex MD5 and format a numeric string to exactly
 * two decimals. splitText is the only helper that calls another: it rounds the number, then pads
 * the result through fillZero.
 */
package com.sydeto.news.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.sydeto.news.module.WebViewActivity;

import java.security.MessageDigest;
import java.text.DecimalFormat;

/**
 * @describe：文本处理的工具类
 */
public class TextViewUtil {

    //上方图片设置
    public static void setTopDrawable(Context context, TextView tv, int id) {
        Drawable topDrawable = context.getResources().getDrawable(id);
        // setBounds is required because setCompoundDrawables draws with the drawable's own bounds,
        // which are otherwise empty. Passing null for the other three sides clears anything
        // already there, so these setters replace drawables rather than combine them.
        topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, topDrawable, null, null);
    }

    //左侧图片设置
    public static void setLeftDrawable(Context context, TextView tv, int id) {
        // Same as setTopDrawable, but places the drawable on the left and clears the other sides.
        Drawable leftDrawable = context.getResources().getDrawable(id);
        leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
        tv.setCompoundDrawables(leftDrawable, null, null, null);
    }

    //右侧图片设置
    public static void setRightDrawable(Context context, TextView tv, int id) {
        // Same as setTopDrawable, but places the drawable on the right and clears the other sides.
        Drawable rightDrawable = context.getResources().getDrawable(id);
        rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, rightDrawable, null);
    }

    //下方图片设置
    public static void setBottomDrawable(Context context, TextView tv, int id) {
        // Same as setTopDrawable, but places the drawable at the bottom and clears the other
        // sides.
        Drawable bottomDrawable = context.getResources().getDrawable(id);
        bottomDrawable.setBounds(0, 0, bottomDrawable.getMinimumWidth(), bottomDrawable.getMinimumHeight());
        tv.setCompoundDrawables(null, null, null, bottomDrawable);
    }

    public static void copy(Context context, TextView tv) {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static void setSpan(final Context context, TextView tv, String des) {
        // Html.fromHtml turns anchor tags into URLSpan objects. Copying the text into a
        // SpannableStringBuilder makes those spans editable so each can be swapped.
        CharSequence text = Html.fromHtml(des);
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int len = text.length();
        URLSpan[] urlSpans = ssb.getSpans(0, len, URLSpan.class);
        for (final URLSpan span : urlSpans) {
            int start = ssb.getSpanStart(span);
            int end = ssb.getSpanEnd(span);
            int flags = ssb.getSpanFlags(span);
            final String link = span.getURL();
            // The replacement keeps the original range and flags. On click it opens
            // WebViewActivity with the link under the extra key webUrl.
            ssb.setSpan(new URLSpanNoUnderline(link) {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    // NEW_TASK lets startActivity work when context is not an Activity, for
                    // example an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    bundle.putString("webUrl", link);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }, start, end, flags);

            // Removing the original span leaves only the replacement at that range, so a click
            // does not also run URLSpan's default handling.
            ssb.removeSpan(span);
        }

        tv.setLinksClickable(true);
        // Without LinkMovementMethod the TextView does not pass touches to the spans, and the
        // links would not respond.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(ssb);
    }

    /**
     * Returns the 32-character lower-case hex MD5 of the string's UTF-8 bytes. On any exception,
     * including a null input, it prints the trace and returns the input unchanged.
     */
    public static String getMd5String(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(str.getBytes("utf-8"));
            byte[] byteData = md5.digest();
            StringBuffer sb = new StringBuffer("");
            int t;
            for (int i = 0; i < byteData.length; i++) {
                t = byteData[i];
                // Java bytes are signed, so -16 becomes 240 and prints as f0. Values below 16 get
                // a leading zero, so 5 prints as 05.
                if (t < 0)
                    t += 256;
                if (t < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(t));
            }
            str = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Pads to two decimals: 5 becomes 5.00 and 5.1 becomes 5.10. A string with two or more decimal
     * digits is returned as it is.
     */
    public static String fillZero(String s) {
        int dec = s.indexOf(".");
        if (dec == -1) {
            s = s + ".00";
        } else {
            if (dec == s.length() - 2) {
                s = s + "0";
            }
        }
        return s;
    }

    public static String splitText(String s) {
        // Rounds to cents on the absolute value, so halves round away from zero for both signs,
        // then restores the sign. Example: -1.2 gives -120, rounded as 120, then 1.2, then -1.2,
        // and fillZero returns -1.20. Non-numeric input makes parseDouble throw.
        double v = Double.parseDouble(s) * 100;
        boolean neg = v < 0;
        v = Math.round(Math.abs(v));
        v = v / 100;
        if (neg) {
            v = -v;
        }
        // The 0.## pattern drops trailing zeros, so 2.50 is formatted as 2.5; that is why the
        // result goes through fillZero.
        DecimalFormat df = new DecimalFormat("0.##");
        return fillZero(df.format(v));
    }
}
