/*
 * Keeps an ordered list of frames painted over the image. onTouchEvent maps each touch from view
 * to bitmap coordinates through the inverse image matrix. It routes the touch to the last frame
 * while that frame is unfinished, and otherwise starts a new oval, rectangle or arrow frame for
 * the current mode. onDraw paints frames under the image matrix so they follow zoom and pan, while
 * drawAll paints them in bitmap coordinates for export. In MODE_NONE touches go to the scaling
 * base class.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.android.pad.paranoid.ui.ScaleableImageView;
import com.tencent.qplus.log.Logger;

import java.util.LinkedList;
import java.util.List;

/**
 * <p>
 * Description: An extension of <code>ScaleableImageView</code> that keeps a list of shapes drawn by touch
 * and paints them over the image. <br/>
 * </p>
 */
public class DrawFrameImageView extends ScaleableImageView {

	private static final String TAG = "DrawFrameImageView";
	public static final int MODE_NONE = -1;
	public static final int MODE_CIRCLE = 1;
	public static final int MODE_RECT = 2;
	public static final int MODE_ARROW = 3;
	public static final int MODE_TEXT = 4;
	public static final int MODE_PEN = 5;
	/**
	 * Set by DrawActivity; MODE_TEXT and MODE_PEN start no frame from touches in this view.
	 */
	private int mode = MODE_NONE;
	private float strokeWidth = 1;
	private int color = 0xFFFF0000;
	/**
	 * Drawing order is insertion order; the last element receives touches while unfinished and is
	 * the one undo removes.
	 */
	private List<DrawableFrame> shapes = new LinkedList<DrawableFrame>();

	public DrawFrameImageView(Context context) {
		super(context);
	}

	public DrawFrameImageView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public DrawFrameImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}

	/**
	 * Draws all shapes onto the given canvas without applying the image matrix.
	 */
	public void drawAll(Canvas canvas) {
		for (DrawableFrame shape : shapes) {
			shape.draw(canvas);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Saving and restoring around concat keeps the image matrix from affecting anything drawn
		// after the frames.
		int id = canvas.save();
		canvas.concat(imageMatrix);
		for (DrawableFrame shape : shapes) {
			shape.draw(canvas);
		}
		canvas.restoreToCount(id);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.debug(TAG, "onTouchEvent. x,y : " + event.getX() + "," + event.getY() + " " + event.getAction());
		boolean result = false;
		if (mode == MODE_NONE) {
			result = super.onTouchEvent(event);
			return result;
		}
		Matrix m = new Matrix();
		float[] temp = new float[] { event.getX(), event.getY() };
		float[] dst = new float[2];
		imageMatrix = ((DrawActivity) getContext()).getDrawView().getMatrix2();
		// Inverting the matrix maps view points to bitmap points, e.g. with a matrix that scales
		// by 2, a touch at (100, 60) lands at (50, 30).
		imageMatrix.invert(m);
		m.mapPoints(dst, temp);
		RectF bounds = new RectF(0, 0, ((PreviewDrawable) getDrawable()).getBitmap().getWidth(), ((PreviewDrawable) getDrawable())
				.getBitmap().getHeight());
		// Touches outside the bitmap are ignored, but UP always passes so an open frame can
		// finish. A DOWN outside returns false, so Android stops sending that gesture here. Moves
		// outside are consumed with no effect.
		if (!bounds.contains(dst[0], dst[1]) && event.getAction() != MotionEvent.ACTION_UP) {
			if (event.getAction() != MotionEvent.ACTION_DOWN) {
				Logger.debug(TAG, "!contains");
				result = true;
			}
			return result;
		}
		DrawableFrame currentShape = getLastShape();
		boolean drawing = false;
		if (null != currentShape) {
			if (!DrawingFrame.FrameState.FINISH.equals(currentShape.getState())) {
				drawing = true;
			}
		}
		// An unfinished last frame gets the event; if it declines, the base class handles it.
		if (drawing) {
			if (currentShape.onTouchEvent(event)) {
				invalidate();
				result = true;
			} else {
				result = super.onTouchEvent(event);
			}
		} else {
			switch (mode) {
				case MODE_CIRCLE:
					currentShape = new OvalFrame(getContext(), strokeWidth, color);
					break;
				case MODE_RECT:
					currentShape = new RectFrame(getContext(), strokeWidth, color);
					break;
				case MODE_ARROW:
					currentShape = new ArrowDrawingFrame(getContext(), strokeWidth, color);
					break;
				case MODE_TEXT:
					currentShape = null;
					break;
				case MODE_PEN:
					currentShape = null;
					break;
				default:
					currentShape = null;
					break;
			}
			// A new frame sees the creating event, is marked DRAWING and appended, so later events
			// reach it through getLastShape.
			if (null != currentShape) {
				result = currentShape.onTouchEvent(event);
				currentShape.setState(DrawingFrame.FrameState.DRAWING);
				addShape(currentShape);
			}
		}
		return result;
	}

	public DrawableFrame getShape(int index) {
		return shapes.get(index);
	}

	public boolean hasShapes() {
		return shapes.size() != 0;
	}

	public DrawableFrame getLastShape() {
		// Returns null on an empty list; callers check for null.
		return shapes.size() == 0 ? null : getShape(shapes.size() - 1);
	}

	public void addShape(DrawableFrame shape) {
		shapes.add(shape);
		invalidate();
	}

	public void setShape(int index, DrawableFrame shape) {
		shapes.set(index, shape);
		invalidate();
	}

	public void replaceLastShape(DrawableFrame shape) {
		setShape(shapes.size() - 1, shape);
		invalidate();
	}

	public void removeShape(DrawableFrame shape) {
		shapes.remove(shape);
		invalidate();
	}

	public void removeShapeAt(int index) {
		shapes.remove(index);
		invalidate();
	}

	/**
	 * Removes the newest frame; on an empty list nothing happens.
	 */
	public void undo() {
		if (shapes.size() != 0) {
			removeShapeAt(shapes.size() - 1);
			invalidate();
		}
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setStrokeWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * Exposes the inherited imageMatrix; onTouchEvent reads it through the activity before
	 * inverting.
	 */
	public Matrix getMatrix2() {
		return imageMatrix;
	}
}
