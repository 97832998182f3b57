/*
 * Captures the bounds of a start and an end rectangle and derives scale factors and a pivot for
 * animating a view of one reference size between them. With scaleFromFirst the reference is the
 * end size, so the animation begins scaled to the start bounds and ends at 1. Otherwise it begins
 * at 1 and ends at the end bounds measured against the start size. Both constructors reject a zero
 * reference width or height.
 */
package com.tencent.android.pad.paranoid.desktop;

import android.view.View;

public class ScaleInfo {
        float startLeft;
        float startRight;
        
        float endLeft;
        float endRight;

        float startTop;
        float startBottom;

        float endTop;
        float endBottom;

        /**
         * Chooses which rectangle supplies width and height, and which end of the animation sits
         * at scale 1.
         */
        boolean scaleFromFirst;

        float width;
        float height;


        public ScaleInfo(float startLeft, float startRight, float endLeft, float endRight,
                        float startTop, float startBottom, float endTop, float endBottom,
                        float width, float height,boolean scaleFromFirst){
                this.startLeft = startLeft;
                this.startRight = startRight;
                this.endLeft = endLeft;
                this.endRight = endRight;

                this.startTop = startTop;
                this.startBottom = startBottom;
                this.endTop = endTop;
                this.endBottom = endBottom;

                this.scaleFromFirst = scaleFromFirst;

                this.width = width;
                this.height = height;

                validateScale();
        }

        public ScaleInfo(View start, View end, boolean scaleFromFirst) {
                this.startLeft = start.getLeft();
                this.startRight = start.getRight();
                this.endLeft = end.getLeft();
                this.endRight = end.getRight();

                this.startTop = start.getTop();
                this.startBottom = start.getBottom();
                this.endTop = end.getTop();
                this.endBottom = end.getBottom();

                if (scaleFromFirst) {
                        width = end.getWidth();
                        // Every getter divides by these. A view 0 px tall gives a height of 0,
                        // and validateScale then throws.
                        height = end.getHeight();
                } else {
                        width = start.getWidth();
                        height = start.getHeight();
                }
                this.scaleFromFirst = scaleFromFirst;

                validateScale();
        }

        private void validateScale() {
                if (width == 0 || height == 0) {
                        throw new RuntimeException("scale error");
                }
        }

        /**
         * Start width over the reference width: a start spanning 0 to 100 with an end width of 200
         * gives 0.5.
         */
        public float getScaleX() {
                return scaleFromFirst ? (startRight - startLeft) / width : 1f;
        }

        public float getScaleY() {
                return scaleFromFirst ? (startBottom - startTop) / height : 1f;
        }

        public float getTargetScaleX() {
                return scaleFromFirst ? 1f : (endRight - endLeft) / width;
        }

        public float getTargetScaleY() {
                return scaleFromFirst ? 1f : (endBottom - endTop) / height;
        }

        /**
         * The centre of the chosen bounds over the reference width. The same example gives (0 +
         * 100) / 400 = 0.25, a fraction rather than pixels.
         */
        public float getPivotX() {
                return scaleFromFirst ? (startLeft + startRight) / (width * 2) : (endLeft + endRight)/ (width * 2);
        }

        public float getPivotY() {
                return scaleFromFirst ? (startTop + startBottom) / (height * 2)
                                : (endTop + endBottom) / (height * 2);
        }
}
