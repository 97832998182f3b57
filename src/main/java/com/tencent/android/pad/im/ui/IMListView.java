/*
 * Expandable list that pins the header of the top expanded group while that group's children
 * scroll under it. draw() finds the group at the top and uses either the real first row or a
 * separately laid-out copy of the group view as the pinned header. It records where the group's
 * last child ends and, after normal drawing, paints the header over the list, pushed up once that
 * child rises past it. Touches on the pinned area are taken by dispatchTouchEvent, and a finished
 * tap plays a click sound, collapses that group and selects it.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class IMListView extends ExpandableListView
{
  View stickyHeader;
  private boolean pressed;
  private int lastWidthMeasureSpec;
  /**
   * -1 when no header is pinned; otherwise the group position of stickyHeader.
   */
  private int stickyGroupPosition = -1;
  /**
   * Bottom of the pinned group's last child, or Integer.MAX_VALUE while that child is below the
   * visible rows, so the header never has to move up.
   */
  private int stickyHeaderBottom = 2147483647;
  private Rect stickyRect = new Rect();

  private IMListView.ResetPressedRunnable resetPressedTask = null;
  private IMListView.StickyClickRunnable stickyClickTask = null;
  /**
   * True while stickyHeader is the detached copy rather than a visible row, so the copy is reused
   * until the group changes.
   */
  private boolean stickyHeaderMeasured = false;
  /**
   * Last group view built for the copy, handed back to getGroupView as its convertView.
   */
  private View stickyHeaderCache;

  public IMListView(Context context)
  {
    super(context);
    setVerticalFadingEdgeEnabled(false);
  }

  public IMListView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setVerticalFadingEdgeEnabled(false);
  }

  public IMListView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    setVerticalFadingEdgeEnabled(false);
  }

  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Kept so prepareChild can measure the detached header copy against the list's width.
    lastWidthMeasureSpec = widthMeasureSpec;
  }

  /**
   * The pinned row is skipped here and drawn afterwards by drawStickyHeader at its pinned place.
   */
  protected boolean drawChild(Canvas canvas, View child, long drawingTime)
  {
    if (child != stickyHeader)
      return super.drawChild(canvas, child, drawingTime);
    return true;
  }

  // Keeps the header of the expanded top group pinned while its children scroll
  public void draw(Canvas canvas)
  {
    // Restored at the end so the translate done in drawStickyHeader does not affect later drawing.
    int i = canvas.save();
    if (getChildCount() > 0)
    {
      long l = getExpandableListPosition(getFirstVisiblePosition());
      int j = ExpandableListView.getPackedPositionGroup(l);
      if ((isGroupExpanded(j)) && (getExpandableListAdapter().getChildrenCount(j) > 0))
      {
        // Type 0 means the top row is the group row itself, so that row is the header and the copy
        // must be rebuilt once it scrolls away.
        if (ExpandableListView.getPackedPositionType(l) == 0)
        {
          stickyHeader = getChildAt(0);
          stickyGroupPosition = j;
          this.stickyHeaderMeasured = false;
        }
        else if ((!this.stickyHeaderMeasured) || (stickyGroupPosition != j))
        {
          // The top row is a child, so a detached group view is built, only when none is measured
          // yet or the group changed.
          View view = getExpandableListAdapter().getGroupView(j, true, stickyHeaderCache, this);
          stickyHeaderCache = view;
          prepareChild(view, j, getListPaddingTop(), true, getListPaddingLeft(), false, false);
          stickyHeader = view;
          stickyGroupPosition = j;
          this.stickyHeaderMeasured = true;
        }
        // Flat position of the group's last child, e.g. a group with 4 children gives child index
        // 3.
        int k = getFlatListPosition(ExpandableListView.getPackedPositionForChild(j, -1 + getExpandableListAdapter().getChildrenCount(j)));
        // Only an on-screen last child can limit how low the header sits.
        if (k <= getLastVisiblePosition())
          stickyHeaderBottom = getChildAt(k - getFirstVisiblePosition()).getBottom();
        else
          stickyHeaderBottom = 2147483647;
      }
      else
      {
        stickyHeader = null;
        stickyGroupPosition = -1;
      }
    }
    super.draw(canvas);
    drawStickyHeader(canvas);
    canvas.restoreToCount(i);
    return;
  }

  private void drawStickyHeader(Canvas canvas)
  {
    if (stickyHeader != null)
    {
      // Example: padding 10 and header height 40 give 50; if the last child ends at 35, the header
      // is drawn at 35 - 50 = -15, partly off the top.
      int i = getListPaddingTop();
      int j = stickyHeader.getHeight();
      if (i + j <= stickyHeaderBottom)
        canvas.translate(stickyHeader.getLeft(), getListPaddingTop());
      else
        // push the header up as the last child of its group scrolls out
        canvas.translate(stickyHeader.getLeft(), stickyHeaderBottom - (i + j));
      stickyHeader.draw(canvas);
    }
  }

  protected void dispatchDraw(Canvas canvas)
  {
    super.dispatchDraw(canvas);
  }

  public void collapseStickyGroup()
  {
    if (stickyHeader != null)
    {
      collapseGroup(stickyGroupPosition);
      setSelectedGroup(stickyGroupPosition);
    }
  }

  public boolean hitStickyHeader(float x, float y)
  {
    if (stickyHeader != null)
    {
      // The hit area is cut at stickyHeaderBottom, so a pushed-up header only takes touches where
      // it is visible.
      int j = getListPaddingTop() + stickyHeader.getHeight();
      if (j > stickyHeaderBottom)
        j = stickyHeaderBottom;
      stickyRect.set(stickyHeader.getLeft(), getListPaddingTop(), stickyHeader.getRight(), j);
      if (stickyRect.contains((int)x, (int)y))
        return true;
    }
    return false;
  }

  /**
   * Measures and places a view that is not a child of the list, as the list does for rows. It
   * measures when the view is new, its selection changed or it asked for layout, else only moves
   * it; flowDown false makes the view end at top.
   */
  private void prepareChild(View view, int position, int top, boolean flowDown, int left, boolean selected, boolean recycled)
  {
    boolean selectedChanged = selected != view.isSelected();
    boolean pressedState = getSelectedItemPosition() == position;
    boolean pressedChanged = pressedState != view.isPressed();
    boolean needToMeasure = (!recycled) || (selectedChanged) || (view.isLayoutRequested());
    AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams)view.getLayoutParams();
    if (layoutParams == null)
      layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
          getAdapter().getItemViewType(position));
    view.setLayoutParams(layoutParams);
    if (selectedChanged)
      view.setSelected(selected);
    if (pressedChanged)
      view.setPressed(pressedState);
    if (needToMeasure)
    {
      int widthSpec = ViewGroup.getChildMeasureSpec(lastWidthMeasureSpec, getListPaddingLeft() + getListPaddingRight(), layoutParams.width);
      int height = layoutParams.height;
      int heightSpec;
      // A positive height is measured exactly; otherwise mode 0 (unspecified) lets the view take
      // its own height.
      if (height > 0)
        heightSpec = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
      else
        heightSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
      view.measure(widthSpec, heightSpec);
    }
    else
      cleanupLayoutState(view);
    int measuredWidth = view.getMeasuredWidth();
    int measuredHeight = view.getMeasuredHeight();
    int childTop = top;
    if (!flowDown)
      childTop = top - measuredHeight;
    if (needToMeasure)
      view.layout(left, childTop, left + measuredWidth, childTop + measuredHeight);
    else
    {
      view.offsetLeftAndRight(left - view.getLeft());
      view.offsetTopAndBottom(childTop - view.getTop());
    }
    if (!view.isDrawingCacheEnabled())
      view.setDrawingCacheEnabled(true);
  }

  /**
   * Once a press starts on the header, pressed stays true until up or cancel, so the rest of the
   * gesture comes here even off the header.
   */
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    float f1 = event.getX();
    float f2 = event.getY();
    boolean handled;
    if ((pressed) || (hitStickyHeader(f1, f2)))
    {
      handleTouch(event);
      int j = 0xFF & event.getAction();
      handled = true;
      // Up (1) and cancel (3) also go to the list so it can end its own touch handling; other
      // header events stop here.
      if ((j == 3) || (j == 1))
        handled = super.dispatchTouchEvent(event);
    }
    else
    {
      handled = super.dispatchTouchEvent(event);
    }
    return handled;
  }

  private void handleTouch(MotionEvent event)
  {
    float f1 = event.getX();
    float f2 = event.getY();
    // The action is not masked here, so only single-pointer down (0), up (1) and cancel (3) match.
    switch (event.getAction())
    {
    case 0:
      setPressedState(true);
      break;
    case 1:
      if ((pressed) && (hitStickyHeader(f1, f2)))
      {
        if (stickyClickTask == null)
          stickyClickTask = new IMListView.StickyClickRunnable();
        // The click is posted to run after this event; if posting fails, performClick is called
        // instead.
        if (!post(stickyClickTask))
          performClick();
        if (resetPressedTask == null)
          resetPressedTask = new IMListView.ResetPressedRunnable();
        // If the reset cannot be posted, it runs at once so the header does not stay pressed.
        if (!post(resetPressedTask))
          resetPressedTask.run();
      }
      setPressedState(false);
      break;
    case 3:
      setPressedState(false);
      break;
    default:
      break;
    }
  }

  private void setPressedState(boolean isPressed)
  {
    pressed = isPressed;
    if (stickyHeader != null)
      stickyHeader.setPressed(isPressed);
  }

  /**
   * A new adapter drops the pinned header; the next draw picks one again.
   */
  public void setAdapter(ExpandableListAdapter adapter)
  {
    super.setAdapter(adapter);
    stickyHeader = null;
  }

  private final class StickyClickRunnable
    implements Runnable
  {
    private StickyClickRunnable()
    {
    }

    public void run()
    {
      playSoundEffect(0);
      collapseStickyGroup();
    }
  }

  private final class ResetPressedRunnable
    implements Runnable
  {
    private ResetPressedRunnable()
    {
    }

    public void run()
    {
      setPressedState(false);
    }
  }
}
