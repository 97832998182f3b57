/*
 * Builds and refreshes the news home screen inside a host container. show inflates the overview
 * layout once and caches it in overviewView. reload clears the container, shows a spinner and runs
 * a NewsReloadTask: its background step fetches every section from the NewsFetcher, and its result
 * step puts the cached overview back and fills it. The bind methods turn lists of article maps
 * into rows of clickable text and image views, each tagged with its map, and onClick reads that
 * tag to open the article screen. The tab listeners call selectNewsGroup and selectCommentGroup to
 * show one container per tab.
 */
package com.tencent.android.pad.news;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.paranoid.utils.BackgroundUtils;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.task.BackgroundTask;
import com.tencent.qplus.log.Logger;

import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for every article view it creates, so all taps route through
 * onClick.
 */
public class NewsOverview implements View.OnClickListener
{

    private NewsFetcher dataSource;
    private Activity activity;
    private ViewGroup container;
    /**
     * Inflated once by inflateOverview and reused; it is null until the first show, and
     * selectNewsGroup, selectCommentGroup and bindResult all assume it is set.
     */
    private View overviewView;
    private NewsViewBinder viewBinder;
    /**
     * The latest task; cancelReload and startReload cancel it, and those are the only places a
     * running load is stopped.
     */
    private NewsReloadTask reloadTask;
    private static final String BULLET_PREFIX = "● ";
    /**
     * The headline text and image views that inflateOverview makes clickable; bindHeadline tags
     * them with the top article.
     */
    private int headlineViewIds[] = { R.id.Top_news_head_line,
            R.id.top_news_headline_img, };

    public NewsOverview(NewsFetcher dataSource, Activity activity,
            ViewGroup container)
    {
        this.dataSource = dataSource;
        this.activity = activity;
        this.container = container;
        viewBinder = new NewsViewBinder();

    }

    /**
     * The old task is cancelled before the container is cleared, so only the spinner shows until
     * the new task binds or fails. Clearing also detaches the cached overview, which is why
     * bindResult adds it again.
     */
    public void reload()
    {
        cancelReload();
        container.removeAllViews();

        showLoading();
        startReload();
    }

    

    /**
     * The first call inflates and loads. Later calls cancel any load in flight and re-add the
     * cached view as it is, without fetching again, so fresh data only comes through reload.
     */
    public void show()
    {
        if (overviewView == null)
        {
            inflateOverview();
            reload();
        }
        else
        {
            cancelReload();
            container.removeAllViews();
            container.addView(overviewView, ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT);
        }
    }

    public void cancelReload()
    {
        // Does nothing before the first load, while reloadTask is still null.
        if (reloadTask != null)
        {
            reloadTask.cancel(false);
        }
    }

    public void inflateOverview()
    {
        // Inflated with no parent, so the view can later be added to and removed from the
        // container freely.
        View overview = activity.getWindow().getLayoutInflater().inflate(
                R.layout.news_overview, null);

        for (int id : headlineViewIds)
        {
            View view = overview.findViewById(id);
            view.setFocusable(true);
            view.setClickable(true);
            view.setOnClickListener(this);
        }

        RadioGroup tab = (RadioGroup) overview.findViewById(R.id.Groups_Tab);
        // The first button of each tab group starts bold; after that, the check listeners move the
        // bold style whenever the selection changes.
        RadioButton group_news = (RadioButton) tab.getChildAt(0);
        group_news.getPaint().setFakeBoldText(true);
        tab.setOnCheckedChangeListener(new TabCheckListener(this));

        RadioGroup comment_tab = (RadioGroup) overview
                .findViewById(R.id.Comment_Tab);
        RadioButton tsub = (RadioButton) comment_tab.getChildAt(0);
        tsub.getPaint().setFakeBoldText(true);
        comment_tab
                .setOnCheckedChangeListener(new CommentTabCheckListener(this));

        BackgroundUtils.tileBackground(overview.findViewById(R.id.split_03));

        // Stored last, so overviewView is set only after every listener is wired.
        this.overviewView = overview;
    }

