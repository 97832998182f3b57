/*
 * Wraps an image that is fetched over HTTP or read from a local cache file in a Drawable. It shows
 * a placeholder child until the image arrives, and a failure child if the image cannot be loaded.
 * The first draw, or startDownload, runs a DownloadTask that reads the cache file or downloads the
 * bytes, optionally writing them to the cache file, and decodes them into a Bitmap or a GifImage.
 * The task's callbacks swap currentDrawable, copy this drawable's alpha, filter, state, level and
 * bounds onto the new child, record the status in DrawableState and notify the DownloadListener.
 * Cookies, referer, cache file, status and the loaded child live in DrawableState, so drawables
 * built from getConstantState share them.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;
import com.tencent.qplus.http.HttpClient;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Acts as the callback of its own child, so invalidations and scheduled frames of the current
 * child, such as a GIF's, reach whatever hosts this drawable.
 */
public class PreviewDrawable extends Drawable implements Drawable.Callback {

    // 备份一组参数
    protected DrawableState drawableState;
    /**
     * The child that is actually drawn; drawing, sizing and state calls are forwarded to it, and
     * it is replaced by the placeholder, loaded or failure drawable as loading advances.
     */
    private Drawable currentDrawable;
    /**
     * Kept, like alpha, so onResult can reapply it to a child that replaces the current one.
     */
    private ColorFilter colorFilter;
    /**
     * Set by mutate; when true, children loaded later are mutated in onResult as well.
     */
    private boolean mutated;

    /**
     * Shared placeholder used by the URL-only constructor behind create and createWithFlag; while
     * it is unset those drawables start with a null child, which draw and the size getters
     * tolerate.
     */
    private static Drawable defaultLoadingDrawable;

    /**
     * Shared failure drawable for the same constructor; onError and onInterrupted call setBounds
     * on it, so it must be non-null when such a load fails.
     */
    private static Drawable defaultFailedDrawable;

    //下载图片的url
    protected String url;

    //是否已开始加载
    private boolean downloadStarted = false;

    //是否启用动画
    private boolean animateEnabled = false;
    //是否正在执行动画
    private boolean animating = false;
    //动画的时间控制
    private long animationStartTime = -1;
    /**
     * Length of the fade-in in milliseconds, measured against
     * AnimationUtils.currentAnimationTimeMillis in draw.
     */
    private int animationDuration = 600;
    /**
     * Maps the elapsed fraction of the fade to an opacity fraction, changing slowly at both ends
     * and fastest in the middle.
     */
    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    //改变透明度使用
    private int alpha = 255;
    //替换的宽度
    private int overrideWidth = -1;
    //替换的高度
    private int overrideHeight = -1;
    //decode处理的options设置回调接口
    private DecodeOptionsProvider optionsProvider;
    //加载状态监听
    private DownloadListener listener;
    //是否缩放
    private boolean scaleToDensity = false;

    /**
     * Bitmap config handed to BitmapOptionsPool.createOptions on the unscaled decode paths; null
     * unless given by the factory or setConfig.
     */
    private Bitmap.Config config = null;

    /**
     * Lets callers adjust or replace the decode options per file; the returned options, not the
     * base ones, are used for the decode.
     */
    public interface DecodeOptionsProvider {
        BitmapFactory.Options provideOptions(File file, BitmapFactory.Options baseOptions);
    }

    /**
     * Values of drawableState.status: DEFAULT before any load, LOADING from onPreExecute, then
     * LOADED or FAILED from the task callbacks or from loadFileWithLimit.
     */
    public static final int STATUS_DEFAULT = 0;

    public static final int STATUS_LOADED = 1;

    public static final int STATUS_FAILED = 2;

    public static final int STATUS_LOADING = 3;

    /**
     * Rebuilds a drawable from shared state for DrawableState.newDrawable; the status picks the
     * child, and any status other than DEFAULT marks the download as started, so the copy does not
     * launch a task of its own.
     */
    private PreviewDrawable(DrawableState state, Resources res) {
        this.drawableState = state;
        switch (drawableState.status) {
            case STATUS_DEFAULT:
                currentDrawable = drawableState.defaultDrawable;
                downloadStarted = false;
                break;
            case STATUS_LOADED:
                currentDrawable = drawableState.loadedDrawable;
                downloadStarted = true;
                break;
            case STATUS_FAILED:
                currentDrawable = drawableState.failedDrawable;
                downloadStarted = true;
                break;
            // A copy made while the original is still loading shows the placeholder; the
            // original's task swaps only the original's child, though it also stores the loaded
            // child in the shared state.
            case STATUS_LOADING:
                currentDrawable = drawableState.defaultDrawable;
                downloadStarted = true;
                break;
        }
        //在state里面已经做好了url设置的工作
        url = drawableState.url;
        currentDrawable.setCallback(this);
    }

