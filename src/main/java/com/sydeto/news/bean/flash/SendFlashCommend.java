package com.sydeto.news.bean.flash;

import com.sydeto.news.bean.BaseModel;

/**
 * Response of fm-object-addcomment: the comment as the server stored it.
 */
public class SendFlashCommend extends BaseModel {

    private FlashCommListItem.CommentItem.Item data;

    public FlashCommListItem.CommentItem.Item getData() {
        return data;
    }
}
