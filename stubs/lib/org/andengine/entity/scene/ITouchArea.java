// Stand-in for AndEngine's org.andengine.entity.scene.ITouchArea: a touch is given as scene coordinates
// (no TouchEvent object).
package org.andengine.entity.scene;

public interface ITouchArea {
	boolean contains(float x, float y);

	boolean onAreaTouched(float x, float y);
}
