package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import com.tencent.qplus.log.Logger;

/**
 * This class encapsulates scrolling with the ability to overshoot the bounds of
 * a scrolling operation when a fling passes the edge. Customization means:
 * 
 * (1) Duration (2) Interpolator
 * 
 */
public class FlipScroller {
	/**
	 * Default duration of a scroll animation in milliseconds.
	 */
	private static final int defaultDuration = 500;
	private static final int	MODE_SCROLL			= 0;
	private static final int	MODE_FLING			= 1;
	private static final String TAG = "Pandroid.FlipScroller";	
	private int mode;

	private int startX;
	private int startY;

	private int finalX;
	private int finalY;

	private int minX;
	private int maxX;
	private int minY;
	private int maxY;

	private int currX;
	private int currY;
	private long startTime;
	private int duration;
	private float deltaX;
	private float deltaY;
	private boolean finished;
	private float viscousFactor;
	private float invDuration;
	private float splineNormalization;
	
	private float distanceToEdge;
	private float velocity;
	private final float flingDeceleration;
	private float currentDeceleration;
	private float unitX = 0;
	private float unitY = 1;
	private boolean overEdge;

	private int overTimeStart = -1;
	private Interpolator mInterpolator;

	public FlipScroller(Context context, Interpolator interpolator) {
		finished = true;
		mInterpolator = interpolator;
		// Pixels per inch from screen density, so flingDeceleration is in px/s². At density 1.0
		// this is 160 px per inch.
		final float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
		flingDeceleration = ppi //
				* 386.0878f // gravity in inch/s^2
				* ViewConfiguration.getScrollFriction();
		currentDeceleration = flingDeceleration;
	}

	public FlipScroller(Context context) {
		this(context, null);
	}

	/**
	 * Returns whether the scroller has finished scrolling.
	 * 
	 * @return True if the scroller has finished scrolling, false otherwise.
	 */
	public final boolean isFinished() {
		return finished;
	}

	/**
	 * Force the finished field to a particular value.
	 * 
	 * @param finished
	 *            The new finished value.
	 */
	public final void forceFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * Returns how long the scroll event will take, in milliseconds.
	 * 
	 * @return The duration of the scroll in milliseconds.
	 */
	public final int getDuration() {
		return duration;
	}

	/**
	 * Returns the current X offset in the scroll.
	 * 
	 * @return The new X offset as an absolute distance from the origin.
	 */
	public final int getCurrX() {
		return currX;
	}

	/**
	 * Returns the current Y offset in the scroll.
	 * 
	 * @return The new Y offset as an absolute distance from the origin.
	 */
	public final int getCurrY() {
		return currY;
	}

	/**
	 * Returns the current velocity.
	 * 
	 * @return The original velocity less the deceleration. Result may be
	 *         negative.
	 * @see android.widget.Scroller#getCurrVelocity()
	 */
	public float getCurrVelocity() {
		// Subtracts deceleration times half the elapsed seconds. After 1000 ms with deceleration
		// 2000 px/s², this gives velocity − 1000.
		return velocity - currentDeceleration * timePassed() / 2000.0f;
	}

	/**
	 * Returns the start X offset in the scroll.
	 * 
	 * @return The start X offset as an absolute distance from the origin.
	 */
	public final int getStartX() {
		return startX;
	}

	/**
	 * Returns the start Y offset in the scroll.
	 * 
	 * @return The start Y offset as an absolute distance from the origin.
	 */
	public final int getStartY() {
		return startY;
	}

	/**
	 * Returns the final X offset in the scroll.
	 * 
	 * @return The final X offset as an absolute distance from the origin.
	 */
	public final int getFinalX() {
		return finalX;
	}

	/**
	 * Returns the final Y offset in the scroll.
	 * 
	 * @return The final Y offset as an absolute distance from the origin.
	 */
	public final int getFinalY() {
		return finalY;
	}

