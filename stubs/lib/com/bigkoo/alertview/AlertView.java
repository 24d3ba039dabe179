// Stand-in for AlertView (com.bigkoo.alertview), which is not served; written from the app's callers. Shown as a platform dialog.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {

    public enum Style {
        ActionSheet, Alert
    }

    private static final int CANCEL_POSITION = -1;

    private final AlertDialog dialog;

    /**
     * An Alert with up to two buttons shows them beside the cancel button under the message; otherwise
     * the buttons are listed one per row.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        List<String> buttons = new ArrayList<>();
        if (destructive != null) buttons.addAll(Arrays.asList(destructive));
        if (others != null) buttons.addAll(Arrays.asList(others));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        if (style == Style.Alert && buttons.size() <= 2) {
            if (msg != null) builder.setMessage(msg);
            if (buttons.size() > 0) {
                builder.setPositiveButton(buttons.get(0), (d, which) -> click(onItemClickListener, 0));
            }
            if (buttons.size() > 1) {
                builder.setNeutralButton(buttons.get(1), (d, which) -> click(onItemClickListener, 1));
            }
        } else {
            if (title == null && msg != null) builder.setTitle(msg);
            builder.setItems(buttons.toArray(new String[0]), (d, which) -> click(onItemClickListener, which));
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, (d, which) -> click(onItemClickListener, CANCEL_POSITION));
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    private void click(OnItemClickListener listener, int position) {
        if (listener != null) listener.onItemClick(this, position);
    }
}
