/*
 * Declares callbacks that report when loading an image into a view starts, succeeds, fails or is
 * cancelled.
 */
package com.tencent.android.pad.paranoid.ui;

import android.view.View;

public interface ImageLoadCallback {
    
    void onLoadingStarted(View view, PreviewDrawable d);

    void onLoaded(View view, PreviewDrawable d);

    void onLoadFailed(View view, PreviewDrawable d, Throwable e);
    
    void onLoadCancelled(View view, PreviewDrawable d, InterruptedException e);
}
