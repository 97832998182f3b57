/*
 * Screen that shows one news article and its neighbours. onCreate lays out the news frame, hands
 * its content area to an ArticlePagerController, then loads the article named by the articleId and
 * channel extras. onNewIntent runs the same check, so a reused instance switches to the new
 * article; a missing or empty extra closes the screen instead.
 */
package com.tencent.android.pad.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;

public class NewsArticleActivity extends SkinActivity {
    private NewsFetcher newsRepository;
    private ArticlePagerController articleController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needNavButton = false;

        setContentView(R.layout.news_frame);
        ViewGroup contentView = (ViewGroup) findViewById(R.id.content);
        newsRepository = new NewsFetcher();
        articleController = new ArticlePagerController(this, contentView, newsRepository);

        // setFlags with value 0 and the hardware-acceleration mask clears that bit for the window,
        // and only on API 11 or later.
        if (BaseDesktopApplication.isSdkAtLeast11) {
            // Turn hardware acceleration off for this window.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        String articleId = getIntent().getStringExtra("articleId");
        String channel = getIntent().getStringExtra("channel");

        if (articleId == null || "".equals(articleId)
                || channel == null || "".equals(channel)) {
            finish();
        } else {
            loadArticle(articleId, channel);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        String articleId = intent.getStringExtra("articleId");
        String channel = intent.getStringExtra("channel");

        if (articleId == null || "".equals(articleId)
                || channel == null || "".equals(channel)) {
            finish();
        } else {
            loadArticle(articleId, channel);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The options menu is allowed only while logged in, rechecked on each resume.
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN) {
            setMenuAllowed(true);
        } else {
            setMenuAllowed(false);
        }
    }

    public void loadArticle(String articleId, String channel) {
        articleController.loadChannel(articleId, channel);
    }

    public void back(View v) {
        finish();
    }
}
