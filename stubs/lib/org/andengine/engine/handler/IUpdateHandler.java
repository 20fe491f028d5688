// Stand-in for AndEngine's org.andengine.engine.handler.IUpdateHandler: called every frame.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float seconds);

	void reset();
}
