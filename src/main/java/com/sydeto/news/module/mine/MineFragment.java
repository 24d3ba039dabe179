/*
 * Builds the rows of the personal page and keeps them current. reloadData fetches the user's
 * action summary and, for a logged-in user, a read log. It puts the header, read-log and menu rows
 * in mineListBean. onSetAdapter then copies that list into the adapter's oldItems. A failed or
 * unsuccessful request falls back to buildData. The three bus subjects are registered when the
 * fragment is constructed and subscribed in initData. onDestroy unregisters them and clears the
 * shared instance, so the next getInstance call builds a new fragment with new registrations.
 */
package com.sydeto.news.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sydeto.news.R;
import com.sydeto.news.Register;
import com.sydeto.news.api.IMineApi;
import com.sydeto.news.api.IUserReadLogApi;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.mine.MineBeanInfor;
import com.sydeto.news.bean.mine.UserReadLog;
import com.sydeto.news.module.WebViewActivity;
import com.sydeto.news.module.base.BaseListFragment;
import com.sydeto.news.util.DateUtil;
import com.sydeto.news.util.DiffCallback;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.util.OnLoadMoreListener;
import com.sydeto.news.util.ParameterUtil;
import com.sydeto.news.util.RetrofitFactory;
import com.sydeto.news.util.RxBus;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

/**
 * Shared "mine" page. Rows are the user header, then an optional read-log row, then seven menu
 * entries. It reloads whenever the bus reports login, logout or a profile change.
 */
public class MineFragment extends BaseListFragment<IMine.Presenter> implements IMine.View {
    /**
     * Holds the shared fragment for getInstance. onDestroy resets it to null.
     */
    private static MineFragment instance;
    /**
     * Row list shared by reloadData, both network callbacks and buildData. Each path clears it
     * before refilling, then passes it to onSetAdapter.
     */
    private List<MineBeanInfor> mineListBean = new ArrayList<>();
    private TextView tv_agreent;
    private TextView tv_privacy;
    /**
     * Registered during construction, so every new instance gets its own subjects. The keys here
     * must match the ones passed to unregister in onDestroy.
     */
    private Observable<Boolean> login = RxBus.getInstance().register("POST_LOGIN");
    private Observable<Boolean> logOut = RxBus.getInstance().register("logout");
    private Observable<Boolean> modify = RxBus.getInstance().register("modifyuserinfor");

    /**
     * Fallback list used when a request fails. It holds a header with only the local avatar and
     * profession, plus the seven menu rows, with no read-log row.
     */
    private void buildData(){
        // Clearing first keeps the fallback from stacking on top of a header row that a failed
        // reload already added.
        mineListBean.clear();
        MineBeanInfor mineBeanInfor = new MineBeanInfor();
        mineBeanInfor.setData(new MineBeanInfor.UserAction());
        mineBeanInfor.getData().setUser_header(AppUser.getInstance().getHead_img_url());
        mineBeanInfor.getData().setWork(AppUser.getInstance().getProfession());
        mineBeanInfor.getData().setLogin_days(mineBeanInfor.getData().getLogin_days());
        mineBeanInfor.getData().setDay_use_time(mineBeanInfor.getData().getDay_use_time());
        mineBeanInfor.getData().setNews_count(mineBeanInfor.getData().getNews_count());
        mineBeanInfor.getData().setInfluence_score(mineBeanInfor.getData().getInfluence_score());
        mineListBean.add(mineBeanInfor);
        // Icons pair with titles by index.
        int[] drawid = {R.mipmap.mine_sydeto_music,R.mipmap.mine_sydeto_audio,R.mipmap.mine_sydeto_invate,R.mipmap.mine_sydeto_collect,R.mipmap.mine_sydeto_sysmes,R.mipmap.mine_sydeto_back,R.mipmap.mine_sydeto_set};
        String[] title = {"早餐音乐","早餐音频","邀请好友","我的收藏","系统消息","反馈建议","设置"};
        for (int i = 0; i<title.length;i++){
            mineBeanInfor = new MineBeanInfor();
            mineBeanInfor.setData(new MineBeanInfor.UserAction());
            mineBeanInfor.getData().setTitle(title[i]);
            mineBeanInfor.getData().setTitleIcon(drawid[i]);
            mineListBean.add(mineBeanInfor);
        }
        onSetAdapter(mineListBean);
    }

    /**
     * Returns the same fragment on every call until it is destroyed, so its list and bus
     * subscriptions carry over between callers.
     */
    public static MineFragment getInstance(){
        if (instance == null){
            instance = new MineFragment();
        }
        return instance;
    }

    @Override
    protected int attachLayoutId() {
        return R.layout.fragment_mine;
    }

