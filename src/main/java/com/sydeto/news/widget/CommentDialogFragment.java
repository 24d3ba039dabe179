package com.sydeto.news.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.sydeto.news.R;

/**
 * Bottom comment box. It starts from the host activity's draft text and hands what the user typed
 * to the host's setCommentText when 发送 is tapped; the host decides what to do with empty text.
 * The host activity must implement DialogFragmentDataCallback.
 */
public class CommentDialogFragment extends DialogFragment {

    private EditText commentEditText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_comment);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        final DialogFragmentDataCallback callback = (DialogFragmentDataCallback) getActivity();
        commentEditText = dialog.findViewById(R.id.et_comment);
        String draft = callback.getCommentText();
        if (!TextUtils.isEmpty(draft)) {
            commentEditText.setText(draft);
            commentEditText.setSelection(draft.length());
        }
        commentEditText.requestFocus();

        dialog.findViewById(R.id.tv_send_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.setCommentText(commentEditText.getText().toString());
                dismiss();
            }
        });
        return dialog;
    }
}
