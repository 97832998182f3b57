/*
 * Builds Android spannable text for chat messages: it turns web URLs and hashtag-style topics into
 * clickable spans, and replaces emoticon codes, custom faces and images with drawable spans. Face
 * methods look up animations or bitmaps from DesktopFaceManager, translating an incoming face
 * index through the static tables. Image methods reuse the drawable cached on the message content,
 * or fetch one from ImageCacheManager and store it back. Most builders wrap a single code string
 * and span its full length, so the text stays in the buffer while the drawable is drawn in its
 * place. Click behavior comes from four shared listener instances, chosen by content kind.
 */
package com.tencent.android.pad.im.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.URLUtil;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.ImageCacheManager;
import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import android.util.Patterns;
import com.tencent.android.pad.tt.TTBrowserActivity;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.MessageContent.MessageContentCFace;
import com.tencent.android.pad.im.MessageContent.MessageContentGroupCFace;
import com.tencent.android.pad.im.MessageContent.MessageContentOfflineImg;
import com.tencent.qplus.data.UserInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helper with no per-call state; the only shared state is the listener instances and lookup
 * tables below.
 */
public class TextViewUtils {
	private static final String TAG = "TextViewUtils";
	/**
	 * One listener instance per kind is shared by every span created here; loaded p2p, group and
	 * offline images all use this preview listener.
	 */
	static private ContentImageSpan.ImageClickListener cFaceLoader = new ImagePreviewClickListener();
	static private ContentImageSpan.ImageClickListener groupCFaceLoader = new GroupCFaceDrawer();
	/**
	 * Used by createCFacePlaceholderSpan for person-to-person custom faces that are not yet
	 * loaded.
	 */
	static private ContentImageSpan.ImageClickListener defaultImageLoader = new CFaceDrawer();
	static private ContentImageSpan.ImageClickListener offlineImageLoader = new OfflineImageDrawer();

	
	/**
	 * Indexed by the face id passed to createFaceSpan; the stored value is the key handed to
	 * DesktopFaceManager.getFaceAnimation, so reordering entries changes which animation each id
	 * shows.
	 */
	public static final int[] FACE_RES_IDS = new int[]{
		0,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11,
		12,
		13,
		14,
		82,
		83,
		84,
		87,
		88,
		45,
		85,
		44,
		43,
		40,
		41,
		86,
		42,
		90,
		57,
		91,
		51,
		89,
		63,
		64,
		70,
		66,
		67,
		53,
		69,
		92,
		93,
		74,
		94,
		95,
		75,
		76,
		77,
		62,
		65,
		15,
		16,
		17,
		18,
		19,
		26,
		27,
		28,
		29,
		46,
		58,
		47,
		49,
		60,
		61,
		68,
		71,
		72,
		73,
		80,
		81,
		78,
		59,
		20,
		21,
		22,
		23,
		24,
		25,
		30,
		31,
		32,
		33,
		34,
		35,
		36,
		37,
		38,
		39,
		48,
		50,
		54,
		55,
		56,
		52,
		79,
		96,
		97,
		98,
		99,
		100,
		101,
		102,
		103,
		104,
		105,
		106,
		107,
		108,
		109,
		110,
		111,
		112,
		113,
		114,
		115,
		116,
		117,
		118,
		119,
		120,
		121,
		122,
		123,
		124,
		125,
		126,
		127,
		128,
		129,
		130,
		131,
		132,
		133,
		134
	};
	
	/**
	 * Read at the same index as FACE_SERVER_IDS by createMappedFaceSpan: that table supplies the
	 * animation key, and this one supplies the id stored in the SysFaceSpan.
	 */
	public static int[] FACE_CODE_MAP = new int[]{
		14,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11,
		12,
		13,
		0,
		50,
		51,
		96,
		53,
		54,
		73,
		74,
		75,
		76,
		77,
		78,
		55,
		56,
		57,
		58,
		79,
		80,
		81,
		82,
		83,
		84,
		85,
		86,
		87,
		88,
		97,
		98,
		99,
		100,
		101,
		102,
		103,
		104,
		105,
		106,
		107,
		108,
		109,
		110,
		111,
		112,
		32,
		113,
		114,
		115,
		63,
		64,
		59,
		33,
		34,
		116,
		36,
		37,
		38,
		91,
		92,
		93,
		29,
		117,
		72,
		45,
		42,
		39,
		62,
		46,
		47,
		71,
		95,
		118,
		119,
		120,
		121,
		122,
		123,
		124,
		27,
		21,
		23,
		25,
		26,
		125,
		126,
		127,
		128,
		129,
		130,
		131,
		132,
		133,
		134,
		52,
		24,
		22,
		20,
		60,
		61,
		89,
		90,
		31,
		94,
		65,
		35,
		66,
		67,
		68,
		69,
		70,		
		15,
		16,	
		17,
		18,
		19,
		28,
		30,
		40,
		41,
		43,
		44,
		48,
		49
		
	};

