// Stand-in for the PermissionDialog the app keeps in com.yhao.floatwindow (not served); written from the app's callers. A plain dialog.
package com.yhao.floatwindow;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Explains why a permission is needed; its button tells the agree listener, which then asks for it.
 */
public class PermissionDialog extends AlertDialog {

    private PermissionListener agreeListener;

    public PermissionDialog(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
        setButton(DialogInterface.BUTTON_POSITIVE, "我知道了", (dialog, which) -> {
            if (agreeListener != null) agreeListener.onDissmiss();
        });
    }

    public void setAgreeListener(PermissionListener listener) {
        agreeListener = listener;
    }

    public interface PermissionListener {
        /** The user agreed and the dialog is gone. */
        void onDissmiss();
    }
}
