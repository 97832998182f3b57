/*
 * Abstract base for popup screens that adds nothing to SkinActivity.
 */
package com.tencent.android.pad.paranoid.desktop;

import com.tencent.android.pad.paranoid.skin.SkinActivity;

public abstract class PopupActivity extends SkinActivity {
}
