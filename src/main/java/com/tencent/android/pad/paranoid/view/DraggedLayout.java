/*
 * Runs long-press drag and drop over the views inside this layout. A DOWN schedules a delayed
 * message, which is withdrawn if the finger moves past touch slop, a second finger touches, the
 * gesture is cancelled or the finger lifts. When the message fires, the topmost DragSource under
 * the down point (a view that implements it, or one held as a tag) begins a drag: the soft
 * keyboard is hidden, the device vibrates briefly and a DragView is shown. From then on this
 * layout intercepts the gesture, moves the DragView and hit-tests DropTargets to send enter, over
 * and exit. On UP or CANCEL the target under the last point gets onDrop, or the source gets the
 * item back through onDragAborted.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.InputMethodManager;

import com.tencent.android.pad.paranoid.skin.FrameLayout;
import com.tencent.qplus.log.Logger;

/**
 *
 * This class does the drag machinery
 *
 */
public class DraggedLayout extends FrameLayout {

	private static final String TAG="Pandroid.DraggedLayout";
    /**
     * Message code for the delayed long press; it is the only message MessageHandler accepts.
     */
    private static final int LONG_PRESS = 2;
    private static final int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private static final int tapTimeout = ViewConfiguration.getTapTimeout();
    
    /**
     * Scratch rectangle reused by both recursive searches; each level reads it before descending.
     */
    private Rect hitRect = new Rect();
    private DragSource dragSource;
    private InputMethodManager inputMethodManager;
    private boolean isDragging=false;
    private DragView dragView;
    private final int [] locationOnScreen = new int[2];
    /**
     * Target that last got enter or over, compared on each move so exit and enter are sent when it
     * changes.
     */
    private DropTarget dropTarget;
    
