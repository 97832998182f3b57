/*
 * Screen that lists news by section. onCreate sets the news frame layout, titles it "News", builds
 * a NewsOverview over the content area, inflates it and reloads; each new intent reloads again.
 */
package com.tencent.android.pad.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.skin.SkinActivity;

public class NewsOverviewActivity extends SkinActivity {
    private NewsFetcher newsRepository;
    private NewsOverview overviewController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needNavButton = false;

        setContentView(R.layout.news_frame);

        newsRepository = new NewsFetcher();
        TextView tv = (TextView) findViewById(R.id.title_text);
        tv.setText("News");
        ViewGroup contentView = (ViewGroup) findViewById(R.id.content);
        overviewController = new NewsOverview(newsRepository, this, contentView);

        overviewController.inflateOverview();
        refresh();
    }

    public void back(View v) {
        finish();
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

    /**
     * A repeat launch that reaches this instance only refreshes the content; the stored intent is
     * left as it was.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        refresh();
    }

    public void refresh() {
        overviewController.reload();
    }
}
