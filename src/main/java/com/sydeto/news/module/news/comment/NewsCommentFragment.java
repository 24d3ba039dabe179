/*
 * Shows one news article and its comment thread in a single list, and lets the user post and
 * delete comments, share the article and bookmark it. initData reads the article id and type from
 * the arguments and asks the presenter to load. The presenter answers through onSetAdapter with
 * the article first and its comments after, and this fragment keeps that list in source_list and
 * oldItems. A posted comment is added locally through sendComment once the server accepts it. A
 * delete event from RxBus sends a server delete and, on success, reloads the whole page. Login is
 * checked before typing a comment or bookmarking.
 */
package com.sydeto.news.module.news.comment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.api.IDeleteCommentApi;
import com.sydeto.news.api.NewsDetailApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.news.NewsDetailBean;
import com.sydeto.news.bean.news.NewsDetailComment;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.OnLoadMoreListener;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.ShareUtils;
import com.sydeto.news.util.Token;
import com.sydeto.news.widget.helper.ToastWidget;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsCommentFragment extends BaseListFragment<INewsComment.Presenter> implements INewsComment.View, View.OnClickListener {
    /**
     * Argument keys written by newInstance and read back in initData; both sides must use the same
     * constants.
     */
    private static final String NEWS_ID = "news_id";
    private static final String NEWS_TYPE = "news_type";
    private static final String TAG = "NewsCommentFragment";
    private EditText editText;
    private int news_id;
    private int news_type;
    /**
     * Copy of the last list passed to onSetAdapter. sendComment inserts into it and rebuilds the
     * adapter items from it, so a comment posted before the first load lands at index 0.
     */
    private List source_list = new ArrayList<>();
    private ImageView img_collection;
    private TextView tv_comment_count;
    /**
     * Article header taken from the first loaded item. It is null until onSetAdapter runs, and the
     * share and bookmark handlers return early while it is null.
     */
    private NewsDetailBean newsDetailBean;
    /**
     * Stream of delete requests registered on RxBus under "deletenewscomment". The same instance
     * is kept so onDestroy can unregister it.
     */
    protected Observable<NewsDetailBean> observable;

    /**
     * Opens LoginActivity with ONLY_LOGIN set to true; called wherever an action needs a signed-in
     * user.
     */
    private void gotoLogin() {
        Intent intent = new Intent();
        intent.putExtra("ONLY_LOGIN", true);
        intent.setClass(getContext(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Stores the article id and type in the fragment arguments, where initData looks for them.
     */
    public static NewsCommentFragment newInstance(int id,int type) {
        NewsCommentFragment newsCommentFragment = new NewsCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(NEWS_ID, id);
        bundle.putInt(NEWS_TYPE, type);
        newsCommentFragment.setArguments(bundle);
        return newsCommentFragment;
    }


    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    public void sydetoOriginList(List list) {

    }

    @Override
    protected void initData() throws NullPointerException {
        // A fragment created without newInstance has no arguments, so getArguments returns null
        // and the getInt calls throw here.
        Bundle bundle = getArguments();
        news_id = bundle.getInt(NEWS_ID);
        news_type = bundle.getInt(NEWS_TYPE);
        // news_id and news_type must be assigned before this call, because onLoadData puts them
        // into the request.
        onLoadData();

        observable = RxBus.getInstance().register("deletenewscomment");

        observable.subscribe(new Consumer<NewsDetailBean>() {
            @Override
            public void accept(NewsDetailBean newsDetailBean) throws Exception {
                HashMap<String,Object> hashMap = new HashMap<>();
                hashMap.put("access_token", Token.getToken());
                hashMap.put("user_id",AppUser.getInstance().getUser_id()+"");
                // The event carries a comment item, and that comment's author id is sent as
                // target_user_id together with the token and the current user. On success the page
                // is reloaded through presenter.doRefresh instead of removing the row locally, and
                // a failed request shows nothing.
                hashMap.put("target_user_id",newsDetailBean.getData().getNewsDetailComment().getUser_id()+"");
                RetrofitFactory.getRetrofit().create(IDeleteCommentApi.class).deleteComment(hashMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseModel baseModel) {
                                if (baseModel.isSuccess()){
                                    presenter.doRefresh();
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
    protected void initView(View view) {
        super.initView(view);
        // The adapter is built on oldItems itself, so later updates rewrite the contents of
        // oldItems in place and never swap in a new list.
        Register.registerNewsDetailItem(adapter = new MultiTypeAdapter(oldItems));
        // Pull-to-refresh is turned off, so reloads come only from onRefresh calls or the delete
        // flow.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This only clears the flag and requests no further page; the presenter has no
                // paging either.
                if (canLoadMore) {
                    canLoadMore = false;
                }
            }
        });

        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.img_share).setOnClickListener(this);
        img_collection = view.findViewById(R.id.img_collection);
        img_collection.setOnClickListener(this);
        editText = view.findViewById(R.id.ed_comment);
        view.findViewById(R.id.img_edit_sydeto).setVisibility(View.GONE);
        view.findViewById(R.id.guid_img).setVisibility(View.GONE);
        tv_comment_count = view.findViewById(R.id.tv_comment_count);

        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // On a touch-down while logged out, returning true consumes the touch and login
                // opens instead. All other touches fall through to normal handling.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!AppUser.getInstance().isLogin()) {
                        gotoLogin();
                        return true;
                    }
                }
                return false;
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // The text is trimmed, and then every space is removed for the emptiness test. For
                // example, "  a b " becomes "a b" and then "ab", which is not empty, while "   "
                // counts as empty.
                String s = textView.getText().toString().trim().toString().trim();
                if (TextUtils.isEmpty(s.replace(" ", ""))) {
                    ToastWidget.show("评论内容不能为空!");
                } else if (i == EditorInfo.IME_ACTION_SEND) {
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("user_id", AppUser.getInstance().getUser_id());
                    hashMap.put("obj_id", news_id);
                    hashMap.put("obj_type", news_type);
                    String chineseStr = "";
                    try {
                        // The raw, untrimmed text is URL-encoded as UTF-8. The Java platform
                        // always supports UTF-8, so the catch branch, which would leave content
                        // empty, does not run in practice.
                        chineseStr = URLEncoder.encode(textView.getText().toString(), "UTF-8");
                        commentStrin = chineseStr;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    hashMap.put("content", chineseStr);
                    presenter.sendCommend(hashMap);

                    is_send_comment = true;
                }
                // The keyboard is hidden after every editor action, including the empty-text case.
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im.isActive()) {
                    if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
                        im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returning true consumes every action, so the keyboard's default handling never
                // runs.
                return true;
            }
        });
    }
    /**
     * Set to true each time a comment is sent.
     */
    private boolean is_send_comment;
    /**
     * Last URL-encoded comment text. It is written on send and read by sendComment to fill the
     * locally added item.
     */
    private String commentStrin;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                // Hides the keyboard attached to the comment field before finishing the activity.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getActivity().finish();
                break;
            case R.id.img_share:
                ShareUtils shareUtils = new ShareUtils(getActivity());
                // Sharing needs the loaded article for its title, summary and image, and a null
                // summary is replaced by a single space.
                if (newsDetailBean == null) return;
                if (newsDetailBean.getData() == null) return;
                shareUtils.ShareWithWeb("http://share.example/app/news/" + news_id + "/" + AppUser.getInstance().getUser_id(), newsDetailBean.getData().getTitle(), newsDetailBean.getData().getSummary() == null ? " " : newsDetailBean.getData().getSummary(), newsDetailBean.getData().getImg_url(), new ShareUtils.ShareCallBack() {
                    @Override
                    public void shareState(int type) {

                        // Callback codes: 1 means success, 2 means cancelled, and any other value
                        // means failure, each with its own toast.
                        if (type == 1) {
                            ToastWidget.show("分享成功");
                        } else if (type == 2) {
                            ToastWidget.show("取消分享");
                        } else {
                            ToastWidget.show("分享失败");
                        }
                    }
                });
                break;
            case R.id.img_collection:
                if (!AppUser.getInstance().isLogin()) {
                    gotoLogin();
                    return;
                }
                if (newsDetailBean == null) return;
                if (newsDetailBean.getData() == null) return;

                HashMap<String, Object> hashMap = ParameterUtil.paramentMap();
                hashMap.put("user_id", AppUser.getInstance().getUser_id());
                hashMap.put("obj_id", news_id);
                hashMap.put("obj_type", news_type);
                // Requests the opposite of the current state: an is_collected of 1 sends collect
                // 0, and any other value sends collect 1.
                int collect = newsDetailBean.getData().getIs_collected() == 1 ? 0 : 1;
                hashMap.put("collect", collect);
                hashMap.putAll(hashMap);
                RetrofitFactory.getRetrofit().create(NewsDetailApi.class).collectionArticle(hashMap).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).as(bindAutoDispose()).subscribe(new Observer<BaseModel>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseModel baseModel) {

                        // The local flag and icon change only after the server reports success.
                        // The flag read here still holds its value from before the request, so
                        // this branch matches the request that was sent.
                        if (baseModel.isSuccess()) {
                            if (newsDetailBean.getData().getIs_collected() == 1) {
                                ToastWidget.show("取消收藏");
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collection);
                                img_collection.setImageBitmap(bitmap);
                                newsDetailBean.getData().setIs_collected(0);
                            } else {
                                ToastWidget.show("收藏成功");
                                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collectioned);
                                img_collection.setImageBitmap(bitmap);
                                newsDetailBean.getData().setIs_collected(1);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
                break;

        }

    }

    @Override
    public void onDestroy() {
        // Unregisters the same observable registered in initData, so the bus stops delivering
        // delete events to this fragment.
        RxBus.getInstance().unregister("deletenewscomment", observable);
        super.onDestroy();
    }

    /**
     * The presenter keeps this map and reuses its article id and type for the comment request and
     * for every refresh.
     */
    @Override
    public void onLoadData() {
        onShowLoading();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", AppUser.getInstance().getUser_id());
        hashMap.put("news_id", news_id);
        hashMap.put("type", news_type);
        presenter.doLoadData(hashMap);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics page start and end calls are paired in onResume and onPause under the same
        // page name.
        MobclickAgent.onPageEnd("文章详情");
    }

    @Override
    public void onRefresh() {
        presenter.doRefresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("文章详情");
        // editText is null until initView runs, hence the check. Clearing focus means the field
        // does not hold focus when the page comes back.
        if (editText != null) editText.clearFocus();
    }

    @Override
    public void onSetAdapter(List data) {
        onHideLoading();
        source_list.clear();
        source_list.addAll(data);
        // This reads index 0 and assumes a non-empty list. The presenter always puts the article
        // there before any comments, and it drives the bookmark icon and the comment count.
        if (data.get(0) instanceof NewsDetailBean) {
            newsDetailBean = (NewsDetailBean) data.get(0);
            // An is_collected of 0 shows R.mipmap.collection, and any other value shows
            // R.mipmap.collectioned.
            if (newsDetailBean.getData().getIs_collected() == 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collection);
                img_collection.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collectioned);
                img_collection.setImageBitmap(bitmap);
            }

            // The count is set only when it is positive, so a count of zero leaves the view's
            // current text.
            if (newsDetailBean.getData().getComment_count() > 0) {
                tv_comment_count.setText("" + newsDetailBean.getData().getComment_count());
            }
        }

        // The old and new items go to DiffCallback.create with the adapter. oldItems is then
        // overwritten so the next diff starts from what is displayed.
        Items newItems = new Items(data);
        DiffCallback.create(oldItems, newItems, adapter);
        oldItems.clear();
        oldItems.addAll(newItems);

        // Re-armed after each full load; onLoadMore only ever clears it.
        canLoadMore = true;
        recyclerView.stopScroll();

    }

    @Override
    public void onSetMoreAdapter(List data) {
        onHideLoading();
    }

    /**
     * Builds the new comment item locally from the current user and commentStrin, because only the
     * success flag of the send response is read.
     */
    @Override
    public void sendComment() {
        NewsDetailBean newsDetailBean = new NewsDetailBean();
        NewsDetailBean.ModelDetail modelDetail = new NewsDetailBean.ModelDetail();
        NewsDetailComment.CommentContent modelComment = new NewsDetailComment.CommentContent();
        modelComment.setAvatar(AppUser.getInstance().getHead_img_url());
        modelComment.setCreate_time(DateUtil.getCurTimeLong());
        modelComment.setNickname(AppUser.getInstance().getNickname());
        modelComment.setContent(commentStrin);
        modelComment.setUser_id(AppUser.getInstance().getUser_id());
        newsDetailBean.setData(modelDetail);
        editText.setText("");
        modelDetail.setNewsDetailComment(modelComment);
        // Index 1 is the slot right after the article header. With more than one item the comment
        // goes ahead of the existing comments, and with exactly one item it is appended, which
        // also puts it at index 1. With an empty list it lands at index 0.
        if (source_list.size() > 1) {
            source_list.add(1, newsDetailBean);
        } else {
            source_list.add(newsDetailBean);
        }
        Items newItems = new Items(source_list);
        DiffCallback.create(oldItems, newItems, adapter);
        oldItems.clear();
        oldItems.addAll(newItems);
        // Scrolls to that slot so the new comment is in view.
        recyclerView.scrollToPosition(1);
    }

    /**
     * Only a null argument has an effect: in that case a NewsCommentPresenter bound to this
     * fragment is created and stored.
     */
    @Override
    public void setPresenter(INewsComment.Presenter p) {
        if (p == null) {
            this.presenter = new NewsCommentPresenter(this);
        }
    }

}
