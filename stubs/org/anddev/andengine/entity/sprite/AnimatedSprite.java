/*
 * Stand-in for AndEngine's AnimatedSprite (the engine is served by no registry): steps the tiles
 * of its tiled region by the given frame durations, looping or stopping on the last frame.
 */
package org.anddev.andengine.entity.sprite;

import java.util.Arrays;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends Sprite {
	private long[] mFrameDurations;
	private int mFirstTileIndex;
	private boolean mLoop;
	private boolean mAnimationRunning;
	private long mAnimationMillis;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
	}

	@Override
	public TiledTextureRegion getTextureRegion() {
		return (TiledTextureRegion) super.getTextureRegion();
	}

	public int getCurrentTileIndex() {
		return this.getTextureRegion().getCurrentTileIndex();
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		this.getTextureRegion().setCurrentTileIndex(pTileIndex);
	}

	public void animate(final long pFrameDurationEach) {
		this.animate(pFrameDurationEach, true);
	}

	public void animate(final long pFrameDurationEach, final boolean pLoop) {
		final long[] frameDurations = new long[this.getTextureRegion().getTileCount()];
		Arrays.fill(frameDurations, pFrameDurationEach);
		this.animate(frameDurations, 0, frameDurations.length - 1, pLoop);
	}

	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex, final boolean pLoop) {
		if(pFrameDurations.length != pLastTileIndex - pFirstTileIndex + 1) {
			throw new IllegalArgumentException("pFrameDurations must have a duration for each frame from pFirstTileIndex to pLastTileIndex.");
		}
		this.mFrameDurations = pFrameDurations.clone();
		this.mFirstTileIndex = pFirstTileIndex;
		this.mLoop = pLoop;
		this.mAnimationMillis = 0;
		this.mAnimationRunning = true;
		this.setCurrentTileIndex(pFirstTileIndex);
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(this.mAnimationRunning) {
			// Elapsed time is kept in whole milliseconds, rounded on each update, so updates
			// shorter than half a millisecond add nothing at all; AndEngine keeps the animation's
			// progress in nanoseconds.
			this.mAnimationMillis += Math.round(pSecondsElapsed * 1000);
			long total = 0;
			for(final long frameDuration : this.mFrameDurations) {
				total += frameDuration;
			}
			long millis = this.mAnimationMillis;
			if(millis >= total) {
				if(!this.mLoop) {
					this.mAnimationRunning = false;
					this.setCurrentTileIndex(this.mFirstTileIndex + this.mFrameDurations.length - 1);
					return;
				}
				millis %= total;
			}
			int frame = 0;
			while(millis >= this.mFrameDurations[frame]) {
				millis -= this.mFrameDurations[frame];
				frame++;
			}
			this.setCurrentTileIndex(this.mFirstTileIndex + frame);
		}
	}
}
