/*
 * Shows one indicator button per page of a PageFlipper or a DesktopScroller and keeps the
 * indicator for the current page checked. Attaching a source makes this view its hierarchy
 * listener and page listener. Pages being added or removed then resync the number of indicators,
 * and page changes move the check. As a RadioGroup, checking one indicator clears the others, and
 * only the checked one shows its 1-based page number. Both sources may be attached, and hierarchy
 * events resync from each one that is set.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.desktop.DesktopScroller;

public class FlipperNotificator extends RadioGroup implements ViewGroup.OnHierarchyChangeListener, CompoundButton.OnCheckedChangeListener, DesktopScroller.OnPageChangedListener, PageChangeListener {
    /**
     * Either source may be left null; the update methods skip a null source.
     */
    PageFlipper flipper;
    DesktopScroller scroller;

    public FlipperNotificator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlipperNotificator(Context context) {
        super(context);
      
    }

    public void attachFlipper(PageFlipper f) {
        flipper = f;
        flipper.setPageChangeListener(this);
        flipper.setOnHierarchyChangeListener(this);
        // Builds the indicators at once, so they match any pages present before attachment.
        updateFromFlipper();
    }

    public void attachScroller(DesktopScroller s) {
        scroller = s;
        scroller.setOnHierarchyChangeListener(this);
        scroller.setOnPageChangedListener(this);
        updateFromScroller();
    }

    private void updateFromScroller() {
        if (scroller != null) {
            // Handing in the current page here also sets which indicator is checked.
            syncTabs(scroller.getCurrentPage());
        }
    }

    /**
     * Makes the indicator count equal the scroller's child count by adding to or trimming from the
     * end, then checks the indicator at current. Example: 5 pages and 3 indicators adds 2; 2 pages
     * and 4 indicators removes indexes 3 and then 2.
     */
    private void syncTabs(int current) {
        if (scroller != null) {
            int newCount = scroller.getChildCount();
            int oldCount = getChildCount();
            if (newCount > oldCount) {
                for (int i = 0; i < newCount - oldCount; i++) {
                    addView(createIndicator());
                }
            } else if (newCount < oldCount) {
                // Removing from the highest index down keeps each lower index valid while the loop
                // runs.
                for (int i = oldCount - 1; i >= newCount; i--) {
                    removeViewAt(i);
                }
            }
            // getChildAt gives null for an out-of-range index, so a page outside the indicator
            // range checks nothing.
            if (newCount > 0 && getChildAt(current) != null) {
                ((RadioButton) getChildAt(current)).setChecked(true);
            }
        }
    }

    private void updateFromFlipper() {
        if (flipper != null) {
            int newCount = flipper.getChildCount();
            int oldCount = getChildCount();
            if (newCount > oldCount) {
                for (int i = 0; i < newCount - oldCount; i++) {
                    addView(createIndicator());
                }
            } else if (newCount < oldCount) {
                for (int i = oldCount - 1; i >= newCount; i--) {
                    removeViewAt(i);
                }
            }
            // Relies on flipper.currentPage indexing an existing indicator.
            if (newCount > 0) {
                ((RadioButton) getChildAt(flipper.currentPage)).setChecked(true);
            }
        }
    }

    private RadioButton createIndicator() {
    	final RadioButton b = new FlipperRadioButton(this, getContext(), null, android.R.attr.textViewStyle);
        // Resource 0 removes the radio mark, leaving only the background and the centred number.
        b.setButtonDrawable(0);
        b.setGravity(Gravity.CENTER);
        b.setTextColor(0xff000000);
        b.setBackgroundResource(ResourceIds.DrawableIds.s0_page_index);
        b.setOnCheckedChangeListener(this);
        // 24dp in pixels for the current density, for example 36 px at density 1.5. The indicator
        // is a square of that size.
        int size = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getContext().getResources().getDisplayMetrics());
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(size, size);
        params.gravity = Gravity.CENTER;
        b.setLayoutParams(params);
        b.setClickable(true);
        return b;
    }

    @Override
    public void onPageFlipEnd(PageFlipper flipper, View from, View to) {
        // Resyncs when a flip ends, not when it starts, so the check moves once the new page is in
        // place.
        updateFromFlipper();
    }

    @Override
    public void onPageFlipStart(PageFlipper flipper, View from, View to) {
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!isChecked) {
            button.setText("");
        } else {
            // The label is the indicator's position plus one, so the third indicator shows "3".
            button.setText("" + (indexOfChild(button) + 1));
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // The same listener sits on both sources and the parent argument is not checked, so both
        // are resynced.
        updateFromFlipper();
        updateFromScroller();
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        updateFromFlipper();
        updateFromScroller();
    }

    @Override
    public void onPageChanged(int page) {
        // Uses the page number the scroller reports rather than asking it for the current page
        // again.
        syncTabs(page);
    }

}
