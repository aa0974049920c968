/* Stand-in for AndEngine's IUpdateHandler (the engine is served by no registry): called on the update thread each tick. */
package org.anddev.andengine.engine.handler;

public interface IUpdateHandler {
	void onUpdate(float pSecondsElapsed);

	void reset();
}
