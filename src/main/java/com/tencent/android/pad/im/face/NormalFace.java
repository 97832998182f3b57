/*
 * A Face subtype whose empty constructor sets type 0, while the other constructor leaves the type
 * to Face.
 */
package com.tencent.android.pad.im.face;

public class NormalFace extends Face {

    public NormalFace() {
        this.type = 0;
    }

    public NormalFace(int faceId, String faceName, String picName, int page) {
        super(faceId, faceName, picName, page);
    }
}
