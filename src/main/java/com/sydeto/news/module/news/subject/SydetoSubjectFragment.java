/*
 * Shows one subject page: a header, grouped subject titles, content blocks and a comment list, all
 * built by SydetoSubjectPresenter and handed back through onSetAdapter. initData reads the news id
 * and type from the arguments and starts the first load. It also listens on an RxBus key for
 * delete requests; each one calls the delete API and refreshes the page on success. Text typed in
 * the EditText is URL-encoded and sent through the presenter, and on success sendComment inserts a
 * local item so the list updates without a reload. Share and collection read the header bean
 * cached from position 0 of the last list, so neither acts until a list has arrived; collection
 * still sends logged-out users to login first.
 */
package com.sydeto.news.module.news.subject;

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
import android.widget.Toast;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.api.IDeleteCommentApi;
import com.sydeto.news.api.NewsDetailApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.news.SydetoSubjectBean;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.module.news.comment.INewsComment;
import com.sydeto.news.module.news.editeSydeto.EditeSydetoActivity;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.OnLoadMoreListener;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.sydeto.news.util.SPUtils;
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

/**
 * Acts as the view of the comment contract; the presenter calls back into onSetAdapter,
 * sydetoOriginList, sendComment and the loading and error hooks.
 */
public class SydetoSubjectFragment extends BaseListFragment<INewsComment.Presenter> implements INewsComment.View, View.OnClickListener {
    private static final String TAG = SydetoSubjectFragment.class.getSimpleName();
    private static final String NEWS_ID = "news_id";
    private static final String NEWS_TYPE = "news_type";

    private int news_id;
    private int news_type;
    private ImageView img_collection, guide_img;
    /**
     * Header item taken from index 0 of the last list; it holds the title, summary, image, comment
     * count and collection flag used by the buttons.
     */
    private SydetoSubjectBean sydetoSubjectBean;
    private TextView tv_comment_count;
    private EditText editText;
    /**
     * Copy of the list last shown; sendComment inserts new comments here before diffing, so it
     * must match oldItems.
     */
    private List<SydetoSubjectBean> source = new ArrayList<>();
    /**
     * URL-encoded text of the last comment sent; sendComment puts this encoded form into the local
     * item.
     */
    private String commentString;
    /**
     * Receives the raw contents list on every load; entries are appended, not replaced.
     */
    private  List originSydetoList = new ArrayList<>();

