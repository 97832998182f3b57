/*
 * Contract between DesktopActivity and a hosted widget activity. The string constants name
 * manifest meta-data keys; DesktopWidgetActivity reads BUTTON_PRIORITY_KEY as an int.
 * getComponentName and getWindow are met by Activity's own methods.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.Window;

public interface WidgetActivity {
    String WIDTH_KEY = "com.tencent.widget.paranoid.width";
    
    String HEIGHT_KEY = "com.tencent.widget.paranoid.height";
    
    String FULLSCREEN_KEY = "com.tencent.widget.paranoid.fullscreen";
    
    String PRIORITY_KEY = "com.tencent.widget.paranoid.priority";
    
    String BUTTON_PRIORITY_KEY = "com.tencent.widget.paranoid.button.priority";
    
    void applyConfiguration(Configuration newConfig);
    
    void attachNavigationBar(NavigationBar bar);
    
    ComponentName getComponentName();
    
    Window getWindow();
    
    int getButtonPriority();
    
    boolean handleIntent(Intent intent);
    
    void scrollToShow();
}
