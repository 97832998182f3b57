/*
 * Skinnable list view that reloads its background and divider from SkinDefaults when the skin id
 * or refresh counter has changed. The view's padding is kept across the background swap under the
 * SDK flag. It also stores the scroll listener it is given. On SDK level 7 only, each ACTION_UP is
 * followed, after normal dispatch, by an extra onScrollStateChanged call with state 100.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;

import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;

public class ListView extends android.widget.ListView {

	/**
	 * getIndex() returns positions in this array, so the background must stay at 0 and the divider
	 * at 1.
	 */
	public static int[] styleAttrs = new int[] {
		android.R.attr.background,
        android.R.attr.divider
	};
    private static final int INDEX_BACKGROUND = 0;
    private static final int INDEX_DIVIDER = 1;
    private String backgroundName;
    private String dividerName;

    /**
     * Starts at 0 like themeVersion, so the first invalidate() reapplies only if the current skin
     * id or the refresh counter differs from 0.
     */
    public int skinVersion;
    public int themeVersion = 0;

    public ListView(Context context, AttributeSet attrs) {
    	super(context, attrs);
        loadAttributes(context, attrs, 0);
    }

    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs, defStyle);
    }

    public ListView(Context context) {
        this(context, null);
    }
    private void loadAttributes(Context context, AttributeSet attrs, int defStyle) {
    	//从xml中解析属性, 包含换肤的key
    	TypedArray a = context.obtainStyledAttributes(attrs, styleAttrs, defStyle, 0);
    	Resources r = context.getResources();
    	for (int i = 0, n = a.getIndexCount(); i < n; i ++) {
    		int attr = a.getIndex(i);
    		switch (attr) {
    		case INDEX_BACKGROUND:
    			backgroundName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
    			break;
    		case INDEX_DIVIDER:
    			dividerName = SkinDefaults.getSkinEntryName(r, a.getResourceId(attr, 0));
    			break;
    		}
    	}
    	a.recycle();
    }

    @Override
    public void invalidate() {

        // 已经是新皮肤了, 不要再重设一次
        int oldSkin = skinVersion;
        int currentSkin = SkinDefaults.getCurrentSkin();
        if (oldSkin != currentSkin ||
                themeVersion != SkinDefaults.getRefreshCounter()) {

            // Recorded before the setters run, so an invalidate() reached from inside them skips
            // this block.
            skinVersion = currentSkin;
            themeVersion = SkinDefaults.getRefreshCounter();

            Drawable background = SkinDefaults.getDrawable(backgroundName);

            if (background != null) {
                Drawable existed = getBackground();
                Rect paddings = new Rect();
                // 调用setBackgroundDrawable会重设padding，这里保留原来的padding。
                if (existed != null && existed.getPadding(paddings) && !BaseDesktopApplication.isSdkAtLeast11) {
                    // On this branch, each side that differs from the view's current padding is
                    // taken from the view (top 10 against 0 gives 0) and set again after the swap.
                    boolean changed = false;
                    if (paddings.top != getPaddingTop()) {
                        paddings.top = getPaddingTop();
                        changed = true;
                    }
                    if (paddings.bottom != getPaddingBottom()) {
                        paddings.bottom = getPaddingBottom();
                        changed = true;
                    }
                    if (paddings.left != getPaddingLeft()) {
                        paddings.left = getPaddingLeft();
                        changed = true;
                    }
                    if (paddings.right != getPaddingRight()) {
                        paddings.right = getPaddingRight();
                        changed = true;
                    }

                    setBackgroundDrawable(background);

                    if (changed) {
                        setPadding(paddings.left, paddings.top, paddings.right, paddings.bottom);
                    }
                } else {
                    setBackgroundDrawable(background);
                }
        	}

            // The divider is reloaded in the same pass; a null result keeps the current divider.
            Drawable divider = SkinDefaults.getDrawable(dividerName);
            if (divider != null) {
                setDivider(divider);
            }
        }

        super.invalidate();
    }
    
    
    // SDK版本为7时，在ACTION_UP事件中手动通知OnScrollListener（状态值100）
    
    private AbsListView.OnScrollListener scrollListener;
    
    /**
     * Keeps its own reference because dispatchTouchEvent() needs to call the listener later;
     * passing null clears it and stops the extra calls.
     */
    @Override
    public void setOnScrollListener(OnScrollListener l) {
    	super.setOnScrollListener(l);
    	scrollListener = l;
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The event is fully dispatched first, so the extra notification comes after the list has
		// handled the release.
		boolean result = super.dispatchTouchEvent(ev);
		int action = ev.getAction();
		switch (Build.VERSION.SDK_INT) {
		case 7: // android 2.1
			// ACTION_MASK removes any pointer-index bits before the comparison.
			switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				if (scrollListener != null)
					scrollListener.onScrollStateChanged(this, 100);
				break;
			}
			break;
		}
		
		// Returns the superclass result; the extra notification does not change it.
		return result;
	}
}
