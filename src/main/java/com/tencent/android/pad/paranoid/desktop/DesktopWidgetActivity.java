/*
 * Base activity for a widget hosted inside a DesktopActivity parent. On create it reads a button
 * priority from the activity's manifest meta-data and registers its buttons with the shared
 * fullScreenController. In full-screen mode it also sends window touches to a pinch listener. The
 * short target fields are passed to add2u when the user leaves full screen by Back here, or by
 * pinching in WidgetSwipeListener. Multi-touch events are fed to the pinch listener and then
 * cancelled for normal dispatch. Back, menu and panel events are handed to the parent desktop.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.tencent.android.pad.paranoid.skin.BaseActivity;
import com.tencent.android.pad.paranoid.skin.Screenshotable;
import com.tencent.qplus.log.Logger;

public class DesktopWidgetActivity extends BaseActivity implements WidgetActivity {
    private short upTarget;
    private short downTarget;
    private short backTarget;
    short leftTarget;
    short rightTarget;
    
    ImageButton button;
    
    protected DesktopActivity desktopActivity;

    boolean fullScreen = false;
    /**
     * Stays 0 when the lookup fails or there is no meta-data. It becomes Integer.MAX_VALUE when
     * meta-data exists without BUTTON_PRIORITY_KEY.
     */
    private int buttonPriority;
    
    /**
     * WidgetSwipeListener reads leftTarget and rightTarget from this same instance.
     */
    PinchGestureListener gestureListener = new WidgetSwipeListener(this);
    
    /**
     * Set by onKeyLongPress and cleared by the next Back key-up, so the key-up that ends a long
     * press does not also exit full screen.
     */
    boolean longPressed = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PackageManager pm = getPackageManager();
        try {
            ActivityInfo info = pm.getActivityInfo(getComponentName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                buttonPriority = info.metaData.getInt(BUTTON_PRIORITY_KEY, Integer.MAX_VALUE);
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        
        // The cast needs the parent to be a DesktopActivity, or null.
        desktopActivity = (DesktopActivity) getParent();
        
        Logger.debug("DesktopWidgetActivity", "onCreate: " + this.getClass().getName());
        
        // Runs before isFullScreen is read below, so any full-screen state the controller sets is
        // seen by that check.
        DesktopActivity.fullScreenController.configureWidgetButtons(this);
        
        if (isFullScreen()) {
            getWindow().getDecorView().setOnTouchListener(gestureListener);
        }
    }

    public short getLeftTarget() {
        return leftTarget;
    }

    public void setLeftTarget(short leftTarget) {
        this.leftTarget = leftTarget;
    }

    public short getRightTarget() {
        return rightTarget;
    }

    public void setRightTarget(short rightTarget) {
        this.rightTarget = rightTarget;
    }

    public short getBackTarget() {
        return backTarget;
    }

    public void setBackTarget(short backTarget) {
        this.backTarget = backTarget;
    }

    public short getUpTarget() {
        return upTarget;
    }

    public void setUpTarget(short upTarget) {
        this.upTarget = upTarget;
    }

    public short getDownTarget() {
        return downTarget;
    }

    public void setDownTarget(short downTarget) {
        this.downTarget = downTarget;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
    
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        
    }

    public ImageButton getButton() {
        return button;
    }
    
    /**
     * button must not be null, because its background is set at once from the controller's enlarge
     * drawable.
     */
    public void setButton(ImageButton button) {
        this.button = button;
        button.setBackgroundDrawable(DesktopActivity.fullScreenController.getEnlargeDrawable(this));
    }    
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The pinch listener sees the original action because setAction runs after it. The event
        // is then turned into ACTION_CANCEL, so child views drop a multi-finger gesture instead of
        // reading it as a tap or scroll.
        if (ev.getPointerCount() > 1) {
            if (fullScreen) {
                gestureListener.onTouch(getWindow().getCurrentFocus(), ev);
            }
            
            ev.setAction(MotionEvent.ACTION_CANCEL);
        }
        
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            onUserInteraction();
        }
        
        // As in Activity.dispatchTouchEvent, onTouchEvent gets the event only when the window does
        // not consume it.
        boolean result = !getWindow().superDispatchTouchEvent(ev) ? onTouchEvent(ev) : true;
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A short Back press exits full screen and calls add2u with backTarget, consuming the key.
        // This happens only when both this activity and the controller are in full screen.
        // Otherwise the base class handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!longPressed) {
                if (fullScreen && DesktopActivity.fullScreenController.isFullScreen()) {
                    DesktopActivity.fullScreenController.exitFullScreen(this);                    
                    add2u(backTarget);
                    return true;
                }
            } else {
                longPressed = false;
            }
        }
            
        return super.onKeyUp(keyCode, event);
    }
    
    @Override
    public void attachNavigationBar(NavigationBar bar) {
        
    }
    
    @Override
    public int getButtonPriority() {
        return buttonPriority;
    }
    
    
    public void launchCurrentComponent() {
        launchComponent(getComponentName());
    }
    
    /**
     * Asks the parent desktop to scroll to the widget for component; launchCurrentComponent passes
     * this activity's own component.
     */
    public void launchComponent(ComponentName component) {
        ((DesktopActivity)getParent()).scrollToWidget(component);
    }
    
    
    @Override
    public boolean handleIntent(Intent intent) {
        return false;
    }
    
    @Override
    public void scrollToShow() {
        Logger.debug("DesktopWidgetActivity", "onScrollToShow");
    }
    
    
    @Override
    public void onBackPressed() {
        if (desktopActivity != null) {
            desktopActivity.onBackPressed();
        }
    }
    
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Set for any key, but only a Back key-up clears it.
        longPressed = true;
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A long Back press screenshots the whole desktop when not in full screen, and this
            // widget activity otherwise.
            if (desktopActivity != null && !DesktopActivity.fullScreenController.isFullScreen()) {
                Screenshotable.ScreenshotHelper.takeScreenshot(desktopActivity, event.getEventTime());
            } else {
                Screenshotable.ScreenshotHelper.takeScreenshot(this, event.getEventTime());
            }
        } else {
            return super.onKeyLongPress(keyCode, event);
        }
        
        return true;
    }
    
    @Override
    public void applyConfiguration(Configuration newConfig) {
        
    }
    
    @SuppressWarnings("unused")
    public void getMore(View button) {
    }
    
    @SuppressWarnings("unused")
    public void changeFullScreenStatus(View button) {
        DesktopActivity.fullScreenController.changeFullScreenStatus(this);
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Logger.verbose(getClass().getSimpleName(), "onPrepareOptionsMenu");
        // Menu preparation and panel closing go to the parent desktop, which builds the shared
        // menu.
        return desktopActivity.onPrepareOptionsMenu(menu);
    }
    
    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        Logger.verbose(getClass().getSimpleName(), "onPanelClosed");
        desktopActivity.onPanelClosed(featureId, menu);
    }
    
}
