/*
 * Configures the RoboGuice injector for the app. configure loads one shared chat-image bitmap,
 * sets the picture defaults, requests static injection for a list of views, adapters, caches and
 * facades, and binds several maps and helpers as single instances. The IPTLoginLib binding is
 * chosen while configure runs, through ClassResolver, so every injection of the login interface
 * receives that one implementation. All of this runs once, when the injector is built from this
 * module.
 */
package com.tencent.android.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.BaseAdapter;

import com.google.inject.TypeLiteral;
import com.google.inject.name.Names;
import com.tencent.android.pad.chat.ChatHelper;
import com.tencent.android.pad.im.contacts.ContactsCache;
import com.tencent.android.pad.im.contacts.sync.MibaoListResult;
import com.tencent.qplus.service.BaseInfoFacade;
import com.tencent.android.pad.imservice.BuddyAddFacade;
import com.tencent.qplus.service.ChatFacade;
import com.tencent.android.pad.im.service.IPTLoginLib;
import com.tencent.qplus.conn.LoginFacade;
import com.tencent.android.pad.im.service.PTLoginLib;
import com.tencent.android.pad.ui.AvatarCache;
import com.tencent.android.pad.im.widget.BuddyListAdapter;
import com.tencent.android.pad.adapter.GroupListAdapter;
import com.tencent.android.pad.adapter.HeadImgProvider;
import com.tencent.android.pad.model.common.HiddenUserInfo;
import com.tencent.android.pad.model.common.MessageAdapter;
import com.tencent.android.pad.paranoid.cache.UiCache;
import com.tencent.android.pad.paranoid.skin.Button;
import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.android.pad.paranoid.skin.ImageButton;
import com.tencent.android.pad.paranoid.skin.ImageView;
import com.tencent.android.pad.paranoid.skin.LinearLayout;
import com.tencent.android.pad.paranoid.skin.ListView;
import com.tencent.android.pad.paranoid.skin.RelativeLayout;
import com.tencent.android.pad.paranoid.skin.TextView;
import com.tencent.android.pad.paranoid.utils.ClassResolver;
import com.tencent.android.pad.paranoid.utils.StatReporter;
import com.tencent.android.pad.paranoid.view.LoadingView;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.ui.ScaledPreviewDrawable;
import com.tencent.android.pad.paranoid.view.ScrollableView;
import com.tencent.android.pad.qzone.ZoneContent;
import com.tencent.android.pad.qzone.ZoneKey;
import com.tencent.android.pad.tt.TTBrowserActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import roboguice.config.AbstractAndroidModule;

/**
 * qq的主module：静态注入与单例绑定
 */
public class QQModule extends AbstractAndroidModule
{
	/**
	 * Set by the constructor and read only in configure, to load drawables.
	 */
	private Context applicationContext;

	public QQModule(Context applicationContext)
	{
		this.applicationContext = applicationContext;
	}

	@Override
	protected void configure()
	{
		// The drawable must be a BitmapDrawable or the cast throws and configure fails. The one
		// bitmap taken here is both bound and used as the preview overlay below, so every user
		// shares the same Bitmap object.
		Bitmap defaultChatImgBitmap = ((BitmapDrawable) applicationContext.getResources().getDrawable(R.drawable.chatpic_big)).getBitmap();
		bind(Bitmap.class).annotatedWith(Names.named("chatimg_big")).toInstance(defaultChatImgBitmap);
		// the pictures' defaults: loading, failed, and the mark of a chat picture shown smaller
		PreviewDrawable.setDefaultLoadingDrawable(applicationContext.getResources().getDrawable(R.drawable.url_image_loading));
		PreviewDrawable.setDefaultFailedDrawable(applicationContext.getResources().getDrawable(R.drawable.s0_pic_loading_fail));
		ScaledPreviewDrawable.setOverlayBitmap(defaultChatImgBitmap);

		// ------------------------------ 静态注入 ------------------------------
		requestStaticInjection(ScrollableView.class);
		// Static injection, as requested for ScrollableView just above, makes Guice fill the
		// static members marked @Inject in each listed class when the injector is created.
		requestStaticInjection(LoadingView.class);
		requestStaticInjection(PreviewDrawable.class);
		requestStaticInjection(AvatarCache.class);
		requestStaticInjection(BuddyListAdapter.class);
		requestStaticInjection(HeadImgProvider.class);
		requestStaticInjection(ImageView.class);
		requestStaticInjection(Button.class);
		requestStaticInjection(FrameLayout.class);
		requestStaticInjection(ImageButton.class);
		requestStaticInjection(LinearLayout.class);
		requestStaticInjection(ListView.class);
		requestStaticInjection(TextView.class);
		requestStaticInjection(RelativeLayout.class);
		requestStaticInjection(ChatFacade.class);
		requestStaticInjection(BaseInfoFacade.class);
		requestStaticInjection(ContactsCache.class);
		requestStaticInjection(LoginFacade.class);
		requestStaticInjection(GroupListAdapter.class);
		requestStaticInjection(HiddenUserInfo.class);
		requestStaticInjection(ChatHelper.class);
		requestStaticInjection(TTBrowserActivity.class);
		requestStaticInjection(UiCache.class);
		requestStaticInjection(MibaoListResult.class);
		requestStaticInjection(BuddyAddFacade.class);

		// ------------------------------ 单例 ------------------------------
		bind(new TypeLiteral<WeakHashMap<String, MessageAdapter>>()
		{
		}).annotatedWith(Names.named("QQMsgAdapter")).toInstance(new WeakHashMap<String, MessageAdapter>());

		// Each map is bound with toInstance, so every request for this type under this name gets
		// the one map made here. The anonymous TypeLiteral subclass keeps the generic parameters,
		// which makes Map<String, BaseAdapter> a key separate from other Map types. Unlike the
		// WeakHashMap named "QQMsgAdapter" above, this HashMap keeps its entries until they are
		// removed.
		bind(new TypeLiteral<Map<String, BaseAdapter>>()
		{
		}).annotatedWith(Names.named("QQMsgLogAdapter")).toInstance(new HashMap<String, BaseAdapter>());

		bind(new TypeLiteral<Map<ZoneKey, ZoneContent>>()
		{
		}).annotatedWith(Names.named("QZoneContentAdapter")).toInstance(new HashMap<ZoneKey, ZoneContent>());

		ClassResolver classResolver = new ClassResolver();
		// The same ClassResolver instance is bound for injection and is also used just below to
		// pick the login implementation.
		bind(ClassResolver.class).toInstance(classResolver);
		// Injecting StatReporter yields whatever getInstance returned while configure ran.
		bind(StatReporter.class).toInstance(StatReporter.getInstance());

		// 找不到其他实现时使用默认的PTLoginLib
		Class clazz = classResolver.resolve(IPTLoginLib.class);
		// The resolved class becomes the binding, so PTLoginLib is used only when resolve returns
		// null.
		if (clazz == null)
		{
			bind(IPTLoginLib.class).to(PTLoginLib.class);
		}
		else
		{
			bind(IPTLoginLib.class).to(clazz);
		}
	}
}
