/*
 * Three tests in which settings screens change the desktop's look. Each settings activity is built
 * directly with Robolectric, and its result is carried back by hand with receiveResult. The
 * desktop picks up the change in comeBack, which pauses and resumes it. The preference "skin"
 * holds the chosen skin index, -1 for the custom picture, and "font" holds the text size index.
 */
package com.tencent.android.pad.paranoid.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.customskin.BackgroundPreviewActivity;
import com.tencent.android.pad.paranoid.customskin.CustomSkinLoader;
import com.tencent.android.pad.paranoid.customskin.CustomizeSkinActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;
import com.tencent.android.pad.paranoid.ui.PageFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A skin chosen in the settings' grid, or a picture made into a custom background, becomes
 * the desktop's wallpaper when the desktop comes back; a font size picked in the size popup redraws
 * the desktop's texts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SkinSelectionTest {

	@Test
	public void aSkinPreviewedAndAppliedInTheGridBecomesTheWallpaper() {
		DesktopActivity desktop = DesktopHost.start();
		ImageView wallpaper = (ImageView) desktop.getContainer().findViewById(ResourceIds.ViewIds.desktopBg);
		// resourceOf reads the resource id Robolectric records for the drawable, so this works
		// only for drawables loaded from resources.
		assertEquals(R.drawable.s0_bg, resourceOf(wallpaper));

		SkinGridActivity grid = Robolectric.buildActivity(SkinGridActivity.class).setup().get();
		GridView cells = (GridView) ((ViewGroup) grid.findViewById(R.id.content)).getChildAt(0);
		// Positions 0 to 7 are skins and position 8 is the custom cell, which the second test
		// clicks.
		assertEquals("8 skins and the custom cell", 9, cells.getAdapter().getCount());
		// Clicking position 3 opens a preview instead of applying the skin. The preview's confirm
		// returns RESULT_OK, and once that is handed to the grid, the grid stores skin 3 and
		// finishes.
		cells.performItemClick(null, 3, 3);
		Intent preview = shadowOf(grid).getNextStartedActivity();
		assertEquals(BackgroundPreviewActivity.class.getName(), preview.getComponent().getClassName());

		BackgroundPreviewActivity previewScreen = Robolectric.buildActivity(BackgroundPreviewActivity.class, preview).setup().get();
		previewScreen.findViewById(ResourceIds.ViewIds.preview_confim).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(previewScreen).getResultCode());
		shadowOf(grid).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewScreen).getResultIntent());
		assertTrue(grid.isFinishing());
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(desktop).getInt("skin", 0));

		comeBack(desktop);
		// The expected drawable is looked up by the name s3_bg, matching the index 3 that was
		// stored.
		assertEquals(desktop.getResources().getIdentifier("s3_bg", "drawable", desktop.getPackageName()), resourceOf(wallpaper));
	}

	@Test
	public void aPicturePickedFromTheGalleryBecomesTheCustomWallpaper() throws Exception {
		DesktopActivity desktop = DesktopHost.start();
		ImageView wallpaper = (ImageView) desktop.getContainer().findViewById(ResourceIds.ViewIds.desktopBg);
		File photo = new File(desktop.getCacheDir(), "photo.png");
		// A one-colour 320x200 PNG in the cache dir is the picture returned as the gallery's
		// choice.
		Bitmap picture = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(0xff336699);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		SkinGridActivity grid = Robolectric.buildActivity(SkinGridActivity.class).setup().get();
		GridView cells = (GridView) ((ViewGroup) grid.findViewById(R.id.content)).getChildAt(0);
		cells.performItemClick(null, 8, 8);
		Intent customize = shadowOf(grid).getNextStartedActivity();
		assertEquals(CustomizeSkinActivity.class.getName(), customize.getComponent().getClassName());

		CustomizeSkinActivity editor = Robolectric.buildActivity(CustomizeSkinActivity.class, customize).setup().get();
		Intent pick = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The editor asks for a picture with ACTION_GET_CONTENT as it starts. The file URI is fed
		// back as that result, and the crop confirm then returns RESULT_OK for the grid.
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		editor.findViewById(ResourceIds.ViewIds.crop_confim).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(grid).receiveResult(customize, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// The grid stores -1 for the custom background.
		assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(desktop).getInt("skin", 0));

		comeBack(desktop);
		Bitmap shown = ((BitmapDrawable) wallpaper.getDrawable()).getBitmap();
		// The wallpaper must be decoded from the file that CustomSkinLoader gives for index -1,
		// compared by path.
		assertEquals(CustomSkinLoader.getBackgroundFile(-1).getPath(), shadowOf(shown).getCreatedFromPath());
	}

	@Test
	public void theSelectorPopupsPreviewASkinAndSetTheFontSize() {
		DesktopActivity desktop = DesktopHost.start();
		TextView nick = (TextView) ((Activity) desktop.findWidgetByClass("com.tencent.android.pad.im.ui.UserWidget"))
				.findViewById(R.id.user_widget_TextView01);
		// Text size before any change, 18 pixels within half a pixel.
		assertEquals(18, nick.getTextSize(), 0.5);
		SkinSelectorActivity skins = Robolectric.buildActivity(SkinSelectorActivity.class).setup().get();
		PageFlipper pages = (PageFlipper) skins.findViewById(ResourceIds.ViewIds.skinChangePageFlipper);
		// Eight skins at three a page fill three pages holding 3, 3 and 2.
		assertEquals("8 skins, 3 a page", 3, pages.getChildCount());
		GridView secondPage = (GridView) pages.getChildAt(1);
		secondPage.performItemClick(null, 2, 2);
		Intent preview = shadowOf(skins).getNextStartedActivity();
		assertEquals(BackgroundPreviewActivity.class.getName(), preview.getComponent().getClassName());
		// Position 2 on the second page is skin 1 × 3 + 2 = 5, passed to the preview as skinID.
		assertEquals(5, preview.getIntExtra("skinID", -1));

		TextSizeSelectorActivity sizes = Robolectric.buildActivity(TextSizeSelectorActivity.class).setup().get();
		GridView sizeGrid = (GridView) ((ViewGroup) sizes.findViewById(ResourceIds.ViewIds.textsizeChangeGridView)).getChildAt(0);
		// The click carries a cell view from the adapter rather than null.
		sizeGrid.performItemClick(sizeGrid.getAdapter().getView(2, null, sizeGrid), 2, 2);
		// Index 2 is stored under "font" and reported by SkinDefaults; after comeBack the nickname
		// is 21 pixels.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(sizes).getInt("font", 1));
		assertEquals(2, SkinDefaults.getFontIndex());
		comeBack(desktop);
		assertEquals("the desktop redraws in the larger size", 21, nick.getTextSize(), 0.5);
	}

	/** The desktop is covered by the settings and comes back to the front. */
	private static void comeBack(Activity desktop) {
		// Pause then resume, with no stop between, is all comeBack sends; the desktop must reapply
		// the changed preferences on resume.
		Instrumentation instrumentation = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		instrumentation.callActivityOnPause(desktop);
		instrumentation.callActivityOnResume(desktop);
	}

	private static int resourceOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}
}