	/**
	 * Call this when you want to know the new location. If it returns true, the
	 * animation is not yet finished. The current position is updated.
	 */
	public boolean computeScrollOffset() {
		// False only once finished. The frame that reaches the duration snaps to the final
		// position and still returns true.
		if (finished) {
			return false;
		}

		int timePassed = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);

		if (timePassed < duration) {

			switch (mode) {
			case MODE_SCROLL:

				// Stays in [0, 1) because timePassed < duration here.
				float sc = timePassed * invDuration;
				if (mInterpolator == null)
					sc = viscousFluid(sc); // x_min = 0, x_max = 1, f(x_min) =
											// 0,
				else
					sc = mInterpolator.getInterpolation(sc);

				// f(x_max) = 1
				// x can be adjusted by the proportion sc, while keeping
				// f(x_min)
				// and f(x_max) unchanged

				currX = startX + Math.round(sc * deltaX);
				currY = startY + Math.round(sc * deltaY);
				break;

			case MODE_FLING:
				// Distance along the fling direction is v·t − a·t²/2. With v = 2000, a = 4000 and
				// t = 0.25 s, that is 500 − 125 = 375 px.
				final float timePassedSeconds = timePassed / 1000.0f;
				Logger.debug(TAG, "timePassed:" + timePassedSeconds);
				float distance = velocity * timePassedSeconds - currentDeceleration
						* timePassedSeconds * timePassedSeconds / 2.0f;
				Logger.debug(TAG, "distance:" + distance);
				// Once the ballistic distance passes the edge, the position follows the overshoot
				// curve instead.
				if ((distance > distanceToEdge) && overEdge) {
					// On the first frame past the edge, records the time and limits the rest of
					// the animation to at most 1000 ms.
					if (overTimeStart < 0) {
						overTimeStart = timePassed;
						duration = Math.min(duration, overTimeStart + 1000);
					}
					float over = (float) (timePassed - overTimeStart);
					if (over >= 0) {
						// Maps the overshoot time onto 0.3333..1.0, where the curve starts at
						// exactly 1. Halfway through, tt is 0.6667.
						float tt = over * 0.6667f / (duration - overTimeStart) + 0.3333f;
						Logger.debug(TAG, "tt: " + tt);
						float x = getInterpolation(tt);
						Logger.debug(TAG, "x:" + x);
						// In fling mode deltaX/deltaY hold the vector to the edge, so x = 1 lands
						// on the edge and x > 1 goes past it.
						currX = startX + Math.round(x * deltaX);
						currY = startY + Math.round(x * deltaY);
					}
				} else {
					// Within bounds the position is clamped per axis to [min, max].
					currX = startX + Math.round(distance * unitX);
					currX = Math.min(currX, maxX);
					currX = Math.max(currX, minX);
					currY = startY + Math.round(distance * unitY);
					currY = Math.min(currY, maxY);
					currY = Math.max(currY, minY);
				}
				break;
			}
		} else {

			// Resets overTimeStart so the next fling starts a fresh overshoot.
			currX = finalX;
			currY = finalY;
			overTimeStart = -1;
			finished = true;
		}
		Logger.debug(TAG, "x:" + currX);
		return true;
	}

	// Overshooting curve: rises above 1 and settles back to 1 at input == 1
	private float getInterpolation(float input) {
		// Equals 1 at input 1/3 and 1, peaks near 1.132 at input 5/9, and is about 1.111 at 2/3.
		return (input - 1) * (input - 1) * (3 * (input - 1) + 2) + 1;
	}

	public void startScroll(int startX, int startY, int dx, int dy) {
		startScroll(startX, startY, dx, dy, defaultDuration);
	}

	/**
	 * Start scrolling by the given offsets.
	 * 
	 * @param startX
	 *            Starting point of the scroll (X)
	 * @param startY
	 *            Starting point of the scroll (Y)
	 * @param dx
	 *            Horizontal distance to travel.
	 * @param dy
	 *            Vertical distance to travel.
	 * @param duration
	 *            Duration of the scroll in milliseconds.
	 */
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		mode = MODE_SCROLL;
		finished = false;
		this.duration = duration;
		startTime = AnimationUtils.currentAnimationTimeMillis();
		this.startX = startX;
		this.startY = startY;
		finalX = startX + dx;
		finalY = startY + dy;
		this.deltaX = dx;
		this.deltaY = dy;
		// With duration 0 the first computeScrollOffset snaps straight to the final position, so
		// this ratio is never used.
		this.invDuration = 1.0f / this.duration;
		viscousFactor = 8;
		// Must be 1 before calling viscousFluid(1), which multiplies by it. The result then maps
		// input 1 to exactly 1.
		splineNormalization = 1.0f;
		splineNormalization = 1.0f / viscousFluid(1);
	}

	/**
	 * Start scrolling based on a fling gesture. The distance travelled will
	 * depend on the initial velocity of the fling.
	 * 
	 * @param startX
	 *            Starting point of the scroll (X)
	 * @param startY
	 *            Starting point of the scroll (Y)
	 * @param velocityX
	 *            Initial velocity of the fling (X) measured in pixels per
	 *            second.
	 * @param velocityY
	 *            Initial velocity of the fling (Y) measured in pixels per
	 *            second
	 * @param minX
	 *            Minimum X value. The scroller will not scroll past this point.
	 * @param maxX
	 *            Maximum X value. The scroller will not scroll past this point.
	 * @param minY
	 *            Minimum Y value. The scroller will not scroll past this point.
	 * @param maxY
	 *            Maximum Y value. The scroller will not scroll past this point.
	 */
	public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX,
			int minY, int maxY) {
		mode = MODE_FLING;
		finished = false;

		// Speed is the vector magnitude; unitX/unitY carry the direction.
		float velocity = (float) Math.hypot(velocityX, velocityY);
		Logger.debug(TAG, "Starting Fling");
		Logger.debug(TAG, "v:" + velocity);
		
		this.velocity = velocity;
		// Stopping distance v²/(2a). For example, v = 3000 and a = 4500 give 1000 px.
		int splineFlingDistance = (int) (velocity * velocity / (2 * flingDeceleration));
		startTime = AnimationUtils.currentAnimationTimeMillis();

		this.startX = startX;
		this.startY = startY;
		// Zero speed sets both unit components to 1 instead of dividing by zero.
		unitX = velocity == 0 ? 1 : velocityX / velocity;
		unitY = velocity == 0 ? 1 : velocityY / velocity;
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		distanceToEdge = (int) getDistanceToEdge(startX, startY, velocityX, velocityY, minX, maxX,
				minY, maxY, velocity);

		// Chooses between stopping before the edge and overshooting it.
		if (distanceToEdge - splineFlingDistance >= 0) {
			// Fling would not reach the edge: decelerate so it stops at the nearest edge
			currentDeceleration = (int) (velocity * velocity / (2 * distanceToEdge));
			finalX = Math.round(distanceToEdge * unitX) + startX;
			// Clamps the computed stop point to [minX, maxX], keeping it on the animated path.
			finalX = Math.min(finalX, maxX);
			finalX = Math.max(finalX, minX);
			finalY = Math.round(distanceToEdge * unitY) + startY;
			// Same clamp for Y, to [minY, maxY].
			finalY = Math.min(finalY, maxY);
			finalY = Math.max(finalY, minY);
			overEdge = false;
			Logger.debug(TAG, "OverToEdge:" + overEdge);
		} else {
			currentDeceleration = flingDeceleration;
			finalX = Math.round(splineFlingDistance * unitX) + startX;
			finalX = Math.min(finalX, maxX);
			finalX = Math.max(finalX, minX);
	
			finalY = Math.round(splineFlingDistance * unitY) + startY;
			finalY = Math.min(finalY, maxY);
			finalY = Math.max(finalY, minY);
	
			// Stored for the overshoot phase in computeScrollOffset, where x = 1 reaches the edge.
			deltaX = Math.round(distanceToEdge * unitX);
			deltaY = Math.round(distanceToEdge * unitY);
			overEdge = true;
			Logger.debug(TAG, "OverToEdge:" + overEdge);
		}
		
		// Time to stop is v/a, in ms. For example, v = 3000 and a = 4500 give 666 ms.
		duration = (int) (velocity * 1000 / currentDeceleration);
		overTimeStart = -1;
	
		currX = startX;
		currY = startY;
	
		Logger.debug(TAG, "startX:" + startX);
		Logger.debug(TAG, "minX:" + minX);
		Logger.debug(TAG, "maxX:" + maxX);
		Logger.debug(TAG, "mDistanceToEdge:" + distanceToEdge);	
	}

	private float viscousFluid(float x) {
		x *= viscousFactor;
		if (x < 1.0f) {
			// At x = 1 this gives 1/e, matching the start of the other branch, so the curve is
			// continuous.
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 0.36787945f; // 1/e == exp(-1)
			// Approaches 1 exponentially, rescaled to begin at 1/e.
			x = 1.0f - (float) Math.exp(1.0f - x);
			x = start + x * (1.0f - start);
		}

		return x * splineNormalization;
	}

	/**
	 * Stops the animation. Contrary to {@link #forceFinished(boolean)},
	 * aborting the animating cause the scroller to move to the final x and y
	 * position
	 * 
	 * @see #forceFinished(boolean)
	 */
	public void abortAnimation() {
		currX = finalX;
		currY = finalY;
		finished = true;
	}

	/**
	 * Extend the scroll animation. This allows a running animation to scroll
	 * further and longer, when used with {@link #setFinalX(int)} or
	 * {@link #setFinalY(int)}.
	 * 
	 * @param extend
	 *            Additional time to scroll in milliseconds.
	 * @see #setFinalX(int)
	 * @see #setFinalY(int)
	 */
	public void extendDuration(int extend) {
		int passed = timePassed();
		// The new duration counts from the original start time, not from now.
		duration = passed + extend;
		invDuration = 1.0f / duration;
		finished = false;
	}

	/**
	 * Returns the time elapsed since the beginning of the scrolling.
	 * 
	 * @return The elapsed time in milliseconds.
	 */
	public int timePassed() {
		return (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
	}

	/**
	 * Sets the final position (X) for this scroller.
	 * 
	 * @param newX
	 *            The new X offset as an absolute distance from the origin.
	 * @see #extendDuration(int)
	 * @see #setFinalY(int)
	 */
	public void setFinalX(int newX) {
		// Unlike setFinalY, this leaves finished unchanged.
		finalX = newX;
		deltaX = finalX - startX;
	}

	/**
	 * Sets the final position (Y) for this scroller.
	 * 
	 * @param newY
	 *            The new Y offset as an absolute distance from the origin.
	 * @see #extendDuration(int)
	 * @see #setFinalX(int)
	 */
	public void setFinalY(int newY) {
		finalY = newY;
		deltaY = finalY - startY;
		finished = false;
	}

	private float getDistanceToEdge(int startX, int startY, int velX, int velY, int minX, int maxX,
			int minY, int maxY, float velocity) {
		float distanceToEdge = Float.MAX_VALUE;
		float tx = Float.MAX_VALUE;
		float ty = Float.MAX_VALUE;
		float t = Float.MAX_VALUE;
		// Time to reach each bound per axis. A zero component leaves Float.MAX_VALUE, so that axis
		// never limits.
		if (velX > 0) {
			tx = ((float) maxX - startX) / velX;
		}
		else if (velX < 0) {
			tx = ((float) minX - startX) / velX;
		}
		if (velY > 0) {
			ty = ((float) maxY - startY) / velY;
		}
		else if (velY < 0) {
			ty = ((float) minY - startY) / velY;
		}
		t = Math.min(tx, ty);
		// Converts the limiting time into distance along the fling direction.
		distanceToEdge = Math.abs(t * velocity);
		return distanceToEdge;
	}
}
