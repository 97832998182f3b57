/*
 * EditText subclass that adds no behaviour of its own. Its three constructors mirror EditText's,
 * so it can be created from code and inflated from XML layouts, with or without a default style.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Edit box of the skinned layouts (signature in the user widget popup, city search of the weather
 * panel). The callers change its background themselves on focus changes.
 */
public class QQEditText extends EditText {

    public QQEditText(Context context) {
        super(context);
    }

    public QQEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QQEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
