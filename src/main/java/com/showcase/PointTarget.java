package com.showcase;

/** A guide target given as a rectangle: it points at the centre. */
public class PointTarget implements ShowcaseTarget {
	final float x, y, width, height;

	public PointTarget(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public float getPointX() {
		// For example, x 100 and width 40 give a point at 120.
		return x + width / 2;
	}

	public float getPointY() {
		return y + height / 2;
	}
}
