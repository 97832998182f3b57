package com.tencent.android.pad;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.desktop.DesktopActivity;
import com.tencent.android.pad.paranoid.desktop.DesktopHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

import stubs.imserver.ImServer;
import stubs.mail.MailServer;
import stubs.music.MusicServer;
import stubs.news.NewsServer;
import stubs.sites.SitesServer;
import stubs.stock.StockServer;
import stubs.weather.WeatherServer;
import stubs.wblog.WblogServer;
import stubs.zone.ZoneServer;

/**
 * The README's start command: launches the app from its manifest under Robolectric as a device would
 * (Application, then the launcher activity), prints the texts the screen shows and saves a picture of
 * it to target/desktop.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		startStandIns();
		DesktopActivity desktop = DesktopHost.start();
		View screen = desktop.getWindow().getDecorView();
		System.out.println("== " + RuntimeEnvironment.getApplication().getClass().getName() + " / "
				+ desktop.getClass().getName());
		printTexts(screen);
		// EXACTLY specs force the full 1280 by 800 size whatever the views ask for, so the view's
		// bounds match the bitmap it is drawn into.
		screen.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 1280, 800);
		Bitmap bitmap = Bitmap.createBitmap(1280, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/desktop.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value of 100 has no effect. FileOutputStream throws if
		// the target directory does not exist.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: " + png.getAbsolutePath());
	}

	/** The servers of stubs/ at the addresses raw/hosts names. */
	static void startStandIns() throws Exception {
		ImServer.start(Paths.get("stubs/imserver/data.json"), "127.0.0.1", 18000, 18080);
		NewsServer.start(Paths.get("stubs/news/news.json"), "127.0.0.1", 18100);
		MusicServer.start(Paths.get("stubs/music/music.json"), "127.0.0.1", 18110);
		StockServer.start(Paths.get("stubs/stock/stock.json"), "127.0.0.1", 18200);
		MailServer.start(Paths.get("stubs/mail/mail.json"), "127.0.0.1", 18210);
		WeatherServer.start(Paths.get("stubs/weather/weather.txt"), "127.0.0.1", 18220);
		// These last three servers are given only a port.
		WblogServer.start(18300);
		ZoneServer.start(18310);
		SitesServer.start(18320);
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped together with its whole subtree, so only what is
		// on screen is printed. TextViews with empty text are left out too.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
