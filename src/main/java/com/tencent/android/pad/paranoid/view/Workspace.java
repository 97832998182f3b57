/*
 * Lays out children by fractions of its own size, and after its first layout places newly added
 * children in free space. Each child's float width and height fractions become exact measure specs
 * in resolveChildSpec. onLayout then positions the child by gravity plus its x and y fractions,
 * either inside the insets or, for absolute children, across the whole view. After the first
 * onLayout, addView measures an unplaced child, searches a grid built from the existing children's
 * edges for a spot that overlaps none of them, and stores that spot's corner as fractions in the
 * child's LayoutParams. The four public inset fields are shared by measuring, layout, the
 * free-space search and the guide drawn while highlighted.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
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

import com.tencent.android.pad.R;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 按比例布局子视图，并能为新加入的视图寻找空闲位置的容器
 */
public class Workspace extends ViewGroup {

	private static final String TAG = "Pandroid.DragFrameLayout";

	@ViewDebug.ExportedProperty
	boolean measureAllChildren = false;

	/**
	 * Becomes true at the end of the first onLayout; only from then on does addView search for a
	 * free location.
	 */
	private boolean laidOut;

	private static final Paint guidePaint = createGuidePaint();

	/**
	 * Insets in pixels that non-absolute children are measured, laid out and searched within. They
	 * are set from style attributes or setInsets and default to 0.
	 */
	public int top = 0;

	public int left = 0;

	public int right = 0;

	public int bottom = 0;