    private void startReload()
    {
        if (reloadTask != null)
        {
            reloadTask.cancel(false);
        }
        // A new instance each time, since the old one was cancelled; this is the only assignment,
        // so the field always points at the latest load.
        reloadTask = new NewsReloadTask();
        reloadTask.execute();
    }

    /**
     * The spinner is centred with FrameLayout params. It is removed by bindResult or onError
     * when they clear the container.
     */
    private void showLoading()
    {
        ProgressBar progress = new ProgressBar(activity);
        // Gravity.CENTER in FrameLayout params centres the spinner only when the container lays
        // children out as a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        container.addView(progress, params);
    }

    @Override
    public void onClick(View view)
    {
        // Article views are tagged with their source map by the bind helpers; a view with any
        // other tag, or none, ignores the tap. articleId and channel are passed on as intent
        // extras under the same key names.
        Object tag = view.getTag();
        if (tag instanceof Map)
        {
            @SuppressWarnings("unchecked")
            Map<String, Object> article = (Map<String, Object>) tag;
            String articleId = (String) article.get("articleId");
            String channel = (String) article.get("channel");

            Intent intent = new Intent(activity, NewsArticleActivity.class);
            intent.putExtra("articleId", articleId);
            intent.putExtra("channel", channel);

            DialogUtils.startActivityNewTask(activity, intent);
        }

    }

    /**
     * The helpers clear their containers before adding rows. The exception is the image and
     * comment sections, which are left as they were when their list is empty.
     */
    private void bindViews(View overview, NewsData newsData)
    {

        bindHeadline(overview, newsData);
        bindCategoryLists(overview, newsData);
        bindImages(overview, newsData);
        bindCommentTabs(overview, newsData);

        overview.invalidate();
    }

    /**
     * The three comment sections use three layouts: the tsub list shows only its first comment,
     * the bcmt list fills a two-column grid of comment cells, and the news comments appear as two
     * columns of titles only.
     */
    private void bindCommentTabs(View overview, NewsData newsData)
    {
        LayoutInflater inflater = activity.getWindow().getLayoutInflater();
        List<Map<String, Object>> society = newsData.society;
        LinearLayout tabContainer = (LinearLayout) overview
                .findViewById(R.id.TSub_Container);
        bindSingleComment(society, inflater, tabContainer);

        List<Map<String, Object>> world = newsData.world;
        tabContainer = (LinearLayout) overview.findViewById(R.id.Bcmt_Container);
        bindCommentList(world, inflater, tabContainer);

        List<Map<String, Object>> local = newsData.local;
        tabContainer = (LinearLayout) overview.findViewById(R.id.MCmt_Container);
        bindTitleColumns(local, inflater, tabContainer);

    }