    /**
     * 工厂方法
     */
    public static SydetoSubjectFragment newInstance(int news_id, int newType, int parse_count) {
        SydetoSubjectFragment sydetoSubjectFragment = new SydetoSubjectFragment();
        // Stored in a static field, so it is shared by every instance and holds the value from the
        // most recent newInstance call.
        parse_count_pass = parse_count;
        Bundle bundle = new Bundle();
        bundle.putInt(NEWS_ID, news_id);
        bundle.putInt(NEWS_TYPE, newType);
        sydetoSubjectFragment.setArguments(bundle);
        return sydetoSubjectFragment;
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    public void setPresenter(INewsComment.Presenter presenter) {
        // The argument is not used; a new SydetoSubjectPresenter bound to this fragment is created
        // instead.
        this.presenter = new SydetoSubjectPresenter(this);
    }

    @Override
    protected void initData() throws NullPointerException {
        // Arguments exist only when the fragment comes from newInstance; otherwise bundle is null
        // and the reads throw.
        Bundle bundle = getArguments();
        news_id = bundle.getInt(NEWS_ID);
        news_type = bundle.getInt(NEWS_TYPE);
        onLoadData();
        // Each SydetoSubjectBean posted under this key triggers a delete request built from the
        // current user, the token and that bean's user id.
        observable = RxBus.getInstance().register("DELETENEWSSUBJECTCOMMENT");
        observable.subscribe(new Consumer<SydetoSubjectBean>() {
            @Override
            public void accept(SydetoSubjectBean sydetoSubjectBean) throws Exception {
                HashMap paramentMap = new HashMap<>();
                paramentMap.put("access_token", Token.getToken());
                paramentMap.put("user_id", AppUser.getInstance().getUser_id() + "");
                paramentMap.put("target_user_id", sydetoSubjectBean.getUser_id() + "");
                RetrofitFactory.getRetrofit()
                        .create(IDeleteCommentApi.class)
                        .deleteComment(paramentMap)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<BaseModel>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(BaseModel baseModel) {
                                if (baseModel.isSuccess()) {
                                    // On success the whole page is reloaded with the presenter's
                                    // stored request map.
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
        // The adapter wraps oldItems directly, so onSetAdapter and sendComment refresh the screen
        // by replacing that list's contents after a diff.
        adapter = new MultiTypeAdapter(oldItems);
        Register.registerSydetoSubjectItem(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Only clears the flag, and onSetAdapter sets it back to true; no further page is
                // requested here.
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
        tv_comment_count = view.findViewById(R.id.tv_comment_count);
        tv_comment_count = view.findViewById(R.id.tv_comment_count);
        guide_img = view.findViewById(R.id.guid_img);
        // Shows the guide once: the default "hiden" differs from "show", so the first visit shows
        // the image and stores "show", and every later visit hides it.
        String state=String.valueOf(SPUtils.get("show", "hiden"));
        if(state.equals("show")){
            guide_img.setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.guid_img).setVisibility(View.VISIBLE);
            SPUtils.put("show","show");
            guide_img.setOnClickListener(this);
        }
        view.findViewById(R.id.img_edit_sydeto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the editor.
                if (!AppUser.getInstance().isLogin()) {
                    gotoLogin();
                    return;
                }

                Intent intentStudy=new Intent(getContext(),EditeSydetoActivity.class);
                intentStudy.putExtra("news_id", news_id);
                startActivity(intentStudy);

            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_DOWN a logged-out user is sent to login and the event is consumed, so
                // the field does not take focus or open the keyboard.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Empty text shows a toast for any editor action; only non-empty text with
                // IME_ACTION_SEND is sent.
                if (TextUtils.isEmpty(v.getText().toString())) {
                    Toast.makeText(getContext(), "内容不能为空", Toast.LENGTH_LONG).show();
                } else {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        HashMap<String, Object> requestMaps = new HashMap<>();
                        requestMaps.put("user_id", AppUser.getInstance().getUser_id());
                        requestMaps.put("obj_id", news_id);
                        requestMaps.put("obj_type", news_type);

                        // If encoding throws, content is sent as "" and commentString keeps its
                        // previous value; UTF-8 is a charset every Java runtime must support.
                        String encode = "";
                        try {
                            encode = URLEncoder.encode(v.getText().toString(), "UTF-8");
                            commentString = encode;
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        requestMaps.put("content", encode);
                        presenter.sendCommend(requestMaps);
                    }

                }

                // After each editor action the keyboard is hidden when a focused window token
                // exists; the method returns true in every case, so the action is always consumed.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    if (getActivity().getCurrentFocus() == null || getActivity().getCurrentFocus().getWindowToken() == null) {
                        return true;
                    }
                    imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });
    }

    @Override
    public void sydetoOriginList(List list) {
        originSydetoList.addAll(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.img_share:
                if (sydetoSubjectBean == null) return;
                ShareUtils shareUtils = new ShareUtils(getActivity());
                // The share link is built from the news id, the current user id and the user
                // token.
                String shareContent = "http://webapp.example/sydeto-app/take-me-fly/" + news_id + "/" + AppUser.getInstance().getUser_id() + "/" + Token.getUser_token();
                shareUtils.ShareWithWeb(shareContent, sydetoSubjectBean.getTitle(), sydetoSubjectBean.getSummary() == null ? " " : sydetoSubjectBean.getSummary(), sydetoSubjectBean.getImgUrl(),
                        new ShareUtils.ShareCallBack() {
                            @Override
                            public void shareState(int shareState) {
                                // State 1 shows the success toast, 2 shows the cancel toast, and
                                // any other value shows the failure toast.
                                if (shareState == 1) {
                                    ToastWidget.show("分享成功");
                                } else if (shareState == 2) {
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
                } else if (sydetoSubjectBean != null) {
                    HashMap<String, Object> paramentMap = ParameterUtil.paramentMap();
                    paramentMap.put("user_id", AppUser.getInstance().getUser_id());
                    paramentMap.put("obj_id", news_id);
                    paramentMap.put("obj_type", news_type);
                    // Requests the opposite of the current flag: a collected item (1) sends 0 and
                    // anything else sends 1.
                    paramentMap.put("collect", sydetoSubjectBean.getIs_collection() == 1 ? 0 : 1);
                    paramentMap.putAll(paramentMap);
                    RetrofitFactory.getRetrofit().create(NewsDetailApi.class).collectionArticle(paramentMap)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(bindAutoDispose())
                            .subscribe(new Observer<BaseModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                }

                                @Override
                                public void onNext(BaseModel baseModel) {
                                    if (baseModel.isSuccess()) {
                                        // On success the icon and the bean's flag are flipped
                                        // locally, with no reload.
                                        if (sydetoSubjectBean.getIs_collection() == 1) {
                                            ToastWidget.show("取消收藏");
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collection);
                                            img_collection.setImageBitmap(bitmap);
                                            sydetoSubjectBean.setIs_collection(0);
                                        } else {
                                            ToastWidget.show("收藏成功");
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collectioned);
                                            img_collection.setImageBitmap(bitmap);
                                            sydetoSubjectBean.setIs_collection(1);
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

                }
                break;
            case R.id.guid_img:
                    guide_img.setVisibility(View.GONE);

                break;

        }
    }

    @Override
    public void onSetAdapter(List source) {
        // Position 0 is always the header item built by the presenter, so it is cached for the
        // buttons.
        onHideLoading();
        this.source.clear();
        this.source.addAll(source);
        if (!ListUtils.isEmpty(source)) {
            sydetoSubjectBean = (SydetoSubjectBean) source.get(0);
            // A count of 0 leaves the label empty; for example, 12 is shown as "12".
            tv_comment_count.setText(sydetoSubjectBean.getComment_count() == 0 ? "" : (sydetoSubjectBean.getComment_count()) + "");
            if (sydetoSubjectBean.getIs_collection() == 0) {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collection);
                img_collection.setImageBitmap(bitmap);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collectioned);
                img_collection.setImageBitmap(bitmap);
            }
        }
        Items newItems = new Items(source);
        // The diff needs the old contents, so oldItems is only cleared and refilled after the
        // changes have been sent to the adapter.
        DiffCallback.create(oldItems, newItems, adapter);
        oldItems.clear();
        oldItems.addAll(newItems);
        // Re-enables the load-more flag that onLoadMore clears.
        this.canLoadMore = true;
        recyclerView.stopScroll();
    }

    @Override
    public void onSetMoreAdapter(List source) {
        // Paging is not used here; this only ends the loading state.
        onHideLoading();
    }

    @Override
    public void onLoadData() {
        onShowLoading();
        // The presenter keeps this map, and doRefresh and the comment request reuse its news_id
        // and type.
        HashMap<String, Object> requestMaps = new HashMap<>();
        requestMaps.put("user_id", AppUser.getInstance().getUser_id());
        requestMaps.put("news_id", news_id);
        requestMaps.put("type", news_type);
        presenter.doLoadData(requestMaps);
    }

    private static int parse_count_pass;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics times each visit to the page.
        MobclickAgent.onPageStart("早餐专题页面");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("早餐专题页面");
    }

    @Override
    public void onDestroy() {
        // Releases the RxBus subscription made in initData so no deletes are handled after the
        // fragment is gone.
        RxBus.getInstance().unregister("DELETENEWSSUBJECTCOMMENT", observable);
        super.onDestroy();
    }

    @Override
    public void sendComment() {
        ToastWidget.show("评论成功");
        // Builds the new comment locally from the current user's data instead of reloading the
        // list.
        SydetoSubjectBean sydetoSubjectBean = new SydetoSubjectBean();
        sydetoSubjectBean.setUser_id(AppUser.getInstance().getUser_id());
        sydetoSubjectBean.setNickname(AppUser.getInstance().getNickname());
        sydetoSubjectBean.setContent(commentString);
        sydetoSubjectBean.setAvatar(AppUser.getInstance().getHead_img_url());
        sydetoSubjectBean.setCreate_time(DateUtil.getCurTimeLong());
        editText.setText("");
        // Finds the first item with a comment notice. Example: with [header, titles, content,
        // notice, c1], i is 3, then becomes 4, and the new item goes before c1. Without a notice,
        // i equals the old size, which is the appended item's index.
        int i = 0;
        for (i = 0; i < source.size(); i++) {
            if (!TextUtils.isEmpty(source.get(i).getComment_notice())) {
                break;
            }
        }
        // the new comment goes right after the comment notice, or at the end when there is none
        if (i >= source.size()) {
            source.add(sydetoSubjectBean);
        } else {
            i++;
            source.add(i, sydetoSubjectBean);
        }
        Items newItems = new Items(source);
        DiffCallback.create(oldItems, newItems, adapter);
        oldItems.clear();
        oldItems.addAll(newItems);
        // In both branches i is the new item's index, so the list scrolls to it.
        recyclerView.scrollToPosition(i);
    }

    private void gotoLogin() {
        Intent intent = new Intent();
        // The ONLY_LOGIN extra is passed to LoginActivity with a value of true.
        intent.putExtra("ONLY_LOGIN", true);
        intent.setClass(getContext(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Event stream from RxBus; it is kept so onDestroy can unregister the same instance.
     */
    protected Observable<SydetoSubjectBean> observable;
}
