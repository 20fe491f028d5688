package com.showcase;

/** What a guide step points at: a point on the duel scene. */
public interface ShowcaseTarget {
	/**
	 * Both values are in duel-scene coordinates.
	 */
	float getPointX();

	float getPointY();
}