	public Workspace(Context context) {
		super(context);
	}

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleAttributes(context, attrs);
	}

	public Workspace(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyleAttributes(context, attrs);
	}

	private static Paint createGuidePaint() {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.YELLOW);
		return paint;
	}

	/**
	 * Only attribute indices 0 to 3 are read, as pixel sizes for top, left, right and bottom; any
	 * other index is skipped, and insets that are not given keep their current value.
	 */
	private void readStyleAttributes(Context context, AttributeSet atts) {
		TypedArray typedArray = context.obtainStyledAttributes(atts,
				R.styleable.Workspace);
		final int N = typedArray.getIndexCount();
		for (int i = 0; i < N; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case 0:
				top = typedArray.getDimensionPixelSize(attr, 0);
				break;
			case 1:
				left = typedArray.getDimensionPixelSize(attr, 0);
				break;
			case 2:
				right = typedArray.getDimensionPixelSize(attr, 0);
				break;
			case 3:
				bottom = typedArray.getDimensionPixelSize(attr, 0);
				break;
			}
		}
		typedArray.recycle();
	}

	/**
	 * Only Workspace.LayoutParams whose add flag is still false are placed automatically after
	 * first layout. Everything else, including all adds before first layout, goes straight to the
	 * superclass.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// 布局完成后新加入且尚未定位的视图：先寻找空闲位置
		if (laidOut && params instanceof LayoutParams && !((LayoutParams) params).add) {
			LayoutParams lp = (LayoutParams) params;
			// The width and height set here are the float size fractions, so 1 makes an absolute
			// child fill the whole view in both directions.
			if (lp.absolute) {
				lp.width = 1;
				lp.height = 1;
			}
			measureChildWithLayout(child,
					MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST),
					(LayoutParams) params);
			long threadTimeMillis = SystemClock.currentThreadTimeMillis();
			Point point = findFreeLocation(child.getMeasuredWidth(),
					child.getMeasuredHeight(), lp.absolute);
			Logger.d(TAG, "calc location cost" + (SystemClock.currentThreadTimeMillis() - threadTimeMillis));
			// When no free location exists, the child is not added at all.
			if (point != null) {
				Logger.d(TAG, "calc location: " + point.x + ", " + point.y);
				// Converts the found pixel corner to fractions of the available area. Example:
				// width 1000, left 20, right 30 and point.x 270 give (270 - 20) / 950 ≈ 0.263, and
				// onLayout later adds 0.263 × 950 ≈ 250 back onto parentLeft 20. Setting add keeps
				// the child from being placed a second time.
				lp.xFraction = (float) (point.x - (lp.absolute ? 0 : left)) / getAvailableWidth(lp.absolute);
				lp.yFraction = (float) (point.y - (lp.absolute ? 0 : top)) / getAvailableHeight(lp.absolute);
				lp.add = true;
				super.addView(child, index, lp);
			}
		} else {
			super.addView(child, index, params);
		}
	}

	/**
	 * Works like measureChildByParams but takes the params as an argument, because the child is
	 * measured here before super.addView attaches them to it.
	 */
	protected void measureChildWithLayout(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec, LayoutParams lp) {
		if (lp.absolute) {
			final int childWidthMeasureSpec =
				resolveChildSpec(parentWidthMeasureSpec,
						getPaddingLeft() + getPaddingRight(), lp.xFraction + lp.xExtra, lp.width);

			final int childHeightMeasureSpec =
				resolveChildSpec(parentHeightMeasureSpec,
						getPaddingTop() + getPaddingBottom(), lp.yFraction + lp.yExtra, lp.height);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		} else {
			final int childWidthMeasureSpec =
				resolveChildSpec(parentWidthMeasureSpec,
						getPaddingLeft() + getPaddingRight() + left + right,
						lp.xFraction + lp.xExtra, lp.width);

			final int childHeightMeasureSpec =
				resolveChildSpec(parentHeightMeasureSpec,
						getPaddingTop() + getPaddingBottom() + top + bottom,
						lp.yFraction + lp.yExtra, lp.height);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	public void setInsets(int left, int top, int right, int bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * 寻找一块能放下 w×h 且不与已有子视图重叠的区域，返回其左上角；找不到时返回 null
	 */
	private Point findFreeLocation(int w, int h, boolean absolute) {

		// Candidate x and y coordinates. Each Edge holds one distinct coordinate and lists the
		// child rectangles that start or end there.
		ArrayList<Edge> columns = new ArrayList<Edge>();
		ArrayList<Edge> rows = new ArrayList<Edge>();

		// The outer bounds of the search area: the whole view for absolute children, the inset
		// area for the others.
		if (absolute) {
			addEdge(columns, 0, null, Edge.NULL);
			addEdge(rows, 0, null, Edge.NULL);
			addEdge(columns, getWidth(), null, Edge.NULL);
			addEdge(rows, getHeight(), null, Edge.NULL);
		} else {
			addEdge(columns, left, null, Edge.NULL);
			addEdge(rows, top, null, Edge.NULL);
			addEdge(columns, getWidth() - right, null, Edge.NULL);
			addEdge(rows, getHeight() - bottom, null, Edge.NULL);
		}

		// Hit rects of every current child, visible or not, give both the candidate edges and the
		// rectangles used for the overlap test.
		Rect[] views = new Rect[getChildCount()];
		for (int i = 0; i < views.length; i++) {
			Rect rect = new Rect();
			getChildAt(i).getHitRect(rect);
			views[i] = rect;
			addEdge(columns, rect.left, rect, Edge.KIND_START);
			addEdge(columns, rect.right, rect, Edge.KIND_END);
			addEdge(rows, rect.top, rect, Edge.KIND_START);
			addEdge(rows, rect.bottom, rect, Edge.KIND_END);
		}

		// Sorting by coordinate lets the loops below treat higher indices as further right or
		// further down.
		Collections.sort(columns);
		Collections.sort(rows);

		Rect mockView = new Rect();

		// Each pair of a column and a row is tried as a top-left corner. Columns are scanned left
		// to right and rows top to bottom within each column, so the leftmost usable x wins, and
		// then the topmost y.
		for (int i = 0; i < columns.size(); i++) {
			for (int j = 0; j < rows.size(); j++) {

				Edge startColumn = columns.get(i);
				Edge startRow = rows.get(j);
				for (int k = 0; k < startColumn.size; k++) {
					if (startColumn.kinds[k] == Edge.KIND_START && startColumn.rects[k].top == startRow.value) {
					}
				}
				mockView.left = startColumn.value;
				mockView.top = startRow.value;

				// Candidate bottom-right corners start at the farthest column and row and move
				// inward. The first box tried from each corner is therefore the largest one.
				for (int k = columns.size() - 1; k > i; k--) {
					for (int t = rows.size() - 1; t > j; t--) {
						Edge endColumn = columns.get(k);
						Edge endRow = rows.get(t);
						mockView.right = endColumn.value;
						mockView.bottom = endRow.value;
						for (int v = 0; v < startColumn.size; v++) {
							if (startColumn.kinds[v] == Edge.KIND_END && startColumn.rects[v].bottom == startRow.value) {
							}
						}
						// Within the inner loop the width is fixed and the height only shrinks as
						// t falls. Once the box is too small, no smaller row can fit, so the loop
						// breaks and the next column is tried.
						if (mockView.width() >= w && mockView.height() >= h) {
							boolean intersected = false;
							// Rect.intersects counts only overlap with positive area, so a box
							// that merely touches a child's edge is accepted.
							for (int v = 0; v < views.length; v++) {
								boolean intersects = views[v]
										.intersects(mockView.left, mockView.top,
												mockView.right, mockView.bottom);
								intersected |= intersects;
								if (intersected) {
									break;
								}
							}
							if (!intersected) {
								return new Point(mockView.left, mockView.top);
							}
						} else {
							break;
						}
					}
				}
			}
		}

		// Reached when no corner pair yields a box at least w × h that overlaps no child.
		return null;
	}

	/**
	 * One distinct coordinate on the search grid. The parallel arrays rects and kinds record which
	 * child rectangles start or end at it, with size entries in use.
	 */
	class Edge implements Comparable<Edge> {

		private static final int KIND_START = 0;

		private static final int KIND_END = 1;

		private static final int NULL = -1;

		private int value;

		private Rect[] rects;

		private int[] kinds;

		private int size;

		public Edge(int value) {
			rects = new Rect[3];
			kinds = new int[3];
			size = 0;
			this.value = value;
		}

		public Edge(int value, Rect rect, int kind) {
			rects = new Rect[3];
			kinds = new int[3];
			this.value = value;
			rects[0] = rect;
			kinds[0] = kind;
			size = 1;
		}

		/**
		 * Grows both arrays by three slots when full, keeping rects and kinds the same length and
		 * in step.
		 */
		private void addRect(int kind, Rect rect) {
			if (size == rects.length) {
				Rect[] newRects = new Rect[size + 3];
				int[] newKinds = new int[size + 3];
				System.arraycopy(rects, 0, newRects, 0, size);
				System.arraycopy(kinds, 0, newKinds, 0, size);
				rects = newRects;
				kinds = newKinds;
			}
			rects[size] = rect;
			kinds[size] = kind;
			size++;
		}

		@Override
		public int compareTo(Edge another) {
			// Orders edges by coordinate only; equal coordinates compare as 0.
			return (value == another.value) ? 0 : ((value < another.value) ? -1 : 1);
		}
	}

	/**
	 * Merges edges that share a coordinate by a linear search, so each value appears at most once
	 * in the list. Boundary edges, marked NULL, carry no rectangle.
	 */
	private void addEdge(ArrayList<Edge> edges, int value, Rect rect, int kind) {
		Iterator<Edge> iterator = edges.iterator();
		while (iterator.hasNext()) {
			Edge edge = iterator.next();
			if (edge.value == value) {
				edge.addRect(kind, rect);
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
	 * Default children fill the available area with fractions 1 × 1 and are anchored top-left.
	 */
	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(1.0f, 1.0f);
	}

	/**
	 * Measures the same way as a frame: each non-gone child, or every child when
	 * measureAllChildren is set, is measured through its fractions. The largest child size plus
	 * padding, raised to the suggested minimum, is then resolved against the parent's spec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getChildCount();

		int maxWidth = 0;
		int maxHeight = 0;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (measureAllChildren || child.getVisibility() != GONE) {
				measureChildByParams(child, widthMeasureSpec, heightMeasureSpec);
				maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
				maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
			}
		}

		maxWidth += getPaddingLeft() + getPaddingRight();
		maxHeight += getPaddingTop() + getPaddingBottom();

		maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
		maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());

		setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec),
				resolveSize(maxHeight, heightMeasureSpec));
	}

	protected void measureChildByParams(View child, int parentWidthMeasureSpec,
			int parentHeightMeasureSpec) {
		final LayoutParams lp = (LayoutParams) child.getLayoutParams();

		if (lp.absolute) {
			final int childWidthMeasureSpec =
				resolveChildSpec(parentWidthMeasureSpec,
						getPaddingLeft() + getPaddingRight(), lp.xFraction + lp.xExtra, lp.width);

			final int childHeightMeasureSpec =
				resolveChildSpec(parentHeightMeasureSpec,
						getPaddingTop() + getPaddingBottom(), lp.yFraction + lp.yExtra, lp.height);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		} else {
			final int childWidthMeasureSpec =
				resolveChildSpec(parentWidthMeasureSpec,
						getPaddingLeft() + getPaddingRight() + left + right,
						lp.xFraction + lp.xExtra, lp.width);

			final int childHeightMeasureSpec =
				resolveChildSpec(parentHeightMeasureSpec,
						getPaddingTop() + getPaddingBottom() + top + bottom,
						lp.yFraction + lp.yExtra, lp.height);
			child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	/**
	 * Turns a size fraction into a child spec. fractionalSize is the space left after padding
	 * times the fraction. Example: specSize 1000, padding 40 and size 0.5 give 480, and every
	 * parent mode then yields EXACTLY 480.
	 */
	private int resolveChildSpec(int spec, int padding, float fraction, float size) {
		final int specMode = MeasureSpec.getMode(spec);
		final int specSize = MeasureSpec.getSize(spec);
		int mode = 0;
		int newSize = 0;

		// The space left after padding and after the child's offset fraction. Example: specSize
		// 1000, padding 40 and fraction 0.25 give 1000 − 40 − 250 = 710, floored at 0.
		final int realSize = Math.max(0,
				specSize - padding - Math.round(specSize * fraction));

		final int fractionalSize = (int) ((Math.max(0, specSize - padding)) * size);

		switch (specMode) {
		case MeasureSpec.AT_MOST:
			if (fractionalSize >= 0) {
				mode = MeasureSpec.EXACTLY;
				newSize = fractionalSize;
			} else if (fractionalSize == LayoutParams.MATCH_PARENT) {
				// Child wants to be our size - up to the space we've been
				// given.
				mode = MeasureSpec.AT_MOST;
				newSize = realSize;
			} else if (fractionalSize == LayoutParams.WRAP_CONTENT) {
				// Child wants to determine its own size - up to the space we've
				// been given.
				mode = MeasureSpec.AT_MOST;
				newSize = realSize;
			}
			break;

		case MeasureSpec.EXACTLY:
			if (fractionalSize >= 0) {
				mode = MeasureSpec.EXACTLY;
				newSize = fractionalSize;
			} else if (fractionalSize == LayoutParams.MATCH_PARENT) {
				// Child wants to be our size
				mode = MeasureSpec.EXACTLY;
				newSize = realSize;
			} else if (fractionalSize == LayoutParams.WRAP_CONTENT) {
				// Child wants to determine its own size. It can't be
				// bigger than us.
				mode = MeasureSpec.AT_MOST;
				newSize = realSize;
			}
			break;

		case MeasureSpec.UNSPECIFIED:
			if (fractionalSize >= 0) {
				// Child wants a specific size... let him have it
				mode = MeasureSpec.EXACTLY;
				newSize = fractionalSize;
			} else if (fractionalSize == LayoutParams.MATCH_PARENT) {
				// Child wants to be our size... find out how big it should
				// be
				mode = MeasureSpec.UNSPECIFIED;
				newSize = 0;
			} else if (fractionalSize == LayoutParams.WRAP_CONTENT) {
				// Child wants to determine its own size.... find out how
				// big it should be
				mode = MeasureSpec.UNSPECIFIED;
				newSize = 0;
			}
			break;
		}
		return MeasureSpec.makeMeasureSpec(newSize, mode);
	}

	public int getAvailableWidth(boolean absolute) {
		return absolute ? getWidth() : getWidth() - left - right;
	}

	public int getAvailableHeight(boolean absolute) {
		return absolute ? getHeight() : getHeight() - top - bottom;
	}

	/**
	 * Each non-gone child keeps its measured size; only its top-left corner is computed here. That
	 * corner comes from gravity and its fractions of the area inside padding, and also inside the
	 * insets unless the child is absolute.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				final LayoutParams lp = (LayoutParams) child.getLayoutParams();

				int parentLeft = getPaddingLeft();
				int parentRight = r - l - getPaddingRight();
				int parentTop = getPaddingTop();
				int parentBottom = b - t - getPaddingBottom();
				// Children that are not absolute are placed inside the insets.
				if (!lp.absolute) {
					parentLeft += left;
					parentRight -= right;
					parentTop += top;
					parentBottom -= bottom;
				}
				final int parentWidth = parentRight - parentLeft;
				final int parentHeight = parentBottom - parentTop;

				int width = child.getMeasuredWidth();
				int height = child.getMeasuredHeight();

				int childLeft;
				int childTop;

				int refGravity = lp.gravity;
				// A gravity of -1 (the default for XML or copied params) pins the child to the
				// area's top-left and ignores its fractions.
				if (refGravity != -1) {
					int horizontalGravity = (refGravity & 0x7);
					int verticalGravity = (refGravity & 0x70);

					switch (horizontalGravity) {
					case Gravity.CENTER_HORIZONTAL:
						// Centers the child, then shifts it right by xFraction and left by xExtra
						// of the area width. Example: area 20..970, width 150 and xFraction 0.1
						// give 20 + 400 + 95 = 515.
						childLeft = parentLeft + (parentRight - parentLeft - width)
								/ 2 + percentOf(lp.xFraction, parentWidth)
								- percentOf(lp.xExtra, parentWidth);
						break;
					case Gravity.RIGHT:
						// Right-aligns the child, then pulls it in from the right edge by xExtra
						// of the area width.
						childLeft = parentRight - width
								- percentOf(lp.xExtra, parentWidth);
						break;
					case Gravity.LEFT:
					default:
						childLeft = parentLeft + percentOf(lp.xFraction, parentWidth);
					}

					switch (verticalGravity) {
					case Gravity.CENTER_VERTICAL:
						childTop = parentTop + (parentBottom - parentTop - height)
								/ 2 + percentOf(lp.yFraction, parentHeight)
								- percentOf(lp.yExtra, parentHeight);
						break;
					case Gravity.BOTTOM:
						childTop = parentBottom - height
								- percentOf(lp.yExtra, parentHeight);
						break;
					case Gravity.TOP:
					default:
						childTop = parentTop + percentOf(lp.yFraction, parentHeight);
						break;
					}
				} else {
					childTop = parentTop;
					childLeft = parentLeft;
				}

				child.layout(childLeft, childTop, childLeft + width,
						childTop + height);
			}
		}
		// From now on addView places new children by searching for free space.
		laidOut = true;
	}

	private int percentOf(float fraction, int size) {
		return Math.round(size * fraction);
	}

	public void setMeasureAllChildren(boolean measureAll) {
		measureAllChildren = measureAll;
	}

	public boolean getConsiderGoneChildrenWhenMeasuring() {
		return measureAllChildren;
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	/**
	 * Per-child layout information associated with Workspace.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		/**
		 * Absolute children use the whole view as their area, ignoring the insets, in both
		 * measuring and layout.
		 */
		public boolean absolute;

		/**
		 * These float size fractions hide the inherited int width and height, so measuring
		 * multiplies the available space by them. They stay 0 unless a float constructor sets
		 * them.
		 */
		public float width;

		public float height;

		/**
		 * The fraction of the container's horizontal size to offset this child
		 * relative to the container's left edge.
		 */
		public float xFraction;

		/**
		 * The fraction of the container's vertical size to offset this child
		 * relative to the container's top edge.
		 */
		public float yFraction;

		/**
		 * The fraction of the container's horizontal size to offset this child
		 * from the right edge.
		 */
		public float xExtra;

		/**
		 * The fraction of the container's vertical size to offset this child
		 * from the bottom edge.
		 */
		public float yExtra;

		/**
		 * -1 means no gravity, so onLayout places the child at the area's top-left and ignores its
		 * fractions.
		 */
		public int gravity = -1;

		/**
		 * True once the child has a position, whether found by the free-space search or set by the
		 * caller; while false, a post-layout addView searches for one.
		 */
		public boolean add;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		/**
		 * The inherited layout size is set to WRAP_CONTENT, while the float fractions set the
		 * measured size; the child is anchored top-left.
		 */
		public LayoutParams(float width, float height) {
			super(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.width = width;
			this.height = height;
			this.gravity = Gravity.TOP | Gravity.LEFT;
		}

		public LayoutParams(float width, float height, int gravity) {
			this(width, height);
			this.gravity = gravity;
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/**
	 * Outlines the inset area with a one-pixel yellow stroke. A ViewGroup skips this while
	 * willNotDraw is set, and setChildrenHighlighted clears that flag only while highlighting.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int t = top;
		int l = left;
		int r = right;
		int b = bottom;
		canvas.drawRect(l, t, getWidth() - 1 - r, getHeight() - 1 - b, guidePaint);
	}

	/**
	 * Only FrameLayout children get the translucent foreground. The inset guide is drawn only
	 * while highlighting is on.
	 */
	public void setChildrenHighlighted(boolean highlighted) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof FrameLayout) {
				if (highlighted) {
					((FrameLayout) child).setForeground(new ColorDrawable(0x50FFFF00));
				} else {
					((FrameLayout) child).setForeground(null);
				}
			}
		}
		setWillNotDraw(!highlighted);
	}

}
