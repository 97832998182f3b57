/*
 * Decides from device tilt and a stored portrait/landscape preference whether and which way the
 * screen should turn, and reports this to registered RotationListener objects rather than rotating
 * anything itself. A single instance built on the application context reads the "rotate" and
 * "lock" shared preferences and follows their changes; start enables an OrientationEventListener
 * only when "lock" is false. Each sensor reading is snapped to 0, 90, 180 or 270 degrees, then
 * handled by applyRotation on SDK 11 and above or by handleOrientation below it. Listeners can
 * veto a turn through canRotate and suppress sensor handling through isBlocking. The last from/to
 * pair sent is kept for getFromOrientation and getToOrientation.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import com.tencent.android.pad.paranoid.utils.SystemUtils;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class RotationController implements SharedPreferences.OnSharedPreferenceChangeListener {

	public static final int MODE_PORTRAIT = 0;
	public static final int MODE_LANDSCAPE = 1;

	private Context mContext;

	/**
	 * Holds MODE_PORTRAIT or MODE_LANDSCAPE and selects which of two degree-to-orientation tables
	 * toRotationValue, applyRotation and handleOrientation use.
	 */
	private int rotationPreference;

	private ArrayList<RotationListener> listeners = new ArrayList<RotationListener>();

	/**
	 * Degrees of the last notified rotation, or -1 after stop or once a new sensor reading starts
	 * being handled.
	 */
	private int fromOrientation = -1;
	private int toOrientation = -1;

	/**
	 * The portrait-mode tables compare against these. They are set to 0, 90, 180 and 270 only on
	 * SDK 11 and above; otherwise all four stay 0.
	 */
	private int orientation0;
	private int orientation90;
	private int orientation180;
	private int orientation270;

	private OrientationEventListener orientationMonitor;

	private static RotationController instance;

	private RotationController(Context context) {
		mContext = context;
		orientationMonitor = new OrientationMonitor(mContext);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// The stored value is overridden just below on SDK 14 and above; a later "rotate" change
		// or toggleOrientation sets it again.
		rotationPreference = prefs.getInt("rotate", MODE_PORTRAIT);
		prefs.registerOnSharedPreferenceChangeListener(this);
		
		
		// On SDK 14 and above the screen size picks the mode: a screen that SystemUtils does not
		// report as large gets MODE_LANDSCAPE, a large one MODE_PORTRAIT.
		if(BaseDesktopApplication.isSdkAtLeast14){
			 if(!SystemUtils.isLargeScreen(mContext)){
			    	rotationPreference = RotationController.MODE_LANDSCAPE;
			    }else{
			    	rotationPreference = RotationController.MODE_PORTRAIT;
			    }
		}

		if (BaseDesktopApplication.isSdkAtLeast11) {
			orientation0 = 0;
			orientation90 = 90;
			orientation180 = 180;
			orientation270 = 270;
		}
	}

	/**
	 * Synchronized so that concurrent first calls build one instance; the application context is
	 * kept, so the singleton holds no Activity.
	 */
	public static final synchronized RotationController getInstance(
			Context context) {
		if (instance == null) {
			instance = new RotationController(context.getApplicationContext());
		}

		return instance;
	}

	public int getRotationPreference() {
		return rotationPreference;
	}

	/**
	 * Switches the "rotate" setting between portrait and landscape and takes the new value
	 * directly.
	 */
	public void toggleOrientation() {
		// commit stores the new value, and setting the field directly as well makes the change
		// take effect at once, without waiting for the preference callback.
		int p = rotationPreference == MODE_PORTRAIT ? MODE_LANDSCAPE : MODE_PORTRAIT;
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putInt("rotate", p).commit();
		setRotationPreference(p);
	}

	public void start() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// "lock" defaults to true, so tracking stays off until the preference is explicitly false.
		boolean disabled = pref.getBoolean("lock", true);

		if (!disabled) {
			orientationMonitor.enable();
		} else {
			stop();
		}
	}

	public void stop() {
		orientationMonitor.disable();
		// Resetting these makes getFromOrientation and getToOrientation report -1 while tracking
		// is off.
		toOrientation = -1;
		fromOrientation = -1;

	}

	/**
	 * Converts a Surface.ROTATION_* constant to degrees; any other value yields 0.
	 */
	private int toDegrees(int rotation) {
		int degree = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degree = 0;
			break;
		case Surface.ROTATION_90:
			degree = 90;
			break;
		case Surface.ROTATION_180:
			degree = 180;
			break;
		case Surface.ROTATION_270:
			degree = 270;
		}

		return degree;
	}

	/**
	 * Returns MODE_PORTRAIT when the default display is wider than it is tall and MODE_LANDSCAPE
	 * otherwise; handleOrientation compares its choice against this result.
	 */
	private int getNaturalOrientation() {
		WindowManager window = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		boolean isLandscape = (window.getDefaultDisplay().getWidth() > window
				.getDefaultDisplay().getHeight());
		if (isLandscape) {
			return MODE_PORTRAIT;
		} else {
			return MODE_LANDSCAPE;
		}
	}

	/**
	 * The two modes use tables shifted by one quadrant: angle 0 gives landscape in portrait mode,
	 * while 270 gives landscape in landscape mode. An unmatched angle returns -1.
	 */
	private int toRotationValue(int n) {
		int r = -1;
		if (rotationPreference == MODE_PORTRAIT) {
			if (n == orientation0) {
				r = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (n == orientation90) {
				r = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else if (n == orientation180) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if (n == orientation270) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
		} else {
			if (n == 270) {
				r = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (n == 0) {
				r = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else if (n == 90) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if (n == 180) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			}
		}

		return r;
	}
	@SuppressLint("NewApi")
	public int getCurrentRotation() {
		int r = 0;

		WindowManager window = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Turns the display rotation into the matching sensor angle: ROTATION_90 gives (360 - 90)
		// % 360 = 270, which maps to SCREEN_ORIENTATION_LANDSCAPE in landscape mode; the modulo
		// turns ROTATION_0 into 0 rather than 360.
		r = (360 - toDegrees(window.getDefaultDisplay().getRotation())) % 360;
		r = toRotationValue(r);

		return r;
	}

	/**
	 * Uses the same table as toRotationValue but returns early on an unmatched angle. A from/to
	 * pair is sent only when every listener allows it and the target differs from the current
	 * orientation; a landscape target is sent as (0, 270). Unlike handleOrientation, this path
	 * does not call notifyRotated.
	 */
	private void applyRotation(int degree) {
		int r = 0;

		if (rotationPreference == MODE_PORTRAIT) {
			if (degree == orientation0) {
				r = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (degree == orientation90) {
				r = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else if (degree == orientation180) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if (degree == orientation270) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else {
				return;
			}
		} else {
			if (degree == 270) {
				r = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			} else if (degree == 0) {
				r = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			} else if (degree == 90) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
			} else if (degree == 180) {
				r = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
			} else {
				return;
			}
		}

		if (canRotate()) {
			if (r != getCurrentRotation()) {
				if (r == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
					notifyRotation(0, 270);
				} else if (r == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
					notifyRotation(0, 180);
				} else if (r == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
					notifyRotation(0, 90);
				} else {
					notifyRotation(270, 0);
				}
			}
		}
	}


	/**
	 * True as soon as any listener reports isBlocking, which makes the sensor handler drop the
	 * reading before from/to are reset.
	 */
	private boolean isRotationBlocked() {
		boolean isBlocked = false;
		for (RotationListener listener : listeners) {
			if (listener.isBlocking()) {
				isBlocked = true;
				break;

			}

		}
		return isBlocked;
	}

	/**
	 * f and t are recorded only when a listener will receive them; with no listeners the getters
	 * keep their previous values.
	 */
	private void notifyRotation(int f, int t) {

		if (listeners.size() > 0) {
			fromOrientation = f;
			toOrientation = t;
			for (RotationListener listener : listeners) {
				listener.onRotate(f, t);
			}

		}

	}

	/**
	 * Requires the application-wide adjustEnabled flag and at least one listener; a single
	 * listener returning false vetoes the turn.
	 */
	private boolean canRotate() {
		if (!BaseDesktopApplication.adjustEnabled)
			return false;

		if (listeners.size() > 0) {
			for (RotationListener listener : listeners) {
				if (!listener.canRotate()) {
					return false;
				}
			}
			return true;
		}

		return false;
	}

	private void notifyRotated() {
		for (RotationListener listener : listeners) {
			listener.onRotated();
		}

	}

	/**
	 * Snaps an angle to 90-degree bands centred on each right angle: 44 gives 0, 45 gives 90, 314
	 * gives 270 and 315 wraps to 0. The value -1 passes through, and any other negative input
	 * gives 0 because its remainder is below 45.
	 */
	public static int toQuadrant(int a) {
		if (a == -1) {
			return -1;
		}
		int q = a % 360;
		if (q < 45) {
			return 0;
		}
		if (q < 135) {
			return 90;
		}

		if (q < 225) {
			return 180;
		}

		if (q < 315) {
			return 270;
		}
		return 0;
	}

	private class OrientationMonitor extends OrientationEventListener {

		public OrientationMonitor(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int degrees) {
			Logger.debug("lockscreen_pref",
					"RotationController:onOrientationChanged");
			// -1 is the listener's value for an unknown angle; readings are also dropped when
			// nobody is listening.
			if (degrees == -1 || listeners.size() == 0) {
				return;
			}

			if (isRotationBlocked()) {
				return;
			}

			// Reset before each decision so that the getters report only a pair produced by this
			// reading.
			fromOrientation = toOrientation = -1;
			int q = RotationController.toQuadrant(degrees);
			if (BaseDesktopApplication.isSdkAtLeast11) {
				applyRotation(q);
			} else {
				handleOrientation(q);
			}

		}

		/**
		 * Used below SDK 11. Only 0 and 270 are handled, mapped to portrait or landscape according
		 * to the mode; 90 and 180 are ignored. After the veto check and the comparison with
		 * getNaturalOrientation, the pair sent is (270, 0) or (0, 270), followed by notifyRotated.
		 */
		private void handleOrientation(int q) {
			// handle 0 and 270, the valid types
			int n;
			switch (q) {
			case 0:
				if (rotationPreference == MODE_PORTRAIT) {
					n = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else {
					n = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
				break;

			case 270:
				if (rotationPreference == MODE_PORTRAIT) {
					n = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else {
					n = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
				break;

			default:
				return;
			}

			if (!canRotate()) {
				return;
			}

			if (n == getNaturalOrientation()) {
				return;
			}

			if (rotationPreference == MODE_PORTRAIT) {
				if (q == 0) {
					notifyRotation(270, 0);
				} else {
					notifyRotation(0, 270);
				}
				notifyRotated();
			} else {

				if (q == 0) {
					notifyRotation(0, 270);
				} else {
					notifyRotation(270, 0);
				}
				notifyRotated();

			}
		}
	}

	/**
	 * canRotate can veto a turn, isBlocking stops sensor handling, onRotate receives the from/to
	 * degrees, and onRotated is called only on the pre-SDK-11 path.
	 */
	public static interface RotationListener {

		public boolean canRotate();

		public void onRotate(int from, int to);

		public void onRotated();

		public boolean isBlocking();

	}

	public void addListener(RotationListener listener) {
		listeners.add(listener);
	}

	public void removeListener(RotationListener listener) {
		listeners.remove(listener);
	}

	public void clearListeners() {
		listeners.clear();
	}

	public int getFromOrientation() {
		return fromOrientation;
	}

	public int getToOrientation() {
		return toOrientation;
	}

	/**
	 * can be from user settings
	 * 
	 * @param rotationPreference
	 */
	public void setRotationPreference(int rotationPreference) {
		this.rotationPreference = rotationPreference;
	}

	/**
	 * "lock" true stops tracking and false calls start, which reads the value again; "rotate"
	 * replaces the mode, defaulting to portrait when the key is absent.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		if ("lock".equals(key)) {
			boolean b = sharedPreferences.getBoolean(key, true);
			if (b) {
				stop();
			} else {
				start();
			}
		} else if ("rotate".equals(key)) {
			int p = sharedPreferences.getInt(key, RotationController.MODE_PORTRAIT);
			setRotationPreference(p);
		}

	}
}
