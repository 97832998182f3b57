/*
 * Desktop widget that lists top news and scrolls through it automatically. onCreate shows a
 * spinner in the frame's content area and starts ReloadTask, which fetches the top news and wraps
 * it in a NewsAdapter; showAdapter then swaps the spinner or error layout for the list.
 * AutoFlipTask reposts itself through TaskRunner while running, advancing the selection every 15
 * s; onResume starts a new one and onPause stops it. Tapping an item opens NewsArticleActivity
 * with that article's id and channel.
 */
package com.tencent.android.pad.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.util.List;
import java.util.Map;

public class News extends DesktopWidgetActivity {
    /**
     * Parallel arrays for SimpleAdapter: each key binds to the view id at the same position, so
     * the picture goes to News_image, the title to News_title and the intro to News_Content.
     */
    private static final String[] itemKeys = { NewsData.NewsKeys.PIC_URL,
        NewsData.NewsKeys.TITLE, NewsData.NewsKeys.INTRO };
    private static final int[] itemViewIds = { R.id.News_image, R.id.News_title,
        R.id.News_Content };

    private NewsFetcher newsRepository;

    // News Page
    private ListView newsList;
    private ViewGroup newsContainer;
    private ViewGroup frameContent;

    /**
     * The most recent reload task; startReload cancels it before replacing it.
     */
    private ReloadTask reloadTask;
    private int reloadInterval;

    /**
     * Last position set by advanceSelection.
     */
    int selectedPosition = 0;
    // time of the last flip
    private long lastFlipTime = -1L;
    // handle to the flipping task.
    private AutoFlipTask autoFlipTask;

    /**
     * Self-reposting flip timer. Each run reposts itself only while running is true, so stop()
     * ends the chain at the next run rather than removing the queued callback.
     */
    class AutoFlipTask implements Runnable {
        boolean running;

