/*
 * Callbacks that FlashCommentPresenter makes on the main thread to report list loads, new
 * comments, deletions and like changes to the screen.
 */
package com.sydeto.news.module.flash;

import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.flash.FlashCommListItem;

import java.util.List;

public interface FlashCommentView {
    /*加载评论失败*/
    void onLoadFailue(String msg);

    /*加载评论成功*/
    void onLoadSuccess(List data);

    /*添加评论回调*/
    void addCommentCallBack(FlashCommListItem.CommentItem.Item item);

    /*删除回调*/
    void clickDeleateCallBack(BaseModel msg);

    void tapPriceCallBack(BaseModel msg);
}
