/*
 * Singleton that turns chat image message contents into ChatImageDrawables, with one factory per
 * source: group or discussion pictures, peer-to-peer custom faces, offline pictures, and
 * cache-only placeholders. Each factory builds a download address and picks the placeholder
 * drawable plus a preset size when the content already knows the image's dimensions, or the
 * loading drawable otherwise. It then points the drawable at a FileCache file named by a crc64Hex
 * of an image key. Peer and offline addresses come from remote ImManagerImpExt calls; group
 * addresses come from a local template sent with login cookies. Size limits are computed from the
 * screen in the constructor.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.qplus.data.UserInfo;
import com.tencent.qplus.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;

public class ImageCacheManager {

    private Context context;

    /**
     * Always true, so each factory attaches a cache file.
     */
    private static final boolean ENABLED = true;

    /**
     * Flags passed to loadFileWithLimit by the overloads that take none.
     */
    public static final int DEFAULT_FLAGS = 0;

    private static final String TAG = "ChatImgProvider";

    private static ImageCacheManager instance = null;

    /**
     * Shared counter; addAndGet gives each p2p address a fresh number, starting at 1001.
     */
    private static final AtomicInteger sequence = new AtomicInteger(1000);

    private static final String IMAGE_TYPE = "image";

    private final String faceUrlTemplate = "http://mobile.im.example/channel/get_cface2?lcid=%d&guid=%s&to=%s&count=5&time=1&clientid=%s&psessionid=%s";

    private final String groupPicUrlTemplate = "https://web.im.example/cgi-bin/get_group_pic?gid=%s&uin=%s&rip=%s&rport=%s&fid=%s&pic=%s&rf=1";

    private final String offlinePicUrlTemplate = "http://mobile.im.example/channel/get_offpic2?file_path=%s&f_uin=%s&clientid=%s&psessionid=%s";

    public int maxImageWidth = 390;

    public int maxImageHeight = 390;

    public Drawable placeholderDrawable;

    public Drawable loadingDrawable;

    public Drawable failDrawable;

    private ImageCacheManager() {
        context = BaseDesktopApplication.instance;
        int w = context.getResources().getDisplayMetrics().widthPixels;
        int h = context.getResources().getDisplayMetrics().heightPixels;
        int min = h > w ? w : h;
        // Both limits are the shorter screen side minus 100 pixels: on a 1280 by 800 screen both
        // are 700.
        maxImageHeight = min - 100;
        maxImageWidth = min - 100;
        loadingDrawable = context.getResources().getDrawable(DrawableIds.chat_msg_wait);
        failDrawable = context.getResources().getDrawable(DrawableIds.chat_img_fail);
        // Color 0 is fully transparent, so images of known size take their space with no visible
        // filler until loaded.
        placeholderDrawable = new ColorDrawable(0);
    }

    public static ImageCacheManager getInstance() {
        // Created lazily on first call; the constructor needs BaseDesktopApplication.instance to
        // be set already.
        if (instance == null)
            instance = new ImageCacheManager();
        return instance;
    }

    public Drawable groupChatImage(MessageContent.MessageContentImage image, boolean isDiscuss, String gCode, String guid,
            String ip, String port, String fid, String pic, UserInfo userInfo) {
        return groupChatImage(image, isDiscuss, gCode, guid, ip, port, fid, pic, userInfo, DEFAULT_FLAGS);
    }

    public Drawable groupChatImage(MessageContent.MessageContentImage image, boolean isDiscuss, String gCode, String guid,
            String ip, String port, String fid, String pic, UserInfo userInfo, int flags) {

        String url;
        try {
            // pic and fid are percent-encoded before insertion; if encoding fails, whatever is not
            // yet encoded stays raw and the error is only logged.
            String encodedPic = URLEncoder.encode(pic, "utf-8");
            pic = encodedPic;
            fid = URLEncoder.encode(fid, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, e);
        }
        url = String.format(groupPicUrlTemplate, gCode, guid, ip, port, fid, pic);
        // Discussion pictures use the same template with an extra type parameter.
        if (isDiscuss) {
            url += "&type=1";
        }
        Logger.debug("DiscussTag", TAG + ".getMatrixGroupChatImg(106): " + url);


        int width = image.getWidth();
        int height = image.getHeight();

        ChatImageDrawable dr = null;
        // A known size goes through setImageSize so the drawable reports it before loading;
        // otherwise the loading drawable shows and onLoaded later records the size on the content.
        if (width > 0 && height > 0) {
            dr = new ChatImageDrawable(url, maxImageWidth, maxImageHeight, placeholderDrawable, failDrawable,
                    this.context, image);
            dr.setImageSize(new int[] { width, height });
        } else {
            dr = new ChatImageDrawable(url, maxImageWidth, maxImageHeight, loadingDrawable, failDrawable,
                    this.context, image);
        }
        dr.setScaleToDensity(true);
        if (ENABLED) {
            // The cache key is the encoded pic, so the same picture maps to the same file across
            // messages.
            dr.loadFileWithLimit(true, FileCache.getCacheFile(IMAGE_TYPE, DialogUtils.crc64Hex(pic)), flags);
        }
        // Group downloads send the login ptuin and skey as cookies plus a referer; the other
        // factories set neither.
        dr.addCookie("uin", userInfo.getPtuin());
        dr.addCookie("skey", userInfo.getSkey());
        dr.setReferer("https://web.im.example/");
        dr.setOverlayVisible(true);
        return dr;
    }

    public Drawable p2pChatImage(MessageContent.MessageContentImage image, String guid, String psId,
            Message message, UserInfo userInfo) {
        return p2pChatImage(image, guid, psId, message, userInfo, DEFAULT_FLAGS);
    }

    /**
     * Synchronized, unlike the other factories, so two callers cannot both fetch and store
     * cFaceUrl for one message at once.
     */
    public synchronized Drawable p2pChatImage(MessageContent.MessageContentImage image, String guid, String psId,
            Message message, UserInfo userInfo, int flags) {

        String url = "";
        try {
        	String temp;
            // Without a message, the address template is fetched remotely on every call; with one,
            // it is fetched once and kept in message.cFaceUrl for later calls.
            if (message == null) {
                temp = ImManagerImpExt.getInstance().acceptRecvCFace(userInfo.getUin(), userInfo.getPsessionid(), 0,null, guid, 0, psId);
            } else {
            	if (message.cFaceUrl == null) {
                    temp = ImManagerImpExt.getInstance().acceptRecvCFace(userInfo.getUin(), userInfo.getPsessionid(), 0,null, guid, 0, psId);
                    message.cFaceUrl = temp;
            	} else {
            		temp = message.cFaceUrl;
            	}
            }
            // The template takes the sequence number and the encoded guid; if the remote call
            // throws, url stays empty and a drawable is still built.
            url = String.format(temp, sequence.addAndGet(1), URLEncoder.encode(guid, "UTF-8"));
        } catch (RemoteException e) {
            Logger.error(TAG, e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(TAG, e);
        }
        Logger.info("Test", "getMatrixP2PChatImg url:" + url);

        int width = image.getWidth();
        int height = image.getHeight();
        Logger.info("Test", "getMatrixP2PChatImg width:" + width + " height:" + height);

        ChatImageDrawable dr = null;
        if (width > 0 && height > 0) {
            dr = new ChatImageDrawable(url, maxImageWidth, maxImageHeight, placeholderDrawable, failDrawable,
                    this.context, image);
            dr.setImageSize(new int[] { width, height });
        } else {
            dr = new ChatImageDrawable(url, maxImageWidth, maxImageHeight, loadingDrawable, failDrawable,
                    this.context, image);
        }
        dr.setScaleToDensity(true);
        if (ENABLED) {
            // Keyed by the raw guid, unlike the group case, which uses the encoded pic.
            dr.loadFileWithLimit(true, FileCache.getCacheFile(IMAGE_TYPE, DialogUtils.crc64Hex(guid)), flags);
        }
        dr.setOverlayVisible(true);
        return dr;
    }

    public Drawable offlineChatImage(MessageContent.MessageContentImage image, String imageName, String groupCode,
            UserInfo userInfo) {
        return offlineChatImage(image, imageName, groupCode, userInfo, DEFAULT_FLAGS);
    }

    public Drawable offlineChatImage(MessageContent.MessageContentImage image, String imageName, String groupCode,
            UserInfo userInfo, int flags) {
        String url = null;
        ChatImageDrawable dr = null;
        try {
            // The encoded imageName serves only as the cache key; the address uses the path and
            // name from the content itself.
            imageName = URLEncoder.encode(imageName, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            Logger.error(TAG, e1);
        }
        // image must be a MessageContentOfflineImg; any other type throws ClassCastException here.
        MessageContent.MessageContentOfflineImg imgFrom = (MessageContent.MessageContentOfflineImg) image;

        try {
            // The address comes from the remote service; on RemoteException the method logs and
            // returns null.
            url = ImManagerImpExt.getInstance().acceptRecvPic(userInfo.getUin(), userInfo.getPsessionid(), 1, imgFrom.path, imgFrom.getImgName(), groupCode);
            int width = image.getWidth();
            int height = image.getHeight();
            if (width > 0 && height > 0) {
                dr = new ChatImageDrawable(url, maxImageWidth, maxImageHeight, placeholderDrawable, failDrawable,
                        this.context, image);
                dr.setImageSize(new int[] { width, height });
            } else {
                dr = new ChatImageDrawable(url, maxImageWidth, maxImageHeight, loadingDrawable, failDrawable,
                        this.context, image);
            }
            dr.setScaleToDensity(true);
            if (ENABLED) {
                dr.loadFileWithLimit(true, FileCache.getCacheFile(IMAGE_TYPE, DialogUtils.crc64Hex(imageName)), flags);
            }
            dr.setOverlayVisible(true);

        } catch (RemoteException e) {
            Logger.error(TAG, e);
        }
        return dr;
    }

    public Drawable placeholderChatImage(MessageContent.MessageContentImage image, String id) {
        return placeholderChatImage(image, id, DEFAULT_FLAGS);
    }

    /**
     * Passes a null resource, so only the cache file keyed by id is given to the drawable.
     */
    public Drawable placeholderChatImage(MessageContent.MessageContentImage image, String id, int flags) {
        int width = image.getWidth();
        int height = image.getHeight();

        ChatImageDrawable dr = null;
        if (width > 0 && height > 0) {
            dr = new ChatImageDrawable(null, maxImageWidth, maxImageHeight, placeholderDrawable, failDrawable,
                    this.context, image);
            dr.setImageSize(new int[] { width, height });
        } else {
            dr = new ChatImageDrawable(null, maxImageWidth, maxImageHeight, loadingDrawable, failDrawable,
                    this.context, image);
        }
        dr.setScaleToDensity(true);
        dr.setOverlayVisible(true);
        if (ENABLED) {
            dr.loadFileWithLimit(true, FileCache.getCacheFile(IMAGE_TYPE, DialogUtils.crc64Hex(id)), flags);
        }
        return dr;
    }

}
