/* Stand-in for AndEngine's Font (the engine is served by no registry): a typeface at a size, measured with Android's Paint. */
package org.anddev.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font {
	private final Paint mPaint = new Paint();

	public Font(final BitmapTextureAtlas pTexture, final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
		// The atlas is ignored; AndEngine draws glyphs into it.
		this.mPaint.setTypeface(pTypeface);
		this.mPaint.setTextSize(pSize);
		this.mPaint.setAntiAlias(pAntiAlias);
		this.mPaint.setColor(pColor);
	}

	public int getStringWidth(final String pText) {
		return Math.round(this.mPaint.measureText(pText));
	}

	public int getLineHeight() {
		return Math.round(this.mPaint.getFontSpacing());
	}
}
