/*
 * A framed window built on RelativeLayout: it inflates a root pane holding an icon, a title bar
 * with title text, a content pane and a status bar, applies the Frame styled attributes, then
 * either inflates a close button beside that pane or dissolves the pane into the frame itself.
 * Construction ends by setting initialized, and from then on the add and remove overrides forward
 * child changes to the content pane, so a caller that adds views to the frame fills its content
 * area. setStatusBar clears the flag for the length of its own edits.
 */
package com.tencent.android.pad.paranoid.view;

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

import com.tencent.android.pad.R;

public class Frame extends RelativeLayout {
	
	/**
	 * Holds the title bar, content pane and status bar; after flattenRootPane it refers to this
	 * frame, so writes through it then reach the frame directly.
	 */
	protected RelativeLayout rootPane;
	
	protected ImageView closeButton;
	
	protected TextView titleText;
	
	protected View iconView;
	
	protected View titleBar;
	
	protected boolean showCloseButton = true;
	
	/**
	 * False while initView builds the chrome so inflation attaches to the frame itself; true
	 * afterwards so the add and remove overrides act on the content pane.
	 */
	protected boolean initialized = false;
	
	protected ViewGroup contentPane;
	
	protected View statusBar;

    /**
     * Every constructor sets initialized only after initView returns, because the inflation inside
     * initView has to add the layout to the frame itself; setting the flag first would send it to
     * a content pane that is not found yet.
     */
    public Frame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
        initialized = true;
    }

    public Frame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
        initialized = true;
    }

    public Frame(Context context) {
        super(context);
        initView(context, null, 0);
        initialized = true;
    }
    
    protected void initView(Context context, AttributeSet attrs, int defStyle) {
    	LayoutInflater inflater = LayoutInflater.from(context);
    	// Inflating with this as the root attaches the layout to the frame and returns the frame,
    	// so the lookups below search the whole inflated tree.
    	View view = inflater.inflate(R.layout.frame_root, this);
    	rootPane = (RelativeLayout) view.findViewById(R.id.root_pane);
    	titleText = (TextView) findViewById(R.id.title_text);
    	contentPane = (ViewGroup) findViewById(R.id.content);
    	statusBar = (ViewGroup) findViewById(R.id.status_bar);
    	iconView = findViewById(R.id.icon);
    	titleBar = findViewById(R.id.title_bar);
    	
	    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Frame, defStyle, 0);
	    // Only attributes actually present are visited, through getIndex, so any attribute left
	    // unset keeps the value from the inflated layout.
	    int N = a.getIndexCount();
	    // The root background is held until after the loop because flattenRootPane may replace
	    // rootPane below; applying it last puts it on whichever pane is final.
	    Drawable rootBackground = null;
		for (int i = 0; i < N; ++i)
	    {
	    	int attr = a.getIndex(i);
	        switch (attr)
	        {
	        case 0:
	        	setTitle(a.getString(attr));
	        	break;
	        	
	        case 1:
	        	setTitleGravity(a.getInt(attr, -1));
	        	break;
	        	
	        case 4:
	        	setIcon(a.getDrawable(attr));
	        	break;
	        	
	        case 5:
	        	setTitleColor(a.getColor(attr, -1));
	        	break;
	        	
	        case 7:
	        	// This goes through the overridden setBackgroundColor, so it colours the content
	        	// pane, not the frame.
	        	setBackgroundColor(a.getColor(attr, 0));
	        	break;
	        	
	        case 8:
	        	boolean showTitle = a.getBoolean(attr, true);
	        	if (!showTitle)
	        		setStatusBar(null);
	        	break;
	        	
	        case 9:
	        	showCloseButton = a.getBoolean(attr, true);
	        	break;
	        	
	        case 10:
	        	rootBackground = a.getDrawable(attr);
	        	break;
	        }
	    }
		a.recycle();
		// Without a close button the nested root pane is merged into the frame; with one, a second
		// layout is inflated into the frame next to the root pane.
		if (!showCloseButton)
			flattenRootPane();
		else {
			view = inflater.inflate(R.layout.frame_close, this);
	    	closeButton = (ImageView) view.findViewById(R.id.close_button);
	    	closeButton.setVisibility(View.VISIBLE);
	    	// 14 dp in pixels, truncated by the cast: at a density of 2.0 it is 28 px, used as the
	    	// root pane's top and left margin and the frame's right padding.
	    	float paddingTop = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getContext().getResources().getDisplayMetrics());
	    	int padding = (int) paddingTop;
	    	((ViewGroup.MarginLayoutParams) rootPane.getLayoutParams()).topMargin = padding;
	    	((ViewGroup.MarginLayoutParams) rootPane.getLayoutParams()).leftMargin = padding;
	    	setPadding(0, 0, padding, 0);
	    	// The margins were changed in place on the existing params, so a new layout pass is
	    	// requested.
	    	rootPane.requestLayout();
		}
		if (rootBackground != null)
			setRootBackground(rootBackground);
    }
    
    public void flattenRootPane() {
    	// The superclass call is used so the frame's own children are cleared, not the content
    	// pane's; the detached root pane still keeps its children for the loop below.
    	super.removeAllViews();
    	int index = 0;
    	// moving a child out shifts the rest down, so the index stays at 0
    	while (rootPane.getChildCount() > 0) {
    		View view = rootPane.getChildAt(index);
    		rootPane.removeViewAt(index);
    		// This depends on initialized being false, as it is during initView; once construction
    		// has finished, addView forwards into the content pane instead.
    		addView(view);
    	}
    	Drawable bg = rootPane.getBackground();
    	// From here on, setStatusBar and setRootBackground work on the frame itself, and the old
    	// pane's background is carried over.
    	rootPane = this;
    	rootPane.setBackgroundDrawable(bg);
    }
    
    public void setRootBackground(Drawable drawable) {
    	rootPane.setBackgroundDrawable(drawable);
    }
    
    public void setTitle(String title) {
    	titleText.setText(title);
    }
    
    public TextView getTitleText() {
    	return titleText;
    }
    
    public View getTitleBar() {
    	return titleBar;
    }
    
    /**
     * Each icon setter does nothing when the icon view is not an ImageView.
     */
    public void setIcon(Drawable drawable) {
    	if (iconView instanceof ImageView)
    		((ImageView) iconView).setImageDrawable(drawable);
    }
    
    public void setIconImages(Drawable middle, Drawable background) {
    	if (iconView instanceof ImageView) {
    		((ImageView) iconView).setImageDrawable(middle);
    		((ImageView) iconView).setBackgroundDrawable(background);
    		((ImageView) iconView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    	}
    }
    
    public void setIcon(int id) {
    	if (iconView instanceof ImageView)
    		((ImageView) iconView).setImageResource(id);
    }
    
    public void setIconResources(int middle, int background) {
    	if (iconView instanceof ImageView) {
    		((ImageView) iconView).setImageResource(middle);
    		((ImageView) iconView).setBackgroundResource(background);
    		((ImageView) iconView).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    	}
    }
    
    /**
     * Unlike the setters above, this casts without checking, so the icon view must be an
     * ImageView.
     */
    public void setIconClickListener(OnClickListener listener) {
    	((ImageView) iconView).setOnClickListener(listener);
    }
    
    public void setTitleGravity(int gravity) {
    	titleText.setGravity(gravity);
    }
    
    public void setTitleColor(int color) {
    	titleText.setTextColor(color);
    }
    
    public void setTitleStyle(int style) {
    }
    
    @Override
	public void setBackgroundColor(int color) {
        contentPane.setBackgroundColor(color);
    }
    
    public void setContentLayout(int resId) {
    	this.contentPane.removeAllViews();
        // The old content is cleared first, and inflating with the content pane as root attaches
        // the new children to it.
        LayoutInflater.from(getContext()).inflate(resId, this.contentPane);
    }
    
    public void setContent(View contentView) {
    	this.contentPane.removeAllViews();
    	this.contentPane.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
    
    public void setContentWithParams(View contentView, ViewGroup.LayoutParams params) {
    	this.contentPane.removeAllViews();
    	this.contentPane.addView(contentView, params);
    }
    
    /**
     * The title bar is looked up again by id, and its height becomes 46 dp when compact or 50 dp
     * otherwise; the change takes effect on the next layout pass.
     */
    public void setTitleBarCompact(boolean isCompact) {
    	View titleBar = findViewById(R.id.title_bar);
    	if (isCompact) {
    		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getContext().getResources().getDisplayMetrics());
    		titleBar.getLayoutParams().height = (int) height;
    	} else {
    		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
    		titleBar.getLayoutParams().height = (int) height;
    	}
    }
    
    public void clearTitleBarBackground() {
    	findViewById(R.id.title_bar).setBackgroundDrawable(null);
    }
    
    public ViewGroup getContentPane() {
    	return this.contentPane;
    }
    
    public View getStatusBar() {
    	return statusBar;
    }
        
    /**
     * The params span the full width, wrap the height and pin the view to the bottom of the root
     * pane.
     */
    private LayoutParams createStatusBarParams() {
    	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	params.addRule(ALIGN_PARENT_BOTTOM);
    	return params;
    }
    
    /**
     * closeButton is set only when showCloseButton was true during initView, so the frame must
     * have been built with a close button.
     */
    public void setCloseListener(OnClickListener listener) {
    	this.closeButton.setOnClickListener(listener);
    }
    
    public void setStatusBar(View statusBar) {
    	// The root pane may be this frame, so the content-pane redirect is held off here.
    	boolean wasInitialized = initialized;
    	initialized = false;
    	if (statusBar != null) {
    		// The current status bar is removed before the new one is added, so the root pane
    		// holds at most one.
    		rootPane.removeView(this.statusBar);
    		this.statusBar = statusBar;
    		rootPane.addView(statusBar, createStatusBarParams());
    	} else {
    		rootPane.removeView(this.statusBar);
    		this.statusBar = statusBar;
    	}
    	// The earlier value is restored rather than true, so a call made during initView leaves
    	// the flag false.
    	initialized = wasInitialized;
    }
    
    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
    	if (initialized) {
    		getContentPane().addView(view, index, params);
    	} else
    		super.addView(view, index, params);
    }
    
    @Override
    public void removeAllViews() {
    	if (initialized) {
    		getContentPane().removeAllViews();
    	} else
    		super.removeAllViews();
    }
    
    @Override
    public void removeView(View view) {
    	if (initialized) {
    		getContentPane().removeView(view);
    	} else
    		super.removeView(view);
    }
    
    @Override
    public void removeViewAt(int index) {
    	if (initialized) {
    		getContentPane().removeViewAt(index);
    	} else
    		super.removeViewAt(index);
    }
    
    @Override
    public void removeViewInLayout(View view) {
    	if (initialized) {
    		getContentPane().removeViewInLayout(view);
    	} else
    		super.removeViewInLayout(view);
    }
    
    @Override
    public void removeViews(int start, int count) {
    	if (initialized) {
    		getContentPane().removeViews(start, count);
    	} else
    		super.removeViews(start, count);
    }
    
    @Override
    public void removeViewsInLayout(int start, int count) {
    	if (initialized) {
    		getContentPane().removeViews(start, count);
    	} else
    		super.removeViews(start, count);
    }
    
}
