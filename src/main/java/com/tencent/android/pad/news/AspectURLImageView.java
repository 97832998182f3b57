/*
 * An image view that first measures normally, then recomputes its height from the drawable's
 * aspect ratio whenever the drawable is wider than the measured width; NewsOverview uses it for
 * its picture grid.
 */
package com.tencent.android.pad.news;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.tencent.android.pad.paranoid.ui.URLImageView;

class AspectURLImageView extends URLImageView
{
    final NewsOverview overview;

    AspectURLImageView(NewsOverview overview, Context context)
    {
        super(context);
        this.overview = overview;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        Drawable drawable = getDrawable();
        // Only a drawable wider than the view is rescaled; narrower or absent drawables keep the
        // height from super.onMeasure. Example: width 300, padding 10 per side, drawable 400x200
        // gives 280 content width, image height 280*200/400 = 140, measured height 160.
        if (drawable != null && measuredWidth < drawable.getIntrinsicWidth())
        {
            int paddingLeft = getPaddingLeft();
            int paddingRight = getPaddingRight();
            int paddingTop = getPaddingTop();
            int paddingBottom = getPaddingBottom();

            int extraWidth = measuredWidth - paddingLeft - paddingRight;
            int imageHeight = extraWidth * drawable.getIntrinsicHeight()
                   / drawable.getIntrinsicWidth();
            int measuredHeight = imageHeight + paddingTop + paddingBottom;
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }
}
