/*
 * Supplies rounded avatar drawables for buddies, groups and the signed-in user. Each image is
 * fetched over HTTP with the user's session cookies and a local file cache, and one drawable per
 * uin is kept in memory. A single lazily built instance owns the two memory maps, the fallback
 * images and a status overlay shared by every avatar. Lookups build an entry on the first miss and
 * reuse it until clear() empties both maps.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.FaceDrawable;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.ui.StatusIconDrawable;
import com.tencent.qplus.log.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class HeadImgProvider {
  private static final String FACE_URL_BUDDY = "http://face%d.qun.qq.com/cgi/svr/face/getface?type=1&uin=%s";
  private static final String FACE_URL_GROUP = "http://face%d.qun.qq.com/cgi/svr/face/getface?type=4&uin=%s";
  private static final String TAG = "HeadImgProvider";
  /**
   * Listed in the same order as the busy and hidden drawables passed alongside them in the
   * constructor, so the two arrays must be kept in step.
   */
  private static final int[] STATUS_ICON_IDS = {
      101, 102
  };
  private static HeadImgProvider instance;
  /**
   * Buddy entries are keyed by the plain uin, while the user's own head is stored under "my_" plus
   * the uin, so the two never overwrite each other.
   */
  private Map<String, FaceDrawable> buddyHeadCache = new HashMap<String, FaceDrawable>();
  /**
   * Declared with Drawable values, but only FaceDrawable instances are ever put here, which is
   * what the casts in the group lookups rely on.
   */
  private Map<String, Drawable> groupHeadCache = new HashMap<String, Drawable>();
  private Drawable defaultHeadDrawable;
  private Drawable defaultGroupDrawable;

  /**
   * Eight values give an x and a y radius for each of the four corners, so every avatar gets
   * corners of radius 3.
   */
  float[] cornerRadii = new float[] { 3, 3, 3, 3, 3, 3, 3, 3 };
  private Drawable statusIconDrawable;
  private Context appContext;
  private static final String PLATFORM_QQ = "qq";

  public Drawable getDefaultHead() {
    return defaultHeadDrawable;
  }

  public Drawable getDefaultGroupHead() {
    return defaultGroupDrawable;
  }

  /**
   * Reads the application instance directly, so the first getInstance() call must come after that
   * instance is set. The fallback heads and the busy/hidden overlay are loaded once here and
   * shared by every drawable this provider returns.
   */
  private HeadImgProvider() {
    appContext=BaseDesktopApplication.instance;
    Resources resources = appContext.getResources();
    Drawable busyDrawable = resources
        .getDrawable(R.drawable.head_icon_busy);
    Drawable hiddenDrawable = resources
        .getDrawable(R.drawable.head_icon_hidden);
    statusIconDrawable = new StatusIconDrawable(STATUS_ICON_IDS,
        new Drawable[] {
            busyDrawable, hiddenDrawable });
    defaultHeadDrawable = appContext.getResources().getDrawable(
        R.drawable.dface);
    defaultGroupDrawable = appContext.getResources().getDrawable(
        R.drawable.dgface);
    AvatarDrawable.loadClientIcons();

  }

  /**
   * Synchronized so that concurrent first calls cannot build two providers.
   */
  public synchronized static HeadImgProvider getInstance() {
    if (instance == null) {
      instance = new HeadImgProvider();
    }
    return instance;
  }
  /**
   * Builds and caches exactly as getGroupHead does, in the same map, so either method returns the
   * same drawable for a given uin.
   */
  public Drawable getCachedFace(String uin)
  {
    FaceDrawable drawable = (FaceDrawable) groupHeadCache.get(uin);
    if (drawable == null) {

      // The server number is 1 to 9: nextInt(9) yields 0 to 8 and one is added, so a draw of 4
      // formats the host as face5. The group fallback is passed for both image arguments.
      PreviewDrawable preview = PreviewDrawable.createWithDrawables(
          String.format(FACE_URL_GROUP, new Random(System
              .currentTimeMillis()).nextInt(9) + 1, uin),
          defaultGroupDrawable, defaultGroupDrawable, appContext);
      // The disk cache file is named by the uin alone, so it is the same file a buddy head with
      // that uin would use.
      preview.loadFile(true, FileCache
          .getCacheFile(PLATFORM_QQ, uin));
      // Cookies are taken from the current user's info only when the entry is first built; later
      // calls return the cached drawable without touching them.
      preview.addCookie("uin", ImManager
          .getMyInfo().getPtuin());
      preview.addCookie("skey", ImManager
          .getMyInfo().getSkey());

      drawable = new FaceDrawable(preview);

      drawable.setShape(new RoundRectShape(
          cornerRadii, null, null));
      groupHeadCache.put(uin, drawable);
    }
    return drawable;
  
  }
  /**
   * Returns the cached group drawable for the uin, creating and storing it on a miss.
   */
  public Drawable getGroupHead(String uin) {
    FaceDrawable drawable = (FaceDrawable) groupHeadCache.get(uin);
    if (drawable == null) {

      PreviewDrawable preview = PreviewDrawable.createWithDrawables(
          String.format(FACE_URL_GROUP, new Random(System
              .currentTimeMillis()).nextInt(9) + 1, uin),
          defaultGroupDrawable, defaultGroupDrawable, appContext);
      preview.loadFile(true, FileCache
          .getCacheFile(PLATFORM_QQ, uin));
      preview.addCookie("uin", ImManager
          .getMyInfo().getPtuin());
      preview.addCookie("skey", ImManager
          .getMyInfo().getSkey());

      drawable = new FaceDrawable(preview);

      drawable.setShape(new RoundRectShape(
          cornerRadii, null, null));
      groupHeadCache.put(uin, drawable);
    }
    return drawable;
  }

  /**
   * The user's uin is read on every call. A new AvatarDrawable is returned each time, but it wraps
   * the one cached FaceDrawable and the shared status overlay.
   */
  public AvatarDrawable getMyHead() {
    String uin =ImManager.getMyInfo().getUin();
    FaceDrawable drawable = buddyHeadCache.get("my_"+uin);
    if (drawable == null) {
      String url = String.format(FACE_URL_BUDDY, new Random(System
          .currentTimeMillis()).nextInt(9) + 1, uin);
      Logger.d(TAG, "get head from net: " + url);
      PreviewDrawable preview = PreviewDrawable.createWithDrawables(url,
          defaultHeadDrawable, defaultHeadDrawable, appContext);
      // Uses the same disk file as getBuddyHead for this uin, even though the memory keys differ.
      preview.loadFile(true, FileCache
          .getCacheFile(PLATFORM_QQ, uin));
      preview.addCookie("uin", ImManager
          .getMyInfo().getPtuin());
      preview.addCookie("skey", ImManager
          .getMyInfo().getSkey());
      drawable = new FaceDrawable(preview);
      drawable.setShape(new RoundRectShape(
          cornerRadii, null, null));
      buddyHeadCache.put("my_" + uin, drawable);
    }

    return new AvatarDrawable(drawable, statusIconDrawable);

  }

  /**
   * Same construction as getMyHead but keyed by the bare uin. The server number is drawn only when
   * the entry is missing, so a cached head keeps its first URL.
   */
  public AvatarDrawable getBuddyHead(String uin) {
    FaceDrawable drawable = buddyHeadCache.get(uin);
    if (drawable == null) {
      String url = String.format(FACE_URL_BUDDY, new Random(System
          .currentTimeMillis()).nextInt(9) + 1, uin);
      Logger.d(TAG, "get head from net: " + url);
      PreviewDrawable preview = PreviewDrawable.createWithDrawables(url,
          defaultHeadDrawable, defaultHeadDrawable, appContext);
      preview.loadFile(true, FileCache
          .getCacheFile(PLATFORM_QQ, uin));
      preview.addCookie("uin", ImManager
          .getMyInfo().getPtuin());
      preview.addCookie("skey", ImManager
          .getMyInfo().getSkey());
      drawable = new FaceDrawable(preview);
      drawable.setShape(new RoundRectShape(
          cornerRadii, null, null));
      buddyHeadCache.put(uin, drawable);
    }

    return new AvatarDrawable(drawable, statusIconDrawable);

  }

  /**
   * Only the memory maps are emptied. AvatarDrawables already handed out keep their old faces, and
   * the next lookup for a uin builds a fresh drawable.
   */
  public void clear() {
    buddyHeadCache.clear();
    groupHeadCache.clear();
  }
}
