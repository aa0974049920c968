/*
 * Stand-in for AndEngine's RatioResolutionPolicy (the engine is served by no registry). Nothing is
 * rendered, so the render view fills its parent and touches are scaled from its size.
 */
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
	public RatioResolutionPolicy(final float pWidthRatio, final float pHeightRatio) {
	}
}
