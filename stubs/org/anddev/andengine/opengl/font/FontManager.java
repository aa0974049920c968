/* Stand-in for AndEngine's FontManager (the engine is served by no registry): bookkeeping of the loaded fonts. */
package org.anddev.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontManager {
	private final List<Font> mFontsManaged = new CopyOnWriteArrayList<Font>();

	public void loadFont(final Font pFont) {
		this.mFontsManaged.add(pFont);
	}
}
