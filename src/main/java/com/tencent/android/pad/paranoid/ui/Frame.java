/*
 * A RelativeLayout window frame that inflates a fixed layout with a title bar, icon, content area
 * and status bar into itself, then configures them from styled attributes. After reading the
 * attributes it either removes the decoration or adds a close button with a 14dp offset. Once the
 * constructor sets initialized, addView and the remove methods act on the content container.
 * Children added from XML or by callers therefore land in the content area, while the frame's own
 * chrome was attached to the real layout beforehand. removeFrame moves the root pane's children
 * into this view and makes rootPane point at the frame itself, and setStatusBar checks for that to
 * choose which parent to edit.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;

public class Frame extends RelativeLayout {
    /**
     * Parent of the decoration; after removeFrame it refers to this frame itself.
     */
    protected RelativeLayout rootPane;
    protected TextView titleText;
    protected ViewGroup contentContainer;
    protected View statusBar;
    /**
     * Read from styled attribute index 9, defaulting to true.
     */
    protected boolean decorated = true;
    protected View iconView;
    protected View titleBar;
    /**
     * Stays false during initFrame so the inflated layouts attach to the RelativeLayout itself.
     * Once true, child add and remove calls go to the content container.
     */
    protected boolean initialized = false;
    protected ImageView closeButton;

    public Frame(Context context) {
        super(context);
        initFrame(context, null, 0);
        initialized = true;
    }

    public Frame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFrame(context, attrs, 0);
        initialized = true;
    }

    public Frame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFrame(context, attrs, defStyle);

        initialized = true;
    }

    protected void initFrame(Context context, AttributeSet attrs, int defStyle) {
        int i;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches the layout here and returns this, so findViewById
        // searches the newly attached tree.
        rootPane = (RelativeLayout) inflater.inflate(ResourceIds.LayoutIds.frame_root, this).findViewById(ResourceIds.ViewIds.root_pane);

        titleText = (TextView) findViewById(ResourceIds.ViewIds.title_text);
        contentContainer = (ViewGroup) findViewById(ResourceIds.ViewIds.content);
        statusBar = (ViewGroup) findViewById(ResourceIds.ViewIds.status_bar);
        iconView = findViewById(ResourceIds.ViewIds.icon);
        titleBar = findViewById(ResourceIds.ViewIds.title_bar);
        // Each case is a position in the Frame styleable array, and indexes without a case are
        // ignored. Only attributes actually present are visited, so absent ones keep the inflated
        // layout's values.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.GridItemClickListener.Frame, defStyle, 0);
        int n = a.getIndexCount();
        Drawable root_background = null;
        for (i = 0; i < n; i++) {
            int attr = a.getIndex(i);
            switch (attr) {
            case 0:
                setTitle(a.getString(attr));
                break;
            case 5:
                setTitleColor(a.getColor(attr, 0xffffffff));
                break;
            case 1:
                setTitleGravity(a.getInt(attr, -1));
                break;
            case 4:
                setIcon(a.getDrawable(attr));
                break;
            case 7:
                // Calls the overridden setBackgroundColor, which colours the content container
                // rather than the frame.
                setBackgroundColor(a.getColor(attr, 0x00000000));
                break;
            case 8:
                // Only an explicit false acts, removing the inflated status bar.
                if (!a.getBoolean(attr, true)) {
                    setStatusBar(null);
                }
                break;
            case 9:
                decorated = a.getBoolean(attr, true);
                break;
            case 10:
                // Held until after the loop so it is applied to whichever view is rootPane once
                // the decoration choice has been made.
                root_background = a.getDrawable(attr);
                break;
            }
        }
        // The TypedArray returns to the shared pool and must not be read after this.
        a.recycle();
        if (!decorated) {
            // Runs while initialized is still false, so the moved children attach to this frame
            // directly.
            removeFrame();
        } else {
            // Inflated while initialized is false, so the close button attaches beside rootPane
            // rather than inside the content area.
            closeButton = (ImageView) inflater.inflate(ResourceIds.LayoutIds.frame_close, this).findViewById(ResourceIds.ViewIds.close_button);
            closeButton.setVisibility(View.VISIBLE);
            // 14dp in pixels, for example 21 at density 1.5. rootPane is moved down and right by
            // this amount, and the frame is padded by the same amount on the right.
            int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
            ((MarginLayoutParams)rootPane.getLayoutParams()).topMargin = px;
            ((MarginLayoutParams)rootPane.getLayoutParams()).leftMargin = px;
            setPadding(0, 0, px, 0);
            rootPane.requestLayout();
        }
        
        if (root_background != null) {
            setRootBackground(root_background);
        }
    }

    public void removeFrame() {
        // super bypasses the content routing and detaches rootPane and any close button from this
        // frame.
        super.removeAllViews();
        // Always takes index 0, since each removal shifts the remaining children down, until
        // rootPane is empty.
        while (rootPane.getChildCount()>0) {
            View c = rootPane.getChildAt(0);
            rootPane.removeViewAt(0);
            addView(c);
        }
        Drawable rootDrawable = rootPane.getBackground();
        // From here rootPane == this, which is the marker setStatusBar tests.
        rootPane = this;
        // The root pane's background moves to the frame so the look is kept.
        rootPane.setBackgroundDrawable(rootDrawable);              
    }

    public void setRootBackground(Drawable root_background) {
        rootPane.setBackgroundDrawable(root_background);
    }

    public void setTitle(String title) {
        titleText.setText(title);        
    }

    public TextView getTitleView() {
        return titleText;
    }

    public View getTitleBar() {
        return titleBar;
    }

    /**
     * The icon setters act only when the inflated icon view is an ImageView; otherwise they do
     * nothing.
     */
    public void setIcon(Drawable d) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(d);
        }
    }

    /**
     * CENTER_INSIDE scales the image down uniformly to fit and never scales it up, so the
     * background stays visible around it.
     */
    public void setIconWithBackground(Drawable d, Drawable bg) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageDrawable(d);
            ((ImageView) iconView).setBackgroundDrawable(bg);
            ((ImageView) iconView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    public void setIcon(int resid) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageResource(resid);
        }
    }

    public void setIconResources(int resid, int bgid) {
        if (iconView instanceof ImageView) {
            ((ImageView) iconView).setImageResource(resid);
            ((ImageView) iconView).setBackgroundResource(bgid);
            ((ImageView) iconView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    public void setIconClickListener(OnClickListener listener) {
        ((ImageView) iconView).setOnClickListener(listener);
    }

    public void setTitleGravity(int gravity) {
        titleText.setGravity(gravity);
    }

    public void setTitleColor(int color) {
        titleText.setTextColor(color);
    }
    
    public void setTitleTextSize(int size) {
    	
    }

    @Override
    public void setBackgroundColor(int color) {
        // The frame's own background is left untouched; only the content area is coloured.
        contentContainer.setBackgroundColor(color);
    }

    public void setContentResource(int resid) {
        contentContainer.removeAllViews();
        // Inflating with the container as root attaches the new layout directly inside it.
        LayoutInflater.from(getContext()).inflate(resid, contentContainer);
    }

    public void setContent(View v) {
        contentContainer.removeAllViews();
        // The view is sized to fill the content container.
        contentContainer.addView(v, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    }

    public void setContentWithParams(View v, ViewGroup.LayoutParams params) {
        contentContainer.removeAllViews();
        contentContainer.addView(v, params);
    }
    
    /**
     * Sets the title bar to 46dp when compact or 50dp otherwise. No layout is requested, so the
     * change shows on the next layout pass.
     */
    public void setTitleBarCompact(boolean compact) {
        View titleBar = findViewById(ResourceIds.ViewIds.title_bar);
        if (compact) {
        	float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getContext().getResources().getDisplayMetrics());
        	titleBar.getLayoutParams().height = (int) height;
        } else {
        	float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
        	titleBar.getLayoutParams().height = (int) height;            
        }
    }
    
    public void clearTitleBarBackground() {
        View titleBar = findViewById(ResourceIds.ViewIds.title_bar);
        titleBar.setBackgroundDrawable(null);
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    public View getStatusBar() {
        return statusBar;
    }

    /**
     * Full width, content height, pinned to the bottom of its parent.
     */
    private RelativeLayout.LayoutParams createStatusBarParams() {
        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.addRule(ALIGN_PARENT_BOTTOM);
        return statusParams;
    }
    
    /**
     * closeButton exists only for decorated frames, since it is inflated only in that branch.
     */
    public void setCloseListener(OnClickListener l) {
        closeButton.setOnClickListener(l);
    }

    /**
     * The current status bar is removed from whichever parent holds it: this frame after
     * removeFrame, otherwise rootPane. A non-null view is then added pinned to the bottom, while
     * null leaves no status bar.
     */
    public void setStatusBar(View v) {
        if (v != null) {
            if (rootPane == this) super.removeView(statusBar); else rootPane.removeView(statusBar);
            statusBar = v;
            // super is used when rootPane is this frame to get past the addView override, which
            // would put the bar into the content area. Index -1 appends.
            if (rootPane == this) super.addView(statusBar, -1, createStatusBarParams()); else rootPane.addView(statusBar, createStatusBarParams());
        } else {
            if (rootPane == this) super.removeView(statusBar); else rootPane.removeView(statusBar);
            statusBar = v;
        }
    }

    // Once constructed, child views are routed into the content container.
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // Before initialized is set, the frame's own inflated layouts must reach the
        // RelativeLayout itself.
        if (initialized) {
            getContentContainer().addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    @Override
    public void removeAllViews() {
        if (initialized) {
            getContentContainer().removeAllViews();
        } else {
            super.removeAllViews();
        }
    }

    @Override
    public void removeView(View view) {
        if (initialized) {
            getContentContainer().removeView(view);
        } else {
            super.removeView(view);
        }
    }

    @Override
    public void removeViewAt(int index) {
        // The index counts the content container's children, not the frame's.
        if (initialized) {
            getContentContainer().removeViewAt(index);
        } else {
            super.removeViewAt(index);
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        if (initialized) {
            getContentContainer().removeViewInLayout(view);
        } else {
            super.removeViewInLayout(view);
        }
    }

    @Override
    public void removeViews(int start, int count) {
        if (initialized) {
            getContentContainer().removeViews(start, count);
        } else {
            super.removeViews(start, count);
        }
    }

    @Override
    public void removeViewsInLayout(int start, int count) {
        if (initialized) {
            getContentContainer().removeViews(start, count);
        } else {
            super.removeViews(start, count);
        }
    }

}
