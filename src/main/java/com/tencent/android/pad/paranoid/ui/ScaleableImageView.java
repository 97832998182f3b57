/*
 * Shows one drawable with pinch zoom, drag, fling and double-tap zoom, all held in imageMatrix as
 * a uniform scale plus a translation. After a new drawable or a load result, setFrame fits and
 * centres the image and derives minScale and maxScale. Touches reach the scale detector while
 * several pointers are down, and always reach the gesture detector, whose callbacks scale or move
 * the matrix. When a gesture ends, clampTranslation moves the image back inside the view's edges,
 * or centres an axis smaller than the view, either at once or through a Scroller that
 * computeScroll replays.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.tencent.android.pad.paranoid.utils.TouchGestureDetector;
import com.tencent.qplus.log.Logger;

public class ScaleableImageView extends URLImageView implements ScaleDetector.ScaleListener , TouchGestureDetector.GestureListener2, TouchGestureDetector.GestureListener {

	/**
	 * Built here from a uniform scale and a translation only, so after getValues slots 0 and 4
	 * hold the scale and slots 2 and 5 the x and y translation.
	 */
	protected Matrix imageMatrix;
	private int imageWidth;
	private int imageHeight;
	private float minScale;
	private float maxScale;
	/**
	 * clampTranslation and computeScroll rebuild the matrix from this value alone, so every scale
	 * change to the matrix must update it too.
	 */
	private float currentScale;
	private TouchGestureDetector touchDetector;
	private ScaleDetector scaleDetector;
	private Scroller scroller;
	private float[] matrixValues;
	/**
	 * setFrame recomputes the fit only while this is set and a drawable exists, then clears it; a
	 * layout with no drawable leaves it set.
	 */
	private boolean needsLayout;
	private float focusX;
	private float focusY;
	private float initialSizeRatio = 0.8f;

	public ScaleableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ScaleableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleableImageView(Context context){
		super(context);
		init(context);
	}

	private void init(Context context){
		needsLayout = true;
		matrixValues = new float[9];
		currentScale = 1.0f;
		setScaleType(ScaleType.MATRIX);
		imageMatrix = new Matrix();
		touchDetector = new TouchGestureDetector(context, this, null, true);
		scaleDetector = new ScaleDetector(context, this);
		scroller = new Scroller(context);
	}
	
	/**
	 * 
	 * @param ratio 0 ~ 1 表示图片缩放的显示大小
	 */
	public void setInitialSizeRatio(float ratio){
		if(ratio<0 || ratio>1){
			throw new IllegalArgumentException("initial size must be 0 ~ 1");
		}
		initialSizeRatio = ratio;
	}
	
	@Override
	public void onLoaded(PreviewDrawable d) {
		super.onLoaded(d);
		needsLayout = true;
	}
	
	@Override
	public void onLoadFailed(PreviewDrawable d, Throwable e) {
		super.onLoadFailed(d, e);
		needsLayout = true;
	}
	
	/**
	 * When a fresh layout is due, the matrix is reset to the initial fit. An image bigger than
	 * initialSizeRatio of the view in either dimension shrinks by the smaller ratio, which also
	 * becomes minScale; otherwise both stay 1. Example: a 1000x800 view with ratio 0.8 gives an
	 * 800x640 box, and a 1600x800 image gets min(0.5, 0.8) = 0.5, shown as 800x400.
	 */
	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		
		boolean sizeChanged = false;
		
		if(needsLayout){
			Drawable d = getDrawable();
			if(d != null){
				
				imageMatrix.reset();
				currentScale = 1.0f;
				minScale = 1.0f;
				
				int winWidth = r - l;
				int winHeight = b - t;
				
				int centerWidth = (int) (winWidth * initialSizeRatio);
				int centerHeight = (int) (winHeight * initialSizeRatio);
				
				imageWidth = d.getIntrinsicWidth();
				imageHeight = d.getIntrinsicHeight();
				
				if(imageWidth>centerWidth || imageHeight>centerHeight){
					float scaleX = (float)centerWidth/imageWidth;
					float scaleY = (float)centerHeight/imageHeight;
					currentScale = (scaleX < scaleY)? scaleX: scaleY;
					minScale = currentScale;
					imageMatrix.setScale(currentScale, currentScale);
				}

				// maxScale is 1 when the image exceeds the view in either dimension; otherwise it
				// is the largest scale that still fits, e.g. a 200x100 image in 1000x800 gets
				// min(5, 8) = 5.
				if(imageWidth>winWidth || imageHeight>winHeight){
					maxScale = 1.0f;
				}else{
					float scaleX = (float)winWidth/imageWidth;
					float scaleY = (float)winHeight/imageHeight;
					maxScale = (scaleX < scaleY)? scaleX: scaleY;
				}
				
				
				// Pre-translating by half the image before the scale and post-translating by half
				// the view puts the image centre on the view centre; in the 0.5 example the
				// translation becomes (500 - 400, 400 - 200) = (100, 200).
				imageMatrix.preTranslate(-imageWidth/2, -imageHeight/2);
				imageMatrix.postTranslate(winWidth/2, winHeight/2);
				
				setImageMatrix(imageMatrix);
				
				needsLayout = false;
			}
		}
		
		if(super.setFrame(l, t, r, b)){
			clampTranslation(true);
			sizeChanged = true;
		}
		
		return sizeChanged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Logger.v("ImageView", "onTouchEvent" + event.getAction());
		if(!handleTouch(event)){
			return super.onTouchEvent(event);
		}
		return true;
	}
	
	/**
	 * Because of the final ||, onTouchEnd runs only for events that neither detector claimed.
	 */
	private boolean handleTouch(MotionEvent event){
		boolean handled = false;
		if(event.getPointerCount() > 1){
			handled |= scaleDetector.onTouchEvent(event);
		}
		handled |= touchDetector.onTouchEvent(event);
		return handled || onTouchEnd(event);
	}
	
	private boolean onTouchEnd(MotionEvent event){
		boolean endAction = false;
		if(!animating){
			if(event.getAction() == MotionEvent.ACTION_UP ||
					event.getAction() == MotionEvent.ACTION_CANCEL){
				clampTranslation(false);
				endAction = true;
			}
		}
		return endAction;
	}

	/**
	 * Target offset per axis: an axis smaller than the view is centred, a positive offset becomes
	 * 0, and a gap at the far edge is closed. Example: view 1000 wide, scaled width 1600: x = 50
	 * becomes 0, x = -700 (right edge at 900) becomes -600, and x = -300 stays. Returns whether a
	 * move was needed.
	 */
	private boolean clampTranslation(boolean directly){
		
		boolean translated = false;
		imageMatrix.getValues(matrixValues);
		
		int clampWidth = (int) (imageWidth * currentScale);
		int clampHeight = (int) (imageHeight * currentScale);
		
		int winWidth = getWidth();
		int winHeight = getHeight();

		int currentX = (int) matrixValues[2];
		int currentY = (int) matrixValues[5];
		
		int clampX = 0;
		int clampY = 0;

		if(clampWidth<winWidth){
			clampX = (winWidth - clampWidth)/2;
		}else if(currentX>0){
			clampX = 0;
		}else if(currentX+clampWidth<winWidth){
			clampX = -(clampWidth - winWidth);
		}else{
			clampX = currentX;
		}

		if(clampHeight<winHeight){
			clampY = (winHeight - clampHeight)/2;
		}else if(currentY>0){
			clampY = 0;
		}else if(currentY+clampHeight<winHeight){
			clampY = -(clampHeight - winHeight);
		}else{
			clampY = currentY;
		}
		
		// directly puts the matrix at the target at once; otherwise a 500 ms Scroller run starts
		// and computeScroll applies its positions.
		if(clampX!=currentX || clampY!=currentY){
			if(directly){
				// 直接调整矩阵
				imageMatrix.reset();
				imageMatrix.setScale(currentScale, currentScale);
				imageMatrix.postTranslate(clampX, clampY);
				setImageMatrix(imageMatrix);
			}else{
				// 调用Scroller
				Logger.d("Scale Image:", "start scroll");
				scroller.startScroll(currentX, currentY, clampX - currentX, clampY - currentY, 500);
			}
			this.postInvalidate();
			translated = true;
		}
		
		return translated;
	}
	
	/**
	 * Same rule in floats on the matrix-mapped bounds; only imageMatrix changes, so a caller must
	 * still pass it to setImageMatrix.
	 */
	final void centerImage(){
		
		float dx = 0.0f;
		float dy = 0.0f;
		
		RectF r = new RectF(0, 0, imageWidth, imageHeight);
		imageMatrix.mapRect(r);
		
		float height = r.height();
		float width = r.width();
		
		int viewHeight = getHeight();
		if (height < viewHeight) {
			dy = (viewHeight - height) / 2 - r.top;
		} else if (r.top > 0) {
			dy = -r.top;
		} else if (r.bottom < viewHeight) {
			dy = getHeight() - r.bottom;
		}
		
		int viewWidth = getWidth();
		
		if (width < viewWidth) {
			dx = (viewWidth - width) / 2 - r.left;
		} else if (r.left > 0) {
			dx = -r.left;
		} else if (r.right < viewWidth) {
			dx = viewWidth - r.right;
		}

		imageMatrix.postTranslate(dx, dy);
	}

	/**
	 * While the Scroller runs, each frame rebuilds the matrix at currentScale with the Scroller's
	 * offset and posts another invalidate, which keeps the animation going until it finishes.
	 */
	@Override
	public void computeScroll() {
		if(scroller.computeScrollOffset()){
			int currentX = scroller.getCurrX();
			int currentY = scroller.getCurrY();
			Logger.d("Scale Image:", "x:" + currentX + ", y:" + currentY);
			imageMatrix.reset();
			imageMatrix.setScale(currentScale, currentScale);
			imageMatrix.postTranslate(currentX, currentY);
			setImageMatrix(imageMatrix);
			this.postInvalidate();
		}
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		scroller.abortAnimation();
		return true;
	}

	@Override
	public boolean onFling(MotionEvent arg0, MotionEvent arg1, float velocityX,
			float velocityY) {
		
		// If the image is out of bounds, the snap-back started here replaces the fling; otherwise
		// this call has just refreshed matrixValues, which the next lines read as the start
		// offset.
		if(!clampTranslation(false)){
			int currentX = (int) matrixValues[2];
			int currentY = (int) matrixValues[5];
			
			int clampWidth = (int) (imageWidth * currentScale);
			int clampHeight = (int) (imageHeight * currentScale);
			
			// Fling range is from (view minus scaled size) up to 0, so no edge gap opens; an axis
			// smaller than the view stays at its centred position.
			int mixX = Math.min(-(clampWidth - getWidth()), currentX);
			int mixY = Math.min(-(clampHeight - getHeight()), currentY);
			scroller.fling(currentX, currentY, (int) velocityX, (int) velocityY
					, mixX, Math.max(0, currentX), mixY, Math.max(0, currentY));
			this.postInvalidate();
		}
		
		return true;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
		
	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float distanceX,
			float distanceY) {
		
		imageMatrix.postTranslate(-distanceX, -distanceY);
		setImageMatrix(imageMatrix);

		return true;
	}

	/**
	 * Works on the absolute scale. Example: currentScale 0.5 with factor 1.05 gives 0.525, rounded
	 * to 0.53, which differs by 0.03 and is applied around the focus point; a smaller change
	 * returns false and leaves the matrix as it is.
	 */
	@Override
	public boolean onScale(ScaleDetector detector) {
		imageMatrix.getValues(matrixValues);
		
		// 缩放比例保留两位小数, 忽略过小的变化
		float absScale = currentScale * detector.getScaleFactor();
		float fixScale = (float)((Math.round(absScale*100))/100.0);
		
		if(Math.abs(fixScale - currentScale) > 0.01){
			float px = detector.getFocusX();
			float py = detector.getFocusY();
			setScale(fixScale, px , py);
			setImageMatrix(imageMatrix);
			focusX = px;
			focusY = py;
			return true;
		}
		return false;
	}

	/**
	 * Post-scales by target / currentScale around (px, py), so the absolute scale becomes scale
	 * while that point stays put: going from 0.5 to 1.0 applies a factor of 2. The caller must
	 * call setImageMatrix.
	 */
	final void setScale(float scale, float px, float py){
		Logger.d("ScaleableImageView", "scale:" + scale + " ,px:" + px + " , py:" + py);
		imageMatrix.postScale(scale/currentScale, scale/currentScale, px, py);
		currentScale = scale;
	}

	@Override
	public boolean onScaleBegin(ScaleDetector detector) {
		return true;
	}

	/**
	 * Only the lower bound is enforced when a pinch ends, pivoting on the last focus that onScale
	 * recorded.
	 */
	@Override
	public void onScaleEnd(ScaleDetector detector) {
		if(currentScale<minScale){
			Logger.d("ScaleableImageView", "scale:" + minScale + " ,px:" + focusX + " , py:" + focusY);
			imageMatrix.postScale(minScale/currentScale, minScale/currentScale, focusX, focusY);
			currentScale = minScale;
			setImageMatrix(imageMatrix);
		}
	}
	
	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		needsLayout = true;
		requestLayout();
	}
	
	/**
	 * Maps a view rectangle to bitmap pixels by undoing the translation and then the scale on each
	 * edge: with translation 100 and scale 0.5, a left edge at 300 becomes (300 - 100) / 0.5 =
	 * 400. If there is no bitmap, null is returned; an area that is empty after clamping throws.
	 */
	public Bitmap cropBitmap(Rect r){
		Rect rect = new Rect(r);
		Bitmap bitmap = ((PreviewDrawable)getDrawable()).getBitmap();
		
		imageMatrix.getValues(matrixValues);
		float transX = matrixValues[2];
		float transY = matrixValues[5];
		float scaleX = matrixValues[0];
		float scaleY = matrixValues[4];
		
		if(bitmap != null){
			rect.top = Math.round((rect.top - transY)/scaleY);
			rect.left = Math.round((rect.left - transX)/scaleX);
			rect.bottom = Math.round((rect.bottom - transY)/scaleY);
			rect.right = Math.round((rect.right - transX)/scaleX);

			clampRect(rect);
			
			int w = rect.width();
			int h = rect.height();

			if (w > 0 && h > 0) {
				bitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, w, h);
			} else {
				throw new RuntimeException("未选中任何图片区域");
			}
		}
		
		return bitmap;
	}
	
	/**
	 * The bounds are the intrinsic size recorded at the last layout; a rectangle wholly outside
	 * them throws.
	 */
	private void clampRect(Rect rect){
		if(rect.bottom <= 0 || rect.top > imageHeight || rect.right < 0 || rect.left > imageWidth){
			throw new RuntimeException("未选中任何图片区域");
		}
		if(rect.top < 0){
			rect.top = 0;
		}
		if(rect.bottom > imageHeight){
			rect.bottom = imageHeight;
		}
		if(rect.left < 0){
			rect.left = 0;
		}
		if(rect.right > imageWidth){
			rect.right = imageWidth;
		}
	}

	public void getMatrix(Matrix matrix){
		matrix.set(imageMatrix);
	}
	
	boolean animating = false;
	
	/**
	 * desity is the scale change per unit of speed, e.g. (1.0 - 0.5) / 300 for a 300 double-tap
	 * step; the posted ScaleAnimator receives it with the start time, start scale and pivot.
	 */
	protected void animateScale(float finalScale, float px, float py, float speed){
		float desity = (finalScale - currentScale)/speed;
		float value = currentScale;
		long startTime = System.currentTimeMillis();
		animating = true;
		this.post(new ScaleAnimator(this, speed, startTime, value, desity, px, py));
	}
	
	/**
	 * Only taps inside the image's on-screen bounds count, and not while animating; above minScale
	 * the image animates down to minScale, otherwise up to maxScale.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		
		boolean handled = false;
		scroller.abortAnimation();
		if(!animating){
			RectF frame = new RectF(0, 0, imageWidth, imageHeight);
			imageMatrix.mapRect(frame);
			if(frame.contains(e.getX(), e.getY())){
				if(currentScale > minScale){
					animateScale(minScale, e.getX(), e.getY(), 300);
					handled = true;
				}else{
					animateScale(maxScale, e.getX(), e.getY(), 300);
					handled = true;
				}
			}
		}
		return handled;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