    /**
     * The placeholder becomes the first child, and the screen densityDpi goes into the state, so
     * copies keep the same target density for decoded bitmaps.
     */
    protected PreviewDrawable(String url, Drawable loadingDrawable, Drawable failedDrawable, Context context, Bitmap.Config config) {
        this.url = url;
        this.drawableState = new DrawableState(url, loadingDrawable, failedDrawable);
        this.currentDrawable = loadingDrawable;
        this.drawableState.density = context.getResources().getDisplayMetrics().densityDpi;
        this.config = config;
    }

    protected PreviewDrawable(String url, Drawable loadingDrawable, Drawable failedDrawable, Context context) {
        this(url, loadingDrawable, failedDrawable, context, null);
    }

    protected PreviewDrawable(String url, Context context) {
        this(url, defaultLoadingDrawable, defaultFailedDrawable, context);
    }

    /**
     * Creates the cookie store on first use; synchronized on this drawable so that concurrent
     * first calls build one store. The cookies are sent as a Cookie header by later downloads.
     */
    public synchronized void addCookie(String key, String value) {
        if (drawableState.cookieStore == null) {
            drawableState.cookieStore = new BasicCookieStore();
        }
        drawableState.cookieStore.addCookie(new BasicClientCookie(key, value));
    }

    /**
     * Stored in the shared state and sent as the Referer header by later downloads.
     */
    public void setReferer(String refererVal) {
        drawableState.referer = refererVal;
    }

    @Override
    public int getChangingConfigurations() {
        // Merges this drawable's own flags with those that getConstantState saved into the state.
        return super.getChangingConfigurations() | drawableState.changingConfigurations;
    }

    @Override
    public boolean getPadding(Rect padding) {
        return currentDrawable != null ? currentDrawable.getPadding(padding) : super.getPadding(padding);
    }

