package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * Frame that draws an oval inscribed in its left/top/right/bottom bounds with the frame's paint.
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
    canvas.drawOval(new RectF(this.left, this.top, this.right, this.bottom), getPaint());
  }
}
