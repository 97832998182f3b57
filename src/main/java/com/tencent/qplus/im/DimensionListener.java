/*
 * Single-method callback that takes a new width and height.
 */
package com.tencent.qplus.im;

public interface DimensionListener {
    void onDimensionChanged(int width, int height);
}
