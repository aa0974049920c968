/*
 * Stand-in for AndEngine's CameraScene (the engine is served by no registry): a scene laid out in
 * the camera's own coordinates, so it stays fixed on the screen while the camera moves.
 */
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	private Camera mCamera;

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		// A null camera throws here; AndEngine's CameraScene returns false.
		final TouchEvent cameraTouchEvent = TouchEvent.obtain(pSceneTouchEvent.getX() - this.mCamera.getMinX(),
				pSceneTouchEvent.getY() - this.mCamera.getMinY(), pSceneTouchEvent.getAction(), pSceneTouchEvent.getPointerID(),
				pSceneTouchEvent.getMotionEvent());
		return super.onSceneTouchEvent(cameraTouchEvent);
	}
}
