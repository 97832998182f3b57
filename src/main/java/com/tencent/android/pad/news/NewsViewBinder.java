/*
 * Copies one data value into one view, choosing the setter by view type and value type, and tags
 * the view with the owning record so click handlers can find it. bind is bindWithPrefix with no
 * prefix. Image values are routed to a Drawable, a resource id, or a string that is tried as an id
 * before being tried as a URI.
 */
package com.tencent.android.pad.news;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.paranoid.ui.URLImageView;

public class NewsViewBinder
{

    public void bind(View view, Object dataObj, Object managedObj)
    {
        bindWithPrefix(view, dataObj, managedObj, null);
    }
    
    public void bindWithPrefix(View view, Object dataObj, Object managedObj, String prefix)
    {
        // A null value leaves the view untouched, including its old tag and content.
        if (dataObj != null)
        {
            String text = dataObj == null ? "" : dataObj
            .toString();

            view.setTag(managedObj);

            

            // Checkable is tested before TextView because a check box or radio button is both; for
            // such views a non-Boolean value is shown as text and the prefix is not applied.
            if (view instanceof Checkable)
            {
                if (dataObj instanceof Boolean)
                {
                    ((Checkable) view).setChecked((Boolean) dataObj);
                }
                else
                {
                    if (view instanceof TextView)
                    {
                        setViewText((TextView) view, text);
                    }
                    else
                    {
                        throw new IllegalStateException(view.getClass()
                                .getName()
                                + " should be bound to a Boolean, not a "
                                + (dataObj == null ? "<unknown type>"
                                        : dataObj.getClass()));
                    }
                }
            }
            else if (view instanceof TextView)
            {
                if (prefix == null)
                {
                    setViewText((TextView) view, text);
                }
                else
                {
                    setViewText((TextView) view, prefix  + text);
                }
                
            }
            else if (view instanceof ImageView)
            {
                // The checks run in the order Drawable, Integer, then text, so an Integer is
                // treated as a resource id and anything else is converted with toString.
                if (dataObj instanceof Drawable)
                {
                    setViewDrawable((ImageView) view, (Drawable) dataObj);
                }
                else if (dataObj instanceof Integer)
                {
                    setViewImage((ImageView) view, (Integer) dataObj);
                }
                else
                {
                    setViewImage((ImageView) view, text);
                }
            }
            else
            {
                throw new IllegalStateException(view.getClass().getName()
                        + " is not a "
                        + " view that can be bounds by this SimpleAdapter");
            }
            view.invalidate();
        }
    }
    
    public void setViewDrawable(ImageView v, Drawable drawable)
    {
        // The cast requires a URLImageView; a plain ImageView given a Drawable throws
        // ClassCastException.
        URLImageView urlImageView = (URLImageView)v;
        urlImageView.setImageDrawable(drawable);
    }

    public void setViewImage(ImageView v, int value)
    {
        v.setImageResource(value);
    }

    public void setViewImage(ImageView v, String value)
    {
        try
        {
            // "42" is used as resource id 42; text that does not parse as an int, such as a path,
            // falls through to setImageURI.
            v.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException nfe)
        {
            v.setImageURI(Uri.parse(value));
        }
    }

    public void setViewText(TextView v, String text)
    {
        v.setText(text);
    }
}
