/*
 * Draws an arrow from the frame's start point to its end point: a stroked shaft and a filled
 * triangular head whose tip sits on the end point. The head is sized from the paint's stroke
 * width, and computeLineEnd cuts the shaft short so it stops at the head.
 */
package com.tencent.android.pad.paranoid.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.tencent.qplus.log.Logger;

public class ArrowDrawingFrame extends DrawingFrame{
	
	private static final String TAG = "ArrowDrawingFrame";

	public ArrowDrawingFrame(Context context, float strokeWidth, int strokeColor){
		super(context, strokeWidth, strokeColor);
	}
	
	public ArrowDrawingFrame(Context context){
		super(context);
	}
	
	/**
	 * Nothing is drawn when computeLineEnd returns (0,0), which happens once the two points are
	 * closer than 5√3 (about 8.66), including a zero-length tap.
	 */
	@Override
	public void draw(Canvas canvas) {
		
		// A copy, so switching to FILL for the head leaves the shared stroke paint used for the
		// shaft untouched.
		Paint fillPaint = new Paint(getPaint());
		fillPaint.setStyle(Paint.Style.FILL);
		Path path = createArrowHead(startX , startY, endX, endY);
		float lineEnds[] = computeLineEnd(startX , startY, endX, endY);
		//如果箭头区域大于两点间的距离，就不进行绘制了。
		if(((lineEnds[0] != 0) ||(lineEnds[1] != 0))){//如果箭头区域小于两点间的距离，就进行绘制。
			canvas.drawLine(startX, startY, lineEnds[0], lineEnds[1], getPaint());
			canvas.drawPath(path, fillPaint);
		}
	}
	
	/**
	 * @category 创建箭头
	 * @param sx 
	 * 		第一个点的X坐标
	 * @param sy
	 * 		第一个点的Y坐标
	 * @param ex
	 * 		第二个点的X坐标
	 * @param ey
	 * 		第二个点的Y坐标
	 * @return Path
	 */
	private Path createArrowHead(float sx, float sy, float ex, float ey){
		// The vertices come back as the tip first, then the two base corners, and close() joins
		// the last corner back to the tip.
		Path tri = new Path();
		float[] t = computeArrowTriangle(sx, sy, ex, ey);
		tri.moveTo(t[0], t[1]);// 第一个点
		tri.lineTo(t[2], t[3]);// 第二个点
		tri.lineTo(t[4], t[5]);// 第三个点
		tri.close();
		return tri;//画出箭头的三角形
	}
	
	/**
	 * 此方法计算线画到哪个点为止，因为不准备让线覆盖箭头的区域
	 * @param sx 起始点X坐标
	 * @param sy 起始点Y坐标
	 * @param ex	结束点X坐标
	 * @param ey	结束点Y坐标
	 * @return float[0],float[1]就是线的结束点
	 */
	private float[] computeLineEnd(float sx,float sy, float ex, float ey){
		float distance = distance(sx, sy, ex, ey);
		// With stroke width 1 the head is 8.66 tall, equal to this 5√3, so the line stops right at
		// the head's base; e.g. (0,0)→(100,0) ends at (91.34,0).
		float lineDistance = (float) (distance - 5 * Math.sqrt(3));
		float[] point = new float[2];
		if(lineDistance < 0){//如果箭头区域大于两点间的距离，就不进行绘制了。
			Logger.debug(TAG, "do nothing here");
			point[0] = 0;
			point[1] = 0;
		}else{
			float proportion = lineDistance / distance;
			float dx = proportion * (ex - sx);
			float dy = proportion * (ey - sy);
			point[0] = sx + dx;
			point[1] = sy + dy;
		}
		return point;
	}
	
	/**
	 * 计算两点间的距离
	 */
	private float distance(float sx , float sy , float ex , float ey){
		return (float) (Math.sqrt((sx - ex) * (sx - ex) + (sy - ey)
				* (sy - ey)));// 两点间的距离
	}

	/**
	 * Returns {tip x, tip y, corner x, corner y, corner x, corner y}. The base midpoint lies
	 * triangleHeight back from the end along the line, and the corners sit r to each side of it.
	 * E.g. stroke width 1 gives arrowLength 10, r 5 and height 8.66; for (0,0)→(100,0) the corners
	 * are (91.34,-5) and (91.34,5).
	 */
	private float[] computeArrowTriangle(float sx, float sy, float ex, float ey) {
		
		double arrowLength = 6 + 4 * getPaint().getStrokeWidth();
		double r = arrowLength / 2d;
		double dx = ex - sx;
		double dy = ey - sy;

		double dis = Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));// 两点间的距离
		double triangleHeight = arrowLength * (Math.sqrt(3)/2);
		Logger.debug(TAG, "distance : " + dis + ", triangleHeight : " + triangleHeight);
		double proportion = (dis - triangleHeight) / dis;//比例
		// 三角形底边的中点
		double px = sx + proportion * dx;
		double py = proportion * dy + sy;
		Logger.debug(TAG, "proportion, center point : " + proportion + ". " + px + "," + py);
		double x_0, y_0, x_1, y_1;
		if (dx != 0) {
			double k = dy / dx;//斜率
			// The sign of the slope picks which perpendicular offsets share a sign; with k equal
			// to 0 the x term divides by infinity and becomes 0.
			if (k < 0) {
				x_0 = px + r / Math.sqrt(1 + 1 / (k * k));
				y_0 = py + r / Math.sqrt(1 + k * k);
				x_1 = px - r / Math.sqrt(1 + 1 / (k * k));
				y_1 = py - r / Math.sqrt(1 + k * k);
			} else {
				x_0 = px + r / Math.sqrt(1 + 1 / (k * k));
				y_0 = py - r / Math.sqrt(1 + k * k);
				x_1 = px - r / Math.sqrt(1 + 1 / (k * k));
				y_1 = py + r / Math.sqrt(1 + k * k);
			}
		} else {
			x_0 = px + r;
			y_0 = py;
			x_1 = px - r;
			y_1 = py;
		}
		return new float[] { ex, ey, (float) x_0, (float) y_0, (float) x_1, (float) y_1 };
	}
}
