/*
 * Drives a tip bubble that shows one entry of a string-array resource at a time and remembers its
 * position. The constructor inflates the layout, restores the page stored under "current_page" in
 * the private "Tips" preferences and renders that page. Tapping the bubble calls nextTip, which
 * advances cyclically, saves the page and renders again. Each tip is split into a header and a
 * message, and an optional @drawable reference in the message is shown as an image.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TipView {
    public static final String PREFS_NAME = "Tips";
    public static final String KEY_CURRENT_PAGE = "current_page";

    /**
     * Splits at the first line break and absorbs the spaces around it; with limit 2, "Title \n
     * Body\nMore" gives "Title" and "Body\nMore".
     */
    private static final Pattern NEWLINE_PATTERN = Pattern.compile(" *\\n *");
    private static final Pattern DRAWABLE_PATTERN = Pattern.compile(" *@(drawable/[a-z0-9_]+) *");

    public View view;

    private int currentPage;

    private CharSequence[] tips;

    private Context mContext;

    public TipView(Context context) {
        mContext = context;
        view = LayoutInflater
                .from(context)
                .inflate(
                		ResourceIds.LayoutIds.desktop_tips,
                        null);
        view.findViewById(
        		ResourceIds.ViewIds.tip_bubble)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        nextTip();
                    }
                });
        // The stored page is used as an index without bounds checks, so it must be below the
        // number of tips.
        currentPage = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_CURRENT_PAGE, 0);
        tips = context.getResources().getTextArray(
        		ResourceIds.StringRes.tips);
        showTip(currentPage);
    }

    /**
     * A negative page renders nothing. The footer counts from one, so page 2 of 10 tips shows
     * "3/10".
     */
    private void showTip(int page) {
        if (page >= 0) {
            String[] parts = NEWLINE_PATTERN.split(tips[page], 2);
            String header = parts[0];
            String msg;
            if (parts.length > 1) {
                msg = parts[1];
            } else {
                msg = "";
            }

            // Search for a drawable resource in the message
            Matcher m = DRAWABLE_PATTERN.matcher(msg);
            if (m.find()) {
                // Drawable tag found
                String drawableResName = m.group(1);
                // With a null type the name must carry the "drawable/" prefix, which group 1
                // keeps; getIdentifier returns 0 when no such resource exists.
                int drawableResId = mContext.getResources().getIdentifier(drawableResName, null, mContext.getPackageName());
                ImageView imageView = (ImageView) view
                        .findViewById(ResourceIds.ViewIds.tip_callout);
                imageView.setImageResource(drawableResId);
                imageView.setVisibility(ImageView.VISIBLE);

                // Eliminate the drawable tag
                msg = m.replaceFirst("");
            } else {
                // No drawable tag. Empty the drawable ImageView if necessary.
                ((ImageView) view.findViewById(ResourceIds.ViewIds.tip_callout)).setImageDrawable(null);
            }

            ((TextView) view.findViewById(ResourceIds.ViewIds.tip_header)).setText(header);
            TextView tipTextView = ((TextView) view
                    .findViewById(ResourceIds.ViewIds.tip_message));
            // Use end ellipses for tip contents.
            tipTextView.setEllipsize(TextUtils.TruncateAt.START);
            tipTextView.setEllipsize(TextUtils.TruncateAt.END);
            tipTextView.setText(msg);
            ((TextView) view.findViewById(ResourceIds.ViewIds.tip_footer)).setText(page + 1 + "/" + tips.length);
        }
    }

    public void nextTip() {
        currentPage = computeNextPage();
        mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_CURRENT_PAGE, currentPage).commit();
        showTip(currentPage);
    }

    /**
     * Wraps back to the first tip: with 10 tips, page 9 goes to 0. The tips array must not be
     * empty, since the modulo divides by its length.
     */
    private int computeNextPage() {
        return (currentPage + 1) % tips.length;
    }

}
