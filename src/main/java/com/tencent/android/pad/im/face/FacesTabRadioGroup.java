/*
 * Builds a strip of seven face-category tabs as radio buttons across the full screen width, with a
 * 1-pixel divider image between neighbours. computeTabSizes splits the width left after the
 * dividers evenly and keeps the leftover pixels, which init hands out one each to the first tabs.
 * Each tab's drawable layers a centred icon over a background chosen by checked, pressed or normal
 * state. init builds the buttons on its first call and only resizes them on later calls; setIndex
 * checks a tab by position.
 */
package com.tencent.android.pad.im.face;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.android.pad.ResourceIds;

import java.util.ArrayList;
import java.util.List;

public class FacesTabRadioGroup extends RadioGroup {
    /**
     * Holds only the tab buttons, in tab order; the dividers are children of the group but not in
     * this list, so list index and child index differ.
     */
    private List<RadioButton> tabButtons = new ArrayList<RadioButton>();
    private int tabWidth = 0;
    private int tabHeight = 0;
    private int tabCount = 0;
    /**
     * Pixels left over after the even split; this many leading tabs each get one extra pixel.
     */
    private int remainder = 0;
    /**
     * 表情tab 高度
     */
    private static final int TAB_HEIGHT_DP = 50;

    private int[] tabIconIds = { ResourceIds.DrawableIds.s0_face_tab_recent,
            ResourceIds.DrawableIds.s0_face_tab_default, ResourceIds.DrawableIds.s0_face_tab_fav,
            ResourceIds.DrawableIds.s0_face_tab_emoticons, ResourceIds.DrawableIds.s0_face_tab_dadatu,
            ResourceIds.DrawableIds.s0_face_tab_lengtu, ResourceIds.DrawableIds.s0_face_tab_xiaoji, };

    public FacesTabRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 表情按钮的宽度是平均分的，高度是固定的
        tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, TAB_HEIGHT_DP, this
                .getResources().getDisplayMetrics());
        // One tab per icon entry, so adding an icon adds a tab.
        tabCount = tabIconIds.length;
        init();
    }

    public void init() {
        computeTabSizes();
        // The buttons already exist, so only their sizes and drawables are refreshed and calling
        // init again adds no duplicates.
        if (tabButtons.size() > 0) {
            for (int i = 0; i < tabButtons.size(); i++) {
                RadioButton button = tabButtons.get(i);
                StateListDrawable drawable;
                if (i < remainder) {
                    button.setLayoutParams(new LayoutParams(tabWidth + 1, tabHeight));
                    drawable = createTabDrawable(tabIconIds[i], tabWidth + 1, tabHeight);
                } else {
                    button.setLayoutParams(new LayoutParams(tabWidth, tabHeight));
                    drawable = createTabDrawable(tabIconIds[i], tabWidth, tabHeight);
                }
                button.setButtonDrawable(drawable);
            }
        } else {
            for (int i = 0; i < tabCount; i++) {
                RadioButton button = new RadioButton(getContext());
                StateListDrawable drawable = null;
                // 把少的余数的几个像素分给前面几个tab
                if (i < remainder) {
                    button.setLayoutParams(new LayoutParams(tabWidth + 1, tabHeight));
                    drawable = createTabDrawable(tabIconIds[i], tabWidth + 1, tabHeight);
                } else {
                    button.setLayoutParams(new LayoutParams(tabWidth, tabHeight));
                    drawable = createTabDrawable(tabIconIds[i], tabWidth, tabHeight);
                }
                button.setButtonDrawable(drawable);
                button.setTag(i);

                tabButtons.add(button);
                addView(button);
                // No divider follows the last tab, giving tabCount - 1 dividers, the amount
                // computeTabSizes subtracts from the width.
                if (i != tabCount - 1) {
                    ImageView view2 = new ImageView(getContext());
                    view2.setLayoutParams(new LayoutParams(1, ViewGroup.LayoutParams.FILL_PARENT));
                    view2.setBackgroundResource(ResourceIds.DrawableIds.s0_face_tab_divider);
                    addView(view2);
                }
            }
        }
    }

    /**
     * 计算表情tab的宽度和最小余数
     */
    private void computeTabSizes() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // 减去tab之间1像素分隔线的宽度
        screenWidth -= tabCount - 1;
        tabWidth = screenWidth / tabCount;
        remainder = screenWidth - tabWidth * tabCount;
    }

    public void relayoutTabs() {
        computeTabSizes();
        // Unlike init, every tab gets the plain tabWidth here; the remainder pixels are not handed
        // out.
        if (tabButtons.size() > 0) {
            for (int i = 0; i < tabButtons.size(); i++) {
                RadioButton button = tabButtons.get(i);
                button.setLayoutParams(new LayoutParams(tabWidth, tabHeight));
                StateListDrawable drawable = createTabDrawable(tabIconIds[i], tabWidth, tabHeight);
                button.setButtonDrawable(drawable);
            }
        }
    }

    /**
     * 生成每个tab的图片，包括正常、按下、选择三个状态
     */
    private StateListDrawable createTabDrawable(int tabIconId, int w, int h) {
        LayerDrawable pressDrawable = createLayerDrawable(tabIconId, ResourceIds.DrawableIds.s0_face_tab_pressed, w,
                h);
        LayerDrawable normalDrawable = createLayerDrawable(tabIconId, ResourceIds.DrawableIds.s0_face_tab_nor, w, h);
        LayerDrawable checkDrawable = createLayerDrawable(tabIconId, ResourceIds.DrawableIds.s0_face_tab_checked, w, h);
        StateListDrawable listDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching state, so a checked tab keeps its checked look
        // while pressed, and the empty state set added last matches everything else.
        listDrawable.addState(new int[] { android.R.attr.state_checked }, checkDrawable);
        listDrawable.addState(new int[] { android.R.attr.state_pressed }, pressDrawable);
        listDrawable.addState(new int[] {}, normalDrawable);
        return listDrawable;
    }

    private LayerDrawable createLayerDrawable(int forgroundId, int backId, int w, int h) {
        BitmapDrawable[] drawables = null;
        // Layer 0 is the state background, and layer 1 is the icon drawn above it.
        drawables = new BitmapDrawable[] { new BitmapDrawable(BitmapFactory.decodeResource(getResources(), backId)),
                new BitmapDrawable(BitmapFactory.decodeResource(getResources(), forgroundId)) };
        LayerDrawable pressDrawable = new LayerDrawable(drawables);
        pressDrawable.setLayerInset(0, 0, 0, 0, 0);
        // Centres the icon by insetting it equally on both sides; a 182-pixel tab with a 40-pixel
        // icon gives an inset of 71 on the left and right.
        int inset = (w - drawables[1].getIntrinsicWidth()) / 2;
        int vInset = (h - drawables[1].getIntrinsicHeight()) / 2;
        pressDrawable.setLayerInset(1, inset, vInset, inset, vInset);

        return pressDrawable;
    }

    public void setIndex(int index) {
        // Indexes at or beyond the tab count are ignored; the index must not be negative.
        if (tabButtons.size() > index)
            tabButtons.get(index).setChecked(true);
    }
}
