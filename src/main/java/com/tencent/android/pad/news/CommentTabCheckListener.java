/*
 * Keeps the comment tab bar in step with the selection: the checked radio button turns bold, every
 * other radio button in the group returns to normal weight, and NewsOverview then shows the
 * matching comment container.
 */
package com.tencent.android.pad.news;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.utils.DialogUtils;

class CommentTabCheckListener implements RadioGroup.OnCheckedChangeListener
{
    final NewsOverview overview;

    CommentTabCheckListener(NewsOverview overview)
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
            // Only RadioButton children are restyled; any other child view in the group is left
            // alone.
            if (child instanceof RadioButton && child != view)
            {
                TextView childView = (TextView) child;
                DialogUtils.disableBoldText(childView);
            }
        }

        overview.selectCommentGroup(checkedId);
    }

}
