/* Stand-in for AndEngine's HUD (the engine is served by no registry): a camera scene the camera updates and offers touches to first. */
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		super(null);
	}
}
