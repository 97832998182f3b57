/*
 * Moves a desktop widget's whole window decor view into a full-screen container laid over the
 * desktop activity's content, and later puts it back. changeFullScreenStatus switches between
 * enterFullScreen and exitFullScreen. These two share the saved parent, layout params, decoration
 * state and child visibilities, so an exit only works after a matching enter. On each switch a tip
 * view may appear until a count stored in the "default" shared preferences reaches three for that
 * direction. A java.util.Timer hides the tip after three seconds through TipTimerTask and
 * TipHideTask. The same preferences keep the full-screen widget's class name so
 * restoreCurrentActivity can enter full screen again.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tencent.android.pad.paranoid.ui.Workspace;
import com.tencent.android.pad.ResourceIds.Anim;
import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenController {

    /**
     * Receives the widget's decor view while in full screen; it is added to and removed from the
     * main content view as one unit.
     */
    private FrameLayout fullScreenContainer;

    private ScaleAnimation scaleAnimation;

    private DesktopActivity activity;

    /**
     * True while tipsView is attached; together with timer it stops a second tip from starting.
     */
    boolean tipVisible = false;

    private FrameLayout tipsView;

    private Animation tipsInAnimation;

    /**
     * Parent the decor view was taken from, used as the re-add target on exit and set to null
     * afterwards.
     */
    ViewGroup originalParent;

    /**
     * Layout params the decor view had in its desktop parent before the move, given back to it on
     * exit.
     */
    private Workspace.LayoutParams savedLayoutParams;

    /**
     * Holds whether the desktop decoration was shown before entering, not a full-screen flag;
     * exitFullScreen puts it back.
     */
    private boolean savedFullScreen;

    private FrameLayout.LayoutParams containerParams;

    /**
     * Visibility of each hidden desktop child, keyed by the view, created lazily; hideOtherViews
     * fills it and restoreOtherViews empties it.
     */
    HashMap<View, Integer> savedVisibilities;

    /**
     * Widget currently in full screen, or null when none is; exitCurrentFullScreen and
     * exitFullScreen read it.
     */
    private DesktopWidgetActivity currentWidget;

    private boolean isFullScreen = false;

    // enlarge drawables
    HashMap<DesktopWidgetActivity, Drawable> enlargeDrawables = new HashMap<DesktopWidgetActivity, Drawable>();

    // lessen drawables
    HashMap<DesktopWidgetActivity, Drawable> lessenDrawables = new HashMap<DesktopWidgetActivity, Drawable>();

    // timer for remove tips
    Timer timer;

    // count for lessen tips
    int lessenCount = 0;

    // count for enlarge tips
    int enlargeCount = 0;

    // timer task
    TimerTask hideTask;

    // transform info for animation
    ScaleInfo transform;

    /**
     * Key for the full-screen widget's class name, kept in the same preferences file as the tip
     * counts.
     */
    private static final String currentActivityKey = "CURRENTACTIVITY";

    public FullScreenController(DesktopActivity act) {
        activity = act;
        fullScreenContainer = new FrameLayout(activity);
        // The moved decor view fills the container.
        containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with no parent; addToContent attaches it only while a tip is shown.
        tipsView = (FrameLayout)LayoutInflater.from(activity).inflate(
                LayoutIds.fullscreen_tips, null);
        // Alpha runs 0 to 255, so 225 leaves the tip background slightly see-through.
        tipsView.findViewById(ViewIds.fullscreen_tips_layout).getBackground()
                .setAlpha(225);
        // Touching the tip dismisses it before the three-second timer runs out.
        tipsView.setOnTouchListener(new TipTouchListener(this));
        tipsInAnimation = AnimationUtils.loadAnimation(act,
                Anim.fullscreen_tips_in);
        // Counts are read once here; after that saveCount keeps the preferences in step with the
        // fields.
        loadCounts();
    }

    /**
     * Retrieve the cached enlarge button image for the widget
     * 
     * @param wact
     * @return
     */
    public Drawable getEnlargeDrawable(DesktopWidgetActivity wact) {
        // Lazy per-widget cache: the first call loads the resource, and later calls for the same
        // widget return the same stored object.
        Drawable drawble = enlargeDrawables.get(wact);
        if (drawble == null) {
            drawble = activity.getResources().getDrawable(
                    DrawableIds.s0_button_fullscreen_to_larger);
            enlargeDrawables.put(wact, drawble);
        }
        return drawble;
    }

    /**
     * Receive container view for full screen activities
     * 
     * @return
     */
    public FrameLayout getContainer() {
        return this.fullScreenContainer;
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    /**
     * Retrieve the cached lessen button image for the widget
     * 
     * @param wact
     * @return
     */
    public Drawable getLessenDrawable(DesktopWidgetActivity wact) {
        // Same lazy per-widget cache as getEnlargeDrawable, for the shrink icon.
        Drawable drawble = lessenDrawables.get(wact);
        if (drawble == null) {
            drawble = activity.getResources().getDrawable(
                    DrawableIds.s0_button_fullscreen_to_smaller);
            lessenDrawables.put(wact, drawble);
        }
        return drawble;
    }

    public void changeFullScreenStatus(DesktopWidgetActivity act) {
        // The tip is shown after the switch, so _showTips gets the new state: true after entering,
        // which counts enlarge tips, and false after exiting, which counts lessen tips. For
        // example, if enlargeCount loads as 2, the tip shows and the count becomes 3 and is saved,
        // so later entries show no tip.
        if (!isFullScreen) { // enter full screen
            // The widget's up target goes to add2u before entering; the down target is used on
            // exit.
            act.add2u(act.getUpTarget());
            enterFullScreen(act);
            if (enlargeCount < 3) {
                _showTips(isFullScreen, act); // show tips
            }
        } else { // exit full screen
            act.add2u(act.getDownTarget());
            exitFullScreen(act);
            if (lessenCount < 3) {
                _showTips(isFullScreen, act); // show tips
            }
        }
    }

    private void _showTips(boolean enlarge, DesktopWidgetActivity act) {
        // timer stays non-null until TipHideTask clears it, so no new tip starts while one is
        // showing or its hide is pending. In that case the count is not raised either.
        if (tipVisible || timer != null) {
            return;
        }
        // The count is raised and saved before the tip shows, so the limit of three holds across
        // runs.
        if (enlarge) {
            enlargeCount++;
            saveCount(enlargeCount, false);
        } else {
            lessenCount++;
            saveCount(lessenCount, true);
        }
        // Added to the content view after the full-screen container, so it is drawn later and lies
        // on top.
        addToContent(tipsView);
        tipsView.startAnimation(tipsInAnimation);
        tipVisible = true;

        // start TimerTask
        timer = new Timer();
        // One-shot timer: after 3000 ms TipTimerTask runs on the Timer's own thread and hands the
        // hide over to TaskRunner.post.
        hideTask = new TipTimerTask(this, enlarge, act);
        timer.schedule(hideTask, 3000l);
    }

    /**
     * Hide the tips after 3s
     */
    final void hideTips(boolean enlarge, DesktopWidgetActivity act) {
        // Only detaches the view; timer and hideTask are cleared by TipHideTask.
        if (tipVisible) {
            removeFromContent(tipsView);
            tipVisible = false;
        }
    }

    /**
     * When user click the tips itself
     */
    final void dismissTipsNow() {
        // Cancels the scheduled run and runs the same task now, which posts the same hide. Nothing
        // happens when no timer is pending.
        if (tipVisible) {
            if (timer != null) {
                timer.cancel();
                hideTask.run();
            }
        }
    }

    /**
     * Enter full screen mode, move the whole decor view of specified activity
     * into container
     * 
     * @param activity
     *            DesktopWidgetActivity
     */
    public void enterFullScreen(DesktopWidgetActivity activity) {
        // Does nothing if already in full screen, so a second enter cannot overwrite the saved
        // parent, params and visibilities.
        if (!isFullScreen) {
            // retrieve decorView
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            View mainDecorView = this.activity.getWindow().getDecorView();

            // calculate parameters for transform animation
            transform = new ScaleInfo(decorView, mainDecorView, true);
            // The cast requires the decor view's current params to be Workspace.LayoutParams.
            savedLayoutParams = (Workspace.LayoutParams)decorView.getLayoutParams();
            // save current decoration state
            savedFullScreen = this.activity.isDecorationShown();
            // move decorView into container
            originalParent = (ViewGroup)decorView.getParent();
            // The view must leave its old parent first, because an Android view can have only one
            // parent and addView throws otherwise.
            originalParent.removeView(decorView);
            fullScreenContainer.addView(decorView, containerParams);
            // suppress other child views
            hideOtherViews();
            // add fullscreen container into windows
            addToContent(fullScreenContainer);
            // transform animation
            scaleAnimation = new ScaleAnimation(transform.getScaleX(), transform.getTargetScaleX(),
                    transform.getScaleY(), transform.getTargetScaleY(),
                    Animation.RELATIVE_TO_PARENT, transform.getPivotX(),
                    Animation.RELATIVE_TO_PARENT, transform.getPivotY());
            scaleAnimation.setDuration(100);
            decorView.startAnimation(scaleAnimation);
            // Hides the desktop decoration while in full screen; the earlier state sits in
            // savedFullScreen.
            this.activity.setDecorationShown(false);
            isFullScreen = true;
            this.currentWidget = activity;
            // replace icon for full screen button
            ImageButton exitFullScreenBtn = this.currentWidget
                    .getButton();
            // The widget may have no button; when it has one, the icon becomes the shrink
            // drawable.
            if (exitFullScreenBtn != null) {
                exitFullScreenBtn.setBackgroundDrawable(getLessenDrawable(activity));
            }
        }
    }

    /**
     * Exit from full screen mode
     * 
     * @param activity
     *            DesktopWidgetActivity
     */
    public void exitFullScreen(DesktopWidgetActivity activity) {
        // Does nothing unless in full screen; relies on originalParent, savedLayoutParams and
        // currentWidget as enterFullScreen left them.
        if (isFullScreen) {
            // get decor view from activity
            ViewGroup decorView = (ViewGroup)activity.getWindow().getDecorView();
            // The same params object stored at entry goes back with positioned set to true.
            savedLayoutParams.positioned = true;

            // remove it from container and this view
            fullScreenContainer.removeView(decorView);
            removeFromContent(fullScreenContainer);
            restoreOtherViews();

            // re-add it into desktop
            originalParent.addView(decorView, 0, savedLayoutParams);
            originalParent = null;

            View mainDecorView = this.activity.getWindow().getDecorView();
            // ScaleInfo takes the main and widget views in the reverse order from entry; the pivot
            // here is relative to the view itself.
            transform = new ScaleInfo(mainDecorView, decorView, true);

            scaleAnimation = new ScaleAnimation(transform.getScaleX(), transform.getTargetScaleX(),
                    transform.getScaleY(), transform.getTargetScaleY(),
                    Animation.RELATIVE_TO_SELF, transform.getPivotX(),
                    Animation.RELATIVE_TO_SELF, transform.getPivotY());
            decorView.startAnimation(scaleAnimation);
            scaleAnimation.setDuration(100);
            // Puts back the decoration state saved on entry.
            this.activity.setDecorationShown(savedFullScreen);
            isFullScreen = false;
            // reset icon for current full screen button
            ImageButton exitFullScreenBtn = currentWidget.getButton();
            if (exitFullScreenBtn != null) {
                exitFullScreenBtn.setBackgroundDrawable(getEnlargeDrawable(activity));
            }
            this.currentWidget = null;
        }
    }

    /**
     * Suppress all other child view expect the background image itself
     */
    private void hideOtherViews() {
        // Each child of the activity container that is not a BackgroundImageView has its
        // visibility recorded and is then set to GONE. For example, a VISIBLE child and an
        // INVISIBLE child both become GONE, and the map remembers VISIBLE and INVISIBLE for them.
        if (activity != null) {
            ViewGroup desktop = activity.getContainer();
            for (int i = 0; i < desktop.getChildCount(); i++) {
                View desktopView = desktop.getChildAt(i);
                if (!(desktopView instanceof BackgroundImageView)) {
                    int visibility = desktopView.getVisibility();
                    if (savedVisibilities == null) {
                        savedVisibilities = new HashMap<View, Integer>();
                    }
                    savedVisibilities.put(desktopView, visibility);
                    desktopView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Restore all other child view
     */
    private void restoreOtherViews() {
        // Only children found in the map are restored, so children added since hiding keep their
        // own state. The map is cleared for the next entry.
        if (savedVisibilities != null) {
            ViewGroup desktop = activity.getContainer();
            for (int i = 0; i < desktop.getChildCount(); i++) {
                View desktopView = desktop.getChildAt(i);
                Integer vis = savedVisibilities.get(desktopView);
                if (vis != null) {
                    desktopView.setVisibility(vis);
                }
            }
            savedVisibilities.clear();
        }
    }

    /**
     * One preferences file holds both tip counts and the current-activity key.
     */
    private static final String countsPreferences = "default";

    private static final String lessenKey = "LESSEN";

    private static final String enlargeKey = "ENLARGE";

    /**
     * isLessen picks the key; the parameter named lessen carries whichever count is passed. commit
     * writes the change synchronously.
     */
    private void saveCount(int lessen, boolean isLessen) {
        SharedPreferences mPref = activity.getSharedPreferences(countsPreferences,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = mPref.edit();
        if (isLessen) {

            e.putInt(lessenKey, lessen);
        } else {
            e.putInt(enlargeKey, lessen);
        }
        e.commit();
    }

    private void loadCounts() {
        SharedPreferences mPref = activity.getSharedPreferences(countsPreferences,
                Context.MODE_PRIVATE);
        // Missing keys read as 0, so on a first run tips show until each count reaches three.
        this.lessenCount = mPref.getInt(lessenKey, 0);
        this.enlargeCount = mPref.getInt(enlargeKey, 0);
    }

    /**
     * Exit current full screen mode
     */
    public void exitCurrentFullScreen() {
        // Does nothing when no widget is in full screen; otherwise the widget's back target goes
        // to add2u before exiting.
        if (currentWidget != null) {
            currentWidget.add2u(currentWidget.getBackTarget());
            exitFullScreen(currentWidget);
        }
    }

    private void addToContent(ViewGroup group) {
        // Both helpers work on the main activity's android.R.id.content view, not on the widget
        // windows.
        Window w = activity.getWindow();
        ViewGroup decorView = (ViewGroup)w.getDecorView();
        ViewGroup content = (ViewGroup)decorView.findViewById(android.R.id.content);
        content.addView(group);
    }

    private void removeFromContent(ViewGroup group) {
        Window w = activity.getWindow();
        ViewGroup decorView = (ViewGroup)w.getDecorView();
        ViewGroup content = (ViewGroup)decorView.findViewById(android.R.id.content);
        content.removeView(group);
    }

    /**
     * Configure button targets for known widgets and whether they support
     * full screen
     * 
     * @param wb
     */
    public void configureWidgetButtons(DesktopWidgetActivity wb) {
        // Matching uses the exact runtime class name, so subclasses of these widgets do not match.
        // Each known widget gets five consecutive short ids in the order left, right, back, up,
        // down, for example 179 to 183.
        String className = wb.getClass().getName();
        if ("com.tencent.android.pad.appselector.WblogWidget".equals(className)) {
            wb.setBackTarget((short) 181);
            wb.setRightTarget((short) 180);
            wb.setLeftTarget((short) 179);
            wb.setDownTarget((short) 183);
            wb.setUpTarget((short) 182);
        } else if ("com.tencent.android.pad.im.ui.QQWidget".equals(className)) {
            wb.setBackTarget((short) 174);
            wb.setRightTarget((short) 173);
            wb.setLeftTarget((short) 172);
            wb.setDownTarget((short) 176);
            wb.setUpTarget((short) 175);
        } else if ("com.tencent.android.pad.appselector.QMailWidget".equals(className)) {
            wb.setBackTarget((short) 198);
            wb.setRightTarget((short) 197);
            wb.setLeftTarget((short) 196);
            wb.setDownTarget((short) 200);
            wb.setUpTarget((short) 199);
        } else if ("com.tencent.android.pad.appselector.StockWidget".equals(className)) {
            wb.setBackTarget((short) 193);
            wb.setRightTarget((short) 192);
            wb.setLeftTarget((short) 191);
            wb.setDownTarget((short) 195);
            wb.setUpTarget((short) 194);
        } else if ("com.tencent.android.pad.appselector.QZoneWidget".equals(className)) {
            wb.setBackTarget((short) 203);
            wb.setRightTarget((short) 202);
            wb.setLeftTarget((short) 201);
            wb.setDownTarget((short) 205);
            wb.setUpTarget((short) 204);
        } else if ("com.tencent.android.pad.news.News".equals(className)) {
            wb.setBackTarget((short) 186);
            wb.setRightTarget((short) 185);
            wb.setLeftTarget((short) 184);
            wb.setDownTarget((short) 188);
            wb.setUpTarget((short) 187);
        } else {
            // Unknown classes have full screen turned off and return before the call that turns it
            // on.
            wb.setFullScreen(false);
            return;
        }
        wb.setFullScreen(true);
    }

    /**
     * Save the current full screen activity name into preference
     */
    public void saveCurrentActivity() {
        // A class name is stored only while in full screen with a widget; otherwise "" is written,
        // so an old name is not restored later.
        if (isFullScreen && currentWidget != null) {
            SharedPreferences mPref = activity.getSharedPreferences(countsPreferences,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = mPref.edit();
            e.putString(currentActivityKey, currentWidget.getClass().getName());
            e.commit();
        } else { // clear the value
            SharedPreferences mPref = activity.getSharedPreferences(countsPreferences,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = mPref.edit();
            e.putString(currentActivityKey, "");
            e.commit();
        }
    }

    /**
     * Restore current activity name from preference
     */
    public void restoreCurrentActivity() {
        SharedPreferences mPref = activity.getSharedPreferences(countsPreferences,
                Context.MODE_PRIVATE);
        String activityClassName = mPref.getString(currentActivityKey, null);
        // A missing key (null) and "" both mean there is nothing to restore.
        if (activityClassName != null && !activityClassName.equals("")) {
            SharedPreferences.Editor e = mPref.edit();
            // The key is cleared before re-entering, so each saved name is restored at most once.
            e.putString(currentActivityKey, "");
            e.commit();
            if (activity != null) {
                // Looks the widget up by its class name; only a DesktopWidgetActivity re-enters
                // full screen, and unlike changeFullScreenStatus no add2u call or tip follows.
                WidgetActivity wact = this.activity.findWidgetByClass(activityClassName);
                if (wact != null && wact instanceof DesktopWidgetActivity) {
                    enterFullScreen((DesktopWidgetActivity)wact);
                }
            }
        }
    }

}