    /**
     * Only a change is forwarded; the value is also kept so onResult can apply it to a newly
     * loaded child.
     */
    @Override
    public void setAlpha(int alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            if (currentDrawable != null) {
                currentDrawable.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setDither(boolean dither) {
        if (drawableState.dither != dither) {
            drawableState.dither = dither;
            if (currentDrawable != null) {
                currentDrawable.setDither(drawableState.dither);
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        if (colorFilter != cf) {
            colorFilter = cf;
            if (currentDrawable != null) {
                currentDrawable.setColorFilter(cf);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Keeps the child filling exactly this drawable's bounds.
        if (currentDrawable != null) {
            currentDrawable.setBounds(bounds);
        }
    }

    @Override
    public boolean isStateful() {
        return this.drawableState.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        return currentDrawable != null ? currentDrawable.setState(state) : false;
    }

    @Override
    protected boolean onLevelChange(int level) {
        return currentDrawable != null ? currentDrawable.setLevel(level) : false;
    }

    @Override
    public int getIntrinsicWidth() {
        return currentDrawable != null ? currentDrawable.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return currentDrawable != null ? currentDrawable.getIntrinsicHeight() : -1;
    }

    @Override
    public int getMinimumWidth() {
        return currentDrawable != null ? currentDrawable.getMinimumWidth() : 0;
    }

    @Override
    public int getMinimumHeight() {
        return currentDrawable != null ? currentDrawable.getMinimumHeight() : 0;
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (currentDrawable != null) {
            currentDrawable.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public int getOpacity() {
        // Both branches give TRANSPARENT, since DrawableState.getOpacity returns it, so this
        // drawable is never reported as opaque.
        return (currentDrawable == null || !currentDrawable.isVisible()) ? PixelFormat.TRANSPARENT : this.drawableState.getOpacity();
    }

    @Override
    public Drawable getCurrent() {
        return currentDrawable;
    }

    @Override
    public ConstantState getConstantState() {
        // Copies the current changing-configuration flags into the state before handing it out, so
        // copies report them through getChangingConfigurations.
        if (this.drawableState.canConstantState()) {
            this.drawableState.changingConfigurations = super.getChangingConfigurations();
            return this.drawableState;
        }
        return null;
    }

    @Override
    public Drawable mutate() {
        // Runs only once. Only the loaded drawable is mutated here; onResult mutates drawables
        // loaded later.
        if (!mutated && super.mutate() == this) {
            if (this.drawableState.loadedDrawable != null) {
                this.drawableState.loadedDrawable.mutate();
            }
            mutated = true;
        }
        return this;
    }

    /* ************************************************************
     * Callback 接口实现
     */
    @Override
    public void invalidateDrawable(Drawable who) {
        // Any child invalidation, such as a new GIF frame, redraws this whole drawable through its
        // own callback.
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // Routes the child's frame scheduling through this drawable's callback, because the
        // child's callback is this drawable and not the view.
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }

    /**
     * An unchanged URL is a no-op. A new URL clears downloadStarted so that the next draw fetches
     * it. A task already running for the old URL has its result dropped in onResult.
     */
    public void setUrl(String url) {
        if (this.url == null || !this.url.equals(url)) {
            this.url = url;
            downloadStarted = false;
        }
    }

    /**
     * Drawables created from a file URL have a null url; for them the cache file's file: URI is
     * reported instead, and null is returned when neither exists.
     */
    public String getUrl() {
        if (this.url != null) {
            return this.url;
        }
        if (this.drawableState.cacheToFile && this.drawableState.cacheFile != null) {
            return this.drawableState.cacheFile.toURI().toString();
        }
        return null;
    }

    public boolean isAnimateEnabled() {
        return animateEnabled;
    }

    public void setAnimateEnabled(boolean animateEnabled) {
        this.animateEnabled = animateEnabled;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public void setConfig(Bitmap.Config config) {
        this.config = config;
    }

    public boolean isScaleToDensity() {
        return scaleToDensity;
    }

    public void setScaleToDensity(boolean scaleToDensity) {
        this.scaleToDensity = scaleToDensity;
    }

    public static Drawable getDefaultLoadingDrawable() {
        return defaultLoadingDrawable;
    }

    public static void setDefaultLoadingDrawable(Drawable defaultLoadingDrawable) {
        PreviewDrawable.defaultLoadingDrawable = defaultLoadingDrawable;
    }

    public static Drawable getDefaultFailedDrawable() {
        return defaultFailedDrawable;
    }

    public static void setDefaultFailedDrawable(Drawable defaultFailedDrawable) {
        PreviewDrawable.defaultFailedDrawable = defaultFailedDrawable;
    }

    /**
     * Same as createWithFlag with false, so a file URL is decoded by the task on first draw rather
     * than at once.
     */
    public static final PreviewDrawable create(String url, Context context) {
        return createWithFlag(url, context, false);
    }

    /**
     * For a file: URL this builds a drawable with no download URL whose cache file is that file.
     * Flag true decodes it at once, because the limit Integer.MAX_VALUE admits any non-empty file.
     * Flag false passes limit 0, which no length satisfies, so the read is left to the task on
     * first draw. Other URLs, and strings that fail to parse, get a normal download drawable.
     */
    public static final PreviewDrawable createWithFlag(String url, Context context, boolean flag) {
        PreviewDrawable drawable = null;
        try {
            URL url2 = new URL(url);
            if ("file".equals(url2.getProtocol())) {
                drawable = new PreviewDrawable(null, context);
                // URL.getFile gives the path part, so file:/data/img/a.png becomes the cache file
                // /data/img/a.png.
                drawable.loadFileWithLimit(true, new File(url2.getFile()), (flag ? Integer.MAX_VALUE : 0));
            }
        } catch (MalformedURLException e) {
            // A parse failure is only logged; the string is then used as a download URL below.
            Logger.warn("URLDrawable", e);
        }
        if (drawable == null) {
            drawable = new PreviewDrawable(url, context);
        }
        return drawable;
    }

    public static final PreviewDrawable createWithDrawables(String url, Drawable loading, Drawable failed, Context context) {
        return new PreviewDrawable(url, loading, failed, context);
    }

    public static final PreviewDrawable createWithDrawablesAndConfig(String url, Drawable loading, Drawable failed, Context context, Bitmap.Config config) {
        return new PreviewDrawable(url, loading, failed, context, config);
    }

    /**
     * True only while the child is neither the placeholder nor the failure drawable, compared with
     * equals; a null child counts as not loaded.
     */
    public boolean isLoaded() {
        if (currentDrawable == null
                || currentDrawable.equals(drawableState.failedDrawable)
                || currentDrawable.equals(drawableState.defaultDrawable)) {
            return false;
        } else {
            return true;
        }
    }

    public Drawable getDefaultDrawable() {
        return drawableState.defaultDrawable;
    }

    public Drawable getFailedDrawable() {
        return drawableState.failedDrawable;
    }

    public File getCacheFile() {
        return drawableState.cacheFile;
    }

    public boolean isCacheToFile() {
        return drawableState.cacheToFile;
    }

    public int getStatus() {
        return drawableState.status;
    }

    /**
     * Limit 0 admits no file, so this only records the cache file; the task reads it on first draw
     * or on startDownload.
     */
    public void loadFile(boolean cacheToFile, File cacheFile) {
        loadFileWithLimit(cacheToFile, cacheFile, 0);
    }

    /**
     * Records the cache file for the task, then decodes it on the calling thread only if no
     * download has started and its length is above 0 and below limitSize. For example, a 5000-byte
     * file is loaded here with limit Integer.MAX_VALUE, but not with limit 0 or 4096.
     */
    public void loadFileWithLimit(boolean cacheToFile, File cacheFile, int limitSize) {
        this.drawableState.cacheToFile = cacheToFile;
        this.drawableState.cacheFile = cacheFile;

        // File.length is 0 for a missing file, so a missing file is skipped here.
        if (!downloadStarted && this.drawableState.cacheFile.length() > 0 && this.drawableState.cacheFile.length() < limitSize) {
            Object obj = decodeFile(cacheFile);
            if (obj != null) {
                if (obj instanceof Bitmap) {
                    //bitmap 数据
                    final Drawable oldDrawable = currentDrawable;
                    final BitmapDrawable newDrawable = new BitmapDrawable((Bitmap) obj);
                    newDrawable.setTargetDensity(drawableState.density);
                    currentDrawable = newDrawable;
                    currentDrawable.setCallback(PreviewDrawable.this);
                    currentDrawable.setBounds(oldDrawable.getBounds());
                    oldDrawable.setCallback(null);
                    onLoaded(PreviewDrawable.this);
                } else if (obj instanceof GifImage) {
                    //gif
                    final Drawable oldDrawable = currentDrawable;
                    final GifDrawable newDrawable = new GifDrawable((GifImage) obj);
                    currentDrawable = newDrawable;
                    currentDrawable.setCallback(PreviewDrawable.this);
                    currentDrawable.setBounds(oldDrawable.getBounds());
                    oldDrawable.setCallback(null);
                    onLoaded(PreviewDrawable.this);
                }
                // Marking the download as started keeps draw and startDownload from launching a
                // task for an image that is already shown.
                drawableState.loadedDrawable = currentDrawable;
                drawableState.status = STATUS_LOADED;
                downloadStarted = true;
            }
        }
    }

    /**
     * For a GIF child this is only the frame its GifImage currently holds; other children,
     * including the placeholder and failure drawables, give null.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = null;
        if (currentDrawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) currentDrawable).getBitmap();
        } else if (currentDrawable instanceof GifDrawable) {
            bitmap = ((GifDrawable) currentDrawable).getImage().getCurrentFrame();
        }
        return bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // Draws the child, fading it in through an alpha layer while an animation runs. The first
        // draw after construction or after setUrl also starts the background download.
        if (currentDrawable != null) {
            //保存画布的状态
            final int saveCount = canvas.save();
            if (animateEnabled && animating) {
                final long currTime = AnimationUtils.currentAnimationTimeMillis();
                // The first animated frame records the start time, and later frames measure from
                // it.
                animationStartTime = animationStartTime == -1 ? currTime : animationStartTime;
                // Example: 300 ms after the start with the 600 ms duration, normalized is 0.5, the
                // accelerate-decelerate curve gives 0.5, and alpha is (int)(0.5 * 255) = 127.
                float normalized = (float) (currTime - animationStartTime) / (float) animationDuration;
                if (normalized >= 0.0f && normalized <= 1.0f) {
                    final int alpha = Math.min((int) (interpolator.getInterpolation(normalized) * 255), 0xff);
                    final Rect bounds = getBounds();
                    /**
                     * @param l The left side of the rectangle to draw into.
                     * @param t The top of the rectangle to draw into.
                     * @param r The right side of the rectangle to draw into.
                     * @param b The bottom of the rectangle to draw into.
                     * @param alpha The alpha to apply to the offscreen when it is drawn during restore()
                     * @param saveFlags {@link android.graphics.Canvas#MATRIX_SAVE_FLAG},
                     * {@link android.graphics.Canvas#CLIP_SAVE_FLAG},
                     * {@link android.graphics.Canvas#HAS_ALPHA_LAYER_SAVE_FLAG},
                     * {@link android.graphics.Canvas#FULL_COLOR_LAYER_SAVE_FLAG},
                     * {@link android.graphics.Canvas#CLIP_TO_LAYER_SAVE_FLAG} and
                     * {@link android.graphics.Canvas#ALL_SAVE_FLAG}
                    */
                    canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
                    // Requests another frame so the fade keeps advancing until normalized passes
                    // 1.
                    invalidateSelf();
                } else {
                    // Once the duration has passed, the fade ends and the child is drawn without
                    // the alpha layer.
                    animating = false;
                }
            }
            //在指定的位置绘制
            currentDrawable.draw(canvas);
            // Pops the alpha layer, if one was pushed, so later drawing on the canvas is not
            // faded.
            canvas.restoreToCount(saveCount);
        }

        // Downloading is lazy: nothing is fetched until the first draw, and the flag makes this
        // happen once per URL.
        if (!downloadStarted) {
            downloadStarted = true;
            new DownloadTask(null).execute();
        }
    }

    public int getOverrideWidth() {
        return overrideWidth;
    }

    /**
     * Only onError reads the override size: when the width is not -1, the failure drawable gets
     * this width and the override height instead of the full bounds.
     */
    public void setOverrideWidth(int overrideWidth) {
        this.overrideWidth = overrideWidth;
    }

    public int getOverrideHeight() {
        return overrideHeight;
    }

    public void setOverrideHeight(int overrideHeight) {
        this.overrideHeight = overrideHeight;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void setOptionsProvider(DecodeOptionsProvider optionsProvider) {
        this.optionsProvider = optionsProvider;
    }

    /**
     * Notifies the listener, starts the fade when animation is enabled, and requests a redraw;
     * loadFileWithLimit and onResult call it after the new child is in place.
     */
    protected void onLoaded(PreviewDrawable drawable) {
        if (listener != null) {
            listener.onLoaded(drawable);
        }
        if (animateEnabled) {
            animating = true;
        }
        invalidateSelf();
    }

    /**
     * Called from onPreExecute, so with animation enabled the fade can start when the task begins,
     * before any image is available.
     */
    protected void onLoadingStarted(PreviewDrawable drawable) {
        if (listener != null) {
            listener.onLoadingStarted(drawable);
        }
        if (animateEnabled) {
            animating = true;
        }
        invalidateSelf();
    }

    /**
     * With animation enabled, the failure drawable fades in the same way.
     */
    protected void onLoadFailed(PreviewDrawable drawable, Throwable exception) {
        if (listener != null) {
            listener.onLoadFailed(drawable, exception);
        }
        if (animateEnabled) {
            animating = true;
        }
        invalidateSelf();
    }

    /**
     * Unlike the other notifications, this neither starts the fade nor requests a redraw.
     */
    protected void onLoadCancelled(PreviewDrawable drawable, InterruptedException exception) {
        if (listener != null) {
            listener.onLoadCancelled(drawable, exception);
        }
    }

    /**
     * Returns null for a missing file; otherwise it decodes with options chosen by scaleToDensity
     * and passes the result through processDecoded. On the unscaled path, BitmapFactory.decodeFile
     * returns null for a file it cannot decode, and callers treat that null as failure.
     */
    protected Object decodeFile(File cacheFile) {
        if (!cacheFile.exists()) {
            return null;
        }

        if (scaleToDensity) {
            BitmapFactory.Options options = BitmapOptionsPool.createDefaultOptions();
            // Giving inDensity, inTargetDensity and inScreenDensity the same screen density leaves
            // the decoder no density ratio to scale by.
            options.inDensity = drawableState.density;
            options.inTargetDensity = drawableState.density;
            options.inScreenDensity = drawableState.density;
            return processDecoded(BitmapOptionsPool.loadImageWithOptions(cacheFile, options));
        } else {
            BitmapFactory.Options options = BitmapOptionsPool.createOptions(config);
            if (optionsProvider != null) {
                options = optionsProvider.provideOptions(cacheFile, options);
            }
            return processDecoded(BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options));
        }
    }

    /**
     * Hook for subclasses. The loaders handle only a Bitmap or GifImage result; any other object
     * is ignored by loadFileWithLimit and onResult.
     */
    protected Object processDecoded(Object decoded) {
        return decoded;
    }

    /**
     * Starts the task without waiting for a draw; does nothing once a download has begun or an
     * image was loaded from the file.
     */
    public void startDownload() {
        if (!downloadStarted) {
            Logger.debug("URLDrawable", "startDownload");
            downloadStarted = true;
            new DownloadTask(null).execute();
        }
    }

    /**
     * 存储相应的参数设置
     */
    public final static class DrawableState extends ConstantState {

        /**
         * Copied into the url field of each drawable built from this state.
         */
        private String url;
        public int changingConfigurations;
        /**
         * Whether the task reads and writes cacheFile; set only by loadFileWithLimit.
         */
        private boolean cacheToFile = false;
        protected File cacheFile;
        private boolean dither = true;
        private Drawable defaultDrawable;
        private Drawable failedDrawable;
        /**
         * The child that finished loading, so copies built from this state can show it directly.
         */
        private Drawable loadedDrawable;
        /**
         * Shared status; a copy's constructor uses it to choose its child.
         */
        private int status = STATUS_DEFAULT;
        /**
         * Created on first use by addCookie; while null, no Cookie header is sent.
         */
        private CookieStore cookieStore;
        private String referer;
        /**
         * Screen densityDpi of the creating context, used as the bitmap target density and for
         * scaled decodes.
         */
        private int density;

        DrawableState(String url, Drawable loadingDrawable, Drawable failedDrawable) {
            this.url = url;
            this.defaultDrawable = loadingDrawable;
            this.failedDrawable = failedDrawable;
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }

        /**
         * Returns true every time, so getConstantState hands out this state on every call.
         */
        public boolean canConstantState() {
            return true;
        }

        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }

        public boolean isStateful() {
            return true;
        }

        @Override
        public Drawable newDrawable() {
            // Each copy shares this one state object, including its cookies, cache file and
            // status, with the original and with other copies.
            return new PreviewDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new PreviewDrawable(this, res);
        }

        public int getDensity() {
            return this.density;
        }

        public File getCacheFile() {
            return cacheFile;
        }
    }

    /**
     * 下载任务类
     */
    public class DownloadTask extends BackgroundTask<Object, Void> {

        /**
         * Captures the URL when the task is created, because field initializers run during
         * construction, so a later setUrl does not change it.
         */
        private final String taskUrl = url;

        public DownloadTask(Context context) {
            super(context);
        }

        private boolean isCurrentResult() {
            // True when the outer drawable still wants this task's result: downloadStarted is set
            // and url equals taskUrl, with two nulls counting as equal. After setUrl to a new URL,
            // either downloadStarted is false or url differs, so the result is dropped.
            return downloadStarted && (taskUrl == null ? url == null : taskUrl.equals(url));
        }

        @Override
        protected Object doInBackground() throws Exception {
            // Tries the cache file first and falls back to HTTP. It returns a non-null decoded
            // object or throws, since ensureNotNull turns a null decode into an IOException.
            Logger.debug("BitmapDownloaderTask", "start load,url: " + url);
            Object obj = null;
            try {
                if (drawableState.cacheToFile) {
                    // Any exception while reading the cache is swallowed so that the image is
                    // downloaded instead.
                    try {
                        obj = decodeFile(drawableState.cacheFile);
                        if (obj != null) {
                            Logger.debug("BitmapDownloaderTask", "load from file" + drawableState.cacheFile.getAbsolutePath());
                            return ensureNotNull(obj);
                        }
                    } catch (Exception e) {
                        //本地读取失败时改为下载
                    }
                }

                // Drawables created from a file URL have no URL to fall back to, so a failed or
                // empty cache read ends here as a failure.
                if (url == null) {
                    throw new IOException("fail load locale Bitmap");
                }

                String u = url;
                RandomAccessFile cacheOut = null;
                try {
                    // Each task uses its own client, with the default retry handler and the
                    // redirect handler from HttpClient.
                    DefaultHttpClient httpClient = new DefaultHttpClient();
                    httpClient.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler());
                    httpClient.setRedirectHandler(new HttpClient.UrlEncodingRedirectHandler());
                    HttpGet httpget = HttpClient.createGetRequest(u);
                    if (drawableState.cookieStore != null) {
                        // Formats the stored cookies with the best-match spec and sends the first
                        // header that produces.
                        httpget.addHeader(httpClient.getCookieSpecs().getCookieSpec("best-match").formatCookies(drawableState.cookieStore.getCookies()).get(0));
                    }
                    if (drawableState.referer != null) {
                        httpget.addHeader("Referer", drawableState.referer);
                    }
                    Logger.debug("URL", u);

                    HttpResponse response = httpClient.execute(httpget);
                    int statusCode = response.getStatusLine().getStatusCode();

                    // Any status other than 200 aborts the request and fails the load through
                    // onError.
                    if (statusCode != HttpStatus.SC_OK) {
                        httpget.abort();
                        throw new IOException("get http response error: " + statusCode
                                + " url:" + url);
                    }

                    // Without a cache file, the whole body is buffered in memory and decoded from
                    // it.
                    if (!drawableState.cacheToFile) {
                        BufferedHttpEntity entity = new BufferedHttpEntity(response.getEntity());
                        InputStream responseStream = entity.getContent();
                        Bitmap bitmap = BitmapFactory.decodeStream(responseStream, null,
                                BitmapOptionsPool.createOptions(config));
                        obj = processDecoded(bitmap);
                        responseStream.close();
                        return ensureNotNull(obj);
                    }

                    // With a cache file, the body is streamed to disk in 4096-byte chunks and then
                    // decoded from the file, the same way a cached image is read.
                    InputStream in = new BufferedInputStream(response.getEntity()
                            .getContent(), 4096);
                    // getContentLength is negative when the length is unknown; the file then grows
                    // only as bytes are written.
                    long allBufferSize = response.getEntity().getContentLength();
                    // Any older copy is removed so that the new bytes start in an empty file.
                    if (drawableState.cacheFile.exists()) {
                        drawableState.cacheFile.delete();
                    }

                    drawableState.cacheFile.createNewFile();
                    // In "rws" mode every write reaches the storage device before returning. The
                    // length is set in advance to the reported Content-Length, when one is given.
                    cacheOut = new RandomAccessFile(drawableState.cacheFile, "rws");
                    if (allBufferSize >= 0) {
                        cacheOut.setLength(allBufferSize);
                    }

                    byte[] bytes = new byte[4096];
                    while (true) {
                        int len = in.read(bytes);
                        if (len == -1) {
                            break;
                        } else {
                            cacheOut.write(bytes, 0, len);
                        }
                    }

                    in.close();
                    cacheOut.close();
                    // Both streams are closed before the decode, so decodeFile reads the complete
                    // file.
                    obj = ensureNotNull(decodeFile(drawableState.cacheFile));
                } catch (Exception e) {
                    //删除
                    if (drawableState.cacheFile != null) {
                        // A partial cache file is deleted at once, so a later cache read cannot
                        // find it.
                        drawableState.cacheFile.delete();
                    }
                    // Rethrown so that the failure reaches onError.
                    throw e;
                } finally {
                    // Also closes the file when an exception skipped the close above.
                    if (cacheOut != null) {
                        cacheOut.close();
                    }
                }

            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError is only logged; obj then holds whatever was decoded before
                // it, and a null obj is reported as a failure by ensureNotNull below.
                Logger.error("Task", "image load oom", e);
            }
            return ensureNotNull(obj);
        }

        /**
         * Makes a null decode count as a failure, so onError runs instead of onResult.
         */
        private Object ensureNotNull(Object result) throws IOException {
            if (result == null) {
                throw new IOException("bitmap null");
            }
            return result;
        }

        @Override
        protected void onResult(Object t) {
            if (t instanceof Bitmap) {
                // If setUrl changed the URL during the download, this result belongs to
                // the old URL. It is dropped and only a redraw is asked for.
                if (isCurrentResult()) {
                    final Drawable oldDrawable = currentDrawable;

                    final BitmapDrawable newDrawable = new BitmapDrawable((Bitmap) t);
                    newDrawable.setTargetDensity(drawableState.density);

                    // When isSdkAtLeast11 is set and the bitmap is not opaque, the new child gets
                    // alpha 254 and the stored alpha is not applied to it.
                    if (BaseDesktopApplication.isSdkAtLeast11 && newDrawable.getOpacity() != PixelFormat.OPAQUE) {
                        newDrawable.setAlpha(254);
                    } else {
                        newDrawable.setAlpha(alpha);
                    }
                    newDrawable.setVisible(isVisible(), true);
                    newDrawable.setDither(drawableState.dither);
                    newDrawable.setColorFilter(colorFilter);
                    newDrawable.setState(getState());
                    newDrawable.setLevel(getLevel());
                    newDrawable.setCallback(PreviewDrawable.this);
                    // This replaces the screen density set above with the bitmap's own density, so
                    // the bitmap is drawn at the scale its own density implies.
                    newDrawable.setTargetDensity(((Bitmap) t).getDensity());
                    newDrawable.setBounds(getBounds());
                    if (mutated) {
                        newDrawable.mutate();
                    }
                    currentDrawable = newDrawable;
                    // The state also keeps the loaded child, so copies made after this point start
                    // with it.
                    drawableState.loadedDrawable = newDrawable;
                    invalidateSelf();
                    // Clearing the old child's callback stops it from invalidating this drawable
                    // any further.
                    oldDrawable.setCallback(null);
                    onLoaded(PreviewDrawable.this);
                } else {
                    // A stale result is discarded; the redraw lets draw run, which starts a task
                    // for the current URL if none has started.
                    invalidateSelf();
                }
            } else if (t instanceof GifImage) {
                if (isCurrentResult()) {
                    final Drawable oldDrawable = currentDrawable;
                    // Same swap as for a Bitmap, except that the stored alpha is always applied
                    // and no target density is set.
                    final GifDrawable newDrawable = new GifDrawable((GifImage) t);
                    newDrawable.setAlpha(alpha);
                    newDrawable.setVisible(isVisible(), true);
                    newDrawable.setDither(drawableState.dither);
                    newDrawable.setColorFilter(colorFilter);
                    newDrawable.setState(getState());
                    newDrawable.setLevel(getLevel());
                    newDrawable.setCallback(PreviewDrawable.this);
                    newDrawable.setBounds(getBounds());
                    if (mutated) {
                        newDrawable.mutate();
                    }
                    currentDrawable = newDrawable;
                    drawableState.loadedDrawable = newDrawable;
                    invalidateSelf();
                    oldDrawable.setCallback(null);
                    onLoaded(PreviewDrawable.this);
                } else {
                    invalidateSelf();
                }
            }
            // The status is set to LOADED only when the result was kept above.
            if (isCurrentResult()) {
                drawableState.status = STATUS_LOADED;
            }
        }

        @Override
        protected void onError(Throwable arg) {
            Logger.error("Task", arg.getMessage(), arg);
            currentDrawable = drawableState.failedDrawable;
            if (overrideWidth != -1) {
                Rect r = new Rect(getBounds());
                r.right = r.left + overrideWidth;
                r.bottom = r.top + overrideHeight;
                currentDrawable.setBounds(r);
            } else {
                currentDrawable.setBounds(getBounds());
            }
            onLoadFailed(PreviewDrawable.this, arg);
            drawableState.status = STATUS_FAILED;
        }

        @Override
        protected void onInterrupted(InterruptedException e) {
            currentDrawable = drawableState.failedDrawable;
            currentDrawable.setBounds(getBounds());
            onLoadCancelled(PreviewDrawable.this, e);
            drawableState.status = STATUS_FAILED;
        }

        @Override
        protected void onPreExecute() {
            PreviewDrawable.this.onLoadingStarted(PreviewDrawable.this);
            drawableState.status = STATUS_LOADING;
        }

    }

    /**
     * 加载完成的监听接口
     */
    public interface DownloadListener {
        /**
         * Reached through the outer drawable's notification methods; onLoaded also fires for
         * synchronous loads done by loadFileWithLimit.
         */
        void onLoaded(PreviewDrawable drawable);

        void onLoadingStarted(PreviewDrawable drawable);

        void onLoadFailed(PreviewDrawable drawable, Throwable e);

        void onLoadCancelled(PreviewDrawable d, InterruptedException e);
    }

    /**
     * 空实现的 加载监听
     */
    public class NoOpDownloadListener implements DownloadListener {

        /**
         * Ignores every event; as an inner class, it can only be created with an enclosing
         * PreviewDrawable.
         */
        @Override
        public void onLoaded(PreviewDrawable drawable) {
        }

        @Override
        public void onLoadingStarted(PreviewDrawable drawable) {
        }

        @Override
        public void onLoadFailed(PreviewDrawable drawable, Throwable e) {
        }

        @Override
        public void onLoadCancelled(PreviewDrawable d, InterruptedException e) {
        }
    }

}
