package com.sydeto.news.widget;

/**
 * Implemented by the activity that shows CommentDialogFragment: it hands the dialog its draft text
 * and receives the text the user sends.
 */
public interface DialogFragmentDataCallback {

    String getCommentText();

    void setCommentText(String commentText);
}
