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

	/** Bounding boxes overlap; shapes that only touch at an edge collide too. */
	public boolean collidesWith(final Shape pOtherShape) {
		return this.mX <= pOtherShape.mX + pOtherShape.mWidth && pOtherShape.mX <= this.mX + this.mWidth
				&& this.mY <= pOtherShape.mY + pOtherShape.mHeight && pOtherShape.mY <= this.mY + this.mHeight;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return pX >= this.mX && pX <= this.mX + this.mWidth && pY >= this.mY && pY <= this.mY + this.mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		return false;
	}
}
