// Stand-in for the HtmlText library (me.wcy.htmltext), which is not served: a small working replacement that hands the HTML on to android.text.Html.
package me.wcy.htmltext;

import android.text.Html;
import android.widget.TextView;

public class HtmlText {
    private final String source;

    private HtmlText(String source) {
        this.source = source;
    }

    public static HtmlText from(String source) {
        return new HtmlText(source);
    }

    public void into(TextView textView) {
        textView.setText(source == null ? "" : Html.fromHtml(source));
    }
}
