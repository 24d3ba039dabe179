/*
 * Shows a pageable list of discussions, each with two choices the user can vote on. onResume
 * empties the list and asks TalkPresenter for the first page with last_time 0. Pulling up past the
 * end waits a second, then asks for the page after the last item's create_time. Results come back
 * through the ITalkView callbacks: pages are appended, a vote updates its row in place, and a
 * failure shows a toast. Voting needs a logged-in user, otherwise the login screen opens; tapping
 * an item opens TalkDetailActivity.
 */
package com.sydeto.news.module.talk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.andview.refreshview.XRefreshViewFooter;
import com.sydeto.news.R;
import com.sydeto.news.adapter.TalkListAdapter;
import com.sydeto.news.bean.AppUser;
import com.sydeto.news.bean.talk.TalkModel;
import com.sydeto.news.module.Login.LoginActivity;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.util.ListUtils;
import com.sydeto.news.widget.helper.ToastWidget;

import java.util.ArrayList;
import java.util.List;

public class TalkActivity extends BaseActivity implements View.OnClickListener, ITalkView {

    private RecyclerView mRecycle;
    private ImageView mBack;
    private TalkListAdapter talkListAdapter;
    /**
     * The list handed to TalkListAdapter; the code changes it here and then calls a notify method
     * on the adapter so the rows follow.
     */
    private List<TalkModel.TalkListModel> models = new ArrayList<>();
    private TalkPresenter talkPresenter;
    XRefreshView xRefreshView;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        mBack = findViewById(R.id.img_back);
        mBack.setOnClickListener(this);
        mRecycle = findViewById(R.id.recycleview);
        mRecycle.setLayoutManager(new LinearLayoutManager(this));
        mRecycle.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize将提高性能
        // The presenter gets this activity as its ITalkView, so every request result comes back
        // through the callbacks below on the main thread.
        talkPresenter = new TalkPresenter(getBaseContext(), this);
        talkListAdapter = new TalkListAdapter(this, models, new TalkListAdapter.OnClickListener() {
            @Override
            public void clickButton(TalkModel.TalkListModel model, int position, boolean isLeft) {
                // A guest sends no vote; the login screen opens with ONLY_LOGIN set to true, and
                // the user must tap again after logging in.
                if (!AppUser.getInstance().isLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(TalkActivity.this, LoginActivity.class);
                    intent.putExtra("ONLY_LOGIN", true);
                    startActivity(intent);
                } else {
                    // The left button maps to choice_list index 0 and the right one to index 1, so
                    // each item needs at least two choices. position and isLeft travel with the
                    // request and return unchanged in onSubmitCallBack.
                    if (isLeft) {
                        talkPresenter.chooseItem(model.getDiscuss_id(), model.getChoice_list().get(0).getChoice_id(), position, isLeft);
                    } else {
                        talkPresenter.chooseItem(model.getDiscuss_id(), model.getChoice_list().get(1).getChoice_id(), position, isLeft);
                    }
                }
            }

            @Override
            public void itemClick(TalkModel.TalkListModel model, int position) {
                Intent intent = new Intent();
                intent.setClass(TalkActivity.this, TalkDetailActivity.class);
                // Passes the discussion id and its type to the detail screen under these extra
                // keys.
                intent.putExtra("discuss_id", model.getDiscuss_id());
                intent.putExtra("talk_type", model.getType());
                startActivity(intent);
            }
        });
        mRecycle.setAdapter(talkListAdapter);
        xRefreshView = findViewById(R.id.xrefreshview);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setMoveForHorizontal(true);
        // Only pull-up loading is on: pull-to-refresh is off, and a load starts only when the user
        // pulls up and releases, not on its own near the end.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setPullRefreshEnable(false);
        xRefreshView.setAutoLoadMore(false);
        talkListAdapter.setCustomLoadMoreView(new XRefreshViewFooter(this));
        xRefreshView.enableReleaseToLoadMore(true);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setOnRecyclerViewScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSlience) {
                // Waits one second before requesting the next page; the footer stays in its
                // loading state until a callback calls stopLoadMore.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Paging cursor: the create_time of the last loaded item is sent as
                        // last_time to fetch the page that follows it. With no item yet (an empty
                        // first page, or a reload still on its way) this load just ends.
                        if (models.isEmpty()) {
                            xRefreshView.stopLoadMore(false);
                            return;
                        }
                        TalkModel.TalkListModel model = models.get(models.size() - 1);
                        talkPresenter.getTalkList(model.getCreate_time());
                    }
                }, 1000);
            }

            @Override
            public void onRefresh(boolean isSlience) {
                // Pull-to-refresh is disabled above, and this handler reloads nothing; it only
                // ends the refresh indicator after half a second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        xRefreshView.stopRefresh();
                    }
                }, 500);
            }
        });

    }

    /**
     * Failed votes also land here, so the same toast and stopLoadMore run even when no page load
     * is running.
     */
    @Override
    public void onFailueCallBack(String errorMessage) {
        ToastWidget.show(errorMessage);
        // A failed page ends the running load, so the footer leaves its loading state and the
        // user can pull again.
        xRefreshView.stopLoadMore(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onSucessCallBack appends, so the list must be emptied before each reload, or returning
        // to this screen would show every item twice.
        if (!ListUtils.isEmpty(models)) {
            models.clear();
            talkListAdapter.notifyDataSetChanged();
        }
        // last_time 0 requests the first page; later pages pass the create_time of the last item
        // shown.
        talkPresenter.getTalkList(0);
    }

    @Override
    public void onSubmitCallBack(int position, boolean isLeft) {
        // Mirrors the accepted vote locally: the picked choice's count goes up by one,
        // user_support_id is set to it, the user's entry is appended to support_members and the
        // item is marked joined, so only this row is redrawn without fetching again.
        TalkModel.TalkListModel talkListModel = models.get(position);
        List<TalkModel.TalkListModel.SupportMembers> support_members = talkListModel.getSupport_members();
        TalkModel.TalkListModel.SupportMembers selfInfo = new TalkModel.TalkListModel.SupportMembers();
        selfInfo.setUser_id(AppUser.getInstance().getUser_id());
        if (isLeft) {
            talkListModel.getChoice_list().get(0).setChoose_count(talkListModel.getChoice_list().get(0).getChoose_count() + 1);
            selfInfo.setChoice_id(talkListModel.getChoice_list().get(0).getChoice_id());
            talkListModel.setUser_support_id(talkListModel.getChoice_list().get(0).getChoice_id());
        } else {
            talkListModel.getChoice_list().get(1).setChoose_count(talkListModel.getChoice_list().get(1).getChoose_count() + 1);
            selfInfo.setChoice_id(talkListModel.getChoice_list().get(1).getChoice_id());
            talkListModel.setUser_support_id(talkListModel.getChoice_list().get(1).getChoice_id());
        }
        // Masks the nickname to its first character: "Lily" becomes "L***". A null or empty
        // nickname gives "***", since TextUtils.isEmpty covers both cases.
        String name = "***";
        if (!TextUtils.isEmpty(AppUser.getInstance().getNickname())) {
            name = AppUser.getInstance().getNickname().substring(0, 1) + "***";
        }
        selfInfo.setUser_name(name);
        selfInfo.setNotice_message(name + "投了" + (isLeft ? talkListModel.getChoice_list().get(0).getChoice_content() : talkListModel.getChoice_list().get(1).getChoice_content()));
        // support_members is changed in place, so the item must carry a non-null list that accepts
        // add.
        support_members.add(selfInfo);
        talkListModel.setJoin(true);
        talkListModel.setSupport_members(support_members);
        talkListAdapter.notifyItemChanged(position);
    }

    @Override
    public void onSucessCallBack(List<TalkModel.TalkListModel> listModels) {
        // Trace: on the first page models is empty, so the items are only added. On a later pull,
        // an empty page calls stopLoadMore(true) to mark the end of the list, and a non-empty page
        // calls stopLoadMore(false) so the user can pull again.
        if (models.size() > 0) {
            if (listModels.size() == 0) {
                xRefreshView.stopLoadMore(true);
            } else {
                xRefreshView.stopLoadMore(false);
            }
        }
        // Appended as received, with no check for duplicates against items already shown.
        models.addAll(listModels);
        talkListAdapter.notifyDataSetChanged();
    }
}
