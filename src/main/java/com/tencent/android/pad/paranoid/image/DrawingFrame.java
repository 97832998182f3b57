/*
 * Base for shapes drawn with one finger: it turns touch events into a start point and a live end
 * point in canvas coordinates, holds the stroke paint and tracks a FrameState. Subclasses read
 * startX, startY, endX and endY in draw. Touches are mapped through the inverse of the draw view's
 * current matrix, and lifting the finger marks the frame FINISH and resets the activity's drawing
 * mode and tool selection.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;

abstract public class DrawingFrame implements DrawableFrame {

	protected float startX;
	protected float startY;
	protected float endX;
	protected float endY;
	private Paint paint;
	private DrawingFrame.FrameState state;
	private Context context;// 画板Activity
	private Matrix canvasMatrix;//画布矩阵
	private Matrix inverseMatrix = new Matrix();// matrix的逆矩阵，用于在绘制过程中，画布因缩放、移动、旋转等引起的矩阵变化时，使用此矩阵进行补偿。

	/**
	 * 构造方法
	 * 
	 * @param strokeWidth
	 *            线情结粗细
	 * @param strokeColor
	 *            线情节颜色
	 */
	public DrawingFrame(Context context, float strokeWidth, int strokeColor) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(strokeColor);
		state = FrameState.INIT;
	}

	public DrawingFrame(Context context ) {
		// Defaults to a 1-pixel red stroke.
		this(context, 1, android.graphics.Color.RED);
	}

	/**
	 * 此方法用于接收并解析触屏事件，得出开始、移动等事件。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean isOk = false;
		// 此数组用于获取触屏点的坐标
		float[] point = new float[] { event.getX(), event.getY() };
		
		float[] mapped = new float[2];
		//获取画布的变换矩阵，通过其逆矩阵纠正触屏点的坐标。
		canvasMatrix = ((DrawActivity)context).getDrawView().getMatrix2();
		canvasMatrix.invert(inverseMatrix);//获取逆矩阵
		// E.g. if the matrix only scales by 2, a touch at (200,100) maps to (100,50).
		inverseMatrix.mapPoints(mapped, point);

		switch (event.getAction()) {
		// Down sets both points to the same spot, so a subclass sees a zero-length shape until the
		// first move.
		case MotionEvent.ACTION_DOWN:
			startX = mapped[0];// 保存起点的X,Y，即按下时的坐标
			startY = mapped[1];

			endX = mapped[0];// 保存此时的坐标
			endY = mapped[1];

			isOk = true;
			break;
		case MotionEvent.ACTION_UP:
			state = FrameState.FINISH;// 设置绘制结束

			//reset
			((DrawActivity)context).getDrawView().setMode(-1);
			((DrawActivity)context).getGraphGroup().check(-1);

			isOk = true;
			break;
		case MotionEvent.ACTION_MOVE:
			endX = mapped[0];// 保存此时的坐标
			endY = mapped[1];
			isOk = true;
			break;
		}
		// Other actions, such as a second pointer going down, return false and leave the points
		// unchanged.
		return isOk;
	}

	@Override
	public void setColorAndWidth(int color, int with) {
		paint.setColor(color);
		paint.setStrokeWidth(with);
	}

	public float getStrokeWidth() {
		return paint.getStrokeWidth();
	}

	public void setStrokeWidth(float strokeWidth) {
		this.paint.setStrokeWidth(strokeWidth);
	}

	public float getColor() {
		return paint.getColor();
	}

	public void setColor(int color) {
		this.paint.setColor(color);
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Paint getPaint() {
		return paint;
	}

	@Override
	public DrawingFrame.FrameState getState() {
		return state;
	}

	@Override
	public void setState(DrawingFrame.FrameState state) {// 设置状态
		this.state = state;
	}

	public enum FrameState {
		/**
		 * Within this class the state only moves from INIT to FINISH; DRAWING is set from outside,
		 * as TextConfirmListener does.
		 */
		INIT, DRAWING, FINISH
	}

	/**
	 * 此方法必须重写
	 * 
	 * @param cavas
	 *            画布
	 */
	@Override
	abstract public void draw(Canvas cavas);

}
