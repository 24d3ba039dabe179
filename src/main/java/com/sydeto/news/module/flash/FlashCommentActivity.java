/*
 * Shows the comment list for one item, whose id comes in the "item_id" extra, and lets the user
 * add, delete and like comments. Each user action goes to FlashCommentPresenter, which answers
 * through the FlashCommentView callbacks. Most successful results reload the whole list instead of
 * editing it in place, and each load builds a fresh adapter. A like is the exception: it changes
 * the item at once and redraws only the tapped row, whose position is kept in clickposition until
 * the server replies. A bus subscription under "DELETEFLASH" sends a separate delete request and
 * reloads on success, and onDestroy unregisters it.
 */
package com.sydeto.news.module.flash;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sydeto.news.R;
import com.sydeto.news.adapter.FlashCommentListAdapter;
import com.sydeto.news.api.IDeleteCommentApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.flash.FlashCommListItem;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.Token;
import com.sydeto.news.widget.CommentDialogFragment;
import com.sydeto.news.widget.DialogFragmentDataCallback;
import com.sydeto.news.widget.helper.ToastWidget;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class FlashCommentActivity extends BaseActivity implements FlashCommentView, DialogFragmentDataCallback {
    FlashCommentPresenter presenter;
    private RecyclerView recyclerView;
    FlashCommentListAdapter adapter;
    private TextView commentFakeButton;
    /**
     * Id of the item whose comments are shown, or 0 when the extra is missing; every reload and
     * every new comment sends it.
     */
    private int commend_id;
    /**
     * Adapter position of the last tapped row; tapPriceCallBack reads it to redraw just that row.
     */
    private int clickposition;
    /**
     * Kept so that onDestroy can unregister this same stream from the bus.
     */
    protected Observable<FlashCommListItem.CommentItem.Item> observable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        recyclerView = findViewById(R.id.recycleview);
        commentFakeButton = findViewById(R.id.tv_comment_fake_button);
        presenter = new FlashCommentPresenter(this, this);
        //返回
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlashCommentActivity.this.finish();
            }
        });
        //输入框
        commentFakeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentDialogFragment commentDialogFragment = new CommentDialogFragment();
                commentDialogFragment.show(getFragmentManager(), "CommentDialogFragment");
            }
        });
        commend_id = getIntent().getIntExtra("item_id", 0);
        presenter.loadCommentList(commend_id);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // For each item posted under this key, a delete request is sent with that item's user id
        // as target_user_id, and the list reloads if the server reports success; errors are
        // ignored.
        observable = RxBus.getInstance().register("DELETEFLASH");
        observable.subscribe(new Consumer<FlashCommListItem.CommentItem.Item>() {
            @Override
            public void accept(FlashCommListItem.CommentItem.Item item) throws Exception {
                HashMap map = new HashMap();
                map.put("access_token", Token.getToken());
                map.put("user_id", AppUser.getInstance().getUser_id() + "");
                map.put("target_user_id", item.getUser_id()+"");
                RetrofitFactory.getRetrofit().create(IDeleteCommentApi.class).deleteComment(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseModel t) {
                                if (t.isSuccess()){
                                    presenter.loadCommentList(commend_id);
                                }
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });
            }
        });

    }

    @Override
    public void onLoadFailue(String msg) {
        ToastWidget.show(msg);
    }

    @Override
    public void onLoadSuccess(List data) {
        // A new adapter is built on every load, so the click handler is attached again each time
        // and the earlier adapter is replaced.
        adapter = new FlashCommentListAdapter(this, data);
        adapter.addFlashItemClick(new FlashCommentListAdapter.FlashItemClick() {
            @Override
            public void itemClick(FlashCommListItem.CommentItem.Item item, String text, int position) {
                clickposition = position;
                // The adapter passes the text of the tapped control; only these two labels lead to
                // a request, and any other text is ignored.
                if (text.equals("删除")) {
                    presenter.deleateComment(item.getId());
                } else if (text.equals("点赞")) {
                    // Toggle: 0 becomes 1 and any other value becomes 0. The item is changed
                    // locally now, but the row is redrawn only after the server reports success;
                    // a refusal reloads the list instead.
                    int isnot_prise = item.getIs_praise() == 0 ? 1 : 0;
                    item.setIs_praise(isnot_prise);
                    // Example: with a count of 5, liking sets it to 6 and unliking sets it to 4.
                    int praise_coust = item.getPraise_count();
                    if (isnot_prise == 1) {
                        item.setPraise_count(praise_coust + 1);
                    } else {
                        praise_coust = praise_coust >= 0 ? praise_coust : 0;
                        praise_coust--;
                        item.setPraise_count(praise_coust);
                    }
                    // Sends the new state, not the old one: 1 after liking, 0 after unliking.
                    presenter.tapPrise(item.getId(), isnot_prise);

                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void addCommentCallBack(FlashCommListItem.CommentItem.Item item) {
        // The presenter passes null when the server refuses the comment; on success the list is
        // reloaded rather than the returned item being inserted.
        if (item == null) {
            ToastWidget.show("评论失败");
        } else {
            presenter.loadCommentList(commend_id);
        }
    }

    @Override
    public void clickDeleateCallBack(BaseModel msg) {
        if (msg.isSuccess()) {
            presenter.loadCommentList(commend_id);
        }
    }

    @Override
    public void tapPriceCallBack(BaseModel msg) {
        if (msg.isSuccess()) {
            adapter.notifyItemChanged(clickposition);
        } else {
            presenter.loadCommentList(commend_id);
        }
    }

    @Override
    public String getCommentText() {
        return commentFakeButton.getText().toString();
    }

    @Override
    public void setCommentText(String commentText) {
        // Null or empty text stops here with a toast, and no request is made.
        if (TextUtils.isEmpty(commentText)) {
            ToastWidget.show("内容不能为空");
            return;
        }
        try {
            // The text is URL-encoded as UTF-8 before it reaches the presenter, so "a b" is sent
            // as "a+b"; Java platforms must support UTF-8, so the catch branch is not reached in
            // practice.
            commentText = URLEncoder.encode(commentText, "UTF-8");
            presenter.addComment(commentText, commend_id);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, using the same key and the same stream.
        RxBus.getInstance().unregister("DELETEFLASH", observable);
        super.onDestroy();
    }
}