	/**
	 * Indexed by the face number parsed in parseFaceTags or by the id given to
	 * createMappedFaceSpan; the value is the DesktopFaceManager key, for example index 14 holds 0
	 * and index 0 holds 14. Its length is the bound used to reject unknown faces.
	 */
	public static final int[] FACE_SERVER_IDS = new int[]{
		14,
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10,
		11,
		12,
		13,
		0,
		15,
		16,	
		96,
		18,
		19,
		20,
		21,
		22,
		23,
		24,
		25,
		26,
		27,
		28,
		29,
		30,
		31,
		32,
		33,
		34,
		35,
		36,
		37,
		38,
		39,
		97,
		98,
		99,
		100,
		101,
		102,
		103,
		104,
		105,
		106,
		107,
		108,
		109,
		110,
		111,
		112,
		89,
		113,
		114,
		115,
		60,
		61,
		46,
		63,
		64,
		116,
		66,
		67,
		53,
		54,
		55,
		56,
		57,
		117,
		59,
		75,
		74,
		69,
		49,
		76,
		77,
		78,
		79,
		118,
		119,
		120,
		121,
		122,
		123,
		124,
		42,
		85,
		43,
		41,
		86,
		125,
		126,
		127,
		128,
		129,
		130,
		131,
		132,
		133,
		134,
		17,
		40,
		44,
		45,
		58,
		47,
		48,
		50,
		51,
		52,
		68,
		70,
		71,
		72,
		73,
		80,
		81,
		82,
		83,
		84,
		87,
		88,
		90,
		91,
		92,
		93,
		94,
		95,
		62,
		65
	};

	/**
	 * Returned instead of a span when no face animation is available, so the message still shows
	 * readable text.
	 */
	static final private String FACE_PLACEHOLDER = "[表情]";
	/**
	 * Constant switch: when false, createFaceSpan, createMappedFaceSpan and createIndexedFaceSpan
	 * return the raw code without a span.
	 */
	static final private boolean ENABLED = true;
	
	/**
	 * Link span that opens its URL in the in-app browser activity instead of using URLSpan's
	 * default handling.
	 */
	private static class TextURLSpan extends URLSpan {

		public TextURLSpan(String url) {
			super(url);
		}
		
		@Override
		public void onClick(View widget) {
			Uri parseUri = Uri.parse (getURL());
			TTBrowserActivity.launchUrl(widget.getContext(), parseUri.toString());
		}
	}
	
	/**
	 * Marks a topic range as a link so it gets link styling, but clicking it has no effect.
	 */
	static class TopicSpan extends URLSpan {

		public TopicSpan(String url) {
			super(url);
		}
		@Override
		public void onClick(View widget) {
			// topic clicks do nothing
		}
	}
	