    public DraggedLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        // The slop is stored squared so dispatchTouchEvent can compare squared distances: a slop
        // of 16 gives 256.
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlopSquared = configuration.getScaledTouchSlop();
        touchSlopSquared *= touchSlopSquared;
    }
    
    /**
     * Created with the Looper of the constructing thread, so the long press runs on that thread.
     */
    private final Handler mHandler = new MessageHandler();

    
    public DraggedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlopSquared = configuration.getScaledTouchSlop();
        touchSlopSquared *= touchSlopSquared;
    }

    public DraggedLayout(Context context) {
        super(context);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlopSquared = configuration.getScaledTouchSlop();
        touchSlopSquared *= touchSlopSquared;
    }

    
    /**
     * Sees every event before the children. DOWN schedules the long press, another finger going
     * down or up withdraws it, and UP or CANCEL completes any drag and resets. It returns true
     * only while dragging, which routes the gesture to onTouchEvent. Once a long press has started
     * a drag, the next event is taken from the children, and the framework sends the child a
     * cancel.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
    	final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
            	scheduleLongPress(ev);
            	break;
            }

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                mHandler.removeMessages(LONG_PRESS); //two finger touch capture ! cancel long press dragging
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
            	
            	mHandler.removeMessages(LONG_PRESS);

                if (isDragging) {
                	finishDrag();
                }

                longPressPending = false;

                clearDragState();
                Logger.d(TAG,"dragging is" + isDragging);
                break;
            }
           
        }
    	
        if (isDragging) {
        	//keep this event
        	 if (ev.getAction() == MotionEvent.ACTION_MOVE) {
        		 // Keeps ancestors, such as a paging parent, from taking the drag away.
        		 getParent().requestDisallowInterceptTouchEvent(true);
        	 }
        	return true;
        } else {
        	return false;
        }
        
    }

    /**
     * Ends a drag from outside without a drop: the item goes back to its source at the last
     * position, and no target's onDrop is called.
     */
    public void drop() {
    	mHandler.removeMessages(LONG_PRESS);

        if (isDragging) {
        	dragSource.onDragAborted(this, (int)lastDragX, (int)lastDragY); //hand the item back to its source
        }

        longPressPending = false;

        clearDragState();
  	
    }
    
    /**
     * The delay is measured from the event's down time, not from now, with both on the uptime
     * clock: with a 500 ms timeout the message is due 500 ms after the finger went down. Any
     * earlier pending message is removed first, so only one is ever queued.
     */
    private void scheduleLongPress(MotionEvent event) {
        Logger.d(TAG,"send Long Press");
        longPressDownX = event.getX();
        longPressDownY = event.getY();
        
        // Just in case
        mHandler.removeMessages(LONG_PRESS);
        longPressPending = true;
        
        mHandler.sendEmptyMessageAtTime(LONG_PRESS, event.getDownTime() + longPressTimeout);
    }
    
    /**
     * True from scheduling until the press is withdrawn by movement, a second pointer, a cancel or
     * the end of the gesture.
     */
    boolean longPressPending;
    private float longPressDownX;
    private float longPressDownY;
    
    /**
     * background_touch receives the down point in the coordinates of the view that was found, and
     * startDrag passes it on to the source.
     */
    private void onLongPress(float downX, float downY)  {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);

        int on = (int) downX;
        int ot = (int) downY;
        
        Point background_touch = new Point();
        
        DragSource view = findDragSource(this, on, ot, background_touch);
        if (view != null) {
        	startDrag(view, on, ot, background_touch);
        }
    }
    
    /**
     * Delivers the delayed long press on the handler's thread; any other message code throws.
     */
    private class MessageHandler extends Handler {

        MessageHandler() {
        	super();
        }
        
        MessageHandler(Handler h) {
            super(h.getLooper());
        }

        @Override
        public void handleMessage(Message msg) {
        	Logger.d(TAG,"handleMessage");
            switch (msg.what) {
                case LONG_PRESS:
                    onLongPress(longPressDownX,longPressDownY);
                    break;
                default:
                    throw new RuntimeException("Unknown message " + msg);
            }
        }
    };

    /**
     * Last pointer position in this layout's coordinates, used for the final hit test and for
     * onDragAborted.
     */
    private float lastDragX;
    private float lastDragY;
    
    /**
     * Receives the gesture once it is intercepted or when no child consumed it. UP or CANCEL ends
     * any drag; finishDrag does nothing when no DragView exists. The drag is updated before the
     * position is recorded, so finishDrag tests at the last MOVE position. Returning true keeps
     * the gesture coming here even when no drag starts.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        
        if ((action == MotionEvent.ACTION_CANCEL) || 
        		(action == MotionEvent.ACTION_UP)) {
        	mHandler.removeMessages(LONG_PRESS);

            finishDrag();

            longPressPending = false;

            clearDragState();
            Logger.d(TAG,"dragging is" + isDragging);
        }

        if (isDragging) {
	        if (action == MotionEvent.ACTION_MOVE) {
	        	updateDrag(ev);
	        	lastDragX = ev.getX();
	        	lastDragY = ev.getY();
	        }
        }
        
        return true; //drag everything
    }
    
    
    /**
     * Runs before interception. While the press is pending, travel from the down point is checked
     * as a squared distance: with slop 16 (256), a move of 12 px in both x and y gives 288 and
     * withdraws it. A CANCEL, for example when an ancestor takes the gesture, also withdraws it
     * after the children have seen the event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (longPressPending) {
            float x = ev.getX();
            float y = ev.getY();
            
            int deltaX = (int) (longPressDownX - ev.getX());
            int deltaY = (int) (longPressDownY - ev.getY());

            int distanceSquared = deltaX * deltaX + deltaY * deltaY;
            if (distanceSquared > touchSlopSquared) {

                lastDragX = x;
                lastDragY = y;

                // Moved too far: cancel the pending long press
                mHandler.removeMessages(LONG_PRESS);

                longPressPending = false;

            }
        }

        boolean handled = super.dispatchTouchEvent(ev);
        
    	final int action = ev.getAction();

        if (action == MotionEvent.ACTION_CANCEL &&
                longPressPending ) {
		        mHandler.removeMessages(LONG_PRESS);
		        longPressPending = false;
        }
        
        return handled;
    }
    
    private int touchSlopSquared;

    /**
     * The floating DragView is placed with raw screen coordinates, matching the screen coordinates
     * startDrag passed to show, while the hit test uses this layout's coordinates. Moving from
     * target A into B sends A exit and B enter. Further moves inside B send B over, and leaving
     * all targets sends exit to the last one.
     */
    protected void updateDrag(MotionEvent ev) {
        if (dragView != null) {
            int dX = (int)ev.getX();   //relative to this layout
            int dY = (int)ev.getY();
            
            int rawX = (int)ev.getRawX(); //screen coordinates
            int rawY = (int)ev.getRawY();
            
            dragView.move(rawX, rawY);
            
            int dragLayerX = (int)ev.getX();
        	int dragLayerY = (int)ev.getY();
        	Point loc = new Point();
            
            DropTarget dropTarget=findDropTarget(this,dragLayerX,dragLayerY,dragSource,dragSource.getDragInfo(),loc);
            
            if (dropTarget != null) {
                int x = -dragView.getOffsetX();
                int y = -dragView.getOffsetY();
                if (this.dropTarget == dropTarget) {
                    dropTarget.onDragOver(dragSource, dX, dY,x, y, dragView, dragSource.getDragInfo());
                } else {
                    if (this.dropTarget != null) {
                        this.dropTarget.onDragExit(dragSource, dragView, dragSource.getDragInfo());
                    }
                    dropTarget.onDragEnter(dragSource, dX, dY, x, y, dragView, dragSource.getDragInfo());
                }
            } else {
                if (this.dropTarget != null) {
                    this.dropTarget.onDragExit(dragSource, dragView, dragSource.getDragInfo());
                }
            }
            
            this.dropTarget=dropTarget;
            
        }
        
    }
    
    /**
     * Hit-tests again at the last drag position. The target found gets exit, then onDrop with the
     * point in its own coordinates from loc. If no target is found or onDrop returns false, the
     * source gets the item back. Callers clear the drag state afterwards.
     */
    protected void finishDrag() {
    	if (dragView != null) {
    		
    		   int x = -dragView.getOffsetX();
    	       int y = -dragView.getOffsetY();
    			Point loc = new Point();
    			
    			DropTarget dropTarget = findDropTarget(this, (int)lastDragX, (int)lastDragY,dragSource,dragSource.getDragInfo(), loc);
    			
    			if (dropTarget != null) {
    				dropTarget.onDragExit(dragSource, dragView, dragSource.getDragInfo());
    			}

    			if (dropTarget == null || !dropTarget.onDrop(dragSource, loc.x, loc.y , x, y, dragView, dragSource.getDragInfo())) {
        			
    				dragSource.onDragAborted(this, (int)lastDragX, (int)lastDragY); //nobody took it, give it back to its source
    			}
    	
    	}
    	
    }
    
    public boolean isDragging() {
		return isDragging;
	}

	/**
     * Start dragging a view.
     */
    protected void startDrag(DragSource ds , int x , int y , Point background_touch){

        // Starts a drag only when the source supplies a bitmap; with none, nothing changes and no
        // vibration happens. The down point is turned into screen coordinates by adding this
        // layout's screen position: a layout at (100, 50) and a touch at (30, 40) show the
        // DragView at (130, 90). The source's drag offset is negated into the DragView, and the
        // source hears onDragStarted before the view is shown.
        lastDragX = x;
        lastDragY = y;
        
        int left = x; //relative children
        int top = y;
        
        // location of this layout on screen
        getLocationOnScreen(locationOnScreen);

        // convert from layout coordinates to screen coordinates
        int new_left = left + locationOnScreen[0];
        int new_top = top + locationOnScreen[1];
        
        
        Bitmap b = ds.getDragBitmap();
        if(b != null){

            // offset of the touch point inside the dragged item
            Point background_point = ds.getDragOffset(this,background_touch.x, background_touch.y);

              if (inputMethodManager == null)  
           		  	inputMethodManager = (InputMethodManager)getContext().getSystemService( Context.INPUT_METHOD_SERVICE );   
	           	inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);   
            
	           	isDragging = true;
	           	dragSource = ds;
	            
		    	Vibrator mVibrator;
		    	// Vibration length in milliseconds.
		    	int vibration = 35;
		    	
	    		mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

		    		mVibrator.vibrate(vibration);
		        
	    		
				dragView = new DragView(getContext(), b, -background_point.x, -background_point.y, 0, 0,
                        b.getWidth(), b.getHeight());

				ds.onDragStarted(this,dragView,background_touch.x,background_touch.y);
				
				dragView.show(getWindowToken(), new_left, new_top);
		}
    }
    
    
    /**
     * Clear the state which describes the dragging feature of a button.
     */
    private void clearDragState() {
        
        // Acts only while dragging. longPressPending is left to the callers, which reset it
        // themselves.
        if (isDragging) {
        	
	        isDragging = false;
	        dropTarget = null;
	        
	        if (dragView != null)  {
	        	dragView.remove();
	        	dragView = null;
	        }
	        
        }
    }
    
    
    /**
     * Pick out the dragSource in the viewgroup which is pointed to by x, y in the converted
     * coordinate space
     * 
     * @return An dragSource item that may accept this + this item 
     */
    private DragSource findDragSource(View root,
    									  int x, int y, Point point) {
        // Depth-first search from front to back, since later children draw on top; hidden views
        // count only while animating. The point is moved into the child's coordinates by
        // subtracting its left and top, so a child at (100, 50) turns (130, 90) into (30, 40).
        // Only the first child hit is searched. If it holds no source, siblings below it are not
        // tried, and the search falls back to the view itself. The deepest match wins, and point
        // receives the coordinates local to it.
        DragSource target = null;

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Iterate backwards, ie. from front to back; only the topmost hit child is searched
                Rect hitRect = this.hitRect;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    final View view = group.getChildAt(i);
                    if (view.getVisibility() == View.VISIBLE
                    		|| view.getAnimation() != null) {
                        view.getHitRect(hitRect);
                        if (hitRect.contains(x, y)) {
                            target = findDragSource(view, x - view.getLeft(),
                                    y - view.getTop(), point);
                            break;
                        }
                    }
                }
            }
        	
        	//and itself
        	
        	if (target == null) {
	        	if (root instanceof DragSource) {
	        		target = (DragSource) root;
	        		point.x = x;
	        		point.y = y;
	        	} else if (root.getTag(1594490882) instanceof DragSource) {
	        		// a DragSource attached to the view as a tag
	        		target = (DragSource)root.getTag(1594490882);
	        		point.x = x;
	        		point.y = y;
	        	}
        	}
        	
        return target;
    }
    
    
    /**
     * Pick out the dropTarget in the viewgroup which is pointed to by x, y in the converted
     * coordinate space
     * 
     * @return An dropTarget item that may accept this + this item 
     */
    private DropTarget findDropTarget(View root,
    									  int x, int y ,DragSource dragSouce ,Object dragInfo, Point point) {
        // Same walk as findDragSource, except that the view being dragged is skipped so an item
        // can't drop on itself, and a candidate must also accept through acceptDrop. point is
        // written at every level that finds nothing below it, so it ends in the returned target's
        // coordinates, or in the root's when none accepts.
        DropTarget target = null;

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Iterate backwards, ie. from front to back; only the topmost hit child is searched
                Rect hitRect = this.hitRect;
                for (int i = group.getChildCount() - 1; i >= 0; i--) {
                    final View view = group.getChildAt(i);
                    if (view != dragSouce.getView()  // skip the view being dragged
                    		&& (view.getVisibility() == View.VISIBLE
                    		|| view.getAnimation() != null) ) {
                        view.getHitRect(hitRect);
                        if (hitRect.contains(x, y)) {
                            target = findDropTarget(view, x - view.getLeft(),
                                    y - view.getTop(), dragSouce, dragInfo,  point);
                            break;
                        }
                    }
                }
            }
        	
        	//and itself
        	
        	if (target == null) {
        		point.x = x;
        		point.y = y;
        		
      	        // Relies on dragView being set; updateDrag and finishDrag call this only when it
      	        // is.
      	        int dragLayerX = -dragView.getOffsetX();
      	        int dragLayerY = -dragView.getOffsetY();
      	        
        	    if (root instanceof DropTarget  
        	    		&&((DropTarget) root).acceptDrop(dragSouce,x,y,dragLayerX,dragLayerY,dragView,dragInfo
        	    						    		)) {
        	          	    
            		target = (DropTarget) root;
        		}  else if (root.getTag(1594490880) instanceof DropTarget 
            				&&
                	((DropTarget) root.getTag(1594490880)).acceptDrop(dragSouce,x,y,dragLayerX,dragLayerY,dragView,dragInfo
            		 )) {
                	
                	// a DropTarget attached to the view as a tag
                	target = (DropTarget) root.getTag(1594490880);
            } 
            	
        	}


        return target;
    }
}
