/*
 * Callbacks through which a face picker reports picked faces, long presses, group choices, the
 * chosen page and the page total.
 */
package com.tencent.android.pad.im.face;

/**
 * 表情选择的通知接口
 */
public interface FaceListener {

    public void onFaceSelected(Face face);

    public void onFaceAtIndex(Face face, int index);

    public void onFaceLongPressed(Face face, int index);

    public void onGroupSelected(FaceGroup group);
    
    public void onPageSelected(int page);
    
    public void onPageChanged(int total);
}