    /**
     * Rebuilds the rows in up to two chained requests. The first request fetches the user action
     * summary. The second, only for a logged-in user, fetches the read log. The adapter is
     * refreshed only at the end of whichever path runs, and every failure ends in buildData.
     */
    private void reloadData() {
        if (!ListUtils.isEmpty(mineListBean)) {
            mineListBean.clear();
        }
        // The request carries the base parameters from ParameterUtil plus user_id as a string. The
        // literal 42 is sent as "42".
        HashMap<String, Object> map = ParameterUtil.paramentMap();

        map.put("user_id", "" + AppUser.getInstance().getUser_id());
        map.putAll(map);

        // The request runs on the io scheduler. Results come back on the main thread because each
        // callback ends by touching the RecyclerView through onSetAdapter or buildData.
        RetrofitFactory.getRetrofit()
                .create(IMineApi.class).getUserAction(map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MineBeanInfor>() {
                    @Override
                    public void onError(Throwable e) {
                        // Any network or parsing failure shows the local fallback list instead of
                        // an empty page.
                        buildData();
                    }
                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                    @Override
                    public void onNext(MineBeanInfor info) {
                        if (info.isSuccess()){
                            mineListBean.clear();
                            // The header keeps the server's counts but takes its avatar and
                            // profession from the local AppUser.
                            info.getData().setUser_header(AppUser.getInstance().getHead_img_url());
                            info.getData().setWork(AppUser.getInstance().getProfession());
                            info.getData().setLogin_days(info.getData().getLogin_days());
                            info.getData().setDay_use_time(info.getData().getDay_use_time());
                            info.getData().setNews_count(info.getData().getNews_count());
                            info.getData().setInfluence_score(info.getData().getInfluence_score());
                            mineListBean.add(info);
                            // The read-log row exists only for a logged-in user. A logged-out user
                            // gets the header followed directly by the menu rows.
                            if (AppUser.getInstance().isLogin()) {
                                HashMap<String, Object> parmentMap = ParameterUtil.editeSydetoParamentMap();
                                parmentMap.put("user_id", "" + AppUser.getInstance().getUser_id());
                                // The window runs from 0 to the current time in milliseconds, so
                                // the whole log up to now is requested.
                                parmentMap.put("first_time", "0");
                                parmentMap.put("last_time", "" + System.currentTimeMillis());
                                parmentMap.put("type", "");
                                parmentMap.putAll(parmentMap);
                                RetrofitFactory.getRetrofit()
                                        .create(IUserReadLogApi.class).getUserReadLog(parmentMap)
                                        .subscribeOn(Schedulers.io())
                                        .unsubscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Observer<UserReadLog>() {
                                            @Override
                                            public void onNext(UserReadLog readLog) {
                                                // An empty or missing log adds no row, so the menu
                                                // follows the header directly.
                                                if (!ListUtils.isEmpty(readLog.getData())) {
                                                    MineBeanInfor mineBeanInfor = new MineBeanInfor();
                                                    ArrayList<String> userlogList = new ArrayList<String>();
                                                    for (int i = 0; i < readLog.getData().size(); i++) {
                                                        UserReadLog.RecoderList recorder = readLog.getData().get(i);
                                                        // Each entry is "·", the reader name, a fixed verb
                                                        // phrase, the create time as MM/dd, then the title.
                                                        // A record from March 5 gives "·" + name + phrase +
                                                        // "03/05" + title.
                                                        String userLog = "·" + recorder.getReader_user_name() + "查看了" + DateUtil.getDateToString(recorder.getCreate_time(), "MM/dd") + recorder.getTitle();
                                                        userlogList.add(userLog);
                                                        // A single record is added twice, giving two
                                                        // strings. Three records give three strings.
                                                        if (readLog.getData().size() == 1) {
                                                            userlogList.add(userLog);
                                                        }
                                                    }
                                                    readLog.setRecodeList(userlogList);
                                                    mineBeanInfor.setUserReadLog(readLog);
                                                    mineListBean.add(mineBeanInfor);
                                                }
                                                // Menu rows are appended after the header and
                                                // read-log rows, which fixes the order header, log,
                                                // menu. The loop runs over title.length, so it adds
                                                // seven rows.
                                                int[] drawid = {R.mipmap.mine_sydeto_music, R.mipmap.mine_sydeto_audio, R.mipmap.mine_sydeto_invate, R.mipmap.mine_sydeto_collect, R.mipmap.mine_sydeto_sysmes, R.mipmap.mine_sydeto_back, R.mipmap.mine_sydeto_set,R.mipmap.my_comunity};
                                                String[] title = {"早餐音乐", "早餐音频", "邀请好友", "我的收藏", "系统消息", "反馈建议", "设置"};
                                                for (int i = 0; i < title.length; i++) {
                                                    MineBeanInfor mineBeanInfor = new MineBeanInfor();
                                                    mineBeanInfor.setData(new MineBeanInfor.UserAction());
                                                    mineBeanInfor.getData().setTitle(title[i]);
                                                    mineBeanInfor.getData().setTitleIcon(drawid[i]);
                                                    mineListBean.add(mineBeanInfor);
                                                }
                                                // For a logged-in user the adapter updates only
                                                // here, after both responses have arrived.
                                                onSetAdapter(mineListBean);
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                // On a read-log failure the fetched header is
                                                // dropped, because buildData rebuilds the whole list
                                                // from local data.
                                                buildData();
                                            }
                                            @Override
                                            public void onSubscribe(Disposable disposable) {
                                            }
                                            @Override
                                            public void onComplete() {
                                            }
                                        });
                            }else {
                                int[] drawid = {R.mipmap.mine_sydeto_music, R.mipmap.mine_sydeto_audio, R.mipmap.mine_sydeto_invate, R.mipmap.mine_sydeto_collect, R.mipmap.mine_sydeto_sysmes, R.mipmap.mine_sydeto_back, R.mipmap.mine_sydeto_set,R.mipmap.my_comunity};
                                String[] title = {"早餐音乐", "早餐音频", "邀请好友", "我的收藏", "系统消息", "反馈建议", "设置"};
                                for (int i = 0; i < title.length; i++) {
                                    MineBeanInfor mineBeanInfor = new MineBeanInfor();
                                    mineBeanInfor.setData(new MineBeanInfor.UserAction());
                                    mineBeanInfor.getData().setTitle(title[i]);
                                    mineBeanInfor.getData().setTitleIcon(drawid[i]);
                                    mineListBean.add(mineBeanInfor);
                                }
                                onSetAdapter(mineListBean);
                            }
                        }else {
                            // A response whose isSuccess is false is handled like a network error.
                            buildData();
                        }

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    protected void initData() {

        // The initial load runs before the bus subscriptions are made.
        reloadData();

        // Only a true value triggers a reload. A false value is ignored. The same rule holds for
        // the logout and profile-change subjects below.
        login.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    reloadData();
                }

            }
        });
        logOut.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    reloadData();
                }

            }
        });

        modify.subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if(aBoolean){
                    reloadData();
                }
            }
        });

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        tv_agreent = view.findViewById(R.id.agreement);
        tv_privacy = view.findViewById(R.id.privacy);
        // Opens WebViewActivity with the agreement page address in the webUrl extra. The privacy
        // link below works the same way.
        tv_agreent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("webUrl", "https://webapp.newsapp.example/app_web/user_agreement.html");

                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        tv_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("webUrl", "https://webapp.newsapp.example/app_web/user_privacy_agreement.html");

                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        // The adapter reads oldItems directly, so onSetAdapter must mutate that same list rather
        // than replace it.
        adapter = new MultiTypeAdapter(oldItems);
        Register.registerMineItem(adapter);
        // Pull-to-refresh is disabled, so reloads come only from initData and the bus events.
        swipeRefreshLayout.setEnabled(false);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // This only clears the flag. onSetAdapter sets it back to true, and no further
                // page is requested.
                if (canLoadMore) {
                    canLoadMore = false;
                }
            }
        });
        // Posts false on the "scroll_up" bus key each time the view is set up.
        RxBus.getInstance().post("scroll_up", false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this reset, getInstance would keep returning the destroyed fragment.
        instance = null;
        RxBus.getInstance().unregister("POST_LOGIN", login);
        RxBus.getInstance().unregister("logout", logOut);
        RxBus.getInstance().unregister("modifyuserinfor", modify);
    }

    @Override
    public void onLoadData() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one started in onResume so the analytics page session is
        // closed.
        MobclickAgent.onPageEnd("我的页面");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的页面");
    }

    @Override
    public void onSetAdapter(List list) {
        // Loading is hidden before the empty check, so an empty list still dismisses the
        // indicator.
        onHideLoading();
        if (ListUtils.isEmpty(list)) {
            // An empty list leaves the rows already shown untouched.
            return;
        }
        // The diff is computed between the old and new rows. Then oldItems is replaced in place
        // with the new rows.
        Items newItems = new Items(list);
        DiffCallback.create(oldItems, newItems, adapter);
        oldItems.clear();
        oldItems.addAll(newItems);
        canLoadMore = true;
        recyclerView.stopScroll();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendComment() {

    }

    @Override
    public void onSetMoreAdapter(List list) {

    }

    @Override
    public void setPresenter(IMine.Presenter presenter) {
        // A MinePresenter is created only when null is passed.
        if (presenter == null) {
            this.presenter = new MinePresenter(this);
        }
    }
}