    /**
     * Lays titles out two per row, rounding the row count up and capping it at five rows, so at
     * most ten titles appear. Example: seven articles give (7+1)/2 = 4 rows; the last row holds
     * article 6 followed by an empty weighted View, so the lone title keeps half the width.
     */
    private void bindTitleColumns(List<Map<String, Object>> articles,
            LayoutInflater inflater, LinearLayout tabContainer)
    {
        int colors = R.color.new_info_color;
        Resources resources = activity.getResources();
        ColorStateList colorStatelist = resources.getColorStateList(colors);
        if (articles.size() > 0)
        {
            tabContainer.removeAllViews();
            int row_count = (articles.size() + 1) / 2;
            for (int i = 0; i < row_count && i < 5; i++)
            {
                LinearLayout row = new LinearLayout(activity);
                tabContainer.addView(row);
                for (int j = 0; j < 2; j++)
                {
                    int index = i * 2 + j;
                    if (index < articles.size())
                    {
                        Map<String, Object> article = articles.get(index);
                        TextView textView = (TextView) LayoutInflater
                                .from(activity).inflate(
                                        R.layout.news_title_textview, null);
                        textView.setSingleLine();
                        textView.setFocusable(true);
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setClickable(true);
                        textView.setOnClickListener(this);
                        textView.setTextColor(colorStatelist);
                        viewBinder.bind(textView, article.get("title"), article);

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LayoutParams.FILL_PARENT,
                                LayoutParams.WRAP_CONTENT, 1.0f);
                        // setMargins takes raw pixels, so these margins are not scaled by screen
                        // density.
                        params.setMargins(10, 10, 10, 10);
                        row.addView(textView, params);

                    }
                    else
                    {
                        row.addView(new View(activity),
                                new LinearLayout.LayoutParams(
                                        LayoutParams.FILL_PARENT,
                                        LayoutParams.WRAP_CONTENT, 1));
                        break;
                    }

                }

            }
        }
    }

    /**
     * Shows only the first comment as a full-width cell; further entries are not displayed.
     */
    private void bindSingleComment(List<Map<String, Object>> comments,
            LayoutInflater inflater, LinearLayout tabContainer)
    {
        int colors = R.color.new_info_color;
        Resources resources = activity.getResources();
        ColorStateList colorStatelist = resources.getColorStateList(colors);
        if (comments.size() > 0)
        {
            tabContainer.removeAllViews();
            LinearLayout row = new LinearLayout(activity);
            tabContainer.addView(row);
            Map<String, Object> comment = comments.get(0);
            ViewGroup commentCell = (ViewGroup) inflater.inflate(
                    R.layout.comment_cell, null);
            bindCommentCell(commentCell, comment, colorStatelist);
            row.addView(commentCell, new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

        }
    }

    /**
     * Uses the same two-column, five-row cap as bindTitleColumns, but each slot is a full comment
     * cell, and an odd count ends with a blank weighted spacer.
     */
    private void bindCommentList(List<Map<String, Object>> comments,
            LayoutInflater inflater, LinearLayout tabContainer)
    {
        int colors = R.color.new_info_color;
        Resources resources = activity.getResources();
        ColorStateList colorStatelist = resources.getColorStateList(colors);
        if (comments.size() > 0)
        {
            tabContainer.removeAllViews();
            int row_count = (comments.size() + 1) / 2;
            for (int i = 0; i < row_count && i < 5; i++)
            {
                LinearLayout row = new LinearLayout(activity);
                tabContainer.addView(row);
                for (int j = 0; j < 2; j++)
                {
                    int index = i * 2 + j;
                    if (index < comments.size())
                    {
                        Map<String, Object> comment = comments.get(index);
                        ViewGroup commentCell = (ViewGroup) inflater.inflate(
                                R.layout.comment_cell, null);
                        bindCommentCell(commentCell, comment, colorStatelist);
                        row.addView(commentCell,
                                new LinearLayout.LayoutParams(
                                        LayoutParams.FILL_PARENT,
                                        LayoutParams.WRAP_CONTENT, 1));
                    }
                    else
                    {
                        row.addView(new View(activity),
                                new LinearLayout.LayoutParams(
                                        LayoutParams.FILL_PARENT,
                                        LayoutParams.WRAP_CONTENT, 1));
                        break;
                    }
                }
            }
        }
    }

    /**
     * Title, intro text and picture all carry the same comment map as their tag, so a tap on any
     * of them opens the same article. A missing field leaves that child as inflated, because the
     * binder skips null values.
     */
    private void bindCommentCell(ViewGroup commentCell,
            Map<String, Object> comment, ColorStateList colorStatelist)
    {

        TextView title = (TextView) commentCell.findViewById(R.id.News_title);
        title.setFocusable(true);
        title.setClickable(true);
        title.setOnClickListener(this);
        title.setTextColor(colorStatelist);
        viewBinder.bind(title, comment.get("title"), comment);

        TextView content = (TextView) commentCell
                .findViewById(R.id.News_Content);
        content.setFocusable(true);
        content.setClickable(true);
        content.setOnClickListener(this);
        content.setTextColor(colorStatelist);
        viewBinder.bind(content, comment.get("intro"), comment);

        URLImageView imageView = (URLImageView) commentCell
                .findViewById(R.id.News_image);
        // setOnClickListener also makes the image clickable, so no separate setClickable call is
        // needed here.
        viewBinder.bind(imageView, comment.get("picUrl"), comment);
        imageView.setOnClickListener(this);

    }

    /**
     * Uses the technology list, filled from getNewsPics, as a picture grid. Items 0-3 form an
     * image row above a caption row; items 4-7, if present, form a second image and caption pair,
     * so at most eight pictures show. Example: six items give four equally weighted columns in the
     * first pair and two in the second.
     */
    private void bindImages(View overview, NewsData newsData)
    {
        List<Map<String, Object>> images = newsData.technology;
        if (images.size() > 0)
        {
            Resources resource = activity.getResources();
            ColorStateList colorStatelist = resource
                    .getColorStateList(R.color.new_info_color);

            LinearLayout container = (LinearLayout) overview
                    .findViewById(R.id.News_Image_Container);
            container.removeAllViews();

            LinearLayout row_01 = new LinearLayout(activity);
            LinearLayout row_02 = new LinearLayout(activity);

            container.addView(row_01, LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            container.addView(row_02, LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < images.size() && i < 4; i++)
            {
                Map<String, Object> image = images.get(i);

                URLImageView newsImage = createImageView();
                newsImage.setPadding(5, 5, 5, 5);
                // The imageURL entry must already hold a Drawable; the cast throws if it holds a
                // string.
                newsImage.setImageDrawable((Drawable) image.get("imageURL"));
                // The image and its caption share the item map as their tag, so both open the same
                // article.
                newsImage.setTag(image);
                row_01.addView(newsImage, new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

                TextView imageExp = createSubjectTextView();
                imageExp.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                imageExp.setTextColor(colorStatelist);
                imageExp.setText((String) image.get("imageExp"));
                imageExp.setTag(image);
                row_02.addView(imageExp, new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));

            }

            if (images.size() > 4)
            {
                LinearLayout row_03 = new LinearLayout(activity);
                LinearLayout row_04 = new LinearLayout(activity);
                container.addView(row_03, LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                container.addView(row_04, LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);
                for (int i = 4; i < images.size() && i < 8; i++)
                {
                    Map<String, Object> image = images.get(i);
                    
                    URLImageView newsImage = createImageView();
                    newsImage.setPadding(5, 5, 5, 5);
                    newsImage.setImageDrawable((Drawable) image.get("imageURL"));
                    newsImage.setTag(image);
                    row_03.addView(newsImage, new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                            1));

                    TextView imageExp = createSubjectTextView();
                    imageExp.setGravity(Gravity.BOTTOM
                            | Gravity.CENTER_HORIZONTAL);
                    imageExp.setTextColor(colorStatelist);
                    imageExp.setText((String) image.get("imageExp"));
                    imageExp.setTag(image);
                    row_04.addView(imageExp, new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                            1));

                }

            }

        }
    }

    private URLImageView createImageView()
    {
        // AspectURLImageView sets the view's height from the picture's aspect ratio when the
        // picture is wider than its column; CENTER_INSIDE then scales it down without cropping.
        URLImageView v = new AspectURLImageView(this, activity);

        v.setFocusable(true);
        v.setClickable(true);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        v.setOnClickListener(this);
        return v;
    }

    /**
     * Fills the five category containers behind the news tab bar, using the field pairing set up
     * in loadNewsData.
     */
    private void bindCategoryLists(View overview, NewsData newsData)
    {
        Resources r = activity.getResources();
        ColorStateList csl = r.getColorStateList(R.color.new_info_color);

        LinearLayout newsContainer = (LinearLayout) overview
                .findViewById(R.id.Container_News);
        newsContainer.removeAllViews();
        bindCategory(csl, newsContainer, newsData.recommended);

        LinearLayout sportsContainer = (LinearLayout) overview
                .findViewById(R.id.Container_Sports);
        sportsContainer.removeAllViews();
        bindCategory(csl, sportsContainer, newsData.sports);

        LinearLayout financeContainer = (LinearLayout) overview
                .findViewById(R.id.Container_Finance);
        financeContainer.removeAllViews();
        bindCategory(csl, financeContainer, newsData.finance);

        LinearLayout techContainer = (LinearLayout) overview
                .findViewById(R.id.Container_Tech);
        techContainer.removeAllViews();
        bindCategory(csl, techContainer, newsData.entertainment);

        LinearLayout entContainer = (LinearLayout) overview
                .findViewById(R.id.Container_Ent);
        entContainer.removeAllViews();
        bindCategory(csl, entContainer, newsData.hotNews);

    }

    /**
     * Places bullet titles two per row in (size + 1) / 2 rows, with no cap; an odd count leaves
     * one title in the last row, and the loop breaks there. Example: five titles give three rows
     * holding items 0-1, 2-3 and 4.
     */
    private void bindCategory(ColorStateList csl, LinearLayout container,
            List<Map<String, Object>> list)
    {
        int size = list.size();
        if (size > 0)
        {
            for (int i = 0; i < (size + 1) / 2; i++)
            {
                LinearLayout row = new LinearLayout(activity);
                container.addView(row, LayoutParams.FILL_PARENT,
                        LayoutParams.WRAP_CONTENT);

                // add padding
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 5, activity.getResources()
                                .getDisplayMetrics());
                if (i != size - 1)
                {
                    row.setPadding(row.getPaddingLeft(), row.getPaddingTop(),
                            row.getPaddingRight(), padding);
                }

                TextView firstView = createSubjectTextView();

                firstView.setTextColor(csl);

                Map<String, Object> title = list.get(i * 2);
                // The bullet is added here rather than through NewsViewBinder, so a null title
                // would appear as the text "null".
                firstView.setText(BULLET_PREFIX + (String) title.get("title"));
                // The map is also the tag that onClick reads to open the article.
                firstView.setTag(title);

                row.addView(firstView, new LinearLayout.LayoutParams(
                        LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1));
                if (i * 2 + 1 < size)
                {
                    TextView secondView = createSubjectTextView();
                    secondView.setTextColor(csl);
                    Map<String, Object> title2 = list.get(i * 2 + 1);
                    secondView.setText(BULLET_PREFIX + (String) title2.get("title"));
                    secondView.setTag(title2);
                    row.addView(secondView, new LinearLayout.LayoutParams(
                            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
                            1));
                }
                else
                {
                    break;
                }
            }
        }

    }

    /**
     * Binds the top article's title and picture to the two fixed headline views, then lists up to
     * nine remaining headlines (indexes 0 to 8) with a bullet prefix.
     */
    private void bindHeadline(View overview, NewsData newsData)
    {

        Resources r = activity.getResources();
        ColorStateList csl = r.getColorStateList(R.color.new_info_color);

        TextView topNewsHeadline = (TextView) overview
                .findViewById(R.id.Top_news_head_line);
        viewBinder.bind(topNewsHeadline, newsData.topArticle.get("title"),
                newsData.topArticle);

        URLImageView topNewsImg = (URLImageView) overview
                .findViewById(R.id.top_news_headline_img);
        // loadNewsData stores the article's first picture Drawable under picUrl, so NewsViewBinder
        // takes its Drawable path. When getArticlePics returns nothing, the key is not added
        // there, and a null value leaves the image view unchanged.
        viewBinder.bind(topNewsImg, newsData.topArticle.get("picUrl"),
                newsData.topArticle);

        List<Map<String, Object>> newsHeadLines = newsData.headlines;

        LinearLayout container = (LinearLayout) overview
                .findViewById(R.id.Top_news_container);
        container.removeAllViews();

        // A null list leaves the headline container empty after the clear above.
        if (newsHeadLines != null)
        {
            for (int i = 0; i < newsHeadLines.size() && i <= 8; i++)
            {
                TextView headline = createSubjectTextView();
                headline.setTextColor(csl);
                int padding = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP, 5, activity.getResources()
                                .getDisplayMetrics());
                if (i != newsHeadLines.size() - 1 || i != 8)
                {
                    headline.setPadding(headline.getPaddingLeft(), headline
                            .getPaddingTop(), headline.getPaddingRight(),
                            padding);
                }

                Map<String, Object> article = newsHeadLines.get(i);
                // bindWithPrefix prepends the bullet and tags the view with the article for
                // onClick.
                viewBinder.bindWithPrefix(headline, article.get("title"),
                        article, BULLET_PREFIX);
                container.addView(headline);
            }

        }

    }

    /**
     * Every subject line is single-line with an end ellipsis and sends taps to onClick, which acts
     * only once a Map tag has been set.
     */
    private TextView createSubjectTextView()
    {
        TextView v = (TextView) LayoutInflater.from(activity).inflate(
                R.layout.news_subject_textview, null);
        v.setFocusable(true);
        v.setClickable(true);
        v.setOnClickListener(this);
        v.setSingleLine(true);
        v.setEllipsize(TextUtils.TruncateAt.END);
        return v;
    }

    /**
     * Hides every child of Tab_Container, then shows the container for the checked id. INVISIBLE
     * views still take space in layout, and an unrecognised id leaves every container hidden.
     */
    final void selectNewsGroup(int checkedId)
    {
        ViewGroup tabContainer = (ViewGroup) overviewView
                .findViewById(R.id.Tab_Container);
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View view = tabContainer.getChildAt(i);
            view.setVisibility(View.INVISIBLE);
        }
        if (checkedId == R.id.Group_News)
        {
            overviewView.findViewById(R.id.Container_News).setVisibility(
                    View.VISIBLE);
        }
        else if (checkedId == R.id.Group_Finance)
        {
            overviewView.findViewById(R.id.Container_Finance).setVisibility(
                    View.VISIBLE);
        }
        else if (checkedId == R.id.Group_Sports)
        {
            overviewView.findViewById(R.id.Container_Sports).setVisibility(
                    View.VISIBLE);
        }
        else if (checkedId == R.id.Group_Tech)
        {
            overviewView.findViewById(R.id.Container_Tech).setVisibility(
                    View.VISIBLE);
        }
        else if (checkedId == R.id.Group_Ent)
        {
            overviewView.findViewById(R.id.Container_Ent).setVisibility(
                    View.VISIBLE);
        }

    }

    /**
     * Follows the same pattern for the comment tabs, but hidden panels are set to GONE, so they
     * take no space in layout.
     */
    final void selectCommentGroup(int checkedId)
    {
        ViewGroup tabContainer = (ViewGroup) overviewView
                .findViewById(R.id.Comment_Tab_Container);
        int childCount = tabContainer.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View view = tabContainer.getChildAt(i);
            view.setVisibility(View.GONE);
        }
        if (checkedId == R.id.Group_TSub)
        {
            overviewView.findViewById(R.id.TSub_Container).setVisibility(
                    View.VISIBLE);
        }
        else if (checkedId == R.id.Group_Bcmt)
        {
            overviewView.findViewById(R.id.Bcmt_Container).setVisibility(
                    View.VISIBLE);
        }
        else if (checkedId == R.id.Group_MCmt)
        {
            overviewView.findViewById(R.id.MCmt_Container).setVisibility(
                    View.VISIBLE);
        }

    }

    /**
     * Loads every section in doInBackground, then either binds the result into the cached
     * overview or shows the error layout.
     */
    class NewsReloadTask extends BackgroundTask
    {

        private static final String TAG = "Pandroid.NewsReloadTask";

        public NewsReloadTask()
        {
            super(activity);
        }

        /**
         * Lets RetryClickListener, which holds only the task, reach the outer NewsOverview to
         * start a new load.
         */
        NewsOverview getOverview()
        {
            return NewsOverview.this;
        }

        @Override
        protected void onResult(Object result)
        {
            // Casts back to the NewsData that doInBackground built through loadNewsData.
            bindResult((NewsData) result);
        }

        /**
         * Calls the data source one section after another. An exception from any call propagates
         * out of doInBackground, so no partial NewsData is returned.
         */
        protected NewsData loadNewsData() throws Exception
        {
            NewsData data = new NewsData();
            List<Map<String, Object>> headlines = dataSource.getNews("top", true);
            if (headlines.size() > 0)
            {
                // The first top item becomes the featured article. Its first picture, if any, is
                // stored in its own map under picUrl, and the item is removed from the list so it
                // does not repeat among the headlines.
                Map<String, Object> topArticle = headlines.get(0);
                data.topArticle = topArticle;
                String articleId = (String) topArticle.get("articleId");
                String channel = (String) topArticle.get("channel");
                List<Drawable> urls = dataSource.getArticlePics(articleId,
                        channel);
                if (urls.size() > 0)
                {
                    topArticle.put("picUrl", urls.get(0));
                }
                headlines.remove(0);
            }

            data.headlines = headlines;
            data.recommended = dataSource.getNews("news", false);
            data.finance = dataSource.getNews("finance", false);
            data.sports = dataSource.getNews("sports", false);
            // The tech channel goes into entertainment and ent into hotNews; bindCategoryLists
            // reads them back into Container_Tech and Container_Ent in that pairing.
            data.entertainment = dataSource.getNews("tech", false);
            data.hotNews = dataSource.getNews("ent", false);
            data.technology = dataSource.getNewsPics();

            data.society = dataSource.getComments("tsub");
            data.world = dataSource.getComments("bcmt");
            data.local = dataSource.getComments("news");

            return data;
        }

        protected void bindResult(NewsData result)
        {
            // The two uptimeMillis readings bracket only the attach and bind work for the debug
            // log.
            long start = SystemClock.uptimeMillis();
            // After reload detached the cached overview, the container still holds the spinner, so
            // it is cleared and the overview added again; adding a view that already has a parent
            // would throw.
            if (overviewView.getParent() == null)
            {
                container.removeAllViews();
                container.addView(overviewView,
                        ViewGroup.LayoutParams.FILL_PARENT,
                        ViewGroup.LayoutParams.FILL_PARENT);
            }
            bindViews(overviewView, result);
            long end = SystemClock.uptimeMillis();
            Logger.debug(TAG, "bind data used: " + (end - start) + "millis");
        }

        @Override
        protected Object doInBackground() throws Exception
        {
            return loadNewsData();
        }

        @Override
        protected void onError(Throwable throwable)
        {
            // Assumes the container has at least one child, which reload's spinner provides. The
            // error layout replaces that child unless it is already showing, so repeated failures
            // do not stack copies.
            super.onError(throwable);

            if (container.getChildAt(0).getId() != R.id.Load_Error)
            {
                container.removeAllViews();
                LayoutInflater inflater = activity.getWindow()
                        .getLayoutInflater();
                // Inflating with the container as root attaches the layout and returns the
                // container, so the findViewById below searches the whole container.
                View view = inflater.inflate(R.layout.load_error, container);
                Button retry = (Button) view
                        .findViewById(R.id.Error_Layout_Refresh);
                // The retry handler holds this task and goes through getOverview to start a fresh
                // reload.
                retry.setOnClickListener(new RetryClickListener(this));
            }
        }

    }
}
