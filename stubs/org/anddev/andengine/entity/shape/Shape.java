/*
 * Stand-in for AndEngine's shapes (the engine is served by no registry): an entity with a size
 * that can be a touch area and can test its bounding box against another shape.
 */
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene.ITouchArea;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;

public abstract class Shape extends Entity implements ITouchArea {
	protected float mWidth;
	protected float mHeight;
	private int mSourceBlendFunction;
	private int mDestinationBlendFunction;
	private final BufferObject mVertexBuffer = new BufferObject();

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		this.mWidth = pWidth;
		this.mHeight = pHeight;
		BufferObjectManager.getActiveInstance().loadBufferObject(this.mVertexBuffer);
	}

	public float getWidth() {
		return this.mWidth;
	}

	public float getHeight() {
		return this.mHeight;
	}

	public void setWidth(final float pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		this.mHeight = pHeight;
	}

	public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
		this.mSourceBlendFunction = pSourceBlendFunction;
		this.mDestinationBlendFunction = pDestinationBlendFunction;
	}

	public BufferObject getVertexBuffer() {
		return this.mVertexBuffer;
	}

	/**
	 * The bounding boxes of the two shapes, each turned by its rotation about its centre, overlap;
	 * shapes that only touch at an edge collide too.
	 */
	public boolean collidesWith(final Shape pOtherShape) {
		final float halfWidth = this.getRotatedHalfWidth();
		final float halfHeight = this.getRotatedHalfHeight();
		final float otherHalfWidth = pOtherShape.getRotatedHalfWidth();
		final float otherHalfHeight = pOtherShape.getRotatedHalfHeight();
		// Scale is ignored here; AndEngine's collision test uses the scaled, rotated shape.
		return Math.abs((this.mX + this.mWidth / 2) - (pOtherShape.mX + pOtherShape.mWidth / 2)) <= halfWidth + otherHalfWidth
				&& Math.abs((this.mY + this.mHeight / 2) - (pOtherShape.mY + pOtherShape.mHeight / 2)) <= halfHeight + otherHalfHeight;
	}

	private float getRotatedHalfWidth() {
		final double angle = Math.toRadians(this.getRotation());
		return (float) (Math.abs(Math.cos(angle)) * this.mWidth + Math.abs(Math.sin(angle)) * this.mHeight) / 2;
	}

	private float getRotatedHalfHeight() {
		final double angle = Math.toRadians(this.getRotation());
		return (float) (Math.abs(Math.sin(angle)) * this.mWidth + Math.abs(Math.cos(angle)) * this.mHeight) / 2;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		// Axis-aligned, ignoring rotation and scale; AndEngine tests the transformed shape.
		return pX >= this.mX && pX <= this.mX + this.mWidth && pY >= this.mY && pY <= this.mY + this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
