/*
 * A GridView that turns a mostly horizontal drag into a selection swipe across cells and reports
 * it to an OnIndexChangedListener. Both onInterceptTouchEvent and onTouchEvent watch for the swipe
 * from the down point and share the swiping flag and the start and current cell. Once swiping,
 * moves are consumed and the grid's normal handling is bypassed. The listener gets onSelectStart
 * with the first cell, onIndexChanged with the start and each new cell entered, and onSelectEnd on
 * every up or cancel that reaches onTouchEvent.
 */
package com.lc.duelking.ui.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

public class GestureSelectGridView extends GridView {
	
    private float downX, downY;
    /**
     * Fifteen times the system touch slop, e.g. a slop of 8 px gives 120 px.
     */
    private int swipeThreshold;
    private OnIndexChangedListener listener;
    private boolean swiping;
    /**
     * Cell under the down point; -1 when the down landed off a cell or a gesture has ended.
     */
    private int startPosition;
	private int currentPosition;
	/**
	 * Makes sure onSelectStart fires at most once per gesture.
	 */
	private boolean startNotified;
	
	public GestureSelectGridView(Context context) {
        this(context, null);
    }
	
	public GestureSelectGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        startPosition = -1;
        currentPosition = -1;
        swiping = false;
        startNotified = false;
        ViewConfiguration vc = ViewConfiguration.get(context);
        swipeThreshold = vc.getScaledTouchSlop() * 15;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        int action = ev.getAction();
        
        // While swiping, every move is claimed at once, so it goes to this view's onTouchEvent.
        if ((action == MotionEvent.ACTION_MOVE) && swiping) {
        	return true;
        }
        float touchX = ev.getX();
        float touchY = ev.getY();
        
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	downX = touchX;
            downY = touchY;
            // A down between cells leaves the positions as they were, which is -1 after a finished
            // gesture; onTouchEvent then takes the first cell the swipe crosses as the start.
            int position = pointToPosition((int)touchX, (int)touchY);
            if (position != INVALID_POSITION) {
            	currentPosition = position;
            	startPosition = currentPosition;
            }
            break;
            
        case MotionEvent.ACTION_MOVE:
        	float xDiff = Math.abs(touchX - downX);
            float yDiff = Math.abs(touchY - downY);
        	// 1.73 is about the square root of 3, so the drag must lie within about 30 degrees of
        	// horizontal and run longer than the threshold. The anchor then moves to the current
        	// point.
        	if (xDiff > 1.73f * yDiff && xDiff > swipeThreshold) {
        		swiping = true;
        		downX = touchX;
        		downY = touchY;
        	}
        	break;
        	
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	// Up or cancel resets the whole swipe state. A gesture that was swiping is claimed,
        	// which sends children a cancel instead of the up.
        	result = swiping;
        	swiping = false;
        	currentPosition = -1;
        	startPosition = -1;
        	startNotified = false;
        	if (result) {
        		return true;
        	}
            break;
        }
        
        if (!swiping) {
        	result = super.onInterceptTouchEvent(ev);
        } else {
        	result = true;
        }
        return result;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
        boolean result;
        int action = ev.getAction();
        
        float touchX = ev.getX();
        float touchY = ev.getY();
        
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
        	downX = touchX;
            downY = touchY;
            break;
            
        case MotionEvent.ACTION_MOVE:
        	if (!swiping) {
        		float xDiff = Math.abs(touchX - downX);
                float yDiff = Math.abs(touchY - downY);
            	// Same angle and distance test as in interception, for gestures that reach this
            	// handler without having been intercepted.
            	if (xDiff > 1.73f * yDiff && xDiff > swipeThreshold) {
            		swiping = true;
            		downX = touchX;
            		downY = touchY;
            		// The grid's own press and long press end here, as the swipe takes the touch.
            		MotionEvent cancel = MotionEvent.obtain(ev);
            		cancel.setAction(MotionEvent.ACTION_CANCEL);
            		super.onTouchEvent(cancel);
            		cancel.recycle();
            	}
        	}
        	if (swiping) {
        		// If the down landed on a cell, that cell is announced as the start on the first
        		// swiping move.
        		if (!startNotified && startPosition != -1) {
        			if (listener != null) {
        				listener.onSelectStart(startPosition);
        			}
        			startNotified = true;
        		}
        		int position = pointToPosition((int)touchX, (int)touchY);
	            if (position != INVALID_POSITION) {
	            	// With no start cell yet, the first valid cell under the finger becomes the
	            	// start. After that, onIndexChanged fires only when the finger enters a
	            	// different cell; e.g. start 3, then cells 4, 4, 5, gives (3,4) and (3,5).
	            	if (!startNotified) {
	            		currentPosition = position;
	                	startPosition = currentPosition;
	                	if (listener != null) {
	        				listener.onSelectStart(startPosition);
	        			}
	                	startNotified = true;
	            	} else if (currentPosition != position) {
	            		currentPosition = position;
	            		if (listener != null) {
	        				listener.onIndexChanged(startPosition, currentPosition);
	        			}
	            	}
	            }	            
            }
            break;
        	
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        	result = swiping;
        	swiping = false;
        	currentPosition = -1;
        	startPosition = -1;
        	startNotified = false;
        	// onSelectEnd fires on every up or cancel that reaches here, even when no swipe began.
        	if (listener != null) {
				listener.onSelectEnd();
			}
        	if (result) {
        		return true;
        	}
            break;
        }
        
        // Outside a swipe, events go to the normal grid handling for taps and scrolling.
        if (!swiping) {
        	result = super.onTouchEvent(ev);
        } else {
        	result = true;
        }
        return result;
    }
    
    /**
     * Null removes the listener; every callback checks for it first.
     */
    public void setOnIndexChangedListener(OnIndexChangedListener listener) {
    	this.listener = listener;
    }
}
