/*
 * Static native hooks for a GLES renderer: init with a version, render, set offset and scale,
 * uninit.
 */
package com.tencent.IcuApp;

public class GLJNILib {
    public static native void Init(int ver);
    public static native void Uninit();
    public static native void render();
    public static native void setParam(float xDiff, float yDiff, float scale);
}
