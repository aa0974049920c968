/*
 * Stand-in for AndEngine's entity modifiers (the engine is served by no registry): a value
 * interpolated linearly over a duration in seconds, set exactly to its target at the end.
 */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.Entity;

public abstract class EntityModifier {
	private final float mDuration;
	private float mSecondsElapsed;
	private boolean mFinished;

	protected EntityModifier(final float pDuration) {
		this.mDuration = pDuration;
	}

	public boolean isFinished() {
		return this.mFinished;
	}

	public void onUpdate(final float pSecondsElapsed, final Entity pEntity) {
		if(this.mFinished) {
			return;
		}
		this.mSecondsElapsed = Math.min(this.mDuration, this.mSecondsElapsed + pSecondsElapsed);
		this.mFinished = this.mSecondsElapsed >= this.mDuration;
		this.onSetValue(pEntity, this.mFinished ? 1f : this.mSecondsElapsed / this.mDuration);
	}

	/** Sets the entity's value for pPercentage in [0, 1]; at 1 it must be the target value. */
	protected abstract void onSetValue(Entity pEntity, float pPercentage);

	protected static float interpolate(final float pFrom, final float pTo, final float pPercentage) {
		return pPercentage >= 1f ? pTo : pFrom + (pTo - pFrom) * pPercentage;
	}
}
