/* Stand-in for AndEngine's TextureManager (the engine is served by no registry): bookkeeping of the loaded atlases. */
package org.anddev.andengine.opengl.texture;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	private final Set<BitmapTextureAtlas> mTexturesLoaded = Collections.newSetFromMap(new ConcurrentHashMap<BitmapTextureAtlas, Boolean>());

	public void loadTextures(final BitmapTextureAtlas... pTextures) {
		Collections.addAll(this.mTexturesLoaded, pTextures);
	}

	public void unloadTexture(final BitmapTextureAtlas pTexture) {
		this.mTexturesLoaded.remove(pTexture);
	}
}
