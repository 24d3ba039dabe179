/*
 * Opens one article screen from several kinds of list item and picks the fragment that fills it.
 * Each static launcher copies the item's id, type and phase count into intent extras. onCreate
 * reads them back and places a subject fragment for type 2. For type 1 it places a multi-phase
 * subject fragment when there is more than one phase, or a comment fragment otherwise. The pause
 * and resume overrides report to the analytics agent.
 */
package com.sydeto.news.module.news.comment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydeto.news.InitApp;
import com.sydeto.news.R;
import com.sydeto.news.bean.hotNews.HotListMode;
import com.sydeto.news.bean.hotNews.HotNewsModel;
import com.sydeto.news.bean.mine.ArticleModel;
import com.sydeto.news.bean.news.MultiNewsArticleDataBean;
import com.sydeto.news.bean.news.NewsSubjectBean;
import com.sydeto.news.bean.talk.TalkDetailModel;
import com.sydeto.news.module.base.BaseActivity;
import com.sydeto.news.module.news.subject.SydetoSubjectFragment;
import com.sydeto.news.module.news.subject.NewsSubjectFragment;
import com.umeng.analytics.MobclickAgent;

public class NewsCommentActivity extends BaseActivity {
/**
 * Intent extra keys shared by the launchers and onCreate; both sides must use the same strings, or
 * every read in onCreate falls back to its default.
 */
private static final String news_id="news_id";
private static final String type="news_type";
private static final String parse_count="prse_count";
private static final String show_time="show_time";
    /**
     * Starts from the application context rather than an Activity, so FLAG_ACTIVITY_NEW_TASK is
     * required; Android rejects such a start without it. The type comes from the item, so this
     * launcher can reach any branch in onCreate.
     */
    public static void launch(MultiNewsArticleDataBean.SydeToList sydeToList) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext,NewsCommentActivity.class)
        .putExtra(news_id,sydeToList.getId())
                .putExtra(type,sydeToList.getType())
                .putExtra(parse_count,sydeToList.getPhase_count())

        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    /**
     * Fixes the type at 1, so the screen chosen depends only on the phase count.
     */
    public static void launchSubjectArticle(HotNewsModel.NewsListBean sydeToList) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext,NewsCommentActivity.class)
                .putExtra(news_id,sydeToList.getNews_id())
                .putExtra(type,1)
                .putExtra(parse_count,sydeToList.getPhase_count())

                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public static void launchTopArticle(HotListMode.HotModel hotModel) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext,NewsCommentActivity.class)
                .putExtra(news_id,hotModel.getObj_id())
                .putExtra(type,1)
                .putExtra(parse_count,hotModel.getPhase_count())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public static void launchTotalArticel(ArticleModel.Model articleModel) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext,NewsCommentActivity.class)
                .putExtra(news_id,articleModel.getId())
                .putExtra(type,1)
                .putExtra(parse_count,articleModel.getPhase_count())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
    public static void launch_newsDetail(NewsSubjectBean newsSubjectBean) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext,NewsCommentActivity.class)
        .putExtra(news_id,newsSubjectBean.getObject_id())
        .putExtra(type,newsSubjectBean.getType())
        .putExtra(parse_count,newsSubjectBean.getPhase_count())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * Passes the related news id through Integer.valueOf so that onCreate's getIntExtra finds an
     * int; the type is fixed at 1.
     */
    public static void talk(TalkDetailModel.TalkDetailInnerMode.RelNews relNews) {
        InitApp.AppContext.startActivity(new Intent(InitApp.AppContext,NewsCommentActivity.class)
                        .putExtra(news_id,Integer.valueOf(relNews.getNews_id()))
                        .putExtra(type,1)
                        .putExtra(parse_count,relNews.getPhase_count())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.container);
    // A recreated activity keeps the fragment the manager restores.
    if (savedInstanceState != null) return;
    Intent intent = getIntent();
// A missing extra reads as -1, so an intent without a type matches neither branch and the
// container stays empty.
if(intent.getIntExtra(type,-1)==2){
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.container, NewsSubjectFragment.newInstance(intent.getIntExtra( news_id,-1),intent.getIntExtra(type,-1)))
            .commit();
}else if(intent.getIntExtra(type,-1)==1){
    // articles with more than one phase are shown as a subject list
    if(intent.getIntExtra(parse_count,-1)>1){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, SydetoSubjectFragment.newInstance(intent.getIntExtra(news_id,-1),intent.getIntExtra(type,-1),intent.getIntExtra(parse_count,1)))
                    .commit();
    }else {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, NewsCommentFragment.newInstance(intent.getIntExtra(news_id, -1), intent.getIntExtra(type, -1)))
                .commit();
    }
}

}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("NotificationUtils", "NewsCommentOpause");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the onResume call below, so the analytics agent can bound the time spent on
        // this screen.
        MobclickAgent.onPause(this);
        Log.d("NotificationUtils", "NewsCommentOpause");

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        Log.d("NotificationUtils", "NewsCommentOpause");

    }
}