        AutoFlipTask() {
            running = false;
        }

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        /**
         * Run the task and post it for future execution if necessary.
         */
        @Override
        public void run() {
            if (!running) {
                return;
            }

            // Elapsed time sets the delay. At 15000 ms or more it flips and waits a full period;
            // otherwise it waits the remainder, so 6000 ms since the last flip reposts after 9000
            // ms. With lastFlipTime at -1, the first run counts the clock value plus one as
            // elapsed.
            final long now = AnimationUtils.currentAnimationTimeMillis();
            final long timeSinceLastFlip = now - lastFlipTime;

            if (timeSinceLastFlip >= 15000L) {
                advanceSelection();
                TaskRunner.postDelayed(this, 15000L);
                lastFlipTime = now;
            } else {
                TaskRunner.postDelayed(this, 15000L - timeSinceLastFlip);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        newsRepository = new NewsFetcher();
        reloadInterval = getResources().getInteger(R.integer.News_reload_interval);

        setContentView(R.layout.news_widget);

        Frame frame = (Frame) findViewById(R.id.News_Frame);
        frameContent = (ViewGroup) frame.getStatusBar();

        getWindow().getLayoutInflater().inflate(R.layout.news_stat_button, frameContent);
        super.setButton((ImageButton) frameContent.findViewById(R.id.fullScreenButton));

        // init news page
        newsContainer = frame.getContentContainer();
        showLoading();

        newsList = new NewsList(this);
        newsList.setVerticalFadingEdgeEnabled(false);
        newsList.setCacheColorHint(0);
        newsList.setOnItemClickListener(new NewsItemClickListener(this));

        loadNews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // start auto flip
        if (autoFlipTask == null || !autoFlipTask.running) {
            // A new task is created instead of restarting the old one, so any run the old task
            // still has queued sees its own false flag and returns instead of starting a second
            // chain.
            autoFlipTask = new AutoFlipTask();
            autoFlipTask.start();
            TaskRunner.postDelayed(autoFlipTask, 15000L);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume always runs before onPause, so autoFlipTask is set here; stopping it makes its
        // next queued run exit without reposting.
        autoFlipTask.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (reloadTask != null) {
            reloadTask.cancel(false);
        }
    }

    private void showLoading() {
        ProgressBar pb = new ProgressBar(this);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        // Adds a centred spinner without clearing the container; goRefresh clears it first.
        newsContainer.addView(pb, flp);
    }

    private class ReloadTask extends BackgroundTask {
        private static final String TAG = "Pandroid.NewsReloadTask";

        public ReloadTask(Context owner) {
            super(owner);
        }

        @Override
        protected void onResult(Object result) {
            showAdapter((ListAdapter) result);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return buildAdapter();
        }

        protected ListAdapter buildAdapter() throws Exception {
            try {
                // Requests the "top" news, passing true; any failure is logged twice and then
                // rethrown rather than swallowed.
                List<Map<String, Object>> news = newsRepository.getNews("top", true);
                return new NewsAdapter(
                        News.this,
                        news,
                        R.layout.news_widget_adapter,
                        itemKeys,
                        itemViewIds);
            } catch (Exception e) {
                Logger.error("news", "get news error : ", e);
                Logger.error(TAG, e);
                throw e;
            }
        }

        @Override
        protected void onFinish() {
            super.onFinish();
        }

        @Override
        protected void onError(Throwable e) {
            add2u((short) 14);

            // The first-child id check keeps repeated failures from adding another error layout;
            // afterwards both the reload button and the progress indicator are hidden.
            if (newsContainer.getChildAt(0).getId() != R.id.Load_Error) {
                newsContainer.removeAllViews();
                getWindow().getLayoutInflater().inflate(R.layout.load_error, newsContainer);
            }
            frameContent.findViewById(R.id.button_reload).setVisibility(View.INVISIBLE);
            frameContent.findViewById(R.id.stat_progress).setVisibility(View.INVISIBLE);
        }

        protected void showAdapter(ListAdapter adapter) {
            News.this.newsList.setAdapter(adapter);
            // The list replaces whatever the container holds, a spinner or an error layout, only
            // when it is not already the first child, so repeated reloads just swap the adapter.
            if (newsContainer.getChildAt(0) != newsList) {
                newsContainer.removeAllViews();
                newsContainer.addView(newsList, ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
            }

            frameContent.findViewById(R.id.button_reload).setVisibility(View.VISIBLE);
            frameContent.findViewById(R.id.stat_progress).setVisibility(View.INVISIBLE);
        }
    }

    public void loadNews() {
        startReload(0);
    }

    /**
     * Each reload cancels the previous task first, so reloadTask always holds the newest one;
     * loadNews passes a delay of 0.
     */
    public void startReload(int delay) {
        if (reloadTask != null) {
            reloadTask.cancel(false);
        }

        reloadTask = new ReloadTask(this);
        reloadTask.executeDelayed(delay);
    }

    /**
     * The reload button gives way to the progress indicator until showAdapter restores the button
     * or onError hides both.
     */
    public void goReload(View v) {
        frameContent.findViewById(R.id.button_reload).setVisibility(View.INVISIBLE);
        frameContent.findViewById(R.id.stat_progress).setVisibility(View.VISIBLE);

        loadNews();
    }

    @Override
    public void getMore(View v) {
        add2u((short) 56);
        Intent intent = new Intent(this, NewsOverviewActivity.class);
        DialogUtils.startActivityNewTask(this, intent);
    }

    /**
     * Unlike goReload, this discards the current list and shows a spinner in its place while
     * reloading.
     */
    public void goRefresh(View v) {
        newsContainer.removeAllViews();
        showLoading();
        loadNews();
    }

    protected void openArticle(int position) {
        // Reads the clicked row's map straight from the adapter's items; the extras keys articleId
        // and channel are the ones NewsArticleActivity reads.
        Map<String, ?> e = ((NewsAdapter) newsList.getAdapter()).items.get(position);
        String articleId = (String) e.get(NewsData.NewsKeys.ARTICLE_ID);
        String channel = (String) e.get(NewsData.NewsKeys.CHANNEL);

        Intent intent = new Intent(this, NewsArticleActivity.class);
        intent.putExtra("articleId", articleId);
        intent.putExtra("channel", channel);

        DialogUtils.startActivityNewTask(this, intent);
    }

    /**
     * Advance the carousel selection.
     */
    private void advanceSelection() {
        if (newsList != null && newsList.getChildCount() > 0) {
            // Moves one row past the first visible one and wraps by the item count: with 8 items
            // and row 7 first visible, it selects 8 % 8 = 0, back at the top. The child-count
            // guard skips this while the list has no rows.
            selectedPosition = newsList.getFirstVisiblePosition() + 1;
            selectedPosition %= newsList.getAdapter()
                    .getCount();
            newsList.setSelection(selectedPosition);
        }
    }
}
