/*
 * Applies the same bolding scheme as the comment tabs to the news category bar: the checked button
 * turns bold, the other radio buttons lose bold, and selectNewsGroup reveals the chosen category's
 * container.
 */
package com.tencent.android.pad.news;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class TabCheckListener implements RadioGroup.OnCheckedChangeListener
{
    final NewsOverview overview;
    
    TabCheckListener(NewsOverview overview)
    {
        this.overview = overview;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        RadioButton view = (RadioButton) group.findViewById(checkedId);
        DialogUtils.enableBoldText(view);
        int i = 0;
        for (i = 0; i < group.getChildCount(); i++)
        {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton && child != view)
            {
                TextView childView = (TextView) child;
                DialogUtils.disableBoldText(childView);
            }
        }

        // The checked id must be one of the ids selectNewsGroup tests, or every category container
        // stays hidden.
        overview.selectNewsGroup(checkedId);
    }
}
