package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Frame that draws an oval inscribed in the box between its start and end points with the frame's
 * paint.
 */
public class OvalFrame extends DrawingFrame
{
  public OvalFrame(Context paramContext, float paramFloat, int paramInt)
  {
    super(paramContext, paramFloat, paramInt);
  }

  public OvalFrame(Context context)
  {
    super(context);
  }

  @Override
  public void draw(Canvas canvas)
  {
    canvas.drawOval(new RectF(this.startX, this.startY, this.endX, this.endY), getPaint());
  }
}
