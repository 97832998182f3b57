/*
 * A view group that sizes and places children by fractions of an area instead of pixels. Each
 * child's LayoutParams gives its width, height and offsets as fractions of either the whole padded
 * view (alignToParent) or the part inside four workspace margins. After the first layout, an
 * unpositioned child passed to addView is measured, and a free spot that overlaps no existing
 * child is searched for; the spot is stored as fractions so later layouts keep it. While
 * highlighted, FrameLayout children get a tint and the margin area is outlined.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class Workspace extends ViewGroup {

	/**
	 * Workspace margins in pixels, used by measuring, layout, the free-spot search and the
	 * outline.
	 */
	public int left;
	public int top;
	public int right;
	public int bottom;

	/**
	 * Set at the end of onLayout. Until then, addView adds children as given without searching for
	 * a position.
	 */
	private boolean laidOut;

	/**
	 * When true, onMeasure also measures GONE children; onLayout still skips them.
	 */
	@ViewDebug.ExportedProperty
	boolean considerGoneChildren = false;

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return createDefaultLayoutParams();
	}

	private static final String TAG = "Pandroid.DragFrameLayout";

	public Workspace(Context context) {
		super(context);
	}

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private static final Paint gridPaint = createGridPaint();
	private static Paint createGridPaint() {
		final Paint gp = new Paint();
		gp.setStyle(Paint.Style.STROKE);
		gp.setStrokeWidth(1);
		gp.setColor(0xFFFFFF00);
		return gp;
	}


	/**
	 * Attributes that are absent keep their current value, which is 0 for a new view.
	 */
	private void readAttributes(final Context context, final AttributeSet attrs) {
		final TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.GridItemClickListener.Workspace);
		final int n = ta.getIndexCount();
		for (int i=0; i<n; i++) {
			final int attr = ta.getIndex(i);
			switch (attr) {
			// The cases are indices into ResourceIds.GridItemClickListener.Workspace, in the order top, left,
			// right, bottom.
			case 0:
				top = ta.getDimensionPixelSize(attr, 0);
				break;
			case 1:
				left = ta.getDimensionPixelSize(attr, 0);
				break;
			case 2:
				right = ta.getDimensionPixelSize(attr, 0);
				break;
			case 3:
				bottom = ta.getDimensionPixelSize(attr, 0);
				break;
			}
		}
		// Values are copied into the fields before the TypedArray is recycled, because it cannot
		// be read afterwards.
		ta.recycle();
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (laidOut && params instanceof LayoutParams
				&& !((LayoutParams) params).positioned) {
			LayoutParams lp = (LayoutParams) params;
			// Fraction 1 means the full available area, so an alignToParent child is measured to
			// fill the view.
			if (lp.alignToParent) {
				lp.width = 1;
				lp.height = 1;
			}
			// The child is measured against the current size so that its pixel size is known
			// before the search.
			measureChildWithLayoutParams(child,
					MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST),
					(LayoutParams) params);
			long time = SystemClock.currentThreadTimeMillis();
			Point point = findFreePosition(
					child.getMeasuredWidth(), child.getMeasuredHeight(), 
					lp.alignToParent);
			Logger.debug(TAG, "calc location cost" + (SystemClock.currentThreadTimeMillis() - time));
			// When no free spot exists, the child is not added at all.
			if (point != null) {
				Logger.debug(TAG, "calc location: " + point.x + ", " + point.y);
				// Turns the pixel spot into a fraction of the area used by onLayout. Example: left
				// margin 20, right margin 0 and width 420 give an area of 400, so x 120 becomes
				// (120-20)/400 = 0.25, and layout puts it back at 20 + 400*0.25 = 120 when padding
				// is 0.
				lp.xFraction = (float) (point.x - (lp.alignToParent ? 0 : left)) / (float) getAvailableWidth(lp.alignToParent);
				lp.yFraction = (float) (point.y - (lp.alignToParent ? 0 : top)) / (float) getAvailableHeight(lp.alignToParent);
				lp.positioned = true;
				super.addView(child, index, lp);
			}
		} else {
			// This path is taken before the first layout, for already positioned children, and for
			// params of other types.
			super.addView(child, index, params);
		}
	}

	/**
	 * Same as measureWorkspaceChild, but it takes the params explicitly because the child does not
	 * hold them yet during addView.
	 */
	protected void measureChildWithLayoutParams(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec, LayoutParams lp) {
		if (lp.alignToParent) {
			child.measure(
					makeChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.xFraction + lp.xMargin, lp.width),
					makeChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.yFraction + lp.yMargin, lp.height)
			);
		} else {
			child.measure(
					makeChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + left + right, lp.xFraction + lp.xMargin, lp.width),
					makeChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + top + bottom, lp.yFraction + lp.yMargin, lp.height)
			);
		}
	}

	/**
	 * Only stores the values; the caller must request layout or invalidate to see the change.
	 */
	public void setWorkspaceMargins(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
	/**
	 * Candidate coordinates are the search-area bounds plus every child's hit-rect sides. Each is
	 * tried as a top-left corner in ascending x then y, paired with right and bottom edges from
	 * farthest to nearest. The first rectangle that is big enough and overlaps no child yields its
	 * top-left corner.
	 */
	private Point findFreePosition(int width, int height, boolean inParent) {
		// Scope:
		//   left - right; top - bottom
		ArrayList<Edge> xedges = new ArrayList<Edge>();
		ArrayList<Edge> yedges = new ArrayList<Edge>();
		if (inParent) {
			addEdge(xedges, 0, null, Edge.NULL);
			addEdge(yedges, 0, null, Edge.NULL);

			addEdge(xedges, getWidth(), null, Edge.NULL);
			addEdge(yedges, getHeight(), null, Edge.NULL);
		} else {
			addEdge(xedges, left, null, Edge.NULL);
			addEdge(yedges, top,  null, Edge.NULL);

			addEdge(xedges, getWidth() - right,  null, Edge.NULL);
			addEdge(yedges, getHeight() - bottom, null, Edge.NULL);
		}

		Rect[] rects = new Rect[getChildCount()];
		for (int i = 0; i < rects.length; i++) {
			Rect r = new Rect();
			getChildAt(i).getHitRect(r);
			rects[i] = r;

			addEdge(xedges, r.left, r, Edge.START);
			addEdge(xedges, r.right, r, Edge.END);
			addEdge(yedges, r.top, r, Edge.START);
			addEdge(yedges, r.bottom, r, Edge.END);
		}

		// Edges compare by value, so both lists run from smallest to largest coordinate.
		Collections.sort(xedges);
		Collections.sort(yedges);

		Rect emptyRect = new Rect();
		for (int xi = 0; xi < xedges.size(); xi++) {
			for (int yi = 0; yi < yedges.size(); yi++) {
				Edge xedge1 = xedges.get(xi);
				Edge yedge1 = yedges.get(yi);
				boolean acute = false;
				for (int i1 = 0; i1 < xedge1.size; i1++) {
					if (xedge1.kinds[i1] == Edge.START) {
						if (xedge1.rects[i1].top == yedge1.value) {
							acute = true;
							break;
						}
					}
				}

				emptyRect.left = xedge1.value;
				emptyRect.top = yedge1.value;
				// Scanning from the largest coordinates tries the widest and tallest rectangles
				// for this corner first.
				for (int xi2 = xedges.size() - 1; xi2 > xi; xi2--) {
					for (int yi2 = yedges.size() - 1; yi2 > yi; yi2--) {
						Edge xedge2 = xedges.get(xi2);
						Edge yedge2 = yedges.get(yi2);
						emptyRect.right = xedge2.value;
						emptyRect.bottom = yedge2.value;
						acute = false;
						for (int i2 = 0; i2 < xedge1.size; i2++) {
							if (xedge1.kinds[i2] == Edge.END) {
								if (xedge1.rects[i2].bottom == yedge1.value) {
									acute = true;
									break;
								}
							}
						}

						// Bottoms are tried largest first, so once the rectangle is too short
						// every later one in this loop is too and the loop stops. The same break
						// also fires when the width is too small.
						if (emptyRect.width() >= width &&
								emptyRect.height() >= height) {
							boolean collision = false;
							for (int i = 0; i < rects.length; i++) {
								// Rect.intersects treats shared sides as not overlapping, so a
								// spot touching a child is accepted.
								collision |= rects[i].intersects(emptyRect.left, emptyRect.top, emptyRect.right, emptyRect.bottom);
								if (collision) {
									break;
								}
							}
							if (!collision) {
								return new Point(emptyRect.left, emptyRect.top);
							}
						} else {
							break;
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Entries with an equal coordinate merge into one Edge, so each coordinate appears once. A
	 * boundary that merges stores a null rect with kind NULL, and the loops in findFreePosition
	 * check the kind before reading the rect.
	 */
	private void addEdge(ArrayList<Edge> edges, int value, Rect rect, int kind) {
		for (Edge e : edges) {
			if (e.value == value) {
				e.add(kind, rect);
				return;
			}
		}
		if (kind == Edge.NULL) {
			edges.add(new Edge(value));
		} else {
			edges.add(new Edge(value, rect, kind));
		}
	}

	/**
	 * One coordinate together with the rects that have a side on it, each marked START (left or
	 * top) or END (right or bottom).
	 */
	class Edge implements Comparable {
		private static final int NULL = -1;
		private static final int START = 0;
		private static final int END = 1;

		private Rect[] rects = new Rect[3];
		private int[]  kinds = new int[3];

		private int size = 0;
		private int value;

		@Override
		public int compareTo(Object another) {
			return compareEdge((Edge) another);
		}

		public Edge(int value) {
			this.value = value;
		}

		public Edge(int value, Rect rect, int kind) {
			this.value = value;
			rects[0] = rect;
			kinds[0] = kind;
			size = 1;
		}

		/**
		 * Grows both arrays by three when they are full. For example, a fourth entry raises the
		 * capacity from 3 to 6.
		 */
		private void add(int kind, Rect rect) {
			if (size == rects.length) {
				Rect[] old_rects = rects;
				int[] old_kinds = kinds;
				rects = new Rect[size + 3];
				kinds = new int[size + 3];
				System.arraycopy(old_rects, 0, rects, 0, size);
				System.arraycopy(old_kinds, 0, kinds, 0, size);
			}
			rects[size] = rect;
			kinds[size] = kind;
			size++;
		}

		public int compareEdge(Edge another) {
			return value == another.value ? 0 : (value < another.value ? -1 : 1);
		}
	}

	/**
	 * Fractions 1 and 1 fill the available area, and gravity is top-left.
	 */
	protected LayoutParams createDefaultLayoutParams() {
		return new LayoutParams(1f, 1f);
	}


	/**
	 * The view is as big as its largest measured child plus padding, at least the suggested
	 * minimum, resolved against the parent's spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int maxWidth = 0;
		int maxHeight = 0;

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (considerGoneChildren || child.getVisibility() != View.GONE) {
				measureWorkspaceChild(child, widthMeasureSpec, heightMeasureSpec);
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}

		// Account for padding too
		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		// Check against minimum height and width
		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	/**
	 * Measure a child view, taking the padding of this workspace and, unless
	 * the child aligns to the parent, the workspace margins into account.
	 *
	 * @param child Child view to measure
	 * @param parentWidthMeasureSpec Width MeasureSpec of this workspace
	 * @param parentHeightMeasureSpec Height MeasureSpec of this workspace
	 */
	protected void measureWorkspaceChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
		LayoutParams lp = (LayoutParams) child.getLayoutParams();

		if (lp.alignToParent) {
			child.measure(makeChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.xFraction + lp.xMargin, lp.width),
					makeChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.yFraction + lp.yMargin, lp.height));
		} else {
			child.measure(makeChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight() + left + right, lp.xFraction + lp.xMargin, lp.width),
					makeChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom() + top + bottom, lp.yFraction + lp.yMargin, lp.height));
		}
	}

	/**
	 * self is the available size (spec size minus padding) times the requested fraction,
	 * truncated. A non-negative fraction makes self at least 0, so the child gets exactly self
	 * pixels in every mode. Example: AT_MOST 600 with padding 20 and fraction 0.25 gives 580 *
	 * 0.25 = 145, so EXACTLY 145.
	 */
	private int makeChildMeasureSpec(int parentMeasureSpec, int padding,
			float occupied, float requested) {
		int specMode = MeasureSpec.getMode(parentMeasureSpec);
		int specSize = MeasureSpec.getSize(parentMeasureSpec);

		int resultSize = 0;
		int resultMode = 0;

		int child = 0;
		int remain = Math.max(0, specSize - padding - Math.round(specSize * occupied));
		int self = (int) (Math.max(0, specSize - padding) * requested);

		switch (specMode) {
		// Parent has imposed an exact size on us
		case MeasureSpec.EXACTLY:
			if (self >= 0) {
				resultSize = self;
				resultMode = MeasureSpec.EXACTLY;
			} else if (self == LayoutParams.MATCH_PARENT) {
				resultSize = remain;
				resultMode = MeasureSpec.EXACTLY;
			} else if (self == LayoutParams.WRAP_CONTENT) {
				resultSize = remain;
				resultMode = MeasureSpec.AT_MOST;
			}
			break;

		// Parent has imposed a maximum size on us
		case MeasureSpec.AT_MOST:
			if (self >= 0) {
				resultSize = self;
				resultMode = MeasureSpec.EXACTLY;
			} else if (self == LayoutParams.MATCH_PARENT) {
				resultSize = remain;
				resultMode = MeasureSpec.AT_MOST;
			} else if (self == LayoutParams.WRAP_CONTENT) {
				resultSize = remain;
				resultMode = MeasureSpec.AT_MOST;
			}
			break;

		// Parent asked to see how big we want to be
		case MeasureSpec.UNSPECIFIED:
			if (self >= 0) {
				resultSize = self;
				resultMode = MeasureSpec.EXACTLY;
			} else if (self == LayoutParams.MATCH_PARENT) {
				resultSize = child;
				resultMode = MeasureSpec.UNSPECIFIED;
			} else if (self == LayoutParams.WRAP_CONTENT) {
				resultSize = child;
				resultMode = MeasureSpec.UNSPECIFIED;
			}
			break;
		}
		return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
	}

	/**
	 * This is the pixel size that fractions are measured against, both here and in onLayout.
	 */
	public int getAvailableWidth(boolean inParent) {
		return inParent ? getWidth() : getWidth() - left - right;
	}

	public int getAvailableHeight(boolean inParent) {
		return inParent ? getHeight() : getHeight() - top - bottom;
	}

	/**
	 * For each visible child, the padded box is shrunk by the margins unless the child aligns to
	 * the parent, then gravity picks the position. LEFT and TOP offset by the fraction, CENTER
	 * centers and adds the fraction minus the margin, and RIGHT and BOTTOM sit flush with the far
	 * side less the margin. Gravity -1 puts the child at the box's top-left and ignores fractions.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int count = getChildCount();

		final int parentLeft = getPaddingLeft();
		final int parentRight = right - left - getPaddingRight();

		final int parentTop = getPaddingTop();
		final int parentBottom = bottom - top - getPaddingBottom();


		int parentLeft2 = parentLeft;
		int parentRight2 = parentRight;
		int parentTop2 = parentTop;
		int parentBottom2 = parentBottom;

		int width = parentRight2 - parentLeft2;
		int height = parentBottom2 - parentTop2;


		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);

			if (child.getVisibility() != GONE) {
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();

				parentLeft2 = parentLeft;
				parentRight2 = parentRight;
				parentTop2 = parentTop;
				parentBottom2 = parentBottom;
				// Children that don't align to the parent are placed inside the workspace margins.
				if (!lp.alignToParent) {
					parentLeft2 += this.left;
					parentRight2 -= this.right;
					parentTop2 += this.top;
					parentBottom2 -= this.bottom;
				}
				width = parentRight2 - parentLeft2;
				height = parentBottom2 - parentTop2;

				final int childWidth = child.getMeasuredWidth();
				final int childHeight = child.getMeasuredHeight();

				int childLeft;
				int childTop;

				int gravity = lp.gravity;
				if (gravity != -1) {
					final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
					final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

					switch (horizontalGravity) {
					case Gravity.LEFT:
						childLeft = parentLeft2 + percentOf(lp.xFraction, width);
						break;
					case Gravity.CENTER_HORIZONTAL:
						childLeft = parentLeft2 + ((parentRight2 - parentLeft2 - childWidth) / 2) +
								percentOf(lp.xFraction, width) - percentOf(lp.xMargin, width);
						break;
					case Gravity.RIGHT:
						childLeft = parentRight2 - childWidth - percentOf(lp.xMargin, width);
						break;
					default:
						childLeft = parentLeft2 + percentOf(lp.xFraction, width);
					}

					switch (verticalGravity) {
					case Gravity.TOP:
						childTop = parentTop2 + percentOf(lp.yFraction, height);
						break;
					case Gravity.CENTER_VERTICAL:
						childTop = parentTop2 + ((parentBottom2 - parentTop2 - childHeight) / 2) +
								percentOf(lp.yFraction, height) - percentOf(lp.yMargin, height);
						break;
					case Gravity.BOTTOM:
						childTop = parentBottom2 - childHeight - percentOf(lp.yMargin, height);
						break;
					default:
						childTop = parentTop2 + percentOf(lp.yFraction, height);
					}
				} else {
					childLeft = parentLeft2;
					childTop = parentTop2;
				}

				child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
			}
		}
		// From now on, addView searches for free positions.
		laidOut = true;
	}

	/**
	 * Rounds to the nearest pixel. Example: 0.333 of 300 is 99.9, which gives 100.
	 */
	private int percentOf(float f, int total) {
		return Math.round(total * f);
	}

	/**
	 * Affects measuring only.
	 */
	public void setMeasureAllChildren(boolean measureAll) {
		considerGoneChildren = measureAll;
	}

	public boolean getConsiderGoneChildrenWhenMeasuring() {
		return considerGoneChildren;
	}


	/**
	 * Params of other types go through generateLayoutParams, which copies only the inherited int
	 * sizes; the fractions stay 0 and gravity stays -1.
	 */
	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}


	/**
	 * The float width and height hide the inherited int fields, and this view group reads only the
	 * floats, as fractions of the available area.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public boolean positioned;
		/**
		 * -1 means no gravity, so the child sits at the top-left of its area.
		 */
		public int gravity = -1;
		
		public float width;
		public float height;

		/**
		 * Offsets from the area's left and top as fractions of its size. Measuring adds the
		 * margins to them as the share already taken.
		 */
		public float xFraction;
		public float yFraction;

		public float xMargin;
		public float yMargin;
		
		
		public boolean alignToParent;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(float width, float height) {
			// These are the inherited int fields; the float width and height follow.
			super(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.width = width;
			this.height = height;
			this.gravity = Gravity.TOP | Gravity.LEFT;
		}

		public LayoutParams(float width, float height, int gravity) {
			this(width, height);
			this.gravity = gravity;
		}

		/**
		 * Only the standard layout size attributes are read, so the fractions stay 0 and gravity
		 * stays -1.
		 */
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 1 is subtracted so the right and bottom strokes fall inside the view. This draws only
		// while willNotDraw is false, which setHighlighted(true) sets.
		canvas.drawRect(
				left, 
				top, 
				getWidth() - 1 - right, 
				getHeight() - 1 - bottom, 
				gridPaint);
	}

	/**
	 * Children that are not FrameLayouts are left unchanged. Turning own drawing on or off shows
	 * or hides the margin outline together with the tint.
	 */
	public void setHighlighted(boolean ishighlighted) {
		int xn = getChildCount();
		for (int x=0; x<xn; x++) {
			View v = getChildAt(x);
			if (v instanceof FrameLayout) {
				if (ishighlighted) {
					((FrameLayout) v).setForeground(
							new ColorDrawable(0x50FFFF00));
				} else {
					((FrameLayout) v).setForeground(null);
				}
			}
		}
		setWillNotDraw(ishighlighted ? false : true);
	}

}
