/*
 * Keeps a row of page-index radio buttons in step with a ViewPager, checking the button whose
 * child index matches the selected page. setPageCount grows or shrinks the row to the page total,
 * then checks the first button and moves the pager back to page 0. setPager must be called before
 * setPageCount runs with a positive count.
 */
package com.tencent.android.pad.im.face;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.android.pad.ResourceIds;

public class FacesPagerRadioGroup extends RadioGroup implements ViewPager.OnPageChangeListener {

    ViewPager pager;

    public ViewPager getPager() {
        return pager;
    }

    public void setPager(ViewPager pager) {
        this.pager = pager;
    }

    public FacesPagerRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 切换页面的效果
    }

    @Override
    public void onPageSelected(int i) {
        // 滚动完成之后监听选择哪一页了
        RadioButton button = (RadioButton) getChildAt(i);
        button.setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // ViewPager滚动的状态变化监听
    }

    public void setPageCount(int pages) {
        // 重新设置页数，并回到第一页
        int oldPages = getChildCount();
        // Example: going from 3 to 5 pages adds two buttons at the end; going from 5 to 2 removes
        // children 4, 3 and 2 from the back, so the kept buttons keep their indexes.
        if (pages > oldPages) {
            for (int i = 0; i < pages - oldPages; i++) {
                RadioButton button = createIndexButton();
                addView(button);
            }
        } else if (pages < oldPages) {
            for (int i = oldPages - 1; i >= pages; i--) {
                this.removeViewAt(i);
            }
        }
        // With zero pages nothing is checked and the pager is left alone.
        if (pages > 0) {
            RadioButton firstButton = (RadioButton) getChildAt(0);
            firstButton.setChecked(true);
            if (pager.getCurrentItem() != 0) {
                pager.setCurrentItem(0);
            }
        }
    }

    private RadioButton createIndexButton() {
        // 动态创建一个页码索引button

        RadioButton button = new FacesPagerRadioButton(this, getContext(), null, android.R.attr.textViewStyle);
        button.setButtonDrawable(0);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.BLACK);
        button.setBackgroundResource(ResourceIds.DrawableIds.face_page_index);
        button.setOnCheckedChangeListener(new FacesPagerCheckListener(this));
        // 11 dp is converted to pixels for the current density and used as both width and height,
        // so each index button is square.
        int w = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 11.0f, getContext()
                .getResources().getDisplayMetrics());

        LayoutParams params = new LayoutParams(w, w);
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        button.setClickable(true);

        return button;
    }
}
