/*
 * Stand-in for AndEngine's ChangeableText (the engine is served by no registry): a Text whose
 * string can change, holding at most the number of characters given at construction.
 */
package org.anddev.andengine.entity.text;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.Debug;

public class ChangeableText extends Text {
	private final int mCharactersMaximum;

	public ChangeableText(final float pX, final float pY, final Font pFont, final String pText, final int pCharactersMaximum) {
		super(pX, pY, pFont, pText);
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
	}

	public void setText(final String pText) {
		if(pText.length() > this.mCharactersMaximum) {
			Debug.w("Text: '" + pText + "' is too long for a ChangeableText of " + this.mCharactersMaximum + " characters.");
			this.updateText(pText.substring(0, this.mCharactersMaximum));
		} else {
			this.updateText(pText);
		}
	}
}
