/*
 * Drives a paged article reader. loadChannel clears the flipper to a spinner page and starts
 * InitialLoadTask, which fetches the requested article's neighbours in the background, builds up
 * to PAGE_COUNT pages and returns the matching article list; showPages then copies that list into
 * articles and installs the pages. After that, onPageFlipEnd grows the flipper one page at a time:
 * it looks up the edge page's tagged article in articles and binds the article next to it. Pages
 * and articles share the same map instances, which the identity search in indexOfArticle relies
 * on. Failures replace the pages with an error layout whose refresh button reruns loadChannel.
 */
package com.tencent.android.pad.news;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tencent.android.pad.R;
import com.tencent.android.pad.news.NewsData.NewsKeys;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.ui.PageChangeListener;
import com.tencent.android.pad.paranoid.ui.PageFlipper;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.task.BackgroundTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Shows news articles in a PageFlipper. Neighbouring articles from the loaded list are added
 * as pages while the user flips.
 */
public class ArticlePagerController implements PageChangeListener {
    /**
     * Caps the initial pages: PAGE_COUNT / 2 + 1 = 3 come from the ordered list and PAGE_COUNT / 2
     * = 2 from the by-time list, 5 in total; it also sizes the articles list.
     */
    private static final int PAGE_COUNT = 5;

    private NewsArticleActivity activity;
    private String sourceName;
    private PageFlipper flipper;
    private NewsFetcher repository;
    private NewsViewBinder viewBinder;
    /**
     * Article maps in page order; InitialLoadTask.showPages refills it, and onPageFlipEnd searches
     * it to find the article next to the first or last page.
     */
    private ArrayList<Map<String, Object>> articles;
    private ViewGroup container;
    private String channel;
    /**
     * The page shown after the last completed flip. It is kept as a View rather than an index
     * because prepending a page shifts every index, so onPageFlipEnd recomputes the old position
     * with indexOfChild on each flip.
     */
    private View currentView;