	/**
	 * Attaches a TextURLSpan to every match of Android's WEB_URL pattern; the spans go on a new
	 * SpannableString, so input itself is not modified.
	 */
	public final static CharSequence linkifyUrls(CharSequence input) {
		Matcher m = Patterns.WEB_URL.matcher(input);
		SpannableString info = new SpannableString(input);
		int matchStart = -1;
		int matchEnd = -1;
		String url = null;
		while(m.find()){
			matchStart = m.start();
			matchEnd = m.end();
			url = input.toString().substring(matchStart, matchEnd);
			// guessUrl normalizes the text, for example by adding a scheme when none is present,
			// so the span's URL can differ from the characters it covers.
			url = URLUtil.guessUrl(url);
			// a trailing closing bracket is not part of the URL
			if ((url.endsWith("】") || url.endsWith(")")) && matchEnd > 1) {
				url = url.subSequence(0, url.length() - 1).toString();
				matchEnd --;
			}		
			// EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
			info.setSpan(new TextURLSpan(url), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return info;
	}
	
	/**
	 * Unlike linkifyUrls, only the first match gets a span, and with no match the original input
	 * object is returned as is; the pattern is recompiled on every call.
	 */
	public final static CharSequence linkifyTopics(CharSequence input){
		Pattern pattern = Pattern.compile("(#[[a-zA-Z0-9_-]|[\u4E00-\u9FA5]]+#)");
		Matcher m = pattern.matcher(input);
		int matchStart = -1;
		int matchEnd = -1;
		if(m.find()){
			matchStart = m.start();
			matchEnd = m.end();
			SpannableString info = new SpannableString(input);
			// The span's URL is the matched text itself, including both "#" marks.
			info.setSpan(new TopicSpan(input.toString().substring(matchStart,matchEnd)), matchStart, matchEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return info;
		}else
			return input;
	}
	/**
	 * Returns the raw code for an out-of-range id and FACE_PLACEHOLDER when the manager has no
	 * animation; otherwise returns the code text covered by a SysFaceSpan built from
	 * FACE_RES_IDS[id].
	 */
	public final static CharSequence createFaceSpan(String code, int id, Drawable.Callback callback) {
		
		if(!ENABLED)
			return code;
		if ((id >= FACE_RES_IDS.length) || (id < 0)) return code;
		SpannableString result = new SpannableString(code); 
		GifDrawable gifDrawable = DesktopFaceManager.getInstance().getFaceAnimation(FACE_RES_IDS[id]);
		if (gifDrawable != null) {
			// Every animated face is drawn at 56 by 56 whatever the GIF's own size.
			gifDrawable.setBounds(0,0, 56, 56);
			SysFaceSpan span = new SysFaceSpan(id, gifDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
			// The caller's callback is handed to the span here; createIndexedFaceSpan skips this
			// step.
			span.setCallback(callback);
			result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			return FACE_PLACEHOLDER;
		}
		return result;
	}
	/**
	 * Same flow as createFaceSpan, but position id is read in FACE_SERVER_IDS for the animation
	 * key and in FACE_CODE_MAP for the span id; for example id 14 loads key 0 and records 0 in the
	 * span.
	 */
	public final static CharSequence createMappedFaceSpan(String code, int id, Drawable.Callback callback) {
		
		if(!ENABLED)
			return code;
		if ((id >= FACE_SERVER_IDS.length) || (id < 0)) return code;
		SpannableString result = new SpannableString(code); 
		GifDrawable gifDrawable = DesktopFaceManager.getInstance().getFaceAnimation(FACE_SERVER_IDS[id]);
		
		if (gifDrawable != null) {
			SysFaceSpan span = new SysFaceSpan(FACE_CODE_MAP[id], gifDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
			span.setCallback(callback);
			
			gifDrawable.setBounds(0,0, 56, 56);
			result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			return FACE_PLACEHOLDER;
		}
		return result;
	}
	
	/**
	 * Uses id directly as the DesktopFaceManager key with no table lookup, stores 0 as the span id
	 * and attaches no callback.
	 */
	public final static CharSequence createIndexedFaceSpan(String code, int id, Drawable.Callback callback) {
		
		if(!ENABLED)
			return code;
		if (id > FACE_SERVER_IDS.length) return code;
		SpannableString result = new SpannableString(code); 
		GifDrawable gifDrawable = DesktopFaceManager.getInstance().getFaceAnimation(id);
		
		if (gifDrawable != null) {
			SysFaceSpan span = new SysFaceSpan(0, gifDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
			
			gifDrawable.setBounds(0,0, 56, 56);
			result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}else{
			return FACE_PLACEHOLDER;
		}
		return result;
	}
	
	/**
	 * Builds a static 24 by 24 face span, with id used directly as the manager key; returns null
	 * when the manager has no bitmap, so callers must handle null.
	 */
	public final static SysFaceSpan createFaceDrawable (int id, Drawable.Callback callback) {
		if (id > FACE_SERVER_IDS.length) return null;		
		SysFaceSpan span = null;
		BitmapDrawable bitmapDrawable = DesktopFaceManager.getInstance().getFaceDrawable(id);
		if (bitmapDrawable != null) {
			span = new SysFaceSpan(0, bitmapDrawable, DynamicDrawableSpan.ALIGN_BOTTOM);
			bitmapDrawable.setBounds(0,0, 24, 24);
		}
		return span;
	}
	
	/**
	 * Wraps code in the chat_img_fail resource drawable at its intrinsic size.
	 */
	public final static CharSequence createFailedImageSpan(String code, Context cx) {
		SpannableString result = new SpannableString(code);
		Drawable drawable = cx.getResources().getDrawable( ResourceIds.DrawableIds.chat_img_fail);
		drawable.setBounds(0,0,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(drawable);
		result.setSpan(span, 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}
	
	/**
	 * Image span for a person-to-person custom face: the drawable cached on aContent is reused, or
	 * else one is requested from ImageCacheManager and stored back so later rebuilds of the same
	 * message skip the lookup.
	 */
	public final static CharSequence createCFaceSpan(
			String code,
			Message aMessage,
			MessageContentCFace aContent,
			Context cx,
			UserInfo aUser
			) {
		SpannableString result = new SpannableString(code);
		Logger.i("createCustomFace", "createCustomFace");

		Drawable drawable = aContent.getImage();
		if (drawable == null) {
			String imgName = aContent.getImgName();
			// Messages the user sent take the sender placeholder path; received ones are fetched
			// using the message's from uin.
			if  (aMessage.isSender)
					drawable = ImageCacheManager.getInstance().placeholderChatImage(aContent, imgName);
			else {
				aMessage.getId();
				String uin = aMessage.getFromUin();
				drawable = ImageCacheManager.getInstance().p2pChatImage( aContent,  imgName, uin,  aMessage,  aUser);
			}
			
			aContent.setImage(drawable);
		}
		
		// Bounds are reapplied on every call, including for a cached drawable, from its current
		// intrinsic size.
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ContentImageSpan span = new ContentImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
		span.setImageClickListener(cFaceLoader);
		
		result.setSpan(span, 0, result.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}
		
	/**
	 * Placeholder for a custom face that is not yet loaded: it shows the default picture and gives
	 * aContent and aMessage to the span together with the CFaceDrawer listener.
	 */
	public final static CharSequence createCFacePlaceholderSpan(
			String code,
			Message aMessage,
			MessageContentCFace aContent,
			Context cx,
			UserInfo aUser) {
		SpannableString result = new SpannableString(code);
		Drawable drawable = cx.getResources().getDrawable( ResourceIds.DrawableIds.chatmsg_defaultpic);
		Logger.i("dreable", "aa:" + drawable.getClass().toString());
		drawable.setBounds(0,0,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ContentImageSpan span = new ContentImageSpan(drawable, aContent, aMessage, DynamicDrawableSpan.ALIGN_BOTTOM);
		span.setImageClickListener(defaultImageLoader);
		result.setSpan(span,0,result.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}
	
	/**
	 * Group or discussion counterpart of createCFaceSpan, using the same cache-then-store flow on
	 * aContent.
	 */
	public final static CharSequence createGroupCFaceSpan(
			String code,
			Message aMessage,
			MessageContentGroupCFace aContent,
			Context cx,
			UserInfo aUser) {
		SpannableString result = new SpannableString(code);

		Drawable  drawable = aContent.getImage();
		if (drawable == null) {
			String imgName = aContent.getImgName();
			if  (aMessage.isSender)
					drawable = ImageCacheManager.getInstance().placeholderChatImage(aContent, imgName);
			else {
				// A received message must be a DiscussMessage or a GroupMessage, since anything
				// else fails the GroupMessage cast; discussions supply the discuss code and sender
				// uin, groups the group code and from uin.
				String discuss = (aMessage instanceof DiscussMessage ) ? (((DiscussMessage)aMessage).getDiscussCode()) : (((GroupMessage)aMessage).getGroupCode());
				String uin = (aMessage instanceof DiscussMessage ) ? (((DiscussMessage)aMessage).getSenderUin()) : aMessage.getFromUin();
				// Server, port and file id from the content are passed straight through to the
				// group image request.
				String ip = aContent.getServer();
				String port = aContent.getPort();
				String msgId = aContent.getFile_id();
				String contentImgName = aContent.getImgName();
				drawable = ImageCacheManager.getInstance().groupChatImage( aContent, (aMessage instanceof DiscussMessage),  discuss, uin,
								ip, port, msgId, contentImgName, aUser);
			}
			
			aContent.setImage(drawable);
		}
			
			drawable.setBounds(0, 0,
					drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			ContentImageSpan span = new ContentImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
			span.setImageClickListener(cFaceLoader);
			
			result.setSpan(span,
					0,
					result.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			return result;
	}
		
	/**
	 * Placeholder for an unloaded group custom face, handled on click by the GroupCFaceDrawer
	 * listener.
	 */
	public final static CharSequence createGroupCFacePlaceholderSpan(
			String code,
			Message aMessage,
			MessageContentGroupCFace aContent,
			Context cx,
			UserInfo aUser) {
		SpannableString result = new SpannableString(code);
		Drawable drawable = cx.getResources().getDrawable( ResourceIds.DrawableIds.chatmsg_defaultpic);
					
						drawable.setBounds(0,0,
								drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

						ContentImageSpan span = new ContentImageSpan(drawable, aContent, aMessage, DynamicDrawableSpan.ALIGN_BOTTOM);
						span.setImageClickListener(groupCFaceLoader);
			
		result.setSpan(span,
				0,
				result.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return result;
	}
	
	/**
	 * Placeholder for an offline image; the span keeps the content and message and uses the
	 * OfflineImageDrawer listener.
	 */
	public final static CharSequence createOfflineImgSpan(
			String code,
			Message aMessage,
			MessageContentOfflineImg aContent,
			Context cx,
			UserInfo aUser) {
		SpannableString result = new SpannableString(code);
		Drawable drawable = cx.getResources().getDrawable( ResourceIds.DrawableIds.chatmsg_defaultpic);
		
		drawable.setBounds(0,0,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		ContentImageSpan span = new ContentImageSpan(drawable, aContent, aMessage, DynamicDrawableSpan.ALIGN_BOTTOM);
		span.setImageClickListener(offlineImageLoader);
		result.setSpan(span,
				0,
				result.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		return result;
	}
	
	/**
	 * Loaded form of an offline image, with the same cache-then-store flow as createCFaceSpan but
	 * fetched through offlineChatImage.
	 */
	public final static CharSequence createLoadedOfflineImgSpan(
			String code,
			Message aMessage,
			MessageContentOfflineImg aContent,
			Context cx,
			UserInfo aUser) {
		// A null code falls back to a fixed label so the span has text to cover; in the other
		// builders a null code fails when the SpannableString is created.
		SpannableString result = new SpannableString(code == null ? "[图片]" : code);
		Drawable drawable = aContent.getImage();
		if (drawable == null) {
			String imgName = aContent.getImgName();
			if  (aMessage.isSender)
					drawable = ImageCacheManager.getInstance().placeholderChatImage(aContent, imgName);
			else {
				String contentImgName = aContent.getImgName();
				String uin = aMessage.getFromUin();
				drawable = ImageCacheManager.getInstance().offlineChatImage(aContent, contentImgName, uin, aUser);
			}
			
			aContent.setImage(drawable);
		}
		
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		ContentImageSpan span = new ContentImageSpan(drawable, DynamicDrawableSpan.ALIGN_BOTTOM);
		span.setImageClickListener(cFaceLoader);
		
		result.setSpan(span, 0, result.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}
	
	
	/**
	 * Generic placeholder for any MessageContent type, sharing the offline-image click listener.
	 */
	public final static CharSequence createContentPlaceholderSpan(
			String code,
			Message aMessage,
			MessageContent aContent,
			Context cx,
			UserInfo aUser) {
		SpannableString result = new SpannableString(code);
		Drawable drawable = cx.getResources().getDrawable( ResourceIds.DrawableIds.chatmsg_defaultpic);
		
		drawable.setBounds(0, 0,
				drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		
		ContentImageSpan span = new ContentImageSpan(drawable, aContent, aMessage, DynamicDrawableSpan.ALIGN_BOTTOM);
		span.setImageClickListener(offlineImageLoader);
		
		result.setSpan(span, 0,	result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

	
	/**
	 * Draws a drawable into a new bitmap at its intrinsic size and wraps it as a 35 by 35
	 * BitmapDrawable; a null input gives null, and the input's bounds are changed as a side
	 * effect.
	 */
	@Deprecated public static Drawable copyToBitmapDrawable(Drawable in) {
		Drawable out = null;
		if (in != null) {
			// Translucent sources get ARGB_4444 to keep alpha, opaque ones RGB_565; createBitmap
			// throws for a width or height of zero or less, so a drawable reporting no intrinsic
			// size (-1) cannot be copied.
			Bitmap bitmap = Bitmap.createBitmap(
					in.getIntrinsicWidth(),
					in.getIntrinsicHeight(),
					in.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_4444 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			in.setBounds(0, 0, in.getIntrinsicWidth(), in.getIntrinsicHeight());
			in.draw(canvas);
			out = new BitmapDrawable(bitmap);
	        
			out.setBounds(0, 0, 35, 35);
		}
		return out;
	}

	/**
	 * Turns "[em]eNNN[/em]" tags into 24 by 24 face spans in two passes: the first spans known
	 * faces without changing the text length, and the second replaces tags with unknown numbers by
	 * placeholder text.
	 */
	public static SpannableStringBuilder parseFaceTags(String content) {
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		Pattern pattern = Pattern.compile("\\[em\\]e\\d{3}\\[/em\\]");
		Matcher matcher = pattern.matcher(builder);
		int end = content.length();
		while (matcher.find()) {
			int start = matcher.start();
			int textRealEnd = matcher.end();
			String faceFlag = matcher.group();
			
			Logger.d("TextViewUtils", "faceFlag" + faceFlag);
			// The three digits start after the five-character "[em]e" prefix, and subtracting 100
			// gives the table index; for example "[em]e114[/em]" yields 14, so
			// FACE_SERVER_IDS[14], which is 0, becomes the manager key.
			Integer id = Integer.parseInt(faceFlag.substring(5, 8)) - 100;
			if (id < FACE_SERVER_IDS.length && id >= 0) {		
				id = FACE_SERVER_IDS[id];
				Drawable drawable = DesktopFaceManager.getInstance().getFaceDrawable(id);

				// A known number with no drawable keeps its tag text, unchanged and without a
				// span.
				if (drawable != null) {
					drawable.setBounds(0, 0, 24, 24);
					SysFaceSpan span = new SysFaceSpan(0, drawable,
							DynamicDrawableSpan.ALIGN_BOTTOM);
					
					// The span covers the whole tag, so the face is drawn in place of the tag
					// text.
					builder.setSpan(span, start, textRealEnd,
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			}
		}
		// tags with unknown face codes are replaced by the placeholder text
		Matcher matcher2 = pattern.matcher(builder);
		int searchFrom = 0;
		// Spanning leaves the text unchanged, so known tags match again here and are skipped; only
		// out-of-range numbers are replaced, such as "[em]e099[/em]", which yields -1.
		while (matcher2.find(searchFrom)) {
			int start = matcher2.start();
			searchFrom = matcher2.end();
			String faceFlag = matcher2.group();
			Logger.d("TextViewUtils", "faceFlag" + faceFlag);
			Integer id = Integer.parseInt(faceFlag.substring(5, 8)) - 100;
			if (id < FACE_SERVER_IDS.length && id >= 0) {
				continue;
			} else {
				String placeString = "[表情]";
				// The replacement shortens the builder, so the matcher is recreated over the
				// edited text and the search resumes just after the inserted placeholder instead
				// of reusing offsets from the old text.
				builder.replace(start, searchFrom, placeString);
				Logger.d("TextViewUtils", "replace length" + placeString.length());
				searchFrom = start + placeString.length();
				matcher2 = pattern.matcher(builder);
			}
		}
		return builder;
	}

	/**
	 * Like createFailedImageSpan but uses ImageCacheManager's shared failDrawable, so setting its
	 * bounds here affects that shared instance wherever else it is drawn.
	 */
	public static CharSequence createDefaultImageSpan(String code, Context cx) {
		SpannableString result = new SpannableString(code);
		Drawable drawable = ImageCacheManager.getInstance().failDrawable;
		
					
						drawable.setBounds(0,0,
								drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

						ImageSpan span = new ImageSpan(drawable);
		
		result.setSpan(span,
					0,
					result.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return result;
	}

}
