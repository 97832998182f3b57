package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Frame that draws the box between its start and end points as a rectangle with the frame's paint.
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
    canvas.drawRect(this.startX, this.startY, this.endX, this.endY, getPaint());
  }
}
