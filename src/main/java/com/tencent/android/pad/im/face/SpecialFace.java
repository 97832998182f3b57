/*
 * A Face subtype whose empty constructor sets type 2; addToFavorites is overridden to do nothing.
 */
package com.tencent.android.pad.im.face;

public class SpecialFace extends Face {
    public SpecialFace() {
        this.type = 2;
    }

    public SpecialFace(int faceId, String faceName, String picName, int page) {
        super(faceId, faceName, picName, page);
    }

    @Override
    public void addToFavorites() {
        return;
    }
}
