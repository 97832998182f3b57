/*
 * Starts DesktopActivity from the package's launch intent and waits until its content is built.
 * Before every start it puts a fake sdksandbox flag set, with the sandbox-activity check off, into
 * the static Flags field. It then builds the activity, pumps the main looper until getContainer is
 * non-null or 200 rounds pass, and idles once more so posted work is done.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Intent;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/**
 * The device side of the runs: starts the launcher from the manifest as a device would. Robolectric's
 * ActivityThread can't launch an ActivityGroup's embedded activities (the desktop's widgets) while
 * SDK 35's sandboxed-activity check is on, since that asks the package manager for something
 * Robolectric doesn't have; it is turned off, as on a device without the SDK sandbox.
 */
public final class DesktopHost {

	private DesktopHost() {
	}

	public static DesktopActivity start() {
		try {
			// Flags.FEATURE_FLAGS is static and set by reflection, so the fake stays in place for
			// later starts in the same run. A missing or inaccessible field becomes an
			// IllegalStateException.
			FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
			flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
			Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
			field.setAccessible(true);
			field.set(null, flags);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		DesktopActivity desktop = Robolectric.buildActivity(DesktopActivity.class, launch).setup().get();
		// The loop idles the looper and sleeps 10 ms per round, about 2 seconds at most. If the
		// container never appears, the activity is still returned with a null container and
		// callers' findViewById calls fail.
		for (int i = 0; i < 200 && desktop.getContainer() == null; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		ShadowLooper.idleMainLooper();
		return desktop;
	}
}
