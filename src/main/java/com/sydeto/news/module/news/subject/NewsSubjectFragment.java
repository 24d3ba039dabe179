/*
 * Shows one subject article as a scrolling list. The article id and type come from the fragment
 * arguments and are sent with the user id to the presenter, which returns ready-made items that a
 * multi-type adapter shows through diff-based updates. The first returned item carries the title,
 * image and saved flag that the share and save buttons rely on, so both buttons do nothing until a
 * load has arrived. Saving flips the state on the server and changes the icon only on a success
 * response. Page start and end are reported to the analytics library on resume and pause.
 */
package com.sydeto.news.module.news.subject;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.api.NewsDetailApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.BaseModel;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.module.news.comment.INewsComment;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.OnLoadMoreListener;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.ShareUtils;
import com.sydeto.news.widget.helper.ToastWidget;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

public class NewsSubjectFragment extends BaseListFragment<INewsComment.Presenter> implements INewsComment.View, View.OnClickListener {

    private static final String TAG = "NewsSubjectFragment";
    private static final String NEWS_ID = "news_id";
    private static final String NEWS_TYPE = "news_type";

    /**
     * Read from the arguments in initData. Both are sent with the load request and again with
     * every save request.
     */
    private int news_id;
    private int news_type;

    /**
     * Set from the first list item on each load and null until then. Its saved flag decides both
     * the icon and the direction of the next save request.
     */
    private NewsSubjectBean newsSubjectBean;//用来判断收藏状态啊，标题啊

    private ImageView img_collection;//收藏的图片


    @Override
    public void sendComment() {

    }

    @Override
    public void sydetoOriginList(List list) {

    }

    /**
     * The presenter passed in is ignored. A new NewsSubjectPresenter bound to this view is created
     * instead.
     */
    @Override
    public void setPresenter(INewsComment.Presenter presenter) {
        this.presenter = new NewsSubjectPresenter(this);
    }


    /**
     * The ids travel in a Bundle so they survive re-creation of the fragment, and initData reads
     * them back under the same keys.
     */
    public static NewsSubjectFragment newInstance(int news_id, int news_type) {
        NewsSubjectFragment newsSubjectFragment = new NewsSubjectFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(NEWS_ID, news_id);
        bundle.putInt(NEWS_TYPE, news_type);
        newsSubjectFragment.setArguments(bundle);
        return newsSubjectFragment;
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_news_detail;
    }