    public ArticlePagerController(NewsArticleActivity activity,
            ViewGroup container,
            NewsFetcher repository) {
        this.container = container;
        this.activity = activity;

        // The controller registers itself as the flip listener so it can add neighbouring pages as
        // the user moves.
        flipper = new PageFlipper(activity);
        container.addView(flipper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        flipper.setPageChangeListener(this);
        this.repository = repository;
        viewBinder = new NewsViewBinder();

        // Label placed between an article's time and its source in bindArticle.
        sourceName = activity.getResources().getString(R.string.news_source);
        // Reserve room for 300 articles.
        articles = new ArrayList<Map<String, Object>>(PAGE_COUNT * 60);
    }

    /**
     * Loads a specific article into the view flipper.
     * 
     * @param articleId
     *            the unique article_id to display.
     * @param channel
     *            the channel where the article resides.
     */
    public void loadChannel(String articleId, String channel) {
        // Clear everything so as to get the flipper ready.
        resetFlipper();

        this.channel = channel;
        // Load the article and its neighbours in the background.
        new InitialLoadTask(activity, articleId, channel).execute();
    }

    /**
     * Extracts all views from the flipper and adds an initial loading view.
     */
    private void resetFlipper() {
        // Clearing the container and re-adding the flipper leaves the flipper as the container's
        // only child.
        container.removeAllViews();
        container.addView(flipper, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Remove other views from the flipper.
        flipper.removeAllViews();
        // Add a new loading screen to the flipper.
        FrameLayout frame = new FrameLayout(activity);
        // The loading frame is the flipper's only child, so showPage(0) displays it until
        // InitialLoadTask replaces the children.
        flipper.addView(frame);
        addLoadingIndicator(frame);
        flipper.showPage(0);
    }

    /**
     * Centres a default-size spinner in the given frame, which serves as the placeholder page
     * while articles load.
     */
    private void addLoadingIndicator(FrameLayout layout) {
        ProgressBar pb = new ProgressBar(activity);
        layout.addView(
                pb,
                new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
    }

    /**
     * Fills the page with the view of the given article.
     */
    private void bindArticle(FrameLayout page, Map<String, Object> article) {
        // Article view resource.
        View articleView = activity.getLayoutInflater().inflate(
                R.layout.news_article,
                null);
        // The article map is stored as the tag of both the inflated view and, further down, the
        // page itself.
        articleView.setTag(article);

        // Set metainformation
        viewBinder.bind(
                articleView.findViewById(R.id.News_Time),
                article.get(NewsKeys.TIME) + " "
                        + sourceName
                        + article.get(NewsKeys.SOURCE),
                        null);
        viewBinder.bind(
                articleView.findViewById(R.id.Article_Content),
                article.get(NewsKeys.CONTENT),
                null);
        viewBinder.bind(
                articleView.findViewById(R.id.Article_Title),
                (String) article.get(NewsKeys.TITLE),
                null);

        // PIC_LIST holds image maps and only the first is shown, with its IMAGE_URL and IMAGE_EXP
        // caption; when the list is null or empty the picture views are left untouched.
        List<Map<String, Object>> picList =
            (List<Map<String, Object>>) article.get(NewsKeys.PIC_LIST);

        URLImageView picView = null;
        if (picList != null && picList.size() > 0) {
            Map<String, Object> pic = picList.get(0);
            picView = (URLImageView) articleView.findViewById(R.id.Article_Pic);
            viewBinder.bind(picView, pic.get(NewsKeys.IMAGE_URL), null);

            picView.setPreviewEnabled(true);

            // After binding, the image view's drawable is read as a PreviewDrawable. When present,
            // it is pointed at a file in the tmp cache named by the crc64 of its URL, so one URL
            // always maps to one cache file.
            PreviewDrawable previewableBg = (PreviewDrawable) picView.getDrawable();

            if (previewableBg != null) {
                previewableBg.loadFile(
                        true,
                        FileCache.getCacheFile("tmp",
                                ""
                                        + DialogUtils.crc64(previewableBg
                                                .getUrl())));
            }

            viewBinder.bind(
                    articleView.findViewById(R.id.Article_Pic_Exp),
                    pic.get(NewsKeys.IMAGE_EXP),
                    null);
        }
        // Earlier content is removed first so a frame can be rebound; onPageFlipEnd reads the page
        // tag set here from the first and last children.
        page.removeAllViews();
        page.setTag(article);
        page.addView(articleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Matches by reference (==), not equals(), so it finds only the exact map instances stored in
     * articles, which are the ones tagged on pages; returns -1 when the map is absent.
     */
    private int indexOfArticle(Map<String, Object> article, List<Map<String, Object>> articles) {
        int currentIndex = -1;

        for (int i = 0; i < articles.size(); i++) {
            if (article == articles.get(i)) {
                currentIndex = i;
                break;
            }
        }
        return currentIndex;
    }

    // PageChangeListener implementation for loading articles on demand.

    @Override
    public void onPageFlipStart(PageFlipper flipper, View oldView, View newView) {
    }

    @Override
    public void onPageFlipEnd(PageFlipper flipper, View oldView, View newView) {
        // If currentView is not a child, as before the first load completes, oldIndex is -1 and no
        // page is added, but currentView is still updated at the end.
        int oldIndex = this.flipper.indexOfChild(currentView);
        if (oldIndex >= 0) {
            int newIndex = this.flipper.indexOfChild(newView);

            // going forward will add block at the end, rearward will add block at the beginning.
            if (oldIndex < newIndex) {
                // Forward flip: the last page's article is located and the next article, if any,
                // is appended. Example: articles A..F and pages B, C, D; flipping from C to D
                // finds D at 3 and appends E. An index of -1 makes this append articles.get(0).
                Map<String, Object> lastArticle =
                    (Map<String, Object>) this.flipper.getChildAt(this.flipper.getChildCount() - 1).getTag();
                int index =
                    indexOfArticle(lastArticle, articles);
                if ((index + 1) < articles.size()) {
                    FrameLayout frame = new FrameLayout(activity);
                    bindArticle(frame, articles.get(index + 1));
                    this.flipper.addView(frame);
                }
            } else if (oldIndex > newIndex) {
                // Backward flip: the first page's article is located and its predecessor is
                // inserted at position 0. Nothing is added when that article is at index 0 or not
                // found (-1).
                Map<String, Object> firstArticle =
                    (Map<String, Object>) this.flipper.getChildAt(0).getTag();
                int index =
                    indexOfArticle(firstArticle, articles);
                if ((index - 1) >= 0) {
                    FrameLayout frame = new FrameLayout(activity);
                    bindArticle(frame, articles.get(index - 1));
                    this.flipper.addView(frame, 0);
                }
            }
        }

        currentView = newView;
    }

    // Background task implementations.

    /**
     * Initially loads a set of articles from the news repository.
     */
    class InitialLoadTask extends BackgroundTask {
        // the controller, reached by the retry listener
        final ArticlePagerController owner = ArticlePagerController.this;
        String id;
        String channel;
        /**
         * Flipper position of the requested article's page; loadPages computes it and showPages
         * shows it.
         */
        private int initialIndex;
        /**
         * Built in loadPages and installed in showPages. It is set only when the ordered list is
         * non-empty, which is also the only case in which showPages reads it.
         */
        private List<FrameLayout> firstPages;

        public InitialLoadTask(Context context, String id, String channel) {
            super(context);
            this.id = id;
            this.channel = channel;
        }

        @Override
        protected void onResult(Object result) {
            showPages((List<Map<String, Object>>) result);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return loadPages();
        }

        protected List<Map<String, Object>> loadPages() throws Exception {
            List<Map<String, Object>> articlesToDisplay = null;

            // Two queries for the same article, one by time and one by order, each passed 1;
            // nothing is shown unless the ordered list is non-empty.
            List<Map<String, Object>> relatedNewsByTime =
                repository.getRelatedArticles(
                        id,
                        channel,
                        1);

            articlesToDisplay =
                repository.getRelatedArticlesByOrder(
                        id,
                        channel,
                        1);

            if (articlesToDisplay.size() > 0) {
                firstPages =
                    new ArrayList<FrameLayout>(ArticlePagerController.PAGE_COUNT);

                // at most three pages from the ordered list
                for (int i = 0; i < articlesToDisplay.size(); ++i) {
                    // i > PAGE_COUNT / 2 stops after i = 2. Because each page is inserted at the
                    // front, ordered X0, X1, X2 become pages X2, X1, X0, which leaves the ordered
                    // list's first entry, X0, last.
                    if (i > ArticlePagerController.PAGE_COUNT / 2) {
                        break;
                    }

                    FrameLayout page = new FrameLayout(activity);
                    bindArticle(page, articlesToDisplay.get(i));

                    // Insert at the front so the pages end up in reverse order.
                    firstPages.add(0, page);
                }
                // initialIndex points at X0's page, 2 when three pages exist. The whole ordered
                // list is then reversed, not just the first three, so X0..X4 becomes X4..X0 and
                // the pages sit at its indices 2..4; backward flips can later reach X3 and X4.
                initialIndex = firstPages.size() - 1;

                // Keep the article list in the same order as the pages.
                Collections.reverse(articlesToDisplay);

                // After the first by-time entry is removed, the next two (T1, T2) get pages after
                // X0, because i > 1 ends the loop. All remaining by-time entries are appended to
                // the list, so forward flips can continue past T2.
                if (relatedNewsByTime.size() > 1) {
                    // drop the first entry and append at most two more pages
                    relatedNewsByTime.remove(0);
                    for (int i = 0; i < relatedNewsByTime.size(); ++i) {
                        if (i > (ArticlePagerController.PAGE_COUNT / 2 - 1)) {
                            break;
                        }

                        FrameLayout page = new FrameLayout(activity);
                        bindArticle(page, relatedNewsByTime.get(i));

                        firstPages.add(page);
                    }
                    articlesToDisplay.addAll(relatedNewsByTime);
                }
            }

            // The list is returned even when empty; showPages treats an empty result as an error.
            return articlesToDisplay;
        }

        protected void showPages(List<Map<String, Object>> articlesToDisplay) {
            if (articlesToDisplay.size() > 0) {
                // articles is refilled with the same map instances that were tagged on the pages,
                // which keeps identity lookups in indexOfArticle valid.
                articles.clear();

                // Copy the initial articles to the main article list.
                for (int i = 0; i < articlesToDisplay.size(); ++i) {
                    Map<String, Object> article = articlesToDisplay.get(i);
                    articles.add(article);
                }

                // Removing every child drops the loading page added by resetFlipper.
                flipper.removeAllViews();
                int initIndex = 0;

                for (int i = initIndex; i < firstPages.size(); i++) {
                    flipper.addView(firstPages.get(i));
                }
                // Show the page of the requested article.
                flipper.showPage(initialIndex);
                // Setting currentView lets the first flip find its old index; without it,
                // onPageFlipEnd would add no pages.
                currentView = (FrameLayout) flipper.getChildAt(initialIndex);
            } else {
                // An empty result is reported as an error.
                onError(new NewsException("0 news getted"));
            }
        }

        @Override
        protected void onError(Throwable e) {
            super.onError(e);

            flipper.removeAllViews();
            FrameLayout page = new FrameLayout(activity);
            // Inflating with the flipper as root attaches the error layout and returns the flipper
            // itself, so findViewById searches inside the flipper. The error layout becomes child
            // 0, the empty frame child 1, and showPage(0) shows the error layout.
            View errorView =
                activity.getWindow().getLayoutInflater().inflate(
                        R.layout.load_error,
                        flipper);

            Button reloadBtn = (Button) errorView.findViewById(R.id.Error_Layout_Refresh);
            // Retrying calls loadChannel with this task's id and channel, which resets the flipper
            // and starts a fresh InitialLoadTask.
            reloadBtn.setOnClickListener(new InitialLoadRetryListener(this));

            flipper.addView(page);
            flipper.showPage(0);
        }
    }

    /**
     * Loads additional articles from the repository.
     */
    class PageLoadTask extends BackgroundTask {
        // the controller, reached by the retry listener
        final ArticlePagerController owner = ArticlePagerController.this;
        String id;
        String channel;

        /**
         * Number of related articles loadPages requests.
         */
        private int count;

        public PageLoadTask(Context context, PageFlipper flipper, String id,
                String channel, int count) {
            super(context);
            this.id = id;
            this.channel = channel;
            this.count = count;
        }

        @Override
        protected void onResult(Object result) {
            showPages((List<FrameLayout>) result);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return loadPages();
        }

        protected List<FrameLayout> loadPages() throws Exception {
            List<FrameLayout> pages = null;

            // Request enough articles to fill the flipper.
            List<Map<String, Object>> lastArticles =
                repository.getRelatedArticles(
                        id,
                        channel,
                        count);

            // When nothing comes back, pages stays null rather than empty, and showPages then
            // changes nothing.
            if (lastArticles.size() > 0) {
                pages =
                    new ArrayList<FrameLayout>();
                for (int i = 0; i < lastArticles.size(); ++i) {
                    FrameLayout page = new FrameLayout(activity);
                    bindArticle(page, lastArticles.get(i));

                    pages.add(page);
                }
            }

            return pages;
        }

        protected void showPages(List<FrameLayout> pages) {
            if (pages != null) {
                // Removes as many leading children as new pages arrived, then appends the new
                // pages. For example, five children and three new pages leave the last two old
                // pages followed by the three new ones.
                flipper.removeViews(0, pages.size());
                for (int i = 0; i < pages.size(); i++) {
                    flipper.addView(pages.get(i), ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
            }
        }

        @Override
        protected void onError(Throwable e) {
            super.onError(e);

            // The first-child id check keeps repeated failures from stacking error layouts.
            // Otherwise every page is replaced by the error layout, whose refresh button reruns
            // loadChannel for this task's id and channel.
            if (flipper.getChildAt(0).getId() != R.id.Load_Error) {
                flipper.removeAllViews();
                View errorView =
                    activity.getWindow().getLayoutInflater().inflate(
                            R.layout.load_error,
                            flipper);

                Button reloadBtn = (Button) errorView.findViewById(R.id.Error_Layout_Refresh);
                reloadBtn.setOnClickListener(new PageLoadRetryListener(this));
            }
        }
    }
}
