/*
 * SimpleAdapter for the news list. It keeps its data list in items so News can read a row's map by
 * position, and it binds URLImageView cells itself by treating the row value as a Drawable.
 */
package com.tencent.android.pad.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.tencent.android.pad.paranoid.ui.URLImageView;

import java.util.List;
import java.util.Map;

class NewsAdapter extends SimpleAdapter {
    List<? extends Map<String, ?>> items;

    public NewsAdapter(Context context, List<? extends Map<String, ?>> data,
            int resource, String[] from, int[] to) {

        super(context, data, resource, from, to);
        setViewBinder(new ImageViewBinder());
        this.items = data;
    }

    private class ImageViewBinder implements ViewBinder {

        @Override
        public boolean setViewValue(View view, Object data, String textRepresentation) {
            // Returning false for any other view leaves its binding to SimpleAdapter's default
            // handling.
            boolean handled = false;
            if (view instanceof URLImageView) {
                ((URLImageView) view).setImageDrawable((Drawable) data);
                handled = true;
            }
            return handled;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return super.getView(position, convertView, parent);
    }
}