    /**
     * getArguments is null if the fragment was not built through newInstance, and then the reads
     * below throw.
     */
    @Override
    protected void initData() throws NullPointerException {
        Bundle bundle = getArguments();
        news_id = bundle.getInt(NEWS_ID);
        news_type = bundle.getInt(NEWS_TYPE);

        onLoadData();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The adapter is backed by oldItems itself, so later updates must change that same list in
        // place rather than replace it.
        adapter = new MultiTypeAdapter(oldItems);
        Register.registerSubNewsItem(adapter);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (canLoadMore) {
                    canLoadMore = false;
                }
            }
        });
        // The shared detail layout's comment input, comment bar, edit button and guide image are
        // hidden or left blank on this screen.
        view.findViewById(R.id.ed_comment).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.rl_comment).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.img_back).setOnClickListener(this);
        view.findViewById(R.id.img_share).setOnClickListener(this);
        view.findViewById(R.id.img_edit_sydeto).setVisibility(View.GONE);
        view.findViewById(R.id.guid_img).setVisibility(View.GONE);
        img_collection = view.findViewById(R.id.img_collection);
        img_collection.setOnClickListener(this);



    }

    @Override
    public void onLoadData() {
        onShowLoading();
        // Only the screen-specific keys go here. The presenter merges them into the common
        // parameters and keeps this map for refresh.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("user_id", AppUser.getInstance().getUser_id());
        hashMap.put("news_id", news_id);
        hashMap.put("type", news_type);

        presenter.doLoadData(hashMap);
    }

    @Override
    public void onSetAdapter(List list) {
        onHideLoading();
        // The presenter always puts the header item first, so index 0 holds the title, image and
        // saved flag. An empty list would throw here.
        newsSubjectBean =(NewsSubjectBean) list.get(0);
        // A flag of 0 shows the unsaved icon, and any other value shows the saved one.
        if (newsSubjectBean.getIs_collectioned()==0) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collection);
            img_collection.setImageBitmap(bitmap);
        }else {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collectioned);
            img_collection.setImageBitmap(bitmap);
        }
        Items newItems = new Items(list);
        // The diff needs both the old and the new lists, so it runs before oldItems is
        // overwritten. The copy afterwards keeps the adapter's backing list in step with what was
        // dispatched.
        DiffCallback.create(oldItems, newItems, adapter);
        oldItems.clear();
        oldItems.addAll(newItems);
        canLoadMore = true;
        recyclerView.stopScroll();

    }

    @Override
    public void onSetMoreAdapter(List list) {
        onHideLoading();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;

            case R.id.img_share:
                if (newsSubjectBean == null) return;
                ShareUtils shareUtils = new ShareUtils(getActivity());
                // The link embeds the article id and the sharing user's id as path segments. For
                // example, article 42 and user 7 give ".../42/7?app=...".
                String url = "http://webapp.coldthinking.example/cold-thinking/" + news_id + "/" + AppUser.getInstance().getUser_id() + "?app=sydeto";
                shareUtils.ShareWithWeb(url, newsSubjectBean.getTitle(), newsSubjectBean.getTitle(), newsSubjectBean.getImgUrl(), new ShareUtils.ShareCallBack() {
                    @Override
                    public void shareState(int state) {
                        // State 1 means the share succeeded, 2 means it was cancelled, and any
                        // other value means it failed.
                        if (state == 1) {
                            ToastWidget.show("分享成功");
                        } else if (state == 2) {
                            ToastWidget.show("取消分享");
                        } else {
                            ToastWidget.show("分享失败");
                        }
                    }
                });
                break;

            case R.id.img_collection:
                // Collecting needs a signed-in user; otherwise the login screen opens and no
                // request is sent. Nor is one sent before the article has loaded.
                if (!AppUser.getInstance().isLogin()){
                    gotoLogin();
                }else if (newsSubjectBean != null){
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("user_id", AppUser.getInstance().getUser_id());
                    hashMap.put("obj_id",news_id);
                    hashMap.put("obj_type",news_type);
                    // The request asks for the opposite of the current state. A saved article (1)
                    // sends 0 to unsave it, and any other flag sends 1 to save it.
                    hashMap.put("collect",newsSubjectBean.getIs_collectioned()==1?0:1);

                    // The common parameters are added first, so the per-request keys overwrite any
                    // common key with the same name.
                    HashMap<String, Object> requestMaps = ParameterUtil.paramentMap();
                    requestMaps.putAll(hashMap);
                    // The request runs on the io scheduler and its result comes back on the main
                    // thread, so onNext can touch views directly.
                    RetrofitFactory.getRetrofit()
                            .create(NewsDetailApi.class)
                            .collectionArticle(requestMaps)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(bindAutoDispose())
                            .subscribe(new Observer<BaseModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {

                                }

                                @Override
                                public void onNext(BaseModel baseModel) {
                                    // The icon and the local flag change only on a success
                                    // response. A failed response or onError leaves both as they
                                    // were, so the next tap sends the same request again.
                                    if (baseModel.isSuccess()){
                                        if(newsSubjectBean.getIs_collectioned()==1){
                                            ToastWidget.show("取消收藏");
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collection);
                                            img_collection.setImageBitmap(bitmap);
                                            newsSubjectBean.setIs_collectioned(0);
                                        }else{
                                            ToastWidget.show("收藏成功");
                                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.collectioned);
                                            img_collection.setImageBitmap(bitmap);
                                            newsSubjectBean.setIs_collectioned(1);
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
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onPageStart in onResume, so the analytics library can pair
        // the two calls.
        MobclickAgent.onPageEnd("冷思考页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("冷思考页面");
    }
    /**
     * 跳转登录
     */
    private void gotoLogin() {
        Intent loginIntent = new Intent();
        loginIntent.putExtra("ONLY_LOGIN", true);
        loginIntent.setClass(getContext(), LoginActivity.class);
        // No result is awaited from the login screen. After logging in, the user taps save again
        // to send the request.
        getActivity().startActivity(loginIntent);
    }
}
