/*
 * Animation that turns a view about the Y axis through a Camera, sweeping the angle from
 * fromDegrees to toDegrees while shifting it along z, with the pivot at (centerX, centerY).
 */
package com.tencent.android.pad.im.ui;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Rotate3dAnimation extends Animation
{

    public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, 
            float depth, boolean reverse)
    {
        this.fromDegrees = fromDegrees;
        this.toDegrees = toDegrees;
        this.centerX = centerX;
        this.centerY = centerY;
        this.depth = depth;
        this.reverse = reverse;
    }

    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation depends on initialize having run
        // first.
        camera = new Camera();
    }

    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Linear interpolation, e.g. from 0 to 90 at interpolatedTime 0.5 gives 45.
        float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
        float centerX = this.centerX;
        float centerY = this.centerY;
        Camera camera = this.camera;
        Matrix matrix = t.getMatrix();
        // save and restore stop one frame's translate and rotate from piling onto the next in the
        // shared camera.
        camera.save();
        // With reverse the z offset grows from 0 to depth; otherwise it shrinks from depth to 0.
        if(reverse)
            camera.translate(0.0F, 0.0F, depth * interpolatedTime);
        else
            camera.translate(0.0F, 0.0F, depth * (1.0F - interpolatedTime));
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before and back after makes the rotation turn around the
        // given center, not the view's top-left corner.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

    private final float fromDegrees;
    private final float toDegrees;
    private final float centerX;
    private final float centerY;
    private final float depth;
    private final boolean reverse;
    private Camera camera;
}
