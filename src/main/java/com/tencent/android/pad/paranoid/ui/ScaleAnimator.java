package com.tencent.android.pad.paranoid.ui;

/**
 * Runnable that reposts itself on the view each frame. The scale grows linearly by scaleSpeed per
 * millisecond until duration has passed.
 */
class ScaleAnimator implements Runnable {
    final ScaleableImageView view;
    private final float duration;
    private final long startTime;
    private final float startScale;
    private final float scaleSpeed;
    private final float pivotX;
    private final float pivotY;

    ScaleAnimator(ScaleableImageView view, float duration, long startTime, float startScale,
            float scaleSpeed, float pivotX, float pivotY) {
        this.view = view;
        this.duration = duration;
        this.startTime = startTime;
        this.startScale = startScale;
        this.scaleSpeed = scaleSpeed;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    @Override
    public void run() {
        long now = System.currentTimeMillis();

        // Get the timeslice since the animation started (in milliseconds)
        float currentMs = Math.min(this.duration, now - this.startTime);

        // Determine the scale at the timeslice
        float newScale = this.startScale + this.scaleSpeed * (currentMs);

        // Finally, apply this scale to the image's matrix.
        this.view.setScale(newScale, this.pivotX, this.pivotY);
        this.view.centerImage();

        // Lastly, if we're still animating, come back in a frame to update the
        // animation
        this.view.setImageMatrix(this.view.imageMatrix);
        // Clamping to duration makes the last frame land exactly on startScale + scaleSpeed *
        // duration. For example, 1 + 0.002 * 500 = 2. The animating flag is cleared only on that
        // frame.
        if (currentMs < this.duration) {
            this.view.post(this);
        } else {
            this.view.animating = false;
        }
    }
}
