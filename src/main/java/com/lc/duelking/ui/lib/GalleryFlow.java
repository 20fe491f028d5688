/*
 * A Gallery that applies a matrix transform to each child as it is drawn and draws the selected
 * child last, so it sits on top. The constructors turn on static transformations and a custom
 * drawing order, which make the framework call getChildStaticTransformation and
 * getChildDrawingOrder. Flings are swallowed, and touches are intercepted only for mostly
 * horizontal drags.
 */
package com.lc.duelking.ui.lib;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class GalleryFlow extends Gallery {

	/**
	 * Shared by all children; each use is bracketed by save and restore, so its state is the same
	 * for every child.
	 */
	private Camera camera = new Camera();
	private int maxRotationAngle = 60;
	private int maxZoom = -120;
	private int centerX = 0;
	String label = null;
	float touchDownX, touchDownY;
	
	public GalleryFlow(Context context) {
		this(context , null);
	}
	
	public GalleryFlow(Context context , AttributeSet attrs) {
		this(context , attrs , 0);
	}
	
	public GalleryFlow(Context context , AttributeSet attrs , int defStyle) {
		super(context,attrs,defStyle);
		this.setStaticTransformationsEnabled(true);
		this.setChildrenDrawingOrderEnabled(true);
	}

	private int getViewCenter(View view) {
		return view.getLeft() + (view.getWidth() / 2);
	}
	
	/**
	 * Yields the camera's matrix pivoted about the child's centre: preTranslate moves the centre
	 * to the origin, the camera matrix applies, and postTranslate moves it back. E.g. a 100x80
	 * child pivots at (50, 40).
	 */
	private void applyTransformation(View child , Transformation t , int offsetFromCenter) {
		camera.save();
		Matrix imageMatrix = t.getMatrix();
		int height = child.getHeight();
		int width = child.getWidth();
		
		camera.getMatrix(imageMatrix);
		imageMatrix.postTranslate(width / 2, height / 2);
		imageMatrix.preTranslate(-(width / 2), -(height / 2));
		
		camera.restore();
	}
	
	@Override
	protected  boolean getChildStaticTransformation(View child , Transformation t) {
		super.getChildStaticTransformation(child, t);
		int childCenter = getViewCenter(child);
		int width = child.getWidth();

		// The transformation is cleared and marked matrix-only before the matrix is filled;
		// returning true tells the framework to use it.
		t.clear();
		t.setTransformationType(Transformation.TYPE_MATRIX);
		applyTransformation(child , t , 0);
		return true;
	}
	
	private int getCenterOfCoverflow() {
		// Middle of the area between the paddings, e.g. width 400 with paddings 20 and 40 gives
		// 170 + 20 = 190.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}
	
	//Draws the children from the selected one onwards in reverse order,
	//so that the selected child is drawn last.
	@Override
	protected int getChildDrawingOrder (int childCount ,int i) {
		
		int firstPos = getFirstVisiblePosition();
		// With 5 children and the selection at visible index 2, steps 0 to 4 draw children 0, 1,
		// 4, 3, 2. When there is no selection, or it lies before the first visible item, the steps
		// draw in plain order.
		int selectedPos = getSelectedItemPosition() - firstPos;
		
		if ( selectedPos < 0 ) {
			return i;
		} else if (i == selectedPos) {
			return childCount - 1;
		} else if (i >= selectedPos) {
			return childCount - 1 - (i - selectedPos);
		} 
		return i; 
	}
	
	@Override
	public boolean onFling (MotionEvent e1 , MotionEvent e2 , float velocityX , float velocityY) {
		// Returning false without calling super means a fling adds no further scroll.
		return false;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Taken from the new width, since the view's bounds are already updated when onSizeChanged
		// runs.
		centerX = getCenterOfCoverflow();
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public void setMaxRotationAngle(int maxRotationAngle) {
		this.maxRotationAngle = maxRotationAngle;
	}
	
	public void setMaxZoom(int maxZoom) {
		this.maxZoom = maxZoom;
	}

	public int getMaxRotationAngle() {
		return maxRotationAngle;
	}
	
	public int getMaxZoom() {
		return maxZoom;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		boolean intercept = false;
		
		switch (ev.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			touchDownX = ev.getX();
			touchDownY = ev.getY();
			// The down goes to the gallery's own touch handling, so it has the start of the
			// gesture if it takes over a later move.
			super.onTouchEvent(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			float xDiff = Math.abs(ev.getX() - touchDownX);
			float yDiff = Math.abs(ev.getY() - touchDownY);
			// A move is claimed when the horizontal distance is more than twice the vertical; e.g.
			// 30 across and 10 down is claimed, while 30 across and 20 down is not.
			if (yDiff * 2 < xDiff) {
				intercept = true;
			} else {
				intercept = false;
			}
			break;
		}
		
		return intercept;
	}

}
