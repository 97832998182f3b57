package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Frame that draws its left/top/right/bottom bounds as a rectangle with the frame's paint.
 */
public class RectFrame extends DrawingFrame
{
  public RectFrame(Context paramContext, float paramFloat, int paramInt)
  {
    super(paramContext, paramFloat, paramInt);
  }

  public RectFrame(Context context)
  {
    super(context);
  }

  @Override
  public void draw(Canvas canvas)
  {
    canvas.drawRect(this.left, this.top, this.right, this.bottom, getPaint());
  }
}
