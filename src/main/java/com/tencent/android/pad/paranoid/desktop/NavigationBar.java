package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.skin.LinearLayout;
import com.tencent.android.pad.paranoid.ui.CounterImageButton;

import java.util.ArrayList;

/**
 * Configurable navigation bar that can be displayed in either a vertical or
 * a horizontal layout. Images are swapped based on the current orientation.
 */
public class NavigationBar extends LinearLayout {
    /**
     * Insertion order of every button; setVertical rebuilds the children
     * from this list, not from the current child order.
     */
    private ArrayList<View> buttons;
    private boolean verticalMode = false;
    private final String TAG="NavigationBar";
    public NavigationBar(Context context) {
        super(BaseDesktopApplication.instance);
        buttons = new ArrayList<View>(10);

	this.setGravity(Gravity.CENTER);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttons = new ArrayList<View>(10);

	this.setGravity(Gravity.CENTER);
    }

    /**
     * Sets the orientation of the navigation bar and swaps the proper images.
     * 
     * @param isVertical
     *            True if the navigation bar is displayed in a vertical
     *            orientation.
     */
    public void setVertical(boolean isVertical) {
        // Children must be detached first, because a view that already has a parent cannot be
        // added again.
        removeAllViews();

        verticalMode = isVertical;
        if (verticalMode) {
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundResource(ResourceIds.DrawableIds.s0_button_group_bg_v);
            for (int i = 0; i < buttons.size(); i++) {
                View o = buttons.get(i);
                // Only addToggleButton sets this tag, as (horizontal image, vertical image); other
                // buttons keep their current image.
                Pair<Integer, Integer> ids = (Pair<Integer, Integer>) o.getTag();
                if (ids != null) {
                    ((ImageView) o).setImageResource(ids.second);
                }
                addView(o);
            }
        } else {
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundResource(ResourceIds.DrawableIds.s0_button_group_bg);
            // Buttons are added in reverse order in the horizontal layout
            for (int i = buttons.size() - 1; i >= 0; i--) {
                View o = buttons.get(i);
                Pair<Integer, Integer> ids = (Pair<Integer, Integer>) o.getTag();
                if (ids != null) {
                    ((ImageView) o).setImageResource(ids.first);
                }
                addView(o);
            }
        }
    }

    public void addButton(Drawable icon) {
        ImageButton button = createDrawableButton(icon, null);
        addView(button);
        buttons.add(button);
    }

    /**
     * The index only positions the child now; the button is still appended to buttons, so a later
     * setVertical places it by insertion order.
     */
    public void addButtonAt(int index, Drawable icon) {
        ImageButton button = createDrawableButton(icon, null);
        addView(button, index);
        buttons.add(button);
    }

    public void addButtonRes(int imageId) {
        ImageButton button = createResButton(imageId, null);
        addView(button);
        buttons.add(button);
    }

    public void addButton(Drawable icon, View.OnClickListener listener) {
        ImageButton button = createDrawableButton(icon, listener);
        addView(button);
        buttons.add(button);
    }

    public void addButtonRes(int imageId, View.OnClickListener listener) {
        ImageButton button = createResButton(imageId, listener);
        addView(button);
        buttons.add(button);
    }
    public void addButtonResAt(int index, int imageId, View.OnClickListener listener) {
        ImageButton button = createResButton(imageId, listener);
        addView(button, index);
        buttons.add(button);
    }
    /**
     * Adds a button whose image is toggled depending on what orientation it is
     * displayed in.
     * 
     * @param index
     *            The position at which the button is added.
     * @param image
     *            The image to show in a horizontal orientation.
     * @param imageV
     *            The image to show in a vertical orientation.
     */
    public void addToggleButton(int index, int image, int imageV) {
        View button;
        if (verticalMode) {
            button = createResButton(imageV, null);
        } else {
            button = createResButton(image, null);
        }
        addView(button, index);
        // first is the horizontal image and second the vertical one, matching what setVertical
        // reads.
        button.setTag(new Pair<Integer, Integer>(image, imageV));
        buttons.add(button);
    }

    public CounterImageButton addCounterButton(int imageRes,
            View.OnClickListener listener) {
        CounterImageButton counterImage = createCounterButton(imageRes,
                listener);
        addView(counterImage);
        buttons.add(counterImage);
        return counterImage;
    }

    // Helper methods

    private ImageButton createDrawableButton(Drawable image,
            View.OnClickListener listener) {
        // A transparent background and zero padding let the image alone fill the button.
        ImageButton button = new ImageButton(getContext());
        button.setImageDrawable(image);
        button.setBackgroundColor(0);
        button.setPadding(0, 0, 0, 0);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        return button;
    }

    private ImageButton createResButton(int image, View.OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(image);
        button.setBackgroundColor(0);
        button.setPadding(0, 0, 0, 0);
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        return button;
    }

    private CounterImageButton createCounterButton(int image,
            View.OnClickListener listener) {
        CounterImageButton counterButton = new CounterImageButton(getContext());
        counterButton.setImageResource(image);
        counterButton.setBackgroundColor(0);
        counterButton.setPadding(0, 0, 0, 0);
        if (listener != null) {
            counterButton.setOnClickListener(listener);
        }

        return counterButton;
    }

}
