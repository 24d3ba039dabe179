/*
 * Hosts one fragment of the mine section in R.layout.container, chosen by the string extra under
 * "category": system messages, feedback or collected items. Umeng is told of each resume and
 * pause.
 */
package com.sydeto.news.module.mine;

import android.content.Intent;
import android.os.Bundle;

import com.sydeto.news.R;
import com.sydeto.news.module.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class MineDetailActivity extends BaseActivity {

    /**
     * The key under which callers pass the section name.
     */
    private static final String category = "category";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.container);

        // A recreated screen already holds its restored fragment, typed text and all.
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        String mine_category = intent.getStringExtra(category);
        // Switching on a null String throws NullPointerException, so the extra must be present; a
        // value matching no case leaves the container empty.
        switch (mine_category) {
            case "系统消息":
                // replace rather than add keeps a single fragment in the container.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, SystemMessageFragment.newInstance())
                        .commit();
                break;
            case "反馈建议":
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, FeedbackFragment.newInstance())
                        .commit();
                break;
            case "我的收藏":

                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, ColllectionFragment.newInstance())
                        .commit();
                break;
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
