/* Stand-in for AndEngine's ColorBackground (the engine is served by no registry): a colour, not drawn. */
package org.anddev.andengine.entity.scene.background;

public class ColorBackground {
	private final float mRed;
	private final float mGreen;
	private final float mBlue;

	/**
	 * Only stored; AndEngine clears the screen to this colour.
	 */
	public ColorBackground(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}
}
