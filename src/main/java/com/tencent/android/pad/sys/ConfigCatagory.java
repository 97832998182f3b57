/*
 * Restyles a preference category header after the framework builds its view: the title text gets
 * the common white colour and the row gets a background drawable.
 */
package com.tencent.android.pad.sys;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.android.pad.R;

public class ConfigCatagory extends PreferenceCategory {

    /**
     * Kept so that onCreateView can resolve the colour resource.
     */
    private Context context;

    public ConfigCatagory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public ConfigCatagory(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ConfigCatagory(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View v = super.onCreateView(parent);
        // Assumes the inflated header holds a TextView with the standard title id.
        TextView title = (TextView) v.findViewById(android.R.id.title);
        title.setTextColor(context.getResources().getColor(R.color.textcolor_common_white));
        v.setBackgroundResource(R.drawable.bg_about_us_version);
        return v;
    }

}
