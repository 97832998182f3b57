/*
 * Unpacks bundled zip archives of face images into an app-private directory, then loads single
 * faces from there as static bitmaps or animated GIF drawables. unpackResources must run first: it
 * stores the context, extracts four raw archives through extractZip and then notifies the static
 * reloadListener. The singleton from getInstance reads files from the default folder. It keeps one
 * weak cache of drawable constant states keyed by face id, so repeated lookups build new drawables
 * from one decoded image while that image is still reachable.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.utils.BitmapOptionsPool;
import com.tencent.qplus.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DesktopFaceManager {

    private static final String TAG = "Pandroid.ZipResourceLoader";

    /**
     * Set on each extractZip call to the private "face" directory that all archives are extracted
     * under.
     */
    public static File cacheDir;

    /**
     * Optional callback, called after the four archives in unpackResources have been processed,
     * and only when it is non-null.
     */
    public static ReloadListener reloadListener;

    // drawable与其id映射缓存
    private final LongSparseArray<WeakReference<Drawable.ConstantState>> drawableCache = new LongSparseArray<WeakReference<Drawable.ConstantState>>();

    private static DesktopFaceManager instance;

    /**
     * Used for resources and directories; set by unpackResources, otherwise filled from the
     * application instance by the constructor.
     */
    private static Context appContext;

    private DesktopFaceManager() {
        if (appContext == null) {
            appContext = BaseDesktopApplication.instance;
        }
    }

    /**
     * 这个方法主要完成解压操作。过程：创建file->释放raw->解压到file。
     */
    public static final void unpackResources(Context context) throws IOException {
        // Stored before extraction so later getInstance calls and face lookups use this context.
        appContext = context;

        // Each archive lands in its own folder: "default" directly under the face directory, the
        // others under picture/<name>, e.g. picture/lengtu.
        extractZip(appContext, ResourceIds.RawIds.face, "default");
        extractZip(appContext, ResourceIds.RawIds.lengtu, "lengtu");
        extractZip(appContext, ResourceIds.RawIds.dadatu, "dadatu");
        extractZip(appContext, ResourceIds.RawIds.xiaoji, "xiaoji");

        // Runs after the four extractZip calls return, whether or not they wrote every entry,
        // since extractZip handles its IO errors itself.
        if (reloadListener != null)
            reloadListener.onResourcesReady();
    }

    /**
     * 详细的解压文件堆底实现
     */
    private static final void extractZip(Context context, int id, String path) {
        InputStream is = context.getResources().openRawResource(id);
        ZipInputStream zis = new ZipInputStream(is);
        // Mode 0 is Context.MODE_PRIVATE, so this is the app's own app_face directory.
        cacheDir = context.getDir("face", 0);
        File file;
        if (path.equals("default")) {
            file = new File(cacheDir, path + File.separator);
        } else {
            file = new File(cacheDir, PICTURE_DIR + File.separator + path + File.separator);
        }
        // Creates picture/ and the subfolder as needed; the false result when they already exist
        // is ignored.
        file.mkdirs();
        try {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                final String fileName = entry.getName();
                final File thisFile = new File(file, fileName);
                // Entries already on disk are kept as they are, so a repeated unpack only writes
                // files that are missing.
                if (!thisFile.exists()) {
                    thisFile.createNewFile();
                    byte[] buffer = new byte[2048];
                    BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(thisFile), buffer.length);
                    // Copies the current entry in 2048-byte chunks; read returns -1 at the end of
                    // this entry, not of the whole archive.
                    for (;;) {
                        int count = zis.read(buffer, 0, buffer.length);
                        if (count == -1) {
                            break;
                        }
                        os.write(buffer, 0, count);
                    }
                    os.flush();
                    os.close();
                }
            }
        } catch (IOException e) {
            // Errors are only printed, so extraction stops at the failing entry and the caller
            // sees no exception.
            e.printStackTrace();
        } finally {
            try {
                if (zis != null)
                    zis.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public BitmapDrawable getFaceDrawable(int faceId) {
        // Static faces use the plain id as cache key, e.g. face 5 gives key 5.
        final long cacheId = faceId;
        final Drawable cached = getCachedDrawable(cacheId);
        final BitmapDrawable drawable;
        if (cached != null) {
            drawable = (BitmapDrawable) cached;
        } else {
            final File fileDir = appContext.getDir("face", 0);
            // Resolves to <face dir>/default/face<id>.gif, e.g. default/face5.gif; BitmapFactory
            // decodes only the first GIF frame.
            final String path = DEFAULT_DIR + File.separator + "face" + faceId + ".gif";
            final File file = new File(fileDir, path);
            if (file.exists()) {
                final BitmapFactory.Options options = BitmapOptionsPool.createDefaultOptions();
                // Using the screen density as source, target and screen density keeps
                // BitmapFactory from scaling the image.
                options.inDensity = appContext.getResources().getDisplayMetrics().densityDpi;
                options.inTargetDensity = options.inDensity;
                options.inScreenDensity = options.inDensity;
                // ARGB_4444 uses two bytes per pixel, half of ARGB_8888.
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(bitmap);
                    if (BaseDesktopApplication.isSdkAtLeast11)
                        drawable.setAlpha(254);
                } else {
                    drawable = null;
                }
            } else {
                drawable = null;
            }
            if (drawable != null) {
                // Only the constant state is cached, weakly, so the image can still be collected
                // once no drawable uses it.
                Drawable.ConstantState state = drawable.getConstantState();
                if (state != null) {
                    synchronized (drawableCache) {
                        drawableCache.put(cacheId, new WeakReference<Drawable.ConstantState>(state));
                    }
                }
            }
        }
        return drawable;
    }

    public GifDrawable getFaceAnimation(int faceId) {
        // Setting bit 32 keeps animation keys apart from static keys: face 5 gives 0x100000005
        // (4294967301) here versus 5 for the static face.
        final long cacheId = faceId | 0x100000000L;
        final Drawable cached = getCachedDrawable(cacheId);
        GifDrawable drawable;
        if (cached != null) {
            drawable = (GifDrawable) cached;
        } else {
            final File fileDir = appContext.getDir("face", 0);
            final String path = DEFAULT_DIR + File.separator + "face" + faceId + ".gif";
            final File file = new File(fileDir, path);
            if (file.exists()) {
                try {
                    // The animation is read from the same GIF file as the static face.
                    drawable = new GifDrawable(file);
                } catch (IOException e) {
                    // A read failure is logged and yields null, as a missing file does.
                    Logger.warn(TAG, e);
                    drawable = null;
                }
            } else {
                drawable = null;
            }
            if (drawable != null) {
                Drawable.ConstantState state = drawable.getConstantState();
                if (state != null) {
                    synchronized (drawableCache) {
                        drawableCache.put(cacheId, new WeakReference<Drawable.ConstantState>(state));
                    }
                }
            }
        }
        return drawable;
    }

    /**
     * Returns a new drawable built from the cached constant state, or null when nothing is cached
     * or the state was collected; collected entries are deleted on the way.
     */
    private Drawable getCachedDrawable(final long id) {
        synchronized (drawableCache) {
            WeakReference<Drawable.ConstantState> reference = drawableCache.get(id);
            if (reference != null) {
                final Drawable.ConstantState state = reference.get();
                if (state != null) {
                    // Each cache hit gets its own Drawable instance built from the shared state.
                    final Drawable drawable = state.newDrawable(appContext.getResources());
                    return drawable;
                } else {
                    drawableCache.delete(id);
                }
            }
            return null;
        }
    }

    /**
     * Lazily created under the class lock, so concurrent first calls get one instance.
     */
    public static synchronized DesktopFaceManager getInstance() {
        if (instance == null) {
            instance = new DesktopFaceManager();
        }
        return instance;
    }

    /**
     * Notified by unpackResources once the face archives have been processed.
     */
    public interface ReloadListener {

        public void onResourcesReady();
    }

    public static final String PICTURE_DIR = "picture";

    public static final String THUMB_DIR = "thumb";

    public static final String DEFAULT_DIR = "default";
    
    private static final long defaultKey = 1L;
    
}
